package com.ibm.autopd.utils;

import java.util.Vector;

import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.PatternMatcherInput;

/**
 * Labels with links written as <code>&lt;a href="address"&gt;text&lt;/a&gt;</code>.
 */
public class HyperLinkTextUtils {

	private static final String LINK = "<[aA]\\s+[hH][rR][eE][fF]\\s*=\\s*[\"']([^\"']*)[\"']\\s*>([^<]*)</[aA]>"; //$NON-NLS-1$

	/**
	 * Splits a label at its links.
	 * 
	 * @param label - the label
	 * @return the pieces in order, each a String[] of its text and its link address (null for
	 *         plain text)
	 */
	public static Vector getHyperLinkTextTokens(String label) {
		Vector tokens = new Vector();
		if (label == null)
			return tokens;
		try {
			Pattern pattern = RegExpUtils.getPattern(LINK);
			PatternMatcher matcher = RegExpUtils.getPatternMatcher();
			PatternMatcherInput input = new PatternMatcherInput(label);
			int start = 0;
			while (matcher.contains(input, pattern)) {
				MatchResult link = matcher.getMatch();
				if (link.beginOffset(0) > start)
					tokens.add(new String[] { label.substring(start, link.beginOffset(0)), null });
				tokens.add(new String[] { link.group(2), link.group(1) });
				start = link.endOffset(0);
			}
			if (start < label.length())
				tokens.add(new String[] { label.substring(start), null });
		} catch (Exception e) {
			tokens.add(new String[] { label, null });
		}
		return tokens;
	}

	/**
	 * @param tokens - the pieces of a label, from getHyperLinkTextTokens
	 * @return the plain text of the label, each link followed by its address in parentheses
	 */
	public static String generateLabel(Vector tokens) {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < tokens.size(); i++) {
			String[] token = (String[]) tokens.elementAt(i);
			text.append(token[0]);
			if (token[1] != null)
				text.append(" (").append(token[1]).append(")"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return text.toString();
	}
}
