/*
 * Represents a line geometry made of one or more parts (Path objects) held in one array, and
 * supports serialization, point transforms, buffering, clipping, distance and hit tests, and
 * topological relation tests against points, envelopes, multipoints, polylines and polygons. The
 * bounding envelope is cached in the inherited _envelope field; methods that change parts set it
 * to null, and getEnvelopeByRef rebuilds it on demand. Polygon clipping works one segment at a
 * time: collectCrossings records where each segment meets the polygon's rings as distances along
 * the segment, and clipByPolygon walks those sorted distances to open and close result pieces.
 * Most relation methods first reject by envelopes, then merge the integer codes returned per part
 * by Path methods into one code.
 */
package com.esri.mo2.cs.geom;

import com.esri.mo2.cs.geod.PointTransformer;

import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

/**
 * Because the class is Externalizable, writeExternal and readExternal alone decide the serialized
 * form, and deserialization needs the public no-argument constructor.
 */
public class BasePolyline extends BaseFeatureGeometry implements Polyline, Externalizable {
  /**
   * Parts of the polyline. The count constructor leaves its slots null until setPath fills them,
   * and nearly every method dereferences each entry, so every slot must be filled before use.
   */
  private Path[] paths;

  /**
   * Leaves a single null slot; Java serialization calls this constructor before readExternal
   * replaces the contents.
   */
  public BasePolyline() {
    paths = new Path[1];
  }

  /**
   * Stream layout: part count, overall envelope as x, y, width, height, then for each part its
   * envelope followed by its x and y arrays as objects. readExternal reads the same sequence, so
   * both methods must change together. getEnvelopeByRef recomputes a stale envelope before it is
   * written.
   */
  public void writeExternal(ObjectOutput op) throws IOException {
    op.writeInt(paths.length);
    Envelope env = getEnvelopeByRef();
    op.writeDouble(env.getX());
    op.writeDouble(env.getY());
    op.writeDouble(env.getWidth());
    op.writeDouble(env.getHeight());
    for (int i = 0; i < paths.length; ++i) {
      env = paths[i].getEnvelopeByRef();
      op.writeDouble(env.getX());
      op.writeDouble(env.getY());
      op.writeDouble(env.getWidth());
      op.writeDouble(env.getHeight());

      double[] xPoints = paths[i].getPoints().getXByRef();
      double[] yPoints = paths[i].getPoints().getYByRef();
      op.writeObject(xPoints);
      op.writeObject(yPoints);
    }
  }

  /**
   * Rebuilds the state from the layout writeExternal produces. When the stored count is zero the
   * existing array is kept and no parts are read.
   */
  public void readExternal(ObjectInput op) throws IOException, ClassNotFoundException {
    double x, y, width, height;
    int numPaths = op.readInt();
    if (numPaths > 0)
      paths = new Path[numPaths];
    x = op.readDouble();
    y = op.readDouble();
    width = op.readDouble();
    height = op.readDouble();
    // The stored overall envelope becomes the cache directly; it is not recomputed from the
    // points.
    _envelope = new Envelope(x, y, width, height);

    for (int i = 0; i < numPaths; ++i){
      x = op.readDouble();
      y = op.readDouble();
      width = op.readDouble();
      height = op.readDouble();
      Envelope envp = new Envelope(x, y, width, height);
      double[] xPoints = (double[])op.readObject();
      double[] yPoints = (double[])op.readObject();
      // Each part is rebuilt around its stored coordinates together with its stored envelope.
      paths[i] = new BasePath(new BasePointsArray(xPoints, yPoints, envp));
    }
  }

  /**
   * Counts below 1 are rejected, so a polyline built this way always has at least one slot; every
   * slot stays null until setPath is called for it.
   */
  public BasePolyline(int numPaths) {
    if (numPaths < 1)
      throw new IllegalArgumentException();
    paths = new Path[numPaths];
  }

  public BasePolyline(Path path) {
    paths = new Path[1];
    paths[0] = path;
  }

  /**
   * Deep copy: the clone gets its own array holding a clone of each part, so editing the clone's
   * parts leaves this polyline unchanged.
   */
  public Object clone() {
    BasePolyline line = (BasePolyline) super.clone();
    // Without a new array the clone would share this one, and the loop below would replace this
    // object's own parts with the copies.
    line.paths = paths.clone();
    for (int i = 0; i < paths.length; ++i)
      line.paths[i] = (Path) paths[i].clone();
    return line;
  }

  /**
   * Changes every point of every part in place, then drops the cached envelope because the points
   * may have moved.
   */
  public void apply(PointApplicator f) {
    for (int i = 0; i < paths.length; ++i)
      paths[i].getPoints().apply(f);
    _envelope = null;
  }

  /**
   * Warps each part on its own. A part for which the transformer returns null is dropped, and the
   * surviving parts keep their order. For example, with three parts where only the second fails,
   * the result has two parts built from the first and third. Returns null when every part fails.
   */
  public FeatureGeometry warp(PointTransformer f) {
    Path[] tempPaths = new Path[paths.length];
    int i;
    int numWarped = 0;
    for (i = 0; i < paths.length; ++i) {
      PointCollection pts = f.warp(paths[i].getPoints(), false);
      if (pts == null) {
        tempPaths[i] = null;
      } else {
        tempPaths[i] = new BasePath(pts);
        ++numWarped;
      }
    }

    if (numWarped == 0)
      return null;
    else {
      int j = 0;
      // numWarped is at least 1 here, as the count constructor requires; j packs the surviving
      // parts into slots 0..numWarped-1.
      BasePolyline warped = new BasePolyline(numWarped);
      for (i = 0; i < paths.length; ++i)
        if (tempPaths[i] != null) {
          warped.setPath(tempPaths[i], j++);
        }
      return warped;
    }
  }
  
  /**
   * part must lie in 0..size()-1, otherwise the array store throws ArrayIndexOutOfBoundsException.
   * The cache is cleared because the new part can change the extent.
   */
  public void setPath(Path path, int part) {
    paths[part] = path;
    _envelope = null;
  }

  /**
   * Returns the cached envelope object itself, so a caller that modifies it modifies this
   * geometry's cache.
   */
  public Envelope getEnvelopeByRef() {
    if (_envelope == null) {
      _envelope = computeEnvelope();
    }
    return _envelope;
  }

  /**
   * Fills the cache first so that the inherited getEnvelope has a current value to work from.
   */
  public Envelope getEnvelope() {
    if (_envelope == null) {
      _envelope = computeEnvelope();
    }
    return super.getEnvelope();
  }

  /**
   * Unions the part envelopes: the first part's getEnvelope result is the starting value and each
   * later part's envelope is added into it. An empty array gives null.
   */
  private Envelope computeEnvelope() {
    Envelope env = null;
    for (int i = 0; i < paths.length; ++i) {
      if (i == 0) {
        env = paths[i].getEnvelope();
      }
      else {
        env.add(paths[i].getEnvelope());
      }
    }
    return env;
  }

  public int size() {
    return paths.length;
  }

  /**
   * Same lookup as getGeometry, cast to Path.
   */
  public Path getPath(int i) {
    return (Path)getGeometry(i);
  }

  public Geometry getGeometry(int part) {
    return paths[part];
  }

  /**
   * The iterator walks this polyline's parts, applying tx to the coordinates it produces.
   */
  public PathIterator getPathIterator(AffineTransform tx) {
    return new BasePolylineIterator(tx,this);
  }

  /**
   * The flatness argument is not used; this returns the same iterator as the one-argument
   * overload.
   */
  public PathIterator getPathIterator(AffineTransform tx, double flatness) {
    return new BasePolylineIterator(tx, this);
  }

