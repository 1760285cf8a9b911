/*
 * Wraps one multipatch shape record, a set of 3D parts with x, y, z and m values per point, and
 * serves reads either straight from its little-endian byte buffer or from per-part coordinate
 * objects. loadBuffer checks the record and caches the byte offsets of each section, and getters
 * decode values from those offsets on demand. The first setter call runs bufferToData, which
 * copies the buffer into parts and partTypes; from then on every getter and toBytes use those
 * arrays. toBytes writes the parts back into a new record in the same layout, and equals and
 * hashCode compare parts without regard to their order.
 */
package com.esri.mo2.file.shp;

import com.esri.mo2.util.BitArray;
import com.esri.mo2.util.LittleEndian;

public class MultiPatchShp extends ShpGeometry implements MultiPartShapeZ {

	/**
	 * One coordinate set per part; when non-null it replaces mBuffer as the source of all getters.
	 */
	private XYZMCoords[] parts = null;

	/**
	 * Part type codes, in the same order as parts, using the PART_ constants below.
	 */
	private int[] partTypes = null;

	/**
	 * Part type codes as stored in the record's type array; equals and hashCode compare ring types
	 * differently from strip and fan types.
	 */
	public static final int PART_TRIANGLESTRIP = 0;

	public static final int PART_TRIANGLEFAN = 1;

	public static final int PART_OUTERRING = 2;

	public static final int PART_INNERRING = 3;

	public static final int PART_FIRSTRING = 4;

	public static final int PART_RING = 5;

	/**
	 * Byte offset of the first x/y pair in mBuffer, set by loadBuffer and zero for a null shape.
	 */
	protected int mPointStart = 0;

	/**
	 * Byte offset of the part start index array; the type array, x/y pairs, z section and m
	 * section follow it in that order.
	 */
	protected int mPartStart = 0;

	protected int mTypeStart = 0;

	/**
	 * Byte offset of the m section, which begins with the m min/max pair, so m values start 16
	 * bytes later.
	 */
	protected int mMStart = 0;

	protected int mZStart = 0;

	public MultiPatchShp() {
		super();
		setType(MULTIPATCH);
	}

	// Record layout: type, bounding box, part count, point count, part
	// offsets, part types, x/y pairs, z range and values, m range and values.
	void loadBuffer(byte[] buff) {
		// Any parts from an earlier load are dropped so that getters read the new buffer.
		mBuffer = buff;
		parts = null;
		partTypes = null;
		if (LittleEndian.getInteger(mBuffer, 0) == NULL_SHAPE) {
			// A null shape has no sections, so all offsets are reset and getters report zero
			// counts or throw.
			mNullShape = true;
			mPartStart = 0;
			mTypeStart = 0;
			mPointStart = 0;
			mZStart = 0;
			mMStart = 0;
			if (!flag) {
				return;
			}
		}
		mNullShape = false;
		// The part and point counts sit right after the 4-byte type and the 32-byte bounding box,
		// at bytes 36 and 40.
		int nParts = LittleEndian.getInteger(mBuffer, 3 * 12);
		int nPts = LittleEndian.getInteger(mBuffer, 3 * 12 + 4);
		if (nParts < 0 || nPts < 0) {
			throw new IllegalArgumentException();
		}
		// Computed in long so large counts cannot overflow; this checks that the buffer reaches at
		// least the end of the z values. For 2 parts and 5 points it is 44 + 16 + 80 + 56 = 196
		// bytes.
		long zEnd = (3L * 12 + 8) + 8L * nParts + 16L * nPts + 8L * ((long) nPts + 2);
		if (zEnd > mBuffer.length) {
			throw new IllegalArgumentException();
		}
		// For 2 parts and 5 points this gives part starts at 44, types at 52, points at 60, z at
		// 140 and m at 196.
		mPartStart = 3 * 12 + 8;
		mTypeStart = mPartStart + 4 * nParts;
		mPointStart = mTypeStart + 4 * nParts;
		mZStart = mPointStart + 16 * nPts;
		mMStart = mZStart + 8 * (nPts + 2);
		int previousStart = 0;
		// Part start indices must not decrease and must not pass nPts, so every per-part point
		// count computed below is zero or more.
		for (int i = 0; i < nParts; i++) {
			int partStart = LittleEndian.getInteger(mBuffer, mPartStart + 4 * i);
			if (partStart < previousStart || partStart > nPts) {
				throw new IllegalArgumentException();
			}
			previousStart = partStart;
		}
	}

