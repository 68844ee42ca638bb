package com.ibm.autopd.internal.tasks;

import com.ibm.autopd.common.AutoPDConstants;

import java.io.File;

import org.apache.tools.ant.Project;

/**
 * Knows where the current state of a collection is saved.
 */
public class SavePropertyTask {

	/**
	 * @param project - the running project
	 * @return the current state properties file: the path set in AutoPDConstants, else
	 *         properties/autopdcurrentstate.properties under the project's base directory
	 */
	public static File getCurrentStateFile(Project project) {
		String path = AutoPDConstants.getAutoPDCurrentStatePropertyPath();
		if (path != null) {
			return new File(path);
		}
		return new File(project.getBaseDir(), "properties" + File.separator + "autopdcurrentstate.properties");
	}
}
