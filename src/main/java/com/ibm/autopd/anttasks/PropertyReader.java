/*
 * Reads the entry called name from the properties file filename and copies its value into the
 * project property key. A missing or empty entry leaves key untouched, so any earlier value of
 * that property remains. Read failures are logged as severe and are not thrown.
 */
package com.ibm.autopd.anttasks;

import com.ibm.autopd.common.AutoPDLogger;
import com.ibm.autopd.internal.nls.Messages;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class PropertyReader extends Task {
    private static String sourceClass = PropertyReader.class.getName();
    private static Logger logger = AutoPDLogger.logger;
    
    String key;
    String name;
    String filename;
    
    public String getFilename() {
        return filename;
    }
    
    public String getKey() {
        return key;
    }
    public String getName() {
        return name;
    }
    public void setFilename(String filename) {
        this.filename = filename;
    }
    public void setKey(String key) {
        this.key = key;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void execute() throws BuildException {
        String methodName = "execute";
        logger.entering(sourceClass, methodName);
        super.execute();
        Properties props = new Properties();
        try{
            File file = new File(filename);
            // A missing or unreadable file throws here. The catch below then reports it with
            // filename in the message, and key is not set.
            InputStream in = new FileInputStream(file);
            try{
                props.load(in);
            }finally{
                in.close();
            }
            String value = props.getProperty(name);
            // For example, a line "port=" in the file gives an empty string and sets nothing, and
            // an absent name gives null with the same result.
            if(value != null && (!"".equals(value))){
                // Ant's setProperty replaces an existing property of the same name unless it is a
                // user property.
                getProject().setProperty(key, value);
            }
        }catch(Exception e){
            String msg = Messages.getString("PROPERTY_READER_EX", filename);
            logger.logp(Level.SEVERE, sourceClass, methodName,msg, e);
        }
        logger.exiting(sourceClass, methodName);
    }
}
