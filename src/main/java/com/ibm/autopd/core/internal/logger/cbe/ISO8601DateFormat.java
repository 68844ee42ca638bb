/*
 * Formats dates as ISO 8601 local time with a numeric offset, and parses them back. format writes
 * the clock part through a SimpleDateFormat in the JVM default zone and appends a +hh:mm suffix
 * computed from that zone's raw and daylight offsets. parse reads the clock part as if it were GMT
 * and then subtracts the offset it finds after it. The helper formatters and the calendar are
 * mutable per-instance state.
 */
package com.ibm.autopd.core.internal.logger.cbe;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Time zone aware <code>java.util.Date</code> ISO format
 * <code>yyyy-MM-dd'T'HH:mm:ss.SSS</code> time formatting as required by CBE.
 * 
 * Examples: <br>
 * 
 * 2003-01-01T12:30:01.375-05:00 <br>
 * 2003-01-01T12:30:01.375+11:00
 * 
 * 
 */
public class ISO8601DateFormat extends DateFormat {

	private static final long serialVersionUID = 6701565712327568002L;

	// number of seconds in a minute
	private static final int SECONDS_PER_MINUTE = 60;

	// number of seconds in a hour
	private static final int SECONDS_PER_HOUR = 3600;

	// number of millis in a second
	private static final int MILLIS_PER_SECOND = 1000;

	// number of millis in a minute
	private static final int MILLIS_PER_MINUTE = 60000;

	// number of millis in an hour
	private static final int MILLIS_PER_HOUR = 3600000;

	private static final String ISO_8601_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS"; // ISO 8601 format

	/**
	 * "yyyy-MM-ddTHH:mm:ss.SSS" is 23 characters and "+hh:mm" adds 6, so the zone occupies indexes
	 * 23 to 29 when formatting into an empty buffer.
	 */
	private static final int BEGIN_TIMEZONE_FIELD = 23; // time zone begins at field 23

	private static final int END_TIMEZONE_FIELD = 29; // time zone ends at field 29

	// formats the date part, in the default time zone
	private final SimpleDateFormat formatHelper = new SimpleDateFormat(
			ISO_8601_FORMAT);

	// default Timezone of this JVM
	private final TimeZone formatTimeZone = formatHelper.getTimeZone();

	// need to determine if we are in DST
	private final GregorianCalendar formatTZCalendar = new GregorianCalendar(
			formatTimeZone);

	// used for real parsing, starting from the basic date (without time zone)
	private final SimpleDateFormat parseHelper = new SimpleDateFormat(
			ISO_8601_FORMAT);

	// time zone hours decimal format
	private final DecimalFormat tzHFormat = new DecimalFormat("+00;-00"); //$NON-NLS-1$

	private static final String TZ_SEPARATOR = ":"; //$NON-NLS-1$

	// time zone minutes decimal format
	private final DecimalFormat tzMFormat = new DecimalFormat("00;00"); //$NON-NLS-1$

	public ISO8601DateFormat() {
		super();
		// Reading the clock part in GMT gives the instant as if the offset were zero, so parse
		// only has to subtract the offset it reads afterwards.
		parseHelper.setTimeZone(new SimpleTimeZone(0, "GMT")); //$NON-NLS-1$
	}

