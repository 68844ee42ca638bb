/*
 * Formats java.util.logging records as Common Base Event 1.0.1 XML. getHead writes the XML
 * declaration, a stylesheet processing instruction chosen by handler type and the opening
 * CommonBaseEvents root, and getTail closes that root, so each record written by format must fall
 * between them. format writes the element's attributes first and then its child elements, using
 * ISO8601DateFormat for the time, CBEGlobalInstanceID for the id and XMLUtil for every piece of
 * text taken from the record. The install id is read once per instance at construction.
 */
package com.ibm.autopd.core.internal.logger.cbe;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.FieldPosition;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * CBE 1.0.1 formatter
 * 
 */
public class CBE101Formatter extends Formatter {

	/**
	 * getHead puts a stylesheet file name right after this preface and then XML_CBE_END, which
	 * closes the href attribute and the processing instruction and opens the root element that
	 * XML_CBE_TAIL closes.
	 */
	private static final String XML_CBE_PREFACE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?> \n<?xml-stylesheet type=\"text/xsl\" href=\""; //$NON-NLS-1$

	private static final String XML_CBE_END = "\"?> \n<CommonBaseEvents>"; //$NON-NLS-1$

	private static final String XML_CBE_TAIL = "\n</CommonBaseEvents>"; //$NON-NLS-1$

	private static final String LOG_VIEWER_XSL_FILE = "Log_Viewer.xml"; //$NON-NLS-1$

	private static final String TRACE_VIEWER_XSL_FILE = "Trace_Viewer.xml"; //$NON-NLS-1$

	/**
	 * Upper bound on the length of each piece of escaped message or stack trace text. Length is
	 * measured after escaping, so '&' counts as five characters.
	 */
	private static final int CBE_1024_CHUNK_SIZE = 1024;

	// used to format date strings in the format specified by ISO8601, as
	// required by CBE
	private final ISO8601DateFormat iso8601DateFormat = new ISO8601DateFormat();

	// install_id of the RCP product, required by the CBE header record
	private String rcpInstallId;

	static final long serialVersionUID = 4124205104283541665L;

	/**
	 * Public constructor
	 */
	public CBE101Formatter() {
		super();
		// The install id is read once here and then written into every record's sourceComponentId
		// instanceId attribute.
		initInstallId();
	}

	/**
	 * Constructs a newly allocated <code>CBE101Formatter</code>.
	 * 
	 * @param id unused
	 */
	public CBE101Formatter( String id) {
		super();
		initInstallId();
	}

	/* (non-Javadoc)
	 * @see java.util.logging.Formatter#getHead(java.util.logging.Handler)
	 */
	public String getHead(Handler h) {
		StringBuffer buffer = new StringBuffer();
		String xslFile =null;
		buffer.append(XML_CBE_PREFACE);
		// ISALiteTraceHandler extends FileHandler, so for that handler both tests match and the
		// later one wins, choosing the trace stylesheet. Any other handler leaves href empty.
		if (h instanceof FileHandler) {
			xslFile = LOG_VIEWER_XSL_FILE;
		}
		if (h instanceof ISALiteTraceHandler) {
			xslFile = TRACE_VIEWER_XSL_FILE;
		}
		if (xslFile==null)
			buffer.append(""); //$NON-NLS-1$
		else
			buffer.append(xslFile);
		buffer.append(XML_CBE_END);
		return buffer.toString();
	}

	/* (non-Javadoc)
	 * @see java.util.logging.Formatter#getTail(java.util.logging.Handler)
	 */
	public String getTail(Handler h) {
		return XML_CBE_TAIL;
	}
	
