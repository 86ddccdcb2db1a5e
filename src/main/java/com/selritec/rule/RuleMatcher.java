package com.selritec.rule;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Matches paths against rules given as strings; rules are grouped by their integer type and only
 * rules of the asked type are tried.
 */
public final class RuleMatcher {
	
	private List<String> rules = null;
	private HashMap<Integer, List<Rule>> rulesByType = null;
	
	/**
	 * Construct a rule matcher with a list of string rules. Each item
	 * represents a rule.
	 * 
	 * ItemFormat: "type|path|path-pattern|exact-match", fields are separated 
	 * by "|", all four are required and further fields are ignored.
	 * 
	 * @param rules that we want to match path
	 */
	public RuleMatcher(List<String> rules) {
		this.rules = rules;
	}
	
	/**
	 * Test if a path matches the rules of specified type. 
	 * 
	 * @param path that we want to test
	 * @param type rule type
	 * @param isDirectory is a directory or not
	 * @return true if the path matches the rules.
	 */
	public final boolean matches(final String path, int type, boolean isDirectory) {
		// Rules are parsed once, on the first call. Unparseable items are dropped, and later
		// changes to the source list are not seen.
		if (null == rulesByType) {
			if (null == rules) {
				rulesByType = new HashMap<Integer, List<Rule>>();
			} else {
				rulesByType = new HashMap<Integer, List<Rule>>();
				for (String rule : rules) {
					Rule parsedRule = Rule.parse(rule);
					if (null == parsedRule) {
						continue;
					}
					List<Rule> typedRules = rulesByType.get(parsedRule.type);
					if (null == typedRules) {
						typedRules = new ArrayList<Rule>();
						rulesByType.put(parsedRule.type, typedRules);
					}
					typedRules.add(parsedRule);
				}
			}
		}
		
		// A type with no rules, or a null rule list, matches nothing.
		List<Rule> typedRules = rulesByType.get(type);
		if (null != typedRules) {
			for (Rule rule : typedRules) {
				if (rule.matches(path, isDirectory)) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	public final static class Rule {
		
		/**
		 * Format as:
		 *     type: int (required), rule type
		 *     path: String (required), path/directory must start with this
		 *     path-pattern: String (optional), appended to path to form the regular expression
		 *     exact-match: boolean (1 means true and other value means false)
		 */
		public int type;
		public String path;
		public String pathPattern;
		public boolean exactMatch;
		
		public Rule() {
			this.type = 104;
			this.path = null;
			this.pathPattern = null;
			this.exactMatch = false;
		}
		
		/**
		 * Returns null for empty input, fewer than four fields, or a non-numeric type or flag.
		 * Blank path fields become null. Example: "3|/sdcard/|tmp/.*|0" gives type 3, regex
		 * "/sdcard/tmp/.*", not exact.
		 */
		public final static Rule parse(String rule) {
			if (TextUtils.isEmpty(rule)) {
				return null;
			}
			
			Rule result = null;
			// split drops trailing empty strings, so "3|/a/||" has only two fields and is
			// rejected.
			String[] fields = rule.split("\\|");
			if (null == fields || fields.length < 4) {
				return null;
			}
			try {
				result = new Rule();
				result.type = Integer.parseInt(fields[0]);
				result.path = fields[1];
				if (!TextUtils.isEmpty(result.path)) {
					result.path = result.path.trim();
				} else {
					result.path = null;
				}
				result.pathPattern = fields[2];
				if (!TextUtils.isEmpty(result.pathPattern)) {
					result.pathPattern = result.pathPattern.trim();
				} else {
					result.pathPattern = null;
				}
				// Only exactly 1 turns exact matching on; any other integer leaves it off.
				result.exactMatch = (1 == Integer.parseInt(fields[3])) ? true : false;
			} catch (Exception e) {
				result = null;
			}
			
			return result;
		}
		
		public final boolean matches(String path, boolean isDirectory) {
			boolean matches = false;
			
			// The path must start with the rule path. After that, the path and its ancestors are
			// tested from the deepest up, and the whole string must match path + pattern.
			if (!exactMatch) {
				if (null == this.path || !path.startsWith(this.path)) {
					return false;
				}
				
				// Build the path pattern, then check the path and each of its parents against it
				String regexPathPattern = this.path;
				if (!TextUtils.isEmpty(pathPattern)) {
					regexPathPattern += pathPattern;
				}
				Pattern regexPathPatternExpr = Pattern.compile(regexPathPattern);
				
				int pos = path.length();
				// Example: "/sdcard/x/y/" tests "/sdcard/x/y", then "/sdcard/x", then "/sdcard". A
				// directory without a trailing slash starts at its parent. A slash at index 0 ends
				// the walk, so "/" is never tested.
				if (isDirectory || path.endsWith("/")) {
					pos = path.lastIndexOf("/");
					if (pos <= 0) {
						return false;
					}
					path = path.substring(0, pos);
				}
				if (pos <= 0) {
					return false;
				}
				do {
					String parentPath = path.substring(0, pos);
					Matcher m = regexPathPatternExpr.matcher(parentPath);
					if (null != m && m.matches()) {
						matches = true;
						break;
					}
					pos = parentPath.lastIndexOf("/");
				} while (pos > 0);
			} else {
				// Exact mode matches directories only. Without a pattern, the strings must be
				// equal, trailing slash included.
				if (isDirectory) {
					if (TextUtils.isEmpty(pathPattern)) {
						if (TextUtils.equals(this.path, path)) {
							matches = true;
						}
					} else {
						// Match the pattern directly
						Pattern regexPathPatternExpr = Pattern.compile(this.path + pathPattern);
						Matcher m = regexPathPatternExpr.matcher(path);
						if (null != m && m.matches()) {
							matches = true;
						}
					}
				}
			}
			
			return matches;
		}

	}

}