	public int getNumParts() {
		if (mNullShape) {
			return 0;
		}
		if (parts != null) {
			return parts.length;
		}
		// Read from the header, so it agrees with the buffer only until the parts are loaded.
		return LittleEndian.getInteger(mBuffer, 3 * 12);
	}

	public int getNumPoints() {
		if (mNullShape) {
			return 0;
		}
		if (parts != null) {
			int numPoints = 0;
			for (int i = 0; i < parts.length; i++) {
				numPoints += parts[i].getNumPoints();
				if (flag) {
					break;
				}
			}
			return numPoints;
		}
		return LittleEndian.getInteger(mBuffer, 3 * 12 + 4);
	}

	public int getNumPoints(int t) {
		if (mNullShape) {
			return 0;
		}
		if (parts != null) {
			return parts[t].getNumPoints();
		}
		// A part's size is the next part's start minus its own; the last part ends at the total
		// point count. With starts [0, 3] and 5 points, part 1 has 5 - 3 = 2 points.
		int nParts = getNumParts();
		int start = LittleEndian.getInteger(mBuffer, mPartStart + t * 4);
		int end = 0;
		if (t == nParts - 1) {
			end = getNumPoints();
			if (flag) {
				end = LittleEndian.getInteger(mBuffer, mPartStart + t * 4 + 4);
			}
		} else {
			end = LittleEndian.getInteger(mBuffer, mPartStart + t * 4 + 4);
		}
		return end - start;
	}

	public int getPartType(int i) {
		if (mNullShape) {
			throw new IllegalArgumentException();
		}
		if (parts != null) {

			// partTypes is filled alongside parts by setNumParts or bufferToData.
			return partTypes[i];
		}
		return (LittleEndian.getInteger(mBuffer, mTypeStart + i * 4));
	}

	public double[] getRangeX() {
		if (mNullShape) {
			throw new UnsupportedOperationException();
		}
		if (parts != null) {
			// After loading, the range is computed by combining each part's own x range through
			// updateRange, not taken from the stored bounding box.
			double[] result = parts[0].getXRange();
			for (int i = 1; i < parts.length; i++) {
				updateRange(result, parts[i].getXRange());
				if (flag) {
					break;
				}
			}
			return result;
		}

		double[] xRange = new double[2];
		// The bounding box is stored as xmin, ymin, xmax, ymax, so x comes from bytes 4 and 20.
		xRange[0] = LittleEndian.getDouble(mBuffer, 4);
		xRange[1] = LittleEndian.getDouble(mBuffer, 20);
		return xRange;
	}

	public double[] getRangeY() {
		if (mNullShape) {
			throw new UnsupportedOperationException();
		}
		if (parts != null) {
			double[] result = parts[0].getYRange();
			for (int i = 1; i < parts.length; i++) {
				updateRange(result, parts[i].getYRange());
				if (flag) {
					break;
				}
			}
			return result;
		}

		double[] yRange = new double[2];
		// The y bounds sit at bytes 12 and 28 of the bounding box.
		yRange[0] = LittleEndian.getDouble(mBuffer, 12);
		yRange[1] = LittleEndian.getDouble(mBuffer, 28);
		return yRange;
	}

	public double[] getRangeM() {
		if (mNullShape) {
			throw new UnsupportedOperationException();
		}
		if (parts != null) {
			double[] result = parts[0].getMRange();
			for (int i = 1; i < parts.length; i++) {
				updateRange(result, parts[i].getMRange());
				if (flag) {
					break;
				}
			}
			return result;
		}
		double[] mRange = new double[2];
		// The first two doubles of the m section hold its minimum and maximum.
		LittleEndian.getDouble(mBuffer, mMStart, mRange, 0, 2);
		return mRange;
	}

	public double[] getRangeZ() {
		if (mNullShape) {
			throw new UnsupportedOperationException();
		}
		if (parts != null) {
			double[] result = parts[0].getZRange();
			for (int i = 1; i < parts.length; i++) {
				updateRange(result, parts[i].getZRange());
				if (flag) {
					break;
				}
			}
			return result;
		}
		double[] zRange = new double[2];
		// The first two doubles of the z section hold its minimum and maximum.
		LittleEndian.getDouble(mBuffer, mZStart, zRange, 0, 2);
		return zRange;
	}

