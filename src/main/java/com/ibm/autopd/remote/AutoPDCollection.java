package com.ibm.autopd.remote;

import com.ibm.autopd.common.AutoPDConstants;
import com.ibm.autopd.common.AutoPDLogger;
import com.ibm.autopd.common.AutoPDStandardLogger;
import com.ibm.autopd.common.InputData;
import com.ibm.autopd.remote.message.MessageProcessor;
import com.ibm.autopd.remote.message.RequestMessage;

import java.io.File;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;

/**
 * Models a single collection request.  This object handles the communication
 * between the client and the backend ANT thread.  This object handles the i/o
 * to a backend ANT thread.
 * 
 * The methods on this class should all either get the current values from either
 * the client or server, or set the next value for either the client and server,
 * or refresh the next value for the client.  The next value to the client or 
 * server could be null if the project thread has been ended.
 * 
 * A seperate instance of this object is kept per collection, registered
 * under its instance id.
 * 
 * <pre>
 * COMPONENT_NAME: autopdcore
 * </pre>
 * 
 *
 */
public class AutoPDCollection implements Serializable {
	static final long serialVersionUID = 40L;
	private String antFile;

	private Project project;

	private Vector inputs;
	private Vector results;
	private StringBuffer messages;
	private InputData currentInput;

	private boolean running = false;
	private boolean forceStop = false;
	private boolean refreshPage = false;
	private boolean collectionSucceeded;
	private boolean isCanceled;
	private boolean needCollectionZipName = true;
	private String collectionFile;

	private String instanceid;

	// all collection instances, keyed by instance id
	private static Hashtable instances = new Hashtable();

	/**
	 * Date that this instance was started.
	 */
	private Date instanceDate;

	public static synchronized AutoPDCollection getAutoPDCollection(
			String instid, boolean returnNew) {
		Object obj = instances.get(instid);
		if (obj != null) {
			// found an object, return it
			return (AutoPDCollection) obj;
		}
		if (returnNew) {
			// no object was found, create it
			AutoPDCollection newObj = new AutoPDCollection();
			newObj.setInstanceid(instid);
			instances.put(instid, newObj);
			return newObj;
		} else {
			return null;
		}
	}

	private AutoPDCollection() {
		inputs = new Vector();
		results = new Vector();
		messages = new StringBuffer();
		running = false;
		forceStop = false;
	}
    
    public static synchronized void removeInstance(String instid) {
        instances.remove(instid);
    }

	/**
	 * This gets called by the ant thread
	 */
	public synchronized InputData submitInput(InputData input) throws Exception {
		inputs.addElement(input);

		if (this.forceStop) {
			throw new BuildException("Aborted by User");
		}

		// wait until the input has been processed or the process is stopped
		wait();

		if (this.forceStop) {
			throw new BuildException("Aborted by User");
		}

		if (results.size() > 0) {
			// there is input
			InputData ad = (InputData) results.elementAt(0);
			results.clear();
			return ad;
		} else {
			// there is no pending input ?
			return null;
		}

	}

	/**
	 * This gets called from the UI side to fetch the pending input
	 */
	public synchronized InputData getInput() {
		if (inputs.size() > 0) {
			InputData ad = (InputData) inputs.elementAt(0);
			currentInput = ad;
			inputs.clear();
			return ad;
		}
		return null;
	}

	/**
	 * Called to stop the ant thread
	 */
	public synchronized void stopAntProcess() {
		forceStop = true;
		// in case the project is waiting, we need to wake it up
		notify();
	}

	/**
	 * This gets called from the UI side to hand back the processed input
	 */
	public synchronized void inputProcessed(InputData input) {
		results.addElement(input);
		currentInput = null;
		notify();
		refreshPage = true;
	}

