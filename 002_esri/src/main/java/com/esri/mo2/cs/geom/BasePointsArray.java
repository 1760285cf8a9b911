/*
 * Holds a sequence of 2D points as two parallel coordinate arrays, _X and _Y, which are kept at
 * equal length, plus a bounding envelope cached in _envelope and computed on demand. Methods that
 * grow the arrays allocate new ones and then either extend the cached envelope in place or rebuild
 * it. Methods that overwrite or remove coordinates mostly set the cache to null, so getEnvelope or
 * getEnvelopeByRef recomputes it on next use. Points are read out as copies, as new Point objects,
 * or through the ByRef getters as the live arrays. Hit tests, device-coordinate transformation and
 * order-free equality work directly on the arrays.
 */
package com.esri.mo2.cs.geom;

import com.esri.mo2.util.BaseUtil;

import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.util.Arrays;
import java.util.StringTokenizer;

public class BasePointsArray extends BaseGeometry implements
		com.esri.mo2.cs.geom.PointCollection {

	public BasePointsArray() {
		_X = new double[0];
		_Y = new double[0];
	}

	public BasePointsArray(Point points[]) {
		setPoints(points);
	}

	/**
	 * Custom serialization is needed.
	 */
	private void writeObject(java.io.ObjectOutputStream out)
			throws java.io.IOException {
		// Only the two coordinate arrays are written, in the same order readObject reads them
		// back.
		out.writeObject(_X);
		out.writeObject(_Y);
	}

	private void readObject(java.io.ObjectInputStream in)
			throws java.io.IOException, ClassNotFoundException {
		_X = (double[]) in.readObject();
		_Y = (double[]) in.readObject();
	}

	/**
	 * These are the bounds of the int range; transform clamps each computed device coordinate into
	 * them before the int cast.
	 */
	private static double MAX_COORD = 2147483647D;
	private static double MIN_COORD = -2147483648D;
	protected double _X[];
	protected double _Y[];

	/**
	 * The caller's arrays are kept without copying, so later changes to them show through here.
	 * The given envelope is taken as the cache without being checked against the points.
	 */
	public BasePointsArray(double x[], double y[], Envelope envelope) {
		if (x.length != y.length) {
			throw new IllegalArgumentException();
		}
		_X = x;
		_Y = y;
		_envelope = envelope;
	}

	/**
	 * Both arrays are copied, so the caller may reuse or change its own arrays afterwards.
	 */
	public BasePointsArray(double x[], double y[]) {
		if (x.length != y.length) {
			throw new IllegalArgumentException();
		} else {
			_X = new double[x.length];
			_Y = new double[y.length];
			System.arraycopy(x, 0, _X, 0, x.length);
			System.arraycopy(y, 0, _Y, 0, y.length);
			return;
		}
	}

	/**
	 * With copy false, the caller's arrays are shared, as in the three-argument constructor.
	 */
	public BasePointsArray(double x[], double y[], boolean copy) {
		if (x.length != y.length) {
			throw new IllegalArgumentException();
		}
		if (copy) {
			_X = new double[x.length];
			_Y = new double[y.length];
			System.arraycopy(x, 0, _X, 0, x.length);
			System.arraycopy(y, 0, _Y, 0, y.length);
		} else {
			_X = x;
			_Y = y;
		}
	}

	/**
	 * Copies count points starting at offset from both arrays. count must be positive and the
	 * slice must fit in each array; for example, offset 2 with count 3 needs both lengths to be at
	 * least 5.
	 */
	public BasePointsArray(double x[], double y[], int offset, int count) {
		if (count <= 0 || offset < 0 || count > x.length - offset
				|| count > y.length - offset) {
			throw new IllegalArgumentException("BasePointsArray():" + offset
					+ ", " + count + ", " + x.length);
		} else {
			_X = new double[count];
			_Y = new double[count];
			System.arraycopy(x, offset, _X, 0, count);
			System.arraycopy(y, offset, _Y, 0, count);
			return;
		}
	}

	/**
	 * Reads p as interleaved x,y pairs, and an odd trailing value is ignored because n1 is
	 * p.length / 2. For a polygon with at least two points whose first and last points differ, the
	 * first point is appended to close the ring. For example, p = {0,0, 1,0, 1,1} gives n1 = 3;
	 * (0,0) differs from (1,1), so four points result, ending at (0,0).
	 */
	public BasePointsArray(double p[], boolean forPolygon) {
		int n1 = p.length / 2;
		boolean closePolygon = false;
		if (forPolygon && p.length >= 4
				&& !Cogo.equal(p[0], p[1], p[n1 * 2 - 2], p[n1 * 2 - 1])) {
			closePolygon = true;
		}
		int n2 = n1;
		if (closePolygon) {
			n2++;
		}
		_X = new double[n2];
		_Y = new double[n2];
		int p_index = 0;
		for (int i = 0; i < n1; i++) {
			_X[i] = p[p_index++];
			_Y[i] = p[p_index++];
		}

		if (closePolygon) {
			_X[n2 - 1] = p[0];
			_Y[n2 - 1] = p[1];
		}
		_envelope = null;
	}

	/**
	 * An empty or single-point array never counts as closed; otherwise the first and last points
	 * are compared with Cogo.equal.
	 */
	public boolean isClosed() {
		if (_X.length > 1) {
			return Cogo.equal(_X[0], _Y[0], _X[_X.length - 1],
					_Y[_Y.length - 1]);
		} else {
			return false;
		}
	}

	/**
	 * The coordinate arrays are cloned, so edits to the copy leave this object's points untouched.
	 */
	public Object clone() {
		Object aClone;
		try {
			aClone = super.clone();
			if (_X == null) {
				((com.esri.mo2.cs.geom.BasePointsArray) aClone)._X = null;
				((com.esri.mo2.cs.geom.BasePointsArray) aClone)._Y = null;
			} else {
				((com.esri.mo2.cs.geom.BasePointsArray) aClone)._X = _X.clone();
				((com.esri.mo2.cs.geom.BasePointsArray) aClone)._Y = _Y.clone();
			}
		} catch (Throwable tue) {
			// rethrow throws the caught Throwable itself, checked ones included; its return type
			// only lets this line be written as a throw statement.
			throw BasePointsArray.<RuntimeException>rethrow(tue);
		}
		return aClone;
	}

	/**
	 * Fills the cache before deferring to the base class's getEnvelope, whereas getEnvelopeByRef
	 * hands out the cached object itself.
	 */
	public Envelope getEnvelope() {
		if (_envelope == null) {
			_envelope = computeEnvelope();
		}
		return super.getEnvelope();
	}

	/**
	 * Returns the cached object itself, so a caller that changes it also changes what later
	 * envelope reads and incremental updates start from.
	 */
	public Envelope getEnvelopeByRef() {
		if (_envelope == null) {
			_envelope = computeEnvelope();
		}
		return _envelope;
	}

	/**
	 * Scans both arrays once for their extremes and builds the envelope from the minimum corner
	 * plus width and height. On empty arrays the extremes keep their starting values, which gives
	 * a corner at Double.MAX_VALUE and a width and height of negative infinity.
	 */
	private Envelope computeEnvelope() {
		double minx = 1.7976931348623157E+308D;
		double miny = 1.7976931348623157E+308D;
		double maxx = -1.7976931348623157E+308D;
		double maxy = -1.7976931348623157E+308D;
		for (int i = 0; i < _X.length; i++) {
			if (_X[i] < minx) {
				minx = _X[i];
			}
			if (_X[i] > maxx) {
				maxx = _X[i];
			}
			if (_Y[i] < miny) {
				miny = _Y[i];
			}
			if (_Y[i] > maxy) {
				maxy = _Y[i];
			}
		}

		return new Envelope(minx, miny, maxx - minx, maxy - miny);
	}

	public int size() {
		return _X.length;
	}

	/**
	 * Each call builds new Point objects, so changing them does not touch the stored coordinates.
	 */
	public Point[] getPoints() {
		Point p[] = new Point[_X.length];
		for (int i = 0; i < _X.length; i++) {
			p[i] = new Point(_X[i], _Y[i]);
		}

		return p;
	}
	
	public Geometry getGeometry(int i) {
		return getPoint(i);
	}

	public Point getPoint(int i) {
		return new Point(_X[i], _Y[i]);
	}

	/**
	 * Fills a caller-supplied Point instead of allocating one, which allPointsIn relies on inside
	 * its loop.
	 */
	public void getPoint(int i, Point p) {
		p.x = _X[i];
		p.y = _Y[i];
	}

	/**
	 * Returns the live array; writes through it do not update the cached envelope.
	 */
	public double[] getXByRef() {
		return _X;
	}

	public double[] getYByRef() {
		return _Y;
	}

	public double[] getX() {
		double x[] = new double[_X.length];
		System.arraycopy(_X, 0, x, 0, _X.length);
		return x;
	}

	public double[] getY() {
		double y[] = new double[_Y.length];
		System.arraycopy(_Y, 0, y, 0, _Y.length);
		return y;
	}

	public double getXAt(int ix) {
		return _X[ix];
	}

	public double getYAt(int ix) {
		return _Y[ix];
	}

	/**
	 * Swaps from both ends toward the middle, so with an odd count the middle point stays put. A
	 * reversal does not change the bounding box, so the envelope is left alone.
	 */
	public void reverse() {
		int i = 0;
		for (int n = _X.length - 1; i < n;) {
			double tempX = _X[i];
			_X[i] = _X[n];
			_X[n] = tempX;
			double tempY = _Y[i];
			_Y[i] = _Y[n];
			_Y[n] = tempY;
			i++;
			n--;
		}

	}

	/**
	 * A translation moves the bounding box by the same offset, so a cached envelope is shifted
	 * rather than rescanned.
	 */
	public void translate(double dx, double dy) {
		for (int i = 0; i < _X.length; i++) {
			_X[i] += dx;
			_Y[i] += dy;
		}

		if (_envelope == null) {
			_envelope = computeEnvelope();
		} else {
			_envelope.setRect(_envelope.getX() + dx, _envelope.getY() + dy,
					_envelope.getWidth(), _envelope.getHeight());
		}
	}

	public void updatePoint(int index, Point p) {
		_X[index] = p.getX();
		_Y[index] = p.getY();
		// The cached envelope is dropped and rebuilt on next use.
		_envelope = null;
	}

	/**
	 * The new arrays hold the existing points followed by the other collection's points. A cached
	 * envelope is widened by the other collection's envelope rather than rescanned.
	 */
	public void addPointCollection(PointCollection points) {
		double x[] = new double[_X.length + points.size()];
		double y[] = new double[_Y.length + points.size()];
		System.arraycopy(_X, 0, x, 0, _X.length);
		System.arraycopy(_Y, 0, y, 0, _Y.length);
		for (int i = _X.length; i < _X.length + points.size(); i++) {
			x[i] = points.getXAt(i - _X.length);
			y[i] = points.getYAt(i - _X.length);
		}

		_X = x;
		_Y = y;
		if (_envelope != null) {
			_envelope.add(points.getEnvelope());
		} else {
			_envelope = computeEnvelope();
		}
	}

	/**
	 * Each call copies the whole arrays into new ones a point longer; addPoints appends many
	 * points with a single allocation.
	 */
	public void addPoint(Point p) {
		double x[] = new double[_X.length + 1];
		double y[] = new double[_Y.length + 1];
		System.arraycopy(_X, 0, x, 0, _X.length);
		System.arraycopy(_Y, 0, y, 0, _Y.length);
		x[_X.length] = p.getX();
		y[_Y.length] = p.getY();
		_X = x;
		_Y = y;
		if (_envelope != null) {
			_envelope.add(p.x, p.y);
		} else {
			_envelope = computeEnvelope();
		}
	}

	public void addPoints(Point points[]) {
		double x[] = new double[_X.length + points.length];
		double y[] = new double[_Y.length + points.length];
		System.arraycopy(_X, 0, x, 0, _X.length);
		System.arraycopy(_Y, 0, y, 0, _Y.length);
		for (int i = _X.length; i < _X.length + points.length; i++) {
			x[i] = points[i - _X.length].getX();
			y[i] = points[i - _X.length].getY();
		}

		_X = x;
		_Y = y;
		if (_envelope != null) {
			for (int i = 0; i < points.length; i++) {
				_envelope.add(points[i].x, points[i].y);
			}

		} else {
			_envelope = computeEnvelope();
		}
	}

	/**
	 * index may equal size(), which appends. For example, inserting at 2 into four points copies
	 * indices 0 and 1, shifts 2 and 3 to 3 and 4, and writes the new point at 2. A null envelope
	 * is left null and is rebuilt on next use.
	 */
	public void insertPoint(int index, Point p) {
		if (index < 0 || index > _X.length) {
			throw new ArrayIndexOutOfBoundsException();
		}
		double x[] = new double[_X.length + 1];
		double y[] = new double[_Y.length + 1];
		if (index > 0) {
			System.arraycopy(_X, 0, x, 0, index);
			System.arraycopy(_Y, 0, y, 0, index);
		}
		if (index < _X.length) {
			System.arraycopy(_X, index, x, index + 1, _X.length - index);
			System.arraycopy(_Y, index, y, index + 1, _Y.length - index);
		}
		x[index] = p.getX();
		y[index] = p.getY();
		_X = x;
		_Y = y;
		if (_envelope != null) {
			_envelope.add(p.x, p.y);
		}
	}

	/**
	 * Uses the same layout as insertPoint but shifts the tail by points.length. An empty points
	 * array leaves the contents unchanged, apart from the fresh arrays.
	 */
	public void insertPoints(int index, Point points[]) {
		if (index < 0 || index > _X.length) {
			throw new ArrayIndexOutOfBoundsException();
		}
		double x[] = new double[_X.length + points.length];
		double y[] = new double[_Y.length + points.length];
		if (index > 0) {
			System.arraycopy(_X, 0, x, 0, index);
			System.arraycopy(_Y, 0, y, 0, index);
		}
		if (index < _X.length) {
			System.arraycopy(_X, index, x, index + points.length, _X.length
					- index);
			System.arraycopy(_Y, index, y, index + points.length, _Y.length
					- index);
		}
		for (int i = index; i < index + points.length; i++) {
			x[i] = points[i - index].getX();
			y[i] = points[i - index].getY();
		}

		_X = x;
		_Y = y;
		if (_envelope != null) {
			for (int i = 0; i < points.length; i++) {
				_envelope.add(points[i].x, points[i].y);
			}

		}
	}

	public void removePoint(int index) {
		removePoints(index, 1);
	}

	/**
	 * count 0 is allowed; it still resets the envelope and copies the arrays.
	 */
	public void removePoints(int index, int count) {
		if (count < 0) {
			throw new IllegalArgumentException();
		}
		if (index < 0 || index + count > _X.length) {
			throw new ArrayIndexOutOfBoundsException();
		}
		// for a single point in a large array, drop the envelope only when
		// the envelope touches the removed point, instead of a full recompute
		if (count == 1 && _envelope != null) {
			if (_X.length > 20) {
				if (_envelope.clem_touchPoint(_X[index], _Y[index]))
					_envelope = null;
			} else
				_envelope = null;
		} else // force a full re-compute
			_envelope = null;

		// For example, removing two points at index 1 from five copies index 0, then moves indices
		// 3 and 4 down to 1 and 2.
		int newSize = _X.length - count;
		if (newSize == 0) {
			_X = new double[0];
			_Y = new double[0];
			_envelope = null;
			return;
		}
		double x[] = new double[newSize];
		double y[] = new double[newSize];
		if (index > 0) {
			System.arraycopy(_X, 0, x, 0, index);
			System.arraycopy(_Y, 0, y, 0, index);
		}
		if (index < _X.length - count) {
			System.arraycopy(_X, index + count, x, index, _X.length - index
					- count);
			System.arraycopy(_Y, index + count, y, index, _Y.length - index
					- count);
		}
		_X = x;
		_Y = y;
	}

	/**
	 * Keeps the nearest point that is strictly closer than tolerance by comparing squared
	 * distances, and takes the square root only once at the end. With tolerance 2, d starts at 4;
	 * a point at squared distance 3 qualifies and lowers d to 3, and a later point at exactly 3
	 * does not replace it, so ties go to the lower index. hit is written only on success.
	 */
	public boolean hitTest(Point pt, double tolerance, HitResult hit) {
		int pointIndex = -1;
		double d = tolerance * tolerance;
		double ptX = pt.getX();
		double ptY = pt.getY();
		for (int i = 0; i < _X.length; i++) {
			double x = _X[i] - ptX;
			double y = _Y[i] - ptY;
			double xy = x * x + y * y;
			if (xy < d) {
				pointIndex = i;
				d = xy;
			}
		}

		if (pointIndex == -1) {
			return false;
		} else {
			hit.pointIndex = pointIndex;
			hit.distance = Math.sqrt(d);
			hit.x = _X[pointIndex];
			hit.y = _Y[pointIndex];
			return true;
		}
	}

	/**
	 * Tests each segment from i to i+1 by squared distance and, when closed is set, also the
	 * segment from the last point back to the first. For example, with three points, a best open
	 * segment starting at index 1 reports end index 2, while a best closing segment reports start
	 * 2 and end 0.
	 */
	public boolean segmentHitTest(Point pt, double tolerance,
			SegmentHitResult hit, boolean closed) {
		int pointIndex1 = -1;
		int pointIndex2 = -1;
		double d = tolerance * tolerance;
		double ptX = pt.getX();
		double ptY = pt.getY();
		int i = 0;
		for (int ii = 1; ii < _X.length; ii++) {
			double dd = Line2D.ptSegDistSq(_X[i], _Y[i], _X[ii], _Y[ii], ptX,
					ptY);
			if (dd < d) {
				pointIndex1 = i;
				d = dd;
			}
			i++;
		}

		if (closed) {
			double dd = Line2D.ptSegDistSq(_X[_X.length - 1],
					_Y[_X.length - 1], _X[0], _Y[0], ptX, ptY);
			if (dd < d) {
				pointIndex1 = _X.length - 1;
				pointIndex2 = 0;
				d = dd;
			}
		}
		// Only the closing segment sets pointIndex2, so any other hit ends at the next index.
		if (pointIndex1 != -1 && pointIndex2 == -1) {
			pointIndex2 = pointIndex1 + 1;
		}

		if (pointIndex1 == -1) {
			return false;
		} else {
			hit.start.pointIndex = pointIndex1;
			hit.end.pointIndex = pointIndex2;
			hit.distance = Math.sqrt(d);
			hit.start.x = _X[pointIndex1];
			hit.start.y = _Y[pointIndex1];
			hit.end.x = _X[pointIndex2];
			hit.end.y = _Y[pointIndex2];
			return true;
		}
	}

	public void setPoints(Point points[]) {
		_X = new double[points.length];
		_Y = new double[points.length];
		for (int i = 0; i < points.length; i++) {
			_X[i] = points[i].getX();
			_Y[i] = points[i].getY();
		}

		_envelope = null;
	}

	/**
	 * Stores the arrays returned by points.getX() and getY(); a BasePointsArray source returns
	 * copies from these, so its arrays are not shared.
	 */
	public void setPointCollection(PointCollection points) {
		_X = points.getX();
		_Y = points.getY();
		_envelope = null;
	}

	public Point getStartPoint() {
		if (_X.length == 0) {
			return null;
		} else {
			return new Point(_X[0], _Y[0]);
		}
	}

	public Point getEndPoint() {
		if (_X.length == 0) {
			return null;
		} else {
			return new Point(_X[_X.length - 1], _Y[_Y.length - 1]);
		}
	}

	/**
	 * The iterator receives the current arrays themselves, not copies made here.
	 */
	public PointIterator iterator() {
		return new BasePointsArrayIterator(_X, _Y);
	}

	/**
	 * Returns null for an empty collection; otherwise all points are fed to ConvexHull.
	 */
	public Polygon convexHull() {
		if (_X.length < 1) {
			return null;
		}
		ConvexHull hull = new ConvexHull();
		hull.add(this);
		return hull.calculate();
	}

	/**
	 * The applicator may rewrite the arrays in place, so the envelope is dropped afterwards.
	 */
	public void apply(PointApplicator applicator) {
		applicator.apply(_X, _Y);
		_envelope = null;
	}

	/**
	 * Writes device coordinates into x and y, which must each hold at least size() entries. With
	 * no shear terms, only scale and translation are applied; otherwise the full 2x3 matrix is
	 * used. Each result is clamped into the int range and then truncated toward zero by the cast,
	 * so 12.7 becomes 12 and 3e9 becomes 2147483647.
	 */
	public void transform(int x[], int y[], AffineTransform transform) {
		double m00 = transform.getScaleX();
		double m01 = transform.getShearX();
		double m02 = transform.getTranslateX();
		double m10 = transform.getShearY();
		double m11 = transform.getScaleY();
		double m12 = transform.getTranslateY();
		if (m01 == 0.0D && m10 == 0.0D) {
			for (int i = 0; i < _X.length; i++) {
				double xx = m00 * _X[i] + m02;
				double yy = m11 * _Y[i] + m12;
				if (xx > MAX_COORD) {
					xx = MAX_COORD;
				}
				if (xx < MIN_COORD) {
					xx = MIN_COORD;
				}
				if (yy > MAX_COORD) {
					yy = MAX_COORD;
				}
				if (yy < MIN_COORD) {
					yy = MIN_COORD;
				}
				x[i] = (int) xx;
				y[i] = (int) yy;
			}

			return;
		}
		for (int i = 0; i < _X.length; i++) {
			double xx = _X[i];
			double yy = _Y[i];
			double temp1 = m00 * xx + m01 * yy + m02;
			double temp2 = m10 * xx + m11 * yy + m12;
			if (temp1 > MAX_COORD) {
				temp1 = MAX_COORD;
			}
			if (temp1 < MIN_COORD) {
				temp1 = MIN_COORD;
			}
			if (temp2 > MAX_COORD) {
				temp2 = MAX_COORD;
			}
			if (temp2 < MIN_COORD) {
				temp2 = MIN_COORD;
			}
			x[i] = (int) temp1;
			y[i] = (int) temp2;
		}

	}

	/**
	 * Two collections compare equal when their envelopes match, their sizes match and every point
	 * of this one occurs somewhere in the other; point order is not compared.
	 */
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null) {
			throw new IllegalArgumentException();
		}
		if (o instanceof PointCollection) {
			PointCollection pc = (PointCollection) o;
			if (getEnvelopeByRef().equals(pc.getEnvelopeByRef())) {
				if (pc.size() != size()) {
					return false;
				}
				return allPointsIn(pc);
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Sorts the array from pc.getPoints() and binary-searches each of this collection's points in
	 * it, so it relies on Point's natural ordering.
	 */
	private boolean allPointsIn(PointCollection pc) {
		Point pca[] = pc.getPoints();
		Arrays.sort(pca);
		Point pt = new Point();
		for (int i = 0; i < size(); i++) {
			getPoint(i, pt);
			if (Arrays.binarySearch(pca, pt) < 0) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Accepts two formats. When BaseUtil.isVerion_11() is true, the string is split on
	 * BaseUtil.currentTs, and each token is one point whose x and y sit on either side of the
	 * first BaseUtil.currentCs, which every token must contain. Otherwise the string is a
	 * comma-separated list alternating x and y, which needs an even token count or nextToken
	 * throws NoSuchElementException. Each point is appended through addPoint.
	 */
	protected void addPointsFromCoordinateDefinition(String pointDef) {
		if (BaseUtil.isVerion_11()) {
			StringTokenizer pointStr = new StringTokenizer(pointDef,
					BaseUtil.currentTs);
			while (pointStr.hasMoreTokens()) {
				String token = pointStr.nextToken();
				// need to extract matching idx of cs, and set the x and y
				// values accordingly
				int csIdx = token.indexOf(BaseUtil.currentCs);
				String xStr = token.substring(0, csIdx);
				double xDouble = BaseUtil.stringToDouble(BaseUtil
						.extractPureNumber(xStr), 0);
				String yStr = token.substring(csIdx
						+ BaseUtil.currentCs.length());
				double yDouble = BaseUtil.stringToDouble(BaseUtil
						.extractPureNumber(yStr), 0);
				addPoint(new Point(xDouble, yDouble));
			}
		} else {
			StringTokenizer pointStr = new StringTokenizer(pointDef, ",");
			while (pointStr.hasMoreTokens()) {
				String xStr = pointStr.nextToken();
				String yStr = pointStr.nextToken();
				double xDouble = BaseUtil.stringToDouble(BaseUtil
						.extractPureNumber(xStr), 0);
				double yDouble = BaseUtil.stringToDouble(BaseUtil
						.extractPureNumber(yStr), 0);
				addPoint(new Point(xDouble, yDouble));
			}
		}
	}

	// rethrows the given throwable unchanged, without wrapping it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(
			Throwable thrown) throws T {
		// The cast is erased at run time, so thrown leaves unchanged, and a caller that infers T
		// as RuntimeException needs no throws clause.
		throw (T) thrown;
	}

}
