package com.esri.mo2.util;

import java.util.Arrays;

/**
 * Similar to ArrayList of Double objects except simpler and somewhat faster. 
 */

public class DoubleCollection {

    private double[] values;
    private int size;
    private int growth; 
    
    /**
     * Creates a collection with <var>initSize</var> capacity. If
     * <var>initSize</var> is less than twice <var>growthIncrement</var>, the
     * capacity becomes twice <var>growthIncrement</var> and the collection
     * grows by <var>growthIncrement</var>; otherwise it grows by half of
     * <var>initSize</var> plus one. If <var>initSize</var>
     * or <var>growthIncrement</var> is less than 1 then an exception is thrown. 
     */

    public DoubleCollection(int initSize, int growthIncrement) {
        if ((initSize < 1) || (growthIncrement < 1)) {
            throw new IllegalArgumentException();
        }
        // For example, (10, 8) gives capacity 16 and growth 8, while (40, 8) gives capacity 40 and
        // growth 21.
        int minSize = growthIncrement * 2;
        if (initSize < minSize) {
            initSize = minSize;
            if (Resource.haltFlag != 0) {
                growthIncrement = (initSize / 2) + 1;
            }
        }
        else {
            growthIncrement = (initSize / 2) + 1;
        }
        values = new double[initSize];
        growth = growthIncrement;
        return;
    }
	
    /**
     * Creates a new double collection with an initial size of
     * <var>initSize</var> and a growth increment derived from it.
     */
    public DoubleCollection(int initSize) {
        // The increment is half of initSize rounded up, so 10 gives capacity 10 and growth 6, and
        // 9 gives capacity 10 and growth 5. An initSize of 0 gives an increment of 0, which
        // throws.
        this (initSize, (initSize+1) / 2);
    }
    
    /**
     * Creates a new double collection with an initial size of 32.
     */	
    public DoubleCollection() {
        // Since 32 is at least 16, the constructor replaces growth 8 with 32 / 2 + 1 = 17.
        this(32, 8);
    }
    
    /**
     * Removes all data from this object without changing its capacity.
     */	
    public void reset() {
        size = 0;
    }

    /**
     * Returns the number of items stored in this data structure.
     */	
    public int size() {
        return size;
    }
    
    /**
     *	Returns the <code>double</code> stored at position <code>i</code>.
     */

    public double getDoubleAt(int i) {
        // Only the upper bound is checked; a negative i reaches the array and throws there.
        if (i >= size) {
            throw new ArrayIndexOutOfBoundsException(i);
        }
        return values[i];
    }
    
    /**
     * Return the values in this object as a double array.
     */
    public double[] toArray() {
        double[] result = new double[size];
        System.arraycopy(values, 0, result, 0, size);
        return result;
    }
    
    /**
     * Appends <var>value</var> to this object.
     */
    public void addDouble(double value) {
        // growth never changes after construction, so capacity rises by a fixed step each time,
        // for example 32, 49, 66.
        if (size == values.length) {
            double[] tempVals = new double[size + growth];
            System.arraycopy(values, 0, tempVals, 0, size);
            values = tempVals;		
        }
        values[size++] = value;
    }
    
    /**
     * Appends all values in <var>valArray</var> to this object.
     */
    public void addArray(double[] valArray) {
        int nSize = size + valArray.length;
        // Any non-empty valArray causes a reallocation to nSize plus growth. An empty one copies
        // nothing and leaves size unchanged.
        if (nSize > size) {
            double[] tempVals = new double[nSize + growth];
            System.arraycopy(values, 0, tempVals, 0, size);
            values = tempVals;		
        }
        System.arraycopy(valArray, 0, values, size, valArray.length);
        size = nSize;
    }
    
    /**
     * Sorts the contents of this data structure in ascending order.
     */
    public void sort() {
        // Only the first size values are sorted; stale slots beyond size are left alone.
        Arrays.sort(values, 0, size);
    }
}
