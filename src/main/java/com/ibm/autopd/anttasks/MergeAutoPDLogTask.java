/*
 * Appends the bytes of sourceFile to the end of destFile. Opening the destination is retried with
 * a three-second wait between attempts, so a file that is briefly unavailable can still be merged.
 * Every failure is logged rather than thrown, so the build continues.
 */
package com.ibm.autopd.anttasks;

import com.ibm.autopd.common.AutoPDLogger;
import com.ibm.autopd.internal.nls.Messages;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class MergeAutoPDLogTask extends Task{
  private static String sourceClass = MergeAutoPDLogTask.class.getName();
  private static Logger logger = AutoPDLogger.logger;
  
  // source log file, to be merged to destFile
  String sourceFile;
  
  // merged log file
  String destFile;

  public void execute() throws BuildException {    
    String methodName = "execute";
    logger.entering(sourceClass, methodName);
    
    try {
      // The source is opened before the retry loop, so a missing source goes straight to the outer
      // catch with no retries.
      FileInputStream inputStream = new FileInputStream(sourceFile);
      FileOutputStream outputStream = null;
      int retry = 0;
      
      // open the destination file if possible
      boolean gotLock = false;
      while (!gotLock) {
        try{
          // The true argument opens in append mode, so existing destination content is kept and
          // the source bytes follow it.
          outputStream = new FileOutputStream(destFile, true);
          gotLock = true;
        } catch (Exception e){
      	 
          retry ++;
          // retry reaches 4 on the fourth failed open. That means four attempts with three
          // 3-second waits, about 9 seconds, before the task gives up.
          if ( retry > 3 ){
            String msg = Messages.getString("MERGE_LOGS_OPEN_EX", destFile);
            logger.logp(Level.SEVERE, sourceClass, methodName, msg, e);
            // The source is closed here because this early return skips the finally block further
            // down.
            inputStream.close();
            return;
          }
          // wait for 3 seconds if the  destination file
          // is not available.
          try{
            // An interrupt during the wait is ignored, and the loop simply tries to open again.
            Thread.sleep(3000);
          } catch (Exception ex){
          }
        }
      }
      
      // copy
      byte[] buf = new byte[8192];
      int len;
      try {
        while ((len = inputStream.read(buf)) != -1) {
            outputStream.write(buf, 0, len);
        }    
        outputStream.flush();
      } finally {
        inputStream.close();
        outputStream.close();
      }
    } catch (Exception e) {
      logger.logp(Level.SEVERE, sourceClass, methodName, Messages.getString("MERGE_LOGS_EX"), e);
    }
    
    logger.exiting(sourceClass, methodName);
  }
  
  public static void main(String[] args) throws Exception {
  }

  public String getDestFile() {
    return destFile;
  }

  public void setDestFile(String destFile) {
    this.destFile = destFile;
  }

  public String getSourceFile() {
    return sourceFile;
  }

  public void setSourceFile(String sourceFile) {
    this.sourceFile = sourceFile;
  }
}
