package com.ibm.autopd.extract;

import java.util.HashMap;

/**
 * A named set of log files to analyse and its settings.
 */
public class FileSetInfo {

	/** folder of the log files */
	public static final String FILESET_DIR = "filesetDir";

	/** "true" keeps only the newest file */
	public static final String FILTER_BY_LATEST_TIME = "filterByLatestTime";

	/** keeps the files modified at or after this time (GeneralLogInfoExtractor.TIME_PATTERN) */
	public static final String START_TIME = "startTime";

	/** keeps the files modified at or before this time (GeneralLogInfoExtractor.TIME_PATTERN) */
	public static final String END_TIME = "endTime";

	String fileSetName;

	HashMap properties = new HashMap();

	public String getFileSetName() {
		return fileSetName;
	}

	public void setFileSetName(String fileSetName) {
		this.fileSetName = fileSetName;
	}

	/**
	 * @param key - one of the constants of this class
	 * @return the value, or null when it is not set
	 */
	public String getProperty(String key) {
		return (String) properties.get(key);
	}

	/**
	 * @param key - one of the constants of this class
	 * @param value - the value, null when not set
	 */
	public void setProperty(String key, String value) {
		properties.put(key, value);
	}
}
