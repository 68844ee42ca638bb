package com.ibm.autopd.anttasks;

import com.ibm.autopd.common.AutoPDLogger;
import com.ibm.autopd.internal.nls.Messages;
import com.ibm.autopd.utils.RegExpUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.PatternMatcherInput;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.util.FileUtils;

/**
 * Extracts a value or values based on paren matching from a regex expression and optionally it can be applied on a 
 * single line or across multiple lines.
 * By default, match_across_multiple_lines is false
 * Eg:
 *        <regexextractvalue file="${dumploc}/${os.filename}" match_across_multiple_lines='false' 
 * 			searchPattern="^${originalthresholdString}.*" subPatternIndex="1" delimiter=";"
 * 			returnOption="lastMatch" extractedValue="matchor" />
 * The example matches searchPattern against each line and sets the selected sub pattern value to the property.
 * If match_across_multiple_lines is true, it should be as below:
 *      <regexextractvalue file="${dumploc}/${os.filename}" match_across_multiple_lines='true' 
 * 			searchPattern="REGION=(\\w+).*(\\d+)$" subPatternIndex="1" delimiter="|"
 * 			returnOption="allMatches" extractedValue="matchor" />
 */
public class RegexExtractValue extends Task {

	private static String sourceClass = RegexExtractValue.class.getName();
	private static Logger logger = AutoPDLogger.logger;

	String file;
	String searchPattern;
	String subPatternIndex;
	String extractedValue;
	String returnOption;
	String delimiter = "|";
	String match_across_multiple_lines;
	
