package com.ibm.autopd.utils;

import java.io.InputStream;
import java.util.Properties;

/**
 * Settings of AutoPD, read from the autopd.properties resource of this package.
 * A Java system property named <code>autopd.</code> followed by the key overrides a setting.
 */
public class AutoPDProperties {

	private static Properties properties = new Properties();

	static {
		try {
			InputStream in = AutoPDProperties.class.getResourceAsStream("autopd.properties");
			properties.load(in);
			in.close();
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/**
	 * @param key - name of the setting
	 * @return value of the setting, or null when it is not set
	 */
	public static String getProperty(String key) {
		return System.getProperty("autopd." + key, properties.getProperty(key));
	}
}
