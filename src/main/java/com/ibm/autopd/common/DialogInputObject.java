package com.ibm.autopd.common;

import com.ibm.autopd.anttasks.FieldTask;

import java.util.Vector;

/**
 * An input dialog: its prompt and its values (the FieldTasks of an inputdialog, whose values
 * the user interface sets, or the choices of an &lt;input message="dialog"&gt;), and the
 * answer: the action (ok, skip, cancel) or the choice made.
 */
public class DialogInputObject extends InputData {

	static final long serialVersionUID = 1L;

	private FieldTask fieldTask;

	private Vector values;

	private String returnValue;

	public DialogInputObject(int type, FieldTask fieldTask, Vector values) {
		super(type);
		this.fieldTask = fieldTask;
		this.values = values;
	}

	/**
	 * @return the prompt of the dialog
	 */
	public FieldTask getFieldTask() {
		return fieldTask;
	}

	public Vector getValues() {
		return values;
	}

	public String getReturnValue() {
		return returnValue;
	}

	public void setReturnValue(String returnValue) {
		this.returnValue = returnValue;
	}
}
