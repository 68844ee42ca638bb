package com.ibm.autopd.utils;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Translation of keys through resource bundles. The short bundle names <code>autopdcore</code>
 * and <code>autopdtoolstrings</code> stand for the bundles of the com.ibm.autopd package.
 */
public class LanguageSupport {

	/** Bundle of the one argument form */
	private static final String DEFAULT_BUNDLE = "autopdtoolstrings"; //$NON-NLS-1$

	/**
	 * @return the locale the texts are translated to
	 */
	public static Locale getDefaultLocale() {
		return Locale.getDefault();
	}

	/**
	 * @param key - key in the autopdtoolstrings bundle
	 * @return the translated text, or the key itself when there is none
	 */
	public static String getTranslatedStr(String key) {
		return getTranslatedStr(key, DEFAULT_BUNDLE);
	}

	/**
	 * @param key - key in the bundle
	 * @param bundle - bundle name
	 * @return the translated text, or the key itself when there is none
	 */
	public static String getTranslatedStr(String key, String bundle) {
		return getTranslatedStr(key, bundle, getDefaultLocale());
	}

	/**
	 * @param key - key in the bundle
	 * @param bundle - bundle name
	 * @param locale - locale to translate to
	 * @return the translated text, or the key itself when there is none
	 */
	public static String getTranslatedStr(String key, String bundle, Locale locale) {
		if (key == null || bundle == null) {
			return key;
		}
		if (DEFAULT_BUNDLE.equalsIgnoreCase(bundle) || "autopdcore".equalsIgnoreCase(bundle)) { //$NON-NLS-1$
			bundle = "com.ibm.autopd." + bundle; //$NON-NLS-1$
		}
		try {
			return ResourceBundle.getBundle(bundle, locale).getString(key);
		} catch (Exception e) {
			return key;
		}
	}
}
