package com.ibm.autopd.console.taskhelper;

import com.ibm.autopd.anttasks.FieldTask;
import com.ibm.autopd.anttasks.InputDialogTask;
import com.ibm.autopd.common.AutoPDLogger;
import com.ibm.autopd.common.AutoPDTaskInterface;

import java.util.Vector;
import java.util.logging.Logger;

import org.apache.tools.ant.Task;

/**
 * Answers an input dialog with no person: each field takes the property of its name that is
 * already set (for example from a recorded response file given to Ant with -propertyfile), else
 * its initial value, else, for a select list, its first item; and the action is ok.
 */
public class InputDialogTaskSilentHelper implements AutoPDTaskInterface {

	private static String sourceClass = InputDialogTaskSilentHelper.class.getName();
	private static Logger logger = AutoPDLogger.logger;

	public void execute(Task task) throws Exception {
		final String methodName = "execute";
		logger.entering(sourceClass, methodName);
		InputDialogTask dialog = (InputDialogTask) task;
		dialog.checkCancelCollection();
		Vector fields = dialog.getFields();
		for (int i = 0; i < fields.size(); i++) {
			FieldTask field = (FieldTask) fields.elementAt(i);
			String given = field.getName() != null ? dialog.getProject().getProperty(field.getName()) : null;
			if (given != null && !"".equals(given))
				field.setValue(given);
			else if (field.getInitialValue() == null && field.getListItems().length > 0)
				field.setValue(field.getListItems()[0]);
		}
		dialog.setDialogResult("ok");
		logger.exiting(sourceClass, methodName);
	}
}
