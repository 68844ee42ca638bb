/*
 * Ant task that checks that every file in its nested filesets is writable, optionally deleting
 * each one, and reports true or false in the property named by output.
 */
package com.ibm.autopd.anttasks;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;

public class CheckFileAvailabilityTask extends Task{

	private Vector filesets = new Vector();
	private boolean deleteFile = false;
	private String output;	

	public void execute() throws BuildException {
		for (Enumeration it = filesets.elements();it.hasMoreElements();)
    	{
    		FileSet fs = (FileSet)it.nextElement();
    		String filenames[] = fs.getDirectoryScanner(getProject()).getIncludedFiles();
    		for (int i = 0; i < filenames.length; i++) 
    		{
    			File file = new File(fs.getDir(getProject()),filenames[i]);
    			// The first file that cannot be written or deleted sets false and ends the task,
    			// and deletions already made stay in place. With no filesets the output property
    			// is never set.
    			if(!file.canWrite())
    			{
    				getProject().setProperty(output, "false");
    				return;
    			}
    			if(deleteFile)
    			{
    				if(!file.delete())
        			{
        				getProject().setProperty(output, "false");
        				return;
        			}    				
    			}
    		}
        	// Set after each fileset that passes, so a later failing fileset replaces it with
        	// false.
        	getProject().setProperty(output, "true");
    	}
	}
	public void addFileset(FileSet fileset)
	{
		filesets.add(fileset);
	}	
	public String getOutput()
	{
		return output;
	}
	public void setOutput(String output)
	{
		this.output = output;
	}
	public boolean isDeleteFile() {
		return deleteFile;
	}

	public void setDeleteFile(boolean deleteFile) {
		this.deleteFile = deleteFile;
	}

}
