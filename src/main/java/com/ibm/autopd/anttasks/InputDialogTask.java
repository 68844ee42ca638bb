package com.ibm.autopd.anttasks;

import com.ibm.autopd.common.AutoPDLogger;
import com.ibm.autopd.common.AutoPDTaskInterface;
import com.ibm.autopd.common.SilentCollectionKeys;
import com.ibm.autopd.console.AutoPDConsole;
import com.ibm.autopd.console.AutoPDConsoleInputHandler;
import com.ibm.autopd.internal.nls.Messages;
import com.ibm.autopd.utils.HyperLinkTextUtils;
import com.ibm.autopd.utils.LanguageSupport;

import java.lang.reflect.Field;
import java.text.BreakIterator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.PropertyHelper;
import org.apache.tools.ant.Task;

/**
 * Ant Task for creating widgets intended to render as a modal dialog. This is a generalized task wrapper
 * used to embody the action of presenting a dialog to accept information from the user. 
 * 
 */
public class InputDialogTask extends Task{

	/** Class name of this class */
	private static String sourceClass = InputDialogTask.class.getName();
	/** Logger for this class */
	private static Logger logger = AutoPDLogger.logger;

	/**
	 * Vector containing the FieldTask objects (or FieldTask subclasses)
	 */
	private Vector fieldtasks = new Vector();
	/** X Coordinate where dialog is to be placed on screen */
	private String xlocation;
	/** Y Coordinate where dialog is to be placed on screen */
	private String ylocation;
	/** Bundle to use for translation */
	private String bundle; 
	/** If true, will include a skip button to enable not entering data */
	private String doSkip;
	/** If true, no cancel option is offered */
	private String noCancel;
	/** Line length in characters of text in the dialog */
	private int linelength;
	/** A flag to indicate if line length is to be honored, as opposed to value wrapping treated as default behavior. */
	private boolean lengthspecific = false;
	/** Property which the return action value will be set into */
	private String actionProperty;
	
	/** Representation of an "OK" selected by user in the dialog */
	private static String Action_OK = "ok";
	/** Representation of an "Cancel" selected by user in the dialog */
	private static String Action_Cancel = "cancel";
	/** Representation of an "Skip" selected by user in the dialog */
	private static String Action_Skip = "skip";
	
	private static String newline = System.getProperty("line.separator");

	private boolean doMask = true;

	/**
	 * Constructor for InputDialogTask
	 */
	public InputDialogTask(){
		super();
	}

	/**
	 * Sets a FieldTask as an element in this InputDialogTask
	 * 
	 * @param keyvalue A FieldTask representing a key/value pairing thet that DIALOG uses to render
	 * an area for directed data entry
	 */
	public void addFieldtask(FieldTask keyvalue){
		fieldtasks.add(keyvalue);
	}
	
	/**
	 * Scan Vector of FieldTasks for prompt type of defined field
	 * @return FieldTask of type prompt, or new FieldTask, with empty label.
	 */
	public FieldTask getPrompt() {
		FieldTask ftask;
		Enumeration e = fieldtasks.elements();
		while(e.hasMoreElements()) {
			ftask = (FieldTask) e.nextElement();
			if("prompt".equalsIgnoreCase(ftask.getType()))
				return ftask;
		}
		return new FieldTask();
	}
	
	/**
	 * Get non-prompt type FieldTasks in dialog
	 * @return non-prompt type FieldTasks in dialog
	 */
	public Vector getFields() {
		Vector vector = new Vector();
		Enumeration e = fieldtasks.elements();
		FieldTask field;
		while(e.hasMoreElements()) {
			field = (FieldTask) e.nextElement();
			if(!"prompt".equalsIgnoreCase(field.getType()))
				vector.add(field);
		}
		return vector;
	}
	
	/**
	 * Queries for String translation based on custom resource bundle if specified, or the InputDialog global bundle value.
	 * @param key - key into bundle identifier and logic if, if any, for determining translated String value
	 * @param fieldBundle - Specific bundle identifier for this String value, if any
	 * @return translated value of parameter key if bundle case is satisfied. Reinstatement of parameter key value if translation is unavailable
	 */
	public String getTranslatedFieldTaskStr(String key, String fieldBundle) {
		if(fieldBundle!=null)
			return LanguageSupport.getTranslatedStr(key, fieldBundle);
		else
			return LanguageSupport.getTranslatedStr(key, getBundle());
	}
	
