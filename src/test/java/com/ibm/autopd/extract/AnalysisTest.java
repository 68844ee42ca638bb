/*
 * Runs the analysis targets of analysis.xml and PortalInfoCollector.main against the example logs
 * and patterns, then searches the HTML they write. analyze points analysis.fragment.directory at a
 * new folder on each call and reads the fragment_ file found there, so calls within one test do
 * not see each other's output. datedLogs sets the two logs' modification times so that the latest
 * and time-window filters can tell them apart.
 */
package com.ibm.autopd.extract;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.autopd.AntTestSupport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;

import org.junit.Test;

/**
 * The log analysis: analyzefiles, portalinfocollector, their report and PortalInfoCollector.main.
 */
public class AnalysisTest extends AntTestSupport {

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/** runs analyzefiles with the properties and returns the fragment it wrote */
	private String analyze(String... properties) throws Exception {
		File fragments = tmp.newFolder();
		// Appends the fragment folder to the caller's name/value pairs, so configure still
		// receives pairs.
		String[] all = new String[properties.length + 2];
		System.arraycopy(properties, 0, all, 0, properties.length);
		all[properties.length] = "analysis.fragment.directory";
		all[properties.length + 1] = fragments.getPath();
		configure("src/test/resources/analysis.xml", all);
		run("analyzefiles");
		// Takes the first file whose name starts with fragment_; the errorcatalog page written
		// beside it is not picked.
		return read(fragments.listFiles((dir, name) -> name.startsWith("fragment_"))[0]);
	}

	/** copies the example logs, server1.log modified in 2020 and server2.log in 2021 */
	private String datedLogs() throws Exception {
		File logs = tmp.newFolder("logs");
		// Times are written with the extractor's own TIME_PATTERN, the same form the start and end
		// properties use.
		SimpleDateFormat format = new SimpleDateFormat(GeneralLogInfoExtractor.TIME_PATTERN);
		for (int i = 1; i <= 2; i++) {
			File log = new File(logs, "server" + i + ".log");
			Files.copy(new File("examples/analysis/logs/" + log.getName()).toPath(), log.toPath());
			// For i=1 this parses 2020-01-01 00:00, and for i=2 it parses 2021-01-01 00:00.
			log.setLastModified(format.parse("202" + (i - 1) + "-01-01 00:00").getTime());
		}
		return logs.getPath();
	}

	@Test
	public void analyzefilesWritesTheMatchesWithCatalogLinks() throws Exception {
		String fragment = analyze();
		assertTrue(fragment.contains("Problem Type for Analysis: The server does not start"));
		assertTrue(fragment.contains("<B>Message ID</B>"));
		// Message text is HTML-escaped in the fragment.
		assertTrue(fragment.contains("The trace file &lt;trace.log&gt; is full"));
		assertTrue(fragment.contains("<TD WIDTH=\"20%\">Listener.java:42</TD>"));
		// Lines that no format of the problem matches, such as the starting message, are left out.
		assertFalse(fragment.contains("is starting"));
		// The catalog's file name and the links to it share this timestamp from AnalyzeFiles.
		String ts = com.ibm.autopd.anttasks.AnalyzeFiles.getTimestamp();
		assertTrue(fragment.contains("errorInfo('errorcatalog" + ts + ".html#SMPL0200E')\">SMPL0200E</a>"));
		// SMPL0999E sits in a plain cell with no link, and the catalog has no entry for it.
		assertTrue(fragment.contains("<TD WIDTH=\"20%\">SMPL0999E</TD>"));
		String catalog = read(new File(project.getProperty("analysis.fragment.directory"), "errorcatalog" + ts + ".html"));
		assertTrue(catalog.contains("<A name=\"SMPL0200E\">"));
		assertFalse(catalog.contains("SMPL0999E"));
	}

	@Test
	public void portalinfocollectorWritesTheWholeReport() throws Exception {
		configure("src/test/resources/analysis.xml");
		run("portalinfocollector");
		String report = read(out("report.html"));
		assertTrue(report.contains("Tool name: tool"));
		assertTrue(report.contains("Tool version: 2.0"));
		assertTrue(report.contains("Product name for analysis: Sample Server"));
		assertTrue(report.contains("Port 9080 is already in use"));
		assertTrue(report.contains("<H2>Platform</H2>"));
		// The level report used by the whole report must be closed once it is written.
		assertFalse(isOpen(out("level.html")));
	}

