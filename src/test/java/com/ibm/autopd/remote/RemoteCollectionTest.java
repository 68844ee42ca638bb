/*
 * Runs collection scripts through AutoPDCollection in this JVM and plays the part of the user
 * interface. collect polls getRequest, gathers the messages and answers each pending question
 * until is.running turns false. An Ant input question is answered with its first choice. A dialog
 * gets server1 in its first field and the given return value, or, when the answer is stop, a call
 * to stopAntProcess instead. messages and question persist across all collect calls within one
 * test.
 */
package com.ibm.autopd.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.autopd.AntTestSupport;
import com.ibm.autopd.anttasks.FieldTask;
import com.ibm.autopd.common.AntInputObject;
import com.ibm.autopd.common.DialogInputObject;
import com.ibm.autopd.common.InputData;
import com.ibm.autopd.remote.message.RequestMessage;

import java.util.Arrays;
import java.util.Properties;

import org.apache.tools.ant.BuildException;
import org.junit.Test;

/**
 * AutoPDCollection run as a user interface in the same JVM runs it: examples/remote.xml asks an
 * &lt;input&gt; and an inputdialog, which this test answers.
 */
public class RemoteCollectionTest extends AntTestSupport {

	/**
	 * Grows across every collect call of a test, so later checks also see the text of earlier
	 * runs.
	 */
	private StringBuffer messages = new StringBuffer();

	/**
	 * The last Ant input prompt followed by its choices, for example the prompt then [All traces,
	 * No traces].
	 */
	private String question;

	/** runs the script, answers the dialog with the answer ("stop" stops the collection) and returns the final state */
	private Properties collect(String script, String answer, String... properties) throws Exception {
		Properties given = new Properties();
		given.setProperty("pmrfilename", out("pmr.zip").getPath());
		given.setProperty("currentBundle", "examplestrings");
		for (int i = 0; i < properties.length; i += 2)
			given.setProperty(properties[i], properties[i + 1]);
		AutoPDCollection collection = AutoPDCollection.getAutoPDCollection(tmp.getRoot().getPath(), true);
		collection.invokeAntProject(script, given);
		// At most 300 polls, 100 ms apart, about 30 seconds, before failing with the messages
		// gathered so far.
		for (int polls = 0; polls < 300; polls++) {
			RequestMessage request = collection.getRequest();
			messages.append(request.getMessages());
			// is.running false ends the polling, and the request's properties are the final state.
			if ("false".equals(request.getProperties().getProperty("is.running")))
				return request.getProperties();
			// A question may come with the request or have to be fetched with getInput.
			InputData input = request.getInputData() != null ? request.getInputData() : collection.getInput();
			if (input instanceof AntInputObject) {
				AntInputObject ant = (AntInputObject) input;
				question = ant.getPrompt() + " " + Arrays.asList(ant.getChoices());
				// The first choice, which produces traces=Collect_all in the script's messages.
				ant.setRetValue(ant.getChoices()[0]);
				collection.inputProcessed(ant);
			} else if (input instanceof DialogInputObject && "stop".equals(answer)) {
				// The dialog is left unanswered while the collection is stopped.
				collection.stopAntProcess();
			} else if (input instanceof DialogInputObject) {
				DialogInputObject dialog = (DialogInputObject) input;
				((FieldTask) dialog.getValues().get(0)).setValue("server1");
				dialog.setReturnValue(answer);
				collection.inputProcessed(dialog);
			}
			Thread.sleep(100);
		}
		throw new AssertionError("the collection did not end: " + messages);
	}

	@Test
	public void theCallerAnswersTheQuestionsAndTheCollectionCompletes() throws Exception {
		Properties state = collect("examples/remote.xml", "ok");
		assertEquals("true", state.getProperty("is.complete"));
		assertEquals("false", state.getProperty("is.cancel"));
		// Compared canonically, since the results path is reported in canonical form.
		assertEquals(out("pmr.zip").getCanonicalPath(), state.getProperty("collection.results.path"));
		assertEquals("Collect the traces of the server? [All traces, No traces]", question);
		assertTrue(messages.toString().contains("traces=Collect_all host=server1 port=9080 action=ok"));
		assertTrue(messages.toString().contains("Collecting into"));
		// Verbose messages do not reach the request messages.
		assertFalse(messages.toString().contains("A verbose message"));
	}

