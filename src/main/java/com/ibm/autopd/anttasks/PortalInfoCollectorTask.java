/*
 * Collects portal information by configuring a PortalInfoCollector from the task attributes and
 * any nested autopdfileset elements. The collector runs on a PortalInfoCollectorThread that is
 * watched by a TimeOutHandler. execute blocks in waitingFor until the handler returns, then logs
 * the collector's timestamp. Each nested fileset is copied into a FileSetInfo and registered under
 * its own name. Any exception is logged as severe, without the exception object, and is not
 * rethrown.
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
import org.apache.tools.ant.Task;

public class PortalInfoCollectorTask extends Task {
    private static String sourceClass = PortalInfoCollectorTask.class.getName();
    private static Logger logger = AutoPDLogger.logger;

    String levelreport;
    String autopdreport;
    String productname;
    String productversion;
    String autopdname;
    String autopdversion;
    String problem;
    String patternFile;
    String starttime;
    String timepattern;
    String timeout;
    /**
     * Holds the FileSetTask objects added for each nested autopdfileset, in the order they were
     * added.
     */
    Vector filesets = new Vector();

    /**
     * Ant calls this once for each nested autopdfileset element, before execute runs.
     */
    public void addAutopdfileset(FileSetTask fs) {
        filesets.add(fs);
    }

    public void setAutopdname(String autopdname) {
        this.autopdname = autopdname;
    }

    public void setAutopdreport(String autopdreport) {
        this.autopdreport = autopdreport;
    }

    public void setAutopdversion(String autopdversion) {
        this.autopdversion = autopdversion;
    }

    public void setLevelreport(String levelreport) {
        this.levelreport = levelreport;
    }

    public void setPatternFile(String patternFile) {
        this.patternFile = patternFile;
    }

    public void setProblem(String problem) {
        this.problem = problem;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public void setProductversion(String productversion) {
        this.productversion = productversion;
    }

    /**
     * Copies the name, directory, latest-time filter, start time and end time of a nested fileset
     * into a FileSetInfo, which is the form the collector accepts.
     */
    FileSetInfo getFileSetInfo(FileSetTask fsimported) {
        FileSetInfo fsexported = new FileSetInfo();

        fsexported.setFileSetName(fsimported.getFilesetName());
        fsexported.setProperty(FileSetInfo.FILESET_DIR, fsimported.getFilesetDir());
        fsexported.setProperty(FileSetInfo.FILTER_BY_LATEST_TIME, fsimported.getFilterByLatestTime());
        fsexported.setProperty(FileSetInfo.START_TIME, fsimported.getStartTime());
        fsexported.setProperty(FileSetInfo.END_TIME, fsimported.getEndTime());

        return fsexported;
    }

    public void execute() throws BuildException {

        String methodName = "execute";
        logger.entering(sourceClass, methodName);

        try {

            PortalInfoCollector pic = new PortalInfoCollector(this.problem, this.patternFile, this.levelreport, this.autopdreport, this.productname,
                    this.productversion);

            // set the properties for PortalInfoCollector objects
            pic.setLevelReport(this.levelreport);
            pic.setAutoPDName(autopdname);
            pic.setAutoPDVersion(autopdversion);
            // The base directory comes from the project property autopdrootdir rather than from an
            // attribute. If that property is unset, the collector receives null.
            pic.setBaseDir(this.getProject().getProperty("autopdrootdir"));
            pic.setProject(this.getProject());

            // add the information for each fileset to be collected
            for (int i = 0; i < this.filesets.size(); i++) {
                FileSetInfo fi = this.getFileSetInfo((FileSetTask) (this.filesets.elementAt(i)));
                pic.setFileSetInfo(fi.getFileSetName(), fi);
            }

            // The thread gets a reference to this task in addition to the collector set on the
            // next line.
            PortalInfoCollectorThread collectionThread = new PortalInfoCollectorThread(this);
            collectionThread.setInfoCollector(pic);

            TimeOutHandler tHandler = new TimeOutHandler();
            // The handler is given the collection thread as the task to destroy, which ties the
            // timeout to this run.
            tHandler.setDestroyTask(collectionThread);
            long sleepTime = 0;
            // A missing or empty timeout gives 0, and text such as "600" gives 600. Non-numeric
            // text makes parseLong throw before the thread starts, so nothing is collected and the
            // catch below logs the error.
            if ((timeout != null) && !("".equals(timeout))) {
                sleepTime = Long.parseLong(timeout);
            } else {
                sleepTime = 0;
            }
            tHandler.setTimeout(sleepTime);
            // The thread starts only after the handler is fully configured. waitingFor is called
            // after start so that the wait covers the running collection.
            collectionThread.start();
            tHandler.waitingFor();
            // Logged once waitingFor returns, using the timestamp taken from the collector.
            String info = Messages.getString("PORTAL_INFO_COLLECTOR_DONE", pic.getCurrentTimeStamp());
            logger.logp(Level.INFO, sourceClass, methodName, info);

        } catch (Exception e) {
            logger.logp(Level.SEVERE, sourceClass, methodName, Messages.getString("PORTAL_INFO_COLLECTION_EX"));
        }
        logger.exiting(sourceClass, methodName);
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public void setTimepattern(String timepattern) {
        this.timepattern = timepattern;
    }

    public String getTimeout() {
        return timeout;
    }

    public void setTimeout(String timeout) {
        this.timeout = timeout;
    }
}
