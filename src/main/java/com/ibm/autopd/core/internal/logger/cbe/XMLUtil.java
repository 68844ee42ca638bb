/*
 * Escapes text for use in XML attributes and element content, one char at a time.
 * getXMLEscapeIfNeeded decides the replacement for a single char. escapeXMLString builds a whole
 * escaped string from it, and escapeXMLChunks does the same while splitting the output into pieces
 * of bounded length. All members are static and no state is kept between calls.
 */
package com.ibm.autopd.core.internal.logger.cbe;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.ArrayList;

/**
 * XML utility class containing methods to escape characters for XML output.
 * 
 * 
 */
public class XMLUtil {
	private XMLUtil() {
		// this class shouldn't be instanciated
	}

	/**
	 * the "&" (ampersand) character
	 */
	public static final char AMPERSAND = '&';

	/**
	 * the amp entity
	 */
	public static final String XML_AMP = "&amp;"; //$NON-NLS-1$

	/**
	 * the "&lt;" (left angle bracket) character
	 */
	public static final char LEFT_ANGLE_BRACKET = '<';

	/**
	 * the lt entity
	 */
	public static final String XML_LT = "&lt;"; //$NON-NLS-1$

	/**
	 * the ">" (right angle bracket) character
	 */
	public static final char RIGHT_ANGLE_BRACKET = '>';

	/**
	 * the gt entity
	 */
	public static final String XML_GT = "&gt;"; //$NON-NLS-1$

	/**
	 * the "'" apostrophe character
	 */
	public static final char APOSTROPHE = '\'';

	/**
	 * the apos entity
	 */
	public static final String XML_APOS = "&apos;"; //$NON-NLS-1$

	/**
	 * the "&quot;" double quote character
	 */
	public static final char DOUBLE_QUOTE = '"';

	/**
	 * the quot entity
	 */
	public static final String XML_QUOT = "&quot;"; //$NON-NLS-1$

	/**
	 * carriage return
	 */
	public static final char CARRIAGE_RETURN = 0x000D;

	/**
	 * the carriage return XML entity
	 */
	public static final String XML_HEX_CR = "&#xD;"; //$NON-NLS-1$

	/**
	 * line feed
	 */
	public static final char LINEFEED = 0x000A;

	/**
	 * the line feed XML entity
	 */
	public static final String XML_HEX_LF = "&#xA;"; //$NON-NLS-1$

	/**
	 * Horizontal tab character
	 */
	public static final char TAB = 0x0009;

	/**
	 * the tab character XML entity
	 */
	public static final String XML_HEX_TAB = "&#x9;"; //$NON-NLS-1$

	/**
	 * used for characters that can't be used in an XML Document (&#XFFFE for
	 * instance)
	 */
	public static final String UNKNOWN_CHAR = "?"; //$NON-NLS-1$

	/**
	 * first valid character (inclusive)
	 */
	public static final char U0020 = 0x0020;

	/**
	 * Last valid character before the non-valid codepoint region (surrogates
	 * region), inclusive.
	 */
	public static final char UD7FF = 0xD7FF;

	/**
	 * Restart the produced stream from this codepoint (from here, inclusive,
	 * everything is valid).
	 */
	public static final char UE000 = 0xE000;

	/**
	 * the last valid character. From hereon, every character is invalid.
	 */
	public static final char UFFFD = 0xFFFD;

	/**
	 * Obtain a String usefull to escape the passed character, in respect
	 * with two aspects : (1.) Replace speciale characters used in XML schema
	 * and (2.) Replace characters that would invalidate the XML document
	 * according to the specification :
	 * ([http://www.w3.org/TR/2000/REC-xml-20001006]).
	 *
	 * @param c <code>char</code> - character to escape
	 * @return <code>String</code> XML escape sequence for this character, or
	 *         null if no escaping is needed
	 */
	public static String getXMLEscapeIfNeeded(final char c) {
		
		// Stays null for chars that may be written as they are.
		String escapedString = null;		
		
		// The five markup characters get named entities. Tab, CR and LF become character
		// references, which keeps them intact inside attribute values, where an XML parser would
		// otherwise normalize them to spaces.
		if (AMPERSAND == c) {
			escapedString = XML_AMP;
		} else if (LEFT_ANGLE_BRACKET == c) {
			escapedString = XML_LT;
		} else if (RIGHT_ANGLE_BRACKET == c) {
			escapedString = XML_GT;
		} else if (APOSTROPHE == c) {
			escapedString = XML_APOS;
		} else if (DOUBLE_QUOTE == c) {
			escapedString = XML_QUOT;
		} else if (CARRIAGE_RETURN == c) {
			escapedString = XML_HEX_CR;
		} else if (LINEFEED == c) {
			escapedString = XML_HEX_LF;
		} else if (TAB == c) {
			escapedString = XML_HEX_TAB;
		} else if (!(((U0020 <= c) && (c <= UD7FF))
				|| ((UE000 <= c) && (c <= UFFFD)))) {
			// not escape special, but also of a character not
			// accepted by the XML specification
			// this can lead possible to no representation of a character in
			// the display device
			escapedString = UNKNOWN_CHAR;
		}

		// Anything else outside 0x20-0xD7FF and 0xE000-0xFFFD came back as "?". That covers other
		// control characters below 0x20, each surrogate half (so one supplementary character
		// becomes two "?") and 0xFFFE and 0xFFFF.
		return escapedString;
	}

