/*
 * Base for geometries that cache their bounding Envelope in _envelope, which subclasses fill in
 * and the envelope accessors read. clone and getEnvelopeByRef both go through getEnvelope, so the
 * envelope they hand out comes from Envelope.getEnvelope rather than from the field itself.
 * GeometryComparator sorts geometries by their envelopes.
 */
package com.esri.mo2.cs.geom;

import java.util.Comparator;

public abstract class BaseGeometry implements Geometry {
  protected Envelope _envelope;

  @Override
  public Object clone() {
    BaseGeometry g = null;
    try {
      g = (BaseGeometry) super.clone();
      g._envelope = getEnvelope();
    }
    catch (CloneNotSupportedException ex) {
    }
    return g;
  }

  @Override
  public Envelope getEnvelope() {
    return _envelope.getEnvelope();
  }

  @Override
  public Envelope getEnvelope(Envelope envelope) {
    if (envelope == null) {
      return getEnvelope();
    }
    if (_envelope == null) {
      envelope.setRect(getEnvelope());
      return envelope;
    }
    envelope.setRect(_envelope);
    return envelope;
  }

  @Override
  public Envelope getEnvelopeByRef() {
    return getEnvelope();
  }

  public final static class GeometryComparator implements Comparator {
    /**
     * Scratch envelopes are reused by every compare call, so one comparator instance should not
     * serve concurrent sorts.
     */
    private Envelope firstEnvelope = new Envelope();
    private Envelope secondEnvelope = new Envelope();

    public GeometryComparator() {
    }

    @Override
    public boolean equals(Object obj) {
      return true;
    }

    @Override
    public int compare(Object first, Object second) {
      Geometry g1 = (Geometry) first;
      Geometry g2 = (Geometry) second;
      g1.getEnvelope(firstEnvelope);
      g2.getEnvelope(secondEnvelope);
      if (firstEnvelope.getXMin() < secondEnvelope.getXMin()) {
        return -1;
      }
      else if (firstEnvelope.getXMin() > secondEnvelope.getXMin()) {
        return 1;
      }
      else if (firstEnvelope.getYMin() < secondEnvelope.getYMin()) {
        return -1;
      }
      else if (firstEnvelope.getYMin() > secondEnvelope.getYMin()) {
        return 1;
      }
      else if (firstEnvelope.getWidth() < secondEnvelope.getWidth()) {
        return -1;
      }
      else if (firstEnvelope.getWidth() > secondEnvelope.getWidth()) {
        return 1;
      }
      else {
        return 0;
      }
    }
  }
}
