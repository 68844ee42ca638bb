/*
 * Runs each target of plain.xml in a fresh Ant project and checks the properties and files the
 * AutoPD tasks leave behind. setUp configures the project again before every test, so each test
 * starts with a new Project whose ${out} is that test's own temporary folder. read and load look
 * at files the build wrote, and assertFails expects a target to end in a BuildException. Some
 * tests run a target twice: once for the normal result, then after changing its input, such as
 * writing the input file or setting a system property.
 */
package com.ibm.autopd.anttasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.autopd.AntTestSupport;

import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DemuxOutputStream;
import org.junit.Before;
import org.junit.Test;

/**
 * The plain AutoPD tasks, run from a build file in Ant.
 */
public class PlainTasksTest extends AntTestSupport {

	@Before
	public void setUp() {
		configure("src/test/resources/plain.xml");
	}

	private String read(String name) throws Exception {
		// Decodes as UTF-8 and takes the name relative to this test's temporary folder.
		return new String(Files.readAllBytes(out(name).toPath()), StandardCharsets.UTF_8);
	}

	private Properties load(File file) throws Exception {
		Properties props = new Properties();
		FileInputStream in = new FileInputStream(file);
		props.load(in);
		in.close();
		return props;
	}

	/**
	 * Passes only when the target throws BuildException; a run that completes fails the test with
	 * the target's name.
	 */
	private void assertFails(String target) {
		try {
			run(target);
			fail(target + " should fail the build");
		} catch (BuildException expected) {
		}
	}

	@Test
	public void regexmatchSetsThePropertyOnlyOnAMatch() {
		run("regexmatch");
		assertEquals("true", prop("pmr"));
		// With no match the property stays unset, not set to false.
		assertNull(prop("nopmr"));
		assertFails("regexmatch-nostring");
	}

	@Test
	public void regexextractvalueReturnsTheChosenMatches() {
		run("regexextractvalue");
		assertEquals("EAST", prop("first"));
		assertEquals("NORTH", prop("last"));
		assertEquals("1|2|3", prop("all"));
		assertEquals("WEST", prop("across"));
		// A property whose expression finds nothing stays unset.
		assertNull(prop("none"));
	}

	@Test
	public void trimfilepathRemovesALeadingPrefixAndAnEndingSuffix() {
		run("trimfilepath");
		assertEquals("a/logs", prop("trimmed"));
		assertEquals("x/opt/a.log", prop("untrimmed"));
		assertFails("trimfilepath-nokey");
	}

	@Test
	public void normalizefilepathCanonicalizesExistingFilesOnly() throws Exception {
		run("normalizefilepath");
		// An existing path comes back canonical, so it is compared with Java's canonical form of
		// the same file, not with a literal string.
		assertEquals(new File("examples/data/dump.txt").getCanonicalPath(), prop("existing"));
		// A missing path is returned as given, with its .. segment still in place.
		assertEquals("no/../such.file", prop("missing"));
	}

	@Test
	public void propertyreadersReadAValueOfAPropertiesFile() {
		run("readers");
		assertEquals("server1", prop("server.name"));
		assertEquals("9080", prop("server.port"));
	}

	@Test
	public void saveresourcebundlepropertyTranslatesAndFillsTheKey() {
		run("saveresourcebundleproperty");
		assertEquals("Stop the collection", prop("stop"));
		assertEquals("The log file a.log could not be opened for merging.", prop("merge"));
		assertFails("saveresourcebundleproperty-nokey");
	}

	@Test
	public void persistpropertySavesTheValueInTheCurrentStateFile() throws Exception {
		run("persistproperty");
		// The value lands in properties/autopdcurrentstate.properties under the output folder;
		// isOpen then checks that the task closed that file after writing.
		assertEquals("12345", load(out("properties/autopdcurrentstate.properties")).getProperty("pmr"));
		assertFalse(isOpen(out("properties/autopdcurrentstate.properties")));
	}

	@Test
	public void propertychangerWritesTheUpdatedValues() throws Exception {
		run("propertychanger");
		Properties props = load(out("server.properties"));
		assertEquals("9443", props.getProperty("ServerPort"));
		assertEquals("*=info", props.getProperty("TraceSpecification"));
		assertEquals("server1", props.getProperty("ServerName"));
	}