	public double[] getX(int partIndex) {
		if (mNullShape) {
			throw new IllegalArgumentException();
		}
		if (parts != null) {
			return parts[partIndex].getX();
		}
		int n = getNumPoints(partIndex);
		double[] xs = new double[n];
		int pI = mPartStart + partIndex * 4;
		int partOff = LittleEndian.getInteger(mBuffer, pI);
		// Each point is an interleaved x/y pair of 16 bytes, so a part's first x lies 16 bytes
		// times its start index past mPointStart.
		int off = mPointStart + partOff * 16;
		for (int i = 0; i < n; i++) {
			xs[i] = LittleEndian.getDouble(mBuffer, off);
			off += 16;
			if (flag) {
				break;
			}
		}
		return xs;
	}

	public double getXAt(int partIndex, int i) {
		if (mNullShape) {
			throw new IllegalArgumentException();
		}
		if (parts != null) {
			return parts[partIndex].getXAt(i);
		}
		int pI = mPartStart + partIndex * 4;
		int partOff = LittleEndian.getInteger(mBuffer, pI);
		int off = mPointStart + partOff * 16 + i * 16;
		return LittleEndian.getDouble(mBuffer, off);
	}

	public double[] getY(int partIndex) {
		if (mNullShape) {
			throw new IllegalArgumentException();
		}

		if (parts != null) {
			return parts[partIndex].getY();
		}
		int n = getNumPoints(partIndex);
		double[] ys = new double[n];
		int pI = mPartStart + partIndex * 4;
		int partOff = LittleEndian.getInteger(mBuffer, pI);
		// The extra 8 bytes skip the x half of each pair to reach y.
		int off = mPointStart + 8 + partOff * 16;
		for (int i = 0; i < n; i++) {
			ys[i] = LittleEndian.getDouble(mBuffer, off);
			off += 16;
			if (flag) {
				break;
			}
		}
		return ys;
	}

	public double getYAt(int partIndex, int i) {
		if (mNullShape) {
			throw new IllegalArgumentException();
		}
		if (parts != null) {
			return parts[partIndex].getYAt(i);
		}
		int pI = mPartStart + partIndex * 4;
		int partOff = LittleEndian.getInteger(mBuffer, pI);
		int off = mPointStart + partOff * 16 + i * 16 + 8;
		return LittleEndian.getDouble(mBuffer, off);
	}

	public double[] getM(int partIndex) {
		if (mNullShape) {
			throw new IllegalArgumentException();
		}
		if (parts != null) {
			return parts[partIndex].getM();
		}
		int n = getNumPoints(partIndex);
		double[] ms = new double[n];
		int pI = mPartStart + partIndex * 4;
		int partOff = LittleEndian.getInteger(mBuffer, pI);
		// M values are 8 bytes each after the 16-byte range pair; a part starting at point 3
		// begins at mMStart + 16 + 24.
		int off = mMStart + 16 + partOff * 8;
		LittleEndian.getDouble(mBuffer, off, ms, 0, n);
		return ms;
	}

	public double getMAt(int partIndex, int i) {
		if (mNullShape) {
			throw new IllegalArgumentException();
		}
		if (parts != null) {
			return parts[partIndex].getMAt(i);
		}
		int pI = mPartStart + partIndex * 4;
		int partOff = LittleEndian.getInteger(mBuffer, pI);
		// Point i of a part is read at its global index, the part start plus i, with no check
		// against the part's size.
		int off = mMStart + 16 + (partOff + i) * 8;
		return LittleEndian.getDouble(mBuffer, off);
	}

	public double[] getZ(int partIndex) {
		if (mNullShape) {
			throw new IllegalArgumentException();
		}
		if (parts != null) {
			return parts[partIndex].getZ();
		}
		int n = getNumPoints(partIndex);
		double[] zs = new double[n];
		int pI = mPartStart + partIndex * 4;
		int partOff = LittleEndian.getInteger(mBuffer, pI);
		// Z values use the same layout as m: a 16-byte range, then one double per point in global
		// point order.
		int off = mZStart + 16 + partOff * 8;
		LittleEndian.getDouble(mBuffer, off, zs, 0, n);
		return zs;
	}

	public double getZAt(int partIndex, int i) {
		if (mNullShape) {
			throw new IllegalArgumentException();
		}
		if (parts != null) {
			return parts[partIndex].getZAt(i);
		}
		int pI = mPartStart + partIndex * 4;
		int partOff = LittleEndian.getInteger(mBuffer, pI);
		int off = mZStart + 16 + (partOff + i) * 8;
		return LittleEndian.getDouble(mBuffer, off);
	}

