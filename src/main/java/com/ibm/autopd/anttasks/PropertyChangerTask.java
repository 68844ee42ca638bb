/*
 * Applies the updates listed in updatePropertyFilename to the properties file filename by
 * delegating to PropertyChanger.updateProperties. Both attributes are passed exactly as set. Any
 * exception from building the changer or from the update is logged as severe, and the build
 * continues.
 */
package com.ibm.autopd.anttasks;

import com.ibm.autopd.common.AutoPDLogger;
import com.ibm.autopd.internal.nls.Messages;
import com.ibm.autopd.utils.PropertyChanger;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class PropertyChangerTask extends Task {
    private static String sourceClass = PropertyChangerTask.class.getName();
    private static Logger logger = AutoPDLogger.logger;
    String filename;
    String updatePropertyFilename;
    
    public void execute() throws BuildException {
        String methodName = "execute";
        logger.entering(sourceClass, methodName);
        try{
            // A new changer is built on each execute, so no state carries over between runs of the
            // task.
            PropertyChanger pc = new PropertyChanger(filename,
                    updatePropertyFilename);
            pc.updateProperties();
        }catch (Exception e){
            logger.logp(Level.SEVERE, sourceClass, methodName,Messages.getString("PROPERTY_CHANGER_EX"), e);
        }
        logger.exiting(sourceClass, methodName);
    }
    public void setFilename(String filename) {
        this.filename = filename;
    }
    public void setUpdatePropertyFilename(String updatePropertyFilename) {
        this.updatePropertyFilename = updatePropertyFilename;
    }
}
