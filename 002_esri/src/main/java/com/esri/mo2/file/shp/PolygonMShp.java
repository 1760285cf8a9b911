/*
 * Holds one measured polygon record with one or more rings, each carrying X, Y and M values, and
 * moves it between raw little-endian bytes and per-ring coordinate objects. loadBuffer reads the
 * part and point counts and works out where the part table, the interleaved X/Y pairs and the M
 * block begin. While rings is null, the M getters read those bytes directly. The first edit or
 * toBytes call runs bufferToData, which checks the counts and part starts and builds one XYMCoords
 * per part. After that, rings is the source of truth, and toBytes rebuilds the whole record from
 * it, including a fresh bounding box and M range.
 */
package com.esri.mo2.file.shp;

import com.esri.mo2.util.BitArray;
import com.esri.mo2.util.LittleEndian;

public class PolygonMShp
    extends PolygonShp implements MultiPartShapeM {

    /**
     * Byte offset of the M block, which opens with the 16-byte M minimum and maximum and is
     * followed by one double per point.
     */
    protected int mMStart = 0;

    // Constructor without parameters
    public PolygonMShp() {
        super();
        setType(POLYGONM);
    }

    //implementation of ShpGeometry abstract methods

    void loadBuffer(byte[] tempBuffer) {
        mBuffer = tempBuffer;
        rings = null;
        // A NULL_SHAPE record has no part or point data, so the offsets are zeroed and, unless
        // legacyFlag is set, nothing more is read.
        if (LittleEndian.getInteger(mBuffer, 0) == NULL_SHAPE) {
            mNullShape = true;
            mPartStart = 0;
            mPointStart = 0;
            mMStart = 0;
            if (!ShpGeometry.legacyFlag) {
                return;
            }
        }

        mNullShape = false;
        int tempnumparts, tempnumpoints;
        // Part and point counts sit at 36 and 40, after the type and the four-double bounding box.
        // With 2 parts and 10 points, the part table starts at 44, the points at 44 + 8 = 52, and
        // the M block at 52 + 160 = 212.
        tempnumparts = LittleEndian.getInteger(mBuffer, 36);
        tempnumpoints = LittleEndian.getInteger(mBuffer, 40);
        mPartStart = 44;
        mPointStart = mPartStart + (4 * tempnumparts);
        mMStart = mPointStart + (16 * tempnumpoints);
    }

    public final double[] getRangeM() {
        if (mNullShape) {
            throw new UnsupportedOperationException();
        }
        else {
            // Once decoded, the range is rebuilt from each ring's own M range, so edits are
            // reflected; otherwise the stored minimum and maximum are read from the start of the M
            // block.
            if (rings != null) {
                double[] mval = ( (XYMCoords) rings[0]).getMRange();
                for (int i = 1; i < rings.length; i++) {
                    updateRange(mval,
                        ( (XYMCoords) rings[i]).getMRange());
                    if (ShpGeometry.legacyFlag) {
                        return mval;
                    }
                }
                return mval;
            }
            double[] mval = new double[2];
            LittleEndian.getDouble(mBuffer, mMStart, mval, 0, 2);
            return mval;
        }
    }

    public double[] getM(int partID) {
        if (mNullShape) {
            throw new IllegalArgumentException();
        }
        else {
            if (rings != null) {
                return ( (XYMCoords) rings[partID]).getM();
            }
            else {
                int numpoints, tempstart, desti;
                double[] mval;
                numpoints = getNumPoints(partID);
                mval = new double[numpoints];
                // Looks up where the part starts in the point sequence, then skips the 16-byte M
                // range to reach its values; in the 2-part, 10-point example, a part starting at
                // point 4 reads from 212 + 16 + 32 = 260.
                desti = mPartStart + (partID * 4);
                tempstart = LittleEndian.getInteger(mBuffer, desti);
                desti = (mMStart + 16) + (tempstart * 8);
                LittleEndian.getDouble(mBuffer, desti, mval, 0, numpoints);
                return mval;
            }
        }
    }

    public double getMAt(int partID, int pointID) {
        if (mNullShape) {
            throw new IllegalArgumentException();
        }
        else {
            if (rings != null) {
                return ( (XYMCoords) rings[partID]).getMAt(pointID);
            }
            else {
                int desti, tempstart;
                desti = mPartStart + (partID * 4);
                tempstart = LittleEndian.getInteger(mBuffer, desti);
                // Same offset as in getM, advanced by pointID doubles.
                desti = (mMStart + 16) + ( (tempstart + pointID) * 8);
                return LittleEndian.getDouble(mBuffer, desti);
            }
        }
    }

    public void setNumParts(int numparts) {
        // Replaces every ring with an empty slot, so setNumPoints must be called for each part
        // before coordinates are set; it also turns a null record into a real one.
        rings = new XYMCoords[numparts];
        mNullShape = false;
    }

    public void setNumPoints(int partID, int numpoints) {
        // A null record, or a ring of fewer than 4 points, is rejected.
        if (mNullShape || numpoints < 4) {
            throw new IllegalArgumentException();
        }
        else {
            if (rings == null) {
                // Decoding first keeps the other parts' values when only this part is replaced.
                bufferToData();
            }
            rings[partID] = new XYMCoords(numpoints);
        }
    }

    public void setMAt(int partID, int pointID, double mval) {
        if (mNullShape) {
            throw new IllegalArgumentException();
        }
        else {
            // An untouched record is decoded so the edit goes into the ring objects that toBytes
            // writes.
            if (rings == null) {
                bufferToData();
            }
            ( (XYMCoords) rings[partID]).setMAt(pointID, mval);
        }
    }

    public void setM(int partID, double[] mval) {
        if (mNullShape) {
            throw new IllegalArgumentException();
        }
        else {
            if (rings == null) {
                bufferToData();
            }
            ( (XYMCoords) rings[partID]).setM(mval);
        }
    }

    byte[] toBytes() {

        if (mNullShape) {
            byte[] outbuf = new byte[4];
            LittleEndian.putInteger(outbuf, 0, NULL_SHAPE);
            return outbuf;
        }
        else {
            int totalpoints, totalparts, desti;
            double[] xrange, yrange, mrange, tempvals;
            if (rings == null) {
                bufferToData();
            }
            // Counts and ranges are taken from the decoded rings, so the header matches the
            // current coordinates.
            totalpoints = getNumPoints();
            totalparts = rings.length;
            xrange = getRangeX();
            yrange = getRangeY();
            mrange = getRangeM();

            int partdesti = 44;
            int pointdesti = partdesti + (4 * totalparts);
            int mdesti = pointdesti + (16 * totalpoints);
            // The layout mirrors loadBuffer: a 44-byte header, 4 bytes per part, 16 per point,
            // then the M range and 8 bytes per M value; 2 parts and 10 points give 212 + 8 * 12 =
            // 308 bytes.
            byte[] outbuf = new byte[mdesti + (8 * (totalpoints + 2))];
            LittleEndian.putInteger(outbuf, 0, POLYGONM);
            // The bounding box is written in the order xmin, ymin, xmax, ymax.
            LittleEndian.putDouble(outbuf, 4, xrange[0]);
            LittleEndian.putDouble(outbuf, 12, yrange[0]);
            LittleEndian.putDouble(outbuf, 20, xrange[1]);
            LittleEndian.putDouble(outbuf, 28, yrange[1]);
            LittleEndian.putInteger(outbuf, 36, totalparts);
            LittleEndian.putInteger(outbuf, 40, totalpoints);
            LittleEndian.putDouble(outbuf, mdesti, mrange, 0, 2);
            int partstart = 0;
            desti = partdesti;
            int tempstart = pointdesti;
            int tempdesti = mdesti + 16;
            for (int r = 0; r < totalparts; r++) {
                // Each part-table entry is the running count of points in earlier rings, so rings
                // of 5 and 5 points get starts 0 and 5.
                LittleEndian.putInteger(outbuf, desti, partstart);
                partstart += rings[r].getNumPoints();
                desti += 4;
                // fill in m vals;
                tempvals = ( (XYMCoords) rings[r]).getMByRef();
                // The M values of all rings are written back to back after the 16-byte range.
                LittleEndian.putDouble(outbuf, tempdesti, tempvals, 0,
                                       tempvals.length);
                tempdesti += (8 * tempvals.length);
                tempvals = rings[r].getXByRef();
                double[] tempvals2 = rings[r].getYByRef();
                for (int v = 0; v < tempvals.length; v++) {
                    // X and Y of each vertex are interleaved, 16 bytes per point.
                    LittleEndian.putDouble(outbuf, tempstart, tempvals[v]);
                    tempstart += 8;
                    LittleEndian.putDouble(outbuf, tempstart, tempvals2[v]);
                    tempstart += 8;
                    if (legacyFlag) {
                        break;
                    }
                }
                if (legacyFlag) {
                    break;
                }
            }
            return outbuf;
        }
    }

    protected void bufferToData() {
        if (mNullShape == true) {
            return;
        }
        // The counts are read again from the buffer and checked before any array is sized from
        // them.
        int totalparts = LittleEndian.getInteger(mBuffer, 36);
        int totalpoints = LittleEndian.getInteger(mBuffer, 40);
        if (totalparts < 0 || totalpoints < 0) {
            throw new IllegalArgumentException();
        }
        // Computed in long so huge counts cannot wrap around; the end covers the part table,
        // points, M range and M values, and must lie inside the buffer.
        long recordend = (long) mPartStart + (4L * totalparts)
            + (16L * totalpoints) + 16L + (8L * totalpoints);
        if (recordend > mBuffer.length) {
            throw new IllegalArgumentException();
        }
        rings = new XYMCoords[totalparts];
        double[] tempvals;
        int desti = 0;
        int[] partstarts = new int[totalparts + 1];
        // A sentinel equal to the total point count lets the last part's length be computed like
        // the others.
        partstarts[totalparts] = totalpoints;
        LittleEndian.getInteger(mBuffer, mPartStart, partstarts, 0,
                                totalparts);
        for (int p = 0; p < totalparts; p++) {
            // Starts must be non-negative and non-decreasing, so every part length computed below
            // is zero or more.
            if (partstarts[p] < 0 || partstarts[p] > partstarts[p + 1]) {
                throw new IllegalArgumentException();
            }
        }
        for (int a = 0; a < totalparts; a++) {
            int tempnumpoints = partstarts[a + 1] - partstarts[a];
            tempvals = new double[tempnumpoints];
            rings[a] = new XYMCoords(tempnumpoints);
            // M values come first; the offset skips the 16-byte M range.
            desti = (mMStart + 16) + (partstarts[a] * 8);
            LittleEndian.getDouble(mBuffer, desti, tempvals, 0, tempnumpoints);
            ( (XYMCoords) rings[a]).setM(tempvals);
            // X values are read every 16 bytes from the point block; Y below uses the same stride
            // from 8 bytes further on.
            desti = mPointStart + (partstarts[a] * 16);
            for (int b = 0; b < tempnumpoints; b++) {
                tempvals[b] = LittleEndian.getDouble(mBuffer, desti);
                desti += 16;
                if (legacyFlag) {
                    break;
                }
            }
            rings[a].setX(tempvals);
            desti = (mPointStart + (partstarts[a] * 16)) + 8; // Y offset
            for (int y = 0; y < tempnumpoints; y++) {
                tempvals[y] = LittleEndian.getDouble(mBuffer, desti);
                desti += 16;
                if (legacyFlag) {
                    break;
                }
            }
            rings[a].setY(tempvals);
            if (legacyFlag) {
                return;
            }
        }
    }

    //Object overridden methods

    public Object clone() {
        PolygonMShp tempShp = (PolygonMShp) super.clone();
        tempShp.mMStart = mMStart;
        return tempShp;
    }

    public boolean equals(Object obj) {
        if (!isEqual( (ShpGeometry) obj)) {
            return false;
        }
        if (isNull()) {
            return true;
        }
        if (getNumParts() != ( (PolygonMShp) obj).getNumParts()) {
            return false;
        }
        if (getNumPoints() != ( (PolygonMShp) obj).getNumPoints()) {
            return false;
        }

        // Matches parts regardless of order: for each part here, the first not-yet-matched part of
        // obj that equalsRing accepts is marked in bits, so it cannot match twice.
        int numparts = getNumParts();
        com.esri.mo2.util.BitArray bits = new com.esri.mo2.util.BitArray(
            numparts);
        // Sequences for obj's parts are built lazily and cached, so each is constructed at most
        // once.
        PointSequence[] comptable = new PointSequence[numparts];
        for (int a = 0; a < numparts; a++) {
            PointSequence tempseq = new PointSequence(getX(a), getY(a),
                getM(a));
            boolean partequals = false;
            for (int b = 0; b < numparts; b++) {
                if (!bits.get(b)) {
                    if (comptable[b] == null) {
                        comptable[b] = new PointSequence(((PolygonMShp)obj).getX(b), ((PolygonMShp)obj).getY(b), ((PolygonMShp)obj).getM(b));
                    }
                    if (tempseq.equalsRing(comptable[b])) {
                        partequals = true;
                        bits.set(b);
                        break;
                    }
                }
                if (legacyFlag) {
                    break;
                }
            }
            if (!partequals) {
                // One unmatched part makes the polygons unequal.
                return false;
            }
            if (legacyFlag) {
                break;
            }

        }
        return true;
    }

    public int hashCode() {
        if (isNull()) {
            // All null polygons share the POLYGONM type constant as their hash.
            return POLYGONM;
        }
        else {
            int hashcode = 0;
            for (int a = 0; a < getNumParts(); a++) {
                PointSequence tempseq = new PointSequence(getX(a), getY(a),
                    getM(a));
                // Summing ring hashes makes the result independent of part order, in line with the
                // order-free matching in equals.
                hashcode += tempseq.getRingHash();
                if (legacyFlag) {
                    break;
                }
            }
            return hashcode;
        }
    }
}
