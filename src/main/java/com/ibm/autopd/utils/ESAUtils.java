package com.ibm.autopd.utils;

import java.io.File;

/**
 * Facts about the Electronic Service Agent (ESA) of this machine.
 */
public class ESAUtils {

	/**
	 * @return true when ESA is installed here: the folder named by the system property
	 *         <code>esa.home</code> exists
	 */
	public static boolean isESAInstalled() {
		String home = System.getProperty("esa.home");
		return home != null && new File(home).isDirectory();
	}
}