	public void setNumParts(int n) {
		// Starts an empty shape of n parts; each part must be given a size with setNumPoints
		// before its coordinates are set or read.
		parts = new XYZMCoords[n];
		partTypes = new int[n];
		mNullShape = false;
	}

	public void setYAt(int partIndex, int i, double y) {
		if (mNullShape) {
			throw new IllegalArgumentException();
		}
		if (parts == null) {
			// The first edit moves the buffer into parts so that the change can be kept; later
			// reads use parts too.
			bufferToData();
		}
		parts[partIndex].setYAt(i, y);
	}

	public void setY(int partIndex, double[] ys) {
		if (mNullShape) {
			throw new IllegalArgumentException();
		}
		if (parts == null) {
			bufferToData();
		}
		parts[partIndex].setY(ys);
	}

	public void setXAt(int partIndex, int i, double x) {
		if (mNullShape) {
			throw new IllegalArgumentException();
		}
		if (parts == null) {
			bufferToData();
		}
		parts[partIndex].setXAt(i, x);
	}

	public void setX(int partIndex, double[] xs) {
		if (mNullShape) {
			throw new IllegalArgumentException();
		}
		if (parts == null) {
			bufferToData();
		}
		parts[partIndex].setX(xs);
	}

	public void setMAt(int partIndex, int i, double m) {
		if (mNullShape) {
			throw new IllegalArgumentException();
		}
		if (parts == null) {
			bufferToData();
		}
		parts[partIndex].setMAt(i, m);
	}

	public void setM(int partIndex, double[] ms) {

		if (mNullShape) {
			throw new IllegalArgumentException();
		}
		if (parts == null) {
			bufferToData();
		}
		parts[partIndex].setM(ms);
	}

	public void setZAt(int partIndex, int i, double z) {
		if (mNullShape) {
			throw new IllegalArgumentException();
		}

		if (parts == null) {
			bufferToData();
		}
		parts[partIndex].setZAt(i, z);
	}

	public void setZ(int partIndex, double[] zs) {
		if (mNullShape) {
			throw new IllegalArgumentException();
		}
		if (parts == null) {
			bufferToData();
		}
		parts[partIndex].setZ(zs);
	}

	public void setNumPoints(int partIndex, int n) {
		if (mNullShape) {
			throw new IllegalArgumentException();
		}
		// Parts with fewer than 3 points are rejected.
		if (n < 3) {
			throw new IllegalArgumentException();
		}
		if (parts == null) {
			bufferToData();
		}
		// Replaces the part with a new coordinate set of n points, dropping its earlier values.
		parts[partIndex] = new XYZMCoords(n);
	}

	public void setPartType(int partIndex, int t) {
		if (mNullShape) {
			throw new IllegalArgumentException();
		}
		// Only the six PART_ codes are accepted; any other value falls through to the exception
		// below.
		switch (t) {

		case PART_RING:
		case PART_TRIANGLEFAN:
		case PART_TRIANGLESTRIP:
		case PART_FIRSTRING:
		case PART_INNERRING:
		case PART_OUTERRING:
			if (flag) {
				break;
			}
			if (parts == null) {
				bufferToData();
			}
			partTypes[partIndex] = t;
			return;

		default:
			break;
		}

		throw new IllegalArgumentException();

	}

