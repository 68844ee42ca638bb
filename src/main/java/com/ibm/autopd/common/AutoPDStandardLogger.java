package com.ibm.autopd.common;

import java.util.logging.Level;

import org.apache.tools.ant.Project;

/**
 * Logs the messages of a collection to its Ant project, whose listeners hand them on, and to
 * the AutoPD trace.
 */
public class AutoPDStandardLogger {

	private Project project;

	private AutoPDStandardLogger(Project project) {
		this.project = project;
	}

	/**
	 * @param project - the project of the collection, or null to log to the trace only
	 * @return a logger of the project
	 */
	public static AutoPDStandardLogger getLogger(Project project) {
		return new AutoPDStandardLogger(project);
	}

	/**
	 * Called when the collection of a project starts anew. A logger keeps nothing but its
	 * project, so there is nothing left over to clean up.
	 */
	public static void cleanupLog(Project project) {
	}

	/**
	 * @param msg - the message
	 * @param antPriority - its Ant priority (Project.MSG_ERR .. Project.MSG_DEBUG)
	 */
	public void echoLog(String msg, int antPriority) {
		if (project != null)
			project.log(msg, antPriority);
		else
			AutoPDLogger.logger.log(getLevel(antPriority), msg);
	}

	/**
	 * @param msg - the message
	 * @param t - the cause, may be null
	 * @param id - number of the message
	 * @param antPriority - its Ant priority
	 * @param source - the object that logs
	 */
	public void log(String msg, Throwable t, int id, int antPriority, Object source) {
		String text = id + ": " + msg; //$NON-NLS-1$
		AutoPDLogger.logger.logp(getLevel(antPriority), source.getClass().getName(), "log", text, t); //$NON-NLS-1$
		if (project != null)
			project.log(text, t, antPriority);
	}

	private static Level getLevel(int antPriority) {
		switch (antPriority) {
		case Project.MSG_ERR:
			return Level.SEVERE;
		case Project.MSG_WARN:
			return Level.WARNING;
		case Project.MSG_INFO:
			return Level.INFO;
		default:
			return Level.FINE;
		}
	}
}
