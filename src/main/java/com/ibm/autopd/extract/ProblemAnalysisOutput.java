package com.ibm.autopd.extract;

import com.ibm.autopd.anttasks.AnalyzeFiles;
import com.ibm.autopd.common.AutoPDLogger;
import com.ibm.autopd.internal.nls.Messages;
import com.ibm.autopd.message.MsgHTMLGenerator;
import com.ibm.autopd.utils.AutoPDProperties;
import com.ibm.autopd.utils.RegExpUtils;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternMatcher;

/**
 * this is to generate the HTML analysis output data.
 */

public class ProblemAnalysisOutput {
	private static String sourceClass = ProblemAnalysisOutput.class.getName();

	private static Logger logger = AutoPDLogger.logger;

	GeneralLogInfoExtractor extractor;

	MsgHTMLGenerator msgHTMLGenerator;

	String keyPattern;

	Vector unmatchedMessageIDs = new Vector();

	/**
	 * Sets the GeneralLogInfoExtractor so ProblemAnalysisOuput does not need to reload any information
	 *  already saved in the extractor
	 * @param g
	 */
	public void setGeneralLogInfoExtractor(GeneralLogInfoExtractor g) {
		this.extractor = g;

		/*
		 * Generate HTML for catalog information
		 */
		HashMap msgMappingInfo = extractor.getProductInfo()
				.getMsgMappingInfo();
		if (!msgMappingInfo.isEmpty()) {
			String baseDir = extractor.getBaseDir();
			String mappingFileName = baseDir + "/"
					+ (String) msgMappingInfo.get(ProductInfo.FILE_NAME);

			String catalogDir = baseDir
					+ "/"
					+ (String) msgMappingInfo.get(ProductInfo.CATALOG_DIR);

			String lang = AutoPDProperties
					.getProperty("catalogMappingLang");

			keyPattern = (String) msgMappingInfo.get(ProductInfo.KEY_PATTERN);

			msgHTMLGenerator = new MsgHTMLGenerator(mappingFileName,
					catalogDir, lang);
		}
	}

	/**
	 * @param p1
	 * @param outputDir
	 */
	public void generateHtml(PrintWriter p1, String outputDir)
			throws Exception {

		LinkedList fileAnalysisOutputs = extractor.getFileAnalysisOutputs();

		Iterator i2 = fileAnalysisOutputs.iterator();
		if (extractor.getProblemDesc() == null)
			return;

		p1.println("<TR><TD WIDTH=\"0%\"></TD>");
		p1.println("\t<TD WIDTH=\"100%\">Problem Type for Analysis: "
				+ extractor.getProblemDesc());
		p1.println("</TD>");
		p1.println("</TR>");

		p1.println("</TABLE>");

		p1.println("<BR>");

		if (PortalInfoCollectorThread.isForceStop()
				|| fileAnalysisOutputs.size() <= 0) {
			generateNoErrorHTML(p1);
			return;
		}

		generateErrorInfoPopoup(p1);

		while (i2.hasNext()) {
			FileAnalysisOutput fao = (FileAnalysisOutput) i2.next();
			generateHTML(p1, fao);
		}
		
		// generate HTML for message catalog look up
		if( msgHTMLGenerator != null){
			String msgFileName = this.getErrorMessageFilename();
			msgHTMLGenerator.setOutputFile(msgFileName,outputDir);
			msgHTMLGenerator.write();
		}
		
	}

	/**
	 * Generate HTML when no record is found or the analysis was stopped.
	 * 
	 * @param p1
	 */
	void generateNoErrorHTML(PrintWriter p1) {
		if (PortalInfoCollectorThread.isForceStop()) {
			p1.println("<H5>This analysis process is stopped due to timeout.</H5>");
		} else {
			p1.println("<H5>No record matching the analysis criteria was found.</H5>");
		}
	}

	/**
	 * generate JavaScript for opening error info popup
	 * 
	 * @param p1
	 */
	void generateErrorInfoPopoup(PrintWriter p1) {
		p1.println("<script type=\"text/javascript\">");
		p1.println("var newwindow=null;");
		p1.println("function errorInfo(url)");
		p1.println("{");
		p1.println("\tnewwindow=window.open(url,'ErrorInfo');");
		p1.println("\tif (window.focus) {newwindow.focus()}");
		p1.println("}");
		p1.println("</script>");

	}
	
