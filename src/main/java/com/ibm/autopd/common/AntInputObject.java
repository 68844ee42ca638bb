package com.ibm.autopd.common;

/**
 * An Ant &lt;input&gt; question: its prompt and choices, translated, and the choice made.
 */
public class AntInputObject extends InputData {

	static final long serialVersionUID = 1L;

	private String prompt;

	private String[] choices;

	private String retValue;

	public AntInputObject(int type, String prompt, String[] choices) {
		super(type);
		this.prompt = prompt;
		this.choices = choices;
	}

	public String getPrompt() {
		return prompt;
	}

	public String[] getChoices() {
		return choices;
	}

	/**
	 * @return the choice made, one of getChoices()
	 */
	public String getRetValue() {
		return retValue;
	}

	public void setRetValue(String retValue) {
		this.retValue = retValue;
	}
}
