package com.ibm.autopd.common;

import org.apache.tools.ant.Task;

/**
 * A task helper: does the work of a task in one user interface mode.
 */
public interface AutoPDTaskInterface {

	/**
	 * @param task - the task that is run
	 * @throws Exception if the work fails
	 */
	void execute(Task task) throws Exception;
}