  /**
   * True only when some part reports relation code 6 for the point; see clem_containPoint.
   */
  public boolean contains(double x, double y) {
    return clem_containPoint(x, y);
  }

  public boolean contains(Point2D p) {
    return contains(p.getX(), p.getY());
  }

  /**
   * A rectangle is never reported as contained by this geometry.
   */
  public final boolean contains(double x, double y, double w, double h) {
    return false;
  }

  public final boolean contains(Rectangle2D r) {
    return false;
  }

  /**
   * Requires distance > 0 and flatness <= distance, otherwise InvalidDistanceException. Each part
   * is turned into an out-and-back point sequence, which PolygonBuffer.buffer2 then buffers. One
   * part gives a single-ring polygon; several parts are buffered one by one and merged.
   */
  public final Polygon buffer(double distance, double flatness) {
    if ((distance <= 0) || (flatness > distance))
      throw new InvalidDistanceException();

    // An empty part array gives null.
    switch (paths.length) {
      case 0:
        return null;
      case 1:
        {
          PointCollection pts = paths[0].getPoints();
          int len = pts.size();
          // The out-and-back sequence has 2n-1 points: all n points forward, then the points back
          // to the first one without repeating the last. For n = 3 with points A, B, C the result
          // is A, B, C, B, A.
          double[] pX = new double[2 * len - 1];
          double[] pY = new double[2 * len - 1];
          int k;
          for (k = 0; k < len; ++k) {
            pX[k] = pts.getXAt(k);
            pY[k] = pts.getYAt(k);
          }
          // Target index len+len-2-k runs from len up to 2len-2 as k falls from len-2 to 0; with
          // len = 3, k = 1 goes to index 3 and k = 0 to index 4.
          for (k = len - 2; k >= 0; --k) {
            pX[len + len - 2 - k] = pts.getXAt(k);
            pY[len + len - 2 - k] = pts.getYAt(k);
          }
          pts = new BasePointsArray(pX, pY);
          pts = PolygonBuffer.buffer2(pts, distance, flatness);
          return new BasePolygon(new BaseRing(pts));
        }
      default:
        {
          // Each part's buffered ring becomes a java.awt.geom.Area, and Area.add unions them, so
          // overlapping buffers of neighbouring parts merge into one outline.
          Area area = new Area();
          int idx;
          for (idx = 0; idx < paths.length; ++idx) {
            PointCollection pts = paths[idx].getPoints();
            int len = pts.size();
            double[] pX = new double[2 * len - 1];
            double[] pY = new double[2 * len - 1];
            for (int k = 0; k < len; ++k) {
              pX[k] = pts.getXAt(k);
              pY[k] = pts.getYAt(k);
            }
            for (int k = len - 2; k >= 0; --k) {
              pX[len + len - 2 - k] = pts.getXAt(k);
              pY[len + len - 2 - k] = pts.getYAt(k);
            }
            pts = new BasePointsArray(pX, pY);
            pts = PolygonBuffer.buffer2(pts, distance, flatness);
            BaseRing ring = new BaseRing(pts);
            Area a = new Area(ring);
            area.add(a);
          }
          return new BasePolygon(area);
        }
    }
  }

  /**
   * Appends the other polyline's parts after this one's parts and clears the cache. A geometry
   * that is not a Polyline returns false and leaves this one unchanged.
   */
  public boolean combineWith(FeatureGeometry g) {
    if (g instanceof Polyline) {
      Polyline polyline = (Polyline) g;
      Path[] oPaths = polyline.getPaths();
      Path[] tempPaths = paths;
      paths = new Path[tempPaths.length + oPaths.length];
      int j;
      for (j = 0; j < tempPaths.length; ++j)
        paths[j] = tempPaths[j];
      for (j = tempPaths.length; j < paths.length; ++j)
        paths[j] = oPaths[j - tempPaths.length];
      _envelope = null;
      return true;
    } else {
      return false;
    }
  }

  /**
   * Avoids the full clip where the relation decides it: code 2, the value clem_disjointEnvelope
   * tests for, gives null, and codes 0, 5 and 6 give an unclipped copy. Any other code goes
   * through clipByPolygon.
   */
  public FeatureGeometry clipToPolygon(Polygon other) {
    int relation = clem_relate(other);
    switch (relation) {
      case 2:
        return null;
      case 0:
      case 5:
      case 6:
        return (Polyline) clone();
      default:
        break;
    }
    return clipByPolygon(other);
  }

  /**
   * Collects the crossings found on one polyline segment. direction holds that segment's unit
   * direction as set by collectCrossings, and clipByPolygon clears the list after each segment.
   */
  private static class StationList {
    private Vector stations = new Vector();
    private UnitVector2D direction;

    private void setDirection(UnitVector2D v) {
      direction = v;
    }

    private UnitVector2D getDirection() {
      return direction;
    }

    private void addStation(double distance, boolean stop, double fromStation) {
      stations.add(new Station(distance, stop, fromStation));
    }

    /**
     * Returns null rather than an empty array, so the caller can skip segments with no crossings.
     * Stations are sorted by Station.compareTo, which puts the nearest to the segment start first.
     */
    private Station[] toStationArray() {
      if (stations.size() == 0)
        return null;
      Station[] st = (Station[]) stations.toArray(new Station[0]);
      Arrays.sort(st); // Sorted by ascending values of station.
      return st;
    }

    /**
     * Also resets direction, so a stale direction cannot be used for the next segment.
     */
    private void clear() {
      stations.clear();
      direction = null;
    }


  }

  /**
   * One point where a ring meets a segment. station is the distance from the segment's start along
   * its unit direction; fromStation is the station of the ring vertex the crossing was reached
   * from; stop marks whether the crossing was classed as a stop or a start.
   */
  private static class Station implements java.lang.Comparable {
    private double station;
    private double fromStation;
    private boolean stop;

    private Station(double dist, boolean isStop, double fromDist) {
      stop = isStop;
      station = dist;
      fromStation = fromDist;
    }

    /**
     * Orders by station, breaking ties by fromStation. For example, (station 2, from 1) sorts
     * before (station 2, from 3), and two stations equal in both fields compare as 0.
     */
    public int compareTo(Object o) {
      Station s = (Station) o;
      if (s.station > station)
        return -1;
      else if (s.station < station)
        return 1;
      else if (s.fromStation > fromStation)
        return -1;
      else if (s.fromStation < fromStation)
        return 1;
      else
        return 0;
    }

    public String toString() {
      StringBuffer buff = new StringBuffer();
      buff.append("Station:");
      buff.append(station);
      buff.append("  FromStation:");
      buff.append(fromStation);
      buff.append("  Status:");
      if (stop)
        buff.append("Stop");
      else
        buff.append("Start");
      return buff.toString();
    }
  }


  /**
   * Region code of a point relative to env: bit 1 left of the minimum x, bit 4 right of the
   * maximum x, bit 8 below the minimum y, bit 2 above the maximum y, and 0 inside or on the box.
   * If two points share a set bit they lie on the same outer side, so the edge between them cannot
   * reach the box.
   */
  private int outcode(Envelope env, double x, double y) {
    int outcode = 0;
    if (RelativeCompare.lt(x, env.getXMin()))
      outcode |= 1;
    else if (RelativeCompare.gt(x, env.getXMax()))
      outcode |= 4;
    if (RelativeCompare.lt(y, env.getYMin()))
      outcode |= 8;
    else if (RelativeCompare.gt(y, env.getYMax()))
      outcode |= 2;

    return outcode;
  }