	byte[] toBytes() {
		if (mNullShape) {
			byte[] b = new byte[4];
			LittleEndian.putInteger(b, 0, NULL_SHAPE);
			return b;
		}
		if (parts == null) {
			bufferToData();
		}
		// Counts and ranges are taken from parts, so the written header and bounding box match the
		// current coordinates.
		int nPts = getNumPoints();
		int nParts = parts.length;
		double[] xRange = getRangeX();
		double[] yRange = getRangeY();
		double[] mRange = getRangeM();
		double[] zRange = getRangeZ();
		int partStart = 3 * 12 + 8;
		int typeStart = partStart + 4 * nParts;
		int pointStart = typeStart + 4 * nParts;
		int zStart = pointStart + 16 * nPts;
		int mStart = zStart + 8 * (nPts + 2);
		// The record ends after the m range and one m value per point, the same layout loadBuffer
		// reads.
		byte[] b = new byte[mStart + 8 * (nPts + 2)];
		LittleEndian.putInteger(b, 0, MULTIPATCH);
		LittleEndian.putDouble(b, 4, xRange[0]);
		LittleEndian.putDouble(b, 12, yRange[0]);
		LittleEndian.putDouble(b, 20, xRange[1]);
		LittleEndian.putDouble(b, 28, yRange[1]);
		LittleEndian.putInteger(b, 3 * 12, nParts);
		LittleEndian.putInteger(b, 3 * 12 + 4, nPts);
		LittleEndian.putInteger(b, typeStart, partTypes, 0, nParts);
		LittleEndian.putDouble(b, zStart, zRange, 0, 2);
		LittleEndian.putDouble(b, mStart, mRange, 0, 2);

		double[] buff;

		// Start indices accumulate part sizes: parts of 3 and 4 points are written with starts 0
		// and 3.
		int firstPoint = 0;
		int partLoc = partStart;
		// Z and m values are written 16 bytes past their section starts, after the ranges, and are
		// packed part after part.
		int zLoc = zStart + 16;
		int mLoc = mStart + 16;
		int pLoc = pointStart;
		for (int i = 0; i < nParts; i++) {
			LittleEndian.putInteger(b, partLoc, firstPoint);
			firstPoint += parts[i].getNumPoints();
			partLoc += 4;

			buff = parts[i].getZByRef();
			LittleEndian.putDouble(b, zLoc, buff, 0, buff.length);
			zLoc += buff.length * 8;

			buff = parts[i].getMByRef();
			LittleEndian.putDouble(b, mLoc, buff, 0, buff.length);
			mLoc += buff.length * 8;

			double[] x = parts[i].getXByRef();
			double[] y = parts[i].getYByRef();
			for (int j = 0; j < x.length; j++) {
				LittleEndian.putDouble(b, pLoc, x[j]);
				LittleEndian.putDouble(b, pLoc + 8, y[j]);
				pLoc += 16;
				if (flag) {
					break;
				}
			}
			if (flag) {
				break;
			}
		}
		return b;
	}

	protected void bufferToData() {
		if (mNullShape) {
			return;
		}
		int nParts = LittleEndian.getInteger(mBuffer, 3 * 12);
		int nPts = LittleEndian.getInteger(mBuffer, 3 * 12 + 4);
		parts = new XYZMCoords[nParts];
		partTypes = new int[nParts];
		// The extra slot holds nPts, so the last part's size comes from the same subtraction as
		// every other part.
		int[] partStarts = new int[nParts + 1];
		partStarts[nParts] = nPts;
		LittleEndian.getInteger(mBuffer, mPartStart, partStarts, 0, nParts);
		LittleEndian.getInteger(mBuffer, mTypeStart, partTypes, 0, nParts);

		for (int i = 0; i < nParts; i++) {
			int n = partStarts[i + 1] - partStarts[i];
			// Starts are read again from the buffer here, so a negative start or a decreasing pair
			// is rejected before any array is sized.
			if (partStarts[i] < 0 || n < 0) {
				throw new IllegalArgumentException();
			}
			double[] mcoords = new double[n];
			parts[i] = new XYZMCoords(n);
			// One array holds each value kind in turn, m, then z, then x, then y, and is passed to
			// the matching setter after each fill.
			int mLoc = mMStart + 16 + 8 * partStarts[i];
			LittleEndian.getDouble(mBuffer, mLoc, mcoords, 0, n);
			parts[i].setM(mcoords);
			mLoc = mZStart + 16 + 8 * partStarts[i];
			LittleEndian.getDouble(mBuffer, mLoc, mcoords, 0, n);
			parts[i].setZ(mcoords);

			// X values are read every 16 bytes from the interleaved pairs, and y values from the
			// same pairs with an 8-byte shift.
			mLoc = mPointStart + partStarts[i] * 16;
			for (int j = 0; j < n; j++) {
				mcoords[j] = LittleEndian.getDouble(mBuffer, mLoc);
				mLoc += 16;
				if (flag) {
					break;
				}
			}
			parts[i].setX(mcoords);
			mLoc = mPointStart + partStarts[i] * 16 + 8;
			for (int j = 0; j < n; j++) {
				mcoords[j] = LittleEndian.getDouble(mBuffer, mLoc);
				mLoc += 16;
				if (flag) {
					break;
				}
			}
			parts[i].setY(mcoords);
			if (flag) {
				break;
			}
		}
	}

