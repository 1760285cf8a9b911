/*
 * Negated membership predicate: matches flattens the nested value lists into candidates and
 * returns false as soon as one equals the row value, while composeWhere renders the field, the
 * operator and the bracketed list node.
 */
package com.esri.mo2.data.qb;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The <i>not in</i> query predicate.
 */
final class NotInPredicate extends QueryPredicate {
	Object target;

	void setTarget(Object o) {
		target = o;
	}

	final boolean matches(Object o) {
		boolean terminate = QueryEnvironment.stopAfterFirst;
		ArrayList valueList = new ArrayList();
		// A value that is not a list is the only candidate. For [a, [b, c]], the walk adds a, then
		// b, then the innermost second entry c.
		collect: {
			if (!(value instanceof ArrayList)) {
				valueList.add(value);
				if (!terminate) {
					break collect;
				}
			}
			// the values are nested as [first, rest], the innermost list
			// holding the last two values
			ArrayList subList = (ArrayList) this.value;
			valueList.add(subList.get(0));
			while (subList.get(1) instanceof ArrayList) {
				subList = (ArrayList) subList.get(1);
				valueList.add(subList.get(0));
				if (terminate) {
					break;
				}
			}
			valueList.add(subList.get(1));
		}
		// The first equal entry ends the test with false. Equality uses the entry's equals, so an
		// Integer entry never equals a Long row value.
		for (int i = 0; i < valueList.size(); i++) {
			if ((valueList.get(i)).equals(o)) {
				return false;
			}
			if (terminate) {
				break;
			}
		}
		return true;
	}

	final String composeWhere(QTreeNode field, QTreeNode listNode, Locale loc,
			boolean forDatabase) {
		return new StringBuffer()
				.append("( ")
				.append(QueryEnvironment.composeClause2(field))
				.append(" ")
				.append(QueryEnvironment.notInOp)
				.append(" (")
				.append(QueryEnvironment.composeClause2(listNode))
				.append(" ))").toString();
	}
}