	/**
	 * Format a <code>LogRecord</code> into a CBE 1.01 record, in XML notation. <p>A
	 * LogRecord encapsulate the produced message in multiple CBE fields:<UL>
	 * <li>globalInstanceId : encapsulates a sequence number, the <code>host IP</code> 
	 * address of this machine and a start time.
	 * <li>creationTime : represents the <code>timeStamp</code> in the LogRecord 
	 * <li> severity : translates the <code>level</code> of the LogRecord into
	 * the conforming CBE severity (ex : FINE -> 10, SEVERE -> 50)
	 * <li> msg : part of the data contained in the <code>message</code> of the LogRecord event
	 * <li> extendedDataElements : the subsequent data of the <code>message<code>
	 * <li> sourceComponentId : All the properties describing the source of the CBE
	 * <li> situation : the category of the event, according to CBE
	 * 
	 * @param logRecord
	 *            a LogRecord message.
	 * @return A CBE 1.01 String message.
	 */
	public String format(LogRecord logRecord) {
		// Order matters. All attributes (creationTime, globalInstanceId, msg, severity) go in
		// before the version attribute closes the start tag, and child elements come only after
		// it, so a new attribute must be appended before that point.
		StringBuffer buffer = new StringBuffer();

		// CBE101Formatter will return an empty buffer if logRecord is null
		if (logRecord != null) {
			boolean isLocalized = isLocalized(logRecord);
			String className = XMLUtil.escapeXMLString(logRecord
					.getSourceClassName());
			String methodName = XMLUtil.escapeXMLString(logRecord
					.getSourceMethodName());

			buffer.append("\n<CommonBaseEvent"); //$NON-NLS-1$
			appendCBECreationTime(logRecord, buffer);
			buffer.append(" globalInstanceId=\""); //$NON-NLS-1$
			// Each call takes the next number from a shared static counter, so every formatted
			// record gets a different id.
			CBEGlobalInstanceID.appendCBE101GUID(buffer);
			buffer.append("\""); //$NON-NLS-1$

			// escape string chunks, 1024 characters size limit.
			String[] chunks = XMLUtil.escapeXMLChunks(formatMessage(logRecord),
					CBE_1024_CHUNK_SIZE);

			// A message of 2500 characters that needs no escaping splits into chunks of 1024, 1024
			// and 452. The first becomes msg and the other two go to multipleMessageValues.
			if (0 < chunks.length) {
				buffer.append(" msg=\""); //$NON-NLS-1$
				// An empty formatted message still yields one empty chunk, which is why chunks[0]
				// can be empty here and msg gets a single space instead.
				if (chunks[0].length() > 0) {
					buffer.append(chunks[0]);
				} else {
					// this is needed in case the escaping led to an empty line.
					buffer.append(" "); //$NON-NLS-1$
				}
				buffer.append("\""); //$NON-NLS-1$
			}

			appendCBESeverity(logRecord, buffer);
			buffer.append(" version=\"1.0.1\">"); //$NON-NLS-1$

			// if message was split in chunks, save the remaining chunks
			if (1 < chunks.length) {
				// Copies chunks 1 through n-1, and the array overload writes each one as its own
				// values element inside one wrapper element.
				String[] moreData = new String[chunks.length - 1];
				System.arraycopy(chunks, 1, moreData, 0, chunks.length - 1);

				appendCBEExtendedDataElements(
						"CommonBaseEventLogRecord:multipleMessageValues", //$NON-NLS-1$
						moreData, buffer);
			}

			// the level is stored as an extended data element
			Level level = logRecord.getLevel();
			// A null level skips this element, while appendCBESeverity still maps the same null
			// level to severity 10.
			if (level != null) {
				appendCBEExtendedDataElementLogLevel(
						level.getLocalizedName(), level.intValue(), buffer);
			}

			// The source names were escaped above, and a null name escapes to an empty string, so
			// the element is simply omitted.
			if (stringHasValue(className)) {
				appendCBEExtendedDataElements(
						"CommonBaseEventLogRecord:sourceClassName", className, //$NON-NLS-1$
						buffer);
			}
			if (stringHasValue(methodName)) {
				appendCBEExtendedDataElements(
						"CommonBaseEventLogRecord:sourceMethodName", //$NON-NLS-1$
						methodName, buffer);
			}

			Throwable thrown = logRecord.getThrown();
			if (thrown != null) {
				appendStackTrace(thrown, buffer);
			}

			// These two always close the event's children, after any extended data elements.
			appendSourceComponentId(logRecord, isLocalized, buffer);
			appendSituation(isLocalized, buffer);
			buffer.append("\n</CommonBaseEvent>"); //$NON-NLS-1$
		}
		return buffer.toString();
	}
	
	/**
	 * The read runs through AccessController.doPrivileged, so under a security manager it uses
	 * this code's own permissions. A missing property yields an empty string, which becomes an
	 * empty instanceId.
	 */
	private void initInstallId() {
			/* Query the RCP Product install_id property */
			rcpInstallId = (String) AccessController
					.doPrivileged(new PrivilegedAction() {
						public Object run() {
							String installId = System.getProperty(
									"com.ibm.rcp.install.id", ""); //$NON-NLS-1$ //$NON-NLS-2$
							return installId;
						}
					});
	}
	
	
	