	@Test
	public void levelreportWritesThePlatformTableAfterTheFirstTable() throws Exception {
		run("levelreport");
		String report = read("level.html");
		// The platform table, found by the JVM version, must come after the closing tag of the
		// first table; if the version were absent, indexOf gives -1 and the assertion fails.
		assertTrue(report.indexOf("\n</TABLE>") < report.indexOf(System.getProperty("java.version")));
	}

	@Test
	public void retrieveinventoryUsesESAWhenInstalledElseTheLevelReport() throws Exception {
		run("retrieveinventory");
		// First run without esa.home, so the inventory is the HTML level report.
		assertTrue(read("inventory").contains("</TABLE>"));
		// With esa.home set to the temporary folder, the second run takes the ESA path and writes
		// software elements. The finally block clears it so that later tests take the level-report
		// path again.
		System.setProperty("esa.home", tmp.getRoot().getPath());
		try {
			run("retrieveinventory");
		} finally {
			System.clearProperty("esa.home");
		}
		assertTrue(read("inventory").contains("<software name=\"os.name\""));
	}

	@Test
	public void checkfileavailabilityChecksAndDeletesFiles() {
		run("checkfileavailability");
		assertEquals("true", prop("writable"));
		assertEquals("true", prop("kept"));
		assertEquals("true", prop("deleted"));
		assertFalse(out("logs/a.log").exists());
	}

	@Test
	public void convertebcdictoasciiDecodesCp037() throws Exception {
		// Before the input file exists, the target must fail; the input is then written as Cp037
		// bytes.
		assertFails("convertebcdictoascii");
		Files.write(out("ebcdic").toPath(), "REGION=EAST\nsize 10\n".getBytes("Cp037"));
		run("convertebcdictoascii");
		// Each decoded line ends with the platform line separator, the last one included.
		assertEquals("REGION=EAST" + System.lineSeparator() + "size 10" + System.lineSeparator(), read("ascii"));
	}

	@Test
	public void countIncrementsFromZeroOrTakesTheGivenCount() {
		run("count");
		// The first count with no start gives 0 and the next gives 1; step.count takes the given
		// count of 7.
		assertEquals("0", prop("first"));
		assertEquals("1", prop("second"));
		assertEquals("7", prop("step.count"));
	}

	@Test
	public void mergeautopdlogAppendsTheSourceLog() throws Exception {
		run("mergeautopdlog");
		// The destination keeps its first line, ends it with the platform separator, then holds
		// the source log unchanged, ending in \n.
		assertEquals("first" + System.lineSeparator() + "collector: 3 files collected\n", read("dest.log"));
		assertFalse(isOpen(out("dest.log")));
	}

	@Test
	public void ltaversionMapsTheProductVersion() {
		run("ltaversion");
		assertEquals("6.x", prop("was"));
		assertEquals("2.1", prop("other"));
	}

	@Test
	public void rasutilsCollectsThePaths() {
		PrintStream stdout = System.out;
		// The task prints to System.out, so standard output goes through DemuxOutputStream into
		// the project's output, which the logger copies into log; it is restored in finally.
		System.setOut(new PrintStream(new DemuxOutputStream(project, false)));
		try {
			run("rasutils");
		} finally {
			System.setOut(stdout);
		}
		assertTrue(log.toString().contains("notes.txt"));
		assertTrue(log.toString().contains("dump.txt"));
	}

	@Test
	public void assembleanalysisreportInlinesLinksAndCopiesTheFragments() throws Exception {
		run("assembleanalysisreport");
		String report = read("report/report.html");
		assertTrue(report.contains("<H2>Stop the collection</H2>"));
		// The inlined fragment is followed by a <BR> just before </BODY>.
		assertTrue(report.contains("<P>The server settings were collected.</P>\n<BR>\n</BODY>"));
		// A fragment included by link is referenced by its file name and copied beside the report,
		// together with the listed notes.txt.
		assertTrue(report.contains("<A href=\"fragment_20260101120000001_link.html\">Collected files</a>"));
		assertTrue(out("report/fragment_20260101120000001_link.html").exists());
		assertTrue(out("report/notes.txt").exists());
	}
}
