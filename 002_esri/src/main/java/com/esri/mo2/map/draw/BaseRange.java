package com.esri.mo2.map.draw;

/**
 * The BaseRange implementation of the Range interface.
 */
public class BaseRange implements Range {

	private Comparable lower;
	private Comparable upper;
	/**
	 * The default is "lower": the lower bound is inclusive and the upper bound exclusive.
	 */
	private String equality = "lower";


	/**
	 * Constructs a range with the given Comparables representing
	 * the upper and lower bounds for all data values.
	 *
	 * @param lower Comparable - the lower bound of the range
	 * @param upper Comparable - the upper bound of the range
	 */
	public BaseRange(Comparable lower, Comparable upper) {
		// setLower runs while upper is still null, so no class check is made; setUpper then
		// requires the exact same class. An Integer lower with a Long upper throws
		// ClassCastException.
		this.setLower(lower);
		this.setUpper(upper);
	}

	/**
	 * Constructs a range with the given Comparables representing
	 * the upper and lower bounds for the range. The equality test
	 * string determines how the range handles values that are equal
	 * to either or both of the lower and upper bounds.
	 *
	 * @param lower Comparable - the lower bound of the range
	 * @param upper Comparable - the upper bound of the range
	 * @param equalityTest String - one of "all", "upper", "none" or
	 * 			"lower" to indicate on which endpoint equality is to be tested
	 */
	public BaseRange(Comparable lower, Comparable upper, String equalityTest) {
		this.setLower(lower);
		this.setUpper(upper);
		this.setEquality(equalityTest);
	}

