package com.ibm.autopd.remote.message;

import com.ibm.autopd.common.InputData;

import java.util.Properties;

/**
 * Builds the messages between a collection and its user interface.
 */
public class MessageProcessor {

	public static RequestMessage getRequest(InputData inputData, StringBuffer messages, Properties properties) {
		return new RequestMessage(inputData, messages, properties);
	}
}
