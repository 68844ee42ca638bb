package com.ibm.autopd.extract;

/**
 * Work that a TimeOutHandler can stop when it runs past its timeout.
 */
public interface Destroyable {

	/**
	 * Asks the work to stop.
	 */
	void doStop() throws Exception;

	/**
	 * Frees what the stopped work holds.
	 */
	void doDestroy() throws Exception;

	/**
	 * @return true when the work is done
	 */
	boolean isDone();
}
