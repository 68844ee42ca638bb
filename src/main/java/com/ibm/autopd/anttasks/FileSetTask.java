package com.ibm.autopd.anttasks;

import org.apache.tools.ant.Task;

/**
 * Nested <code>&lt;autopdfileset&gt;</code> element: a folder of log files to analyse.
 * filterByLatestTime keeps only the newest file; startTime and endTime keep the files
 * modified between them.
 */
public class FileSetTask extends Task {

	String filesetName;
	String filesetDir;
	String filterByLatestTime;
	String startTime;
	String endTime;

	public String getFilesetName() {
		return filesetName;
	}

	public void setFilesetName(String filesetName) {
		this.filesetName = filesetName;
	}

	public String getFilesetDir() {
		return filesetDir;
	}

	public void setFilesetDir(String filesetDir) {
		this.filesetDir = filesetDir;
	}

	public String getFilterByLatestTime() {
		return filterByLatestTime;
	}

	public void setFilterByLatestTime(String filterByLatestTime) {
		this.filterByLatestTime = filterByLatestTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