	String getErrorMessageFilename(){
		String msgFileProp = AutoPDProperties.getProperty("catalogMsgOutputFile");
		
		int pos = msgFileProp.lastIndexOf(".");
		String msgFileName = null;
		if(pos != -1){
			msgFileName = msgFileProp.substring(0,pos) + AnalyzeFiles.getTimestamp() + "." + msgFileProp.substring(pos + 1);
		}else{
			msgFileName = msgFileProp + AnalyzeFiles.getTimestamp();
		}
		
		return msgFileName;
	}

	/**
	 * @param p1
	 * @throws Exception
	 */
	void generateHTML(PrintWriter p1, FileAnalysisOutput fileOutput)
			throws Exception {

		// two columns table
		Iterator i1 = fileOutput.getFormats().iterator();

		p1.println("<TABLE WIDTH=\"100%\">");
		p1.println("<TR><TD WIDTH=\"0%\"></TD>");
		p1.println("\t<TD WIDTH=\"100%\">File Name: "
				+ fileOutput.getFilename() + "</TD>");
		p1.println("</TR>");
		p1.println("</TABLE>");

		while (i1.hasNext()) {
			FormatInfo fi = (FormatInfo) i1.next();
			if (fi == null)
				continue;
			/*
			 * found a format that matches with our request.
			 */
			generateHTML(p1, fi, fileOutput);

			// each format's tables are closed after it
			p1.println("\t    </TABLE>");
			p1.println("\t</TD>");
			p1.println("</TR>");

			p1.println("</TABLE>");
		}
	}

	/**
	 * @param fi
	 * @return
	 */
	FormatOrderInfo getFormatOrderInfo(FormatInfo fi) {

		// get format information from the extractor
		OutputFormatInfo ofi = (OutputFormatInfo) extractor.getFormatInfos()
				.get(fi.getOutputName());

		FormatOrderInfo foi = ofi.getFormat(fi.getName());

		return foi;
	}

	/**
	 * @param p1
	 * @param fi
	 *            :FormatInfo for the particular table
	 * @throws Exception
	 */
	void generateHTML(PrintWriter p1, FormatInfo fi, FileAnalysisOutput fao)
			throws Exception {

		// two columns table
		p1.println("<TABLE WIDTH=\"100%\">");
		p1.println("<TR><TD WIDTH=\"0%\"></TD>");
		p1.println("\t<TD WIDTH=\"100%\">");
		p1.println("\t\t<TABLE WIDTH=\"100%\" BORDER=\"1\">");

		p1.println("\t\t\t<TR>");
		final String description = "Description";

		// List of GroupInfo Names to display (as table headers) if one of them
		// is found in the FormatInfo,
		FormatOrderInfo foi = getFormatOrderInfo(fi);
		LinkedList orders = foi.getOrders();
		Iterator i1 = orders.iterator();
		while (i1.hasNext()) {
			final String s = (String) i1.next();
			if (!s.equalsIgnoreCase(description)
					&& !s.equalsIgnoreCase("exception")) {
				p1.println("\t\t\t\t<TD WIDTH=\"20%\"><B>" + s
						+ "</B></TD>");
			} else {
				p1.println("\t\t\t\t<TD WIDTH=\"60%\"><B>" + s
						+ "</B></TD>");
			}
		}
		LinkedList matchedInfos = null;

		/*
		 * lookup the matched
		 */
		matchedInfos = fao.getContent(fi);
		if (matchedInfos != null) {
			Iterator j1 = matchedInfos.iterator();
			while (j1.hasNext()) {
				MatchedInfo mi = (MatchedInfo) j1.next();

				p1.println("\t\t\t<TR>");
				i1 = orders.iterator();
				while (i1.hasNext()) {
					final String s = (String) i1.next();
					String mesg = mi.getGroup(s);
					if (mesg == null)
						mesg = "N/A";

					if (!s.equalsIgnoreCase(description)
							&& !s.equalsIgnoreCase("exception")) {
						p1.println("\t\t\t\t<TD WIDTH=\"20%\">"
								+ getGroupString(s, mesg, foi) + "</TD>");
					} else {
						p1.println("\t\t\t\t<TD WIDTH=\"60%\"><FONT size=\"-1\">"
								+ getGroupString(s, mesg, foi)
								+ "</FONT></TD>");
					}
				}
				p1.println("\t\t\t</TR>");
			}

		}
	}

