/*
 * Walks a MultiPoint's points, reporting each as a SEG_MOVETO so no lines join them.
 */
package com.esri.mo2.cs.geom;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;

public class BaseMultiPointIterator extends BaseGeometryIterator {

  private PointIterator pointIterator;
  private boolean hasCurrent; // at least one point still remains to process
  private boolean notDone; // haven't run out of segments yet

  public BaseMultiPointIterator(AffineTransform at, MultiPoint mpt) {
    super(at);
    pointIterator = mpt.getPoints().iterator();
    hasCurrent = pointIterator.hasNext();
    _nextSeg = PathIterator.SEG_MOVETO;
    notDone = true;
    advance();
  }

  @Override
  public boolean isDone() {
    return !notDone;
  }

  @Override
  public void next() {
    advance();
  }

  private void advance() {
    // Once the point iterator reports no more, the next advance marks the iterator done; an empty
    // MultiPoint is done right after construction.
    if (hasCurrent) {
      hasCurrent = pointIterator.nextPoint(_nextPt);
    }
    else {
      notDone = false;
    }
  }
}
