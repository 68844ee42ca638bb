package com.ibm.autopd.remote.message;

import com.ibm.autopd.common.InputData;

import java.io.Serializable;
import java.util.Properties;

/**
 * What a running collection tells its user interface: the question that waits, the build's
 * messages since the last request and the state of the collection.
 */
public class RequestMessage implements Serializable {

	static final long serialVersionUID = 1L;

	private InputData inputData;

	private StringBuffer messages;

	private Properties properties;

	public RequestMessage(InputData inputData, StringBuffer messages, Properties properties) {
		this.inputData = inputData;
		this.messages = messages;
		this.properties = properties;
	}

	/**
	 * @return the question taken with getInput() and not yet answered, or null
	 */
	public InputData getInputData() {
		return inputData;
	}

	public StringBuffer getMessages() {
		return messages;
	}

	/**
	 * @return is.running, is.complete, is.cancel, collection.results.path, progress.count,
	 *         collection_lang, collection_country...
	 */
	public Properties getProperties() {
		return properties;
	}
}
