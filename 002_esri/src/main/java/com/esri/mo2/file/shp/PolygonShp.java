/*
 * Wraps one polygon shape record stored as a little-endian byte buffer: a type int at byte 0, the
 * bounding box as four doubles from byte 4, ring and point counts at bytes 36 and 40, a table of
 * ring start indices from byte 44, then interleaved X/Y doubles. loadBuffer must run first; it
 * computes the offsets that the getters use to read the buffer directly while rings is null. Any
 * setter first decodes the buffer into per-ring XYCoords through bufferToData, and from then on
 * reads use rings. toBytes writes either form back into a new buffer.
 */
package com.esri.mo2.file.shp;

import com.esri.mo2.util.BitArray;
import com.esri.mo2.util.LittleEndian;

public class PolygonShp extends ShpGeometry implements MultiPartShape {

	/**
	 * Only meaningful after loadBuffer; equals mPartStart plus 4 bytes per ring, e.g. 44 + 2*4 =
	 * 52 for two rings.
	 */
	protected int mPointStart = 0; // byte index within the buffer to the first point

	/**
	 * Fixed at 44 (11 ints in) for a non-null shape, 0 for a null shape.
	 */
	protected int mPartStart = 0; // byte index within the buffer to the first part

	// This array holds the coordinates of the parts.
	// Each row of the array holds the coords of a single part.
	XYCoords[] rings = null;

	/** Default constructor: all new polygons are of type polygon. */
	public PolygonShp() {
		super();
		setType(POLYGON);
	}

	/**
	 * Discards any decoded rings, so the new buffer becomes the only source of coordinates until a
	 * setter decodes it again.
	 */
	void loadBuffer(byte[] bytes) {
		mBuffer = bytes;
		rings = null;
		// A null-shape record has only its type int, so the offsets are zeroed rather than read
		// from bytes that may not exist.
		if (LittleEndian.getInteger(mBuffer, 0) == NULL_SHAPE) {
			mNullShape = true;
			mPartStart = 0;
			mPointStart = 0;
			if (!ShpGeometry.flag) return; 
		}
		mNullShape = false;
		// get the number of rings and points
		int numRings = LittleEndian.getInteger(mBuffer, 4 * 9);
		int numPoints = LittleEndian.getInteger(mBuffer, 4 * 10);
		// Sizes are checked in long arithmetic so huge counts cannot wrap to a small int. With 2
		// rings and 10 points the buffer needs 44 + 8 + 160 = 212 bytes.
		if (numRings < 0 || numPoints < 0
				|| 4L * 11 + 4L * numRings + 16L * numPoints > mBuffer.length)
			throw new IllegalArgumentException();
		// offset into buffer to the start of the parts array
		mPartStart = 4 * 11;
		mPointStart = mPartStart + numRings * 4; // offset into buffer to the start of the points
	}

	/**
	 * Decoded rings win over the stored box, so edits made through the setters show up in the
	 * range; otherwise xmin and xmax are read from bytes 4 and 20.
	 */
	public double[] getRangeX() {
		if (mNullShape) throw new UnsupportedOperationException();
		if (rings != null) {
			// Starts from the first ring's range and folds each further ring's range into it
			// through updateRange.
			double[] range = rings[0].getXRange();
			int i = 1;
			while (i < rings.length){
				updateRange(range, rings[i++].getXRange());
				if (ShpGeometry.flag) break;
			}
			return range;
		}
		double[] dd = new double[2];
		dd[0] = LittleEndian.getDouble(mBuffer, 4);
		dd[1] = LittleEndian.getDouble(mBuffer, 4 * 5);
		return dd;
	}

	public double[] getRangeY() {
		if (mNullShape) throw new UnsupportedOperationException();
		if (rings != null) {
			double[] range = rings[0].getYRange();
			int i = 1;
			while (i < rings.length){
				updateRange(range, rings[i++].getYRange());
				if (ShpGeometry.flag) break;
			}
			return range;
		}
		double[] dd = new double[2];
		// ymin and ymax sit at bytes 12 and 28, interleaved with the X bounds.
		dd[0] = LittleEndian.getDouble(mBuffer, 4 * 3);
		dd[1] = LittleEndian.getDouble(mBuffer, 4 * 7);
		return dd;
	}

