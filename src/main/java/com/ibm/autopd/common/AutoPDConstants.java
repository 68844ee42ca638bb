package com.ibm.autopd.common;

import com.ibm.autopd.utils.AutoPDProperties;

import org.apache.tools.ant.Project;

/**
 * Values shared by the AutoPD classes of one run.
 */
public class AutoPDConstants {

	private static String autoPDCurrentStatePropertyPath;

	private static Project currentProject;

	/**
	 * @return the folder that holds the files of this AutoPD instance (setting
	 *         <code>instanceArea</code>), or null when it is not set
	 */
	public static String getInstanceArea() {
		return AutoPDProperties.getProperty("instanceArea");
	}

	public static String getAutoPDCurrentStatePropertyPath() {
		return autoPDCurrentStatePropertyPath;
	}

	public static void setAutoPDCurrentStatePropertyPath(String path) {
		autoPDCurrentStatePropertyPath = path;
	}

	public static void setCurrentProject(Project project) {
		currentProject = project;
	}
}