  /**
   * Adds to stationList every place where an edge of ring meets the segment (x0,y0)-(x1,y1). Each
   * ring vertex is projected onto the segment's line: station is its distance along the segment
   * direction and s is its signed offset across it. An edge whose end offsets differ in sign
   * crosses the line. A vertex lying on the line also counts as a station. Only stations within
   * 0..segment length are kept. sign = true adds the closing edge from the last vertex back to the
   * first.
   */
  private void collectCrossings(double x0, double y0, double x1, double y1, boolean sign, Ring ring, StationList stationList) {
    double xmin = Math.min(x0, x1);
    double ymin = Math.min(y0, y1);
    double xmax = Math.max(x0, x1);
    double ymax = Math.max(y0, y1);

    // The segment's own bounding box serves both for the early reject against the ring and as the
    // box for the region codes below.
    Envelope env = new Envelope(xmin, ymin, xmax - xmin, ymax - ymin);
    if (env.clem_disjointEnvelope(ring.getEnvelopeByRef()))
      return;

    double[] rX = ring.getPoints().getXByRef();
    double[] rY = ring.getPoints().getYByRef();

    // The sign of the ring's area gives its orientation, and insideRing uses it to decide which
    // side of the segment's line counts as inside.
    double area = ring.getArea();
    double prevS = 0;
    double s;
    double prevStation = 0;
    double station = 0;
    Vector2D v = new Vector2D();
    boolean lastOrigPointsIgnored = true; // True while the station of the previous ring point still has to be computed.
    double segLen = new Vector2D(x1 - x0, y1 - y0).magnitude();
    UnitVector2D dir = new UnitVector2D(x1 - x0, y1 - y0);
    stationList.setDirection(dir);
    int relIdx = 1;
    int absIdx = 0;
    if (sign) {
      // Unclosed ring: also visit the edge from the last point back to the first.
      relIdx = 0;
      // With absIdx at the last vertex and k starting at 0, the first edge visited is
      // last-to-first. absIdx then becomes rX.length, which the loop below wraps to 0.
      absIdx = rX.length - 1;
    }
    // Region code of the start vertex of the first edge; each pass then carries the end vertex's
    // code forward as the next edge's start code.
    int prevOutCode = outcode(env, rX[absIdx], rY[absIdx]);
    for (int k = relIdx; k < rX.length; ++k) {
      int outCode = prevOutCode;
      if (absIdx == rX.length) {
        absIdx = 0; // wrap around to the first ring point
      }
      prevOutCode = outcode(env, rX[k], rY[k]);
      // Edges whose two ends share an outer side of the segment's box are skipped without any
      // projection.
      if ((prevOutCode & outCode) == 0) {
        v.reset(rX[k]-x0, rY[k]-y0);
        station = dir.dot(v);
        s = - dir.cross(v); // Negative s is to left of dir .
        // The previous pass skipped its edge, or this is the first edge, so the start vertex's
        // station and offset have to be computed here rather than reused.
        if (lastOrigPointsIgnored){
          v.reset(rX[absIdx] - x0, rY[absIdx] - y0);
          prevStation = dir.dot(v);
          prevS = - dir.cross(v);
        }
        // Being on the line is tested with RelativeCompare.eq, so vertices within its tolerance of
        // the line count as lying on it. When both ends lie on the line, no station is added.
        boolean colinearWithCurr = RelativeCompare.eq(s, 0.0);
        boolean colinearWithPrev = RelativeCompare.eq(prevS, 0.0);
        if (colinearWithCurr) {
          if (!colinearWithPrev) {
            // Current point is colinear.
            if (isWithinRange(station, 0, segLen)) {
              if (insideRing(prevS, area)) {
                if (station > prevStation) {
                  stationList.addStation(station, true, prevStation); // prev point interior - this point is a stop station.
                } else {
                  stationList.addStation(station, false, prevStation); // prev point interior - this point is a start station.
                }
              } else {
                if (station > prevStation) {
                  stationList.addStation(station, false, prevStation); // prev point exterior - this point is a start station.
                } else {
                  stationList.addStation(station, true, prevStation); // prev point exterior - this point is a stop station.
                }
              }
            }
          }
        } else if (colinearWithPrev) {
          if (isWithinRange(prevStation, 0, segLen)) {
            if (insideRing(s, area)) {
              if (prevStation > station) {
                stationList.addStation(prevStation, true, station); // this point interior - prev station is a stop station.
              } else {
                stationList.addStation(prevStation, false, station); // this point interior - prev station is a start station.
              }
            } else {
              if (prevStation > station) {
                stationList.addStation(prevStation, false, station); // this point exterior - prev station is a start station.
              } else {
                stationList.addStation(prevStation, true, station); // this point exterior - prev station is a stop station.
              }
            }
          }
        } else if ((prevS*s) < 0.0) {
          // ring edge crosses the segment's line at a single point
          double dStation = prevS * (prevStation - station) / (s - prevS);
          double crossStation = prevStation + dStation;
          if (isWithinRange(crossStation, 0, segLen)) {
            if (insideRing(prevS, area)) {
              if (prevStation > crossStation) {
                stationList.addStation(crossStation, false, prevStation);
              } else {
                stationList.addStation(crossStation, true, prevStation);
              }
            } else {
              if (prevStation > crossStation) {
                stationList.addStation(crossStation, true, prevStation);
              } else {
                stationList.addStation(crossStation, false, prevStation);
              }
            }
          }
        }

        // The end vertex's values become the next edge's start values, which saves recomputing
        // them on the next pass.
        lastOrigPointsIgnored = false;
        prevStation = station;
        prevS = s;
      } else {
        // The next edge starts at the vertex skipped here, so its values must be computed afresh.
        lastOrigPointsIgnored = true;
      }
      // absIdx always indexes the start vertex of the edge handled on the next pass.
      absIdx += 1;
    }
  }

  /**
   * A null hole array means there are no holes, so the answer is false.
   */
  private static boolean insideAnyRing(Ring[] rings, double x, double y) {
    if (rings == null)
      return false;
    for (int i = 0; i < rings.length; ++i)
      if (rings[i].clem_containPoint(x, y))
        return true;
    return false;
  }

  /**
   * Inclusive at both ends, with RelativeCompare tolerance, so crossings at the segment's
   * endpoints are kept.
   */
  private boolean isWithinRange(double station, double startSta, double endSta) {
    return (RelativeCompare.ge(station, startSta) && RelativeCompare.le(station, endSta));
  }

  /**
   * Makes the inside test independent of ring orientation: for negative area the negative side
   * counts as inside, otherwise the positive side. Example: area -10 and s -0.5 gives true, while
   * area 10 and s -0.5 gives false; an area of exactly 0 is handled as positive.
   */
  public boolean insideRing(double s, double area) {
    if (area < 0) {
      return (s < 0);
    }
    return (s > 0);
  }

