/*
 * Drives the dialog and list targets of dialogs.xml with AutoPDConsoleInputHandler, feeding the
 * answers as System.in, and checks which properties the dialog sets. console swaps standard input
 * and output for one run and restores them in finally. record also sets the autopd.responseFile
 * system property so that the answers are saved, then reads that file back. Silent runs set
 * slientScriptMode and read no input at all.
 */
package com.ibm.autopd.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.autopd.AntTestSupport;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Properties;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DemuxOutputStream;
import org.junit.Test;

/**
 * inputdialog in console mode, answered on standard input, and in silent mode.
 */
public class InputDialogTest extends AntTestSupport {

	/** runs the dialog in console mode with the answers as standard input */
	private void console(String answers, String... properties) throws Exception {
		configure("src/test/resources/dialogs.xml", properties);
		project.setInputHandler(new AutoPDConsoleInputHandler());
		InputStream stdin = System.in;
		PrintStream stdout = System.out;
		// One answer per line, in the order the dialog asks its questions.
		System.setIn(new ByteArrayInputStream(answers.getBytes()));
		// Prompts written to System.out reach the project's log, so tests can search log for them.
		System.setOut(new PrintStream(new DemuxOutputStream(project, false), true));
		try {
			run("dialog");
		} finally {
			System.setIn(stdin);
			System.setOut(stdout);
		}
	}

	/** runs the dialog in console mode and returns the response file it recorded */
	private Properties record(String answers) throws Exception {
		File responses = out("responses.properties");
		System.setProperty("autopd.responseFile", responses.getPath());
		try {
			console(answers);
		} finally {
			// Cleared in finally so that later tests record nothing.
			System.clearProperty("autopd.responseFile");
		}
		Properties recorded = new Properties();
		FileInputStream in = new FileInputStream(responses);
		recorded.load(in);
		in.close();
		return recorded;
	}

	@Test
	public void consoleOkSetsTheFieldsAndRecordsAResponseFileForSilentMode() throws Exception {
		// Answers are host server1, password secret, list choice 2 (fine), then button choice 1,
		// which ends with action ok.
		Properties recorded = record("server1\nsecret\n2\n1\n");
		assertEquals("server1", prop("host"));
		assertEquals("secret", prop("pw"));
		assertEquals("fine", prop("level"));
		assertEquals("ok", prop("action"));
		assertTrue(log.toString().contains("Stop the collection"));
		assertTrue(log.toString().contains("See the help (http://localhost/help)."));
		// The password is left out of the response file.
		assertNull(recorded.getProperty("pw"));
		// Replaying the recorded file as user properties in silent mode gives the same host, level
		// and action without any input.
		configure("src/test/resources/dialogs.xml", "slientScriptMode", "true");
		for (String name : recorded.stringPropertyNames())
			project.setUserProperty(name, recorded.getProperty(name));
		run("dialog");
		assertEquals("server1", prop("host"));
		assertEquals("fine", prop("level"));
		assertEquals("ok", prop("action"));
	}

	@Test
	public void silentModeTakesTheGivenValuesElseTheInitialOnesElseTheFirstItem() {
		configure("src/test/resources/dialogs.xml", "slientScriptMode", "true", "host", "given");
		run("dialog");
		assertEquals("given", prop("host"));
		// With no given value, level takes its initial value info and pw is empty.
		assertEquals("info", prop("level"));
		assertEquals("", prop("pw"));
		assertEquals("ok", prop("action"));
		run("list");
		assertEquals("quick", prop("mode"));
	}

	@Test
	public void emptyAnswersTakeTheDefaultsAndASelectListTakesItsText() throws Exception {
		// Empty lines take the defaults, and the answer All selects the list item by its text,
		// which gives finest.
		assertEquals("localhost", record("\n\nAll\n\n").getProperty("host"));
		assertEquals("localhost", prop("host"));
		assertEquals("finest", prop("level"));
		assertEquals("ok", prop("action"));
	}

	@Test
	public void skipSetsOnlyTheAction() throws Exception {
		// With skip set, the answers are consumed but only action is set, to skip.
		console("a\nb\n1\n2\n", "skip", "true");
		assertEquals("skip", prop("action"));
		assertNull(prop("host"));
	}

	@Test
	public void cancelAsksAgainWhenDeclinedAndStopsTheBuildWhenConfirmed() throws Exception {
		// Button 2 cancels and the confirmation answer 2 declines, so the dialog is asked again
		// and 1 gives ok. In the second run, 1 confirms the cancel.
		console("a\n\n\n2\n2\n1\n");
		assertEquals("ok", prop("action"));
		try {
			console("a\n\n\n2\n1\n");
			fail("a confirmed cancel stops the build");
		} catch (BuildException expected) {
		}
		// A confirmed cancel sets Cancel.action and action cancel, and leaves host unset.
		assertEquals("true", prop("Cancel.action"));
		assertEquals("cancel", prop("action"));
		assertNull(prop("host"));
	}

	@Test
	public void noCancelOffersNoCancelChoice() throws Exception {
		console("a\n\n\n2\n", "nocancel", "true");
		assertNull(prop("action"));
		assertNull(prop("host"));
		assertFalse(log.toString().contains("Cancel"));
	}

	@Test
	public void theStopAntFlagStopsTheDialogAndIsCleared() throws Exception {
		try {
			// With stopAnt preset, the dialog stops the build before it reads an answer, and the
			// flag is removed afterwards.
			console("", "stopAnt", "true");
			fail("stopAnt stops the dialog");
		} catch (BuildException expected) {
		}
		assertNull(prop("stopAnt"));
		assertNull(prop("action"));
	}
}
