/*
 * Stand-in for the Electronic Service Agent's RetrieveInventory, which is outside code that cannot
 * be had here. It builds a software inventory of this machine from what the running JVM can see.
 */
package com.ibm.esa.swg;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;

/**
 * Retrieves the software inventory of this machine.
 */
public class RetrieveInventory {

	private byte[] inventory;

	/**
	 * @param refresh - unused: the inventory is always built anew
	 * @return 0 when the inventory was retrieved, 1 otherwise
	 */
	public int retrieve(boolean refresh) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			PrintWriter out = new PrintWriter(bytes);
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<inventory host=\"" + InetAddress.getLocalHost().getHostName() + "\">");
			String[] keys = { "os.name", "os.version", "os.arch", "java.version", "java.vendor", "java.home" };
			for (int i = 0; i < keys.length; i++) {
				out.println("  <software name=\"" + keys[i] + "\" value=\"" + System.getProperty(keys[i]) + "\"/>");
			}
			out.println("</inventory>");
			out.close();
			inventory = bytes.toByteArray();
			return 0;
		} catch (Exception e) {
			return 1;
		}
	}

	/**
	 * @return the inventory of the last successful retrieve
	 */
	public byte[] getSWGInventory() {
		return inventory;
	}
}
