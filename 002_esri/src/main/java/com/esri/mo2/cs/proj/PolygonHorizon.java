/*
 * Holds a polygon, in longitude and latitude radians, that marks the visible region, and clips
 * geometry against it. The polygon is either given to a constructor or built from a 360-step
 * geodesic circle of radius a around a center point. Copies of that circle, shifted by ±2π in
 * longitude and reflected over a pole when it reaches past one, are clipped to the world extent
 * and merged. When a horizon angle above 1e-8 is set, classifyPoint and classifyEnvelope test
 * great-circle distance from the center, giving bit 1 for outside and 2 for inside.
 * clipPolygonToHorizon uses these bits to keep or drop polygons and rings without clipping them;
 * all other cases go straight to clipToPolygon.
 */
package com.esri.mo2.cs.proj;

import com.esri.mo2.cs.geod.Ellipsoid;
import com.esri.mo2.cs.geod.Horizon;
import com.esri.mo2.cs.geod.Point3D;
import com.esri.mo2.cs.geod.Utilities;
import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BaseRing;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.PointCollection;
import com.esri.mo2.cs.geom.Polygon;
import com.esri.mo2.cs.geom.Ring;

import java.util.Vector;

/**
 * Simple utility class that provides a polygon representation of the
 * clipping horizon, used to clip and reduce geometry.
 */
public class PolygonHorizon implements Horizon {
  private Polygon horizonPolygon;

  /**
   * The polygon is cloned so the copy never shares it; if Object.clone throws, ph stays null and
   * null is returned.
   */
  public Object clone() {
    PolygonHorizon ph = null;
    try {
      ph = (PolygonHorizon)super.clone();
      if (horizonPolygon == null) {
        ph.horizonPolygon = null;
        if (BaseProjection.branchFlag == 0) {
          return ph;
        }
      }
      ph.horizonPolygon = (Polygon)horizonPolygon.clone();
    } catch (CloneNotSupportedException cnse) {
    }
    return ph;
  }

  public PolygonHorizon(Polygon poly) {
    horizonPolygon = poly;
  }

  /**
   * The sine and cosine of the center latitude are computed once for classifyPoint; horizonAngle
   * is the angular radius in radians.
   */
  public PolygonHorizon(
                Polygon poly,
                double centerLatitude,
                double centerLongitude,
                double horizonAngle
                ) {
    horizonPolygon = poly;
    this.centerLatitude = centerLatitude;
    sinCenterLatitude = Math.sin(centerLatitude);
    cosCenterLatitude = Math.cos(centerLatitude);
    this.centerLongitude = centerLongitude;
    this.horizonAngle = horizonAngle;
  }

