/*
 * Saves the current value of one project property into the state file given by
 * SavePropertyTask.getCurrentStateFile, keeping every other entry in that file. The file is loaded
 * in full, this one entry is set, and the whole set is written back. The file therefore keeps
 * earlier keys and gains or replaces only this one. Errors are logged as warnings and not thrown.
 */
package com.ibm.autopd.anttasks;

import com.ibm.autopd.common.AutoPDLogger;
import com.ibm.autopd.internal.nls.Messages;
import com.ibm.autopd.internal.tasks.SavePropertyTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.util.FileUtils;

public class PersistPropertyTask extends Task{
  private static String sourceClass = PersistPropertyTask.class.getName();
  private static Logger logger = AutoPDLogger.logger;
  
  // the property to be persisted
	String property;

  String baseDir;
  
  public PersistPropertyTask() {    
  }
  
  public void execute() throws BuildException {    
    String methodName = "execute";
    logger.entering(sourceClass, methodName);

    String value = getProject().getProperty(property);
    File f = SavePropertyTask.getCurrentStateFile(getProject());

    Properties props = new Properties();
    InputStream in = null;
    try {
      // Parent directories and an empty file are created first. On the first run the load then
      // reads an empty set instead of failing on a missing file.
      f.getCanonicalFile().getParentFile().mkdirs();
      f.createNewFile();
      in = new FileInputStream(f);
      props.load(in);
      in.close();
      // A property that is not defined in the project gives a null value. Properties rejects null
      // values with an exception, which the catch logs as a warning, and the file is not
      // rewritten.
      props.setProperty(property, value);
      OutputStream out = new FileOutputStream(f);
      props.store(out, "Auto-PD Tool Current State");
      out.close();
    } catch (Exception e){
      String msg;
      msg = Messages.getString("PERSIST_PROPERTY_VALUE_WR", value);
      logger.logp(Level.WARNING, sourceClass, methodName, msg);
    } finally {
      // Closes the input stream on paths where loading fails before the explicit close.
      FileUtils.close(in);
    }

    logger.exiting(sourceClass, methodName);
  }

  public String getProperty() {
    return property;
  }

  public void setProperty(String name) {
    this.property = name;
  }
  
  public String getBaseDir() {
    return baseDir;
  }

  public void setBaseDir(String dir) {
    baseDir = dir;
  }
}
