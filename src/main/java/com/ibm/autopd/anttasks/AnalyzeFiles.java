/*
 * Ant task that builds one analysis report fragment by running a PortalInfoCollector against a
 * problem pattern file and the nested autopd filesets. The inherited execute first fixes the
 * fragment's file name under the fragment directory. This execute then hands the collector that
 * name, the fragment title, the autopdrootdir base directory and one FileSetInfo for each nested
 * fileset. The collector runs on a PortalInfoCollectorThread that is given to a TimeOutHandler
 * along with the timeout attribute, and completion is logged only after waitingFor returns. Any
 * exception, including a non-numeric timeout, is logged as severe and not rethrown, so the build
 * goes on.
 */
package com.ibm.autopd.anttasks;

import com.ibm.autopd.common.AutoPDLogger;
import com.ibm.autopd.extract.FileSetInfo;
import com.ibm.autopd.extract.PortalInfoCollector;
import com.ibm.autopd.extract.PortalInfoCollectorThread;
import com.ibm.autopd.extract.TimeOutHandler;
import com.ibm.autopd.internal.nls.Messages;

import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.tools.ant.BuildException;

public class AnalyzeFiles extends CreateAnalysisReportFragmen{
    private static String sourceClass;
    private static Logger logger;

    String problem;
    String patternFile;
    String productname;
    String productversion;
    String timeout;
    
    /**
     * Holds FileSetTask objects in the order Ant adds them through addAutopdfileset; execute casts
     * each element back to FileSetTask.
     */
    Vector filesets = new Vector();
    
    public AnalyzeFiles()
    {
        super();    
    }    
    public void addAutopdfileset(FileSetTask fileset)
    {
        filesets.add(fileset);
    }
    
    public String getPatternFile()
    {
        return patternFile;
    }
    public void setPatternFile(String patternFile)
    {
        this.patternFile = patternFile;
    }    

    public String getProblem()
    {
        return problem;
    }
    public void setProblem(String problem)
    {
        this.problem = problem;
    }    
    
    public String getProductname(){return productname;}
    public void   setProductname(String name){productname= name;}
    
    public String getProductversion(){return productversion;}
    public void   setProductversion(String ver){productversion= ver;}
    
    public String getTimeout(){return timeout;}
    public void   setTimeout(String to){timeout = to;}    
    /**
     * Copies the nested element's name, directory, latest-time filter, start time and end time
     * into a new FileSetInfo, stored under the FileSetInfo property constants.
     */
    FileSetInfo getFileSetInfo(FileSetTask task)
    {
        FileSetInfo info = new FileSetInfo ();
        info.setFileSetName(task.getFilesetName());
        info.setProperty(FileSetInfo.FILESET_DIR,task.getFilesetDir());
        info.setProperty(FileSetInfo.FILTER_BY_LATEST_TIME,task.getFilterByLatestTime());
        info.setProperty(FileSetInfo.START_TIME,task.getStartTime());
        info.setProperty(FileSetInfo.END_TIME,task.getEndTime());        
        return info;
    }
    public void execute()
        throws BuildException
    {
        String method = "execute";
        logger.entering(sourceClass, method);
        // Must run before getFilename below, because the parent execute is what sets the fragment
        // file name.
        super.execute();
        try
        {
            PortalInfoCollector collector = new PortalInfoCollector(problem,patternFile,null,getFilename(),productname,productversion);
            collector.setFragmentTitle(getFragmentTitle());
            collector.setBaseDir(getProject().getProperty("autopdrootdir"));
            collector.setUseForFragment(true);
            collector.setProject(getProject());
            for(int i=0;i<filesets.size();i++)
            {
                FileSetInfo info = getFileSetInfo(((FileSetTask)filesets.elementAt(i)));
                collector.setFileSetInfo(info.getFileSetName(), info);
            }
            PortalInfoCollectorThread collectorthread = new PortalInfoCollectorThread(this);
            collectorthread.setInfoCollector(collector);
            TimeOutHandler timeoutHandler = new TimeOutHandler();
            timeoutHandler.setDestroyTask(collectorthread);
            // A missing or empty timeout is passed as 0. Otherwise the text is parsed as a long,
            // and a value such as abc throws here before the thread starts, which lands in the
            // catch below.
            if(timeout==null||"".equals(timeout))
            {
                timeoutHandler.setTimeout(0L);
            }
            else
            {               
                timeoutHandler.setTimeout(Long.parseLong(timeout));
            }   
            collectorthread.start();
            timeoutHandler.waitingFor();         
            logger.logp(Level.FINE, sourceClass, method,
                    new StringBuffer("The AnalyzeFiles task has completed at ").append(collector.getCurrentTimeStamp()).append(".").toString());
            
        }
        catch(Exception e)
        {
            logger.logp(Level.SEVERE, sourceClass, method,Messages.getString("ANALYZE_FILES_EX"), e);
        }
        logger.exiting(sourceClass, method);
    }

    static 
    {
        sourceClass = AnalyzeFiles.class.getName();
        logger = AutoPDLogger.logger;
    }
}