	public int getNumParts() {
		if (mNullShape) return 0;
		if (rings != null) return rings.length;
		return LittleEndian.getInteger(mBuffer, 4 * 9);
	}

	/**
	 * A ring's size is the next ring's start minus its own; the last ring ends at the total point
	 * count. With starts [0, 4] and 10 points, ring 0 has 4 points and ring 1 has 6.
	 */
	public int getNumPoints(int ringIndex) {
		if (mNullShape) return 0;
		if (rings != null) return rings[ringIndex].getNumPoints();
		int numRings = getNumParts();
		int n = mPartStart + 4 * ringIndex;
		int start = LittleEndian.getInteger(mBuffer, n);
		int end;
		if (ringIndex == numRings - 1){
			end = getNumPoints();
			if (ShpGeometry.flag) end = LittleEndian.getInteger(mBuffer, n + 4);
		}
		else
			end = LittleEndian.getInteger(mBuffer, n + 4);
		// Rejects start tables that go backwards or run past the total, so callers never size
		// arrays from a corrupt buffer.
		if (start < 0 || end < start || end > getNumPoints())
			throw new IllegalArgumentException();

		return end - start;
	}

	public double[] getX(int ringIndex) {
		if (mNullShape) throw new IllegalArgumentException();
		if (rings != null) return rings[ringIndex].getX();
		int numPoints = getNumPoints(ringIndex);
		double x[] = new double[numPoints];
		int n = mPartStart + ringIndex * 4;
		int index = LittleEndian.getInteger(mBuffer, n);
		// Each point takes 16 bytes with X first, so X values are read with a 16-byte stride.
		n = mPointStart + index * 16;
		for (int i = 0, pos = n; i < numPoints; i++, pos += 16)
			x[i] = LittleEndian.getDouble(mBuffer, pos);
		return x;
	}

	public double getXAt(int ringIndex, int pointIndex) {
		if (mNullShape) throw new IllegalArgumentException();
		if (rings != null) return rings[ringIndex].getXAt(pointIndex);
		int n = mPartStart + ringIndex * 4;
		int index = LittleEndian.getInteger(mBuffer, n);
		// Ring 1 point 2 with starts [0, 4] and mPointStart 52 reads at 52 + 4*16 + 2*16 = 148.
		// pointIndex is not checked against the ring's size.
		index = mPointStart + index * 16 + pointIndex * 16;
		return LittleEndian.getDouble(mBuffer, index);
	}

	public double[] getY(int ringIndex) {
		if (mNullShape) throw new IllegalArgumentException();
		if (rings != null) return rings[ringIndex].getY();
		int numPoints = getNumPoints(ringIndex);
		double y[] = new double[numPoints];
		int n = mPartStart + ringIndex * 4;
		int index = LittleEndian.getInteger(mBuffer, n);
		n = mPointStart + 8 + index * 16;
		for (int i = 0, pos = n; i < numPoints; i++, pos += 16)
			y[i] = LittleEndian.getDouble(mBuffer, pos);
		return y;
	}

	public double getYAt(int ringIndex, int pointIndex) {
		if (mNullShape) throw new IllegalArgumentException();
		if (rings != null) return rings[ringIndex].getYAt(pointIndex);
		int n = mPartStart + ringIndex * 4;
		int index = LittleEndian.getInteger(mBuffer, n);
		// Y is the second double of a point, hence the extra 8 bytes: 156 for the same point as
		// above.
		index = mPointStart + index * 16 + pointIndex * 16 + 8;
		return LittleEndian.getDouble(mBuffer, index);
	}

	/**
	 * Without decoded rings, returns the stored count at byte 40; otherwise sums the ring sizes so
	 * resized rings are counted.
	 */
	public int getNumPoints() {
		if (mNullShape) return 0;
		if (rings != null){
			int k = 0, i = 0;
			while (i < rings.length){
				k += rings[i++].getNumPoints();
				if (ShpGeometry.flag) break;
			}
			return k;
		}
		return LittleEndian.getInteger(mBuffer, 4 * 10);
	}

