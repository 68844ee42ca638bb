package com.ibm.autopd.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Time helpers.
 */
public class TimeUtils {

	/**
	 * @param pattern - a SimpleDateFormat pattern
	 * @return the current time formatted with the pattern
	 */
	public static String getCurrentTime(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
