package com.ibm.autopd.anttasks;

import com.ibm.autopd.common.AutoPDLogger;
import com.ibm.autopd.internal.nls.Messages;
import com.ibm.autopd.utils.ESAUtils;
import com.ibm.esa.swg.RetrieveInventory;

import java.io.FileOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.tools.ant.BuildException;

/**
 * Name: RetrieveInventoryTask
 * Description: Writes the software inventory retrieved through <code>RetrieveInventory</code>
 * to the output file when ESA is installed.
 *  
 * Attributes: filename (required)- The exit file name
 * Usage: When ESA is not installed or the retrieval fails, the task falls back to
 * the level report of the parent task. 
 * It may fail with a BuildException. 
 */
public class RetrieveInventoryTask extends LevelReportTask {

	private static String sourceClass = RetrieveInventoryTask.class.getName();
	private static Logger logger = AutoPDLogger.logger;
	
	public void execute() throws BuildException{

		final String methodName = "execute";
		logger.entering(sourceClass, methodName);
		
		//check if ESA is available on this platform 
		if(ESAUtils.isESAInstalled()){
			try{
				//create a new instance of the class
				RetrieveInventory rInv = new RetrieveInventory();
				int ret = rInv.retrieve(true);
				
				//the retrieve operation didn't succeed, 
				//fall back to the parent task
				if(ret != 0){
					try{
						super.execute();
					}catch(Exception ex){
						String exMessage = Messages.getString("RETRIEVE_INVENTORY_EX", format, filename);
						logger.logp(Level.SEVERE, sourceClass, methodName,
								exMessage,ex);
						throw new BuildException(exMessage);
					}
				}else{
					//save the inventory file on the user local system
					byte[] inventory = rInv.getSWGInventory();
					FileOutputStream os = new FileOutputStream(filename);
					try{
						os.write(inventory, 0, inventory.length);
					}finally{
						os.close();
					}
				}	
			}catch(Exception ex){
				logger.logp(Level.SEVERE, sourceClass, methodName,
					Messages.getString("RETRIEVE_INVENTORY_NO_PARAMS_EX"),ex);

				try{
					super.execute();
				}catch(Exception ex1){
					//there was a serious error in logging the inventory
					//cannot continue
					String exMessage = Messages.getString("RETRIEVE_INVENTORY_EX", format, filename);
					logger.logp(Level.SEVERE, sourceClass, methodName,
							exMessage,ex1);
					throw new BuildException(exMessage);
				}
			}
		}else{
			try{
				//in case we don't have ESA, just log the format
				super.execute();
			}catch(Exception ex){
				//there was a serious error in logging the inventory
				//cannot continue
				String exMessage = Messages.getString("RETRIEVE_INVENTORY_EX", format, filename);
				logger.logp(Level.SEVERE, sourceClass, methodName,
						exMessage,ex);
				throw new BuildException(exMessage);
			}
		}
		logger.exiting(sourceClass, methodName);
	}
}
