package com.ibm.autopd.extract;

import java.util.HashSet;
import java.util.LinkedList;

/**
 * The groups of a format that an output format shows, in order, and those to look up in the
 * message catalog.
 */
public class FormatOrderInfo {

	LinkedList orders = new LinkedList();

	HashSet catalogLookups = new HashSet();

	/**
	 * @return the group names, in the order of the columns
	 */
	public LinkedList getOrders() {
		return orders;
	}

	/**
	 * @param group - group name
	 * @return true when the message ids of the group are looked up in the message catalog
	 */
	public boolean isMsgCatalogLookup(String group) {
		return catalogLookups.contains(group);
	}
}