	@Test
	public void aCancelledDialogEndsTheCollectionCanceled() throws Exception {
		Properties state = collect("examples/remote.xml", "cancel");
		assertEquals("true", state.getProperty("is.cancel"));
		assertEquals("false", state.getProperty("is.complete"));
	}

	@Test
	public void stopAntProcessStopsTheCollectionWhileAQuestionWaits() throws Exception {
		Properties state = collect("examples/remote.xml", "stop");
		assertEquals("true", state.getProperty("is.cancel"));
		assertTrue(messages.toString().contains("Aborted by User"));
	}

	@Test
	public void theRecoveryTargetRunsWhenTheScriptAsksForIt() throws Exception {
		Properties state = collect("examples/remote.xml", "ok", "recover", "true");
		assertTrue(messages.toString().contains("Recovery for this collection started."));
		assertTrue(messages.toString().contains("Recovering the collection of"));
		// Recovery writes to recovery_pmr.zip beside pmr.zip.
		assertEquals(out("recovery_pmr.zip").getCanonicalPath(), state.getProperty("collection.results.path"));
	}

	@Test
	public void theCancelTaskAfterATargetStopsTheBuildOnStopAnt() throws Exception {
		Properties state = collect("src/test/resources/remote-stop.xml", "ok");
		assertEquals("true", state.getProperty("is.cancel"));
		// The cancel task after the first target stops the build, so the text logged after that
		// target never appears.
		assertFalse(messages.toString().contains("after the first target"));
		// messages still holds the first run's text here, so only the recovery start is checked.
		state = collect("src/test/resources/remote-stop.xml", "ok", "recover", "true");
		assertEquals("false", state.getProperty("is.complete"));
		assertTrue(messages.toString().contains("Recovery for this collection started."));
	}

	@Test
	public void aCollectionNotInvokedYetIsNotRunning() {
		// A collection that was never invoked reports is.running false at once.
		Properties state = AutoPDCollection.getAutoPDCollection("new", true).getRequest().getProperties();
		assertEquals("false", state.getProperty("is.running"));
	}

	@Test
	public void submitInputAfterStopAntProcessFails() throws Exception {
		AutoPDCollection collection = AutoPDCollection.getAutoPDCollection("stopped", true);
		// Once stopped, any later submitInput fails with a BuildException.
		collection.stopAntProcess();
		try {
			collection.submitInput(new InputData(InputData.ANT_INPUT));
			fail("a stopped collection takes no input");
		} catch (BuildException expected) {
		}
	}

	@Test
	public void aWebInputDialogGoesThroughTheCollection() throws Exception {
		AutoPDCollection collection = AutoPDCollection.getAutoPDCollection("web", true);
		// useAutoPDWeb and instanceid web send the dialog to the collection named web, where
		// getInput picks it up.
		configure("src/test/resources/dialogs.xml", "useAutoPDWeb", "true", "instanceid", "web");
		// Ant runs on its own thread because the dialog blocks until inputProcessed answers it.
		Thread ant = new Thread(() -> run("dialog"));
		ant.start();
		InputData input = null;
		// Up to 100 polls, 100 ms apart, until the dialog is posted.
		for (int polls = 0; input == null && polls < 100; polls++) {
			Thread.sleep(100);
			input = collection.getInput();
		}
		DialogInputObject dialog = (DialogInputObject) input;
		assertEquals("Stop the collection", dialog.getFieldTask().getLabel());
		((FieldTask) dialog.getValues().get(0)).setValue("webhost");
		dialog.setReturnValue("ok");
		collection.inputProcessed(dialog);
		// Waits at most 10 seconds for the build, then reads what the dialog set.
		ant.join(10000);
		assertEquals("webhost", prop("host"));
		assertEquals("ok", prop("action"));
	}
}
