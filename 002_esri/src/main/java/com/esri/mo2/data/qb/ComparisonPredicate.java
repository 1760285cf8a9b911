package com.esri.mo2.data.qb;

/**
 * Base class for the comparison query predicates.
 */
abstract class ComparisonPredicate extends QueryPredicate {

	/**
	 * A non-null row value must be Comparable with the predicate value or the cast fails.
	 */
	final boolean matches(Object o) {
		if (o != null)
			return compareResult(((Comparable) o).compareTo(this.value));
		// A null Row value counts as equal to a null predicate value and as
		// less than any other predicate value.
		if (this.value == null)
			return compareResult(0);
		else
			return compareResult(-1);
	}

	/**
	 * Receives the row value compared with the predicate value: negative, zero or positive.
	 * Subclasses map that sign to a result.
	 */
	abstract boolean compareResult(int compareResult);
}
