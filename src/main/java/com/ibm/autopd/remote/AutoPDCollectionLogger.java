package com.ibm.autopd.remote;

import com.ibm.autopd.internal.nls.Messages;

import java.io.PrintStream;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.DefaultLogger;

/**
 * Hands the messages of a collection's build to the collection, which passes them to its user
 * interface, and sets the outcome of the collection when the build finishes.
 */
public class AutoPDCollectionLogger extends DefaultLogger {

	private AutoPDCollection collection;

	public AutoPDCollectionLogger(AutoPDCollection collection) {
		this.collection = collection;
	}

	protected void printMessage(String message, PrintStream stream, int priority) {
		collection.getMessages().append(message).append(lSep);
	}

	/**
	 * The collection succeeded when the build did; it is canceled when the build was stopped by
	 * the user (a cancelled input dialog, stopAntProcess or the stopAnt flag).
	 */
	public void buildFinished(BuildEvent event) {
		super.buildFinished(event);
		Throwable error = event.getException();
		collection.setCollectionSucceeded(error == null);
		if (error != null) {
			String message = String.valueOf(error.getMessage());
			collection.setCanceled("true".equals(event.getProject().getProperty("Cancel.action"))
					|| message.indexOf("Aborted by User") >= 0 || message.indexOf("ABORT_BY_USER") >= 0
					|| message.indexOf(Messages.getString("ABORT_BY_USER")) >= 0);
		}
	}
}
