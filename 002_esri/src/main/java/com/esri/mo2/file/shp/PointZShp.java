/*
 * Extends the measured point record with a Z value, giving a four-double layout: X, Y, Z and M at
 * byte offsets 4, 12, 20 and 28 after the type integer. As with the two-dimensional point,
 * accessors read straight from the attached bytes until an edit or toBytes runs bufferToData.
 * After that, the four-element mPnt holds X, Y, Z and M at indexes 0 to 3. loadBuffer,
 * setNumPoints, toBytes and bufferToData are overridden here so the Z slot and its offset are laid
 * out alongside the ones the superclass declares.
 */
package com.esri.mo2.file.shp;

import com.esri.mo2.util.LittleEndian;

public class PointZShp
    extends PointMShp
    implements ShapeZ {

    /**
     * Index of Z in mPnt (2 once decoded) and its byte offset in mBuffer (20 for a non-null
     * record).
     */
    protected int mZdata = 0;
    protected int mZstart = 0;

    //constructor without parameters
    public PointZShp() {
        super();
        setType(POINTZ);
    }

    void loadBuffer(byte[] tempBuffer) {
        mBuffer = tempBuffer;
        mPnt = null;
        // A NULL_SHAPE type zeroes all four offsets.
        if (LittleEndian.getInteger(mBuffer, 0) == NULL_SHAPE) {
            mNullShape = true;
            mXstart = 0;
            mYstart = 0;
            mMstart = 0;
            mZstart = 0;
        }
        if (!mNullShape || ShpGeometry.legacyFlag) {
            mNullShape = false;
            // Z precedes M in the record, so Z sits at 20 and M at 28.
            mXstart = 4;
            mYstart = 12;
            mZstart = 20;
            mMstart = 28;
        }
        mXdata = 0;
        mYdata = 0;
        mMdata = 0;
        mZdata = 0;
    }

    //implementation of ShapeZ interface methods

    public double[] getZ() {
        if (mNullShape) {
            throw new UnsupportedOperationException();
        }
        else {
            double[] zval = new double[1];
            if (mPnt != null) {
                zval[0] = mPnt[mZdata];
            }
            else {
                LittleEndian.getDouble(mBuffer, mZstart, zval, 0, 1);
            }
            return zval;
        }
    }

    public double getZAt(int i) {
        if (mNullShape) {
            throw new UnsupportedOperationException();
        }
        // The index passed in is ignored; a point has one Z.
        double zval;
        if (mPnt != null) {
            zval = mPnt[mZdata];
        }
        else {
            zval = LittleEndian.getDouble(mBuffer, mZstart);
        }
        return zval;
    }

    public void setZ(double[] zval) {
        if (zval.length > 1) {
            throw new IllegalArgumentException();
        }
        if (mNullShape) {
            throw new UnsupportedOperationException();
        }
        else {
            if (mPnt == null) {
                bufferToData();
            }
            mPnt[mZdata] = zval[0];
        }
    }

    public void setZAt(int i, double zval) {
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
            mPnt[mZdata] = zval;
        }
    }

    // implementation of ShapeZ interface additional method
    public final double[] getRangeZ() {
        // Overrides the null range returned by the plain point; a single Z value gives an equal
        // minimum and maximum.
        if (mNullShape) {
            throw new UnsupportedOperationException();
        }
        else {
            double[] zval = new double[2];
            if (mPnt != null) {
                zval[0] = mPnt[mZdata];
                zval[1] = zval[0];
            }
            else {
                zval[0] = LittleEndian.getDouble(mBuffer, mZstart);
                zval[1] = zval[0];
            }
            return zval;
        }
    }

    public void setNumPoints(int numpnts) {
        if (numpnts != 1) {
            throw new IllegalArgumentException();
        }
        else {
            // Four zeroed slots in record order X, Y, Z, M, so toBytes can copy them as one block.
            mPnt = new double[4];
            mXdata = 0;
            mYdata = 1;
            mZdata = 2;
            mMdata = 3;
            mNullShape = false;
        }
    }

    //implementation of ShpGeometry abstract methods

    byte[] toBytes() {
        if (mNullShape) {
            byte[] outbuf = new byte[4];
            LittleEndian.putInteger(outbuf, 0, NULL_SHAPE);
            return outbuf;
        }
        else {
            if (mPnt == null) {
                bufferToData();
            }
            // 36 bytes: the 4-byte type plus four doubles.
            byte[] outbuf = new byte[36];
            LittleEndian.putInteger(outbuf, 0, POINTZ);
            LittleEndian.putDouble(outbuf, 4, mPnt, 0, 4);
            return outbuf;
        }
    }

    protected void bufferToData() {
        if (mNullShape) {
            return;
        }
        mPnt = new double[4];
        // One read of four doubles from offset 4 fills X, Y, Z and M in file order.
        LittleEndian.getDouble(mBuffer, 4, mPnt, 0, 4);
        mXdata = 0;
        mYdata = 1;
        mZdata = 2;
        mMdata = 3;
    }

    //Object overridden methods

    public Object clone() {
        PointZShp tempShp = (PointZShp) super.clone();
        // Adds the Z index and offset to whatever the superclass clone copies.
        tempShp.mZdata = mZdata;
        tempShp.mZstart = mZstart;
        return tempShp;
    }

    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        if (isNull()) {
            return true;
        }
        // Z is compared only after the superclass comparison passes and the point is not null.
        if (getZAt(0) != ( (PointZShp) obj).getZAt(0)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        if (isNull()) {
            return POINTZ;
        }
        else {
            // Z is included in the hash alongside X, Y and M.
            PointSequence pointseq = new PointSequence(getX(), getY(), getM(),
                getZ());
            return pointseq.getRandomHash();
        }
    }
}
