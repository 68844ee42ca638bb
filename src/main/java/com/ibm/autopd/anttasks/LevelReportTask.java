/*
 * Writes a level report by calling PlatformInfo.main with the format and filename attributes
 * passed as command-line style options. Any exception from that call is logged as severe and not
 * rethrown, so the build goes on even when no report is written.
 */
package com.ibm.autopd.anttasks;

import com.ibm.autopd.common.AutoPDLogger;
import com.ibm.autopd.internal.nls.Messages;
import com.ibm.ci.invtool.core.PlatformInfo;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class LevelReportTask extends Task {
    private static String sourceClass = LevelReportTask.class.getName();
    private static Logger logger = AutoPDLogger.logger;
    
    String filename;
    String format;
    public String getFilename() {
        return filename;
    }
    public String getFormat() {
        return format;
    }
    public void setFilename(String filename) {
        this.filename = filename;
    }
    public void setFormat(String format) {
        this.format = format;
    }
    public void execute() throws BuildException {
        String methodName = "execute";
        logger.entering(sourceClass, methodName);
         try{        
            // Options are passed as flag and value pairs in this order. An attribute that was
            // never set goes into the array as null.
            String[] args = { "-outputformat", format, "-outputfile", filename };
            PlatformInfo.main(args, false);
          }catch(Exception e){
            logger.logp(Level.SEVERE, sourceClass, methodName,Messages.getString("LEVEL_REPORT_EX"),e);
          }
         logger.exiting(sourceClass, methodName);
    }
}
