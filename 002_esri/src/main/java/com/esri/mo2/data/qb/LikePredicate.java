package com.esri.mo2.data.qb;

import java.util.LinkedList;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * The like query predicate.
 */
class LikePredicate extends QueryPredicate {

	private LinkedList tokens;
	private boolean hasWildcards;
	private final String percent = "%";
	private final String underscore = "_";
	private final String empty = "";

	/**
	 * o must be non-null because toString is called on it. Only values containing "%" or "_" are
	 * tokenized; without a wildcard, matching is an exact, case-sensitive equals.
	 */
	void setValue(Object o) {
		// first call the inherited method
		super.setValue(o);

		// look for wildcards in the value
		String pattern = o.toString();
		hasWildcards = pattern.indexOf(percent) >= 0
				|| pattern.indexOf(underscore) >= 0;

		// if wildcards exist, tokenize the predicate pattern
		if (hasWildcards)
			tokens = tokenize(pattern);
	}

	/**
	 * A null row value matches only when value is null.
	 */
	final boolean matches(Object v) {
		if (v != null) {
			String s = v.toString();
			if (hasWildcards)
				return matchesPattern(s);
			else
				return v.equals(this.value);
		}

		if (value == null)
			return true;
		else
			return false;
	}

	/**
	 * With stopAfterFirst false, pos marks how much of s is consumed. Example: pattern "a%c" gives
	 * tokens a, %, c. For "abc", "a" matches at 0 (pos 1), "%" is skipped, and "c" is anchored at
	 * index 2 (pos 3 = length), so the result is true.
	 */
	private final boolean matchesPattern(String s) {
		boolean terminate = QueryEnvironment.stopAfterFirst;
		int pos = 0;
		int length = s.length();

		// Both start empty so that the first token is never treated as following "%".
		String tok = empty;
		String lastTok = empty;
		int size = tokens.size();
		boolean match = true;
		int foundAt = 0;

		for (int i = 0; match && i < size; i++) {
			tok = (String) tokens.get(i);
			compare: {
				if (false == tok.equals(percent)) {
					// token is either "_" or a string
					// "_" must match a one and only one character
					if (tok.equals(underscore)) {
						// "_" fails when no character is left. Otherwise it consumes exactly one.
						if (pos >= length) {
							match = false;
							if (!terminate) {
								break compare;
							}
						}

						pos++;
						if (!terminate) {
							break compare;
						}
					}

					// compare the string, token, with the value, s
					if (lastTok.equals(percent)) {
						// The search starts at length minus token length, never before pos. A negative start counts
						// as 0, so a token longer than s is simply not found.
						if (i == size - 1) {
							// last token, lastTok == "%"
							// string token must match end of value
							if ((foundAt = s.indexOf(tok, Math.max(pos, s.length() - tok
									.length()))) < 0) {
								match = false;
								if (terminate) {
									pos = foundAt + tok.length();
								}
							} else {
								pos = foundAt + tok.length();
							}

							if (!terminate) {
								break compare;
							}

						}
						// if lastTok == "%" then search for the first match
						if ((foundAt = s.indexOf(tok, pos)) < 0) {
							match = false;
							if (terminate) {
								pos = foundAt + tok.length();
							}
						} else {
							pos = foundAt + tok.length();
						}
						if (!terminate) {
							break compare;
						}
					}

					// A literal that does not follow "%" must start exactly at pos.
					if (s.regionMatches(pos, tok, 0, tok.length())) {
						pos += tok.length();
						if (terminate) {
							match = false;
						}
					} else {
						match = false;
					}
				}
			}
			lastTok = tok;
			if (terminate) {
				break;
			}
		}

		// the whole value must be consumed unless the pattern ends with "%"
		if (match && ((pos >= length) || tok.equals(percent)))
			return true;
		else
			return false;
	}

	/**
	 * Delimiters come back as tokens of their own, so "a%%b" yields a, %, %, b, and no token is
	 * ever empty.
	 */
	final LinkedList tokenize(String pattern) {
		LinkedList tokens = new LinkedList();
		// specify that the delimiters are to be returned followed
		// by a String of the constructor, that represents the delimiters
		StringTokenizer st = new StringTokenizer(pattern, "%_", true);
		while (st.hasMoreTokens()) {
			tokens.add(st.nextToken());
			if (QueryEnvironment.stopAfterFirst)
				break;
		}
		return tokens;
	}

	final String composeWhere(QTreeNode nameNode, QTreeNode valueNode,
			Locale loc, boolean forDatabase) {
		return new StringBuffer().append("(")
				.append(QueryEnvironment.composeClause2(nameNode)).append(" ")
				.append(QueryEnvironment.likeOp).append(" ")
				.append(QueryEnvironment.composeClause2(valueNode))
				.append(")").toString();
	}
}
