package com.ibm.autopd.remote;

import com.ibm.autopd.anttasks.CancelTask;
import com.ibm.autopd.common.AutoPDLogger;
import com.ibm.autopd.common.AutoPDStandardLogger;
import com.ibm.autopd.internal.nls.Messages;
import com.ibm.autopd.utils.LanguageSupport;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Target;
import org.apache.tools.ant.Task;

/**
 * Thread class that controlls the execution of ANT build targets.
 * 
 * <pre>
 * COMPONENT_NAME: autopdcore
 * </pre>
 * 
 * 
 * 
 */
public class AntExecutionThread extends Thread {

	private static String sourceClass = AntExecutionThread.class.getName();

	private static Logger logger = AutoPDLogger.logger;
    
	Project project;

	String target;

	public AntExecutionThread() {

	}

	public AntExecutionThread(Project project, String target) {
		this.project = project;
		this.target = target;
	}

	/**
	 * Add the special Task <code>CancelTask</code> which is
	 * used as a flag to determine whether the user has canceled 
	 * the script or not.
	 * @param project
	 */
	void setCancelTask(Project project) {
		// add a cancel task to the project so that we can
		// check to see when the user has executed a cancel.
		Hashtable targets = project.getTargets();
		Enumeration e = targets.keys();
		while (e.hasMoreElements()) {
			String targetName = (String) e.nextElement();
			Target aTarget = (Target) targets.get(targetName);
			Task task = new CancelTask();
			task.setProject(project);
			task.setOwningTarget(aTarget);
			aTarget.addTask(task);
		}

	}

	/**
	 * This runs the script on a project. This is the place where
	 * all the work is done.
	 */
	public void run() {
		final String methodName = "run";

		logger.entering(sourceClass, methodName);

		String instanceid = project.getProperty("instanceid");

		try {
			project.fireBuildStarted();
			if (target == null) {
				target = project.getDefaultTarget();
			}
			setCancelTask(project);
			project.executeTarget(target);
	
			project.fireBuildFinished(null);
		} catch (BuildException exc) {
			project.setProperty("collection.has.exceptions", "true");
			project.fireBuildFinished(exc);
			final String msgKey = "AUTOPD_ANTEXEC_THREAD_BLD_EX";
			String message = Messages.getString(msgKey);
			logger.logp(Level.SEVERE, sourceClass, methodName, message);
		} catch (Exception e) {
			project.setProperty("collection.has.exceptions", "true");
			project.fireBuildFinished(e);
			final String msgKey = "AUTOPD_ANTEXEC_THREAD_RUN_EX";
			String message = Messages.getString(msgKey);
			logger.logp(Level.SEVERE, sourceClass, methodName, message);		
		} finally {
			// run the recovery target once if the collection asked for it
			String needRecovery = project.getProperty("autopdNeedRecovery");
			String isRecoveryPerformed = project.getProperty("autopdRecoveryPerformed");
			if(needRecovery != null && needRecovery.equalsIgnoreCase("true"))
			{
				if(isRecoveryPerformed == null || isRecoveryPerformed.equalsIgnoreCase("false"))
				{
					String key = "Recovery_for_this_collection_started";
					String messages = LanguageSupport.getTranslatedStr(key,"autopdcore");
					StringBuffer msgBuf = new StringBuffer();
					msgBuf.append("\n");
					msgBuf.append(messages);
					msgBuf.append("\n");
					AutoPDCollection autocol = AutoPDCollection.getAutoPDCollection(instanceid, false);
					autocol.getMessages().append(msgBuf.toString());
					try {
						this.project.executeTarget("autopdmainrecovery");
						this.project.setProperty("autopdRecoveryPerformed", "true");
						
						String pmrFileRc = project.getProperty("recovery_pmrfilename");
						AutoPDStandardLogger.getLogger(project).echoLog("test:"+pmrFileRc, Project.MSG_WARN);
						if(pmrFileRc != null && !"".equalsIgnoreCase(pmrFileRc))
						{
							project.setProperty("collection.results.path", pmrFileRc);
						}
						project.fireBuildFinished(null);
					} catch (BuildException exc) {
						// a failed recovery ends the collection as a failed build does
						project.setProperty("collection.has.exceptions", "true");
						project.fireBuildFinished(exc);
						logger.logp(Level.SEVERE, sourceClass, methodName, Messages.getString("AUTOPD_ANTEXEC_THREAD_BLD_EX"));
					}
				}				
			}
			String collectionPath = project.getProperty("collection.results.path");
			AutoPDCollection autocol = AutoPDCollection.getAutoPDCollection(instanceid, false);
			autocol.setCollectionFile(collectionPath);
			autocol.setRunning(false);
		}

		logger.exiting(sourceClass, methodName);

	}//end of run function

	public static void main(final String[] args) {

	}

	/**
	 * get the project instance
	 */
	public Project getProject() {
		return this.project;
	}

	/**
	 * set the project instance
	 * @param newProject
	 */
	public void setProject(Project newProject) {
		this.project = newProject;
	}

}//end of AntExecutionThread class
