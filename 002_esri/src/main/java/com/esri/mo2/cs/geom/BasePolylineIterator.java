/*
 * Iterates the points of every path of a FeatureGeometry in order, using the transform passed to
 * the base iterator. nextPath skips paths with no points, reads a path's first point with segment
 * code 0 and records it as the start point. next() sets code 1 and reads the following point,
 * falling through to the next path when one runs out. isDone turns true after the last path.
 */
package com.esri.mo2.cs.geom;

import java.awt.geom.AffineTransform;

public class BasePolylineIterator extends BaseGeometryIterator {
	public BasePolylineIterator(AffineTransform transform,
			FeatureGeometry geometry) {
		super(transform);
		_nextSeg = 0;
		_startPt = new Point();
		_geometry = geometry;
		done = false;
		pathIndex = -1;
		nextPath();
	}

	public final boolean isDone() {
		return done;
	}

	public final void next() {
		_nextSeg = 1;
		nextPoint();
	}

	protected void nextPath() {
		pathIndex++;
		if (pathIndex < _geometry.size()) {
			_isClosed = true;
			_nextSeg = 0;
			_pointIterator = ((Path) _geometry.getGeometry(pathIndex))
					.getPoints().iterator();
			_hasNext = _pointIterator.hasNext();
			if (!_hasNext) {
				nextPath();
				return;
			}
			nextPoint();
			_startPt.x = _nextPt.x;
			_startPt.y = _nextPt.y;
			// _isClosed is only set from the path after its first point is read; subclasses use it
			// to decide whether to add a closing step.
			_isClosed = ((Path) _geometry.getGeometry(pathIndex)).isClosed();
		} else {
			done = true;
		}
	}

	protected void nextPoint() {
		if (_hasNext) {
			_hasNext = _pointIterator.nextPoint(_nextPt);
		} else {
			nextPath();
		}
	}

	private int pathIndex;
	private FeatureGeometry _geometry;
	private boolean done;
	protected boolean _isClosed;
	protected PointIterator _pointIterator;
	protected boolean _hasNext;
	protected Point _startPt;
}