  /**
   * Longitude comes before latitude here, the reverse of the order in the other constructor;
   * horizonAngle stays 0, so clip never classifies.
   */
  public PolygonHorizon(
                Ellipsoid ellipsoid,
                double centerLongitude,
                double centerLatitude
                ) {
    // 361 slots are needed because index 360 repeats azimuth 0 and closes the ring.
    double[] x = new double[361];
    double[] y = new double[361];

    Point3D center = new Point3D(centerLongitude, centerLatitude, 0.0);
    Point3D temp = new Point3D();

    // A geodesic of length a spans about one radian, so radius / semiMajor in the pole tests below
    // is 1.
    double radius = ellipsoid.semiMajor();
    for (int i = 0; i <= 360; i++) {
      double angle = Utilities.decimalDegreesToRadians(i);
      ellipsoid.geodeticDirect(center, radius, angle, temp);
      // lonctr and latctr are the point a quarter turn from the center along this azimuth; a
      // geodesic end far from lonctr, while latctr passes π/2, is taken as having crossed a pole.
      double lonctr = centerLongitude + Math.sin(angle) * Math.PI / 2;
      double latctr = centerLatitude + Math.cos(angle) * Math.PI / 2;

      if (latctr > Math.PI / 2) {
        if (Math.abs(temp.x - lonctr) > Math.PI / 4) {
          // the point went over a pole: shift its longitude by a full
          // turn and reflect its latitude about the pole
          if (temp.x > lonctr) {
            x[i] = temp.x - 2 * Math.PI;
            if (centerLatitude >= 0.0) {
              // Reflects latitude about the north pole: y = π − temp.y, so 1.4 becomes 1.7416.
              y[i] = Math.PI / 2 - temp.y + Math.PI / 2;
              if (BaseProjection.branchFlag == 0) continue;
            }
            y[i] = -Math.PI / 2 - temp.y - Math.PI / 2;
            if (BaseProjection.branchFlag == 0) continue;
          }
          if (temp.x < lonctr) {
            x[i] = temp.x + 2 * Math.PI;
            if (centerLatitude >= 0.0) {
              y[i] = Math.PI / 2 - temp.y + Math.PI / 2;
              if (BaseProjection.branchFlag == 0) continue;
            }
            y[i] = -Math.PI / 2 - temp.y - Math.PI / 2;
            if (BaseProjection.branchFlag != 0) {
              x[i] = temp.x;
              y[i] = temp.y;
            }
          }
        } else {
          x[i] = temp.x;
          y[i] = temp.y;
        }
      } else {
        x[i] = temp.x;
        y[i] = temp.y;
      }
      if (BaseProjection.branchFlag != 0) break;
    }

    BasePolygon basePoly = new BasePolygon(new BaseRing(new BasePointsArray(x, y)));
    Polygon poly = (Polygon)basePoly.clone();
    Envelope env = new Envelope(-Math.PI, -Math.PI / 2, 2 * Math.PI, Math.PI);
    // Clipping to the world envelope and then merging the ±2π shifted copies wraps the parts that
    // lie past the antimeridian back onto the map.
    horizonPolygon = (Polygon)poly.clip(env);

    Polygon pclone = (Polygon)basePoly.clone();
    pclone.translate(-2 * Math.PI, 0.0);
    poly = (Polygon)pclone.clip(env);
    if (poly != null) horizonPolygon.combineWith(poly);

    pclone = (Polygon)basePoly.clone();
    pclone.translate(2 * Math.PI, 0.0);
    poly = (Polygon)pclone.clip(env);
    if (poly != null) horizonPolygon.combineWith(poly);

    // For example, a center latitude of 1.0 gives 1.0 + 1 > π/2; the copies shifted by ±π and by
    // 2(π/2 − 1.0) = 1.1416 fold the part beyond the pole back into range.
    if (centerLatitude + radius / ellipsoid.semiMajor() > Math.PI / 2) {
      pclone = (Polygon)basePoly.clone();
      pclone.translate(Math.PI, 2 * (Math.PI / 2 - centerLatitude));
      poly = (Polygon)pclone.clip(env);
      if (poly != null) horizonPolygon.combineWith(poly);

      pclone = (Polygon)basePoly.clone();
      pclone.translate(-Math.PI, 2 * (Math.PI / 2 - centerLatitude));
      poly = (Polygon)pclone.clip(env);
      if (poly != null) horizonPolygon.combineWith(poly);
    }

    if (centerLatitude - radius / ellipsoid.semiMajor() < -Math.PI / 2) {
      pclone = (Polygon)basePoly.clone();
      pclone.translate(Math.PI, 2 * (-Math.PI / 2 - centerLatitude));
      poly = (Polygon)pclone.clip(env);
      if (poly != null) horizonPolygon.combineWith(poly);

      pclone = (Polygon)basePoly.clone();
      pclone.translate(-Math.PI, 2 * (-Math.PI / 2 - centerLatitude));
      poly = (Polygon)pclone.clip(env);
      if (poly != null) horizonPolygon.combineWith(poly);
    }
  }

  public boolean inside(double x, double y) {
    // Containment is decided only by the stored polygon, not by horizonAngle.
    return horizonPolygon.clem_containPoint(x, y);
  }

  /**
   * horizonAngle defaults to 0, which makes clip skip classification in the first and third
   * constructors.
   */
  private double centerLatitude, centerLongitude, horizonAngle = 0.0;
  private double cosCenterLatitude, sinCenterLatitude;

  /**
   * Uses the spherical law of cosines; for a center at (0, 0), the point (0.5, 0) gives cos d =
   * cos 0.5, so d = 0.5. If rounding pushes the sum above 1, acos returns NaN, the comparison is
   * false, and the point counts as inside.
   */
  private int classifyPoint(double x, double y) {
    double cosDeltaAngle = cosCenterLatitude * Math.cos(y) * Math.cos(centerLongitude - x);
    double sinDeltaAngle = sinCenterLatitude * Math.sin(y);
    double deltaAngle = Math.acos(cosDeltaAngle + sinDeltaAngle);
    if (deltaAngle > horizonAngle) {
      return 1;
    }
    return 2;
  }

  /**
   * The corners are tested first and the method returns once both bits are set; otherwise the
   * center and the edge midpoints can still expose a crossing.
   */
  private int classifyEnvelope(Envelope env) {
    int result = 0;
    result |= classifyPoint(env.getXMin(), env.getYMin());
    result |= classifyPoint(env.getXMin(), env.getYMax());
    result |= classifyPoint(env.getXMax(), env.getYMax());
    result |= classifyPoint(env.getXMax(), env.getYMin());
    if (result == 3) {
      return result;
    }

    // Add centroid and mid-points
    result |= classifyPoint(
        env.getXMin() + env.getWidth() / 2.0,
        env.getYMin() + env.getHeight() / 2.0
    );
    result |= classifyPoint(
        env.getXMin() + env.getWidth() / 2.0,
        env.getYMin() + env.getHeight() / 2.0
    );
    result |= classifyPoint(
        env.getXMin(),
        env.getYMin() + env.getHeight() / 2.0
    );
    result |= classifyPoint(
        env.getXMin() + env.getWidth() / 2.0,
        env.getYMin()
    );
    result |= classifyPoint(
        env.getXMax(),
        env.getYMin() + env.getHeight() / 2.0
    );
    result |= classifyPoint(
        env.getXMin() + env.getWidth() / 2.0,
        env.getYMax()
    );

    return result;
  }