	/**
	 * Starts an ant thread running the given script
	 */
	public synchronized void invokeAntProject(String anantFile, Properties p)
			throws Exception {

		antFile = anantFile;

		project = new Project();
		project.init();

		File file = new File(antFile);
        
        // pass in isa.collector flag
        project.setProperty("useISAGuiCollector", "true");
        project.setProperty("isa.collector", "true");

		project.setUserProperty("ant.file", file.getAbsolutePath());

		project.setProperty("ISA.ant.script.dir", file.getParent());

		try {
		    String hostName = InetAddress.getLocalHost().getHostName();
	        project.setProperty("hostname", hostName);			
		} catch (UnknownHostException e) {
		    AutoPDStandardLogger.getLogger(null).log("Cannot determine hostname", e, 6624, Project.MSG_ERR, this);
		}

		Enumeration e = p.propertyNames();
		for (int i = 0; i < p.size(); ++i) {
			String propName = (String) e.nextElement();
			String value = p.getProperty(propName);

			project.setProperty(propName, value);

		}

		ProjectHelper.configureProject(project, file);
		
		String instanceDir = AutoPDConstants.getInstanceArea();
		if (instanceDir != null) {
			//set the tmp directory to use during the execution
			project.setProperty("autopdtmp", instanceDir + File.separator + "tmp");
			project.setProperty("autopdtmpwin", instanceDir + File.separator + "tmp");
			project.setProperty("autopdrecoveryDir", instanceDir + File.separator + "recovery");
			
			//update the autopdcurrentstate.props location
			AutoPDConstants.setAutoPDCurrentStatePropertyPath(instanceDir + File.separator + "properties" + File.separator + "autopdcurrentstate.properties");
		}
		
        AutoPDStandardLogger.cleanupLog(project);

		AutoPDConstants.setCurrentProject(project);
		
		addLoggerAndHandler(project);

		project.addReference("AutoPDCollection", this);
		project.setProperty("useAutoPDCollection", "true");
		project.setProperty("instanceid", instanceid);
		
		if(isNeedCollectionZipName())
		{
	        File file1 = new File(project.getProperty("pmrfilename"));
	        project.setProperty("pmrfilepath", file1.getCanonicalPath());
	        project.setProperty("collection.results.path",file1.getCanonicalPath());
	        project.setProperty("collection.results.path.separator","||");
	        project.setProperty("pmrfileparent",file1.getCanonicalFile().getParentFile().getCanonicalPath());
	        project.setProperty("pmrnopathfilename",file1.getName());
	        project.setProperty("recovery_pmrfilename",file1.getCanonicalFile().getParent()+"/recovery_"+file1.getName());
		}

		forceStop = false;
		setRunning(true);
		setCollectionSucceeded(false);
		setCanceled(false);
		AntExecutionThread thx = new AntExecutionThread(project, "autopdmain");
		thx.start();
	}

	public void addLoggerAndHandler(Project project) throws Exception {

		// creating a instance of lower level logger to handle
		// message and filter it according to the priority

		AutoPDCollectionLogger listener = new AutoPDCollectionLogger(this);
		listener.setMessageOutputLevel(AutoPDLogger.getAutoPDPriority());
		project.addBuildListener(listener);
		AntInputHandler inputHandler = new AntInputHandler(project);
		project.setInputHandler(inputHandler);

	}

	public static void main(String[] args) {
	}

	/**
	 * gets the ant file that is running
	 */
	public String getAntFile() {
		return antFile;
	}

	/**
	 * sets the ant file that is running
	 */
	public void setAntFile(String string) {
		antFile = string;
	}
    
    public void setProject(Project newProject) {
        this.project = newProject;
    }
    
    public Project getProject() {
        return this.project;
    }

	public String getInstanceid() {
		return instanceid;
	}

