package com.ibm.autopd.internal.nls;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Log and exception texts of AutoPD, read from the messages bundle of this package.
 */
public class Messages {

	private static final String BUNDLE_NAME = "com.ibm.autopd.internal.nls.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	/**
	 * Returns the text of the key, with <code>{0}</code>, <code>{1}</code>... filled from the arguments.
	 * 
	 * @param key - key of the message
	 * @param args - values of the place holders
	 * @return the message, or the key between '!' when the bundle has no such key
	 */
	public static String getString(String key, Object... args) {
		try {
			return MessageFormat.format(RESOURCE_BUNDLE.getString(key), args);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
