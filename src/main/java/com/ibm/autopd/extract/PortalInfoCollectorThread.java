package com.ibm.autopd.extract;

import com.ibm.autopd.common.AutoPDLogger;
import com.ibm.autopd.internal.nls.Messages;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.tools.ant.Task;

public class PortalInfoCollectorThread extends Thread implements Destroyable {

	// this thread is calling InfoCollector class
	PortalInfoCollector infoCollector;

	// boolean value to let know the task that the execution
	// of the thread is done.
	boolean isDone;

	// the setting to stop if true.
	static boolean forceStop;

	Task task;

	public PortalInfoCollectorThread(Task t) {
		this.task = t;
		// set this forceStop to false;
		forceStop = false;
		// initially not done.
		isDone = false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see Destroyable#doDestroy()
	 */
	public void doDestroy() throws Exception {

	}

	/**
	 * @param args
	 */
	public static void main(String[] args) {

	}

	public void run() {
		String methodName = "run";
		logger.entering(sourceClass, methodName);
		try {

			infoCollector.generateOutput();
			isDone = true;
		} catch (Exception e) {
			String mesg = Messages.getString("INFOCOLLECTOR_THREAD_EX");
			logger.logp(Level.SEVERE, sourceClass, methodName, mesg, e);
			isDone = true;

		}

		logger.exiting(sourceClass, methodName);
	}

	/**
	 * @return Returns the infoCollector.
	 */
	public PortalInfoCollector getInfoCollector() {
		return infoCollector;
	}

	/**
	 * @param p
	 *            The infoCollector to set.
	 */
	public void setInfoCollector(PortalInfoCollector p) {
		this.infoCollector = p;
	}

	/**
	 * @return Returns the isDone.
	 */
	public boolean isDone() {
		return isDone;
	}

	/**
	 * @param isDone
	 *            The isDone to set.
	 */
	public void setDone(boolean isDone) {
		this.isDone = isDone;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see Destroyable#doStop()
	 */
	public void doStop() throws Exception {
		String methodName = "doStop";
		logger.entering(sourceClass, methodName);
		forceStop = true;

		String mesg = Messages.getString("INFOCOLLECTOR_THREAD_WR");
		// just give a message and wait for 10 seconds
		logger.logp(Level.WARNING, sourceClass, methodName, mesg);
		logger.exiting(sourceClass, methodName);

		Thread.sleep(10000);
		return;

	}

	/**
	 * @return Returns the forceStop.
	 */
	public static boolean isForceStop() {
		return forceStop;
	}

	private static String sourceClass = PortalInfoCollectorThread.class
			.getName();

	private static Logger logger = AutoPDLogger.logger;
}
