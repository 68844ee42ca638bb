/*
 * Base for tasks that each write one HTML fragment into the directory named by
 * analysis.fragment.directory; its execute fixes that fragment's path for the subclass to use.
 */
package com.ibm.autopd.anttasks;

import com.ibm.autopd.utils.AutoPDProperties;
import com.ibm.autopd.utils.TimeUtils;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

abstract public class CreateAnalysisReportFragmen extends Task{

    String includeType;
    String filename;
    String fragmentTitle;
    /**
     * Static, so it holds the timestamp of the last name generated by any instance, and
     * getTimestamp shares that value.
     */
    static String timestamp;
    
    protected String generateName()
    {

        timestamp = TimeUtils.getCurrentTime(AutoPDProperties.getProperty("timepattern"));
        // With include type inline the name is fragment_<timestamp>_inline.html;
        // AssembleAnalysisReport reads the part after the last underscore back as the include
        // type.
        String name = new StringBuffer("fragment_").append(timestamp).append("_").append(includeType).append(".html").toString();
        return name;
    }
    
    public void execute()
            throws BuildException
    {
        super.execute();
        String dirname = this.getProject().getProperty("analysis.fragment.directory");
        // String.valueOf turns an unset directory property into the text null instead of throwing.
        filename = new StringBuffer(String.valueOf(dirname)).append("/").append(generateName()).toString();
    }   
    public String getIncludeType()
    {
        return includeType;
    }
    public void setIncludeType(String includeType)
    {
        this.includeType = includeType;
    }
    
    protected String getFilename()
    {
        return filename;
    }    
    protected void setFilename(String filename)
    {
        this.filename = filename;
    }

    public String getFragmentTitle()
    {
        return fragmentTitle;
    }
    public void setFragmentTitle(String fragmentTitle)
    {
        this.fragmentTitle = fragmentTitle;
    }
    
    public static String getTimestamp()
    {
        return timestamp;
    }
    public static void setTimestamp(String timestamp)
    {
        CreateAnalysisReportFragmen.timestamp = timestamp;
    }

}