	/**
	 * processing special groupinfo if necessary (if attribute catalogLookup =
	 * true, it needs to look up message catalog component.
	 * 
	 * @param groupName
	 * @param mesg
	 * @throws Exception
	 */
	String getGroupString(String groupName, String mesg, FormatOrderInfo foi)
			throws Exception {
		if (foi.isMsgCatalogLookup(groupName))
			return lookupErrorIDforHTMLLink(mesg);
		else
			return escapeHtml(mesg);
	}

	/**
	 * Encodes the characters that have a meaning in HTML so that the text is
	 * shown as it is.
	 * 
	 * @param text
	 * @return encoded text
	 */
	private static String escapeHtml(String text) {
		if (text == null)
			return null;
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Encodes text for use inside a single quoted JavaScript string.
	 * 
	 * @param text
	 * @return encoded text
	 */
	private static String escapeJsString(String text) {
		if (text == null)
			return null;
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '\\':
				sb.append("\\\\");
				break;
			case '\'':
				sb.append("\\'");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\n':
				sb.append("\\n");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * message could be multiple lines, no line break is allowed. re-format the
	 * stack trace to break lines
	 * 
	 * @param message
	 * @return
	 */
	private String reformatStackTrace(String message, String lineBreakString) {
		StringBuffer sb = new StringBuffer();
		int lastIndex = 0;
		int i = 0;
		while (message.indexOf(lineBreakString, lastIndex) != -1) {

			// get the sub string
			i = message.indexOf(lineBreakString, lastIndex);
			sb.append(message.substring(lastIndex, i));
			// append line break
			sb.append("<BR>&nbsp;&nbsp;&nbsp;&nbsp;");
			// append the string again
			sb.append(message.substring(i, i
					+ lineBreakString.length()));
			// update the last index
			lastIndex = i + lineBreakString.length();
		}

		// append the rest
		sb.append(message.substring(lastIndex));

		return (sb.toString());
	}

	/**
	 * in message catalog lookup, located the errorID and add an anchor to point to the link.
	 * 
	 * @param message:
	 *            message text to scan for error IDs
	 * @return
	 * @throws Exception
	 */
	String lookupErrorIDforHTMLLink(String message) throws Exception {
		String str = message;
		if (keyPattern != null) {
			// use regular expression to search.
			Pattern pattern = RegExpUtils.getPattern(keyPattern);
			PatternMatcher matcher = RegExpUtils.getPatternMatcher();
			StringBuffer newString = new StringBuffer();
			while (matcher.contains(str, pattern)) {
				// try to search for pattern
				MatchResult result = matcher.getMatch();
				String errorID = result.group(1);
				int i = str.indexOf(errorID);
				newString.append(escapeHtml(str.substring(0, i)));
				newString.append(getAnchorLink(errorID));
				str = str.substring(i + errorID.length());
			}
			newString.append(escapeHtml(str));
			return newString.toString();
		} else
			return escapeHtml(str);
	}

	/**
	 * generate anchor link
	 * 
	 * @param errorId
	 * @return anchor link
	 */
	String getAnchorLink(String errorId) {
		String methodName = "getAnchorLink";
		logger.entering(sourceClass, methodName);

		// if msgHTMLGenerator is null -> no catalog lookup, no anchor link
		if (msgHTMLGenerator == null)
			return escapeHtml(errorId);

		if (msgHTMLGenerator.getMsgObject(errorId) != null) {
			String msgFileName = this.getErrorMessageFilename();
			return ("<A href=\"javascript:errorInfo('"
					+ escapeHtml(escapeJsString(msgFileName + "#" + errorId))
					+ "')\">" + escapeHtml(errorId) + "</a>");
		} else {
			// log out message once
			if (!unmatchedMessageIDs.contains(errorId)) {
				String mesg = Messages.getString(
						"AUTOPD_ANALYSISOUTPUT_ER", errorId);
				logger.logp(Level.SEVERE, sourceClass, methodName, mesg);
				unmatchedMessageIDs.add(errorId);

			}

		}
		logger.exiting(sourceClass, methodName);
		return escapeHtml(errorId);

	}

}