	public void execute() throws BuildException{
		final String methodName = "execute";
		logger.entering(sourceClass, methodName);

		file = getFile();
		searchPattern = getSearchPattern();
		subPatternIndex = getSubPatternIndex();
		int subPattern = Integer.parseInt(subPatternIndex);
		extractedValue = getExtractedValue();
		returnOption = getReturnOption();
		
		if(getDelimiter() != null){
			delimiter = getDelimiter();
		}
		
		match_across_multiple_lines = getMatch_across_multiple_lines();

		
					
		// open the input stream
		BufferedReader br = null;
		
		PatternMatcher pm = null;
		Pattern p = null;
		
		List allMatches = new ArrayList();
			
		String line = null;
		String entireString = null;
		
		//Open file for reading
		try {
			
			FileInputStream fis = new FileInputStream(file);
			// convert from a byte stream to a character stream
			br = new BufferedReader(new InputStreamReader(fis, "ISO-8859-1"));
		} catch (Exception e) {
			// log specific error message
			logger.logp(Level.SEVERE, sourceClass, methodName,
					Messages.getString("REGEX_EXTRACT_FILE_ER"), e);
			return;
		}
		
		//See if you want to match accross multiple lines, default is 'no'
		if("true".equalsIgnoreCase(match_across_multiple_lines)){
			StringBuffer sb = new StringBuffer();
			String NL = System.getProperty("line.separator");
			
			//Read till end of file and load entire file into String
			try {
				line = br.readLine();
				
				while(line != null){
					sb.append(line);
					sb.append(NL);
					line=br.readLine();
				}
			}catch (Exception e) {
				// log specific error message
				logger.logp(Level.SEVERE, sourceClass, methodName,
						Messages.getString("REGEX_EXTRACT_FILE_ER"), e);
			}finally{
				//Close stream
				FileUtils.close(br);
			}
			entireString = sb.toString();
			
			/*
			  The whole file is matched as one string, so a trailing unescaped '$'
			  is replaced by the line separator to mark the end of a line.
			 */
			if(searchPattern.charAt(searchPattern.length()-1)=='$'){
				StringBuffer sb1 = new StringBuffer(searchPattern);
				if(sb1.charAt(sb1.length()-2) != '\\'){
					sb1.replace((sb1.length()-1),sb1.length(),NL);
					
					searchPattern = sb1.toString();
					
				}
			}
			
			try{
				p = RegExpUtils.getPattern(searchPattern);
				pm = RegExpUtils.getPatternMatcher();
				PatternMatcherInput input = new PatternMatcherInput(entireString);
				
				while(pm.contains(input, p)){									
					allMatches.add(pm.getMatch().group(subPattern));	
				}		
			}catch(Exception e){
				// log specific error message
				logger.logp(Level.SEVERE, sourceClass, methodName,
						Messages.getString("REGEX_EXTRACT_EXPRESSION_ER"), e);
			}		
		}else{
			//Go line by line and check for the pattern

			List lineMatches = new ArrayList();

			try {
				line = br.readLine();
				p = RegExpUtils.getPattern(searchPattern);
				pm = RegExpUtils.getPatternMatcher();
				
				while (line != null) {
					lineMatches.clear();					
					PatternMatcherInput input = new PatternMatcherInput(line);
					
					while(pm.contains(input, p)){		
						// there is a match
						//get the extracted value Ex 23432 from paranthesis where subPatternIndex=1
						lineMatches.add(pm.getMatch().group(subPattern));
					}
					if(lineMatches.size()> 0){						
						for(Object lineMatch:lineMatches){
							allMatches.add(lineMatch.toString());
						}
					}					
					line = br.readLine();
				}
			} catch (Exception e) {
				// log specific error message
				logger.logp(Level.SEVERE, sourceClass, methodName,
						Messages.getString("REGEX_EXTRACT_FILE_ER"), e);
			} finally {
				// Done with the file
				FileUtils.close(br);
			}
		}
				
		if (allMatches.size() > 0){
			try{
				if (returnOption.equalsIgnoreCase("firstMatch")){
					Object firstMatch = allMatches.get(0);
					getProject().setProperty(extractedValue, firstMatch.toString());
				}
				else if (returnOption.equalsIgnoreCase("lastMatch")){
					Object lastMatch = allMatches.get((allMatches.size()-1));
					getProject().setProperty(extractedValue, lastMatch.toString());
				}
				else if (returnOption.equalsIgnoreCase("allMatches")){
					StringBuffer sb = new StringBuffer();
					
					for(Object eachMatch:allMatches){
						String match = eachMatch.toString();						
						sb.append(new StringBuffer(String.valueOf(match)).append(delimiter).toString());
					}
					
					sb =sb.delete(sb.length()-delimiter.length(),sb.length()+1);

					getProject().setProperty(extractedValue,sb.toString());
				}
			}catch (Exception e) {
				// log specific error message
				logger.logp(Level.SEVERE, sourceClass, methodName,
						Messages.getString("REGEX_EXTRACT_EXPRESSION_ER"), e);
			}
		}
		logger.exiting(sourceClass, methodName);
	}

	public String getExtractedValue() {
		return extractedValue;
	}

	public void setExtractedValue(String value) {
		extractedValue = value;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getSearchPattern() {
		return searchPattern;
	}

	public void setSearchPattern(String s) {
		searchPattern = s;
	}

	public String getSubPatternIndex() {
		return subPatternIndex;
	}

	public void setSubPatternIndex(String s) {
		subPatternIndex = s;
	}

	public String getDelimiter() {
		return delimiter;
	}

	public void setDelimiter(String s) {
		delimiter = s;
	}

	public String getReturnOption() {
		return returnOption;
	}

	public void setReturnOption(String s) {
		returnOption = s;
	}
	
	public String getMatch_across_multiple_lines() {
		return match_across_multiple_lines;
	}

	public void setMatch_across_multiple_lines(String s) {
		match_across_multiple_lines = s;
	}
	
	/**
	 * used for testing the task in a stand-alone java application outside of
	 * ant
	 * 
	 * @param args
	 */
	public static void main(String[] args) {

		RegexExtractValue eval = new RegexExtractValue();
	}
}
