/*
 * Walks the points of one Ring using the transform passed to the base iterator. The constructor
 * reads the first point with segment code 0 and saves it, and next() reads each further point with
 * code 1. The last point of a closed ring gets code 4, while an open ring gets one extra step back
 * to the saved start, coded 4. The call after that sets done.
 */
package com.esri.mo2.cs.geom;

import java.awt.geom.AffineTransform;

public class BaseRingIterator extends BaseGeometryIterator {
	public BaseRingIterator(AffineTransform transform, Ring ring) {
		super(transform);
		hasPoint = true;
		pointIterator = ring.getPoints().iterator();
		_nextSeg = 0;
		startPoint = new Point();
		done = false;
		closed = true;
		_nextSeg = 0;
		pointIterator = ring.getPoints().iterator();
		hasPoint = pointIterator.hasNext();
		nextPoint();
		startPoint.x = _nextPt.x;
		startPoint.y = _nextPt.y;
		closed = ring.isClosed();
	}

	public boolean isDone() {
		return done;
	}

	public void next() {
		_nextSeg = 1;
		nextPoint();
	}

	protected void nextPoint() {
		if (hasPoint) {
			hasPoint = pointIterator.nextPoint(_nextPt);
			if (!hasPoint && closed) {
				_nextSeg = 4;
			}
			return;
		}
		if (!closed) {
			_nextPt.x = startPoint.x;
			_nextPt.y = startPoint.y;
			_nextSeg = 4;
			closed = true;
		} else {
			done = true;
		}
	}

	private PointIterator pointIterator;
	private boolean hasPoint;
	private boolean done;
	private boolean closed;
	private Point startPoint;
}