	/**
	 * Queries for String array translation based on custom resource bundle if specified, or the InputDialog global bundle value.
	 * @param keys - keys into bundle identifier and logic if, if any, for determining translated String value array
	 * @param fieldBundle - Specific bundle identifier for this String value array, if any
	 * @return translated value of parameter key if bundle case is satisfied. Reinstatement of parameter key value if translation is unavailable
	 */
	public String[] getTranslatedFieldTaskStrs(String[] keys, String fieldBundle) {
		String[] retStrArray = null;
		String useBundle = null;
		if(fieldBundle!=null )
			useBundle = fieldBundle;
		else
			useBundle = getBundle();
			
		if(keys!=null && keys.length > 0 ) {
			retStrArray = new String[keys.length];
			for(int i=0; i<keys.length; i++) {
				retStrArray[i] = getTranslatedFieldTaskStr(keys[i], useBundle);
			}
		} else {
			retStrArray = new String[0];
		}
		return retStrArray;
	}
	
	/**
	 * Method to convert ListDetails array into a deliminated List String
	 * @param items - items to enumerate
	 * @param delimchar - character to use for deliminating
	 * 
	 * @return - new String, containing deliminated enumeration of input array
	 */
	String getListDetailsStr(String[] items, String delimchar) {
		String retitem = "";
		
		if(items!=null && items.length > 0) {
			
			for(int j=0; j<items.length; j++) {
				if(j < items.length-1) {
					retitem = retitem + items[j] + delimchar;
				} else {
					retitem = retitem + items[j];
				}
			} 
			return retitem;
		}
		
		return retitem;
	}

	/**
	 * Execute the Task. Chooses a task helper (remote, web, swing, silent or console) based on
	 * project properties and delegates the dialog handling to it.
	 * 
	 * @exception BuildException if an internal error occurrs processing the request
	 */
	public void execute() throws BuildException {
		final String methodName = "execute";
		logger.entering(sourceClass, methodName);
		super.execute();
		
		String runInScriptModeProperty = getProject().getProperty("slientScriptMode");
		String useSwingConsoleProperty = getProject().getProperty("useGuiConsole");
		String useAutoPDWeb = getProject().getProperty("useAutoPDWeb");
		String useCollectionMode  = getProject().getProperty("useAutoPDCollection");
		
		String taskhelperStr = null;
		if (useCollectionMode != null && "true".equalsIgnoreCase(useCollectionMode))
			taskhelperStr = "com.ibm.autopd.remote.taskhelper.InputDialogTaskRemoteHelper";
		else if (useAutoPDWeb != null && "true".equalsIgnoreCase(useAutoPDWeb))
			taskhelperStr = "com.ibm.autopd.web.taskhelper.InputDialogTaskWebHelper";
		else if((useSwingConsoleProperty != null && "true".equalsIgnoreCase(useSwingConsoleProperty)))
			taskhelperStr = "com.ibm.autopd.swing.taskhelper.InputDialogTaskSwingHelper";
		else if((runInScriptModeProperty != null && "true".equalsIgnoreCase(runInScriptModeProperty)))
			taskhelperStr = "com.ibm.autopd.console.taskhelper.InputDialogTaskSilentHelper";
		else
			taskhelperStr = "com.ibm.autopd.console.taskhelper.InputDialogTaskConsoleHelper";


		try {
			Class clhelper = Class.forName(taskhelperStr);
			AutoPDTaskInterface helper = (AutoPDTaskInterface) clhelper.newInstance();
			helper.execute(this);
		} catch (Exception ex) {
			logger.logp(Level.SEVERE, sourceClass, methodName, Messages.getString("INPUT_DIALOG_INVOKE_EX"), ex);
			throw new BuildException(ex);
		}

		logger.exiting(sourceClass, methodName);
	}
	
