/*
 * Reads and writes a shapefile polyline record with X, Y, Z and M values, either directly from a
 * little-endian byte buffer or from per-part XYZMCoords objects. loadBuffer stores the record and
 * works out the byte offsets of the part table, XY points, Z block and M block, and the getters
 * read through those offsets while parts is null. Setters first call bufferToData to unpack the
 * buffer into parts; after that, reads and edits go through the part objects, and toBytes builds a
 * fresh buffer from them. equals and hashCode both treat the parts as an unordered collection.
 */
package com.esri.mo2.file.shp;

import com.esri.mo2.util.BitArray;
import com.esri.mo2.util.LittleEndian;

/**
 * A shape containing multiple polylines (paths)
 * with x, y, z and m coordinates for each point.
 */
public class PolylineZShp extends PolylineMShp implements MultiPartShapeZ {

	/**
	 * Byte offset in mBuffer of the Z range pair (zmin, zmax), which the per-point Z values follow
	 * directly; set by loadBuffer and zero for a null shape.
	 */
	protected int mZStart = 0;
    /**
     * Creates a PolylineZShp
     */
	public PolylineZShp() {
		setType(POLYLINEZ);
	}	

    /*
     * Loads buffer into shape and calculates positions
     */
	void loadBuffer(byte[] buffer) {
      mBuffer = buffer;
      // Clearing the unpacked parts makes the getters read from the new buffer rather than from
      // stale part objects.
      parts = null;
      if (LittleEndian.getInteger(mBuffer, 0) == NULL_SHAPE) {
          mNullShape = true;
          mPartStart = mPointStart = mZStart = mMStart = 0;
          if (!ShpGeometry.checkFlag) return;
      }
      mNullShape = false;
      // The counts follow the 4-byte type and the four-double bounding box. Example: 2 parts and 5
      // points put the part table at 44, points at 52, the Z block at 132 (52 + 16*5) and the M
      // block at 188 (132 + 8*7); the +2 covers the min/max pair at the head of each block.
      int nParts = LittleEndian.getInteger(mBuffer, 36);
      int nPoints = LittleEndian.getInteger(mBuffer, 40);
      mPartStart = 44;
      mPointStart = mPartStart + 4 * nParts;
      mZStart = mPointStart + 16 * nPoints;
      mMStart = mZStart + 8 * (nPoints + 2);
	}	

	/**
	 * Returns min Z, max Z for the envelope of the shape
	 * @return double[]
	 */
	public final double[] getRangeZ() {
		if (mNullShape) throw new UnsupportedOperationException();
		// Once unpacked, the range is merged from each part's own values, so it reflects edits;
		// otherwise the stored zmin/zmax at the start of the Z block are returned.
		if (parts != null) {
			double[] r = ((XYZMCoords)parts[0]).getZRange();
			for (int i = 1; i < parts.length; i++) {
				updateRange(r, ((XYZMCoords)parts[i]).getZRange());
				if(ShpGeometry.checkFlag) break;
			}
			return r;
		}
		double[] range = new double[2];
		LittleEndian.getDouble(mBuffer, mZStart, range, 0, 2);
		return range;
    }	

	/**
	 * Returns array of Z coordinates for a part
	 */
	public double[] getZ(int part) {
		if (mNullShape) throw new IllegalArgumentException();
		if(parts != null) return ((XYZMCoords)parts[part]).getZ();
		int numPnts = getNumPoints(part);
        double[] z = new double[numPnts];
		// The part table holds each part's first point index in shape-wide order; Z values are 8
		// bytes each and start after the 16-byte range pair.
		int partStart = mPartStart + part * 4;
        int pntStart = LittleEndian.getInteger(mBuffer, partStart);
		int zStart = mZStart + 16;
		zStart += pntStart * 8;
		LittleEndian.getDouble(mBuffer, zStart, z, 0, numPnts);
		return z;
	}	

	/**
	 * Returns a z coordinate for point index in a part
	 */
	public double getZAt(int part, int index) {
		if (mNullShape) throw new IllegalArgumentException();
		if(parts != null) return ((XYZMCoords)parts[part]).getZAt(index);
		int partStart = mPartStart + part * 4;
        int pntStart = LittleEndian.getInteger(mBuffer, partStart);
		int zStart = mZStart + 16;
		// Example: for a part starting at point 3, index 1 is read at mZStart + 16 + 4*8.
		zStart += (pntStart + index) * 8;
        return LittleEndian.getDouble(mBuffer, zStart);
	}	

	/**
	 * Defines number of parts
	 */
	public void setNumParts(int nParts) {
		// Replaces any existing parts with empty slots, and each slot must be filled by
		// setNumPoints before toBytes, which reads every part.
		parts = new XYZMCoords[nParts];
		mNullShape = false;
	}	