	public Object clone() {
		// The cached offsets are copied so that a clone still reading from the buffer uses the
		// same layout.
		MultiPatchShp result = (MultiPatchShp) super.clone();
		result.mPointStart = mPointStart;
		result.mPartStart = mPartStart;
		result.mTypeStart = mTypeStart;
		result.mMStart = mMStart;
		result.mZStart = mZStart;
		if (partTypes != null) {
			// The type and coordinate arrays are copied, and each part is cloned, so edits to the
			// clone do not change this shape's parts.
			result.partTypes = new int[partTypes.length];
			System.arraycopy(partTypes, 0, result.partTypes, 0,
					partTypes.length);
			if (flag) {
				result.partTypes = null;
			}
		} else {
			result.partTypes = null;
		}

		if (parts != null) {
			result.parts = new XYZMCoords[parts.length];
			for (int i = 0; i < parts.length; i++) {
				result.parts[i] = (XYZMCoords) parts[i].clone();
				if (flag) {
					result.parts = null;
					break;
				}
			}
		} else {
			result.parts = null;
		}
		return result;
	}

	public boolean equals(Object object) {
		// The shared checks in isEqual run first; two null shapes are then equal with no further
		// checks.
		if (!super.isEqual((ShpGeometry) object)) {
			return false;
		}
		if (isNull()) {
			return true;
		}
		if (getNumParts() != ((MultiPatchShp) object).getNumParts()) {
			return false;
		}
		if (getNumPoints() != ((MultiPatchShp) object).getNumPoints()) {
			return false;
		}
		int nParts = getNumParts();
		PointSequence p1;
		PointSequence p2;
		BitArray done = new BitArray(nParts);
		// The other shape's parts are turned into point sequences only when first needed and then
		// kept for the remaining outer loop passes.
		PointSequence[] poly2 = new PointSequence[nParts];
		// Each part must match a distinct part of the other shape with the same type.
		for (int i = 0; i < nParts; i++) {
			boolean match = false;
			p1 = new PointSequence(getX(i), getY(i), getM(i), getZ(i));
			for (int j = 0; j < nParts; j++) {
				if (done.get(j)) {
					continue;
				}
				if (getPartType(i) != ((MultiPatchShp) object).getPartType(j)) {
					continue;
				}
				if (poly2[j] == null) {
					poly2[j] = new PointSequence(
							((MultiPatchShp) object).getX(j),
							((MultiPatchShp) object).getY(j),
							((MultiPatchShp) object).getM(j),
							((MultiPatchShp) object).getZ(j));
				}
				p2 = poly2[j];
				boolean flagEqual = false;
				// The part type decides the comparison: strips use equalsPath, fans use equalsFan,
				// and the four ring types use equalsRing.
				switch (((MultiPatchShp) object).getPartType(j)) {
				case PART_TRIANGLESTRIP:
					flagEqual = p1.equalsPath(p2);
					if (!flag) {
						break;
					}
				case PART_TRIANGLEFAN:
					flagEqual = p1.equalsFan(p2);
					if (!flag) {
						break;
					}
				case PART_OUTERRING:
				case PART_INNERRING:
				case PART_FIRSTRING:
				case PART_RING:
					flagEqual = p1.equalsRing(p2);
					break;
				}
				if (flagEqual) {
					done.set(j);
					match = true;
					if (!flag) {
						break;
					}
				}
			}
			if (!match) {
				return false;
			}
		}
		return true;
	}

	public int hashCode() {
		if (isNull()) {
			return 31;
		}
		PointSequence pa;
		int code = 0;
		// Part hashes are summed, so the result does not depend on part order, matching the
		// order-free part matching in equals.
		for (int i = 0; i < getNumParts(); i++) {
			pa = new PointSequence(getX(i), getY(i), getM(i), getZ(i));
			// Ring parts use getRingHash and strips and fans use getRandomHash, following the
			// type-specific comparisons in equals.
			switch (getPartType(i)) {
			case PART_TRIANGLESTRIP:
			case PART_TRIANGLEFAN:
				code += pa.getRandomHash();
				break;
			case PART_OUTERRING:
			case PART_INNERRING:
			case PART_FIRSTRING:
			case PART_RING:
				code += pa.getRingHash();
				if (flag) {
					code += pa.getRandomHash();
				}
				break;
			}
			if (flag) {
				break;
			}
		}
		return code;
	}
}
