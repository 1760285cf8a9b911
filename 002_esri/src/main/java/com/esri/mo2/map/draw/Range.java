package com.esri.mo2.map.draw;

/**
 * A range member object for value ranges.
 * The life cycle of the Range is like this:
 * <br> 1. It is created
 * <br> 2. Lower, upper and equality properties are set
 * <br> 3. It is used in drawing the data
 * <br> 4. Lower, upper and equality properties are set for a new
 * Range
 * <br> 5. It is used in drawing the data again
 */
public interface Range extends Cloneable {

    /**
     * Redeclared public because Object.clone is protected, so a copy can be made through the
     * interface. In the life cycle above one Range gets new bounds for each drawing, so a copy is
     * what keeps an earlier set of bounds.
     */
    public abstract Object clone();

    /**
      * Returns the upper end of this range.  The upper end must be of the
      * same type as the lower, or ClassCastExceptions will arise when
      * comparisons are performed.
      * @return the upper value of this range member
      */
    public abstract Comparable getUpper();

    /**
      * Sets the upper end of this range
      * @param upper the upper value of this range member
      */
    public abstract void setUpper(Comparable upper);

    /**
      * Returns the lower end of this range.  The lower end must be of the
      * same type as the upper, or ClassCastExceptions will arise when
      * comparisons are performed.
      * @return the lower value of this range member
      */
    public abstract Comparable getLower();

    /**
      * Sets the lower end of this range
      * @param lower the lower value of this range member
      */
    public abstract void setLower(Comparable lower);

    /**
      * Returns the equality expression of this range member.  The only
      * legal values are '>=',  '>' or ' < ', ' <='
      * @return the equality value of this range member
      */
    public abstract String getEquality();

    /**
      * Sets the equality expression of this range member.  The only
      * legal values are '>=' or '>',  ' <=' or ' < '
      * @param equality the String representation of the upper end equality
      */
    public abstract void setEquality(String equality);

    /**
      * Returns true if the specified object falls within the range of this object, false
      * if this method is unable to determine whether the object is in range.
      */
    public abstract boolean isInRange(Comparable obj);

    /**
      * Returns zero if the argument Object falls entirely within the range of thie object,
      * less than zero if the argument Object falls entirely below this range and greater
      * than zero if the argument Object falls entirely above this range.
      */
    public abstract int compareTo(Comparable obj);

    /**
     * A Comparable object guaranteed to fall within this Range
     * @return a Comparable object of the same class as the Upper and Lower
     * fields.
     */
    public abstract  Comparable getSample();

}