	public void setInstanceid(String instanceid) {
		this.instanceid = instanceid;
	}

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean b) {
		running = b;
	}

	public boolean isCollectionSucceeded() {
		return collectionSucceeded;
	}

	public void setCollectionSucceeded(boolean b) {
		collectionSucceeded = b;
	}

	public boolean isCanceled() {
		return isCanceled;
	}

	public void setCanceled(boolean b) {
		isCanceled = b;
	}

	public boolean isRefreshPage() {
		return refreshPage;
	}

	public void setRefreshPage(boolean b) {
		refreshPage = b;
	}

	public synchronized StringBuffer getMessages() {
		return messages;
	}

	public void setMessages(StringBuffer buffer) {
		messages = buffer;
	}

	public synchronized void clearMessages() {
		messages = new StringBuffer();
	}

	public String toString() {
		return "This is an AutoPD collection instance";
	}

	public RequestMessage getRequest() {
		InputData inputData = null;

		if(isRefreshPage()) //this is set in the inputProcessed method <-It indicates that we should attempt an input refresh when the page refreshes.
		{
			//attempt to get input from the client.
			inputData = getInput();
			
			//if there actually is input to display (vs. it being processed from the previous push), then we must reset the refreshPage flag.
			if(inputData != null){
				setRefreshPage(false);
			}
			 
		} else {
			//use the previously setup current input which was sent to the client earlier, it should still be there.
			inputData = getCurrentInput();
		}
	
		// Check for any pending messages
		StringBuffer msgs = getMessages();
		clearMessages();

		boolean isRunning = isRunning();
		boolean isComplete = isCollectionSucceeded();
		boolean isCancel = isCanceled();

		// Get any dynamic unrequested information from the
		// running collection
		Properties p = new Properties();
		if(isRunning)
			p.setProperty("is.running","true");
		else
			p.setProperty("is.running","false");

		if(isComplete)
			p.setProperty("is.complete","true");
		else
			p.setProperty("is.complete","false");

		if(isCancel)
			p.setProperty("is.cancel","true");
		else
			p.setProperty("is.cancel","false");

		// a collection whose script was not invoked yet has no project
		if ((isComplete || isCancel || !isRunning) && this.project != null) {
			// If the collection is complete or canceled
			// or not running let the client know about the 
			// zip file containing the results (if any)
			if (getCollectionFile() != null) {
				p.setProperty("collection.results.path",
						getCollectionFile());
				p.setProperty("collection.results.path.separator",this.project.getProperty("collection.results.path.separator"));
			}
			String logDirPath = this.project.getProperty("autopd.log.dir");
			if(logDirPath != null)
				p.setProperty("autopd.log.dir",logDirPath);
			
		}//end of if
		String progressCount = (this.project == null) ? null : this.project.getProperty("step.count");
		if(progressCount != null && !"".equalsIgnoreCase(progressCount) && !"null".equalsIgnoreCase(progressCount))
		 p.setProperty("progress.count",progressCount);
		 
		 
	    // Send locale of running collection to client
	    Project currentProject = this.getProject();
	    if (currentProject != null) {
	        String lang = currentProject.getProperty("collection_lang");
	        if (lang != null) {
	            p.setProperty("collection_lang", lang);
	        }
	        else {
	            p.setProperty("collection_lang", Locale.getDefault().getLanguage());
	        }
	        String country = currentProject.getProperty("collection_country");
	        if (country != null) {
	            p.setProperty("collection_country", country);
	        }
	        else {
	            p.setProperty("collection_country", Locale.getDefault().getCountry());
	        }
	    } 
	    else {
	        p.setProperty("collection_lang", Locale.getDefault().getLanguage());
	        p.setProperty("collection_country", Locale.getDefault().getCountry());
	    }

	    return MessageProcessor.getRequest(inputData, msgs, p);
	}



	/**
	 * @return Returns the needCollectionZipName.
	 */
	public boolean isNeedCollectionZipName() {
		return needCollectionZipName;
	}
	/**
	 * @param needCollectionZipName The needCollectionZipName to set.
	 */
	public void setNeedCollectionZipName(boolean needCollectionZipName) {
		this.needCollectionZipName = needCollectionZipName;
	}
	/**
	 * @return Returns the collectionFile.
	 */
	public String getCollectionFile() {
		return collectionFile;
	}
	/**
	 * @param collectionFile The collectionFile to set.
	 */
	public void setCollectionFile(String collectionFile) {
		this.collectionFile = collectionFile;
	}
	/**
	 * @return Returns the currentInput.
	 */
	public InputData getCurrentInput() {
		return currentInput;
	}
	/**
	 * @param currentInput The currentInput to set.
	 */
	public void setCurrentInput(InputData currentInput) {
		this.currentInput = currentInput;
	}
	/**
	 * @return Returns the inputs.
	 */
	public Vector getInputs() {
		return inputs;
	}
	/**
	 * @param inputs The inputs to set.
	 */
	public void setInputs(Vector inputs) {
		this.inputs = inputs;
	}
	/**
	 * @return Returns the results.
	 */
	public Vector getResults() {
		return results;
	}
	/**
	 * @param results The results to set.
	 */
	public void setResults(Vector results) {
		this.results = results;
	}
	
    public Date getInstanceDate() {
        return instanceDate;
    }
    
    public void setInstanceDate(Date instanceDate) {
        this.instanceDate = instanceDate;
    }
}//end of AutoPDCollection class
