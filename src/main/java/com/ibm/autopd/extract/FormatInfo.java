package com.ibm.autopd.extract;

import java.util.LinkedHashMap;

import org.apache.oro.text.regex.Pattern;

/**
 * A format of log lines: its regular expression, the groups it names and the output format it
 * is shown in.
 */
public class FormatInfo {

	String name;

	String outputName;

	Pattern pattern;

	/** group name to group index in the pattern */
	LinkedHashMap groups = new LinkedHashMap();

	public String getName() {
		return name;
	}

	public String getOutputName() {
		return outputName;
	}
}
