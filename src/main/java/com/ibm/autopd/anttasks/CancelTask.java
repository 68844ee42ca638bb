package com.ibm.autopd.anttasks;

import com.ibm.autopd.internal.nls.Messages;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Added after every target of a remote collection: stops the build when the user has set the
 * property <code>stopAnt</code> to true.
 */
public class CancelTask extends Task {

	public void execute() throws BuildException {
		if ("true".equalsIgnoreCase(getProject().getProperty("stopAnt")))
			throw new BuildException(Messages.getString("ABORT_BY_USER"));
	}
}
