package com.ibm.autopd.anttasks;

import com.ibm.autopd.utils.AutoPDProperties;
import com.ibm.autopd.utils.TimeUtils;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Name: ReportFragment
 * Description: <p>
 * Attributes: includeType, fragmentTitle
 * Usage: Base task for report fragments; execute() sets the fragment file name.
 */

public abstract class ReportFragment extends Task {

	String includeType;
	String fragmentTitle;

	String filename;
	
	/**
	 * Generates a fragment name
	 * "fragment_" + time + "_" + includeType + ".html"
	 * @return String
	 */
	protected String generateName(){
		String time = AutoPDProperties.getProperty("timepattern");
		String timeExtend = TimeUtils.getCurrentTime(time);
		
		StringBuffer sb = new StringBuffer();
		sb.append("fragment_").append(timeExtend).append("_")
			.append(includeType).append(".html");
		
		return sb.toString();
	}
	
	/**
	 * Perform the work.
	 * @throws BuildException
	 */
	public void execute() throws BuildException {
		super.execute();
		
		//set the name using a standard pattern
		String fragmentDir = getProject().getProperty("analysis.fragment.directory");
		filename = new StringBuffer(String.valueOf(fragmentDir)).append("/").append(generateName()).toString();
	}

	public String getIncludeType() {
		return includeType;
	}
	
	public void setIncludeType(String type) {
		this.includeType = type;
	}
	
	protected String getFilename(){
		return filename;
	}
	
	protected void setFilename(String name){
		this.filename = name;
	}
	
	public String getFragmentTitle(){
		return this.fragmentTitle;
	}
	
	public void setFragmentTitle(String t){
		this.fragmentTitle = t;
	}
}