  private FeatureGeometry clipPolygonToHorizon(Polygon poly) {
    // Get each of the rings, clip each one to the horizon and
    // keep the ones that intersect. Note that this eats holes.
    Envelope env;
    poly.getEnvelope();

    int geomClass = 0;
    // A result of 3 means the envelope straddles the horizon, so control falls through to the
    // checks on each ring.
    switch (classifyEnvelope(poly.getEnvelopeByRef())) {
      case 1: // OUTSIDE
        return null;
      case 2: // INSIDE
        return poly;
    }

    int spans = 0;
    boolean hasPolygonSpans = false;
    Ring[] r = poly.getRings();
    for (int i = 0; i < r.length; i++) {
      env = r[i].getEnvelopeByRef();
      geomClass = classifyEnvelope(env);
      spans |= geomClass;
      // When any ring reports a non-null exterior, the whole polygon is clipped in one call
      // instead of ring by ring.
      if (r[i].getExterior() != null) {
        hasPolygonSpans = true;
      }
      if (BaseProjection.branchFlag != 0) break;
    }

    switch (spans) {
      case 1: // OUTSIDE
        return null;
      case 2: // INSIDE
        return poly;
    }

    /*
     * If one of the rings is an exterior ring, then clip the
     * whole polygon to the horizon polygon.
     */
    if (hasPolygonSpans) {
      return poly.clipToPolygon(horizonPolygon);
    }

    /*
     * First, sort the rings by their envelopes, keep those that are
     * inside and clip those that are crossing.
     */
    Vector v = new Vector();
    // Sorts rings by class: outside rings are dropped, inside rings are kept whole, and straddling
    // rings have their vertices tested.
    for (int i = 0; i < r.length; i++) {
      Ring tr = r[i];
      PointCollection pc = tr.getPoints();
      double[] x = pc.getXByRef();
      double[] y = pc.getYByRef();
      geomClass = classifyEnvelope(tr.getEnvelopeByRef());
      switch (geomClass) {
        case 1: // OUTSIDE
          break;
        case 3: // CONTAINS
          int crosses = 0;
          for (int j = 0; j < x.length && crosses != 3; j++) {
            crosses |= classifyPoint(x[j], y[j]);
            if (BaseProjection.branchFlag != 0) break;
          }
          // A ring whose envelope straddles the horizon but whose vertices are all inside is kept.
          // Otherwise it is clipped: with all vertices outside, its edges or its interior can
          // still cover part of the horizon.
          if (crosses == 2) {
            v.add(tr);
          } else {
            // The ring crosses, so clip it
            Polygon clipped = (new BasePolygon(tr)).intersection(horizonPolygon);
            if (clipped != null) {
              Ring[] newRings = clipped.getRings();
              for (int k = 0; k < newRings.length; k++) {
                v.add(newRings[k]);
                if (BaseProjection.branchFlag != 0) break;
              }
            }
            if (BaseProjection.branchFlag != 0) v.add(tr);
          }
          break;
        case 2: // INSIDE
          v.add(tr);
          break;
      }
      if (BaseProjection.branchFlag != 0) break;
    }
    // When every ring was dropped the result is null, not an empty polygon.
    if (v.size() == 0) {
      return null;
    }
    // Each kept ring becomes an exterior ring, in the order it was collected.
    BasePolygon result = new BasePolygon(v.size());
    for (int i = 0; i < v.size(); i++) {
      result.setExteriorRing((Ring)v.get(i), i);
      if (BaseProjection.branchFlag != 0) break;
    }
    return result;
  }

  public FeatureGeometry clip(FeatureGeometry geom, int mode) {
    // Envelopes and non-polygon geometry skip classification and are clipped directly to the
    // stored polygon.
    if (horizonAngle > 1.0e-8) {
      if (geom instanceof Polygon) {
        if (geom instanceof Envelope) {
          return geom.clipToPolygon(horizonPolygon);
        }
        return clipPolygonToHorizon((Polygon)geom);
      }
      return geom.clipToPolygon(horizonPolygon);
    } else {
      return geom.clipToPolygon(horizonPolygon);
    }
  }

  /**
   * The horizon is always reported as a single region, the one stored polygon.
   */
  public int size() {
    return 1;
  }

}
