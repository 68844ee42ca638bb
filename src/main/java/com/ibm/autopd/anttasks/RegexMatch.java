/*
 * Sets an Ant project property to "true" when a string contains a match of a regular expression.
 * The pattern, string and property name are all required and checked first, then the pattern is
 * compiled and searched for through RegExpUtils. When nothing matches, the property is left unset
 * rather than set to "false", so build files should test whether it is set.
 */
package com.ibm.autopd.anttasks;

import com.ibm.autopd.common.AutoPDLogger;
import com.ibm.autopd.internal.nls.Messages;
import com.ibm.autopd.utils.RegExpUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Name: RegexMatch
 * Description: <p>
 * Attributes: pattern , string, propertyName
 * Usage: The property is set to true if the string matches the pattern.
 */
public class RegexMatch extends Task {

	
	private static String sourceClass = RegexMatch.class.getName();
	private static Logger logger = AutoPDLogger.logger;

	
	String pattern;
	String string;
	String propertyName;

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}
	
	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}
	
	public String getString() {
		return this.string;
	}

	public void setString(String string) {
		this.string = string;
	}
	
	
	public void execute()throws BuildException {
		final String methodName = "execute";
		logger.entering(sourceClass, methodName);
		
		String excepMsg;
		// The checks run in the order pattern, string, propertyName, so only the first missing
		// attribute is reported, each with its own message.
		if(pattern == null)
		 {
			excepMsg = Messages.getString("REGEX_MATCH_PATTERN_EX");
			logger.logp(Level.SEVERE, sourceClass, methodName, excepMsg);
			throw new BuildException(excepMsg);
		}
		if(string == null)
	 	{
		 	excepMsg = Messages.getString("REGEX_MATCH_STRING_EX");
		 	logger.logp(Level.SEVERE, sourceClass, methodName, excepMsg);
		 	throw new BuildException(excepMsg);
	 	}
		if(propertyName == null)
		{
			excepMsg = Messages.getString("REGEX_MATCH_PROPERTY_EX");
			logger.logp(Level.SEVERE, sourceClass, methodName, excepMsg);
			throw new BuildException(excepMsg);
		}
		
		try{
			Pattern p = RegExpUtils.getPattern(pattern);
			PatternMatcher pm = RegExpUtils.getPatternMatcher();
			
			 // contains finds a match anywhere in the string, so the pattern needs ^ or $ to pin
			 // it to the start or end.
			 if(pm.contains(string,p)){
					getProject().setProperty(propertyName, "true");
					return;
				}								
		}catch(Exception e){
			// Any failure while compiling or matching, such as a malformed pattern, ends the build
			// with a message naming this task.
			excepMsg = Messages.getString("REGEX_IMPROPER_EX", "RegexMatch");
			logger.logp(Level.SEVERE, sourceClass, methodName, excepMsg, e);
			throw new BuildException(excepMsg);
		}
		
		logger.exiting(sourceClass, methodName);
	}
	
	/**
	 * used for testing the task in a stand-alone java application outside of
	 * ant
	 * 
	 * @param args
	 */
	public static void main(String[] args) {

		RegexMatch eval = new RegexMatch();
		// The pattern asks for five digits, a comma, three digits, a comma, three digits and a
		// comma at the start, which "22222,222,222,pmr" fits.
		eval.setPattern("^[0-9]{5,5},[0-9]{3,3},[0-9]{3,3},.*");
		eval.setPropertyName("test");
		eval.setString("22222,222,222,pmr");
		eval.execute();
	}

	
	

}
