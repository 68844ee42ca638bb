package com.ibm.autopd.common;

import com.ibm.autopd.utils.AutoPDProperties;

import java.util.logging.Logger;

import org.apache.tools.ant.Project;

/**
 * Holds the java.util.logging logger shared by the AutoPD classes.
 */
public class AutoPDLogger {

	/** Logger of every AutoPD class */
	public static Logger logger = Logger.getLogger("com.ibm.autopd");

	/**
	 * Returns the Ant message priority up to which the build messages reach
	 * the collection listener (property <code>autopdPriority</code>).
	 * 
	 * @return Ant message priority, <code>Project.MSG_INFO</code> when not set
	 */
	public static int getAutoPDPriority() {
		String priority = AutoPDProperties.getProperty("autopdPriority");
		if (priority == null) {
			return Project.MSG_INFO;
		}
		return Integer.parseInt(priority.trim());
	}
}
