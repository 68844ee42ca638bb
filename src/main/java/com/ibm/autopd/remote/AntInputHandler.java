package com.ibm.autopd.remote;

import com.ibm.autopd.anttasks.FieldTask;
import com.ibm.autopd.common.AntInputObject;
import com.ibm.autopd.common.AutoPDLogger;
import com.ibm.autopd.common.DialogInputObject;
import com.ibm.autopd.common.InputData;
import com.ibm.autopd.internal.nls.Messages;
import com.ibm.autopd.utils.LanguageSupport;

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.PropertyHelper;
import org.apache.tools.ant.input.InputHandler;
import org.apache.tools.ant.input.InputRequest;
import org.apache.tools.ant.input.MultipleChoiceInputRequest;

/**
 * 
 * Implements the ANT interface for input.
 * 
 * This is basically used for getting input from the user.
 * 
 * <pre>
 * COMPONENT_NAME: autopdcore
 * </pre>
 * 
 * 
 */
public class AntInputHandler implements InputHandler {

	private static String sourceClass = AntInputHandler.class.getName();

	private static Logger logger = AutoPDLogger.logger;
	private Project project;

	/**
	 * Constructor.
	 */
	public AntInputHandler(Project inProject) {
		this.project = inProject;
	}//end of constructor method	

	/**
	 * Checks if the user has executed a cancel task 
	 * on the project so execution can be stopped.
	 */
	void checkCancelCollection() throws BuildException {
		final String methodName = "checkCancelCollection";
		logger.entering(sourceClass, methodName);

		if ("true".equalsIgnoreCase(getProject().getProperty("stopAnt"))) {
			PropertyHelper ph = PropertyHelper
					.getPropertyHelper(getProject());
			try {
				Field f = ph.getClass().getDeclaredField("properties");
				f.setAccessible(true); // this allows us to access a private
				// var
				Hashtable props = (Hashtable) f.get(ph);
				props.remove("stopAnt"); // this is a hack.. if the ant user has
				// a real property called this, it will be removed as well

				f = ph.getClass().getDeclaredField("userProperties");
				f.setAccessible(true); // this allows us to access a private
				// var
				props = (Hashtable) f.get(ph);
				props.remove("stopAnt"); // this is a hack.. if the ant user has
				// a real property called this, it will be removed as well
			} catch (SecurityException e) {
				String message = Messages.getString("AUTOPD_ANTINPUT_SECURITY_EX",
						this.getClass().getName(),
						"PropertyHandler");
				logger.logp(Level.SEVERE, sourceClass, methodName, message, e);
				throw new BuildException(e);
			} catch (NoSuchFieldException e) {
				String message = Messages.getString("AUTOPD_ANTINPUT_NOSUCHFIELD_EX",
						this.getClass().getName(),
						"PropertyHandler");
				logger.logp(Level.SEVERE, sourceClass, methodName, message, e);
				throw new BuildException(e);
			} catch (IllegalArgumentException e) {
				String message = Messages.getString("AUTOPD_ANTINPUT_ILLEGAL_ARGUMENT_EX");
				logger.logp(Level.SEVERE, sourceClass, methodName, message, e);
				throw new BuildException(e);
			} catch (IllegalAccessException e) {
				String message = Messages.getString("AUTOPD_ANTINPUT_ILLEGAL_ACCESS_EX");
				logger.logp(Level.SEVERE, sourceClass, methodName, message, e);
				throw new BuildException(e);
			}

			String message = Messages.getString("AUTOPD_ANTINPUT_CANCEL_ER");
			logger.logp(Level.SEVERE, sourceClass, methodName, message);
			throw new BuildException("ABORT_BY_USER");
		}

	}

	/**
	* Handles Ant user input, giving the choices to the user 
	* who then selects one.  The response is then stored 
	* against the InputRequest.
	*/
	public void handleInput(InputRequest request) throws BuildException {

		final String methodName = "handleInput";
		logger.entering(sourceClass, methodName);

		String prompt = null;

		try {
			String instanceid = project.getProperty("instanceid");
			String collectionBundle = project.getProperty("currentBundle"); 
			if (request instanceof MultipleChoiceInputRequest) {
				MultipleChoiceInputRequest multipleChoiceInputRequest = (MultipleChoiceInputRequest) request;

				if (multipleChoiceInputRequest.getChoices().size() > 0) {
					prompt = multipleChoiceInputRequest.getPrompt();
					if (prompt.equalsIgnoreCase("dialog")) {
						FieldTask dialogField = new FieldTask();
						dialogField.setLabel(prompt);

						DialogInputObject dialogInputObject = new DialogInputObject(
								InputData.DIALOG_INPUT, dialogField,
								multipleChoiceInputRequest.getChoices());

						AutoPDCollection autocol = AutoPDCollection
								.getAutoPDCollection(instanceid, false);
						DialogInputObject returnObjDialog = (DialogInputObject) autocol
								.submitInput(dialogInputObject);

						request.setInput(returnObjDialog.getReturnValue());
						
						
					} else {

						int size = multipleChoiceInputRequest.getChoices()
								.size();
						String[] vs = new String[size];
						for (int i = 0; i < multipleChoiceInputRequest
								.getChoices().size(); i++) {
							vs[i] = multipleChoiceInputRequest
									.getChoices().elementAt(i);
						}
						
						
						
						String[] tr_vs = new String[multipleChoiceInputRequest.getChoices().size()];
						for(int i=0;i < vs.length;i++)
						{
							tr_vs[i]=LanguageSupport.getTranslatedStr(vs[i],collectionBundle);
						}

						AntInputObject choicesTask = null;

						if(collectionBundle==null||"null".equalsIgnoreCase(collectionBundle)||"".equalsIgnoreCase(collectionBundle))
						{
							prompt = LanguageSupport.getTranslatedStr(prompt);
						}
						else
						{
							prompt = LanguageSupport.getTranslatedStr(prompt,collectionBundle);
						}

						choicesTask = new AntInputObject(
								InputData.ANT_INPUT, prompt, tr_vs);

						AutoPDCollection autocol = AutoPDCollection
								.getAutoPDCollection(instanceid, false);
						AntInputObject returnObjNonDialog = (AntInputObject) autocol
								.submitInput(choicesTask);
						
						// map the translated answer back to the original choice
						String result = returnObjNonDialog.getRetValue();
						for(int j=0;j<vs.length;j++)
						{
							if(tr_vs[j].equals(result))
							{
								request.setInput(vs[j]);
								j=vs.length;
							}
						}

					} // End of else
				} // End of request.getChoices().size() > 0

			} // End of if(request instanceof MultipleChoiceInputRequest)

		} catch (Exception e) {
			checkCancelCollection();
			String message = Messages.getString("AUTOPD_INPUT_DIAGLOG_WEB_EX");
			logger.logp(Level.SEVERE, sourceClass, methodName, message, e);
			throw new BuildException(e.getMessage());
		}

	}

	public Project getProject() {
		return this.project;
	}

	public void setProject(Project newProject) {
		this.project = newProject;
	}

}//end of class AntInputHandler
