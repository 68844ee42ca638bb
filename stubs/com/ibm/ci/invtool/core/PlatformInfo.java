/*
 * Stand-in for the inventory tool's PlatformInfo, which is outside code that cannot be had here.
 * It writes a level report of this machine, as the running JVM sees it, so that the levelreport
 * and retrieveinventory tasks and the portalinfocollector report can run.
 */
package com.ibm.ci.invtool.core;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * Writes a level report of this machine: the host and the JVM's system properties.
 */
public class PlatformInfo {

	/**
	 * @param args - <code>-outputformat html|text -outputfile name</code>
	 * @param exit - true to end the JVM when done
	 * @throws Exception if the report cannot be written
	 */
	public static void main(String[] args, boolean exit) throws Exception {
		String format = "html";
		String file = null;
		for (int i = 0; i + 1 < args.length; i += 2) {
			if ("-outputformat".equals(args[i]) && args[i + 1] != null) {
				format = args[i + 1];
			} else if ("-outputfile".equals(args[i])) {
				file = args[i + 1];
			}
		}
		if (file == null) {
			throw new IllegalArgumentException("-outputfile is required");
		}
		TreeMap platform = new TreeMap();
		InetAddress host = InetAddress.getLocalHost();
		platform.put("host.name", host.getHostName());
		platform.put("host.address", host.getHostAddress());
		platform.put("available.processors", String.valueOf(Runtime.getRuntime().availableProcessors()));
		platform.putAll(System.getProperties());

		PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
		boolean html = "html".equalsIgnoreCase(format);
		if (html) {
			out.println("<HTML><HEAD><TITLE>Level Report</TITLE></HEAD><BODY>");
			out.println("<TABLE><TR><TD>Level report of " + escape(host.getHostName()) + "</TD></TR>");
			out.println("</TABLE>");
			out.println("<H2>Platform</H2>");
			out.println("<TABLE BORDER=\"1\">");
		}
		for (Iterator it = platform.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			String value = String.valueOf(platform.get(key));
			if (html) {
				out.println("<TR><TD>" + escape(key) + "</TD><TD>" + escape(value) + "</TD></TR>");
			} else {
				out.println(key + "=" + value);
			}
		}
		if (html) {
			out.println("</TABLE>");
			out.println("</BODY></HTML>");
		}
		out.close();
		if (exit) {
			System.exit(0);
		}
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
