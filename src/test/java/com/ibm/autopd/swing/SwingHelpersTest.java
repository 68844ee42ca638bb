/*
 * Runs dialogs.xml targets with useGuiConsole set and operates the Swing windows they show.
 * showing waits up to ten seconds for a visible window of a type. components collects every nested
 * component depth first in container order, and find takes the index-th component of an exact
 * class from that list. The test thread reads and changes components on the event dispatch thread,
 * while Ant runs on its own thread.
 */
package com.ibm.autopd.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.ibm.autopd.AntTestSupport;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * inputdialog and count in the Swing console (useGuiConsole=true); needs a display.
 */
public class SwingHelpersTest extends AntTestSupport {

	private static Window showing(Class type) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window window : Window.getWindows()) {
				if (type.isInstance(window) && window.isShowing())
					return window;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no " + type.getSimpleName() + " is shown");
	}

	private static List<Component> components(Container container, List<Component> all) {
		for (Component c : container.getComponents()) {
			all.add(c);
			if (c instanceof Container)
				components((Container) c, all);
		}
		return all;
	}

	private static <T> T find(Window window, Class<T> type, int index) {
		List<Component> all = components(window, new ArrayList<Component>());
		// Exact class comparison, so a JPasswordField, which extends JTextField, is not counted
		// among the text fields.
		all.removeIf(c -> c.getClass() != type);
		return type.cast(all.get(index));
	}

	@Test
	public void theDialogsOkButtonSetsTheFieldsEntered() throws Exception {
		configure("src/test/resources/dialogs.xml", "useGuiConsole", "true", "skip", "true");
		final Throwable[] failure = new Throwable[1];
		// Ant runs on its own thread because the dialog blocks until a button is pressed; anything
		// it throws is kept in failure for the test thread to check.
		Thread ant = new Thread(() -> {
			try {
				run("dialog");
			} catch (Throwable t) {
				failure[0] = t;
			}
		});
		ant.start();
		final JDialog dialog = (JDialog) showing(JDialog.class);
		// Swing components are read and changed on the event dispatch thread.
		SwingUtilities.invokeAndWait(() -> {
			assertEquals(new Point(30, 40), dialog.getLocation());
			assertEquals("Stop the collection", find(dialog, JLabel.class, 0).getText());
			assertNotEquals(0, find(dialog, JPasswordField.class, 0).getEchoChar());
			// With skip set, the second button is Skip.
			assertEquals("Skip", find(dialog, JButton.class, 1).getText());
			find(dialog, JTextField.class, 0).setText("server9");
			find(dialog, JPasswordField.class, 0).setText("pw");
			// Index 2 of the level list gives finest.
			find(dialog, JComboBox.class, 0).setSelectedIndex(2);
			// The first button is OK; clicking it closes the dialog and releases the Ant thread.
			find(dialog, JButton.class, 0).doClick();
		});
		ant.join(10000);
		assertNull(failure[0]);
		assertEquals("server9", prop("host"));
		assertEquals("pw", prop("pw"));
		assertEquals("finest", prop("level"));
		assertEquals("ok", prop("action"));
	}

	@Test
	public void countShowsTheStepInAWindow() throws Exception {
		configure("src/test/resources/dialogs.xml", "useGuiConsole", "true");
		// count returns without waiting for the window, so the frame is looked up after run.
		run("count");
		JFrame frame = (JFrame) showing(JFrame.class);
		assertEquals("Collection step 1", find(frame, JLabel.class, 0).getText());
		assertEquals("Collection step 1", frame.getTitle());
	}
}