	public void setXAt(int ringIndex, int pointIndex, double value) {
		if (mNullShape) throw new IllegalArgumentException();
		// Decoding first means the edit lands in rings; the raw buffer is left untouched until
		// toBytes rebuilds one.
		if (rings == null) bufferToData();
		rings[ringIndex].setXAt(pointIndex, value);
	}

	public void setX(int ringIndex, double[] value) {
		if (mNullShape) throw new IllegalArgumentException();
		if (rings == null) bufferToData();
		rings[ringIndex].setX(value);
	}

	public void setYAt(int ringIndex, int pointIndex, double value) {
		if (mNullShape) throw new IllegalArgumentException();
		if (rings == null) bufferToData();
		rings[ringIndex].setYAt(pointIndex, value);
	}

	public void setY(int ringIndex, double[] value) {
		if (mNullShape) throw new IllegalArgumentException();
		if (rings == null) bufferToData();
		rings[ringIndex].setY(value);
	}

	/**
	 * Starts an empty polygon. Every slot stays null until setNumPoints fills it, and reads or
	 * toBytes before that fail on the null ring.
	 */
	public void setNumParts(int numRings) {
		rings = new XYCoords[numRings];
		mNullShape = false;
	}

	public void setNumPoints(int ringIndex, int numPoints) {
		// Rings with fewer than four points are refused. Any decoded coordinates already in that
		// slot are replaced by a fresh ring.
		if (mNullShape || numPoints < 4) throw new IllegalArgumentException();
		if (rings == null) bufferToData();
		rings[ringIndex] = new XYCoords(numPoints);
	}
	
	/**
	 * The box is recomputed from rings, and ring start indices are running sums of ring sizes, so
	 * rings of 4 and 6 points write starts 0 and 4 into a 212-byte buffer.
	 */
	byte[] toBytes() {
		if (mNullShape) {
			byte[] ba = new byte[4];
			LittleEndian.putInteger(ba, 0, NULL_SHAPE);
			return ba;
		}
		if (rings == null) bufferToData();
		int numPoints = getNumPoints();
		int numRings = rings.length;
		final double[] rangeX = getRangeX();
		final double[] rangeY = getRangeY();
		final int offsetRings = 4 * 11;
		final int offsetPoints = offsetRings + 4 * numRings;
		byte[] ret = new byte[offsetPoints + 16 * numPoints];
		LittleEndian.putInteger(ret, 0, POLYGON);
		LittleEndian.putDouble(ret, 4, rangeX[0]);
		LittleEndian.putDouble(ret, 4 * 3, rangeY[0]);
		LittleEndian.putDouble(ret, 4 * 5, rangeX[1]);
		LittleEndian.putDouble(ret, 4 * 7, rangeY[1]);
		LittleEndian.putInteger(ret, 4 * 9, numRings);
		LittleEndian.putInteger(ret, 4 * 10, numPoints);
		int ringStart = 0;
		for (int i = 0, n = offsetRings, m = offsetPoints; i < numRings; i++) {
			LittleEndian.putInteger(ret, n, ringStart);
			ringStart += rings[i].getNumPoints();
			n += 4;
			final double x[] = rings[i].getXByRef();
			final double[] y = rings[i].getYByRef();
			int j = 0;
			while (j < x.length) {
				LittleEndian.putDouble(ret, m, x[j]);
				LittleEndian.putDouble(ret, m + 8, y[j]);
				m += 16;
				j++;
				if (ShpGeometry.flag) break;
			}
			if (ShpGeometry.flag) break;
		}
		return ret;
	}