	/**
	 * Formats a java.util.Date object (a Time Instant) according to ISO 8601.
	 * 
	 * Uses the <code>int beginIndex</code> and <code>int endIndex</code> fields of the
	 * <code>FieldPosition</code>
	 * 
	 * @param date to format into the <code>toAppendTo</code>
	 * @param toAppendTo to conform the <code>FieldPosition pos</code>
	 * @param pos <code>FieldPosition</code> reference
	 * @return the date formatted as <code>yyyy-MM-dd'T'HH:mm:ss.SSS+TZ:TZ</code>
	 */
	public StringBuffer format(Date date, StringBuffer toAppendTo,
			FieldPosition pos) {

		StringBuffer result = null;
		
		if ((date != null) && (toAppendTo != null)) {
			result = toAppendTo;
			
			// determine the time zone offset
			int tzOffset = getTZOffsetSeconds(date);
			// For +05:30, tzOffset is 19800, which gives 19800/3600 = 5 hours and (19800/60)%60 =
			// 330%60 = 30 minutes. For -03:30, -12600 gives -3 hours and -30 minutes, and the
			// minutes are made 30 below.
			int tzHours = tzOffset / SECONDS_PER_HOUR;
			int tzMinutes = ((tzOffset / SECONDS_PER_MINUTE) % SECONDS_PER_MINUTE);
			if (tzMinutes < 0) {
				tzMinutes = -tzMinutes;
			}

			// the date
			formatHelper.format(date, result, pos);

			// the time zone
			toAppendTo.append(tzHFormat.format(tzHours));
			toAppendTo.append(TZ_SEPARATOR);
			toAppendTo.append(tzMFormat.format(tzMinutes));

			// recalculate the begin index(start) and end index of the time zone
			if ((pos != null) && (TIMEZONE_FIELD == pos.getField())) {
				pos.setBeginIndex(BEGIN_TIMEZONE_FIELD);
				pos.setEndIndex(END_TIMEZONE_FIELD);
			}
		}
		return result;
	}

	/**
	 * Returns the time quantity to add to the java.util.Date to obtain the
	 * local time (including the daylight savings offset)
	 * 
	 * @param date
	 *            for which the time zone will be calculated
	 * @return the time needed to be added to GMT time to compute to the local
	 *         Date representation
	 */
	private synchronized int getTZOffsetSeconds(Date date) {
		// initialize with the raw time zone offset
		int result = formatTimeZone.getRawOffset();

		// The raw offset is in milliseconds. The DST offset is added only for dates that fall in
		// daylight time, and the sum is converted to seconds at the end.
		if (formatTimeZone.inDaylightTime(date)) {
			// we need to handle hours difference based on daylight savings
			// adjustment, so we
			// use our Calendar instance here
			formatTZCalendar.setTime(date);

			// adjust the result to include the daylight savings
			// it may be a negative number, according to the time zone setting
			result += formatTZCalendar.get(Calendar.DST_OFFSET);
		}
		// return the offset in seconds
		return result / MILLIS_PER_SECOND;

	}

	/**
	 * Parses a text date, formatted in correspondence with ISO 8601.
	 * 
	 * begins parsing at pos.index if set, time zone is also considered
	 */
	public Date parse(String text, ParsePosition pos) {
		// invalid parameters
		Date result = null;

		if ((text != null) && (pos != null)) {

			// parse the date, ignore the time zone
			// On success this advances pos past the clock part, so the offset parsing below
			// continues from there. A null result means the clock part did not parse.
			result = parseHelper.parse(text, pos);
			if (result == null) {
				// the date part could not be parsed
				return null;
			}

			// compute the Date GMT value = parsed date (local hours +
			// minutes) - the timezone.

			// parse the hours instance first
			// could return null if no parse could be made (IE parse a
			// string starting with a character)
			int tzBegin = pos.getIndex();
			Number nHours = tzHFormat.parse(text, pos);
			// position the index passed the TZ_SEPARATOR ":"

			pos.setIndex(pos.getIndex() + 1);

			// parse the minutes instance
			Number nMinutes = tzMFormat.parse(text, pos);
			// either may be null if no parse could be made (IE date was formatted
			// using the short version without time zone)
			
			int parsedTZOffset =0;
			
			if (nHours != null) {
				parsedTZOffset += (nHours.intValue() * MILLIS_PER_HOUR);
			}

			// the minutes take the sign of the hours: -03:30 is 3.5 hours behind
			if (nMinutes != null) {
				int minutesOffset = nMinutes.intValue() * MILLIS_PER_MINUTE;
				parsedTZOffset += (text.charAt(tzBegin) == '-') ? -minutesOffset : minutesOffset;
			}
			
			

			// finally, subtract the tz offset in millis from the date
			result.setTime(result.getTime() - parsedTZOffset);
		}

		return result;
	}
}
