package com.ibm.autopd.utils;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Perl5Substitution;
import org.apache.oro.text.regex.Util;

/**
 * Perl 5 regular expressions (Jakarta ORO) used by the AutoPD tasks.
 */
public class RegExpUtils {

	/**
	 * @param regex - Perl 5 regular expression
	 * @return the compiled pattern
	 * @throws MalformedPatternException if the expression is not valid
	 */
	public static Pattern getPattern(String regex) throws MalformedPatternException {
		return new Perl5Compiler().compile(regex);
	}

	/**
	 * @return a new Perl 5 matcher
	 */
	public static PatternMatcher getPatternMatcher() {
		return new Perl5Matcher();
	}

	/**
	 * Replaces every match of the expression in the string.
	 * 
	 * @param s - string to change
	 * @param regex - Perl 5 regular expression
	 * @param replacement - Perl 5 substitution ($1 is the first group)
	 * @return the changed string
	 * @throws MalformedPatternException if the expression is not valid
	 */
	public static String replaceAll(String s, String regex, String replacement) throws MalformedPatternException {
		return Util.substitute(getPatternMatcher(), getPattern(regex), new Perl5Substitution(replacement), s,
				Util.SUBSTITUTE_ALL);
	}
}
