/*
 * Walks polygon paths like the polyline iterator but closes each one. A closed path's last point
 * gets segment code 4; an open path gets an extra step back to its start point, also coded 4.
 */
package com.esri.mo2.cs.geom;

import java.awt.geom.AffineTransform;

public class BasePolygonIterator extends BasePolylineIterator {
	public BasePolygonIterator(AffineTransform transform, Polygon polygon) {
		super(transform, polygon);
	}

	protected void nextPoint() {
		if (_hasNext) {
			_hasNext = _pointIterator.nextPoint(_nextPt);
			if (!_hasNext && _isClosed) {
				_nextSeg = 4;
			}
			return;
		}
		if (!_isClosed) {
			_nextPt.x = _startPt.x;
			_nextPt.y = _startPt.y;
			_nextSeg = 4;
			_isClosed = true;
		} else {
			nextPath();
		}
	}
}
