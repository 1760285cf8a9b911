/*
 * Adds a Z array of the same length on top of the X, Y and measure storage. It gets the same
 * getters, bounds checks, copying setters, used flag and range as the other axes.
 */
package com.esri.mo2.file.shp;

class XYZMCoords extends XYMCoords
    {
    protected double[] mZ;
    protected boolean mUsedZ;

    XYZMCoords(int size)
        {
        super(size);
        mZ = new double[size];
        mUsedZ = false;
        }

    protected double[] getZByRef()    // DIRTY
        { return mZ; }

    protected double[] getZ()
        {
        double[] destZ = new double[mZ.length];
        System.arraycopy(mZ, 0, destZ, 0, mZ.length);
        return destZ;
        }

    protected double getZAt(int i)
        {
        if (i < 0 || i >= mZ.length)
            throw new IllegalArgumentException();

        return mZ[i];
        }

    protected void setZ(double[] z)
        {
        // The length must equal the point count fixed at construction. Values are copied in, and
        // mUsedZ stays true afterwards because nothing resets it.
        if (z.length != mZ.length)
            throw new IllegalArgumentException();

        System.arraycopy(z, 0, mZ, 0, z.length);
        mUsedZ = true;
        }

    protected void setZAt(int i, double z)
        {
        if (i < 0 || i >= mZ.length)
            throw new IllegalArgumentException();

        mZ[i] = z;
        mUsedZ = true;
        }

    protected double[] getZRange()
        {
        return range(mZ);
        }

    protected boolean usedZ()
        {
        return mUsedZ;
        }

    protected Object clone()
        {
        boolean earlyExit = ShpGeometry.earlyExit;
        
        // Relies on the parent chain to copy the X, Y and measure arrays, then copies Z, so the
        // clone shares none of its arrays with this object.
        XYZMCoords xyzmCoords = (XYZMCoords)super.clone();
        xyzmCoords.mUsedZ = mUsedZ;

        if (mZ != null)
            {
            xyzmCoords.mZ = new double[mZ.length];
            System.arraycopy(mZ, 0, xyzmCoords.mZ, 0, mZ.length);
            }
        else if (earlyExit) xyzmCoords.mZ = null;

        return xyzmCoords;
        }
    }
