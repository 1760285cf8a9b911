/*
 * Extends the X and Y storage with a measure array of the same length, and follows the same rules
 * for it. It has a by-reference getter, a copying getter, bounds-checked access, setters that copy
 * into the fixed-size array and raise a used flag, and a range.
 */
package com.esri.mo2.file.shp;

class XYMCoords extends XYCoords
    {
    protected double[] mM;
    protected boolean mUsedM;

    XYMCoords(int size)
        {
        super(size);
        mM = new double[size];
        mUsedM = false;
        }

    /**
     * Returns the internal measure array, so writes through it bypass mUsedM.
     */
    protected double[] getMByRef()    // DIRTY
        {
        return mM;
        }

    protected double[] getM()
        {
        double[] destM = new double[mM.length];
        System.arraycopy(mM, 0, destM, 0, mM.length);
        return destM;
        }

    protected double getMAt(int i)
        {
        if (i < 0 || i >= mM.length)
            throw new IllegalArgumentException();

        return mM[i];
        }

    protected void setM(double[] m)
        {
        if (m.length != mM.length)
            throw new IllegalArgumentException();

        System.arraycopy(m, 0, mM, 0, m.length);
        mUsedM = true;
        }

    protected void setMAt(int i, double m)
        {
        if (i < 0 || i >= mM.length)
            throw new IllegalArgumentException();

        mM[i] = m;
        mUsedM = true;
        }

    protected double[] getMRange()
        {
        return range(mM);
        }

    protected boolean usedM()
        {
        return mUsedM;
        }

    protected Object clone()
        {
        boolean earlyExit = ShpGeometry.earlyExit;
        
        // The parent clone has already duplicated the X and Y arrays and returns an object of this
        // runtime class, so only the measure array still needs its own copy here.
        XYMCoords xymCoords = (XYMCoords)super.clone();
        xymCoords.mUsedM = mUsedM;

        if (mM != null)
            {
            xymCoords.mM = new double[mM.length];
            System.arraycopy(mM, 0, xymCoords.mM, 0, mM.length);
            }
        else if (earlyExit) xymCoords.mM = null;

        return xymCoords;
        }
    }
