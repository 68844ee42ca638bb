/*
 * Shows an input dialog task as a modal Swing dialog and reports which button ended it. execute
 * builds and shows the dialog on the event thread through invokeAndWait; show lays out one row per
 * field plus the buttons. Each button's listener calls close, which stores the chosen action in
 * the shared field and disposes the dialog. execute then hands that action to setDialogResult. The
 * OK button also copies the edited values back into the task's fields first.
 */
package com.ibm.autopd.swing.taskhelper;

import com.ibm.autopd.anttasks.FieldTask;
import com.ibm.autopd.anttasks.InputDialogTask;
import com.ibm.autopd.common.AutoPDLogger;
import com.ibm.autopd.common.AutoPDTaskInterface;
import com.ibm.autopd.utils.HyperLinkTextUtils;
import com.ibm.autopd.utils.LanguageSupport;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.apache.tools.ant.Task;

/**
 * Shows an input dialog as a modal Swing dialog: the prompt, a row for each field (a password
 * masked as doMask says, a select list as a combo box, editable for an editableselectlist) and
 * the OK, Skip (doSkip) and Cancel (unless noCancel) buttons, at xlocation/ylocation.
 */
public class InputDialogTaskSwingHelper implements AutoPDTaskInterface {

	private static String sourceClass = InputDialogTaskSwingHelper.class.getName();
	private static Logger logger = AutoPDLogger.logger;

	/** the action chosen, set by the buttons */
	private String action;

	public void execute(Task task) throws Exception {
		final String methodName = "execute";
		logger.entering(sourceClass, methodName);
		final InputDialogTask dialogTask = (InputDialogTask) task;
		dialogTask.checkCancelCollection();
		// The modal setVisible inside show blocks until a button disposes the dialog, so
		// invokeAndWait returns only after action has been set.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				show(dialogTask);
			}
		});
		dialogTask.setDialogResult(action);
		logger.exiting(sourceClass, methodName);
	}

	void show(final InputDialogTask dialogTask) {
		final Vector fields = dialogTask.getFields();
		// Indexed like fields, so the OK listener can pair each input with its FieldTask; label
		// rows also occupy their slot.
		final JComponent[] inputs = new JComponent[fields.size()];
		final JDialog dialog = new JDialog((Frame) null, true);
		// The title bar close button is ignored, so the dialog ends only through one of its
		// buttons.
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		FieldTask prompt = dialogTask.getPrompt();
		dialog.setTitle(dialogTask.getTranslatedFieldTaskStr(prompt.getLabel(), prompt.getBundle()));
		JPanel panel = new JPanel(new GridLayout(0, 2, 5, 5));
		for (int i = 0; i < fields.size(); i++) {
			FieldTask field = dialogTask.getTranslatedAccessibleAttributes((FieldTask) fields.elementAt(i));
			String label = dialogTask.getTranslatedFieldTaskStr(field.getLabel(), field.getBundle());
			String type = field.getType();
			if ("label".equalsIgnoreCase(type)) {
				// Links in the label become plain text followed by their address in parentheses,
				// and an empty JLabel fills the grid's second column.
				inputs[i] = new JLabel(HyperLinkTextUtils.generateLabel(HyperLinkTextUtils.getHyperLinkTextTokens(label)));
				panel.add(inputs[i]);
				panel.add(new JLabel());
				continue;
			}
			if ("password".equalsIgnoreCase(type)) {
				JPasswordField password = new JPasswordField(field.getValue(), 20);
				if (!dialogTask.isDoMask())
					password.setEchoChar((char) 0);
				inputs[i] = password;
			} else if ("selectlist".equalsIgnoreCase(type) || "editableselectlist".equalsIgnoreCase(type)) {
				JComboBox list = new JComboBox(dialogTask.getTranslatedFieldTaskStrs(field.getListDetailsItems(), field.getBundle()));
				list.setEditable("editableselectlist".equalsIgnoreCase(type));
				// The stored value is matched against the raw list items, while the combo box
				// shows their translations in the same order. For example, items {"a","b"} with
				// value "b" selects index 1; a value not in the list gives -1 and leaves the
				// combo's default.
				int selected = Arrays.asList(field.getListItems()).indexOf(field.getValue());
				if (selected >= 0)
					list.setSelectedIndex(selected);
				inputs[i] = list;
			} else {
				inputs[i] = new JTextField(field.getValue(), 20);
			}
			inputs[i].getAccessibleContext().setAccessibleName(field.getAccessibilityName());
			inputs[i].getAccessibleContext().setAccessibleDescription(field.getAccessibilityDesc());
			panel.add(new JLabel(label));
			panel.add(inputs[i]);
		}

		JPanel buttons = new JPanel();
		buttons.add(button("AutoPD_Core_OK", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				for (int i = 0; i < fields.size(); i++) {
					FieldTask field = (FieldTask) fields.elementAt(i);
					// JPasswordField is a JTextComponent, so passwords are read here too; label
					// rows are neither type and keep their value.
					if (inputs[i] instanceof JTextComponent) {
						field.setValue(((JTextComponent) inputs[i]).getText());
					} else if (inputs[i] instanceof JComboBox) {
						JComboBox list = (JComboBox) inputs[i];
						int selected = list.getSelectedIndex();
						// A chosen entry maps back to its raw list item, not the translated text;
						// text typed into an editable list gives index -1, so the typed text is
						// stored.
						field.setValue(selected >= 0 ? field.getListItems()[selected] : String.valueOf(list.getSelectedItem()));
					}
				}
				close(dialog, "ok");
			}
		}));
		if ("true".equalsIgnoreCase(dialogTask.getDoSkip())) {
			buttons.add(button("AutoPD_Core_Skip", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					close(dialog, "skip");
				}
			}));
		}
		if (!"true".equalsIgnoreCase(dialogTask.getNoCancel())) {
			buttons.add(button("AutoPD_Core_Cancel", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Choosing No leaves the dialog open and action unchanged.
					if (JOptionPane.showConfirmDialog(dialog, LanguageSupport.getTranslatedStr("Console_Are_you_sure", "autopdcore"),
							dialog.getTitle(), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
						close(dialog, "cancel");
				}
			}));
		}
		dialog.getContentPane().add(new JLabel(dialog.getTitle()), BorderLayout.NORTH);
		dialog.getContentPane().add(panel, BorderLayout.CENTER);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		// The dialog is packed before positioning so that centring uses its real size; a fixed
		// location needs both coordinates.
		dialog.pack();
		if (dialogTask.getXlocationStr() != null && dialogTask.getYlocationStr() != null)
			dialog.setLocation(dialogTask.getXlocation(), dialogTask.getYlocation());
		else
			dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);
	}

	private static JButton button(String key, ActionListener listener) {
		JButton button = new JButton(LanguageSupport.getTranslatedStr(key, "autopdcore"));
		button.addActionListener(listener);
		return button;
	}

	private void close(JDialog dialog, String chosen) {
		// Set before dispose so the value is in place when the blocked setVisible returns.
		action = chosen;
		dialog.dispose();
	}
}