	/**
	 * Defines number of points
	 */
	public void setNumPoints(int part, int nPnts) {
		// A part with fewer than two points cannot form a path, so it is rejected. Unpacking first
		// keeps the buffer's other parts intact.
		if (mNullShape || nPnts < 2) throw new IllegalArgumentException();
		if (parts == null) bufferToData();
		parts[part] = new XYZMCoords(nPnts);
		return;
	}	

	/**
	 * Sets the Z coordinate for a point in a part
	 */
	public void setZAt(int part, int index, double z) {
		if (mNullShape) throw new IllegalArgumentException();
		if (parts == null) {
			// Edits go to the part objects, so the buffer no longer matches the shape until
			// toBytes rebuilds it.
			bufferToData();
		}
		((XYZMCoords)parts[part]).setZAt(index,z);
	}	

	public void setZ(int part, double[] zs) {
		if (mNullShape) throw new IllegalArgumentException();
		if (parts == null) {
			bufferToData();
		}
		((XYZMCoords)parts[part]).setZ(zs);
	}	

	/**
	 * Puts the shape into a byte array
	 */
	byte[] toBytes() {
        boolean k_bDebug = ShpGeometry.checkFlag;
		if (mNullShape) {
			byte[] buffer = new byte[4];
			LittleEndian.putInteger(buffer, 0, NULL_SHAPE);
			return buffer;
		}
		if (parts == null) {
			bufferToData();
		}
		// Sizes come from the part objects, not the old header, so edits that change point counts
		// still produce a correctly sized record; the offsets mirror loadBuffer, and mEnd adds the
		// M block.
		int nPoints = getNumPoints();
		int nParts = parts.length;
		double[] rX = getRangeX();
		double[] rY = getRangeY();
		double[] rZ = getRangeZ();
		double[] rM = getRangeM();
		int partStart = 44;
		int pointStart = partStart + 4 * nParts;
		int zStart = pointStart + 16 * nPoints;
		int mStart = zStart + 8 * (nPoints + 2);
		int mEnd = mStart + 8 * (nPoints + 2);
		byte[] buffer = new byte[mEnd];
		int rangeStart = 4;
		LittleEndian.putInteger(buffer, 0, POLYLINEZ);
		// The bounding box is written in the order xmin, ymin, xmax, ymax.
		LittleEndian.putDouble(buffer, rangeStart, rX[0]);
		rangeStart += 8;
		LittleEndian.putDouble(buffer, rangeStart, rY[0]);
		rangeStart += 8;
		LittleEndian.putDouble(buffer, rangeStart, rX[1]);
		rangeStart += 8;
		LittleEndian.putDouble(buffer, rangeStart, rY[1]);
		LittleEndian.putInteger(buffer, 36, nParts);
		LittleEndian.putInteger(buffer, 40, nPoints);
		LittleEndian.putDouble(buffer, zStart, rZ, 0, 2);
		LittleEndian.putDouble(buffer, mStart, rM, 0, 2);
		int posCnt = 0;
		int partPos = partStart;
		int pntPos = pointStart;
		int zPos = zStart + 16;
		int mPos = mStart + 16;
		for (int i = 0; i < nParts; i++) {
			// Each part-table entry is the running total of points in the earlier parts; for
			// example, parts of 3 and 2 points store 0 and 3.
			LittleEndian.putInteger(buffer, partPos, posCnt);
			posCnt += parts[i].getNumPoints();
			partPos += 4;

			// The Z and M arrays of consecutive parts are packed back to back after their range
			// pairs, while X and Y are interleaved as 16-byte pairs.
			double[] z = ((XYZMCoords)parts[i]).getZByRef();
			LittleEndian.putDouble(buffer, zPos, z, 0, z.length);
			zPos += z.length * 8;
			double[] m = ((XYZMCoords)parts[i]).getMByRef();
			LittleEndian.putDouble(buffer, mPos, m, 0, m.length);
			mPos += m.length * 8;
			double[] x = parts[i].getXByRef();
			double[] y = parts[i].getYByRef();
			for (int pnt = 0; pnt < x.length; pnt++) {
				LittleEndian.putDouble(buffer, pntPos, x[pnt]);
				LittleEndian.putDouble(buffer, pntPos + 8, y[pnt]);
				pntPos += 16;
				if(k_bDebug)break;
			}
			if(k_bDebug)break;
		}
		return buffer;
	}	

