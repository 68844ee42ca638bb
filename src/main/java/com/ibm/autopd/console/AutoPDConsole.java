package com.ibm.autopd.console;

import com.ibm.autopd.utils.AutoPDProperties;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Properties;

/**
 * The console of a collection. Where the setting <code>responseFile</code> names a file, the
 * console records the session in it as a response file: the comments shown and the answers as
 * <code>key=value</code> lines, in properties file syntax, so that a silent collection can
 * replay it (<code>ant -propertyfile</code>).
 */
public class AutoPDConsole {

	private String responseFile = AutoPDProperties.getProperty("responseFile");

	/**
	 * Starts a new response file where one is set.
	 * 
	 * @throws IOException if the response file cannot be written
	 */
	public AutoPDConsole() throws IOException {
		if (responseFile != null)
			new FileOutputStream(responseFile).close();
	}

	/**
	 * @param input - an answer
	 * @return true when the answer is a number
	 */
	public static boolean inputIsANumber(String input) {
		return input != null && input.matches("\\d+"); //$NON-NLS-1$
	}

	/**
	 * @param comments - comment lines, each starting with '#'
	 * @throws IOException if the response file cannot be written
	 */
	public void writeComments(String comments) throws IOException {
		write(comments);
	}

	/**
	 * @param key - name of the answer
	 * @param value - the answer
	 * @throws IOException if the response file cannot be written
	 */
	public void writeValue(String key, String value) throws IOException {
		Properties line = new Properties();
		line.setProperty(key, value);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		line.store(bytes, null);
		String text = bytes.toString("ISO-8859-1");
		// store begins with a date comment line
		write(text.substring(text.indexOf('\n') + 1));
	}

	private void write(String text) throws IOException {
		if (responseFile == null)
			return;
		Writer out = new OutputStreamWriter(new FileOutputStream(responseFile, true), "ISO-8859-1");
		out.write(text);
		out.close();
	}
}