	/**
	 * Sets the result of the dialog as the console's choices do: "ok" sets the property of each
	 * field that is not a label and the action property, "skip" the action property only, and
	 * "cancel" the action property and Cancel.action, then stops the build.
	 * 
	 * @param action - "ok", "skip" or "cancel"
	 * @exception BuildException to stop the build on cancel
	 */
	public void setDialogResult(String action) throws BuildException {
		if (Action_OK.equalsIgnoreCase(action)) {
			Enumeration e = getFields().elements();
			while (e.hasMoreElements()) {
				FieldTask ftask = (FieldTask) e.nextElement();
				if (!"label".equalsIgnoreCase(ftask.getType()))
					getProject().setProperty(ftask.getName(), ftask.getValue());
			}
		} else if (Action_Cancel.equalsIgnoreCase(action)) {
			setAntProperty(getActionProperty(), Action_Cancel);
			getProject().setProperty("Cancel.action", "true");
			logger.logp(Level.SEVERE, sourceClass, "setDialogResult", Messages.getString("INPUT_DIALOG_CANCEL_WEB"));
			throw new BuildException(Messages.getString("ABORT_BY_USER"));
		}
		setAntProperty(getActionProperty(), action);
	}

	/**
	 * Obtains choices when using the console
	 * 
	 * @param fieldtasks contains information about the user data.
	 */
	public void handleChoices(Vector fieldtasks) throws Exception {
		String methodName = "handleChoices";
		logger.entering(sourceClass, methodName);
		
		StringBuffer sbComments = new StringBuffer();
		String bundle = "autopdcore";
		String sOK = LanguageSupport.getTranslatedStr("AutoPD_Core_OK", bundle);
		String sSkip = LanguageSupport.getTranslatedStr("AutoPD_Core_Skip", bundle);
		String sCancel = LanguageSupport.getTranslatedStr("AutoPD_Core_Cancel", bundle);

		String swork;
		swork = LanguageSupport.getTranslatedStr("ACTION_CHOICES_FOR_INPUT_DIALOG");	//$NON-NLS-1$
		System.out.println(swork);
		sbComments.append("# " + swork + newline);
		
		AutoPDConsoleInputHandler  autopdInputHandler = (AutoPDConsoleInputHandler) this.getProject().getInputHandler();
		
		swork = "1";
		swork += ": "+sOK+" <";	//$NON-NLS-1$
		swork +=LanguageSupport.getTranslatedStr("Continue_the_collection_with_the_values_set_in_the_INPUT_DIALOG")+">";		//$NON-NLS-1$
		System.out.println(swork);
		sbComments.append("# " + swork + newline);
		
		if("true".equalsIgnoreCase(this.doSkip)) {
			swork = "2";
			swork += ": "+sSkip+" <";	//$NON-NLS-1$
			swork +=LanguageSupport.getTranslatedStr("Continue_the_collection_without_the_values_set_in_the_INPUT_DIALOG")+">";		//$NON-NLS-1$
			System.out.println(swork);
			sbComments.append("# " + swork + newline);
			if(!"true".equalsIgnoreCase(this.noCancel)){
				swork = "3";
				swork += ": "+sCancel+" <";
				swork += LanguageSupport.getTranslatedStr("Stop_the_collection")+">";
				System.out.println(swork);
				sbComments.append("# " + swork + newline);
				}
			} else {
			if(!"true".equalsIgnoreCase(this.noCancel)){
				swork = "2";
				swork += ": "+sCancel+" <";
				swork += LanguageSupport.getTranslatedStr("Stop_the_collection")+">";
				System.out.println(swork);
				sbComments.append("# " + swork + newline);
				}
			}
			
			autopdInputHandler.getAutoPDConsole().writeComments(sbComments.toString());
			String inputReplyStr = autopdInputHandler.readLine(SilentCollectionKeys.HandleInputPrompt_v2Key);
			String inputInt = null;
			String action = null;
			
			// If a reply is empty then the default reply is used
			// OK
			if ( inputReplyStr == null || "".equalsIgnoreCase(inputReplyStr) || "null".equalsIgnoreCase(inputReplyStr) ) {
 				inputInt = "1";
			} else {
				inputInt = inputReplyStr.trim();
			}
			
			if ( "1".equalsIgnoreCase(inputInt) ) {
				action = "OK";
			} else if ( "2".equalsIgnoreCase(inputInt) ) {
				if("true".equalsIgnoreCase(this.doSkip)) {
					action = "Skip";
				} else {
					if(!"true".equalsIgnoreCase(this.noCancel)) {
						action = "Cancel";
					}
				}
			} else if ( "3".equalsIgnoreCase(inputInt) ) {
				if("true".equalsIgnoreCase(this.doSkip)) {
					if(!"true".equalsIgnoreCase(this.noCancel)) {
						action = "Cancel";
					}
				}
			} else {
				action = inputInt;
				logger.logp(Level.INFO, sourceClass, methodName, Messages.getString("INPUT_DIALOG_INPUT_VALUE", action));
			}
			
			if ( action == null) {
				logger.logp(Level.INFO, sourceClass, methodName, Messages.getString("INPUT_DIALOG_CONSOLE_INPUT", inputReplyStr));
			} else {
				if ( "OK".equalsIgnoreCase(action) || sOK.equalsIgnoreCase(action) ) {
					FieldTask ftask = null;
					for ( int j = 0; j < fieldtasks.size(); j++ ) {
						ftask = (FieldTask) fieldtasks.elementAt(j);
						if("selectlist".equalsIgnoreCase(ftask.getType())){
							this.getProject().setProperty(ftask.getName(), ftask.getValue());
						} else if("password".equalsIgnoreCase(ftask.getType()) || ftask.getInitialValue() == null ){
							if(!"label".equalsIgnoreCase(ftask.getType())){
								this.getProject().setProperty(ftask.getName(), ftask.getValue());
							}
						} else {
							if(!"label".equalsIgnoreCase(ftask.getType())){
								this.getProject().setProperty(ftask.getName(), ftask.getValue());
							}
						}
					}			
					setAntProperty(getActionProperty(), Action_OK);
				} else if ( "Cancel".equalsIgnoreCase(action) || sCancel.equalsIgnoreCase(action) ) {
					StringBuffer sb = new StringBuffer();
					swork = LanguageSupport.getTranslatedStr("Console_Are_you_sure", "autopdcore");
					System.out.println(swork);
					sb.append("# " + swork + newline);
					swork = "1";
					swork += ": "+LanguageSupport.getTranslatedStr("AutoPD_Core_Yes", "autopdcore");
					System.out.println(swork);
					sb.append("# " + swork + newline);
					swork = "2";
					swork += ": "+LanguageSupport.getTranslatedStr("AutoPD_Core_No", "autopdcore");
					System.out.println(swork);
					sb.append("# " + swork + newline);
					autopdInputHandler.getAutoPDConsole().writeComments(sb.toString());
					String cancelReply = autopdInputHandler.readLine(SilentCollectionKeys.ConfirmCollectionCancel_v2Key);
					if("2".equalsIgnoreCase(cancelReply)) {
						handleChoices(fieldtasks);
					} else {
						setAntProperty(getActionProperty(), Action_Cancel);
						//Add a property to indicate the cancel action 
						getProject().setProperty("Cancel.action", "true");
						//Throw a BuildException to cause the ant script to stop.
						logger.logp(Level.SEVERE, sourceClass, methodName, Messages.getString("INPUT_DIALOG_CANCEL_WEB"));
						throw new BuildException( Messages.getString("ABORT_BY_USER"));
					}
				} else if ( "Skip".equalsIgnoreCase(action) || sSkip.equalsIgnoreCase(action) ) {
					setAntProperty(getActionProperty(), Action_Skip);
				} else {
					logger.logp(Level.WARNING, sourceClass, methodName, Messages.getString("INPUT_DIALOG_NO_ACTION", action));
				}	
				logger.logp(Level.INFO, sourceClass, methodName, Messages.getString("INPUT_DIALOG_CONSOLE_VALUE_ACTION", inputReplyStr, action));
			}
			logger.exiting(sourceClass, methodName);
	}
	
