package com.ibm.autopd.anttasks;

import java.util.StringTokenizer;

import org.apache.tools.ant.Task;

/**
 * Nested <code>&lt;fieldtask&gt;</code> element of <code>&lt;inputdialog&gt;</code>: one field of the
 * dialog. The type is text, password, selectlist, editableselectlist, label or prompt. A select
 * list takes its values from listItems and the texts shown for them from listDetails, each a
 * comma separated list; without listDetails the values are shown.
 */
public class FieldTask extends Task {

	/** separator of the listItems and listDetails attributes */
	private static final String LIST_DELIMITER = ",";

	private String type;
	private String name;
	private String label;
	private String bundle;
	private String initialValue;
	private String value;
	private String listItems;
	private String listDetails;
	private String accessibilityName;
	private String accessibilityDesc;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getBundle() {
		return bundle;
	}

	public void setBundle(String bundle) {
		this.bundle = bundle;
	}

	public String getInitialValue() {
		return initialValue;
	}

	public void setInitialValue(String initialValue) {
		this.initialValue = initialValue;
	}

	/**
	 * @return the value entered, else the initial value, else an empty string
	 */
	public String getValue() {
		if (value != null)
			return value;
		return initialValue != null ? initialValue : "";
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setListItems(String listItems) {
		this.listItems = listItems;
	}

	public void setListDetails(String listDetails) {
		this.listDetails = listDetails;
	}

	/**
	 * @return the values of a select list
	 */
	public String[] getListItems() {
		return split(listItems);
	}

	/**
	 * @return the texts shown for the values of a select list
	 */
	public String[] getListDetailsItems() {
		return listDetails != null ? split(listDetails) : getListItems();
	}

	private static String[] split(String list) {
		if (list == null)
			return new String[0];
		StringTokenizer st = new StringTokenizer(list, LIST_DELIMITER);
		String[] items = new String[st.countTokens()];
		for (int i = 0; i < items.length; i++) {
			items[i] = st.nextToken().trim();
		}
		return items;
	}

	public String getAccessibilityName() {
		return accessibilityName;
	}

	public void setAccessibilityName(String accessibilityName) {
		this.accessibilityName = accessibilityName;
	}

	public String getAccessibilityDesc() {
		return accessibilityDesc;
	}

	public void setAccessibilityDesc(String accessibilityDesc) {
		this.accessibilityDesc = accessibilityDesc;
	}
}
