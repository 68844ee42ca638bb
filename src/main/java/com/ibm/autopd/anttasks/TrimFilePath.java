package com.ibm.autopd.anttasks;

import com.ibm.autopd.common.AutoPDLogger;
import com.ibm.autopd.internal.nls.Messages;
import com.ibm.autopd.utils.RegExpUtils;

import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.PatternMatcherInput;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Name: TrimFilePath
 * Description: <p>
 * Attributes: filename, prefixTrim, suffixTrim, key
 * Usage: This Task is used to trim prefix/suffix out of a passed filename.
 * To find the suffix and prefix, used the passed prefixTrim, suffixTrim patterns.
 * When multiple patterns are passed the separation character is &quot;|&quot;
 * A prefix match is removed only if it starts the filename; a suffix match is
 * removed only if the filename ends with it.
 */
public class TrimFilePath extends Task {

	private static String sourceClass = TrimFilePath.class.getName();
	private static Logger logger = AutoPDLogger.logger;

	String key;
	String filename;

	String prefixTrim;
	String suffixTrim;
	

	public String getFilename() {
		return filename;
	}

	public String getKey() {
		return key;
	}

	
	public String getPrefixTrim() {
		return prefixTrim;
	}

	public String getSuffixTrim() {
		return suffixTrim;
	}

	public void setFilename(String string) {
		filename = string;
	}

	public void setKey(String string) {
		key = string;
	}

	public void setPrefixTrim(String string) {
		prefixTrim = string;
	}

	public void setSuffixTrim(String string) {
		suffixTrim = string;
	}

	/**
	 * Splits the given string at each &quot;|&quot;.
	 *
	 * @param initial String
	 * @return the tokens, or null if initial is null
	 */
	public String[] getStrings(String initial) {
		String[] patternStrings = null;

		//initialize
		if (initial != null) {
			Vector strings = new Vector();
			StringTokenizer st = new StringTokenizer(initial, "|");
			while (st.hasMoreTokens()) {
				strings.addElement(st.nextToken());
			}
			patternStrings =
				(String[]) strings.toArray(new String[strings.size()]);
		}

		return patternStrings;
	}

	/* (non-Javadoc)
	 * @see org.apache.tools.ant.Task#execute()
	 */
	public void execute() throws BuildException {
		final String methodName = "execute";
		logger.entering(sourceClass, methodName);

		super.execute();

		if (key == null) {
			//the key property is required
			String error_message = Messages.getString("TIME_FILE_PATH");
			logger.logp(Level.SEVERE, sourceClass, methodName, error_message);
			throw new BuildException(error_message);
		}

		//in case prefixTrim and suffixTrim strings do not exist or are "",
		//the Pattern objects stay null and are checked before use.
		Pattern prefixPat = null;
		Pattern suffixPat = null;
		
		try {
			if (prefixTrim != null && !"".equals(prefixTrim)) {
				prefixPat = RegExpUtils.getPattern(prefixTrim);	
			}
			
			if (suffixTrim != null && !"".equals(suffixTrim)) {
				suffixPat = RegExpUtils.getPattern(suffixTrim);
			}

		} catch (Exception exc) {
			String excMsg = Messages.getString("REGEX_IMPROPER_EX", "TrimFilePath");
			logger.logp(Level.SEVERE, sourceClass, methodName, excMsg, exc);
			throw new BuildException(excMsg);
		}

		String newfile = filename;

		//remove prefix
		if(prefixPat!= null){
			PatternMatcherInput prefixInput = new PatternMatcherInput(filename);
			
			PatternMatcher pm = RegExpUtils.getPatternMatcher();
			//OBS: it does not perform a complete match
			if (pm.contains(prefixInput, prefixPat)) {
				MatchResult mr = pm.getMatch();
				if (mr.beginOffset(0) == 0) {
					newfile = filename.substring(mr.endOffset(0));
				}
			}
		}
		
		
		//remove suffix: walk through the matches until one ends the name
		
		boolean jobdone = false;
		PatternMatcherInput nameInput = null;

		String remainFile = newfile;
		if (suffixPat != null) {
			PatternMatcher pm = RegExpUtils.getPatternMatcher();
			while (!jobdone) {
				nameInput = new PatternMatcherInput(remainFile);
				
				if (pm.contains(nameInput, suffixPat)) {
					MatchResult mr = pm.getMatch();

					if (newfile.endsWith(mr.toString())) {
						String result =
							newfile.substring(
								0,
								newfile.length() - mr.toString().length());

						newfile = result;
						jobdone = true;
					} else {
						remainFile = remainFile.substring(mr.endOffset(0));
					}
				} else {
					jobdone = true;
				}
			}
		}

		getProject().setProperty(key, newfile);

		logger.exiting(sourceClass, methodName);
	}

	public static void main(String[] args) throws Exception {

		TrimFilePath t = new TrimFilePath();

		t.setFilename("dd:/jiexing:\\a.htmltest\\a.html");
		t.setKey("filepath");
		t.setPrefixTrim(".:\\\\|.:/|/|..:\\\\|..:/");
		t.setSuffixTrim("/a.html|a.html|jie");
		t.execute();

	}
}
