package com.ibm.autopd.extract;

import java.util.HashMap;

/**
 * The groups of one log line that matched a format.
 */
public class MatchedInfo {

	HashMap groups = new HashMap();

	/**
	 * @param name - group name of the format
	 * @return the text of the group, or null when the format has no such group
	 */
	public String getGroup(String name) {
		return (String) groups.get(name);
	}
}
