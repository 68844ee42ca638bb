package com.ibm.autopd.common;

import java.io.Serializable;

/**
 * A question that a running collection hands to its user interface.
 */
public class InputData implements Serializable {

	static final long serialVersionUID = 1L;

	/** an input dialog */
	public static final int DIALOG_INPUT = 1;

	/** an Ant &lt;input&gt; question */
	public static final int ANT_INPUT = 2;

	private int type;

	public InputData(int type) {
		this.type = type;
	}

	/**
	 * @return DIALOG_INPUT or ANT_INPUT
	 */
	public int getType() {
		return type;
	}
}