	/**
	 * Replace speciale characters for an XML String. i.e. &lt;&gt;&quot;&apos;&amp;
	 * 
	 * @param original XML String to replace characters
	 * @return escaped XML <code>String</code>
	 */
	public static String escapeXMLString(final String original) {
		// A null input yields an empty string, never null, and callers rely on that when they test
		// the result for a value.
		StringBuffer buffer = new StringBuffer();
		String charToXML = null;

		if (original != null) {
			StringCharacterIterator iter = new StringCharacterIterator(original);

			for (char c = iter.first(); c != CharacterIterator.DONE; c = iter
					.next()) {
				charToXML = getXMLEscapeIfNeeded(c);

				if (charToXML == null) {
					buffer.append(c);
				} else {
					buffer.append(charToXML);
				}
			}
		}

		return buffer.toString();
	}

	/**
	 * Does the same thing as <code>escapeXMLString(String)</code> but using the
	 * parameter <code>maxChunkLen</code>, allowing the char escapements to be
	 * broken up in chunks, such that no chunk is over a given size. Chunks are
	 * built locally, but if one char escapement exceeds the allowed size limit,
	 * it remains on a chunk by itself. The size of a chunk is the length
	 * (call to <code>String.length()</code>) of the <code>String</code> chunk.
	 * 
	 * @param original
	 *            the <code>String</code> to escape.
	 * @param maxChunkLen
	 *            the maximum chunk length
	 * @return an array of <code>String</code> elements of at most
	 *         <code>maxChunkLen</code>. Not null.
	 * @throws IllegalArgumentException
	 *             when maxChunkLen <= 0.
	 */
	public static String[] escapeXMLChunks(String original, int maxChunkLen) {
		ArrayList chunks = new ArrayList();

		// This check comes before the null test, so a bad length throws even when original is
		// null.
		if (maxChunkLen <= 0) {
			throw new IllegalArgumentException("maxChunkLen<=0"); //$NON-NLS-1$
		}

		// A null original returns a zero-length array. Any non-null string, even an empty one,
		// returns at least one chunk, because the last buffer is always added.
		if (original != null) {

			StringBuffer bufChunk = new StringBuffer();

			String escapedChar = null;
			int charsInBuffer = 0;

			StringCharacterIterator iter = new StringCharacterIterator(original);
			for (char c = iter.first(); c != CharacterIterator.DONE; c = iter
					.next()) {
				escapedChar = getXMLEscapeIfNeeded(c);

				// The chunk limit counts escaped output, not input: a plain char counts 1 and '&'
				// counts 5.
				int charsToInsert = (escapedChar == null) ? 1 : escapedChar
						.length();

				// With maxChunkLen 4 and "a&b": 'a' makes 1; '&' needs 5, and 1+5 > 4 closes chunk
				// "a" and starts a new one holding "&amp;" at count 5; 'b' then closes "&amp;".
				// The result is ["a", "&amp;", "b"], with the oversized escape on a chunk of its
				// own.
				if ((charsInBuffer + charsToInsert) > maxChunkLen) {
					chunks.add(bufChunk.toString());
					bufChunk.setLength(0);
					// the current character starts the new chunk
					charsInBuffer = charsToInsert;
				} else {
					charsInBuffer += charsToInsert;
				}

				if (escapedChar == null) {
					bufChunk.append(c);
				} else {
					bufChunk.append(escapedChar);
				}
			}

			// Adds the last, possibly empty, chunk that the loop left open.
			chunks.add(bufChunk.toString());
		}

		return (String[]) chunks.toArray(new String[chunks.size()]);
	}
}
