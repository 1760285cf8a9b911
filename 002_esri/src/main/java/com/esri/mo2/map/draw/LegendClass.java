package com.esri.mo2.map.draw;

/**
 * Represents a collection of symbols representing the values of the data set.
 * The <code>LegendClass</code> interface represents a class in the
 * table of contents or legend.  Feature renderers store their symbols and
 * labels in this data structure.
 *
 * @supplierCardinality 0..n
 * @clientCardinality 1
 */
public interface LegendClass extends Cloneable, Comparable {

    /**
     * Returns an object representing  the value of this <code>LegendClass</code>.
     * @return a representative value of the features this <code>Symbol</code>
     * is attached to.
     * @see #getSymbol
     */
    public Object getValue();

    /**
     * Returns the first <code>Symbol</code> of this  class.
     * @return one of the <code>Symbol</code>s used to determine the
     * appearance of the features associated with this
     * symbol class.
     * @see #getValue
     */
    public Symbol getSymbol();


    /**
     * Returns a label assigned to this class used to describe the
     * Symbols it represents.
     * @return a <code>String</code> for display in the display name.
     * A valid value must always be specified.
     */
    public String getLabel();

    /**
     * Sets a label assigned to this class for display next to
     * Symbols paints this range of values, for example, "greater than 100".
     * @param label the display name of the LegendClass. A valid
     * value must be specified; otherwise an <code>IllegalArgumentException</code>
     * will be thrown.
     * @see #getLabel
     * @throws java.lang.IllegalArgumentException if the
     * specified <code>label</code> is <code>null</code>.
     */
    public void setLabel(String label);

    /**
     * Sets whether a <code>LegendClass</code> depends on exact method for values. For example,
     * if the class does not accept equality.
     * @param isExact when the value is <code>true</code>
     * the <code>LegendClass</code> is exact; otherwise it is not.
     *<code>false</code>.
     * @see #getExactMethod
     */
    public void setExactMethod(boolean isExact);
    /**
     * Returns whether a </code>LegendClass</code> is exact for values.
     * @return <code>true</code> if the class is exact for "equals"; otherwise it is not.
     * @see #setExactMethod
     */
    public boolean getExactMethod();

    /**
     * Creates and returns a copy of this Object.
     * The precise meaning of "copy" may depend
     * on the class of the object.  This method
     * simply delegates to the <code>Object</code> clone
     * method.
     * <p>
     * A class implements the <code>Cloneable</code> interface to indicate that
     * this method clone is valid, and protected, otherwise a
     * <code>CloneNotSupportedException</code> will be thrown.
     * <p>
     * While it is very likely that {@link java.lang.Object#clone clone}
     * uses the primitive <i>clone</i> operator this is not guaranteed.  Therefor
     * implementing a method that initializes a new instance from one provided
     * as an argument is a safer way to create and initialize what
     * may be considered a copy.
     * @return a copy of this <CODE>LegendClass</CODE>to which it may be assigned.
     */
    public Object clone();


}
