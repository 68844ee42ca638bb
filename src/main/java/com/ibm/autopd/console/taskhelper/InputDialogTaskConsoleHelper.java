package com.ibm.autopd.console.taskhelper;

import com.ibm.autopd.anttasks.FieldTask;
import com.ibm.autopd.anttasks.InputDialogTask;
import com.ibm.autopd.common.AutoPDLogger;
import com.ibm.autopd.common.AutoPDTaskInterface;
import com.ibm.autopd.console.AutoPDConsole;
import com.ibm.autopd.console.AutoPDConsoleInputHandler;

import java.util.Vector;
import java.util.logging.Logger;

import org.apache.tools.ant.Task;

/**
 * Shows an input dialog on the console: prints the prompt and the fields, reads the value of
 * each field from standard input (an empty answer keeps the initial value; a masked password is
 * read without echo where a console is attached), then the action.
 * Ant must run with <code>-inputhandler com.ibm.autopd.console.AutoPDConsoleInputHandler</code>.
 */
public class InputDialogTaskConsoleHelper implements AutoPDTaskInterface {

	private static String sourceClass = InputDialogTaskConsoleHelper.class.getName();
	private static Logger logger = AutoPDLogger.logger;

	public void execute(Task task) throws Exception {
		final String methodName = "execute";
		logger.entering(sourceClass, methodName);
		InputDialogTask dialog = (InputDialogTask) task;
		dialog.checkCancelCollection();
		AutoPDConsoleInputHandler inputHandler = (AutoPDConsoleInputHandler) dialog.getProject().getInputHandler();
		AutoPDConsole console = inputHandler.getAutoPDConsole();

		String prompt = dialog.getPromptCommentString();
		System.out.print(uncomment(prompt));
		console.writeComments(prompt);

		Vector fields = dialog.getFields();
		for (int i = 0; i < fields.size(); i++) {
			FieldTask field = (FieldTask) fields.elementAt(i);
			String comments = dialog.getFieldsAsComments(field);
			console.writeComments(comments);
			if ("selectlist".equalsIgnoreCase(field.getType()) || "editableselectlist".equalsIgnoreCase(field.getType())) {
				String item = dialog.readSelectList(field, inputHandler);
				if (item != null)
					field.setValue(item);
				console.writeValue(field.getName(), field.getValue());
			} else {
				System.out.print(uncomment(comments));
				if (!"label".equalsIgnoreCase(field.getType())) {
					boolean password = "password".equalsIgnoreCase(field.getType());
					String value;
					if (password && dialog.isDoMask() && System.console() != null) {
						char[] typed = System.console().readPassword();
						value = typed != null ? new String(typed) : null;
					} else
						value = inputHandler.readLine(null);
					if (value != null && !"".equals(value))
						field.setValue(value);
					// a password is not recorded in the response file
					if (!password && field.getName() != null)
						console.writeValue(field.getName(), field.getValue());
				}
			}
		}
		dialog.handleChoices(fields);
		logger.exiting(sourceClass, methodName);
	}

	/**
	 * @return the comment lines without their '#'
	 */
	private static String uncomment(String comments) {
		return comments.replaceAll("(?m)^# ?", "");
	}
}
