/*
 * Stores in the project property named by key the canonical path of filename if that file exists,
 * and filename unchanged otherwise. A failure such as an error while resolving the path is logged
 * as severe, and the property is not set.
 */
package com.ibm.autopd.anttasks;

import com.ibm.autopd.common.AutoPDLogger;
import com.ibm.autopd.internal.nls.Messages;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class NormalizeFilePath extends Task {
	private static String sourceClass = NormalizeFilePath.class.getName();
	private static Logger logger = AutoPDLogger.logger;
	
	String filename;
	String key;
	public String getFilename() {
		return filename;
	}
	public String getKey() {
		return key;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public void setKey(String key) {
		this.key = key;
	}
		public void execute() throws BuildException {
	String methodName = "execute";
	logger.entering(sourceClass, methodName);
		super.execute();
		try{ 
		File file = new File(filename);
		if(file.exists()){
			// The canonical form is absolute, with "." and ".." segments and symbolic links
			// resolved. For example, "logs/../conf" becomes the absolute path of "conf".
			String filePath=file.getCanonicalPath();
			getProject().setProperty(key, filePath);
		}else{
			getProject().setProperty(key, filename);
		}
		}catch(Exception e){
			String msg = Messages.getString("NORMALIZE_FILE_PATH_EX", filename);
			logger.logp(Level.SEVERE, sourceClass, methodName, msg, e);
		}
	logger.exiting(sourceClass, methodName);
	}
}
