/*
 * Its execute only constructs a RASCollector from basepath, waspath and false and keeps no
 * reference to it, so any effect comes from that construction.
 */
package com.ibm.autopd.anttasks;

import com.ibm.wps.rasutils.RASCollector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class RasUtilsTask  extends Task{
	String basepath;
	String waspath;
	public String getBasepath() {
		return basepath;
	}
	public void setBasepath(String basepath) {
		this.basepath = basepath;
	}
	public void execute() throws BuildException {
		new RASCollector(basepath, waspath,false);
	}
	public String getWaspath() {
		return waspath;
	}
	public void setWaspath(String waspath) {
		this.waspath = waspath;
	}
}