	/**
	 * Converts the throwable to text and stores it, split into escaped chunks of at most 1024, as
	 * one Exception extended data element. Nothing is written if the text is empty.
	 */
	private void appendStackTrace(Throwable thrown, StringBuffer buffer) {
		String strStackTrace;
		StackTraceElement[] stackTrace = thrown.getStackTrace();
		// use the plain stack trace if stack trace elements are available,
		// otherwise use our own method based on reflection
		if (stackTrace != null && stackTrace.length > 0) {
			// printStackTrace also prints each cause chain. The reflective walk is used only when
			// the throwable carries no stack trace elements.
			strStackTrace = getSTETrace(thrown);
		} else {
			strStackTrace = getStackTrace(null, thrown);
		}
		if (stringHasValue(strStackTrace)) {
			appendCBEExtendedDataElements(
					"CommonBaseEventLogRecord:Exception", XMLUtil //$NON-NLS-1$
							.escapeXMLChunks(strStackTrace,
									CBE_1024_CHUNK_SIZE), buffer);
		}
	}

	/**
	 * Captures exactly what printStackTrace would print, by sending it to an in-memory writer.
	 */
	private String getSTETrace(Throwable t) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		return sw.getBuffer().toString();
	}
	
	/**
	 * The method will find all the inner exceptions referred by the first one and print a stack
	 * trace for all of them.
	 * 
	 * @param sw the <code>StringWriter</code> that will contain the desired stack trace
	 * @param t the first <code>Throwable</code> that starts the sequence
	 * 
	 * @see java.lang.Throwable#printStackTrace(java.io.PrintWriter)
	 */
	private String getStackTrace(StringWriter sw, Throwable t) {
		// if no throwable was passed, there is no use in entering the recursion
		if (t == null) {
			return ""; //$NON-NLS-1$
		}
		// overall process :
		// 1. initialize initial settings, like the StringPrintWriter
		// 2. print the trace for this element (initially just the head)
		// 3. browse all the public get methods for the Throwable-alike returnType
		//	  create an example of the returned object
		// 4. if it actually returned something, print it, along with headers
		// 5. recursive call to the method (back to step 1.)

		if (sw == null) {
			// no StringWriter was received, create one
			sw = new StringWriter();
		}
		// print in the StringWriter sw the current stackTrace
		t.printStackTrace(new PrintWriter(sw));

		// use reflection to find the List of nested Throwable elements
		Method[] methods = t.getClass().getMethods(); // get all the public methods
		int length = methods.length;
		Class throwableType = Throwable.class;
		Method currentMethod;
		// Any public no-argument getter whose name starts with "get" and whose return type is
		// Throwable or a subclass qualifies, for example getCause. Each non-null result is printed
		// through a recursive call into the same writer.
		for (int i = 0; i < length; i++) {
			currentMethod = methods[i];
			// check if the method is public, it's name starts with get and
			// it returns a object of type java.lang.Throwable or one of
			// its subclasses 
			if ((Modifier.isPublic(currentMethod.getModifiers()))
					&& (currentMethod.getName().startsWith("get")) //$NON-NLS-1$
					// throwableType.isAssignableFrom(X) checks if X is of type
					// java.lang.Throwable or a subclass of java.lang.Throwable
					&& (throwableType.isAssignableFrom(currentMethod
							.getReturnType()))
					// make sure the method has no parameters
					&& (currentMethod.getParameterTypes().length == 0)) {
				try {
					// A null argument array invokes the getter with no arguments. An exception
					// thrown by the getter itself arrives as InvocationTargetException and is
					// dropped, so that branch is skipped.
					Throwable tCurrent = (Throwable)currentMethod.invoke(t,
							null);
					// A getter that returns the throwable itself is not followed, which prevents
					// the most direct self-recursion. The "<p>Nested Exception:" marker is escaped
					// later by appendStackTrace, so it appears as plain text.
					if ((tCurrent != null) && (tCurrent != t)) {
						sw.write("<p>Nested Exception:"); //$NON-NLS-1$
						// recursive call to this method, with the same StringWriter
						getStackTrace(sw, tCurrent);
					}
				} catch (IllegalAccessException ignore) {
					// ignore -- should not occur
				} catch (InvocationTargetException ignore) {
					// ignore -- should not occur
				}
			}
		}
		// Every level of the recursion returns the full accumulated text of the shared writer.
		// Only the outermost caller uses it.
		return sw.getBuffer().toString();
	}
	
	
	/**
	 * True when the <code>LogRecord</code> is localized, false otherwise.
	 * 
	 * @param logRecord
	 *            a <code>LogRecord</code>.
	 * @return true when localized, false otherwise.
	 */
	private boolean isLocalized(LogRecord logRecord) {
		// Counts as localized whenever a resource bundle name is set. The bundle itself is never
		// looked up.
		if ((logRecord == null) || (logRecord.getResourceBundleName() == null)) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * This custom method will append the CBE representation for the date from the original LogRecord
	 * 
	 * @param logRecord <code>LogRecord</code> that provides the original data
	 * @param buffer the <code>StringBuffer</code> where the CBE attribute representation will be added
	 */
	private void appendCBECreationTime(final LogRecord logRecord,
			final StringBuffer buffer) {
		if ((logRecord != null) && (buffer != null)) {
			Date creationDate = new Date(logRecord.getMillis());
			// append the creationTime="Date" directly
			// FieldPosition.getField() would return 17 if it was necessary to return
			// the begin end end index for the time zone
			buffer.append(" creationTime=\""); //$NON-NLS-1$
			// the format should conform to the ISO 8601 specification
			// yyyy-MM-ddTHH:mm:ss.SSS+TZ:TZ
			iso8601DateFormat.format(creationDate, buffer, new FieldPosition(0));
			buffer.append("\""); //$NON-NLS-1$
		}
	}
	
	private void appendCBESeverity(LogRecord record, StringBuffer buffer) {
		if (buffer !=null) {
			String severity=null;
			Level level =record.getLevel();
			// Levels are compared by identity, so only these three standard constants match.
			// CONFIG, the FINE levels, custom Level objects and a null level all fall through to
			// 10.
			if (Level.INFO==level) {
				severity="10"; //$NON-NLS-1$
			} else if (Level.WARNING==level) {
				severity="30"; //$NON-NLS-1$
			} else if (Level.SEVERE==level) {
				severity="50";  //$NON-NLS-1$
			} else {
				// take a guess and mark it as INFO..
				severity="10";  //$NON-NLS-1$
			}
			buffer.append(" severity=\""); //$NON-NLS-1$
			buffer.append(severity);
			buffer.append("\""); //$NON-NLS-1$
		}
	}
	/**
	 * Append a <code>CommonBaseEventLogRecord:name</code> or
	 * <code>CommonBaseEventLogRecord:msgValues</code> extended data element.
	 * 
	 * @param qualifiedName 
	 * 				the element name
	 * @param value the element internalValue.
	 * @param xmlBuf
	 *            XML document buffer.
	 */
	private void appendCBEExtendedDataElements(String qualifiedName,
			String value, StringBuffer xmlBuf) {
		// An empty or null value writes nothing. The name is appended unescaped, and every caller
		// passes a fixed literal.
		if (xmlBuf != null && stringHasValue(value)) {
			xmlBuf.append("\n\t<extendedDataElements name=\""); //$NON-NLS-1$
			xmlBuf.append(qualifiedName);
			xmlBuf.append("\" type=\"string\">"); //$NON-NLS-1$

			xmlBuf.append("\n\t\t<values>"); //$NON-NLS-1$
			xmlBuf.append(value);
			xmlBuf.append("</values>"); //$NON-NLS-1$

			xmlBuf.append("\n\t</extendedDataElements>"); //$NON-NLS-1$
		}
	}

	/**
	 * Append a <code>CommonBaseEventLogRecord:level</code> extended data
	 * element.
	 * 
	 * @param levelName
	 *            the Level name.
	 * @param levelValue
	 *            the Level value.
	 * @param xmlBuf
	 *            XML document buffer.
	 */
	private void appendCBEExtendedDataElementLogLevel(String levelName,
			int levelValue, StringBuffer xmlBuf) {
		// Writes a noValue element whose single child carries the level's localized name as a
		// string value.
		if (xmlBuf != null && stringHasValue(levelName)) {
			xmlBuf.append("\n\t<extendedDataElements name=\""); //$NON-NLS-1$
			xmlBuf.append("CommonBaseEventLogRecord:level"); //$NON-NLS-1$
			xmlBuf.append("\" type=\"noValue\">"); //$NON-NLS-1$

			xmlBuf.append("\n\t\t<children name=\""); //$NON-NLS-1$
			xmlBuf.append("CommonBaseEventLogRecord:name"); //$NON-NLS-1$
			xmlBuf.append("\"" + " type=\"string\"> \n\t\t\t<values>"); //$NON-NLS-1$ //$NON-NLS-2$
			xmlBuf.append(levelName);
			xmlBuf.append("</values>"); //$NON-NLS-1$

			xmlBuf.append("\n\t\t</children>"); //$NON-NLS-1$

			xmlBuf.append("\n\t</extendedDataElements>"); //$NON-NLS-1$
		}
	}
	
	/**
	 * Append an array of <code>CommonBaseEventLogRecord:name</code>/<code>CommonBaseEventLogRecord:msgValues</code>
	 * extended data elements.
	 * 
	 * @param qualifiedName	the element name
	 * @param value Array of value elements
	 * @param xmlBuf
	 *            XML document buffer.
	 */
	private void appendCBEExtendedDataElements(String qualifiedName,
			String[] value, StringBuffer xmlBuf) {
		// Unlike the single-value overload, empty strings inside the array are still written, each
		// as an empty values element.
		if (xmlBuf != null && value!=null) {
			xmlBuf.append("\n\t<extendedDataElements name=\""); //$NON-NLS-1$
			xmlBuf.append(qualifiedName);
			xmlBuf.append("\" type=\"string\">"); //$NON-NLS-1$

			for (int i=0; i<value.length; i++) {
				xmlBuf.append("\n\t\t<values>"); //$NON-NLS-1$
				xmlBuf.append(value[i]);
				xmlBuf.append("</values>"); //$NON-NLS-1$
			}

			xmlBuf.append("\n\t</extendedDataElements>"); //$NON-NLS-1$
		}
	}
	
	private void appendSourceComponentId(LogRecord logRecord, 
			boolean isLocalized, StringBuffer buffer ) {
		if (buffer !=null && logRecord !=null) {
			// The component is a fixed literal. subComponent is the logger name, and a null logger
			// name escapes to an empty string.
			String component=XMLUtil.escapeXMLString("Expeditor 6.2"); //$NON-NLS-1$
			String subComponent =XMLUtil.escapeXMLString(logRecord.getLoggerName());
			String install_id=XMLUtil.escapeXMLString(rcpInstallId);
			String locationType="IPV4"; //$NON-NLS-1$
			String location;
			try {
				// locationType stays IPV4 for any address that is not an Inet6Address. The address
				// is looked up again for every record.
				InetAddress addr = InetAddress.getLocalHost();
				if (addr instanceof Inet6Address)
					locationType="IPV6"; //$NON-NLS-1$
				location = XMLUtil.escapeXMLString(addr.getHostAddress());
				 
			} catch (UnknownHostException e) {
				// If the local host cannot be resolved, the record is still written, with
				// placeholder location values.
				location="unknown";    //$NON-NLS-1$
				locationType="Unknown"; //$NON-NLS-1$
			}
			
			buffer.append("\n\t<sourceComponentId"); //$NON-NLS-1$
			buffer.append(" component=\""); //$NON-NLS-1$
			buffer.append(component);
			buffer.append("\" componentIdType=\"ProductName\" instanceId=\""); //$NON-NLS-1$
			buffer.append(install_id);
			buffer.append("\" location=\""); //$NON-NLS-1$
			buffer.append(location);
			buffer.append("\" locationType=\""); //$NON-NLS-1$
			buffer.append(locationType);
			buffer.append("\" subComponent=\""); //$NON-NLS-1$
			buffer.append(subComponent);
			// An int's decimal form is never empty, so the threadId attribute is always present.
			String threadId =XMLUtil.escapeXMLString(String.valueOf(logRecord.getThreadID())); 
			if (stringHasValue(threadId)) {
				buffer.append("\" threadId=\""); //$NON-NLS-1$
				buffer.append(threadId);
			}
			
			buffer.append("\" componentType=\""); //$NON-NLS-1$
			buffer.append("http://www.w3.org/2001/XMLSchema-instance"); //$NON-NLS-1$
			buffer.append("\"/>"); //$NON-NLS-1$	
		}		
	}
	
	private void appendSituation(boolean isLocalized,
			StringBuffer buffer ) {
		if (buffer !=null) {
			// The situation block is the same fixed LOG report for every record and does not
			// depend on the record's content.
			buffer.append("\n\t<situation categoryName=\"ReportSituation\">"); //$NON-NLS-1$
			buffer.append("\n\t\t<situationType"); //$NON-NLS-1$
			buffer.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:type=\"ReportSituation\""); //$NON-NLS-1$
			buffer.append(" reasoningScope=\"INTERNAL\""); //$NON-NLS-1$
			buffer.append(" reportCategory=\"LOG\""); //$NON-NLS-1$
			buffer.append("/>\n\t</situation>"); //$NON-NLS-1$
		}
	}
	/**
	 * Treats null and "" alike. Every optional element and attribute in this class depends on this
	 * check.
	 */
	private static boolean stringHasValue(String str) {
		return ((str != null) && (0 < str.length()));
	}
}
