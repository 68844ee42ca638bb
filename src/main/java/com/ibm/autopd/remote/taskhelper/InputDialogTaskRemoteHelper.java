package com.ibm.autopd.remote.taskhelper;

import com.ibm.autopd.anttasks.FieldTask;
import com.ibm.autopd.anttasks.InputDialogTask;
import com.ibm.autopd.common.AutoPDLogger;
import com.ibm.autopd.common.AutoPDTaskInterface;
import com.ibm.autopd.common.DialogInputObject;
import com.ibm.autopd.common.InputData;
import com.ibm.autopd.remote.AutoPDCollection;

import java.util.Vector;
import java.util.logging.Logger;

import org.apache.tools.ant.Task;

/**
 * Hands an input dialog to the user interface of the collection <code>instanceid</code> as a
 * DialogInputObject, its labels translated, and sets what it answers: the values of the fields and
 * the action (ok, skip or cancel) as its return value.
 */
public class InputDialogTaskRemoteHelper implements AutoPDTaskInterface {

	private static String sourceClass = InputDialogTaskRemoteHelper.class.getName();
	private static Logger logger = AutoPDLogger.logger;

	public void execute(Task task) throws Exception {
		final String methodName = "execute";
		logger.entering(sourceClass, methodName);
		InputDialogTask dialog = (InputDialogTask) task;
		dialog.checkCancelCollection();
		FieldTask prompt = dialog.getPrompt();
		prompt.setLabel(dialog.getTranslatedFieldTaskStr(prompt.getLabel(), prompt.getBundle()));
		Vector fields = dialog.getFields();
		for (int i = 0; i < fields.size(); i++) {
			FieldTask field = dialog.getTranslatedAccessibleAttributes((FieldTask) fields.elementAt(i));
			field.setLabel(dialog.getTranslatedFieldTaskStr(field.getLabel(), field.getBundle()));
		}
		AutoPDCollection collection = AutoPDCollection.getAutoPDCollection(dialog.getProject().getProperty("instanceid"), false);
		DialogInputObject answer = (DialogInputObject) collection.submitInput(new DialogInputObject(InputData.DIALOG_INPUT,
				prompt, fields));
		dialog.setDialogResult(answer.getReturnValue());
		logger.exiting(sourceClass, methodName);
	}
}
