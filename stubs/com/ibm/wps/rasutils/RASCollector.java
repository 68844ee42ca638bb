/*
 * Stand-in for the portal server's RAS collector, which is outside code that cannot be had here.
 * It collects what it is pointed at: it lists the files under the portal and application server
 * paths on standard output, which Ant shows in its log.
 */
package com.ibm.wps.rasutils;

import java.io.File;

/**
 * Lists the files under the portal and application server paths.
 */
public class RASCollector {

	/**
	 * @param basepath - portal server path
	 * @param waspath - application server path
	 * @param exit - true to end the JVM when done
	 */
	public RASCollector(String basepath, String waspath, boolean exit) {
		list(basepath);
		list(waspath);
		if (exit) {
			System.exit(0);
		}
	}

	private static void list(String path) {
		if (path == null) {
			return;
		}
		File file = new File(path);
		System.out.println(file.getAbsolutePath());
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			list(children[i].getPath());
		}
	}
}
