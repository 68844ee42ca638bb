package com.ibm.autopd.extract;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * The lines of one log file that matched the formats of the problem.
 */
public class FileAnalysisOutput {

	String filename;

	/** formats with at least one matched line, in the order they first matched */
	LinkedList formats = new LinkedList();

	/** FormatInfo to LinkedList of MatchedInfo */
	HashMap content = new HashMap();

	FileAnalysisOutput(String filename) {
		this.filename = filename;
	}

	public String getFilename() {
		return filename;
	}

	public LinkedList getFormats() {
		return formats;
	}

	/**
	 * @param fi - a format
	 * @return the MatchedInfo of the lines that matched it, or null when none did
	 */
	public LinkedList getContent(FormatInfo fi) {
		return (LinkedList) content.get(fi);
	}

	void add(FormatInfo fi, MatchedInfo mi) {
		LinkedList matches = getContent(fi);
		if (matches == null) {
			matches = new LinkedList();
			content.put(fi, matches);
			formats.add(fi);
		}
		matches.add(mi);
	}
}
