package com.ibm.autopd.message;

import com.ibm.autopd.common.AutoPDLogger;
import com.ibm.autopd.internal.nls.Messages;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Looks message ids up in the message catalogs and writes the page of the ids found, with an
 * anchor named after each id. The mapping file is a properties file of message id prefix =
 * catalog file; a catalog is a properties file of id = text, looked up in
 * <code>catalogDir/lang/</code> first, then in <code>catalogDir/</code>.
 */
public class MsgHTMLGenerator {
	private static String sourceClass = MsgHTMLGenerator.class.getName();

	private static Logger logger = AutoPDLogger.logger;

	Properties mapping;

	String catalogDir;

	String lang;

	/** message id to text, of the ids found */
	TreeMap foundMessages = new TreeMap();

	/** catalog file to its messages, each catalog read once */
	HashMap catalogs = new HashMap();

	File outputFile;

	public MsgHTMLGenerator(String mappingFile, String catalogDir, String lang) {
		this.catalogDir = catalogDir;
		this.lang = lang;
		mapping = load(new File(mappingFile));
	}

	Properties load(File file) {
		Properties props = new Properties();
		try {
			InputStream in = new FileInputStream(file);
			props.load(in);
			in.close();
		} catch (Exception e) {
			logger.logp(Level.WARNING, sourceClass, "load", Messages.getString("MSG_CATALOG_READ_WR", file));
		}
		return props;
	}

	/**
	 * @param id - a message id
	 * @return the text of the message, or null when no catalog has it
	 */
	public Object getMsgObject(String id) {
		if (foundMessages.containsKey(id))
			return foundMessages.get(id);
		for (Enumeration e = mapping.propertyNames(); e.hasMoreElements();) {
			String prefix = (String) e.nextElement();
			if (!id.startsWith(prefix))
				continue;
			String catalog = mapping.getProperty(prefix);
			String text = lookup(new File(new File(catalogDir, lang), catalog), id);
			if (text == null)
				text = lookup(new File(catalogDir, catalog), id);
			if (text != null) {
				foundMessages.put(id, text);
				return text;
			}
		}
		return null;
	}

	String lookup(File catalog, String id) {
		Properties messages = (Properties) catalogs.get(catalog);
		if (messages == null) {
			messages = catalog.exists() ? load(catalog) : new Properties();
			catalogs.put(catalog, messages);
		}
		return messages.getProperty(id);
	}

	public void setOutputFile(String name, String dir) {
		outputFile = new File(dir, name);
	}

	/**
	 * Writes the page of the messages found.
	 * 
	 * @throws Exception if the page cannot be written
	 */
	public void write() throws Exception {
		PrintWriter pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(outputFile), "UTF-8"));
		pw.println("<HTML>");
		pw.println("<HEAD>");
		pw.println("<TITLE>Message catalog</TITLE>");
		pw.println("<meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\" >");
		pw.println("</HEAD>");
		pw.println("<BODY>");
		pw.println("<H1>Message catalog</H1>");
		pw.println("<DL>");
		for (Iterator it = foundMessages.keySet().iterator(); it.hasNext();) {
			String id = (String) it.next();
			pw.println("<DT><A name=\"" + escape(id) + "\">" + escape(id) + "</A></DT>");
			pw.println("<DD>" + escape((String) foundMessages.get(id)) + "</DD>");
		}
		pw.println("</DL>");
		pw.println("</BODY>");
		pw.println("</HTML>");
		pw.close();
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
