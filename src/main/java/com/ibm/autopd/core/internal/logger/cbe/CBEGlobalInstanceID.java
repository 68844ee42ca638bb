/*
 * Builds the globalInstanceId for each Common Base Event by concatenating a fixed prefix, the
 * local host address in hex, a hex start time and a zero-padded hex sequence number. The address
 * and start time are computed once when the class loads, so every id from one JVM run shares them
 * and only the synchronized counter changes between calls.
 */
package com.ibm.autopd.core.internal.logger.cbe;

import java.net.InetAddress;

/**
 * Generate Common Base Event global instance ID, using CBE 1.0.1.
 * 
 */
public class CBEGlobalInstanceID {
	private CBEGlobalInstanceID() {
		// this should not be instantiated
	}

	// Alpha code when using server local time stamp
	private static final String ALPHA_PREFIX = "EL"; //$NON-NLS-1$

	// hexadecimal-encoded IP address of the local host
	private static final String HOST_IP = getHostIP();

	/**
	 * Computed when the class loads, so ids from different runs on the same host differ in this
	 * field even when their sequence numbers match.
	 */
	private static final String START_TIME = getStartTime();

	private static final int START_TIME_FIELD_LEN = 14;

	// Bit mask to get low 48 bits worth of time value
	private static final long START_TIME_MASK = 0xffffffffffffL;

	private static int seqCounter; // sequence counter

	private static final int SEQUENCE_FIELD_LEN = 8;

	private static final int BYTE_FF = 0xff;

	private static final int HEX_DIGIT_F = 0x0f;

	/**
	 * Append (ALPH ID;HOST IP;START TIME;CBE SEQUENCE) GUID to the passed
	 * StringBuffer. Each sequence is unique as long as each
	 * host does not provide more than 16^8 sequence numbers per JVM run.
	 * 
	 * @param sb the buffer the GUID is appended to
	 */
	public static void appendCBE101GUID(StringBuffer sb) {
		if (sb != null) {
			int nextSeq = getNextSequence();
			// A sequence of 26 gives "1a", and the loop below pads it to "0000001a". The field is
			// always eight digits.
			String seqStr = Integer.toHexString(nextSeq);
			int i;
			sb.append(ALPHA_PREFIX);
			sb.append(HOST_IP);
			sb.append(START_TIME);

			for (i = seqStr.length(); i < SEQUENCE_FIELD_LEN; i++) {
				sb.append('0');
			}
			sb.append(seqStr);
		}
	}

	/*
	 * Initializes the host IP hexadecimal- encoded HOST_IP string. Ex : if (
	 * localhost IP == 127.0.0.1) the method will return "7f000001"
	 */
	private static String getHostIP() {
		String hostIPHex = "7f000001"; //$NON-NLS-1$

		try {
			StringBuffer ipStr = new StringBuffer();

			// Obtain the raw internet address
			byte[] ip = InetAddress.getLocalHost().getAddress();

			for (int i = 0; i < ip.length; i++) {
				// Masking turns a signed byte into 0-255. Bytes up to 0x0f get a leading zero so
				// each byte takes exactly two digits: 10 becomes "0a" and 192 becomes "c0".
				int b = (ip[i] & BYTE_FF);

				if (b <= HEX_DIGIT_F) {
					ipStr.append('0');
				}

				ipStr.append(Integer.toHexString(b));
			}

			hostIPHex = ipStr.toString();
		} catch (Exception ignore) {
		}

		return hostIPHex;
	}

	private static String getStartTime() {
		StringBuffer startTimeStr = new StringBuffer();
		// The low 48 bits take at most 12 hex digits, and the loop pads the result to 14.
		long startTime = System.currentTimeMillis() & START_TIME_MASK;
		String startTimeHex = Long.toHexString(startTime);

		for (int i = startTimeHex.length(); i < START_TIME_FIELD_LEN; i++) {
			startTimeStr.append('0');
		}

		startTimeStr.append(startTimeHex);

		return startTimeStr.toString();
	}

	/**
	 * Retrieves the next sequence number.
	 * 
	 * @return the next sequence number to be concatenated in the GUID
	 */
	private static synchronized int getNextSequence() {
		// Synchronized so that concurrent formatters never receive the same number. The counter
		// starts at 0 for each class load.
		int retval = seqCounter;
		seqCounter++;
		return retval;
	}
}
