/*
 * Ant task that writes the final HTML analysis report to the autopdreport path and joins the
 * fragment files from the analysis.fragment.directory property into it. generateHTML writes the
 * head, then a table of tool name, version, timestamp and optional CCSID and trace rows taken from
 * project properties, then the translated problem heading, and calls assembleHTML for the body.
 * assembleHTML walks the list from getFileList. A fragment whose suffix is inline has its body
 * lines pasted into the report; any other fragment is copied beside the report and linked under
 * its title. Directory entries whose names do not start with fragment are copied beside the report
 * while the list is built.
 */
package com.ibm.autopd.anttasks;

import com.ibm.autopd.common.AutoPDLogger;
import com.ibm.autopd.internal.nls.Messages;
import com.ibm.autopd.utils.LanguageSupport;
import com.ibm.autopd.utils.RegExpUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintWriter;
import java.sql.Time;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Assemble analysis report ant task.
 */
public class AssembleAnalysisReport extends Task{

    String autopdreport;
    String autopdname;
    String autopdversion;
    String title = "Automated Problem Determination Tool Analysis Information Report"; //$NON-NLS-1$
    
     private static String sourceClass;
     private static Logger logger;

    public void execute() throws BuildException
    {
        String method = "execute";//$NON-NLS-1$
        logger.entering(sourceClass, method);
        super.execute();
        // Any exception from writing the report is only logged at severe level, so a failed report
        // does not fail the Ant build.
        try
        {
            generateHTML();

        }
        catch (Exception exception)
        {
            logger.logp(Level.SEVERE, sourceClass, method,Messages.getString("ASSEMBLE_ANALYSIS_EX"), exception);
        }        
        
        logger.exiting(sourceClass, method);
    }
    /**
     * create the report
     * @throws Exception
     */
    void generateHTML() throws Exception
    {
        PrintWriter pw = null;
        pw = new PrintWriter(new FileOutputStream(autopdreport));

        pw.println("");//$NON-NLS-1$
        pw.println("<HTML>");//$NON-NLS-1$
        pw.println("<HEAD>");//$NON-NLS-1$
        pw.println(new StringBuffer("<TITLE>").append(title).append("</TITLE>").toString());//$NON-NLS-1$ //$NON-NLS-2$
        pw.println("<meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\" >");
        pw.println("</HEAD>");//$NON-NLS-1$
        pw.println("<BODY>");//$NON-NLS-1$
        pw.println(new StringBuffer("<H1>").append(title).append("</H1>").toString());//$NON-NLS-1$ //$NON-NLS-2$
        pw.println("<BR>");//$NON-NLS-1$
        

        pw.println("<TABLE WIDTH=\"100%\">");
        pw.println("<TR><TD WIDTH=\"0%\"></TD>");
        pw.println(new StringBuffer("\t<TD WIDTH=\"100%\">Tool name: ").append(autopdname).toString());//$NON-NLS-1$ //$NON-NLS-2$
        pw.println("</TD>");
        pw.println("</TR>");

        pw.println("<TR><TD WIDTH=\"0%\"></TD>");
        pw.println(new StringBuffer("\t<TD WIDTH=\"100%\">Tool version: ").append(autopdversion).toString());//$NON-NLS-1$ //$NON-NLS-2$
        pw.println("</TD>");
        pw.println("</TR>");

        pw.println("<TR><TD WIDTH=\"0%\"></TD>");
        pw.println(new StringBuffer("\t<TD WIDTH=\"100%\">Report at date and time: ").append(getCurrentTimeStamp()).toString());//$NON-NLS-1$ //$NON-NLS-2$
        pw.println("</TD>");
        pw.println("</TR>");
        // The CCSID row is written only when the project exists and the flag property equals true,
        // ignoring case; the value shown comes from a separate extracted property.
        if(this.getProject()!=null && "true".equalsIgnoreCase(this.getProject().getProperty("has.CCSID")))
        {
            pw.println("<TR><TD WIDTH=\"0%\"></TD>");
            pw.println(new StringBuffer("\t<TD WIDTH=\"100%\">System CCSID: ").append( this.getProject().getProperty("extracted.ccsid")).toString());//$NON-NLS-1$ //$NON-NLS-2$
            pw.println("</TD>");
            pw.println("</TR>");
        }
        if(this.getProject()!=null && "true".equalsIgnoreCase(this.getProject().getProperty("has.user.CCSID")))
        {
            pw.println("<TR><TD WIDTH=\"0%\"></TD>");
            pw.println(new StringBuffer("\t<TD WIDTH=\"100%\">Database Administrator CCSID: ").append( this.getProject().getProperty("extracted.user.ccsid")).toString());//$NON-NLS-1$ //$NON-NLS-2$
            pw.println("</TD>");
            pw.println("</TR>");
        }
        if(this.getProject()!=null&&this.getProject().getProperty("overall.trace.string")!=null)
        {
            String traceStr = this.getProject().getProperty("overall.trace.string");
            // The two passes together leave each colon followed by <br>, so a trace such as
            // a=x:b=y is shown as a=x:<br>b=y, one component per line.
            traceStr = RegExpUtils.replaceAll(traceStr, ":", "TEMP-sTRING");
            traceStr = RegExpUtils.replaceAll(traceStr, "TEMP-sTRING", ":<br>");
            pw.println("<TR><TD WIDTH=\"0%\"></TD>");
            pw.println(new StringBuffer("\t<TD WIDTH=\"100%\">Trace string used for the collection:<br>traceString=").append(traceStr).toString());//$NON-NLS-1$ //$NON-NLS-2$
            pw.println("</TD>");
            pw.println("</TR>");
        }
        pw.println("</TABLE>");
        // The problem key and its resource bundle name come from project properties and are always
        // resolved with the English locale, whatever the default locale is.
        String problemtmp =LanguageSupport.getTranslatedStr(getProject().getProperty("autopdProblem"),
                getProject().getProperty("autopdProblem_nlsbundle"),Locale.ENGLISH);
        pw.println(new StringBuffer("<H2>").append(problemtmp).append("</H2>").toString());//$NON-NLS-1$ //$NON-NLS-2$
        pw.println("<HR>");//$NON-NLS-1$
        
        assembleHTML(pw);
        
        pw.println("<BR>");//$NON-NLS-1$

        pw.println("</BODY>");//$NON-NLS-1$

        pw.println("</HTML>");//$NON-NLS-1$
        pw.close();
        
    }
    public String getCurrentTimeStamp()
    {
        // Formats the current time through the deprecated Date.toLocaleString, so the text follows
        // the JVM default locale.
        return new Time(System.currentTimeMillis()).toLocaleString();
    }    
    