  /**
   * Clips each part against each exterior ring together with that ring's holes. Segment by
   * segment, the sorted crossing stations switch between inside and outside. Leaving the polygon
   * closes the current piece at the crossing point, and entering starts a new piece there. Segment
   * end points are added while inside. Returns null when no piece has been produced. The local
   * paths holds the getPaths result and hides the field.
   */
  private Polyline clipByPolygon(Polygon other) {
    Path[] paths = getPaths();
    BasePolyline resultLine = null;
    Ring[] exteriorRings = other.getExteriorRings();
    // A polygon that reports no exterior rings leaves the polyline unclipped, and an unchanged
    // copy is returned.
    if (exteriorRings == null) {
      return (Polyline) clone();
    }
    if (paths == null) {
      return null;
    }

    StationList stationList = new StationList();
    boolean insideRing = false;
    Vector resultPaths = new Vector();
    PathBuilder tempPathBuilder = new PathBuilder(100);
    for (int ringIdx = 0; ringIdx < exteriorRings.length; ++ringIdx) {
      Ring extRing = exteriorRings[ringIdx];
      Ring[] interiorRings = other.getInteriorRings(extRing);
      double[] rX = extRing.getPoints().getXByRef();
      double[] rY = extRing.getPoints().getYByRef();
      // True when the ring's first and last coordinates differ, which tells collectCrossings to
      // test the closing edge as well.
      boolean sign = (rX[0] != rX[rX.length - 1]) || (rY[0] != rY[rX.length - 1]);
      for (int pathIdx = 0; pathIdx < paths.length; ++pathIdx) {

        // Parts whose envelope misses this exterior ring cannot produce a piece for it.
        if (extRing.getEnvelopeByRef().clem_disjointEnvelope(paths[pathIdx].getEnvelopeByRef()))
          continue;
        double[] x = paths[pathIdx].getPoints().getXByRef();
        double[] y = paths[pathIdx].getPoints().getYByRef();
        tempPathBuilder.clear();
        // The inside state is reset for each part, and the part's first point decides where it
        // starts. This local insideRing flag is separate from the insideRing method.
        insideRing = false;
        // A path that starts inside the exterior ring, and outside its holes, opens a piece at its
        // first point.
        if (extRing.clem_containPoint(x[0], y[0]) && !insideAnyRing(interiorRings, x[0], y[0])) {
          tempPathBuilder.addPoint(x[0], y[0]);
          insideRing = true;
        }

        for (int k = 1; k < x.length; ++k) {
          // Exterior-ring and hole crossings go into the same list, so after sorting they
          // alternate the inside state in order along the segment, whichever ring produced them.
          collectCrossings(x[k - 1], y[k - 1], x[k], y[k], sign, extRing, stationList);

          if (interiorRings != null){
            for (int j = 0; j < interiorRings.length; ++j) {
              double[] x1 = interiorRings[j].getPoints().getXByRef();
              double[] y1 = interiorRings[j].getPoints().getYByRef();
              boolean signInt = (x1[0] != x1[x1.length - 1]) || (y1[0] != y1[x1.length - 1]);
              collectCrossings(x[k - 1], y[k - 1], x[k], y[k], signInt, interiorRings[j], stationList);
            }
          }
          // A station becomes a point as start + station * direction, since stations are distances
          // along the unit direction. Example: on segment (0,0)-(4,0) station 1.5 maps to (1.5,
          // 0).
          Station[] stations = stationList.toStationArray();
          if (stations != null) {
            {
              // Any station in the list means some collectCrossings call for this segment got past
              // its envelope check and set the direction. All calls for the segment set the same
              // direction.
              UnitVector2D direction = stationList.getDirection();
              for (int i = 0; i < stations.length; ++i) {
                if (insideRing) {
                  // If the piece is empty, leaving emits nothing and only changes the state to
                  // outside.
                  if (tempPathBuilder.size() > 0) {
                    
                    tempPathBuilder.addPoint(x[k-1] + stations[i].station * direction.x,
                        y[k-1] + stations[i].station * direction.y);
                        
                    resultPaths.add(new BasePath(tempPathBuilder.build()));
                    tempPathBuilder.clear();
                  }
                  insideRing = false;
                }
                else {
                  // Entering starts a fresh piece whose first point is the crossing point.
                  tempPathBuilder.clear();
                  tempPathBuilder.addPoint(x[k-1] + stations[i].station * direction.x, 
                  y[k-1] + stations[i].station * direction.y);
                  insideRing = true;
                }
              }
            }
          }
          // The segment end is added only while inside, so points outside the polygon never enter
          // a piece.
          if (insideRing) {
            tempPathBuilder.addPoint(x[k], y[k]);
          }
          // Clears this segment's crossings and direction so they do not carry into the next
          // segment's stations.
          stationList.clear();
        } // for polyline coordinates
        // A piece needs at least two points; a lone entry point at the end of a part is dropped.
        // This step also emits a part that never left the polygon.
        if (tempPathBuilder.size() > 1) {
          resultPaths.add(new BasePath(tempPathBuilder.build()));
          tempPathBuilder.clear();
        }
      } // for path of polyline

    } // for  clip ring cycle
    // Result parts follow the order exterior ring, then polyline part, then position along the
    // part.
    if (resultPaths.size() > 0) {
      resultLine = new BasePolyline(resultPaths.size());
      for (int i = 0; i < resultPaths.size(); ++i) {
        resultLine.setPath(((Path) resultPaths.get(i)), i);
      }
    }
    return resultLine;
  }


  /**
   * Rejects by envelope first, returns a whole copy when the envelope lies inside env, and
   * otherwise lets each part add its clipped pieces to pathList. Returns null when no piece
   * remains.
   */
  public FeatureGeometry clip(Envelope env) {
    if (getEnvelopeByRef().clem_disjointEnvelope(env)) {
      return null;
    }
    if (getEnvelopeByRef().clem_insideEnvelope(env)) {
      return (FeatureGeometry) clone();
    }

    BasePolyline clipped = null;
    ArrayList pathList = new ArrayList();
    for (int i = 0; i < paths.length; ++i) {
      paths[i].clip(env, pathList);
    }
    if (pathList.size() == 0) {
      return null;
    } else {
      Object[] pathArray = pathList.toArray();
      clipped = new BasePolyline(pathArray.length);
      for (int i = 0; i < pathArray.length; ++i) {
        clipped.setPath(((Path) pathArray[i]), i);
      }
    }
    return clipped;
  }

  /**
   * Total length as the sum of the parts' getPerimeter values.
   */
  public double getPerimeter() {
    double perimeter = 0;
    for (int i = 0; i < paths.length; ++i)
      perimeter += paths[i].getPerimeter();
    return perimeter;
  }

  /**
   * Unlike apply, this rebuilds the envelope right away instead of only clearing the cache.
   */
  public void translate(double dx, double dy) {
    for (int i = 0; i < paths.length; ++i)
      paths[i].translate(dx, dy);
    _envelope = computeEnvelope();
  }

  /**
   * Returns the field array itself, so assigning into it changes this polyline without clearing
   * the cached envelope.
   */
  public Path[] getPaths() {
    return paths;
  }

  /**
   * Tests the parts in order. After a hit, the radius shrinks to the hit distance read back from
   * hitResult, so a later part registers only when it is closer. partIndex therefore names the
   * closest part that hit; it stays 0 when nothing hits.
   */
  public boolean hitTest(Point pt, double radius, HitResult hitResult) {
    boolean hit = false;
    double rd = radius;

    hitResult.partIndex = 0;

    for (int i = 0; i < paths.length; ++i) {
      if (paths[i].getPoints().hitTest(pt, rd, hitResult)) {
        hit = true;
        rd = hitResult.distance;
        hitResult.partIndex = i;
      }
    }
    return hit;
  }

  public Point getPoint(int partIndex, int pointIndex) {
    return paths[partIndex].getPoints().getPoint(pointIndex);
  }

  /**
   * Same shrinking-radius search as hitTest. The winning part index is written to both segment
   * endpoints.
   */
  public boolean segmentHitTest(Point pt, double radius, SegmentHitResult segmentHitResult) {
    boolean hit = false;
    double rd = radius;
    for (int i = 0; i < paths.length; ++i) {
      if (paths[i].getPoints().segmentHitTest(pt, rd, segmentHitResult, false)) {
        hit = true;
        rd = segmentHitResult.distance;
        segmentHitResult.start.partIndex = i;
        segmentHitResult.end.partIndex = i;
      }
    }
    return hit;
  }

  /**
   * Smallest squared distance over the parts. A part's envelope distance never exceeds its true
   * distance, so a part is measured only when its envelope is nearer than the best so far; the
   * first part is always measured. With no parts the result is Double.MAX_VALUE.
   */
  public double distanceSqToPoint(double x, double y) {
    double dist = Double.MAX_VALUE;

    for (int i = 0; i < paths.length; ++i) {
      if (i == 0 || paths[i].getEnvelopeByRef().distanceSqToPoint(x, y) < dist) {
        double tem = paths[i].distanceSqToPoint(x, y);
        if (tem < dist) {
          dist = tem;
        }
      }
    }
    return dist;
  }

