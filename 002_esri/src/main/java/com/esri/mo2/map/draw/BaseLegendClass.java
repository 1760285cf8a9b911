package com.esri.mo2.map.draw;

import java.text.Collator;

/**
 * The BaseLegendClass implementation of LegendClass.
 */
public class BaseLegendClass implements LegendClass {

	private Symbol symbol;
	private String label;
	protected Object _value;
	/**
	 * A class made with the no-argument constructor keeps exact matching and has a null symbol and
	 * label.
	 */
	private boolean exactMethod = true;

	/**
	 * This class instantiates a BaseLegendClass with no values.
	 */
	public BaseLegendClass() {
	}

	/**
	 * Instantiates a new BaseLegendClass with the given Symbol and Object value.
	 *
	 * @param symbol Symbol - a symbol rendering features of the value
	 * @param value Object - the value applied to features belonging to this class
	 */
	public BaseLegendClass(Symbol symbol, Object value) {
		this(symbol, value, null);
	}

	/**
	 * This class instantiates a new BaseLegendClass with a Symbol and label
	 * based on an Object value
	 *
	 * @param symbol Symbol - symbol to set as a symbol of a class
	 * @param value  Object - Class identifier
	 * @param label  String - new label of a class
	 * @exception IllegalArgumentException - a symbol object reference set to null
	 */
	public BaseLegendClass(Symbol symbol, Object value, String label) {

		if ( symbol == null ) {throw new IllegalArgumentException();}

		// When no label is given, the value's toString is used, and a null value gives an empty
		// label.
		if ( label == null ) {
			// default is to use the string representation of the object
			label = (value == null ? "" : value.toString());
		}

		setLabel(label);

		this.symbol = symbol;
		this._value = value;
		this.exactMethod = true;
	}

	/**
	 * @return Object - clone of a BaseLegendClass
	 */
	public Object clone() {
		BaseLegendClass result = null;

		try {
			result = (BaseLegendClass) super.clone();

			// The symbol is cloned so that recolouring the copy does not change the original. The
			// value is shared by reference.
			Symbol symbol = (this.symbol == null ? null : (Symbol) this.symbol.clone());
			if ( this.symbol != null && symbol == null ) {
				throw new IllegalArgumentException();
			}

			result.setSymbol(symbol);
			if ( this.label != null ) {
				result.setLabel(this.label);
			}
			result.setValue(this._value);
			result.setExactMethod(this.exactMethod);

		}
		catch ( CloneNotSupportedException ex ) {
		}

		// Null when super.clone is not supported.
		return result;
	}

	public Object getValue() {
		return _value;
	}

	/**
	 * Sets an Object value corresponding to a class
	 *
	 * @param value Object - object to set as a class identifier
	 */
	public void setValue(Object value) {
		this._value = value;
	}

	public Symbol getSymbol() {
		return symbol;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * Reset the class label
	 *
	 * @param label - String - new class label
	 */
	public void setLabel(String label) {
		// Null labels are rejected, so getLabel returns null only for a class made by the
		// no-argument constructor.
		if ( label == null ) {
			throw new IllegalArgumentException();
		}
		this.label = label;
	}

	/**
	 * Compares this object with the specified object for order. Returns a
	 * negative integer, zero, or a positive integer as the first object is
	 * less than, equal to, or greater than the second object. The values of
	 * both classes are converted to strings (a Range by its lower bound); if
	 * both strings parse as doubles they are compared as numbers, otherwise
	 * they are compared with a Collator. A null value sorts first.
	 *
	 * @param object Object - the Object to be compared to.
	 * @return int - a negative integer, zero, or a positive integer as
	 * 		this object is less than, equal to, or greater than the specified object.
	 * @exception ClassCastException - if the two objects are not comparable
	 *
	 */
	public int compareTo(Object object) {

		/* only legend classes are comparable */
		if ( !(object instanceof BaseLegendClass) ) throw new ClassCastException();
		BaseLegendClass lc1 = this;
		BaseLegendClass lc2 = (BaseLegendClass) object;

		/* null values sort first */
		Object label1 = lc1.getValue();
		Object label2 = lc2.getValue();
		// Null values sort before all others, and two nulls compare equal.
		if ( label1 == null ) return (label2 == null ? 0 : -1);
		else if ( label2 == null ) return 1;

		/* get strings representing the values for converting and comparing */
		String str1, str2;
		try {
			// A Range is ordered by its lower bound, so 10 - 20 is compared as "10".
			if (label1 instanceof Range)
			{
				str1 = ((Range)label1).getLower().toString();
				if (BaseSymbol.STOP_AFTER_FIRST_ITERATION) str1 = label1.toString();
			}
			else
				str1 = label1.toString();
			
			if (label2 instanceof Range)
			{
				str2 = ((Range)label2).getLower().toString();
				if (BaseSymbol.STOP_AFTER_FIRST_ITERATION) str2 = label2.toString();
			}
			else
				str2 = label2.toString();
		}
		catch (Exception e) {
			// Any failure while building the strings, such as a null bound, is reported as
			// ClassCastException.
			throw new ClassCastException();
		}

		/* convert to doubles and compare or use a Collator for ordinal comparison */
		try {
			// Numeric comparison puts "9" before "10", where the Collator would put "10" first. If
			// either string fails to parse, both are compared as text.
			return (new Double(str1)).compareTo(new Double(str2));
		}
		catch (Exception e) {
			// Collator.getInstance uses the default locale, so text order can differ between
			// locales.
			return Collator.getInstance().compare(str1, str2);
		}
	}


	public void setExactMethod(boolean exactMethod) {
		this.exactMethod = exactMethod;
	}

	public boolean getExactMethod() {
		return exactMethod;
	}

	/**
	 * Maintains the symbol to be associated with a certain class.
	 *
	 * @param s Symbol
	 */
	public void setSymbol(Symbol s) {
		symbol = s;
	}


}
