package com.ibm.autopd.anttasks;

import com.ibm.autopd.common.AutoPDLogger;
import com.ibm.autopd.internal.nls.Messages;
import com.ibm.autopd.utils.LanguageSupport;

import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

/**
 * Name: SaveResourceBundleProperty
 * Description: <p>
 * Attributes: bundle, key, propertyName, replace
 * Usage: Translates the key from the locale resource bundle if available
 * and stores the result in the property.
 * The bundles "autopdtoolstrings" and "autopdcore" are looked up in the
 * com.ibm.autopd package.
 * If the original message includes <b>{0}...</b> parameter place holders they will be 
 * substitute by components that are passed in <b>replace</b> attribute. All replace items are separated
 * by ";;"
 */

public class SaveResourceBundleProperty extends Task {

	private static String sourceClass = SaveResourceBundleProperty.class.getName();
	private static Logger logger = AutoPDLogger.logger;
	
	String bundle = null;
	String key = null;
	String propertyName = null;
	
	String message = null;
	String[] tokens = null;

	public void execute() throws BuildException{
		
		final String methodName = "execute";
		logger.entering(sourceClass, methodName);
		
		if(bundle == null || key == null || propertyName == null){
			String exMessage = Messages.getString("SAVE_RESOURCE_BUNDLE_PROP_NULL");
			logger.logp(Level.SEVERE, sourceClass, methodName, exMessage);
			throw new BuildException(exMessage);
		}
		//replace the message
		doTranslation();
		
		if(null == message){
			String exMessage = Messages.getString("SAVE_RESOURCE_BUNDLE_PROP_NULL", key);
			logger.logp(Level.SEVERE, sourceClass, methodName, exMessage);
			throw new BuildException(exMessage);
		}
		
		//set the value of the property
		setProperty();
		
		logger.exiting(sourceClass, methodName);
	}
	
	/**
	 * Removes if it exists a property under the name thru which
	 * the message may be retrieved 
	 *
	 */
	protected void removeIfExisting(){
		
		Project pr = getProject();
		if(pr.getProperty(propertyName)!= null){
			pr.getProperties().remove(propertyName);
		}
	}
	/**
	 * Sets the <code>propertyName</code> of the instance
	 * under internal <code>message</code> value.
	 * It overwrites any existing value.
	 *
	 */
	protected void setProperty(){
		Project pr = getProject();
		pr.setProperty(propertyName, message);
	}
	
	/**
	 * Does the translation of the source 
	 * input property. It uses the <code>key</code> 
	 * information and the default local information
	 * to retrieve the translated string corespondent.
	 * The string is only temporarly store being replaced by 
	 * the next call. 
	 */
	protected void doTranslation(){

		final String methodName = "doTranslation";
		logger.entering(sourceClass, methodName);
		
		//try to translate the given string if available
		if(key != null && bundle != null){
			try{
				ResourceBundle rb = ResourceBundle.getBundle(convertName(getBundle()), 
						 LanguageSupport.getDefaultLocale());
				
				String translate = rb.getString(getKey());
				if(translate != null){
					message = translate;
				}
			}catch(Exception ex){
				logger.logp(Level.FINE, sourceClass, methodName,
						Messages.getString("SAVE_RESOURCE_BUNDLE_NLS_EX"),ex);
			}
		}
		
		//parse the rest of the parameters
		//they'll update the translation
		//without a message the check in execute reports it
		if(tokens != null && message != null){
			message = MessageFormat.format(message, (Object[])tokens);
		}
		
		logger.exiting(sourceClass, methodName);
	}
	
	
	public String getBundle() {
		return bundle;
	}
	
	public String getKey() {
		return key;
	}
	
	public String getPropertyName(){
		return this.propertyName;
	}
	
	public String getMessage(){
		return this.message;
	}

	public void setBundle(final String string) {
		bundle = string;
	}

	public void setKey(String key) {
		this.key = key;
	}
	
	public void setPropertyName(String r){
		propertyName = r;
	}
	
	public void setMessage(String msg){
		message = msg;
	}
	
	public void setReplace(String param){
		if(param != null){
			//read tokens separated by ';;'
			Pattern pattern = Pattern.compile(";;");
			tokens = pattern.split(param);
		}
	}

	String convertName(String bundle)
	{
		if ("autopdtoolstrings".equalsIgnoreCase(bundle) || "autopdcore".equalsIgnoreCase(bundle))
		{
			StringBuffer packageLoc = new StringBuffer();		
			packageLoc.append("com.ibm.autopd.").append(bundle);		
			//scopes all the bundles request
			bundle = packageLoc.toString();
		}
		return bundle;
	}
}
