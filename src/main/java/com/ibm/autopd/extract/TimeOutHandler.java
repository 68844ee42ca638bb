package com.ibm.autopd.extract;

/**
 * Waits for a Destroyable to be done, and stops it when it runs past the timeout.
 */
public class TimeOutHandler {

	/** how often the work is asked whether it is done, in milliseconds */
	private static final long POLL_INTERVAL = 100;

	Destroyable destroyTask;

	long timeout;

	public void setDestroyTask(Destroyable task) {
		this.destroyTask = task;
	}

	/**
	 * @param seconds - the timeout in seconds, 0 for none
	 */
	public void setTimeout(long seconds) {
		this.timeout = seconds;
	}

	/**
	 * Waits until the work is done; past the timeout calls doStop, then doDestroy.
	 * 
	 * @throws Exception if stopping the work fails
	 */
	public void waitingFor() throws Exception {
		long end = System.currentTimeMillis() + timeout * 1000;
		while (!destroyTask.isDone()) {
			if (timeout > 0 && System.currentTimeMillis() >= end) {
				destroyTask.doStop();
				destroyTask.doDestroy();
				return;
			}
			Thread.sleep(POLL_INTERVAL);
		}
	}
}