	/**
	 * Read a selectlist type FieldTask 
	 * @param ft - FieldTask to query within
	 * @param autopdInputHandler - autopdinputhandler to use
	 * @return - String representation of the selected item
	 */
	public String readSelectList(FieldTask ft, AutoPDConsoleInputHandler autopdInputHandler) throws Exception {
		String[] listDetails = ft.getListDetailsItems();
		String[] listItems = ft.getListItems();
		StringBuffer sbComments = new StringBuffer();
		
		int j;
		String itemstr;
		System.out.println("* "+getTranslatedFieldTaskStr(ft.getLabel(), ft.getBundle())+":");	//$NON-NLS-1$
		sbComments.append("# * "+getTranslatedFieldTaskStr(ft.getLabel(), ft.getBundle())+":"	+ newline);

		if(listDetails!=null && listDetails.length > 0 ){
			for (j = 0; j < listDetails.length; j++) {
				System.out.println("* " + (j+1) + ": " + getTranslatedFieldTaskStr(listDetails[j], ft.getBundle()));	//$NON-NLS-1$
				sbComments.append("# * " + (j+1) + ": " + getTranslatedFieldTaskStr(listDetails[j], ft.getBundle()) + newline);
			}
			String inputReplyStr = autopdInputHandler.readLine(SilentCollectionKeys.ReadSelectList_v2Key);
			String inputInt = null;
			
			if ( inputReplyStr == null || "".equalsIgnoreCase(inputReplyStr) || "null".equalsIgnoreCase(inputReplyStr) ) {
				inputInt = "1";
			} else {
				inputInt = inputReplyStr.trim();
			}
			
			if ( AutoPDConsole.inputIsANumber(inputInt) ) {
				
				int ninput;
					ninput = Integer.parseInt(inputInt);
					if(listItems!=null && (ninput > 0 && ninput <= listItems.length) ) {
						itemstr = listItems[ninput-1];
						return itemstr;
					}
			} else {
				//Try to find the right value based on Selectlist
				String inputvalue;
				for(int i=0; i<listDetails.length; i++) {
					inputvalue = getTranslatedFieldTaskStr(listDetails[i], ft.getBundle());
					if(inputInt.equals(inputvalue)) {
						return listItems[i];
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns the xlocation
	 * @return xlocation as an int
	 */
	public int getXlocation() {
		return Integer.parseInt(xlocation);
	}

	/**
	 * Returns the y location
	 * @return ylocation as an int
	 */
	public int getYlocation() {
		return Integer.parseInt(ylocation);
	}

	/**
	 * Returns the xlocation
	 * @return xlocation as a String
	 */
	public String getXlocationStr() {
		return this.xlocation;
	}

	/**
	 * Returns the y location
	 * @return ylocation as a String
	 */
	public String getYlocationStr() {
		return this.ylocation;
	}
	
	/**
	 * Sets the x location for this form
	 * 
	 * @param x String containing an int for the x location on the screen
	 */
	public void setXlocation(String x){
		this.xlocation = x;
	}
	
	/**
	 * Sets the y location for this form
	 * 
	 * @param y String containing an int for the y location on the screen
	 */
	public void setYlocation(String y){
		this.ylocation = y;
	}

	public String getBundle() {  
		return bundle;
	}

	/**
	 * Setting of specific ResourceBundle name for translation value lookup
	 * @param bundle
	 */
	public void setBundle(String bundle) {
		this.bundle = bundle;
	}

	public String getDoSkip() {
		return doSkip;
	}

	/**
	 * Sets whether or not Skip option is displayed
	 * @param doSkip - value instructing InputDialog to provide Skip button functionality
	 */
	public void setDoSkip(String doSkip) {
		this.doSkip = doSkip;
	}

	public String getNoCancel() {
		return noCancel;
	}

	/**
	 * Sets whether or not Cancel option is displayed
	 * @param noCancel - value instructing InputDialog to provide Cancel button functionality
	 */
	public void setNoCancel(String noCancel) {
		this.noCancel = noCancel;
	}

	public int getLinelength() {
		return linelength;
	}

	/**
	 * Sets the desired line length, to be observed by the formatting routine used when text wrapping occurs
	 * @param length - number of chars to include in any given line
	 */
	public void setLinelength(int length) {
		this.lengthspecific = true;
		this.linelength = length;
	}
	
	public String getActionProperty() {
		return actionProperty;
	}

	/**
	 * Sets the property which the return action will be set into
	 * @param property - property name to set value into
	 */
	public void setActionProperty(String property) {
		this.actionProperty = property;
	}
	
	/**
	 * Utility for setting property value if property string is valid.
	 * @param property - name of property
	 * @param value - value of property
	 */
	public void setAntProperty(String property, String value) {
		if(property != null && !"".equalsIgnoreCase(property) && !"null".equalsIgnoreCase(property)) {
			this.getProject().setProperty(property, value);
		}
	}
	
	/**
	 * Method for setting doMask value
	 * @param mask - value as String ("false" = do not mask entered value such as password) 
	 */
	public void setDoMask(String mask) {
		if(mask.equalsIgnoreCase("false") || mask.equalsIgnoreCase("off") || mask.equalsIgnoreCase("no")) {
			this.doMask = false;
		} else {
			this.doMask = true;
		}
	}

	public boolean isLengthspecific() {
		return lengthspecific;
	}

	public void setLengthspecific(boolean lengthspecific) {
		this.lengthspecific = lengthspecific;
	}
	
	/**
	 * @return true if the value is to be masked
	 */
	public boolean isDoMask() {
		return doMask;
	}
	
	/**
	 * Sets if text value is to be masked
	 * @param doMask
	 */
	public void setDoMask(boolean doMask) {
		this.doMask = doMask;
	}
	
	
	/**
	 * Evaluates accessibility attributes of a FieldTask object. Will lookup translated value if needed.
	 * 
	 * @param fieldTask - field task object set having accessibility attributes to evealuate for translation or setting to labels
	 * @return reference to fieldtask object with evaluated accessibility values for confirmation
	 */
	public FieldTask getTranslatedAccessibleAttributes(FieldTask fieldTask) {

		//translate the accessibility name attribute if set, otherwise default to the label
		if(fieldTask.getAccessibilityName()!=null) { 
			fieldTask.setAccessibilityName(getTranslatedFieldTaskStr(fieldTask.getAccessibilityName(), fieldTask.getBundle()));
		} else { 
			fieldTask.setAccessibilityName(fieldTask.getLabel());
		}
		
		//translate the accessibility description attribute if set, otherwise default to the label
		if(fieldTask.getAccessibilityDesc()!=null) {
			fieldTask.setAccessibilityDesc(getTranslatedFieldTaskStr(fieldTask.getAccessibilityDesc(), fieldTask.getBundle()));
		} else { 
			fieldTask.setAccessibilityDesc(fieldTask.getLabel());
		}
		
		return fieldTask;
	}
	
	/**
	 * Query for cancel collection indicator. If found, a buildexception is thrown.
	 * 
	 * @exception BuildException to indicate this task needs to be aborted
	 */
	public void checkCancelCollection() throws BuildException {
		final String methodName = "checkCancelCollection";
		logger.entering(sourceClass, methodName);

		String cancelCollection = getProject().getProperty("stopAnt");
		if ( !"true".equalsIgnoreCase(cancelCollection) )
			return;

		PropertyHelper properties = PropertyHelper.getPropertyHelper(this.getProject());
		Class cl = properties.getClass();
		//Remove the property from the PropertyHelper.properties structure
		try {
			Field f = cl.getDeclaredField("properties");
			f.setAccessible(true);
			Hashtable properties2 = (Hashtable) f.get(properties);
			properties2.remove("stopAnt");

			//Remove the property from the PropertyHelper.userProperties structure
			f = cl.getDeclaredField("userProperties");
			f.setAccessible(true);
			Hashtable userProperties2 = (Hashtable) f.get(properties);
			userProperties2.remove("stopAnt");
		} catch (SecurityException se) {
			String message  = Messages.getString("PROPERTY_HANDLER_SEC_EX", getTaskName());
			logger.logp(Level.SEVERE, sourceClass, methodName, message, se);
			throw new BuildException(message, se);
		} catch (NoSuchFieldException ne) {
			String message = Messages.getString("PROPERTY_HANDLER_NFE_EX", getTaskName());
			logger.logp(Level.SEVERE, sourceClass, methodName, message, ne);
			throw new BuildException(message, ne);
		} catch (IllegalArgumentException ie) {
			logger.logp(Level.SEVERE, sourceClass, methodName, Messages.getString("PROPERTY_HELPER_EX"), ie);
			throw new BuildException(ie);
		} catch (IllegalAccessException ae) {
			logger.logp(Level.SEVERE, sourceClass, methodName, Messages.getString("PROPERTY_HELPER_EX"), ae);
			throw new BuildException(ae);
		}
		
		logger.logp(Level.SEVERE, sourceClass, methodName, Messages.getString("CANCEL_BY_USER"));
		throw new BuildException( Messages.getString("ABORT_BY_USER"));
	}

	/**
	 * Get the translated label of the 'prompt' field task as a comment line.
	 * If there is no usable prompt label, an empty comment line is returned.
	 * 
	 * @return text for prompt as String
	 */
	public String getPromptCommentString() {
		final String methodName = "getPromptCommentString";
		logger.entering(sourceClass, methodName);

		StringBuffer sbComments = new StringBuffer();
		String promptLabel = getTranslatedFieldTaskStr(getPrompt().getLabel(), getPrompt().getBundle());
		
		if ( promptLabel == null || "".equalsIgnoreCase(promptLabel) || "null".equalsIgnoreCase(promptLabel) ) {
			sbComments.append("# " + newline);
		} else {
			sbComments.append("# " + promptLabel + newline );
		}
		return sbComments.toString();
	}
		
	
	/**
	 * Return the fields as comments
	 * 
	 * @param fieldTask contains the ft of the input dialog
	 * @return fields as comments as String
	 */
	public String getFieldsAsComments(FieldTask fieldTask) {
		final String methodName = "getFieldsAsComments";
		logger.entering(sourceClass, methodName);

		StringBuffer fieldsAsComments = new StringBuffer();
		
		// maximum number of characters per wrapped comment line
		int maxLineLength = 70;
		
		if (fieldTask == null) {
			logger.exiting(sourceClass, methodName);
			return fieldsAsComments.toString();
		}
		
		if ("selectlist".equalsIgnoreCase(fieldTask.getType()) || "editableselectlist".equalsIgnoreCase(fieldTask.getType())) {
			getSelectListComments(fieldTask, fieldsAsComments);
		} else if ("password".equalsIgnoreCase(fieldTask.getType()) || fieldTask.getInitialValue() == null ) {
			if(!"label".equalsIgnoreCase(fieldTask.getType())){
				fieldsAsComments.append("# " + getTranslatedFieldTaskStr(fieldTask.getLabel(), fieldTask.getBundle()) + newline);
				fieldsAsComments.append("# " + newline);
			} else {
				int start = 0, end, next;
				BreakIterator boundary = BreakIterator.getLineInstance();
				
				String declarationLabel = getTranslatedFieldTaskStr(fieldTask.getLabel(), fieldTask.getBundle());
				Vector tokens = HyperLinkTextUtils.getHyperLinkTextTokens(declarationLabel);
				
				String outputText = HyperLinkTextUtils.generateLabel(tokens);

				boundary.setText(outputText);
				end = boundary.first();
				while (end != BreakIterator.DONE ) {
					next = boundary.next();
					if (start + maxLineLength <= next) { 
						fieldsAsComments.append( "# " + outputText.substring(start, end) + newline );
						start = end;
					}
					end = next;
				}
				fieldsAsComments.append( "# " + outputText.substring(start) + newline );
			}
		} else {
			if ("label".equalsIgnoreCase(fieldTask.getType())){
				int start = 0, end, next;
				BreakIterator boundary = BreakIterator.getLineInstance();
				
				String declarationLabel = getTranslatedFieldTaskStr(fieldTask.getLabel(), fieldTask.getBundle());
				Vector tokens = HyperLinkTextUtils.getHyperLinkTextTokens(declarationLabel);
				
				String outputText = HyperLinkTextUtils.generateLabel(tokens);

				boundary.setText(outputText);
				end = boundary.first();
				while (end != BreakIterator.DONE ) {
					next = boundary.next();
					if (start + maxLineLength <= next) { 
						fieldsAsComments.append( "# " + outputText.substring(start, end) + newline );
						start = end;
					}
					end = next;
				}
				fieldsAsComments.append( "# " + outputText.substring(start) + newline );

			} else if (fieldTask.getInitialValue() != null && !"".equalsIgnoreCase(fieldTask.getInitialValue()) && !"null".equalsIgnoreCase(fieldTask.getInitialValue()) ){
				fieldsAsComments.append("# " + getTranslatedFieldTaskStr(fieldTask.getLabel(), fieldTask.getBundle()) + "<" + fieldTask.getInitialValue() + ">:" + newline);
			} else {
				fieldsAsComments.append("# " + getTranslatedFieldTaskStr(fieldTask.getLabel(), fieldTask.getBundle()) + newline);
			}
		}
		logger.exiting(sourceClass, methodName);
		return fieldsAsComments.toString();
	}
	
	/**
	 * Method to get select list comments. Appends to StringBuffer parameter as a list.
	 * @param fieldtask
	 * @param buf
	 */
	public void getSelectListComments(FieldTask fieldtask, StringBuffer buf) {
		String[] listDetails = fieldtask.getListDetailsItems();
		
		buf.append("# " + getTranslatedFieldTaskStr(fieldtask.getLabel(), fieldtask.getBundle()) + ":"	+ newline);

		if(listDetails!=null && listDetails.length > 0 ){
			for (int j = 0; j < listDetails.length; j++) {
				buf.append("# " + (j+1) + ": " + getTranslatedFieldTaskStr(listDetails[j], fieldtask.getBundle()) + newline);
			}
		}
	}
}
