/*
 * Stores one two-dimensional point shape record and converts it between its raw little-endian
 * bytes and editable coordinates. loadBuffer attaches a record laid out as a type integer at
 * offset 0, then X and Y doubles at 4 and 12. While mPnt is null, the getters read straight from
 * those bytes. The first setter or toBytes call runs bufferToData, which copies both doubles into
 * mPnt; from then on reads and writes use mPnt, and toBytes serializes it. A record whose type is
 * NULL_SHAPE has no coordinates, so most accessors throw and getNumPoints returns 0.
 */
package com.esri.mo2.file.shp;

import com.esri.mo2.util.LittleEndian;

public class PointShp
    extends ShpGeometry
    implements Shape, Cloneable {

    /**
     * Decoded X and Y values, null until bufferToData or setNumPoints fills it; getters read mPnt
     * instead of mBuffer whenever it is set.
     */
    protected double[] mPnt = null;
    /**
     * Indexes of X and Y inside mPnt; they become 0 and 1 whenever mPnt is built.
     */
    protected int mXdata = 0;
    protected int mYdata = 0;
    /**
     * Byte offsets of X and Y in mBuffer, used only while mPnt is null; 4 and 12 skip the 4-byte
     * type integer.
     */
    protected int mXstart = 0;
    protected int mYstart = 0;

    //constructor

    public PointShp() {
        setType(POINT);
    }

    //implementation of ShpGeometry abstract methods

    void loadBuffer(byte[] tempBuffer) {
        mBuffer = tempBuffer;
        // Dropping mPnt discards edits made to the previous record, so the getters read the newly
        // attached bytes.
        mPnt = null;
        // The first integer of the record is its shape type.
        if (LittleEndian.getInteger(mBuffer, 0) == NULL_SHAPE) {
            mNullShape = true;
            mXstart = 0;
            mYstart = 0;
            if (ShpGeometry.legacyFlag) {
                mNullShape = false;
                mXstart = 4;
                mYstart = 12;
            }
        }
        else {
            mNullShape = false;
            mXstart = 4;
            mYstart = 12;
        }
        mXdata = 0;
        mYdata = 0;

    }

    byte[] toBytes() {

        if (mNullShape) {
            // A null record is just its 4-byte type integer.
            byte[] outbuf = new byte[4];
            LittleEndian.putInteger(outbuf, 0, NULL_SHAPE);
            return outbuf;
        }
        else {
            if (mPnt == null) {
                // An untouched record has no mPnt yet, so it is decoded before being written back.
                bufferToData();
            }
            // 20 bytes: the 4-byte type plus two 8-byte doubles, X at offset 4 and Y at 12.
            byte[] outbuf = new byte[20];
            LittleEndian.putInteger(outbuf, 0, POINT);
            LittleEndian.putDouble(outbuf, 4, mPnt, 0, 2);
            return outbuf;
        }
    }

    //implementation of Shape interface methods

    public double[] getX() {
        if (mNullShape) {
            throw new UnsupportedOperationException();
        }
        else {
            // A point has one vertex, so the returned array has length 1.
            double[] xval = new double[1];
            if (mPnt != null) {
                xval[0] = mPnt[mXdata];
            }
            else {
                LittleEndian.getDouble(mBuffer, mXstart, xval, 0, 1);
            }
            return xval;
        }
    }

    public double[] getY() {
        if (mNullShape) {
            throw new UnsupportedOperationException();
        }
        else {
            double[] yval = new double[1];
            if (mPnt != null) {
                yval[0] = mPnt[mYdata];
            }
            else {
                LittleEndian.getDouble(mBuffer, mYstart, yval, 0, 1);
            }
            return yval;
        }
    }

    public double getXAt(int i) {
        if (mNullShape) {
            throw new UnsupportedOperationException();
        }
        // i is ignored; any value returns the point's only X.
        double xval;
        if (mPnt != null) {
            xval = mPnt[mXdata];
        }
        else {
            xval = LittleEndian.getDouble(mBuffer, mXstart);
        }
        return xval;
    }

    public double getYAt(int i) {
        if (mNullShape) {
            throw new UnsupportedOperationException();
        }
        double yval;
        if (mPnt != null) {
            yval = mPnt[mYdata];
        }
        else {
            yval = LittleEndian.getDouble(mBuffer, mYstart);
        }
        return yval;
    }

    public double[] getRangeX() {
        if (mNullShape) {
            throw new UnsupportedOperationException();
        }
        else {
            // Minimum and maximum are the same value for a single point, so X = 3.5 gives [3.5,
            // 3.5].
            double[] xval = new double[2];
            if (mPnt != null) {
                xval[0] = mPnt[mXdata];
                xval[1] = xval[0];
            }
            else {
                xval[0] = LittleEndian.getDouble(mBuffer, mXstart);
                xval[1] = xval[0];
            }
            return xval;
        }
    }

    public double[] getRangeY() {
        if (mNullShape) {
            throw new UnsupportedOperationException();
        }
        else {
            double[] yval = new double[2];
            if (mPnt != null) {
                yval[0] = mPnt[mYdata];
                yval[1] = yval[0];
            }
            else {
                yval[0] = LittleEndian.getDouble(mBuffer, mYstart);
                yval[1] = yval[0];
            }
            return yval;
        }
    }

  public double[] getRangeZ() {
    // A plain point carries no Z or M, so both range methods return null.
    return null;
  }

  public double[] getRangeM() {
      return null;
  }

    public int getNumPoints() {
        if (mNullShape) {
            return 0;
        }
        else {
            return 1;
        }
    }

    public void setX(double[] xval) {
        // Only a one-element array fits a single point.
        if (xval.length > 1) {
            throw new IllegalArgumentException();
        }
        if (mNullShape) {
            throw new UnsupportedOperationException();
        }
        else {
            // Editing forces decoding so the change lands in mPnt, which toBytes later writes out.
            if (mPnt == null) {
                bufferToData();
            }
            mPnt[mXdata] = xval[0];
        }
    }

    public void setY(double[] yval) {
        if (yval.length > 1) {
            throw new IllegalArgumentException();
        }
        if (mNullShape) {
            throw new UnsupportedOperationException();
        }
        else {
            if (mPnt == null) {
                bufferToData();
            }
            mPnt[mYdata] = yval[0];
        }
    }

    public void setXAt(int i, double xval) {
        // Index 0 is the only vertex.
        if (i != 0) {
            throw new IllegalArgumentException();
        }
        if (mNullShape) {
            throw new UnsupportedOperationException();
        }
        else {
            if (mPnt == null) {
                bufferToData();
            }
            mPnt[mXdata] = xval;
        }
    }

    public void setYAt(int i, double yval) {
        if (i != 0) {
            throw new IllegalArgumentException();
        }
        if (mNullShape) {
            throw new UnsupportedOperationException();
        }
        else {
            if (mPnt == null) {
                bufferToData();
            }
            mPnt[mYdata] = yval;
        }
    }

    public void setNumPoints(int numpnts) {
        if (numpnts != 1) {
            throw new IllegalArgumentException();
        }
        else {
            // Creates a fresh point at (0, 0), discarding any earlier coordinates and turning a
            // null record into a real point.
            mPnt = new double[2];
            mXdata = 0;
            mYdata = 1;
            mNullShape = false;
        }
    }

    protected void bufferToData() {
        if (mNullShape) {
            return;
        }
        
        mPnt = new double[2];
        // Reads both doubles from offset 4 in one call, X then Y, matching the indexes set below.
        LittleEndian.getDouble(mBuffer, 4, mPnt, 0, 2);
        mXdata = 0;
        mYdata = 1;
    }

    //Object overridden methods

    public Object clone() {
        PointShp tempShp = (PointShp) super.clone();
        tempShp.mXdata = mXdata;
        tempShp.mYdata = mYdata;
        tempShp.mXstart = mXstart;
        tempShp.mYstart = mYstart;
        if (mPnt != null) {
            // The coordinate array is copied so edits to the clone do not change this point.
            tempShp.mPnt = new double[mPnt.length];
            System.arraycopy(mPnt, 0, tempShp.mPnt, 0, mPnt.length);
        }
        else {
            tempShp.mPnt = null;
        }
        return tempShp;
    }

    public boolean equals(Object obj) {
        if (!isEqual( (ShpGeometry) obj)) {
            return false;
        }
        if (isNull()) {
            return true;
        }
        // Compares with !=, so 0.0 and -0.0 count as equal while a NaN coordinate makes the points
        // unequal.
        if (getXAt(0) != ( (PointShp) obj).getXAt(0)) {
            return false;
        }
        if (getYAt(0) != ( (PointShp) obj).getYAt(0)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        if (isNull()) {
            // All null points share one hash, the POINT type constant.
            return POINT;
        }
        else {
            PointSequence pointseq = new PointSequence(getX(), getY());
            return pointseq.getRandomHash();
        }
    }
}
