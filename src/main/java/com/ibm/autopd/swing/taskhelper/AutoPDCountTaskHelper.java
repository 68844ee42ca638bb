package com.ibm.autopd.swing.taskhelper;

import com.ibm.autopd.anttasks.CountTask;
import com.ibm.autopd.common.AutoPDTaskInterface;
import com.ibm.autopd.utils.LanguageSupport;

import java.text.MessageFormat;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.apache.tools.ant.Task;

/**
 * Shows the step of the collection that a <code>&lt;count/&gt;</code> has reached in a small
 * Swing window, the same window for every count of the run.
 */
public class AutoPDCountTaskHelper implements AutoPDTaskInterface {

	private static JFrame frame;

	private static JLabel step;

	public void execute(Task task) throws Exception {
		final String text = MessageFormat.format(LanguageSupport.getTranslatedStr("Collection_step"),
				new Object[] { String.valueOf(((CountTask) task).getCount()) });
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				if (frame == null) {
					frame = new JFrame();
					step = new JLabel("", JLabel.CENTER);
					frame.getContentPane().add(step);
					frame.setSize(300, 80);
					frame.setLocationRelativeTo(null);
				}
				step.setText(text);
				frame.setTitle(text);
				frame.setVisible(true);
			}
		});
	}
}