    BufferedReader getReader(String filename) throws Exception
    {
        File file = new File(filename);
        // Returns null for a missing file, so callers can skip it instead of catching an
        // exception.
        if(!file.exists()) return null;
        return new BufferedReader(new FileReader(filename));
    }
    
    void assembleHTML(PrintWriter pw) throws Exception
    {
    	String bufferName = null;
    	BufferedReader br = null;
        File reportFile = new File(autopdreport);
    	// Canonical directory of the report; linked fragments are copied there so that the
    	// relative href written below resolves next to the report.
    	String reportPath = reportFile.getAbsoluteFile().getParentFile().getCanonicalPath();
        Vector fileList = getFileList();
        for(Enumeration it = fileList.elements();it.hasMoreElements();)
        {
        	String filename =(String)it.nextElement();        	
            // The suffix after the last underscore decides between embedding and linking, and the
            // title is taken from the fragment's first heading line.
            String includeType = getIncludeType(filename);
        	File file =  new File(filename);
        	String fileName = file.getName();
            String fragmentTitle = getTitle(filename);
            br = getReader(filename);
            pw.println("<HR>");
            if(br!=null)
            {
	            
	    		// The comparison ignores case, so _INLINE.html also embeds; every other suffix
	    		// takes the linked route.
	    		if("inline".equalsIgnoreCase(includeType))
	            {

		            appendHTML(br,pw);                
	            }
	            else
	            {
	        		// The copy keeps the fragment's file name, so the href below is just that
	        		// name, relative to the report.
	        		bufferName =new StringBuffer().append(reportPath).append("/").append(fileName).toString();
	            	copyHTML(br,bufferName);
	                pw.println(new StringBuffer("<H3>").append(fragmentTitle).append("</H3>").toString());//$NON-NLS-1$ //$NON-NLS-2$
	                pw.println(new StringBuffer("<A href=\"").append(fileName).append("\">").append(fragmentTitle).append("</a>").toString());//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	                pw.println("<br>");
	            }
            	br.close();
            }
        }
    }
    