  /**
   * Double dispatch: g measures from its own side through its polyline-specific method.
   */
  public double distanceSqTo(FeatureGeometry g) {
    return g.distanceSqToPolyline(this);
  }

  /**
   * Same pruning as distanceSqToPoint, with the envelope as target.
   */
  public double distanceSqToEnvelope(Envelope e) {
    double dist = Double.MAX_VALUE;

    int i = 0;
    for (; i < paths.length; ++i) {
      if (i == 0 || paths[i].getEnvelopeByRef().distanceSqToEnvelope(e) < dist) {
        double tem = paths[i].distanceSqToEnvelope(e);
        if (tem < dist) {
          dist = tem;
        }
      }
    }
    return dist;
  }

  /**
   * Prunes in three levels: part envelope against the multipoint's envelope, part against that
   * envelope, then part envelope against each point. The pair (first part, first point) is always
   * measured, so dist becomes finite. Later points of the first part still pass through the
   * per-point envelope check.
   */
  public double distanceSqToMultiPoint(MultiPoint other) {
    PointCollection pts = other.getPoints();
    double[] xs = pts.getXByRef();
    double[] ys = pts.getYByRef();
    double dist = Double.MAX_VALUE;
    for (int i = 0; i < paths.length; ++i) {
      if ((i == 0) || (paths[i].getEnvelopeByRef().distanceSqToEnvelope(other.getEnvelopeByRef()) < dist)) {
        if ((i == 0) || (paths[i].distanceSqToEnvelope(other.getEnvelopeByRef()) < dist)) {
          for (int k = 0; k < xs.length; ++k) {
            if (((i == 0) && (k == 0)) || (paths[i].getEnvelopeByRef().distanceSqToPoint(xs[k], ys[k]) < dist)) {
              double tem = paths[i].distanceSqToPoint(xs[k], ys[k]);
              if (tem < dist) {
                dist = tem;
              }
            }
          }
        }
      }
    }
    return dist;
  }

  public double distanceSqToPolygon(Polygon other) {
    return other.distanceSqToPolyline(this);
  }

  /**
   * Same pruning scheme over pairs of parts. A distance equal to 0 within RelativeCompare
   * tolerance returns at once, since no pair can be closer.
   */
  public double distanceSqToPolyline(Polyline other) {
    double dist = Double.MAX_VALUE;

    Path[] others = other.getPaths();
    for (int i = 0; i < paths.length; ++i) {
      if ((i == 0) || (paths[i].getEnvelopeByRef().distanceSqToEnvelope(other.getEnvelopeByRef()) < dist))
        if ((i == 0) || (paths[i].distanceSqToEnvelope(other.getEnvelopeByRef()) < dist))
          for (int k = 0; k < others.length; ++k) {
            if (((i == 0) && (k == 0)) || paths[i].getEnvelopeByRef().distanceSqToEnvelope(others[k].getEnvelopeByRef()) < dist) {
              double tem = paths[i].distanceSqToPath(others[k]);
              if (tem < dist) {
                dist = tem;
                if (RelativeCompare.eq(dist, 0.0))
                  return 0;
              }
            }
          }
    }
    return dist;
  }

  // Clementini methods

  public int clem_relate(ClementiniGeometry g) {
    // Gets the relation as seen from g and converts it to this geometry's point of view with
    // Clementini.inverseRelate.
    return Clementini.inverseRelate(g.clem_relatePolyline(this));
  }

  /**
   * Outside the envelope gives 2 directly. Otherwise the first part reporting 6 or 1 decides the
   * result; any other code goes on to the next part, and 2 is the result when none decides.
   */
  public int clem_relatePoint(double x, double y) {
    if (getEnvelopeByRef().clem_disjointPoint(x, y))
      return 2;
    Path[] paths = getPaths();
    for (int i = 0; i < paths.length; ++i) {
      switch (paths[i].clem_relatePoint(x, y)) {
        case 6:
          return 6;
        case 1:
          return 1;
      }
    }
    return 2;
  }

  public int clem_relateMultiPoint(MultiPoint other) {
    return Clementini.inverseRelate(other.clem_relatePolyline(this));
  }

  public int clem_relateEnvelope(Envelope other) {
    return Clementini.inverseRelate(other.clem_relatePolyline(this));
  }

  // relatePolyline
  public int clem_relatePolyline(Polyline other) {
    boolean disjointPathFound = false;
    boolean insideFound = false;
    boolean containFound = false;
    boolean crossFound = false;
    boolean touchFound = false;
    boolean equalFound = false;

    boolean disjoint;
    if (other.getEnvelopeByRef().clem_disjointEnvelope(getEnvelopeByRef())) {
      return 2;
    }
    Path[] otherPaths = other.getPaths();
    Path[] thePaths = paths;
    nextOther:
    for (int j = 0; j < otherPaths.length; ++j) {
      Envelope envp = otherPaths[j].getEnvelopeByRef();
      disjoint = true;
      for (int i = 0; i < thePaths.length; ++i) {
        if (thePaths[i].getEnvelopeByRef().clem_disjointEnvelope(envp))
          continue;
        switch (thePaths[i].pathRelatePath(otherPaths[j])) {
          case 0:
            disjoint = false;
            insideFound = true;
            break;
          case 1:
            disjoint = false;
            touchFound = true;
            break;
          case 3:
            disjoint = false;
            crossFound = true;
            break;
          case 4:
            return 4;
          case 5:
            equalFound = true;
            continue nextOther; // the remaining paths are not checked against this one
          case 6:
            disjoint = false;
            containFound = true;
            break;
        }
      }
      if (disjoint) {
        disjointPathFound = true;
      }
    }

    // With some other path disjoint, any equal, inside or contain finding makes the result 4;
    // otherwise a cross gives 3, a touch 1, and nothing gives 2.
    if (disjointPathFound) {
      if (equalFound || insideFound || containFound) {
        return 4;
      }

      if (crossFound) {
        return 3;
      } else if (touchFound) {
        return 1;
      }
    } else {
      if (touchFound) {
        if (equalFound || insideFound || containFound)
          return 4;
        if (crossFound)
          return 3;
        else
          return 1;
      } else {
        // Without touches, crosses combined with an equal, inside or contain finding give 4.
        // Inside together with contain also gives 4. Otherwise contain outranks inside, and inside
        // outranks equal.
        if (crossFound) {
          if (equalFound || insideFound || containFound)
            return 4;
          else
            return 3;
        }

        if (insideFound && containFound)
          return 4;

        if (containFound)
          return 6;

        if (insideFound)
          return 0;

        if (equalFound)
          return 5;
      }
    }
    return 2;
  }

  public int clem_relatePolygon(Polygon other) {
    return Clementini.inverseRelate(other.clem_relatePolyline(this));
  }