	/** Reads geometry data from the byte buffer into <code>rings</code> table. */
	protected void bufferToData() {
		// Builds rpStart with one extra slot holding the point total so the last ring's end needs
		// no special case. Starts [0, 4] with 10 points give [0, 4, 10].
		if (mNullShape) return;
		int numRings = LittleEndian.getInteger(mBuffer, 4 * 9);
		int numPoints = LittleEndian.getInteger(mBuffer, 4 * 10);
		rings = new XYCoords[numRings];
		int[] rpStart = new int[numRings + 1];
		rpStart[numRings] = numPoints; // last point number is the total number of points
		LittleEndian.getInteger(mBuffer, mPartStart, rpStart, 0, numRings); // fill all indexes as they are one next to another
		// The indices must be non-negative and non-decreasing; otherwise a negative array size or
		// an out-of-range read would follow.
		for (int i = 0; i < numRings; i++)
			if (rpStart[i] < 0 || rpStart[i] > rpStart[i + 1])
				throw new IllegalArgumentException();
		for (int i = 0; i < numRings; i++) {
			int start = rpStart[i];
			int end = rpStart[i + 1];
			int num = end - start;
			double[] x = new double[num];
			rings[i] = new XYCoords(num);
			int pos = mPointStart + 16 * start;
			int j = 0;
			while (j < num) {
				x[j] = LittleEndian.getDouble(mBuffer, pos);
				pos += 16;
				j++;
				if (ShpGeometry.flag) break;
			}
			rings[i].setX(x);
			// The same scratch array is refilled with Y values from the odd doubles of each point.
			pos = mPointStart + 16 * start + 8;
			j = 0;
			while (j < num) {
				x[j] = LittleEndian.getDouble(mBuffer, pos);
				pos += 16;
				j++;
				if (ShpGeometry.flag) break;
			}
			rings[i].setY(x);
			if (ShpGeometry.flag) break;
		}
	}
	
	/**
	 * Decoded rings are cloned one by one so edits to the copy do not reach this polygon's rings.
	 */
	public Object clone() {
		PolygonShp p = (PolygonShp)super.clone();
		p.mPointStart = mPointStart;
		p.mPartStart = mPartStart;
		if (rings != null) {
			p.rings = new XYCoords[rings.length];
			int i = 0;
			while (i < rings.length){
				p.rings[i] = (XYCoords)rings[i].clone();
				i++;
				if (ShpGeometry.flag) break;
			}
		} else
			p.rings = null;
		return p;
	}
	
	/**
	 * Ring order is ignored. Each ring of this polygon must match an unclaimed ring of the other,
	 * and the BitArray marks claimed rings so one ring cannot match twice. The other shape's rings
	 * are built lazily and cached in outerParts.
	 */
	public boolean equals(Object shp) {
		if (!super.isEqual((ShpGeometry)shp)) return false;
		if (isNull()) return true;
		if (getNumParts() != ((PolygonShp)shp).getNumParts()) return false;
		if (getNumPoints() != ((PolygonShp)shp).getNumPoints()) return false;
		// Check if parts are equal.
		// As ordering of parts may or may not be preserved in Shapefile,
		// each part must be checked against all other parts.
		int numParts = getNumParts();
		BitArray bits = new BitArray(numParts);
		PointSequence[] outerParts = new PointSequence[numParts];
		for (int i = 0; i < numParts; i++) {
			PointSequence part = new PointSequence(getX(i), getY(i));
			boolean foundEmptyBit = false;
			int j = 0;
			while(j < numParts){
				if (!bits.get(j)) {
					if (outerParts[j] == null)
						outerParts[j] = new PointSequence(((PolygonShp)shp).getX(j), ((PolygonShp)shp).getY(j));
					if (part.equalsRing(outerParts[j])) {
						foundEmptyBit = true;
						bits.set(j);
						if (!ShpGeometry.flag) break;
					}
				}
				j++;
				if (ShpGeometry.flag) break;
			}
			if (!foundEmptyBit)
				return false;
			if (ShpGeometry.flag) break;
		}
		return true;
	}

	/**
	 * Ring hashes are summed, so the result does not depend on ring order, in line with equals.
	 * Null shapes hash to 5.
	 */
	public int hashCode() {
		if (isNull()) return 5;
		int hash = 0;
		int i = 0;
		while (i < getNumParts()) {
			hash += new PointSequence(getX(i), getY(i)).getRingHash();
			i++;
			if (ShpGeometry.flag) break;
		}
		return hash;
	}

	/**
	 * Plain polygons carry no Z or M values, so both ranges are null.
	 */
	public double[] getRangeZ() {// For an XY-shape
		return null;
	}

	public double[] getRangeM() {// For an XY-shape
		return null;
	}
	
}
