/*
 * Runs Ant in a child JVM with the example java.util.logging configuration pointed at a temporary
 * trace file, then parses the CBE XML it writes. It also checks that ISO8601DateFormat turns a
 * timestamp with an offset into the right UTC instant.
 */
package com.ibm.autopd.core.internal.logger.cbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParsePosition;
import java.time.Instant;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The tasks' trace, written as CBE XML by Ant run with the example's java.util.logging configuration.
 */
public class CBETraceTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void theExampleConfigurationWritesTheTasksTraceAsCBE() throws Exception {
		File trace = tmp.newFile("trace.xml");
		File config = tmp.newFile("logging.properties");
		// ISO-8859-1 is the encoding Properties files use, so reading and writing with it keeps
		// every byte unchanged while only the trace path is replaced.
		String text = new String(Files.readAllBytes(new File("examples/logging.properties").toPath()),
				StandardCharsets.ISO_8859_1);
		Files.write(config.toPath(), text.replace("target/autopd-trace.xml", trace.getPath())
				.getBytes(StandardCharsets.ISO_8859_1));
		// A separate JVM is needed because java.util.logging reads its configuration file when the
		// LogManager starts, which in this JVM has already happened.
		Process ant = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-Djava.util.logging.config.file=" + config, "-cp", System.getProperty("java.class.path"),
				"org.apache.tools.ant.Main", "-f", "src/test/resources/plain.xml", "-Ddata=examples/data",
				"normalizefilepath").inheritIO().start();
		// Exit code 0 means the normalizefilepath target succeeded.
		assertEquals(0, ant.waitFor());

		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(trace);
		// The second line of the trace carries the reference to Trace_Viewer.xml.
		assertTrue(Files.readAllLines(trace.toPath()).get(1).contains("href=\"Trace_Viewer.xml\""));
		NodeList events = doc.getElementsByTagName("CommonBaseEvent");
		// One target run gives four events, from ENTRY to RETURN, and the second values element
		// names NormalizeFilePath.
		assertEquals(4, events.getLength());
		assertEquals("ENTRY", ((Element) events.item(0)).getAttribute("msg"));
		assertEquals("RETURN", ((Element) events.item(3)).getAttribute("msg"));
		assertTrue(doc.getElementsByTagName("values").item(1).getTextContent().endsWith("NormalizeFilePath"));
	}

	@Test
	public void aTimestampIsParsedBackWithItsOffset() {
		ISO8601DateFormat format = new ISO8601DateFormat();
		// 12:30:01.375 at -03:30 is 16:00:01.375 UTC, and at +05:30 it is 07:00:01.375 UTC: the
		// offset is subtracted from the local time.
		assertEquals(Instant.parse("2003-01-01T16:00:01.375Z").toEpochMilli(),
				format.parse("2003-01-01T12:30:01.375-03:30", new ParsePosition(0)).getTime());
		assertEquals(Instant.parse("2003-01-01T07:00:01.375Z").toEpochMilli(),
				format.parse("2003-01-01T12:30:01.375+05:30", new ParsePosition(0)).getTime());
	}
}