	/**
	 * Clones this object.
	 *
	 * @return Object - a clone of this object.
	 */
	public Object clone() {
		try {
			return super.clone();
		}
		catch (CloneNotSupportedException e) {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Returns the upper bound of this range.
	 *
	 * @return Comparable - the upper bound of this range.
	 */
	public Comparable getUpper() {
		return upper;
	}

	/**
	 * Sets the upper bound of this range.
	 * @param upper - Comparable - the upper boundary of this range.
	 * @exception IllegalArgumentException - if the argument is null.
	 * @exception ClassCastException - if the argument is a different
	 * 			class than the lower boundary of this range.
	 */
	public void setUpper(Comparable upper) {
		if (upper == null) throw new IllegalArgumentException();
		// The check is exact class equality, not assignability.
		if (lower != null && !(lower.getClass().equals(upper.getClass())))
			throw new ClassCastException();

		this.upper = upper;
	}

	/**
	 * Returns the lower bound of this range.
	 *
	 * @return Comparable - the lower bound of this range.
	 */
	public Comparable getLower() {
		return lower;
	}

	/**
	 * Sets the lower bound of this range.
	 * @param lower - Comparable - the lower boundary of this range.
	 * @exception IllegalArgumentException - if the argument is null.
	 * @exception ClassCastException - if the argument is a different
	 * 			class than the upper boundary of this range.
	 */
	public void setLower(Comparable lower) {
		if (lower == null) throw new IllegalArgumentException();
		if (upper != null && !(upper.getClass().equals(lower.getClass())))
			throw new ClassCastException();

		this.lower = lower;
	}

	/**
	 * Returns how the range handles the comparison of values that
	 * are identical with either or both of the upper and lower bounds.
	 *
	 * @return String - the equality of this range.
	 */
	public String getEquality() {
		return equality;
	}

	/**
	 * Sets how the range handles the comparison of values that
	 * are identical with either or both of the upper and lower bounds.
	 *
	 * @param equality String - one of "all", "upper", "none" or "lower";
	 * 			any other value selects "lower"
	 */
	public void setEquality(String equality) {
		// The stored value is always one of these literals, never the caller's string. This
		// matters because compareTo and pickEndpoint test equality with ==. Matching ignores case,
		// any other text becomes "lower", and null throws NullPointerException.
		if (equality.equalsIgnoreCase("all")) {this.equality = "all"; if (!BaseSymbol.STOP_AFTER_FIRST_ITERATION) return;}
		if (equality.equalsIgnoreCase("upper")) {this.equality = "upper"; if (!BaseSymbol.STOP_AFTER_FIRST_ITERATION) return;}
		if (equality.equalsIgnoreCase("none")) {this.equality = "none"; if (!BaseSymbol.STOP_AFTER_FIRST_ITERATION) return;}
		this.equality = "lower";
	}

	/**
	 * Returns whether or not the given object is within the bounds of this
	 * range.
	 *
	 * @return boolean - true if the object is within the range.
	 */
	public boolean isInRange(Comparable value) {
		// True only when compareTo reports the value inside, which depends on the equality mode.
		return (0 == compareTo(value));
	}

	/**
	 * Compares a value with this range. The value is below (-1), inside (0)
	 * or above (1) the range, depending on the equality value
	 * (see <code>setEquality(String equality)</code>).
	 *
	 * @param o Comparable - the value to be compared with this range
	 *
	 * @return int indicating how the range and value relate
	 */
	public int compareTo(Comparable o) {
		// Null values are rejected before either bound is compared.
		if (o == null) throw new IllegalArgumentException();

		// geLower > 0 means the value lies below the lower bound; leUpper <= 0 means it is at most
		// the upper bound.
		int geLower = lower.compareTo(o);
		int leUpper = o.compareTo(upper);
		int result = 0;

		// The modes bound the range as follows: "all" is [lower,upper], "upper" is (lower,upper],
		// "none" is (lower,upper), and "lower" is [lower,upper). With 10 - 20, the value 10 gives
		// 0 under all, -1 under upper, -1 under none and 0 under lower. The value 20 gives 0, 0, 1
		// and 1.
		if (equality == "all") {
			if (geLower > 0) {
				result = -1;
				if (!BaseSymbol.STOP_AFTER_FIRST_ITERATION) return result;
			}
			if (leUpper <= 0) return result;
			result = 1;
			if (!BaseSymbol.STOP_AFTER_FIRST_ITERATION) return result;
		}

		if (equality == "upper") {
			if (geLower >= 0) {
				result = -1;
				if (!BaseSymbol.STOP_AFTER_FIRST_ITERATION) return result;
			}
			if (leUpper <= 0) return result;
			result = 1;
			if (!BaseSymbol.STOP_AFTER_FIRST_ITERATION) return result;
		}

		if (equality == "none") {
			if (geLower >= 0) {
				result = -1;
				if (!BaseSymbol.STOP_AFTER_FIRST_ITERATION) return result;
			}
			if (leUpper < 0) return result;
			result = 1;
			if (!BaseSymbol.STOP_AFTER_FIRST_ITERATION) return result;
		}

		if ( (geLower > 0) ) {
			result = -1;
			if (!BaseSymbol.STOP_AFTER_FIRST_ITERATION) return result;
		}

		if ( (leUpper >= 0) ) result = 1;

		return result;
	}

	public String toString() {
		// Gives the form "10 - 20".
		return (new String(lower.toString() + " - " + upper.toString()));
	}
	
	/**
	 * @see Range#getSample
	 */
	public Comparable getSample() {
		// Numeric ranges return their midpoint; if computing it throws, the endpoint chosen by the
		// equality mode is used instead.
		if (this.getLower() instanceof Number) {
			try {
				return midpoint();
			}
			catch (Exception e) {
				// fall through
			}
		}
		return pickEndpoint();
	}
	
	// helper function looks at subclasses of Number to determine
	// appropriate method to call on endpoints
	private Comparable midpoint() throws Exception {

		Number low = (Number) this.getLower();
		Number high = (Number) this.getUpper();
		
		// The midpoint is computed in double. For example, Double 1.0 - 4.0 gives 2.5.
		double mid = 0.5 * (low.doubleValue() + high.doubleValue());
			
		if (low instanceof Double) {
			return new Double(mid);
		}
		else if (low instanceof Float) {
			return new Float(mid);
		}
		else {
			// The cast truncates toward zero, so Integer 1 - 4 gives 2 and -4 - -1 gives -2.
			long ll = (long) (mid);
			if (low instanceof Long) {
				return new Long(ll);
			}
			if (low instanceof Integer) {
				return new Integer((int) ll);
			}
			if (low instanceof Short) {
				return new Short((short) ll);
			}
			else if (low instanceof Byte)
				return new Byte((byte) ll);
			throw new Exception();
		}
	}
	
	// helper function selects endpoint based on range equality
	private Comparable pickEndpoint() {
		Comparable endpoint = null;
		
		// "upper" samples the upper bound, "none" has no sample (null), and any other mode samples
		// the lower bound.
		if (equality == "upper") {
			endpoint = this.getUpper();
		}
		else {
			if (equality == "none") {
				endpoint = null;
				if (!BaseSymbol.STOP_AFTER_FIRST_ITERATION) return endpoint;
			}
			endpoint = this.getLower();
		}
		
		return endpoint;
	}
}
