package com.ibm.autopd.extract;

import java.util.HashMap;

/**
 * An output format: for each format shown in it, the groups shown.
 */
public class OutputFormatInfo {

	HashMap formats = new HashMap();

	/**
	 * @param formatName - name of a format
	 * @return the groups shown for the format, or null when the format is not shown
	 */
	public FormatOrderInfo getFormat(String formatName) {
		return (FormatOrderInfo) formats.get(formatName);
	}
}
