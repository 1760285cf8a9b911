/*
 * Holds parallel X and Y coordinate arrays whose point count is fixed at construction. It offers
 * copying and by-reference getters, bounds-checked access to single points, min/max ranges, and
 * one flag per axis that records whether any setter has written to it. The setters copy caller
 * data into the existing arrays, so the length never changes after construction. The clone copies
 * both arrays, so the copy and the original do not share storage. Subclasses add M and Z arrays
 * that follow the same pattern.
 */
package com.esri.mo2.file.shp;

/*
 * package
 */
class XYCoords implements Cloneable
    {
    protected double[] mX;
    protected boolean mUsedX;

    protected double[] mY;
    protected boolean mUsedY;

    XYCoords(int size)
        {
        // A size of zero or less is rejected, so every array holds at least one element; range
        // relies on this when it reads index 0.
        if ( size < 1)
            throw new IllegalArgumentException();
        mX = new double[size];
        mUsedX = false;
        mY = new double[size];
        mUsedY = false;
        }

    /**
     * Returns the internal array itself, so writes through it change this object but leave mUsedX
     * unchanged.
     */
    protected double[] getXByRef()    // DIRTY
        { return mX; }

    protected double[] getX()
        {
        // Returns a fresh copy, so callers can modify it without affecting the stored coordinates.
        double[] destX = new double[mX.length];
        System.arraycopy(mX, 0, destX, 0, mX.length);
        return destX;
        }

    protected double[] getYByRef()    // DIRTY
        { return mY; }

    protected double[] getY()
        {
        double[] destY = new double[mY.length];
        System.arraycopy(mY, 0, destY, 0, mY.length);
        return destY;
        }

    protected double getXAt(int i)
        {
        if (i < 0 || i >= mX.length)
            throw new IllegalArgumentException();

        return mX[i];
        }

    protected double getYAt(int i)
        {
        if (i < 0 || i >= mY.length)
            throw new IllegalArgumentException();

        return mY[i];
        }

    protected int getNumPoints()
        {
        return mX.length;
        }

    protected void setX(double[] x)
        {
        // The incoming array must match the fixed point count. Its values are copied in rather
        // than the array being kept, so later changes to x do not reach this object.
        if (x.length != mX.length)
            throw new IllegalArgumentException();

        System.arraycopy(x, 0, mX, 0, x.length);
        mUsedX = true;
        }

    protected void setXAt(int i, double x)
        {
        if (i < 0 || i >= mX.length)
            throw new IllegalArgumentException();

        mX[i] = x;
        mUsedX = true;
        }

    protected void setY(double[] y)
        {
        if (y.length != mY.length)
            throw new IllegalArgumentException();

        System.arraycopy(y, 0, mY, 0, y.length);
        mUsedY = true;
        }

    protected void setYAt(int i, double y)
        {
        if (i < 0 || i >= mY.length)
            throw new IllegalArgumentException();

        mY[i] = y;
        mUsedY = true;
        }

    protected double[] getXRange()
        {
        return range(mX);
        }

    protected double[] getYRange()
        {
        return range(mY);
        }

    protected double[] range(double[] array)
        {
        // Starts both bounds at the first element and widens them in one pass; for [3, 1, 5] it
        // yields [1, 5]. A NaN after index 0 fails both comparisons and is passed over.
        double[] range = new double[2];
        range[0] = array[0];
        range[1] = array[0];
        for (int i = 1; i < array.length; i++)
            {
            if (array[i] < range[0])
                range[0] = array[i];
            else if (array[i] > range[1])
                range[1] = array[i];
            }

        return range;
        }

    protected boolean usedX()
        {
        return mUsedX;
        }

    protected boolean usedY()
        {
        return mUsedY;
        }

    protected Object clone()
        {
        boolean earlyExit = ShpGeometry.earlyExit;
        
        XYCoords xyCoords = null;
        try
            {
            // super.clone makes a shallow copy of the runtime class, which lets subclass clones
            // cast its result. The arrays are then replaced with copies so the clone does not
            // share storage. The class implements Cloneable, so the exception is not expected
            // here.
            xyCoords = (XYCoords)super.clone();
            xyCoords.mUsedX = mUsedX;
            xyCoords.mUsedY = mUsedY;

            if (mX != null)
                {
                xyCoords.mX = new double[mX.length];
                System.arraycopy(mX, 0, xyCoords.mX, 0, mX.length);
                }
            else if (earlyExit) xyCoords.mX = null;
            
            if (mY != null)
                {
                xyCoords.mY = new double[mY.length];
                System.arraycopy(mY, 0, xyCoords.mY, 0, mY.length);
                }
            else if (earlyExit) xyCoords.mY = null;
            }
        catch (CloneNotSupportedException e) {}

        return xyCoords;
        }
    }
