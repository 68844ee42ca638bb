package com.ibm.autopd.utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Writes the values of an update properties file into a properties file.
 */
public class PropertyChanger {

	String filename;

	String updatePropertyFilename;

	/**
	 * @param filename - properties file to change
	 * @param updatePropertyFilename - properties file holding the new values
	 */
	public PropertyChanger(String filename, String updatePropertyFilename) {
		this.filename = filename;
		this.updatePropertyFilename = updatePropertyFilename;
	}

	/**
	 * Sets each property of the update file in the file and saves it.
	 * 
	 * @throws Exception if a file cannot be read or written
	 */
	public void updateProperties() throws Exception {
		Properties props = load(filename);
		props.putAll(load(updatePropertyFilename));
		OutputStream out = new FileOutputStream(filename);
		props.store(out, null);
		out.close();
	}

	private static Properties load(String name) throws Exception {
		Properties props = new Properties();
		InputStream in = new FileInputStream(name);
		props.load(in);
		in.close();
		return props;
	}
}