  /**
   * Same merging scheme as clem_relatePolyline, but each part is related to each polygon ring's
   * boundary. Counts also track coverage: coveredPaths counts distinct parts found inside or equal
   * to a ring, and coveredRings counts rings found contained by or equal to a part. Example: one
   * part equal to the only ring gives coveredPaths = 1 and coveredRings = 1, so the first coverage
   * check returns 0.
   */
  public int clem_relatePolygonBoundary(Polygon other) {
    boolean disjointRingFound = false;
    boolean crossFound = false;
    boolean touchFound = false;

    if (other.getEnvelopeByRef().clem_disjointEnvelope(getEnvelopeByRef())) {
      return 2;
    }
    boolean disjoint;
    int insideCount = 0;
    int containCount = 0;
    int equalCount = 0;
    // pathCovered keeps each part from being counted twice in coveredPaths when several rings hold
    // it.
    boolean[] pathCovered = new boolean[paths.length];
    int coveredPaths = 0;
    int coveredRings = 0;

    Ring[] otherRings = other.getRings();
    Path[] thePaths = paths;
    nextRing:
    for (int j = 0; j < otherRings.length; ++j) {
      Envelope envp = otherRings[j].getEnvelopeByRef();
      disjoint = true;
      boolean ringCovered = false;
      for (int i = 0; i < thePaths.length; ++i) {
        if (thePaths[i].getEnvelopeByRef().clem_disjointEnvelope(envp))
          continue;
        switch (thePaths[i].clem_relateRingBoundary(otherRings[j])) {
          case 0:
            disjoint = false;
            insideCount += 1;
            if (!pathCovered[i]) { pathCovered[i] = true; coveredPaths += 1; }
            break;
          case 1:
            disjoint = false;
            touchFound = true;
            break;
          case 3:
            disjoint = false;
            crossFound = true;
            break;
          case 4:
            return 4;
          case 5:
            equalCount += 1;
            if (!pathCovered[i]) { pathCovered[i] = true; coveredPaths += 1; }
            if (!ringCovered) coveredRings += 1;
            continue nextRing; // the remaining paths are not checked against this ring
          case 6:
            disjoint = false;
            containCount += 1;
            if (!ringCovered) { ringCovered = true; coveredRings += 1; }
            break;
        }
      }
      if (disjoint) {
        disjointRingFound = true;
      }
    }
    // Every path was found inside or equal to a ring, and no pair crosses.
    if (!crossFound && coveredPaths == thePaths.length) {
      return 0;
    }
    // Every ring was found contained by or equal to a path, and no pair crosses.
    if (!crossFound && coveredRings == otherRings.length) {
      return 6;
    }

    boolean equalRes = (equalCount > 0);
    boolean insideRes = (insideCount > 0);
    boolean containRes = (containCount > 0);

    if (disjointRingFound) {
      if (equalRes || insideRes || containRes)
        return 4;

      if (crossFound)
        return 3;
      else if (touchFound)
        return 1;
    } else {
      if (touchFound) {
        if (equalRes || insideRes || containRes)
          return 4;
        if (crossFound)
          return 3;
        else
          return 1;
      } else {
        if (crossFound) {
          if (equalRes || insideRes || containRes)
            return 4;
          return 3;
        }
        if (insideRes && containRes)
          return 4;
        if (equalRes && containRes)
          return 6;
        if (equalRes && insideRes)
          return 0;
        if (equalRes)
          return 5;
      }
    }

    return 2;
  }

  /**
   * True unless some vertex of a part lies inside an exterior ring and outside all of its holes,
   * or some part segment meets an exterior ring edge. Parts whose envelope misses the exterior
   * ring are skipped. The interior rings are fetched at most once per exterior ring, and only when
   * a vertex falls inside it.
   */
  public boolean clem_disjointPolygon(Polygon other) {
    Envelope env1 = new Envelope();
    Envelope env2 = new Envelope();
    if (other.getEnvelope(env1).clem_disjointEnvelope(getEnvelope(env2))) {
      return true;
    }
    Ring[] exteriorRings = other.getExteriorRings();
    Envelope extEnv = new Envelope();
    Envelope intEnv = new Envelope();
    Path[] polylinePaths = getPaths();

    for (int i = 0; i < exteriorRings.length; ++i) {
      exteriorRings[i].getEnvelope(extEnv);
      boolean ringsLoaded = false;
      Ring[] interiorRings = null;
      for (int j = 0; j < polylinePaths.length; ++j) {
        polylinePaths[j].getEnvelope(intEnv);
        if (extEnv.clem_disjointEnvelope(intEnv)) {
          continue;
        }
        PointCollection pts = polylinePaths[j].getPoints();
        double[] x = pts.getX();
        double[] y = pts.getY();
        nextPoint:
        for (int k = 0; k < x.length; ++k) {
          if (exteriorRings[i].contains(x[k], y[k])) {
            if (!ringsLoaded) {
              interiorRings = other.getInteriorRings(exteriorRings[i]);
              ringsLoaded = true;
            }
            if (interiorRings != null) {
              for (int z = 0; z < interiorRings.length; ++z) {
                // intEnv is reused for hole envelopes here; the next part overwrites it again
                // before it is used for that part's envelope test. The hole's envelope test is a
                // cheap filter before the exact contains.
                interiorRings[z].getEnvelope(intEnv);
                if (intEnv.contains(x[k], y[k])) {
                  if (interiorRings[z].contains(x[k], y[k]))
                    continue nextPoint; // the point lies in a hole
                }
              }
            }
            return false;
          }
        }
        // The vertex test alone misses a segment that passes through the ring with both ends
        // outside; this edge test covers that case.
        for (int k = 0; k < x.length - 1; ++k) {
          if (exteriorRings[i].intersectsLine(x[k], y[k], x[k + 1], y[k + 1])) {
            return false;
          }
        }
      }
    }
    return true;
  }

  /**
   * Disjoint only when every ring of the polygon is disjoint from every part.
   */
  public boolean clem_disjointPolygonBoundary(Polygon other) {
    if (other.getEnvelopeByRef().clem_disjointEnvelope(getEnvelopeByRef())) {
      return true;
    }
    
    Ring[] rings = other.getRings();
    Path[] paths = getPaths();
    return allPathsDisjoint(rings,paths);
  }

  public boolean clem_disjointPolyline(Polyline other) {
    if (other.getEnvelopeByRef().clem_disjointEnvelope(getEnvelopeByRef())) {
      return true;
    }

    Path[] otherPaths = other.getPaths();
    Path[] paths = getPaths();
    
    return allPathsDisjoint(otherPaths,paths);
  }

  /**
   * Checks every pair and stops at the first one that is not disjoint; if either array is empty
   * the result is true.
   */
  private static boolean allPathsDisjoint(Path[] bigPaths,Path[] smallPaths) {
    int i,j;
    for (i = 0; i < bigPaths.length; ++i) {
      for (j = 0; j < smallPaths.length; ++j) {
        if (!bigPaths[i].pathDisjointPath(smallPaths[j]))
          return false;
      }
    }
    return true;
  }

