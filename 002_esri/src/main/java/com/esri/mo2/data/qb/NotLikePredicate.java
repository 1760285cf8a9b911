/*
 * Negated pattern predicate: setValue records whether the value holds % or _ and, if so, splits it
 * into tokens. matches then negates either the pattern walk or a plain equals, so setValue must
 * run before matches. A null row value matches only when the predicate value is not null.
 */
package com.esri.mo2.data.qb;

import java.util.LinkedList;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * The <i>not like</i> query predicate.
 */
class NotLikePredicate extends QueryPredicate {
	/**
	 * Literal runs and single wildcards in pattern order, e.g. "a%b_" gives a, %, b, _. Filled
	 * only when hasWildcards is true.
	 */
	private LinkedList tokens;
	private boolean hasWildcards;
	private final String percent = "%";
	private final String underscore = "_";
	private final String empty = "";

	void setValue(Object v) {
		super.setValue(v);

		String pattern = v.toString();
		hasWildcards = pattern.indexOf(percent) >= 0
				|| pattern.indexOf(underscore) >= 0;

		if (hasWildcards) {
			tokens = tokenize(pattern);
		}
	}

	final boolean matches(Object o) {
		if (o != null) {
			String s = o.toString();
			if (hasWildcards)
				return !matchesPattern(s);
			else
				return !o.equals(this.value);
		}

		if (value == null)
			return false;
		else
			return true;

	}

	/**
	 * pos is how much of s has been consumed. A literal must start at pos unless the token before
	 * it was %, in which case its first occurrence at or after pos is taken. A % token itself
	 * consumes nothing.
	 */
	private final boolean matchesPattern(String s) {
		boolean terminate = QueryEnvironment.stopAfterFirst;
		int pos = 0;
		int length = s.length();

		String tok = empty;
		String lastTok = empty;
		int size = tokens.size();
		boolean match = true;
		int foundAt = 0;

		// Example: pattern a%c against "abc" gives a at 0 (pos 1), then %, then the final c
		// searched from index 2 (the length minus its length), found there, so pos is 3.
		for (int i = 0; match && i < size; i++) {
			tok = (String) tokens.get(i);
			compare: {
				if (false == tok.equals(percent)) {
					// token is either "_" or a string
					// "_" must match a one and only one character
					if (tok.equals(underscore)) {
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

					// compare the string, s, with the predicate, this.value
					if (lastTok.equals(percent)) {
						// A final literal after "%" must end s. The search starts at length minus
						// token length, but never before pos.
						if (i == size - 1) {
							// last token, lastTok == "%"
							// string tok must match end of value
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

						// lastTok == "%", search for the first match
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
					// Without a preceding %, the literal must sit exactly at pos; "a" against "ba"
					// fails here.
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

		// The whole value must be used up unless the last token is %, so "a%" matches "abc" while
		// "a_" does not, because pos stops at 2.
		if (match && ((pos >= length) || tok.equals(percent)))
			return true;
		else
			return false;
	}

	/**
	 * Delimiters come back as their own tokens, so adjacent wildcards stay separate: "%_x" yields
	 * %, _, x.
	 */
	final LinkedList tokenize(String pattern) {
		LinkedList tokens = new LinkedList();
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
		return new StringBuffer()
				.append("( ")
				.append(QueryEnvironment.composeClause2(nameNode))
				.append(" ")
				.append(QueryEnvironment.notLikeOp)
				.append(" ")
				.append(QueryEnvironment.composeClause2(valueNode))
				.append(" )").toString();
	}

}