	@Test
	public void assembleanalysisreportHoldsTheFragmentAndItsCatalogPage() throws Exception {
		configure("src/test/resources/analysis.xml");
		run("assembleanalysisreport");
		assertTrue(read(out("report/report.html")).contains("Port 9080 is already in use"));
		assertTrue(out("report/errorcatalog" + com.ibm.autopd.anttasks.AnalyzeFiles.getTimestamp() + ".html").exists());
		// Second run with include set to link and a fresh fragment folder: the fragment appears as
		// a heading and is reached through a _link.html page.
		configure("src/test/resources/analysis.xml", "include", "link", "analysis.fragment.directory", tmp.newFolder().getPath());
		run("assembleanalysisreport");
		String report = read(out("report/report.html"));
		assertTrue(report.contains("<H3>Quiet check</H3>"));
		assertTrue(report.contains("_link.html\">Quiet check</a>"));
	}

	@Test
	public void mainWritesItsReportOrPrintsItsUsage() throws Exception {
		File report = out("main.html");
		// forceStop is static and an earlier run may leave it true, so it is reset before main
		// runs.
		PortalInfoCollectorThread.forceStop = false;
		// Arguments: problem startup, the patterns file, none, the report path, product Sample
		// Server version 1.0, then the fileset serverlogs with its folder.
		PortalInfoCollector.main(new String[] { "startup", "examples/analysis/patterns.xml", "none",
				report.getPath(), "Sample Server", "1.0", "serverlogs", datedLogs() });
		String written = read(report);
		assertTrue(written.contains("server2.log"));
		assertTrue(written.contains("errorInfo('errorcatalog"));
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			// Too few arguments make main print its usage instead of analyzing.
			PortalInfoCollector.main(new String[] { "startup" });
		} finally {
			System.setOut(stdout);
		}
		assertTrue(printed.toString().startsWith("Usage:java PortalInfoCollector"));
	}

	@Test
	public void anotherVersionOrAnUnknownProblemGivesNoAnalysis() throws Exception {
		// A version or problem the patterns do not define yields a fragment with no Problem Type
		// heading.
		assertFalse(analyze("productversion", "2.0").contains("Problem Type"));
		assertFalse(analyze("problem", "shutdown").contains("Problem Type"));
	}

	@Test
	public void theFilesetFiltersChooseTheFiles() throws Exception {
		String logs = datedLogs();
		// latest keeps only the newest log, server2.log from 2021.
		String latest = analyze("logs", logs, "latest", "true");
		assertTrue(latest.contains("server2.log"));
		assertFalse(latest.contains("server1.log"));
		// The window from 2019-12-31 to 2020-06-01 holds only server1.log, dated 2020-01-01.
		String window = analyze("logs", logs, "start", "2019-12-31 00:00", "end", "2020-06-01 00:00");
		assertTrue(window.contains("server1.log"));
		assertFalse(window.contains("server2.log"));
		// A start after both dates leaves no file, so the fragment reports that nothing matched.
		assertTrue(analyze("logs", logs, "start", "2022-01-01 00:00").contains(
				"<H5>No record matching the analysis criteria was found.</H5>"));
	}

	@Test
	public void theTimeoutStopsALongAnalysis() throws Exception {
		File patterns = tmp.newFile("slow.xml");
		// The nested quantifier in ^(\w+\s?)*$ fails on a line of letters ending in ! only after
		// exponential backtracking, so 1000 such lines keep the analysis busy far longer than the
		// timeout.
		Files.write(patterns.toPath(), ("<patterns><product name=\"Sample Server\"><format name=\"slow\" output=\"o\""
				+ " pattern=\"^(\\w+\\s?)*$\"/><outputformat name=\"o\"><formatorder format=\"slow\" groups=\"\"/>"
				+ "</outputformat><problem name=\"startup\" description=\"slow\" filesets=\"serverlogs\""
				+ " formats=\"slow\"/></product></patterns>").getBytes(StandardCharsets.UTF_8));
		File logs = tmp.newFolder("slow");
		PrintWriter log = new PrintWriter(new File(logs, "slow.log"));
		for (int i = 0; i < 1000; i++) {
			log.println("aaaaaaaaaaaaaaaaaa!");
		}
		log.close();
		long start = System.currentTimeMillis();
		// With timeout 1 the analysis is cut short; the whole run must end within 20 seconds and
		// give no analysis result.
		String fragment = analyze("patterns", patterns.getPath(), "logs", logs.getPath(), "timeout", "1");
		assertTrue(System.currentTimeMillis() - start < 20000);
		assertFalse(fragment.contains("Problem Type"));
	}
}