    /**
     * Writes every line of an already open reader to a new file with the platform line separator
     * after each; the caller closes the reader.
     */
    void copyHTML(BufferedReader br,String toFilename) throws Exception
    {
    	PrintWriter pw = new PrintWriter(new FileOutputStream(toFilename));
    	String line;
    	while ((line = br.readLine()) != null){
    		pw.println(line);
    	}
    	pw.close();
    }
    /**
     * Copies a file, given by name, into toDirName under the same file name and closes both sides
     * when done.
     */
    void copyHTML(String fromFilename,String toDirName) throws Exception
    {
    	File file = new File(fromFilename);
        String fileName = file.getName();
    	BufferedReader br = getReader(fromFilename);
    	PrintWriter pw = new PrintWriter(new FileOutputStream(new StringBuffer().append(toDirName).append("/").append(fileName).toString()));
    	String line;
    	while ((line = br.readLine()) != null){
    		pw.println(line);
    	}
    	br.close();
    	pw.close();
    }    
    /**
     * Returns the text between the tags of the first line that starts with an H1 or H3 tag in
     * either case, or null when no such line exists. Every accepted opening tag is four characters
     * and the matching closing tag five, so one substring serves all of them: <H1>Logs</H1> has
     * length 13 and gives substring(4, 8), which is Logs.
     */
    String getTitle(String filename) throws Exception
    {
    	BufferedReader br = getReader(filename);
	    String line;
	    String title = null;
	    while ((line = br.readLine()) != null){
	    	// the fragments that PortalInfoCollector writes carry their title in an H1 line
	    	if(line.startsWith("<H3>")||line.startsWith("<h3>")||line.startsWith("<H1>")||line.startsWith("<h1>"))
	    	{
	    		title = line.substring("<H3>".length(), line.length()-"</H3>".length());
	    		break;
	    	}	        
	    }
	    br.close();
    	return title;
    }
    
    /**
     * Copies only the lines strictly between the line that starts with a BODY tag and the line
     * that starts with its closing tag. The closing check runs before printing and the opening
     * check runs after, so neither tag line is copied. Text that shares a line with either tag is
     * dropped, and a file with no BODY line adds nothing.
     */
    void appendHTML(BufferedReader br,PrintWriter pw) throws Exception
    {        
        
        boolean valid = false;
        String line;
        while ((line = br.readLine()) != null){
            if(line.startsWith("</BODY")||line.startsWith("</body"))
            {
                valid = false;
            }
            if(valid)
                pw.println(line);
            if(line.startsWith("<BODY")||line.startsWith("<body"))
            {
                valid = true;
            }
        }
       
    }
    /**
     * Non-fragment entries are copied beside the report as a side effect. File.list gives no order
     * guarantee, so fragments appear in whatever order the file system returns them. A path that
     * is not a directory gives an empty list.
     */
    Vector getFileList() throws Exception
    {
    	Vector filelist = new Vector();
        String dirName = getProject().getProperty("analysis.fragment.directory");
    	File dir = new File(dirName);
    	if(dir.isDirectory())
    	{
    		String files[] = dir.list();
    		if(files.length>0)
    		{
                for(int i=0;i<files.length;i++)
                {
                	if(files[i].startsWith("fragment"))
                	{
                		filelist.add(new StringBuffer(dirName).append(File.separator).append(files[i]).toString());
                	}
                	else
                	{
                		String reportPath = new File(autopdreport).getParentFile().getCanonicalPath();
                		copyHTML(new StringBuffer(dirName).append(File.separator).append(files[i]).toString(),reportPath);
                	}
                }
    		}
    	}
    	return filelist;
    }  
    /**
     * Takes the text after the last underscore and drops the last five characters, meant for
     * .html, so fragment_T_inline.html gives inline. A name with no underscore gives null.
     */
    String getIncludeType(String filename)
    {
    	int position = filename.lastIndexOf("_");
        String type = null;
    	if(position!=-1)
    		type = filename.substring(position+1,filename.length()-".html".length());
        return type;
    }
    
    public static void main(String[] args) 
    {
    }
    public AssembleAnalysisReport()
    {
        super();
    }
    public String getAutopdname()
    {
        return autopdname;
    }
    public void setAutopdname(String autopdname)
    {
        this.autopdname = autopdname;
    }
    public String getAutopdreport()
    {
        return autopdreport;
    }
    public void setAutopdreport(String autopdreport)
    {
        this.autopdreport = autopdreport;
    }
    public String getAutopdversion()
    {
        return autopdversion;
    }
    public void setAutopdversion(String autopdversion)
    {
        this.autopdversion = autopdversion;
    }

    static 
    {
        sourceClass = AssembleAnalysisReport.class.getName();
        logger = AutoPDLogger.logger;
    }
}