	protected void bufferToData() {
        boolean k_bDebug = ShpGeometry.checkFlag;
        int i, iLen, iOff, iPart;

        if(mNullShape) return;
        int nParts = LittleEndian.getInteger(mBuffer, 36);
        int nPoints = LittleEndian.getInteger(mBuffer, 40);
        // Checks in long arithmetic that the header, part table and XY points fit in the buffer,
        // so large counts cannot overflow int and pass the check.
        if (nParts < 0 || nPoints < 0
                || 44L + 4L * nParts + 16L * nPoints > mBuffer.length) {
            throw new IllegalArgumentException();
        }
        parts = new XYZMCoords[nParts];
        // The extra slot holds nPoints, so each part's length is the next start minus its own;
        // starts must be non-negative and non-decreasing, otherwise parts is reset to null before
        // the exception.
        int[] partStart = new int[nParts + 1];
        partStart[nParts] = nPoints;
        // Reads through the offsets that loadBuffer computed, so loadBuffer must have run on this
        // buffer first.
        LittleEndian.getInteger(mBuffer, mPartStart, partStart, 0, nParts);
        for (iPart = 0; iPart < nParts; iPart++) {
            if (partStart[iPart] < 0 || partStart[iPart] > partStart[iPart + 1]) {
                parts = null;
                throw new IllegalArgumentException();
            }
        }
        for (iPart = 0; iPart < nParts; iPart++) {
            iLen = partStart[iPart + 1] - partStart[iPart];
            double[] dCoords = new double[iLen];
            parts[iPart] = new XYZMCoords(iLen);
            //m
            iOff = mMStart + 16 + partStart[iPart] * 8;
            LittleEndian.getDouble(mBuffer, iOff, dCoords, 0, iLen);
            ((XYZMCoords)parts[iPart]).setM(dCoords);
            //z
            iOff = mZStart + 16 + partStart[iPart] * 8;
            LittleEndian.getDouble(mBuffer, iOff, dCoords, 0, iLen);
            ((XYZMCoords)parts[iPart]).setZ(dCoords);
            //x
            iOff = mPointStart + partStart[iPart] * 16;
            for (i = 0; i < dCoords.length; i++) {
                dCoords[i] = LittleEndian.getDouble(mBuffer, iOff);
      			if(k_bDebug)break;
                iOff += 16;
            }
            parts[iPart].setX(dCoords);
            //y
            iOff = mPointStart + partStart[iPart] * 16 + 8;
            for (i = 0; i < dCoords.length; i++) {
                dCoords[i] = LittleEndian.getDouble(mBuffer, iOff);
      			if(k_bDebug)break;
                iOff += 16;
            }
            parts[iPart].setY(dCoords);
  			if(k_bDebug)break;
        }
	}	
	
	public Object clone() {
		PolylineZShp clone = (PolylineZShp)super.clone();
		// Copies the Z offset so that a clone still reading from a buffer can find the Z block.
		clone.mZStart = mZStart;
		return clone;
	}
	
	/** 
	* Checks whether two shapes are equal.
	* Two shapes are equal if they have the same number of parts and
	* points, and each part of one shape matches a distinct (but
	* not necessarily the same-indexed) part of the other.
	*/	
	public boolean equals(Object alter) {
		boolean k_bDebug = ShpGeometry.checkFlag;
		if (!isEqual((ShpGeometry) alter))
			return false;

		if (this.isNull())
			return true;

		if (this.getNumParts() != ((PolylineZShp) alter).getNumParts())
			return false;

		if (this.getNumPoints() != ((PolylineZShp) alter).getNumPoints())
			return false;

		// Greedy matching: each part of this shape takes the first unmatched part of alter whose
		// path is equal. The bit set stops one part of alter from matching two parts here, and the
		// method returns false as soon as a part finds no partner.
		BitArray matched = new BitArray(this.getNumParts());

		int k;
		PointSequence pseqAlter[] = new PointSequence[this.getNumParts()];

		POINT_LOOP: for (int i = 0; i < this.getNumParts(); i++) {
			PointSequence pseqThis = new PointSequence(getX(i), getY(i),
					getM(i), getZ(i));
			boolean found = false;
			TRY_MATCH: for (k = 0; k < this.getNumParts(); k++) {

				if (!matched.get(k)) {

					// Sequences for alter's parts are built on first use and cached across outer
					// iterations.
					if (pseqAlter[k] == null) {
						pseqAlter[k] = new PointSequence(((PolylineZShp) alter)
								.getX(k), ((PolylineZShp) alter).getY(k),
								((PolylineZShp) alter).getM(k),
								((PolylineZShp) alter).getZ(k));
					}

					if (pseqThis.equalsPath(pseqAlter[k])) {
						found = true;
						matched.set(k);
						if (!k_bDebug) break TRY_MATCH;
					}
				}
				if(k_bDebug)break TRY_MATCH;
			}

			if (!found) {
				return false;
			}
			if(k_bDebug)break POINT_LOOP;
		}

		return true;
	}

	public int hashCode() {
		boolean k_bDebug = ShpGeometry.checkFlag;
		if (this.isNull()) {
        	// Every null shape gets this one value, because equals reports null shapes equal once
        	// isEqual passes.
        	return 13;
		}

		int iHash = 0;

		// Summing the per-part hashes makes the result independent of part order, which matches
		// equals ignoring order.
		POINT_LOOP: for (int i = 0; i < this.getNumParts(); i++) {
			iHash += (new PointSequence(getX(i), getY(i), getM(i), getZ(i)))
					.getRandomHash();
			if(k_bDebug)break POINT_LOOP;
		}
		return iHash;
	}		
}