  /**
   * A fresh Envelope is passed to getEnvelope to receive the values.
   */
  public boolean clem_disjointPoint(double x, double y) {
    if (getEnvelope(new Envelope()).clem_disjointPoint(x, y))
      return true;
    Path[] paths = getPaths();
    for (int i = 0; i < paths.length; ++i) {
      if (!paths[i].clem_disjointPoint(x, y)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Every point is checked against every part, and the first part that is not disjoint from a
   * point ends the test.
   */
  public boolean clem_disjointMultiPoint(MultiPoint other) {
    if (getEnvelope(new Envelope()).clem_disjointEnvelope(other.getEnvelope()))
      return true;
    Path[] paths = getPaths();
    PointCollection pts = other.getPoints();
    double[] x = pts.getX();
    double[] y = pts.getY();
    for (int i = 0; i < paths.length; ++i) {
      for (int k = 0; k < x.length; ++k) {
        if (!paths[i].clem_disjointPoint(x[k], y[k])) {
          return false;
        }
      }
    }

    return true;
  }

  public boolean clem_disjoint(ClementiniGeometry g) {
    return g.clem_disjointPolyline(this);
  }

  /**
   * Disjoint means the full relation code is 2.
   */
  public boolean clem_disjointEnvelope(Envelope other) {
    return clem_relateEnvelope(other) == 2;
  }

  /**
   * True as soon as one part reports a touch for the point.
   */
  public boolean clem_touchPoint(double x, double y) {
    if (getEnvelopeByRef().clem_disjointPoint(x, y))
      return false;
    Path[] paths = getPaths();
    for (int i = 0; i < paths.length; ++i) {
      if (paths[i].clem_touchPoint(x, y)) {
        return true;
      }
    }
    return false;
  }

  public boolean clem_touchPolygon(Polygon other) {
    return other.clem_touchPolyline(this);
  }

  /**
   * Unlike clem_relatePolyline, pairs are not filtered by envelope here. A pair coded 0, 3, 4, 5
   * or 6 rules out a touch at once, pairs coded 2 are ignored, and at least one pair must be coded
   * 1.
   */
  public boolean clem_touchPolyline(Polyline other) {
    if (other.getEnvelopeByRef().clem_disjointEnvelope(getEnvelopeByRef())) {
      return false;
    }
    boolean touchFound = false;
    Path[] thisPaths = getPaths();
    Path[] otherPaths = other.getPaths();
    for (int i = 0; i < otherPaths.length; ++i) {
      for (int k = 0; k < thisPaths.length; ++k) {
        switch (thisPaths[k].pathRelatePath(otherPaths[i])) {
          case 0:
          case 3:
          case 4:
          case 5:
          case 6:
            return false;
          case 1:
            touchFound = true;
            break;
        }
      }
    }
    return touchFound;
  }

  /**
   * Same rule as clem_touchPolyline, applied to each part against each ring boundary.
   */
  public boolean clem_touchPolygonBoundary(Polygon other) {
    if (other.getEnvelopeByRef().clem_disjointEnvelope(getEnvelopeByRef())) {
      return false;
    }
    boolean touchFound = false;
    Path[] thePaths = getPaths();
    Ring[] otherRings = other.getRings();
    for (int i = 0; i < thePaths.length; ++i) {
      for (int k = 0; k < otherRings.length; ++k) {
        switch (thePaths[i].clem_relateRingBoundary(otherRings[k])) {
          case 0:
          case 3:
          case 4:
          case 5:
          case 6:
            return false;
          case 1:
            touchFound = true;
            break;
        }
      }
    }
    return touchFound;
  }

  /**
   * Touching pairs (1) neither veto nor count. The result needs at least one crossing pair (3) and
   * no pair coded 0, 4, 5 or 6.
   */
  public boolean clem_crossPolygonBoundary(Polygon other) {
    if (other.getEnvelopeByRef().clem_disjointEnvelope(getEnvelopeByRef())) {
      return false;
    }
    boolean crossFound = false;
    Path[] thePaths = getPaths();
    Ring[] otherRings = other.getRings();
    for (int i = 0; i < thePaths.length; ++i) {
      for (int k = 0; k < otherRings.length; ++k) {
        switch (thePaths[i].clem_relateRingBoundary(otherRings[k])) {
          case 0:
          case 4:
          case 5:
          case 6:
            return false;
          case 3:
            crossFound = true;
            break;
        }
      }
    }
    return crossFound;
  }

  /**
   * Each part must find, scanning the rings in order, a ring coded 0 or 5 before any ring coded 1,
   * 3, 4 or 6. A part with no such ring gives false. At least one part must be coded 0, so parts
   * that only equal rings, or an empty part array, give false.
   */
  public boolean clem_insidePolygonBoundary(Polygon other) {
    if (other.getEnvelopeByRef().clem_disjointEnvelope(getEnvelopeByRef())) {
      return false;
    }
    boolean insideFound = false;
    Path[] thePaths = getPaths();
    Ring[] otherRings = other.getRings();
    nextPath:
    for (int i = 0; i < thePaths.length; ++i) {
      for (int k = 0; k < otherRings.length; ++k) {
        switch (thePaths[i].clem_relateRingBoundary(otherRings[k])) {
          case 0:
            insideFound = true;
            continue nextPath;
          case 5:
            continue nextPath;
          case 1:
          case 3:
          case 4:
          case 6:
            return false;
        }
      }
      // no ring holds this path
      return false;
    }
    return insideFound;
  }

  /**
   * Same test as clem_touchPoint: some part must report a touch for the point.
   */
  public boolean clem_onBoundary(double x, double y) {
    if (getEnvelopeByRef().clem_disjointPoint(x, y))
      return false;
    Path[] paths = getPaths();
    for (int i = 0; i < paths.length; ++i) {
      if (paths[i].clem_touchPoint(x, y)) {
        return true;
      }
    }
    return false;
  }

  /**
   * A point coded 6 by any part gives false, and at least one point must be coded 1.
   */
  public boolean clem_touchMultiPoint(MultiPoint other) {
    if (getEnvelopeByRef().clem_disjointEnvelope(other.getEnvelopeByRef())) {
      return false;
    }
    boolean touchFound = false;
    Path[] thePaths = getPaths();
    PointCollection pts = other.getPoints();
    double[] x = pts.getXByRef();
    double[] y = pts.getYByRef();
    for (int i = 0; i < thePaths.length; ++i) {
      for (int k = 0; k < x.length; ++k) {
        switch (thePaths[i].clem_relatePoint(x[k], y[k])) {
          case 1:
            touchFound = true;
            break;
          case 6:
            return false;
        }
      }
    }
    return touchFound;
  }

  public boolean clem_touch(ClementiniGeometry g) {
    return g.clem_touchPolyline(this);
  }

  /**
   * Touching means the full relation code is 1.
   */
  public boolean clem_touchEnvelope(Envelope other) {
    return clem_relateEnvelope(other) == 1;
  }

  public boolean clem_crossPolygon(Polygon other) {
    return other.clem_crossPolyline(this);
  }

  /**
   * Same rule as clem_crossPolygonBoundary, applied to pairs of paths.
   */
  public boolean clem_crossPolyline(Polyline other) {
    if (other.getEnvelopeByRef().clem_disjointEnvelope(getEnvelopeByRef())) {
      return false;
    }
    boolean crossFound = false;
    Path[] thePaths = getPaths();
    Path[] otherPaths = other.getPaths();
    for (int i = 0; i < otherPaths.length; ++i) {
      for (int k = 0; k < thePaths.length; ++k) {
        switch (thePaths[k].pathRelatePath(otherPaths[i])) {
          case 0:
          case 4:
          case 5:
          case 6:
            return false;
          case 3:
            crossFound = true;
            break;
        }
      }
    }
    return crossFound;
  }

  public boolean clem_crossMultiPoint(MultiPoint other) {
    return other.clem_crossPolyline(this);
  }

  public boolean clem_cross(ClementiniGeometry g) {
    return g.clem_crossPolyline(this);
  }

  /**
   * Delegates to the envelope, which judges crossing against this polyline.
   */
  public boolean clem_crossEnvelope(Envelope other) {
    return other.clem_crossPolyline(this);
  }

  /**
   * A polygon is never reported as contained by a polyline.
   */
  public boolean clem_containPolygon(Polygon other) {
    return false;
  }

  /**
   * Every other path needs a part coded 5 or 6 for it, found before any part coded 0, 1, 3 or 4.
   * Parts with other codes are passed over. An other polyline with no paths passes, provided the
   * envelopes are not disjoint.
   */
  public boolean clem_containPolyline(Polyline other) {
    if (other.getEnvelopeByRef().clem_disjointEnvelope(getEnvelopeByRef())) {
      return false;
    }
    Path[] thePaths = getPaths();
    Path[] otherPaths = other.getPaths();
    nextOther:
    for (int k = 0; k < otherPaths.length; ++k) {
      for (int i = 0; i < thePaths.length; ++i) {
        switch (thePaths[i].pathRelatePath(otherPaths[k])) {
          case 0:
          case 1:
          case 3:
          case 4:
            return false;
          case 5:
          case 6:
            continue nextOther;
        }
      }
      // no path holds this one
      return false;
    }
    return true;
  }

  /**
   * Every part must relate to the rings with 5 or 6 and never with 0, 1, 3 or 4. At least one pair
   * must be coded 6, so parts that only equal rings give false.
   */
  public boolean clem_containPolygonBoundary(Polygon other) {
    if (other.getEnvelopeByRef().clem_disjointEnvelope(getEnvelopeByRef())) {
      return false;
    }
    boolean containFound = false;
    Path[] thePaths = getPaths();
    Ring[] otherRings = other.getRings();
    boolean contained;
    for (int i = 0; i < thePaths.length; ++i) {
      contained = false;
      for (int k = 0; k < otherRings.length; ++k) {
        switch (thePaths[i].clem_relateRingBoundary(otherRings[k])) {
          case 5:
            contained = true;
            break;
          case 6:
            contained = true;
            containFound = true;
            break;
          case 0:
          case 1:
          case 3:
          case 4:
            return false;
        }
      }
      if (!contained) {
        return false;
      }
    }
    return containFound;
  }

  /**
   * Only code 6 counts; a touch (1) does not make the point contained.
   */
  public boolean clem_containPoint(double x, double y) {
    if (getEnvelopeByRef().clem_disjointPoint(x, y))
      return false;
    Path[] paths = getPaths();
    for (int i = 0; i < paths.length; ++i) {
      if (paths[i].clem_relatePoint(x, y) == 6) {
        return true;
      }
    }
    return false;
  }

  /**
   * Each point must be coded 6 or 1 by some part, and at least one point must be coded 6. For
   * example, points that only touch parts give false.
   */
  public boolean clem_containMultiPoint(MultiPoint other) {
    if (other.getEnvelopeByRef().clem_disjointEnvelope(getEnvelopeByRef())) {
      return false;
    }
    boolean containFound = false;
    Path[] thePaths = getPaths();
    PointCollection pts = other.getPoints();
    double[] x = pts.getX();
    double[] y = pts.getY();
    nextPoint:
    for (int i = 0; i < x.length; ++i){
      for (int k = 0; k < thePaths.length; ++k) {
        switch (thePaths[k].clem_relatePoint(x[i], y[i])) {
          case 6:
            containFound = true;
            continue nextPoint;
          case 1:
            continue nextPoint;
        }
      }
      // no path holds this point
      return false;
    }

    return containFound;
  }

  /**
   * Reverses the roles: g is asked whether it lies inside this polyline.
   */
  public boolean clem_contain(ClementiniGeometry g) {
    return g.clem_insidePolyline(this);
  }

  /**
   * An envelope is never reported as contained by a polyline.
   */
  public boolean clem_containEnvelope(Envelope other) {
    return false;
  }

  public boolean clem_insidePolygon(Polygon other) {
    return other.clem_containPolyline(this);
  }

  /**
   * Each part needs an other path coded 0 or 5, found before any path coded 1, 3, 4 or 6. Unlike
   * clem_insidePolygonBoundary, parts that only equal other paths still give true.
   */
  public boolean clem_insidePolyline(Polyline other) {
    if (other.getEnvelopeByRef().clem_disjointEnvelope(getEnvelopeByRef()))
      return false;
    Path[] thePaths = getPaths();
    Path[] otherPaths = other.getPaths();
    nextOther:
    for (int k = 0; k < thePaths.length; ++k) {
      for (int i = 0; i < otherPaths.length; ++i) {
        // Every one of these paths must lie inside or equal one of the other paths.
        switch (thePaths[k].pathRelatePath(otherPaths[i])) {
          case 1:
          case 3:
          case 4:
          case 6:
            return false;
          case 0:
          case 5:
            continue nextOther;
        }
      }
      // no other path holds this one
      return false;
    }
    return true;
  }

  public boolean clem_insideMultiPoint(MultiPoint other) {
    return false;
  }

  public boolean clem_inside(ClementiniGeometry g) {
    return g.clem_containPolyline(this);
  }

  /**
   * Three stages from cheap to costly: other must clem_containEnvelope this envelope, entire
   * containment returns true at once, and otherwise the full relation must be code 0.
   */
  public boolean clem_insideEnvelope(Envelope other) {
    if (!other.clem_containEnvelope(getEnvelopeByRef())) {
      return false;
    }
    if (other.entirelyContainEnvelope(getEnvelopeByRef()))
      return true;
    return clem_relateEnvelope(other) == 0;
  }

  /**
   * Overlap with a polygon is never reported; only overlap with a polyline or with a polygon's
   * boundary can be true.
   */
  public boolean clem_overlapPolygon(Polygon other) {
    return false;
  }

  public boolean clem_overlapPolyline(Polyline other) {
    return clem_relatePolyline(other) == 4;
  }

  public boolean clem_overlapPolygonBoundary(Polygon other) {
    return clem_relatePolygonBoundary(other) == 4;
  }

  public boolean clem_overlapMultiPoint(MultiPoint other) {
    return false;
  }

  public boolean clem_overlap(ClementiniGeometry g) {
    return g.clem_overlapPolyline(this);
  }

  public boolean clem_overlapEnvelope(Envelope other) {
    return false;
  }

  /**
   * The order of parts does not matter: copies of both part lists are sorted with
   * GeometryComparator and then compared pair by pair. Within each pair the point order matters,
   * and points are compared with Cogo.equal. This polyline's own array keeps its order because a
   * copy is sorted.
   */
  public boolean equals(Object o) {
    if (o instanceof Polyline) {
      Polyline l = (Polyline) o;
      if (l.size() != size())
        return false;
      Path[] paths1 = new Path[paths.length];
      System.arraycopy(paths, 0, paths1, 0, paths.length);
      Arrays.sort(paths1, new BaseGeometry.GeometryComparator());
      Path[] paths2 = new Path[size()];
      for (int i = 0; i < size(); ++i) {
        paths2[i] = l.getPath(i);
      }
      Arrays.sort(paths2, new BaseGeometry.GeometryComparator());
      Point p1 = new Point();
      Point p2 = new Point();
      for (int k = 0; k < size(); ++k) {
        PointCollection pts1 = paths1[k].getPoints();
        PointCollection pts2 = paths2[k].getPoints();
        if (pts1.size() != pts2.size())
          return false;
        for (int i = 0; i < pts1.size(); ++i) {
          pts1.getPoint(i, p1);
          pts2.getPoint(i, p2);
          if (!Cogo.equal(p1, p2))
            return false;
        }
      }
      return true;
    }
    return false;
  }

  /**
   * Any relation other than disjoint (code 2) with the rectangle counts as intersecting.
   */
  public boolean intersects(double x, double y, double w, double h) {
    return !clem_disjointEnvelope(new Envelope(x, y, w, h));
  }

  public boolean intersects(Rectangle2D r) {
    return intersects(r.getX(), r.getY(), r.getWidth(), r.getHeight());
  }

  /**
   * Collects each part's start and end point in part order, keeping duplicates; a part whose start
   * and end coincide adds that point twice.
   */
  public ClementiniGeometry clem_getBoundary() {
    PointCollection pts = new BasePointsArray();

    for (int i = 0; i < paths.length; ++i) {
      pts.addPoint(paths[i].getStartPoint());
      pts.addPoint(paths[i].getEndPoint());
    }

    return new BaseMultiPoint(pts);
  }

  /**
   * All points of all parts go into one hull calculation, so the hull spans every part.
   */
  public Polygon convexHull() {
    if (paths == null) {
      return null;
    }
    ConvexHull h = new ConvexHull();
    for (int i = 0; i < paths.length; ++i)
      h.add(paths[i].getPoints());
    Polygon g = h.calculate();
    h = null;
    return g;
  }

}
