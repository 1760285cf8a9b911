/*
 * Represents a polygon as an array of rings and, when first needed, sorts those rings into
 * exterior rings and holes, linking each hole to its exterior. Every method shares the same state:
 * the rings array, the needsRebuild and nestingEnabled flags and the inherited _envelope cache.
 * Measurements, predicates and relation queries call normalizeRings or getExteriorRings first, so
 * the nesting is settled before it is read. Spatial predicates come down to integer relation codes
 * from the ring-level clem_relate* calls, combined here ring by ring with checks against the
 * holes. Buffering and the union, subtract, intersection and exclusive-or operations go through
 * java.awt.geom.Area and come back through the private Area constructor.
 */
package com.esri.mo2.cs.geom;

import com.esri.mo2.cs.geod.PointTransformer;
import com.esri.mo2.util.DoubleCollection;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

public class BasePolygon extends BaseFeatureGeometry
  implements Polygon, Externalizable
{
  /**
   * Rings in caller order. A slot can be null, as in the one-slot array of the no-argument
   * constructor or of a polygon built from an empty Area. The rings' interior flags and exterior
   * links only mean something once needsRebuild is false.
   */
  private Ring[] rings;
  // true while the interior/exterior nesting of the rings still has to be computed
  private boolean needsRebuild;
  /**
   * When true, normalizeRings first totals how deeply the ring envelopes nest, and if that total
   * reaches the point count it classifies rings by orientation instead. When false the total stays
   * zero, so the containment pass runs whenever the first sorted ring has points.
   */
  private boolean nestingEnabled;

  /**
   * Writes in this order: ring count, needsRebuild, nestingEnabled, the polygon envelope as x, y,
   * width, height, then for each ring its envelope and its x and y arrays as objects. A trailer
   * follows only when the nesting is settled: one flag saying whether any ring is a hole and, if
   * so, each ring's hole flag plus, for holes, the index of its exterior. readExternal must
   * consume exactly this sequence.
   */
  public void writeExternal(ObjectOutput out) throws IOException {
    int size = rings.length;
    out.writeInt(size);
    out.writeBoolean(needsRebuild);
    out.writeBoolean(nestingEnabled);
    // getEnvelopeByRef fills the cache first, so an envelope is written even if none had been
    // computed yet.
    Envelope env = this.getEnvelopeByRef();
    out.writeDouble(env.getX());
    out.writeDouble(env.getY());
    out.writeDouble(env.getWidth());
    out.writeDouble(env.getHeight());
    boolean isInterior = false;
    for (int i = 0; i < rings.length; i++) {
      env = rings[i].getEnvelopeByRef();
      out.writeDouble(env.getX());
      out.writeDouble(env.getY());
      out.writeDouble(env.getWidth());
      out.writeDouble(env.getHeight());
      double[] xs = rings[i].getPoints().getXByRef();
      double[] ys = rings[i].getPoints().getYByRef();
      out.writeObject(xs);
      out.writeObject(ys);
      // Hole flags are gathered only under the same condition that decides whether the trailer is
      // written.
      if (!needsRebuild)
        if (rings[i].isInterior()) {
          isInterior = true;
        }
    }
    if (!needsRebuild) {
      out.writeBoolean(isInterior);
      if (isInterior) {
        for (int i = 0; i < rings.length; i++) {
          out.writeBoolean(rings[i].isInterior());
          if (rings[i].isInterior()) {
            Ring r = rings[i].getExterior();
            boolean foundExterior = false;
            // Looks up the exterior by identity among this polygon's rings so it can be stored as
            // an index. An exterior that is not one of them is written as -1.
            for (int j = 0; j < rings.length; j++)
              if (r == rings[j]) {
                out.writeInt(j);
                foundExterior = true;
                break;
              }
            if (!foundExterior) {
              out.writeInt(-1);
            }
          }
        }
      }
    }
  }

  /**
   * Reads back the sequence written by writeExternal. Externalizable deserialization creates the
   * object through the public no-argument constructor, so when the stored count is zero the
   * one-slot array from that constructor is kept.
   */
  public void readExternal(ObjectInput in) throws IOException,ClassNotFoundException
  {
    int size = in.readInt();
    needsRebuild = in.readBoolean();
    nestingEnabled = in.readBoolean();
    if (size > 0) {
      rings = new Ring[size];
    }
    double x = in.readDouble();
    double y = in.readDouble();
    double width = in.readDouble();
    double height = in.readDouble();
    // The stored envelope goes straight into the cache, so it is not recomputed from the rings.
    this._envelope = new Envelope(x, y, width, height);
    for (int i = 0; i < size; i++) {
      double x1 = in.readDouble();
      double y1 = in.readDouble();
      width = in.readDouble();
      height = in.readDouble();
      Envelope env = new Envelope(x1, y1, width, height);
      double[] xs = (double[])in.readObject();
      double[] ys = (double[])in.readObject();
      // Each ring is rebuilt with its stored envelope handed to the points array, instead of the
      // envelope being derived from the coordinates.
      Ring ring = new BaseRing(new BasePointsArray(xs, ys, env));
      rings[i] = ring;
    }
    if (!needsRebuild) {
      // This is the writer's any-hole flag. When it is false, no per-ring entries follow.
      boolean isOK = in.readBoolean();
      if (isOK) {
        for (int i = 0; i < rings.length; i++) {
          boolean hasExterior = in.readBoolean();
          if (hasExterior) {
            rings[i].setInterior(true);
            int ExtOffset = in.readInt();
            // An index of -1, or one outside the array, leaves the ring marked as a hole with no
            // exterior set here.
            if ((ExtOffset >= 0) && (ExtOffset < rings.length)) {
              rings[i].setExterior(rings[ExtOffset]);
            }
          }
        }
      }
    }
  }

  /**
   * The slot stays null, with nesting marked as settled, until setExteriorRing or setInteriorRing
   * fills it.
   */
  public BasePolygon()
  {
    this.needsRebuild = false;
    this.nestingEnabled = false;

    this.rings = new Ring[1];
  }

  /**
   * Creates ringsize empty slots and rejects sizes below one. needsRebuild starts false, so
   * normalizeRings will not reclassify rings placed here; the nesting is whatever setExteriorRing
   * and setInteriorRing record.
   */
  public BasePolygon(int ringsize)
  {
    if (ringsize < 1)
      throw new IllegalArgumentException();
    this.needsRebuild = false;
    this.nestingEnabled = false;
    this.rings = new Ring[ringsize];
  }

  public BasePolygon(Ring r)
  {
    this(1);
    setExteriorRing(r, 0);
  }

  /**
   * Keeps every vertex of the Area's path, including consecutive repeats.
   */
  public BasePolygon(Area area)
  {
    this(area, true);
  }

  /**
   * Walks the Area's path, collecting vertices into growing x and y buffers and turning each
   * subpath into a BaseRing. Segment type 0 is PathIterator.SEG_MOVETO, 1 is SEG_LINETO and 4 is
   * SEG_CLOSE. Curve segments fall to the default branch and add no points. Rings are stored in
   * path order, and the nesting is left to normalizeRings.
   */
  private BasePolygon(Area area, boolean keepRedundancies) {
    ArrayList ringseq = new ArrayList(4);
    PathIterator pi = area.getPathIterator(null);
    double[] coords = new double[6];
    DoubleCollection x = new DoubleCollection(128);
    DoubleCollection y = new DoubleCollection(128);
    while (!pi.isDone()) {
      switch (pi.currentSegment(coords)) {
      case 0:
        // A move-to starts a new subpath, so any points still pending from an unclosed subpath are
        // turned into a ring first.
        if (x.size() > 0) {
          flushRing(ringseq, x, y);
        }
        // The first vertex of a subpath is always kept, which gives isDistinctFromLast a previous
        // point to compare with.
        addPoint(x, y, coords[0], coords[1], true);
        break;
      case 1:
        // When keepRedundancies is false, a line-to that lands on the previous vertex at float
        // precision is dropped.
        addPoint(x, y, coords[0], coords[1], keepRedundancies);
        break;
      case 4:
        flushRing(ringseq, x, y);
        break;
      default:
        break;
      }

      pi.next();
    }
    // Flushes a final subpath that ended without a close segment.
    if (x.size() > 0) {
      flushRing(ringseq, x, y);
    }
    this.needsRebuild = true;
    this.nestingEnabled = false;
    int numRings = ringseq.size();
    // An Area with no usable subpaths still gets one slot, left null. subtract, intersection and
    // exclusiveOr check getRing(0) for null to detect this case.
    if (numRings < 1)
      numRings = 1;
    this.rings = new Ring[numRings];
    for (int i = 0; i < ringseq.size(); i++) {
      this.rings[i] = ((Ring)ringseq.get(i));
    }
  }

  /**
   * Turns the buffered vertices into a ring and empties the buffers for the next subpath. Fewer
   * than three vertices cannot enclose an area, so such a subpath is discarded, but the buffers
   * are still reset.
   */
  private final void flushRing(ArrayList ringseq, DoubleCollection x, DoubleCollection y)
  {
    double[] xarr = x.toArray();
    double[] yarr = y.toArray();
    if (xarr.length < 3) {
      x.reset();
      y.reset();
      return;
    }
    BasePointsArray pa = new BasePointsArray(xarr, yarr);
    Ring r = new BaseRing(pa);
    ringseq.add(r);
    x.reset();
    y.reset();
  }

  private final void addPoint(DoubleCollection x, DoubleCollection y, double ax, double ay, boolean keepRedundancies)
  {
    if ((keepRedundancies) || (isDistinctFromLast(x, y, ax, ay))) {
      x.addDouble(ax);
      y.addDouble(ay);
    }
  }

  /**
   * Compares the new point with the last stored one, so at least one point must already be stored.
   * The point counts as a repeat only when both coordinates match at float precision. For example,
   * after (1.0, 2.0), the point (1.0 + 1e-12, 2.0) is not distinct, while (1.0, 2.5) is.
   */
  private final boolean isDistinctFromLast(DoubleCollection x, DoubleCollection y, double ax, double ay)
  {
    boolean result = true;
    int index = x.size() - 1;
    if (sameFloat(ax, x.getDoubleAt(index))) {
      result = !sameFloat(ay, y.getDoubleAt(index));
    }
    return result;
  }

  /**
   * Narrowing both values to float makes differences below float precision count as equal; for
   * example, 0.1 and 0.1 + 1e-12 round to the same float.
   */
  private final boolean sameFloat(double a, double b)
  {
    return (float)a == (float)b;
  }

  /**
   * Clones the ring array and each ring. It then rebuilds the hole-to-exterior links by position,
   * so each cloned hole is linked to the cloned ring at its original exterior's index.
   */
  public Object clone()
  {
    BasePolygon g;
    try {
      g = (BasePolygon)super.clone();
    }
    catch (Throwable t)
    {
      // Any failure from super.clone, checked or not, is rethrown unchanged without a throws
      // clause.
      throw sneakyThrow(t);
    }

    g.rings = this.rings.clone();
    for (int i = 0; i < this.rings.length; i++) {
      g.rings[i] = ((Ring)this.rings[i].clone());
    }

    // Links are copied only when the nesting is settled; otherwise none are copied and the nesting
    // is left to normalizeRings.
    if (!this.needsRebuild) {
      for (int i = 0; i < this.rings.length; i++) {
        if (this.rings[i].isInterior()) {
          Ring exterior = this.rings[i].getExterior();
          int exteriorOffset = -1;
          // There is no break, so if the same exterior appeared twice the last index would win. An
          // exterior that is not found leaves the clone's hole unlinked here.
          for (int j = 0; j < this.rings.length; j++) {
            if (this.rings[j] == exterior) {
              exteriorOffset = j;
            }
          }
          if (exteriorOffset >= 0) {
            g.rings[i].setExterior(g.rings[exteriorOffset]);
          }
        }
      }
    }

    return g;
  }

  /**
   * Grows ring 0's envelope by the envelope of every later ring. With an empty ring array the
   * result is null.
   */
  private Envelope computeEnvelope()
  {
    Envelope env = null;
    for (int i = 0; i < this.rings.length; i++) {
      if (i == 0) {
        env = this.rings[i].getEnvelope();
      } else {
        env.add(this.rings[i].getEnvelope());
      }
    }
    return env;
  }

  /**
   * Fills the _envelope cache before delegating to the superclass.
   */
  public Envelope getEnvelope()
  {
    if (this._envelope == null) {
      this._envelope = computeEnvelope();
    }
    return super.getEnvelope();
  }

  /**
   * Returns the cached object itself, so a caller that changes it changes the polygon's cached
   * envelope. translate replaces the cache; apply and combineWith clear it.
   */
  public Envelope getEnvelopeByRef()
  {
    if (this._envelope == null) {
      this._envelope = computeEnvelope();
    }
    return this._envelope;
  }

  public int size()
  {
    return this.rings.length;
  }

  /**
   * Each ring's area is taken as an absolute value, added for exteriors and subtracted for holes,
   * so ring orientation does not affect the sign. A 10 by 10 exterior with a 2 by 2 hole gives 100
   * - 4 = 96.
   */
  public double getArea()
  {
    normalizeRings();
    double area = 0.0D;
    for (int i = 0; i < this.rings.length; i++) {
      double ringArea = Math.abs(this.rings[i].getArea());
      if (this.rings[i].isInterior()) {
        area -= ringArea;
      } else {
        area += ringArea;
      }
    }

    return area;
  }

  /**
   * Sums the perimeters of the rings classified as exteriors only.
   */
  public double getOutsidePerimeter()
  {
    normalizeRings();
    double perimeter = 0.0D;
    for (int i = 0; i < this.rings.length; i++) {
      if (!this.rings[i].isInterior()) {
        perimeter += this.rings[i].getPerimeter();
      }
    }

    return perimeter;
  }

  /**
   * Sums the perimeters of the rings classified as holes only.
   */
  public double getInsidePerimeter()
  {
    normalizeRings();
    double perimeter = 0.0D;
    for (int i = 0; i < this.rings.length; i++) {
      if (this.rings[i].isInterior()) {
        perimeter += this.rings[i].getPerimeter();
      }
    }

    return perimeter;
  }

  /**
   * Returns the internal array, not a copy. Replacing slots through it bypasses needsRebuild and
   * the envelope cache.
   */
  public Ring[] getRings()
  {
    return this.rings;
  }

  public Ring getRing(int i)
  {
    return (Ring)getGeometry(i);
  }

  public Geometry getGeometry(int i)
  {
    return this.rings[i];
  }

  public PathIterator getPathIterator(AffineTransform at)
  {
    return new BasePolygonIterator(at, this);
  }

  /**
   * The flatness argument is not passed on, so this overload builds the same iterator as the one
   * above.
   */
  public PathIterator getPathIterator(AffineTransform at, double flatness)
  {
    return new BasePolygonIterator(at, this);
  }

  /**
   * Counts the exterior rings, then fills an array of exactly that size in ring order. Returns
   * null, not an empty array, when no ring is an exterior.
   */
  public Ring[] getExteriorRings()
  {
    Ring[] exteriorRings = null;

    int numRings = size();
    int numExtRingsCnt = 0;

    if (this.needsRebuild) {
      normalizeRings();
    }

    for (int i = 0; i < numRings; i++) {
      if (!getRing(i).isInterior()) {
        numExtRingsCnt++;
      }
    }

    if (numExtRingsCnt > 0) {
      exteriorRings = new Ring[numExtRingsCnt];
      int index = 0;
      for (int i = 0; i < numRings; i++) {
        if (!getRing(i).isInterior()) {
          exteriorRings[(index++)] = getRing(i);
        }
      }
    }

    return exteriorRings;
  }

  /**
   * Collects, in ring order, the holes whose exterior link is exteriorRing by identity; a ring
   * with equal coordinates but a different object matches nothing. Returns null when there are
   * none.
   */
  public Ring[] getInteriorRings(Ring exteriorRing)
  {
    Ring[] interiorRings = null;

    int numRings = size();
    int numIntRingsCnt = 0;

    if (this.needsRebuild) {
      normalizeRings();
    }

    for (int i = 0; i < numRings; i++) {
      if ((getRing(i).isInterior()) && (exteriorRing == getRing(i).getExterior())) {
        numIntRingsCnt++;
      }
    }

    if (numIntRingsCnt > 0) {
      interiorRings = new Ring[numIntRingsCnt];
      int index = 0;
      for (int i = 0; i < numRings; i++) {
        if ((getRing(i).isInterior()) && (exteriorRing == getRing(i).getExterior())) {
          interiorRings[(index++)] = getRing(i);
        }
      }
    }

    return interiorRings;
  }

  /**
   * Only strict interior points count. A point on an exterior or hole boundary gets relation 1 and
   * yields false.
   */
  public boolean contains(double x, double y)
  {
    return clem_containPoint(x, y);
  }

  public boolean contains(Point2D p)
  {
    return contains(p.getX(), p.getY());
  }

  /**
   * Treats the rectangle as an Envelope and asks clem_containEnvelope, which accepts relation 6 or
   * 5.
   */
  final public boolean contains(double x, double y, double w, double h)
  {
    Envelope envBBox = new Envelope(x, y, w, h);
    return clem_containEnvelope(envBBox);
  }

  final public boolean contains(Rectangle2D r)
  {
    return contains(r.getX(), r.getY(), r.getWidth(), r.getHeight());
  }

  /**
   * Marks r as an exterior, clears any exterior link and stores it at offset. needsRebuild and the
   * envelope cache are left as they are.
   */
  public void setExteriorRing(Ring r, int offset)
  {
    r.setInterior(false);
    r.setExterior(null);
    this.rings[offset] = r;
  }

  /**
   * Marks r as a hole of exterior, which may be null, and stores it. The rest of this class
   * compares that link by identity.
   */
  public void setInteriorRing(Ring r, Ring exterior, int offset)
  {
    r.setInterior(true);
    r.setExterior(exterior);
    this.rings[offset] = r;
  }

  /**
   * Copies the references into a fresh array, so replacing slots in the caller's array later does
   * not affect this polygon; the ring objects themselves are shared. The nesting is computed on
   * first use.
   */
  public BasePolygon(Ring[] rings)
  {
    if (rings.length < 1)
      throw new IllegalArgumentException();
    this.rings = new Ring[rings.length];
    this.needsRebuild = true;
    this.nestingEnabled = false;
    for (int i = 0; i < rings.length; i++) {
      this.rings[i] = rings[i];
    }
  }

  /**
   * Same as the single-argument form, with nestingEnabled chosen by the caller.
   */
  public BasePolygon(Ring[] rings, boolean nesting)
  {
    if (rings.length < 1)
      throw new IllegalArgumentException();
    this.rings = new Ring[rings.length];
    this.needsRebuild = true;
    this.nestingEnabled = nesting;
    for (int i = 0; i < rings.length; i++) {
      this.rings[i] = rings[i];
    }
  }

  // Works out which rings are holes and which exterior ring each hole belongs to.
  private void normalizeRings()
  {
    // Classification runs once per change: constructors and combineWith set needsRebuild, and each
    // exit path of this method clears it.
    if (!this.needsRebuild) {
      return;
    }

    // A single ring is always an exterior. A null slot, as left by an empty Area, is accepted and
    // left alone.
    if (this.rings.length == 1) {
      this.needsRebuild = false;
      if (this.rings[0] == null) {
        return;
      }
      this.rings[0].setInterior(false);
      return;
    }
    // Works on a sorted copy so the polygon's own ring order is kept. Each ring is tested only
    // against rings that come before it in this order, and the first one is made an exterior
    // outright.
    Ring[] sortedRings = new Ring[this.rings.length];
    System.arraycopy(this.rings, 0, sortedRings, 0, this.rings.length);
    Arrays.sort(sortedRings, new BaseGeometry.GeometryComparator());

    Envelope outer = new Envelope();

    Envelope inner = new Envelope();

    sortedRings[0].setInterior(false);
    int totalPoints = sortedRings[0].getPoints().size();
    int containedPoints = 0;

    // With nesting enabled, containedPoints adds, for every ring, the point counts of all earlier
    // rings whose envelopes contain its envelope. Example: three five-point rings A, B and C with
    // envelopes nested in that order give 5 for B and 10 for C, so 15 of 15 points and the
    // orientation branch is taken. With A and B side by side and C inside A, the count is only 5
    // of 15, so the containment pass runs.
    if (this.nestingEnabled) {
      for (int oLoop = 1; oLoop < sortedRings.length; oLoop++) {
        sortedRings[oLoop].getEnvelope(outer);
        totalPoints += sortedRings[oLoop].getPoints().size();

        for (int iLoop = oLoop - 1; iLoop >= 0; iLoop--) {
          sortedRings[iLoop].getEnvelope(inner);

          if (inner.contains(outer)) {
            containedPoints += sortedRings[iLoop].getPoints().size();
          }
        }
      }

    }

    // Containment pass: for each ring after the first, scan earlier rings from nearest to
    // farthest. Take the first ring whose envelope contains this ring and which either contains
    // its start point (relation 6) or, when that point lies on its boundary (relation 1), contains
    // the whole ring. A ring inside an exterior becomes that exterior's hole; a ring inside a hole
    // becomes an exterior island. This pass does not touch a ring that no earlier ring contains.
    if (containedPoints < totalPoints)
    {
      for (int oLoop = 1; oLoop < sortedRings.length; oLoop++) {
        sortedRings[oLoop].getEnvelope(outer);

        for (int iLoop = oLoop - 1; iLoop >= 0; iLoop--) {
          sortedRings[iLoop].getEnvelope(inner);

          if (inner.contains(outer)) {
            Point oStartPt = sortedRings[oLoop].getStartPoint();
            boolean contains = false;
            switch (sortedRings[iLoop].clem_relatePoint(oStartPt.x, oStartPt.y)) {
            case 6:
              contains = true;
              break;
            case 1:
              if (sortedRings[iLoop].clem_relateRing(sortedRings[oLoop]) == 6)
              {
                contains = true;
              }
              break;
            default:
              break;
            }

            // Only the first container found while scanning backwards decides the ring's role,
            // which is why both branches break.
            if (contains) {
              if (!sortedRings[iLoop].isInterior()) {
                sortedRings[oLoop].setExterior(sortedRings[iLoop]);
                sortedRings[oLoop].setInterior(true);
                break;
              }
              sortedRings[oLoop].setInterior(false);
              break;
            }
          }
        }
      }

      this.needsRebuild = false;
      return;
    }

    // rings nest too deeply: decide by orientation instead
    int length = this.rings.length;
    // Here the sign of each ring's signed area alone decides the role: positive means hole, zero
    // or negative means exterior, whatever the containment.
    for (int oLoop = 0; oLoop < length; oLoop++) {
      if (this.rings[oLoop].getArea() > 0.0D) {
        this.rings[oLoop].setInterior(true);
      } else {
        this.rings[oLoop].setInterior(false);
      }
    }

    if (length > 1) {
      for (int oLoop = 1; oLoop < length; oLoop++) {
        // Each hole is then linked to the first earlier exterior in sorted order whose envelope
        // contains the hole's envelope and which contains the hole's start point. A hole with no
        // such exterior keeps whatever link it already had.
        if (sortedRings[oLoop].isInterior()) {
          Point oStartPt = sortedRings[oLoop].getStartPoint();
          for (int iLoop = oLoop - 1; iLoop >= 0; iLoop--) {
            if (!sortedRings[iLoop].isInterior()
              && sortedRings[iLoop].getEnvelope().contains(sortedRings[oLoop].getEnvelope())
              && sortedRings[iLoop].contains(oStartPt)) {
              sortedRings[oLoop].setExterior(sortedRings[iLoop]);
              break;
            }
          }
        }
      }
    }

    this.needsRebuild = false;
  }

  public void apply(PointApplicator pa)
  {
    // The nesting is settled from the coordinates as they are before the applicator moves them,
    // and it is not recomputed afterwards; only the envelope cache is cleared.
    normalizeRings();
    for (int i = 0; i < this.rings.length; i++) {
      this.rings[i].apply(pa);
    }
    this._envelope = null;
  }

  /**
   * Warps every ring's points and drops rings that come back null or with two or fewer points;
   * returns null if none survive. Survivors are packed into a new polygon in the same order with
   * no gaps, and the nesting is carried over. A hole whose exterior survived links to the warped
   * exterior; a hole whose exterior was dropped is promoted to an exterior.
   */
  public FeatureGeometry warp(PointTransformer pt)
  {
    Ring[] newRings = new Ring[this.rings.length];
    int count = 0;
    normalizeRings();
    for (int i = 0; i < this.rings.length; i++) {
      PointCollection pts = pt.warp(this.rings[i].getPoints(), true);
      if ((pts == null) || (pts.size() <= 2)) {
        newRings[i] = null;
      } else {
        newRings[i] = new BaseRing(pts);
        count++;
      }
    }

    if (count == 0) {
      return null;
    }
    BasePolygon newg = new BasePolygon(count);
    int offset = 0;
    for (int i = 0; i < this.rings.length; i++) {
      if (newRings[i] == null) {
        continue;
      }
      if (!this.rings[i].isInterior()) {
        newg.setExteriorRing(newRings[i], offset);
      } else {
        Ring exterior = this.rings[i].getExterior();
        // The ring is first set as an unlinked hole. It stays that way if the hole's exterior is
        // not found among the rings.
        newg.setInteriorRing(newRings[i], null, offset);
        for (int j = 0; j < this.rings.length; j++) {
          if (exterior == this.rings[j]) {
            if (newRings[j] != null) {
              newg.setInteriorRing(newRings[i], newRings[j], offset);
              break;
            }
            newg.setExteriorRing(newRings[i], offset);
            break;
          }
        }
      }

      // offset only advances for kept rings. For example, with rings [E, H] where E warps to two
      // points, count is 1 and H lands at offset 0 as an exterior.
      offset++;
    }

    return newg;
  }

  /**
   * Buffers by distance d through PolylineBuffer. Before buffering, a ring is reversed on a clone,
   * leaving this polygon's points untouched, whenever its signed area has the sign d calls for.
   * For d > 0 a positive-area ring is reversed and buffered by d; for d <= 0 a negative-area ring
   * is reversed and buffered by -d. Returns null when nothing comes back.
   */
  public final Polygon buffer(double d, double flatness)
  {
    normalizeRings();
    switch (this.rings.length)
    {
    case 0:
      return null;
    // With one ring, the buffer pieces become the rings of a new polygon whose nesting is computed
    // from scratch.
    case 1: {
      double area = this.rings[0].getArea();
      Vector result;
      if (d > 0.0D) {
        result = new Vector();
        PointCollection pc = null;
        if (area > 0.0D) {
          pc = (PointCollection)this.rings[0].getPoints().clone();
          pc.reverse();
        } else {
          pc = this.rings[0].getPoints();
        }
        PolylineBuffer.buffer(pc, d, flatness, result);
      } else {
        result = new Vector();
        PointCollection pc = null;
        if (area < 0.0D) {
          pc = (PointCollection)this.rings[0].getPoints().clone();
          pc.reverse();
        } else {
          pc = this.rings[0].getPoints();
        }
        PolylineBuffer.buffer(pc, -d, flatness, result);
      }

      if (result.size() == 0)
        return null;
      Ring[] rings = new Ring[result.size()];
      for (int i = 0; i < result.size(); i++) {
        PointCollection pc = (PointCollection)result.get(i);
        rings[i] = new BaseRing(pc);
      }
      Polygon newp = new BasePolygon(rings);
      // computing the area sorts out the ring nesting
      newp.getArea();
      return newp;
    }
    default: {
      // With several rings, getArea settles the nesting so exteriors and their holes can be
      // fetched. Exteriors are sorted by decreasing absolute area. An island lying in a hole of a
      // larger exterior is therefore added to finalArea only after that hole has been cut out, so
      // the cut does not erase it.
      getArea();

      Ring[] exteriors = getExteriorRings();
      Arrays.sort(exteriors, new RingAreaComparator());

      Area finalArea = new Area();
      boolean changedSomething = false;

      for (int i = 0; i < exteriors.length; i++) {
        double area = exteriors[i].getArea();
        boolean buffered = false;

        if (d > 0.0D) {
          Vector result = new Vector();
          PointCollection pc = null;
          if (area > 0.0D) {
            pc = (PointCollection)exteriors[i].getPoints().clone();
            pc.reverse();
          } else {
            pc = exteriors[i].getPoints();
          }
          PolylineBuffer.buffer(pc, d, flatness, result);

          if (result.size() != 0)
          {
            changedSomething = true;
            buffered = true;
            Ring[] rings = new Ring[result.size()];
            for (int j = 0; j < result.size(); j++) {
              PointCollection pc2 = (PointCollection)result.get(j);
              rings[j] = new BaseRing(pc2);
            }
            Polygon newp = new BasePolygon(rings);
            newp.getArea();
            // createArea turns the buffered pieces, with their holes, into an Area that is unioned
            // into the result.
            finalArea.add(createArea(newp));
          }
        } else {
          Vector result = new Vector();
          PointCollection pc = null;
          if (area < 0.0D) {
            pc = (PointCollection)exteriors[i].getPoints().clone();
            pc.reverse();
          } else {
            pc = exteriors[i].getPoints();
          }
          PolylineBuffer.buffer(pc, -d, flatness, result);

          if (result.size() != 0)
          {
            changedSomething = true;
            buffered = true;
            Ring[] rings = new Ring[result.size()];
            for (int j = 0; j < result.size(); j++) {
              PointCollection pc2 = (PointCollection)result.get(j);
              rings[j] = new BaseRing(pc2);
            }
            Polygon newp = new BasePolygon(rings);
            newp.getArea();
            finalArea.add(createArea(newp));
          }

        }

        // Holes are handled only for exteriors that produced a buffer. Each hole is oriented the
        // opposite way to its exterior: it is reversed for d > 0 when its area is negative, and
        // for d <= 0 when its area is positive. It is then buffered, and every piece with at least
        // three points is subtracted from the running Area.
        if (buffered)
        {
          Ring[] interiors = getInteriorRings(exteriors[i]);
          if (interiors != null) {
            for (int j = 0; j < interiors.length; j++) {
              area = interiors[j].getArea();

              if (d > 0.0D) {
                Vector result = new Vector();
                PointCollection pc = null;
                if (area < 0.0D) {
                  pc = (PointCollection)interiors[j].getPoints().clone();
                  pc.reverse();
                } else {
                  pc = interiors[j].getPoints();
                }
                PolylineBuffer.buffer(pc, d, flatness, result);

                for (int k = 0; k < result.size(); k++) {
                  PointCollection resPc = (PointCollection)result.get(k);
                  if (resPc.size() >= 3) {
                    Ring pitRing = new BaseRing(resPc);
                    finalArea.subtract(new Area(pitRing));
                  }
                }
              }
              else {
                Vector result = new Vector();
                PointCollection pc = null;
                if (area > 0.0D) {
                  pc = (PointCollection)interiors[j].getPoints().clone();
                  pc.reverse();
                } else {
                  pc = interiors[j].getPoints();
                }
                PolylineBuffer.buffer(pc, -d, flatness, result);

                for (int k = 0; k < result.size(); k++) {
                  PointCollection resPc = (PointCollection)result.get(k);
                  if (resPc.size() >= 3) {
                    Ring pitRing = new BaseRing(resPc);
                    finalArea.subtract(new Area(pitRing));
                  }
                }
              }
            }
          }
        }
      }

      // Returns null if no exterior produced a buffer. Otherwise the Area becomes a new polygon
      // with float-precision repeats dropped and its nesting left to normalizeRings.
      if (!changedSomething)
        return null;
      return new BasePolygon(finalArea, false);
    }
    }
  }

  /**
   * Moves every ring and recomputes the envelope at once. The nesting is left alone because a
   * shift keeps every ring's position relative to the others.
   */
  public void translate(double dx, double dy)
  {
    for (int i = 0; i < this.rings.length; i++) {
      this.rings[i].translate(dx, dy);
    }

    this._envelope = computeEnvelope();
  }

  public boolean intersects(double x, double y, double w, double h)
  {
    // Rectangle intersection is computed as the negation of clem_disjointEnvelope.
    Envelope envBBox = new Envelope(x, y, w, h);
    return !clem_disjointEnvelope(envBBox);
  }

  public boolean intersects(Rectangle2D r)
  {
    return intersects(r.getX(), r.getY(), r.getWidth(), r.getHeight());
  }

  /**
   * Returns 0 when the point's relation is anything other than 2. Otherwise the result is the
   * smallest squared distance to any ring outline, starting from Double.MAX_VALUE. A ring whose
   * envelope is already no closer than the best distance is skipped, since distance to the
   * envelope is a lower bound for distance to the outline inside it.
   */
  public double distanceSqToPoint(double x, double y)
  {
    if (this.clem_disjointPoint(x, y)) {
      double distance = 1.7976931348623157E+308D;
      for (int i = 0; i < this.rings.length; i++) {
        Envelope envR = this.rings[i].getEnvelopeByRef();
        if (envR.distanceSqToPoint(x, y) < distance) {
          double tempDistance = BasePath.minDistanceSqToPoint(this.rings[i], x, y);
          if (tempDistance < distance) {
            distance = tempDistance;
          }
        }
      }

      return distance;
    }
    return 0.0D;
  }

  public double distanceSqTo(FeatureGeometry g)
  {
    return g.distanceSqToPolygon(this);
  }

  /**
   * Same pruning as distanceSqToPoint, except that ring 0 is always measured, so the best distance
   * starts from a real value before the envelope tests apply.
   */
  public double distanceSqToEnvelope(Envelope env)
  {
    if (this.clem_disjointEnvelope(env)) {
      double distance = 1.7976931348623157E+308D;
      for (int i = 0; i < this.rings.length; i++) {
        if ((i == 0) || (this.rings[i].getEnvelopeByRef().distanceSqToEnvelope(env) < distance))
        {
          double tempDistance = BasePath.minDistanceSqToEnvelope(this.rings[i], env);
          if (tempDistance < distance) {
            distance = tempDistance;
          }
        }
      }

      return distance;
    }
    return 0.0D;
  }

  /**
   * A ring is examined only if both its envelope and its outline are closer to the multipoint's
   * envelope than the best distance so far. Within such a ring, each point is measured only if the
   * ring's envelope is closer to that point than the best distance.
   */
  public double distanceSqToMultiPoint(MultiPoint g)
  {
    if (this.clem_disjointMultiPoint(g)) {
      double[] xpts = g.getPoints().getXByRef();
      double[] ypts = g.getPoints().getYByRef();
      double distance = 1.7976931348623157E+308D;
      for (int i = 0; i < this.rings.length; i++) {
        Envelope ringEnv = this.rings[i].getEnvelopeByRef();
        if ((ringEnv.distanceSqToEnvelope(g.getEnvelopeByRef()) < distance) && 
          (this.rings[i].distanceSqToEnvelope(g.getEnvelopeByRef()) < distance)) {
          for (int j = 0; j < xpts.length; j++) {
            if (ringEnv.distanceSqToPoint(xpts[j], ypts[j]) < distance) {
              double tempDistance = BasePath.minDistanceSqToPoint(this.rings[i], xpts[j], ypts[j]);
              if (tempDistance < distance) {
                distance = tempDistance;
              }
            }
          }
        }
      }

      return distance;
    }
    return 0.0D;
  }

  /**
   * Measures outline pairs between g's rings and this polygon's rings, pruning pairs whose
   * envelopes are already too far apart. The pair of g's ring 0 and this ring 0 is always measured
   * to seed the best distance.
   */
  public double distanceSqToPolygon(Polygon g)
  {
    if (this.clem_disjointPolygon(g)) {
      double distance = 1.7976931348623157E+308D;
      Ring[] rings = g.getRings();
      for (int i = 0; i < rings.length; i++) {
        if (((i == 0) || (rings[i].getEnvelopeByRef().distanceSqToEnvelope(getEnvelopeByRef()) < distance))
          && ((i == 0) || (BasePath.minDistanceSqToEnvelope(rings[i], getEnvelopeByRef()) < distance))) {
          for (int j = 0; j < this.rings.length; j++) {
            Envelope tempREnv = rings[i].getEnvelopeByRef();
            if (((i == 0) && (j == 0))
              || (tempREnv.distanceSqToEnvelope(this.rings[j].getEnvelopeByRef()) < distance))
            {
              double tempDistance = BasePath.minDistanceSqToPath(rings[i], this.rings[j]);
              if (tempDistance < distance) {
                distance = tempDistance;
              }
            }
          }
        }
      }

      return distance;
    }
    return 0.0D;
  }

  /**
   * Same scheme as distanceSqToPolygon, with g's paths in place of its rings.
   */
  public double distanceSqToPolyline(Polyline g)
  {
    if (this.clem_disjointPolyline(g)) {
      double distance = 1.7976931348623157E+308D;
      Path[] paths = g.getPaths();
      for (int i = 0; i < paths.length; i++) {
        if (((i == 0) || (paths[i].getEnvelopeByRef().distanceSqToEnvelope(getEnvelopeByRef()) < distance))
          && ((i == 0) || (paths[i].distanceSqToEnvelope(getEnvelopeByRef()) < distance))) {
          for (int j = 0; j < this.rings.length; j++) {
            Envelope tempREnv = paths[i].getEnvelopeByRef();
            if (((i == 0) && (j == 0))
              || (tempREnv.distanceSqToEnvelope(this.rings[j].getEnvelopeByRef()) < distance))
            {
              double tempDistance = BasePath.minDistanceSqToPath(this.rings[j], paths[i]);
              if (tempDistance < distance) {
                distance = tempDistance;
              }
            }
          }
        }
      }

      return distance;
    }
    return 0.0D;
  }

  /**
   * Double dispatch: the other geometry answers with its own polygon-specific test.
   */
  public boolean clem_disjoint(ClementiniGeometry other)
  {
    return other.clem_disjointPolygon(this);
  }

  public boolean clem_disjointPoint(double x, double y)
  {
    // Relation codes are read the same way throughout: the predicates here test 2 for disjoint, 1
    // for touch, 3 for cross, 4 for overlap and 6 for containment. clem_insidePolygon accepts 0 as
    // inside, and relateRingInPolygon keeps 5 only for outlines whose hole sets also match.
    return clem_relatePoint(x, y) == 2;
  }

  public boolean clem_disjointMultiPoint(MultiPoint multi)
  {
    return multi.clem_disjointPolygon(this);
  }

  public boolean clem_disjointPolygonBoundary(Polygon polyb)
  {
    return clem_relatePolygonBoundary(polyb) == 2;
  }

  public boolean clem_disjointPolyline(Polyline polyl)
  {
    return polyl.clem_disjointPolygon(this);
  }

  /**
   * Runs tests from cheap to costly. If the polygon's envelope lies inside env they meet; if the
   * envelopes are disjoint they don't. A ring whose envelope lies inside env also means they meet,
   * and if every ring envelope misses env they don't. Next, any corner of env on or in the polygon
   * means they meet. What remains is env possibly sitting in a hole or beside the rings, which is
   * settled by exterior vertices inside env and exterior edges crossing env's sides.
   */
  public boolean clem_disjointEnvelope(Envelope env)
  {
    if (env.clem_containEnvelope(getEnvelopeByRef())) {
      return false;
    }
    if (getEnvelopeByRef().clem_disjointEnvelope(env)) {
      return true;
    }

    double xmin = env.getXMin();
    double ymin = env.getYMin();
    double xmax = env.getXMax();
    double ymax = env.getYMax();
    boolean allRingsDisjoint = true;
    for (int i = 0; i < size(); i++) {
      Ring r = getRing(i);
      if (!r.getEnvelopeByRef().clem_disjointEnvelope(env)) {
        if (env.clem_containEnvelope(r.getEnvelopeByRef())) {
          return false;
        }
        allRingsDisjoint = false;
      }
    }

    if (allRingsDisjoint) {
      return true;
    }

    if ((clem_relatePoint(xmin, ymin) != 2) || (clem_relatePoint(xmin, ymax) != 2)) {
      return false;
    }
    if ((clem_relatePoint(xmax, ymin) != 2) || (clem_relatePoint(xmax, ymax) != 2)) {
      return false;
    }
    Envelope selfEnv = getEnvelopeByRef();
    Ring[] extRings = getExteriorRings();
    for (int i = 0; i < extRings.length; i++) {
      if (!selfEnv.intersects(extRings[i].getEnvelopeByRef())) {
        continue;
      }
      PointCollection pc = extRings[i].getPoints();
      double[] x = pc.getX();
      double[] y = pc.getY();
      // Any exterior vertex on or in env means they meet.
      for (int j = 0; j < x.length; j++) {
        if (!env.clem_disjointPoint(x[j], y[j])) {
          return false;
        }
      }
      // Edges run between consecutive stored points and are tested against env's xmin, ymax, xmax
      // and ymin sides in turn.
      for (int j = 0; j < x.length - 1; j++) {
        if (Line2D.Double.linesIntersect(xmin, ymin, xmin, ymax, x[j], y[j], x[(j + 1)], 
          y[(j + 1)])) {
          return false;
        }
        if (Line2D.Double.linesIntersect(xmin, ymax, xmax, ymax, x[j], y[j], x[(j + 1)], 
          y[(j + 1)])) {
          return false;
        }
        if (Line2D.Double.linesIntersect(xmax, ymax, xmax, ymin, x[j], y[j], x[(j + 1)], 
          y[(j + 1)])) {
          return false;
        }
        if (Line2D.Double.linesIntersect(xmax, ymin, xmin, ymin, x[j], y[j], x[(j + 1)], 
          y[(j + 1)])) {
          return false;
        }
      }
    }

    return true;
  }

  /**
   * Filters on envelopes first. Then, for each pair of exterior rings whose envelopes overlap, it
   * looks for a vertex of either ring inside the other ring but outside that ring's holes, and for
   * an edge of g's ring meeting this ring; finding any means the polygons are not disjoint. Each
   * ring's hole array is fetched at most once, and only when a vertex first lands inside.
   */
  public boolean clem_disjointPolygon(Polygon polya)
  {
    Envelope polyEnv = new Envelope();
    Envelope polyaEnv = new Envelope();
    // polyaEnv is passed to g's getEnvelope here and reused below as g's envelope.
    if (getEnvelope(polyEnv).clem_disjointEnvelope(polya.getEnvelope(polyaEnv))) {
      return true;
    }
    Envelope tempPolyaEnv = new Envelope();
    Envelope exteriorEnv = new Envelope();
    Envelope interiorEnv = new Envelope();
    Ring[] polyExtRings = getExteriorRings();
    Ring[] polyaExtRings = polya.getExteriorRings();
    for (int i = 0; i < polyExtRings.length; i++) {
      polyExtRings[i].getEnvelope(exteriorEnv);
      Ring[] polyIntRings = null;
      boolean checkedPolyIntRings = false;
      if (!exteriorEnv.clem_disjointEnvelope(polyaEnv)) {
        PointCollection polyPts = polyExtRings[i].getPoints();
        double[] polyX = polyPts.getXByRef();
        double[] polyY = polyPts.getYByRef();
        for (int j = 0; j < polyaExtRings.length; j++) {
          polyaExtRings[j].getEnvelope(tempPolyaEnv);
          Envelope tempExteriorEnv = exteriorEnv.calcIntersection(tempPolyaEnv);

          if (!tempExteriorEnv.isNothing()) {
            Ring[] polyaIntRings = null;
            boolean checkedPolyaIntRings = false;
            PointCollection polyaPts = polyaExtRings[j].getPoints();
            double[] polyaX = polyaPts.getXByRef();
            double[] polyaY = polyaPts.getYByRef();

            // Vertex tests run only when the overlap of the two ring envelopes passes isBox; the
            // edge test below runs for any non-empty overlap.
            if (tempExteriorEnv.isBox()) {
              // a vertex of the other ring inside this ring, but not in one of its holes
              polyaPointLoop:
              for (int k = 0; k < polyaX.length; k++) {
                if (polyExtRings[i].contains(polyaX[k], polyaY[k])) {
                  if (!checkedPolyIntRings) {
                    polyIntRings = getInteriorRings(polyExtRings[i]);
                    checkedPolyIntRings = true;
                  }
                  if (polyIntRings != null) {
                    for (int m = 0; m < polyIntRings.length; m++) {
                      polyIntRings[m].getEnvelope(interiorEnv);
                      if ((interiorEnv.contains(polyaX[k], polyaY[k])) && 
                        (polyIntRings[m].contains(polyaX[k], polyaY[k]))) {
                        continue polyaPointLoop;
                      }
                    }
                  }

                  return false;
                }
              }
              polyPointLoop:
              for (int k = 0; k < polyX.length; k++) {
                if (polyaExtRings[j].contains(polyX[k], polyY[k])) {
                  if (!checkedPolyaIntRings) {
                    polyaIntRings = polya.getInteriorRings(polyaExtRings[j]);
                    checkedPolyaIntRings = true;
                  }
                  if (polyaIntRings != null) {
                    for (int m = 0; m < polyaIntRings.length; m++) {
                      polyaIntRings[m].getEnvelope(interiorEnv);

                      if ((interiorEnv.contains(polyX[k], polyY[k])) && 
                        (polyaIntRings[m].contains(polyX[k], polyY[k]))) {
                        continue polyPointLoop;
                      }
                    }
                  }

                  return false;
                }
              }

            }

            for (int k = 0; k < polyaX.length - 1; k++) {
              if (polyExtRings[i].intersectsLine(polyaX[k], polyaY[k], polyaX[(k + 1)], 
                polyaY[(k + 1)])) {
                return false;
              }
            }
          }
        }
      }
    }
    return true;
  }

  public boolean clem_touch(ClementiniGeometry other)
  {
    return other.clem_touchPolygon(this);
  }

  public boolean clem_touchMultiPoint(MultiPoint multi)
  {
    return multi.clem_touchPolygon(this);
  }

  public boolean clem_touchPolyline(Polyline polyl)
  {
    return clem_relatePolyline(polyl) == 1;
  }

  public boolean clem_touchPolygonBoundary(Polygon polyb)
  {
    return clem_relatePolygonBoundary(polyb) == 1;
  }

  public boolean clem_touchEnvelope(Envelope env)
  {
    return clem_relateEnvelope(env) == 1;
  }

  public boolean clem_touchPoint(double x, double y)
  {
    return clem_relatePoint(x, y) == 1;
  }

  /**
   * Touch holds only if at least one pair of exterior rings touches (code 1) and no pair gives 0,
   * 3, 4, 5 or 6. Disjoint pairs (2) are ignored.
   */
  public boolean clem_touchPolygon(Polygon g)
  {
    if (getEnvelopeByRef().clem_disjointEnvelope(g.getEnvelopeByRef())) {
      return false;
    }

    Ring[] myRings = getExteriorRings();
    Ring[] otherRings = g.getExteriorRings();
    boolean anyTouch = false;
    for (int iring = 0; iring < myRings.length; iring++) {
      for (int iotherRing = 0; iotherRing < otherRings.length; iotherRing++) {
        switch (relateRingInPolygon(myRings[iring], g, otherRings[iotherRing])) {
        case 1:
          anyTouch = true;
          break;
        case 0:
        case 3:
        case 4:
        case 5:
        case 6:
          return false;
        default:
          break;
        }
      }
    }

    return anyTouch;
  }

  public boolean clem_inside(ClementiniGeometry other)
  {
    return other.clem_containPolygon(this);
  }

  public boolean clem_insideMultiPoint(MultiPoint multi)
  {
    return false;
  }

  public boolean clem_insidePolyline(Polyline polyl)
  {
    return false;
  }

  public boolean clem_insidePolygonBoundary(Polygon polyb)
  {
    return false;
  }

  /**
   * Compares envelopes only: the polygon's envelope must be inside env.
   */
  public boolean clem_insideEnvelope(Envelope env)
  {
    return getEnvelope().clem_insideEnvelope(env);
  }

  public boolean clem_insidePolygon(Polygon g)
  {
    if (getEnvelopeByRef().clem_disjointEnvelope(g.getEnvelopeByRef())) {
      return false;
    }

    Ring[] myRings = getExteriorRings();
    Ring[] otherRings = g.getExteriorRings();
    boolean inside = false;

    // every exterior ring must lie inside (or equal) some exterior ring of g
    ringLoop:
    for (int iring = 0; iring < myRings.length; iring++) {
      for (int iotherRing = 0; iotherRing < otherRings.length; iotherRing++) {
        // The first of g's rings to give 0 or 5 settles this ring. A result of 1, 3, 4 or 6
        // against any of g's rings tried before that fails the whole test, and a ring that finds
        // no 0 or 5 fails it at the return below.
        switch (relateRingInPolygon(myRings[iring], g, otherRings[iotherRing])) {
        case 0:
        case 5:
          inside = true;
          continue ringLoop;
        case 1:
        case 3:
        case 4:
        case 6:
          return false;
        default:
          break;
        }
      }

      return false;
    }

    // inside can only be true when this polygon has at least one exterior ring.
    return inside;
  }

  public boolean clem_overlap(ClementiniGeometry other)
  {
    return other.clem_overlapPolygon(this);
  }

  public boolean clem_overlapMultiPoint(MultiPoint multi)
  {
    return false;
  }

  public boolean clem_overlapPolyline(Polyline polyl)
  {
    return false;
  }

  public boolean clem_overlapPolygonBoundary(Polygon polyb)
  {
    return false;
  }

  public boolean clem_overlapEnvelope(Envelope env)
  {
    return clem_relateEnvelope(env) == 4;
  }

  /**
   * Compares two hole sets as unordered collections: both null counts as a match; otherwise the
   * lengths must be equal and the rings must match pairwise with clem_equalRing after sorting. The
   * arrays are sorted in place; getInteriorRings of this class builds a new array, so no polygon's
   * ring order changes through it.
   */
  private boolean sameRings(Ring[] ringsa, Ring[] ringsb) {
    if (ringsa == null) {
      if (ringsb == null) {
        return true;
      }
      return false;
    }
    if ((ringsb == null) || (ringsb.length != ringsa.length)) {
      return false;
    }
    Arrays.sort(ringsa, new BaseGeometry.GeometryComparator());
    Arrays.sort(ringsb, new BaseGeometry.GeometryComparator());
    for (int i = 0; i < ringsa.length; i++) {
      if (!ringsa[i].clem_equalRing(ringsb[i])) {
        return false;
      }
    }

    return true;
  }

  // Relates ring r to otherRing of polyb, taking the holes of both polygons into account.
  private int relateRingInPolygon(Ring r, Polygon polyb, Ring otherRing) {
    // First relates the two outlines, then uses the holes to refine the answer. When r is inside
    // otherRing (0), a hole of polyb containing r gives 2, or 1 if their boundaries meet; a hole
    // overlapping or inside r gives 4; a hole equal to r gives 1. Equal outlines (5) stay 5 only
    // if the hole sets match. When r contains otherRing (6), this polygon's holes are checked
    // against otherRing the same way. Codes 1, 2 and 4 pass through, and any other code, 3
    // included, becomes 2.
    switch (r.clem_relateRing(otherRing)) {
    case 0: {
      Ring[] polybInteriors = polyb.getInteriorRings(otherRing);
      if (polybInteriors != null) {
        // The first hole giving 0, 4, 5 or 6 decides. Holes that relate otherwise are skipped, and
        // if all are skipped r stays inside (0).
        for (int iRing = 0; iRing < polybInteriors.length; iRing++) {
          switch (r.clem_relateRing(polybInteriors[iRing])) {
          case 0:
            if (r.clem_disjointRingBoundaries(polybInteriors[iRing]))
              return 2;
            return 1;
          case 4:
            return 4;
          case 5:
            return 1;
          case 6:
            return 4;
          default:
            break;
          }
        }

      }

      return 0;
    }
    case 1:
      return 1;
    case 2:
      return 2;
    case 4:
      return 4;
    case 5:
      if (sameRings(getInteriorRings(r), polyb.getInteriorRings(otherRing)))
        return 5;
      return 4;
    case 6: {
      Ring[] myInteriors = getInteriorRings(r);
      if (myInteriors != null) {
        for (int iRing = 0; iRing < myInteriors.length; iRing++) {
          switch (otherRing.clem_relateRing(myInteriors[iRing])) {
          case 0:
            if (otherRing.clem_disjointRingBoundaries(myInteriors[iRing]))
              return 2;
            return 1;
          case 4:
            return 4;
          case 5:
            return 1;
          case 6:
            return 4;
          default:
            break;
          }
        }
      }

      return 6;
    }
    default:
      return 2;
    }
  }

  // Relates exterior ring ra (with its holes) to path pb; 34 marks a path that is not a ring.
  private int relateRingToPath(Ring ra, Path pb) {
    if (ra.getEnvelopeByRef().clem_disjointEnvelope(pb.getEnvelopeByRef())) {
      return 2;
    }

    Ring[] holeRings = null;
    boolean gotHoles = false;

    // If ra contains the path's envelope and none of ra's holes has an envelope meeting it, the
    // path lies in ra's interior and 6 is returned without looking at the points.
    if (ra.clem_containEnvelope(pb.getEnvelopeByRef())) {
      boolean ok = false;
      holeRings = getInteriorRings(ra);
      gotHoles = true;
      if (holeRings != null) {
        for (int i = 0; i < holeRings.length; i++) {
          if (!holeRings[i].clem_disjointEnvelope(pb.getEnvelopeByRef())) {
            ok = true;
            break;
          }
        }
      }

      if (!ok) {
        return 6;
      }
    }

    boolean inHole = false;
    boolean onHoleBoundary = false;
    boolean inside = false;
    boolean outside = false;
    double[] pts_x = pb.getPoints().getXByRef();
    double[] pts_y = pb.getPoints().getYByRef();
    // Classifies each path vertex as outside ra (2), inside ra and outside every hole, inside a
    // hole (6), or on a hole's boundary (1). Vertices on ra's own boundary set no flag.
    for (int i = 0; i < pts_x.length; i++) {
      switch (ra.clem_relatePoint(pts_x[i], pts_y[i])) {
      case 2:
        outside = true;
        break;
      case 6: {
        boolean inAnyHole = false;
        if (!gotHoles) {
          holeRings = getInteriorRings(ra);
          gotHoles = true;
        }
        if (holeRings != null) {
          for (int iRing = 0; iRing < holeRings.length; iRing++) {
            switch (holeRings[iRing].clem_relatePoint(pts_x[i], pts_y[i])) {
            case 1:
              onHoleBoundary = true;
              inAnyHole = true;
              break;
            case 6:
              inAnyHole = true;
              inHole = true;
              break;
            default:
              break;
            }
          }
        }

        if (!inAnyHole) {
          inside = true;
        }
        break;
      }
      default:
        break;
      }
    }

    // Vertices that are both in the interior and outside or in a hole mean the path crosses the
    // boundary, giving 3.
    if ((inside) && ((outside) || (inHole))) {
      return 3;
    }

    // Each hole's boundary is related to the path, as a ring when the path is one. Codes 1 and 4
    // count as entering that hole, and entering two or more holes means a crossing (3). The other
    // codes return at once, with 34 replacing the ring result when the path is not a ring.
    int interiorCrossingsCnt = 0;
    if (holeRings != null) {
      for (int i = 0; i < holeRings.length; i++) {
        int relation;
        if ((pb instanceof Ring))
        {
          relation = 
            holeRings[i].clem_relateRingBoundary((Ring)pb);
        }
        else
          relation = 
            holeRings[i].pathRelatePath(pb);
        switch (relation) {
        case 0:
          if (inside)
            return 6;
          if ((pb instanceof Ring)) {
            return 1;
          }
          return 34;
        case 1:
        case 4:
          interiorCrossingsCnt++;
          break;
        case 3:
          return 3;
        case 5:
          if ((pb instanceof Ring))
            return 1;
          return 34;
        case 6:
          if ((pb instanceof Ring))
            return 2;
          return 34;
        default:
          break;
        }
      }
      if (interiorCrossingsCnt > 1) {
        return 3;
      }
    }

    // Finally ra's own boundary is related to the path, and the vertex flags pick the answer.
    // Example: a ring path whose boundary result is 2 gives 2 if some vertex was outside and none
    // was on a hole boundary. With no outside or hole vertices but one hole entered it gives 1;
    // otherwise it gives 6.
    int relation = 
      (pb instanceof Ring) ? ra.clem_relateRingBoundary((Ring)
      pb) : ra.pathRelatePath(pb);
    switch (relation) {
    case 0:
      return 1;
    case 1:
      if (inHole)
        return 3;
      if (inside) {
        return 6;
      }
      return 1;
    case 2:
      if ((!onHoleBoundary) && ((outside) || (inHole)))
      {
        return 2;
      }
      if (interiorCrossingsCnt > 0) {
        return 1;
      }
      return 6;
    case 3:
      return 3;
    case 4:
      if (inside)
        return 6;
      return 1;
    case 5:
      return 6;
    case 6:
      return 34;
    default:
      return 2;
    }
  }

  public boolean clem_overlapPolygon(Polygon g)
  {
    // A pair giving 4 returns true at once. Otherwise each exterior ring of this polygon is
    // scanned against g's: 0 or 3 sets atLeastOnOut and 5 sets atLeastOnEqu, each ending that
    // ring's scan. Codes 1 and 6 set atLeastOneIn and atLeastOneCovered. A ring that gets neither
    // 1 nor 6 without being cut short counts as unmatched.
    boolean result = false;
    boolean atLeastOnOut = false;
    boolean atLeastOneCovered = false;
    boolean atLeastOnEqu = false;
    boolean atLeastOneIn = false;
    boolean atLeastOneUnmatchedRing = false;
    int unmatchedRings = 0;
    if (getEnvelopeByRef().clem_disjointEnvelope(g.getEnvelopeByRef())) {
      return false;
    }

    Ring[] myRings = getExteriorRings();
    Ring[] otherRings = g.getExteriorRings();
    ringLoop:
    for (int iRing = 0; iRing < myRings.length; iRing++) {
      boolean ringMatch = false;
      for (int ioRing = 0; ioRing < otherRings.length; ioRing++) {
        switch (relateRingInPolygon(myRings[iRing], g, otherRings[ioRing])) {
        case 1:
          atLeastOneIn = true;
          ringMatch = true;
          break;
        case 0:
        case 3:
          atLeastOnOut = true;
          continue ringLoop;
        case 5:
          atLeastOnEqu = true;
          continue ringLoop;
        case 4:
          return true;
        case 6:
          atLeastOneCovered = true;
          ringMatch = true;
          break;
        default:
          break;
        }
      }

      if (!ringMatch) {
        unmatchedRings++;
      }
    }

    // Unmatched rings count only when their number differs from the difference in ring counts. For
    // example, 3 rings against 2 with 1 unmatched gives 3 - 2 == 1, so the flag stays false.
    if (unmatchedRings > 0) {
      atLeastOneUnmatchedRing = myRings.length - otherRings.length != unmatchedRings;
    }
    // Overlap needs an out or equal ring together with a covered, in or unmatched one, or a
    // covered ring together with an in or unmatched one.
    if (((atLeastOnOut) || (atLeastOnEqu)) && ((atLeastOneCovered) || (atLeastOneIn) || 
      (atLeastOneUnmatchedRing)))
    {
      result = true;
    }
    else if ((atLeastOneCovered) && ((atLeastOneIn) || (atLeastOneUnmatchedRing))) {
      result = true;
    }

    return result;
  }

  public boolean clem_cross(ClementiniGeometry other)
  {
    return other.clem_crossPolygon(this);
  }

  public boolean clem_crossMultiPoint(MultiPoint multi)
  {
    return multi.clem_crossPolygon(this);
  }

  public boolean clem_crossPolyline(Polyline polyl)
  {
    return clem_relatePolyline(polyl) == 3;
  }

  public boolean clem_crossPolygonBoundary(Polygon polyb)
  {
    return clem_relatePolygonBoundary(polyb) == 3;
  }

  public boolean clem_crossEnvelope(Envelope env)
  {
    return false;
  }

  public boolean clem_crossPolygon(Polygon p)
  {
    return false;
  }

  public int clem_relate(ClementiniGeometry other)
  {
    return Clementini.inverseRelate(other.clem_relatePolygon(this));
  }

  public int clem_relatePolygon(Polygon g)
  {
    boolean innerPart = false;
    boolean quiteOutSideP = false;
    boolean quiteOutSideR = false;
    boolean someBoundInPart = false;
    boolean unmatchedRing = false;
    boolean anyDisjoint = false;

    if (getEnvelopeByRef().clem_disjointEnvelope(g.getEnvelopeByRef())) {
      return 2;
    }
    Ring[] theseRings = getExteriorRings();
    Ring[] theseOtherRings = g.getExteriorRings();
    // When g has one exterior, relatePolygonSimple, the same scan without the matrix, answers.
    // When only this polygon has one, g does the work and the result is inverted.
    if (theseOtherRings.length == 1) {
      return relatePolygonSimple(g);
    }
    if (theseRings.length == 1) {
      return Clementini.inverseRelate(g.clem_relatePolygon(this));
    }
    int theseRingsCnt = theseRings.length;
    int theseOtherRingsCnt = theseOtherRings.length;

    // relationMatrix holds one code per ring pair at iring * theseOtherRingsCnt + iOtherRing; with
    // 3 of g's rings, pair (1, 2) sits at index 5.
    int[] relationMatrix = new int[theseRingsCnt * theseOtherRingsCnt];
    ringLoop:
    for (int iring = 0; iring < theseRingsCnt; iring++) {
      boolean ringMatch = false;
      int rmi = iring * theseOtherRingsCnt;
      for (int iOtherRing = 0; iOtherRing < theseOtherRingsCnt; iOtherRing++) {
        relationMatrix[(rmi + iOtherRing)] = 
          relateRingInPolygon(theseRings[iring], g, theseOtherRings[iOtherRing]);
        // Codes set flags that persist across rings: 1 sets quiteOutSideR, 0 sets innerPart, 6
        // sets someBoundInPart, and 5 sets quiteOutSideP and ends the ring's scan. Code 4 returns
        // 4 at once, and any code outside 0, 1, 3, 4, 5 and 6 sets anyDisjoint. The checks after
        // each ring return 4 as soon as incompatible flags meet.
        switch (relationMatrix[(rmi + iOtherRing)]) {
        case 1:
          quiteOutSideR = true;
          ringMatch = true;
          break;
        case 0:
          innerPart = true;
          ringMatch = true;
          break;
        case 3:
          break;
        case 5:
          quiteOutSideP = true;
          continue ringLoop;
        case 4:
          return 4;
        case 6:
          someBoundInPart = true;
          ringMatch = true;
          break;
        default:
          anyDisjoint = true;
          break;
        }
      }
      if (!ringMatch) {
        unmatchedRing = true;
      }
      if (((quiteOutSideR) || (unmatchedRing)) && ((quiteOutSideP) || (innerPart) || 
        (someBoundInPart)))
      {
        return 4;
      }
      if ((someBoundInPart) && (innerPart)) {
        return 4;
      }
    }

    // When every ring matched but some pair was disjoint, the matrix is scanned by column. Only
    // the first all-2 column is acted on: it returns 4 if quiteOutSideP, innerPart or
    // someBoundInPart is set.
    if ((!unmatchedRing) && (anyDisjoint))
    {
      for (int iot = 0; iot < theseOtherRingsCnt; iot++) {
        boolean allDisjoint = true;
        for (int iring = 0; iring < theseRingsCnt; iring++) {
          int rmi = iring * theseOtherRingsCnt;
          if (relationMatrix[(rmi + iot)] != 2) {
            allDisjoint = false;
            break;
          }
        }
        // an exterior ring of g lies apart from all of ours
        if (allDisjoint) {
          if ((quiteOutSideP) || (innerPart) || (someBoundInPart)) {
            return 4;
          }
          break;
        }
      }
    }

    // The final answer follows this priority: 1, then 6, then 0, then 5, otherwise 2.
    if (quiteOutSideR)
      return 1;
    if (someBoundInPart) {
      return 6;
    }
    if (innerPart)
      return 0;
    if (quiteOutSideP) {
      return 5;
    }
    return 2;
  }

  /**
   * Uses the same flag scheme as the ring scan in clem_relatePolygon, without the relation matrix
   * or the all-disjoint column check.
   */
  private int relatePolygonSimple(Polygon g)
  {
    boolean innerPart = false;
    boolean quiteOutSide = false;
    boolean someBoundInPart = false;
    boolean quiteOutSideR = false;
    boolean unmatchedRing = false;

    if (getEnvelopeByRef().clem_disjointEnvelope(g.getEnvelopeByRef())) {
      return 2;
    }
    Ring[] theseRings = getExteriorRings();
    Ring[] theseOtherRings = g.getExteriorRings();
    int theseRingsCnt = theseRings.length;
    int theseOtherRingsCnt = theseOtherRings.length;

    ringLoop:
    for (int iring = 0; iring < theseRingsCnt; iring++) {
      boolean ringMatch = false;
      for (int iOtherRing = 0; iOtherRing < theseOtherRingsCnt; iOtherRing++) {
        switch (relateRingInPolygon(theseRings[iring], g, theseOtherRings[iOtherRing])) {
        case 1:
          quiteOutSideR = true;
          ringMatch = true;
          break;
        case 0:
          innerPart = true;
          ringMatch = true;
          break;
        case 3:
          break;
        case 5:
          quiteOutSide = true;
          continue ringLoop;
        case 4:
          return 4;
        case 6:
          someBoundInPart = true;
          ringMatch = true;
          break;
        default:
          break;
        }
      }
      if (!ringMatch) {
        unmatchedRing = true;
      }
      if (((quiteOutSideR) || (unmatchedRing)) && ((quiteOutSide) || (innerPart) || 
        (someBoundInPart)))
      {
        return 4;
      }
      if ((someBoundInPart) && (innerPart)) {
        return 4;
      }
    }

    if (quiteOutSideR)
      return 1;
    if (someBoundInPart) {
      return 6;
    }
    if (innerPart)
      return 0;
    if (quiteOutSide) {
      return 5;
    }
    return 2;
  }

  public int clem_relatePolyline(Polyline g)
  {
    if (getEnvelopeByRef().clem_disjointEnvelope(g.getEnvelopeByRef())) {
      return 2;
    }
    return relatePaths(g.getPaths());
  }

  /**
   * Relates each path to this polygon's exterior rings with relateRingToPath. A result of 0 or 6
   * sets someOut and 5 sets inside, each ending that path's scan; 3 returns 3 at once; 1 and 34
   * count as meeting a ring. A path that meets no ring this way sets quiteOut.
   */
  private int relatePaths(Path[] g) {
    boolean quiteOut = false;
    boolean someOut = false;
    boolean anyIntersection = false;
    boolean inside = false;
    boolean boundary = false;

    Ring[] myRings = getExteriorRings();
    pathLoop:
    for (int iotherPath = 0; iotherPath < g.length; iotherPath++) {
      boolean atLeastOneCrossing = false;
      for (int iRing = 0; iRing < myRings.length; iRing++) {
        switch (relateRingToPath(myRings[iRing], g[iotherPath])) {
        case 0:
        case 6:
          someOut = true;
          continue pathLoop;
        case 1:
          anyIntersection = true;
          atLeastOneCrossing = true;
          break;
        case 3:
          return 3;
        case 5:
          inside = true;
          continue pathLoop;
        case 34:
          boundary = true;
          atLeastOneCrossing = true;
          break;
        default:
          break;
        }
      }

      if (!atLeastOneCrossing) {
        quiteOut = true;
      }
    }

    // quiteOut with someOut, or someOut with an intersection, gives 3. someOut alone without
    // quiteOut gives 6. Otherwise any intersection, inside or boundary flag gives 1, and 2
    // remains.
    if (quiteOut) {
      if (someOut)
        return 3;
      if ((anyIntersection) || (inside) || (boundary))
      {
        return 1;
      }
    } else {
      if (someOut) {
        if (anyIntersection)
          return 3;
        return 6;
      }
      if ((anyIntersection) || (inside) || (boundary))
      {
        return 1;
      }
    }
    return 2;
  }

  public int clem_relatePolygonBoundary(Polygon g)
  {
    if (getEnvelopeByRef().clem_disjointEnvelope(g.getEnvelopeByRef())) {
      return 2;
    }
    return relatePaths(g.getRings());
  }

  /**
   * Relates every ring of mainGeom to every ring of secondaryGeom through
   * clem_relateRingBoundaries, treating all rings alike regardless of nesting. Code 4 returns at
   * once, and 5 ends the scan of that main ring. A main ring meeting none of secondaryGeom's rings
   * sets quiteOutside.
   */
  static int relateBoundaries(Polygon mainGeom, Polygon secondaryGeom) {
    if (secondaryGeom.getEnvelopeByRef().clem_disjointEnvelope(mainGeom.getEnvelopeByRef())) {
      return 2;
    }
    Ring[] otherRings = mainGeom.getRings();
    Ring[] myRings = secondaryGeom.getRings();

    boolean inside = false;
    boolean boundary = false;
    boolean touch = false;
    boolean someout = false;

    boolean anyUncertainTouch = false;
    boolean quiteOutside = false;
    ringLoop:
    for (int iotherPath = 0; iotherPath < otherRings.length; iotherPath++) {
      boolean anyRingIntersected = false;
      for (int iRing = 0; iRing < myRings.length; iRing++) {
        switch (otherRings[iotherPath].clem_relateRingBoundaries(myRings[iRing])) {
        case 1:
          touch = true;
          anyRingIntersected = true;
          break;
        case 0:
          inside = true;
          anyRingIntersected = true;
          break;
        case 6:
          someout = true;
          anyRingIntersected = true;
          break;
        case 3:
          boundary = true;
          anyRingIntersected = true;
          break;
        case 4:
          return 4;
        case 5:
          anyUncertainTouch = true;
          continue ringLoop;
        default:
          break;
        }
      }
      if ((!anyRingIntersected) && (!quiteOutside)) {
        quiteOutside = true;
      }
    }

    // quiteOutside, or a 3 result, combined with any 0, 6 or 5 result gives 4; otherwise the
    // answer is 3 if any 3 came up, else 2. Without those flags the order is 6 (or 4 if a 0 also
    // came up), then 0, 5, 1, then 2.
    if ((quiteOutside) || (boundary)) {
      if ((inside) || (someout) || (anyUncertainTouch))
      {
        return 4;
      }
      if (boundary) {
        return 3;
      }
      return 2;
    }
    if (someout) {
      if (inside)
        return 4;
      return 6;
    }
    if (inside)
      return 0;
    if (anyUncertainTouch) {
      return 5;
    }
    if (touch) {
      return 1;
    }
    return 2;
  }

  public int clem_relateMultiPoint(MultiPoint multi)
  {
    if (getEnvelopeByRef().clem_disjointEnvelope(multi.getEnvelopeByRef())) {
      return 2;
    }
    // Per-point relations combine as follows: points with relation 2 and points with relation 6
    // together return 3 at once. Otherwise any 6 gives 6, any 1 gives 1, and all 2 gives 2.
    // Relation 2 sets anyIn and relation 6 sets anyOut.
    boolean anyIn = false;
    boolean anyBrd = false;
    boolean anyOut = false;
    double[] points_x = multi.getPoints().getXByRef();
    double[] points_y = multi.getPoints().getYByRef();
    if (points_x != null) {
      for (int i = 0; i < points_x.length; i++) {
        switch (clem_relatePoint(points_x[i], points_y[i])) {
        case 1:
          if (!anyBrd)
            anyBrd = true;
          break;
        case 2:
          if (!anyIn) {
            anyIn = true;
            if ((anyIn) && (anyOut))
              return 3;
          }
          break;
        case 6:
          if (!anyOut) {
            anyOut = true;
            if ((anyIn) && (anyOut))
              return 3;
          }
          break;
        default:
          break;
        }
      }
      if (anyOut)
        return 6;
      if (anyBrd)
        return 1;
      return 2;
    }
    return 2;
  }

  public int clem_relateEnvelope(Envelope env)
  {
    if (getEnvelopeByRef().clem_disjointEnvelope(env)) {
      return 2;
    }
    boolean quiteOutRing = false;
    boolean anyBrd = false;
    boolean anyIn = false;
    boolean anyTouch = false;
    Ring[] theseRings = getExteriorRings();
    // env is passed to relateRingInPolygon as the polygon together with its first ring, so its
    // single outline is compared with each exterior ring of this polygon.
    Ring otherEnv = env.getRing(0);
    for (int iring = 0; iring < theseRings.length; iring++) {
      // Flags collected: 0 or 3 sets anyBrd, 1 sets anyTouch, 5 sets anyIn, and any code outside
      // 0, 1, 3, 4, 5 and 6 sets quiteOutRing. Codes 4 and 6 return at once, and the checks return
      // 4 or 6 when an incompatible flag was already set.
      switch (relateRingInPolygon(theseRings[iring], env, otherEnv)) {
      case 0:
      case 3:
        anyBrd = true;
        if ((quiteOutRing) || (anyTouch))
          return 4;
        break;
      case 1:
        anyTouch = true;
        if (anyBrd)
          return 4;
        break;
      case 4:
        return 4;
      case 5:
        anyIn = true;
        if ((quiteOutRing) || (anyTouch))
          return 6;
        break;
      case 6:
        return 6;
      default:
        quiteOutRing = true;
        if (anyIn)
          return 6;
        if (anyBrd)
          return 4;
        break;
      }
    }

    // Final order: a quiteOutRing result is 1 with a touch, else 2. When anyIn is set the answer
    // is 0 if anyBrd is also set, else 5. Then a touch gives 1, anyBrd gives 0, and otherwise 2.
    if (quiteOutRing) {
      if (anyTouch)
        return 1;
      return 2;
    }
    if (anyIn) {
      if (anyBrd)
        return 0;
      return 5;
    }
    if (anyTouch) {
      return 1;
    }
    if (anyBrd)
      return 0;
    return 2;
  }

  public boolean clem_contain(ClementiniGeometry other)
  {
    return other.clem_insidePolygon(this);
  }

  public boolean clem_containPoint(double x, double y)
  {
    return clem_relatePoint(x, y) == 6;
  }

  public boolean clem_onBoundary(double x, double y) {
    return clem_relatePoint(x, y) == 1;
  }

  /**
   * Returns 1 for a point on any exterior or on a hole boundary it reaches, 6 for a point inside
   * an exterior and outside its holes, and 2 otherwise. A point inside a hole of one exterior goes
   * on to the next exterior, which may be an island in that hole.
   */
  public int clem_relatePoint(double x, double y) {
    if (getEnvelopeByRef().clem_disjointPoint(x, y)) {
      return 2;
    }
    Ring[] extRings = getExteriorRings();
    for (int i = 0; i < extRings.length; i++) {
      switch (extRings[i].clem_relatePoint(x, y)) {
      case 1:
        return 1;
      case 6: {
        boolean inHole = false;
        Ring[] intRings = getInteriorRings(extRings[i]);
        if (intRings != null) {
          for (int iInt = 0; iInt < intRings.length; iInt++) {
            // The hole's envelope is a cheap filter before the exact ring test.
            if (intRings[iInt].getEnvelopeByRef().clem_disjointPoint(x, y)) {
              continue;
            }
            switch (intRings[iInt].clem_relatePoint(x, y)) {
            case 1:
              return 1;
            case 6:
              inHole = true;
              break;
            default:
              break;
            }
          }
        }
        if (!inHole) {
          return 6;
        }
        break;
      }
      default:
        break;
      }
    }
    return 2;
  }

  /**
   * The polygon's envelope must contain the points' envelope. Then any point with relation 2 fails
   * the test, points on the boundary (1) are allowed, and at least one point must be strictly
   * inside (6). A null point array gives false.
   */
  public boolean clem_containMultiPoint(MultiPoint multi)
  {
    boolean result = false;
    if (getEnvelopeByRef().clem_containEnvelope(multi.getEnvelopeByRef())) {
      double[] points_x = multi.getPoints().getXByRef();
      double[] points_y = multi.getPoints().getYByRef();
      if (points_x != null) {
        for (int i = 0; i < points_x.length; i++) {
          int rel = clem_relatePoint(points_x[i], points_y[i]);
          switch (rel) {
          case 6:
            result = true;
            break;
          case 2:
            return false;
          default:
            break;
          }
        }
      }
    }
    return result;
  }

  /**
   * Each path needs an envelope meeting the polygon's, and a containing exterior ring, found from
   * its first vertex, that relates to the path as 6 or 34. relation is the out-parameter the
   * helper writes that code into.
   */
  public boolean clem_containPolyline(Polyline polyline)
  {
    Envelope myEnv = getEnvelopeByRef();
    int[] relation = new int[1];

    if (myEnv.clem_disjointEnvelope(polyline.getEnvelopeByRef())) {
      return false;
    }

    Path[] paths = polyline.getPaths();
    for (int i = 0; i < paths.length; i++) {
      if (myEnv.clem_disjointEnvelope(paths[i].getEnvelopeByRef())) {
        return false;
      }
      if (containingRingWithRelation(paths[i], relation) == null) {
        return false;
      }
    }
    return true;
  }

  /**
   * Every ring of polyb, holes included, must start strictly inside one exterior of this polygon
   * and outside that exterior's holes, and its boundary must be disjoint from that exterior and
   * its holes.
   */
  public boolean clem_containPolygonBoundary(Polygon polyb)
  {
    Envelope myEnv = getEnvelopeByRef();

    if (myEnv.clem_disjointEnvelope(polyb.getEnvelopeByRef())) {
      return false;
    }

    Ring[] rings = polyb.getRings();

    for (int i = 0; i < rings.length; i++) {
      if (myEnv.clem_disjointEnvelope(rings[i].getEnvelopeByRef())) {
        return false;
      }
      if (containingRingOfPath((Path) rings[i]) == null) {
        return false;
      }
    }

    return true;
  }

  // Exterior ring whose interior (outside its holes) holds the point; null if on a boundary.
  private Ring findExteriorRingAt(double x, double y)
  {
    Envelope ringEnv = new Envelope();
    if (getEnvelope(ringEnv).clem_disjointPoint(x, y)) {
      return null;
    }
    Ring[] extRings = getExteriorRings();
    for (int i = 0; i < extRings.length; i++) {
      extRings[i].getEnvelope(ringEnv);
      if (!ringEnv.clem_disjointPoint(x, y)) {
        switch (extRings[i].clem_relatePoint(x, y)) {
        case 1:
          return null;
        case 6: {
          boolean inHole = false;
          Ring[] intRings = getInteriorRings(extRings[i]);
          if (intRings != null) {
            for (int iInt = 0; iInt < intRings.length; iInt++) {
              intRings[iInt].getEnvelope(ringEnv);
              if (ringEnv.clem_disjointPoint(x, y)) {
                continue;
              }

              switch (intRings[iInt].clem_relatePoint(x, y)) {
              case 1:
                return null;
              case 6:
                inHole = true;
                break;
              default:
                break;
              }
            }
          }
          if (!inHole) {
            return extRings[i];
          }
          break;
        }
        default:
          break;
        }
      }
    }
    return null;
  }

  // Exterior ring that holds the point, boundaries included.
  private Ring findContainingRingAt(double x, double y)
  {
    Envelope ringEnv = new Envelope();
    if (getEnvelope(ringEnv).clem_disjointPoint(x, y)) {
      return null;
    }
    Ring[] extRings = getExteriorRings();
    for (int i = 0; i < extRings.length; i++) {
      extRings[i].getEnvelope(ringEnv);
      if (!ringEnv.clem_disjointPoint(x, y)) {
        switch (extRings[i].clem_relatePoint(x, y)) {
        case 1:
          return extRings[i];
        case 6: {
          boolean inHole = false;
          Ring[] intRings = getInteriorRings(extRings[i]);
          if (intRings != null) {
            for (int iInt = 0; iInt < intRings.length; iInt++) {
              intRings[iInt].getEnvelope(ringEnv);
              if (ringEnv.clem_disjointPoint(x, y)) {
                continue;
              }

              switch (intRings[iInt].clem_relatePoint(x, y)) {
              case 1:
                return extRings[i];
              case 6:
                inHole = true;
                break;
              default:
                break;
              }
            }
          }
          if (!inHole) {
            return extRings[i];
          }
          break;
        }
        default:
          break;
        }
      }
    }

    return null;
  }

  public boolean clem_containEnvelope(Envelope env)
  {
    int relation = clem_relateEnvelope(env);
    if ((relation == 6) || (relation == 5)) {
      return true;
    }
    return false;
  }

  /**
   * Finds the exterior ring that contains ring, locating it from the first vertex with boundaries
   * counted as inside. The candidate is rejected if its envelope does not hold ring's envelope, or
   * if its outline crosses ring. It is also rejected if any of its holes touches ring's boundary,
   * holds that first vertex, or has its own first vertex inside ring. An empty ring gives null.
   */
  private Ring containingRingOfRing(Ring ring) {
    double[] pts_x = ring.getPoints().getXByRef();
    double[] pts_y = ring.getPoints().getYByRef();
    if (pts_x.length > 0) {
      Ring theRing = findContainingRingAt(pts_x[0], pts_y[0]);
      if (theRing == null) {
        return null;
      }
      if (!theRing.getEnvelopeByRef().clem_containEnvelope(ring.getEnvelopeByRef()))
      {
        return null;
      }

      Ring[] interiors = getInteriorRings(theRing);
      if (interiors != null)
        for (int i = 0; i < interiors.length; i++) {
          if (!interiors[i].clem_disjointRingBoundaries(ring)) {
            return null;
          }
          if (interiors[i].contains(pts_x[0], pts_y[0])) {
            return null;
          }

          double[] tempX = interiors[i].getPoints().getXByRef();
          double[] tempY = interiors[i].getPoints().getYByRef();

          if (ring.contains(tempX[0], tempY[0])) {
            return null;
          }
        }

      if (theRing.crossPath(ring)) {
        return null;
      }
      return theRing;
    }
    return null;
  }

  /**
   * Strict form: the first vertex must be inside an exterior and outside its holes, with boundary
   * points giving null. The path must not meet the boundary of that exterior or of any of its
   * holes.
   */
  private Ring containingRingOfPath(Path ring) {
    Ring theRing = null;
    double[] pts_x = ring.getPoints().getXByRef();
    double[] pts_y = ring.getPoints().getYByRef();
    if (pts_x.length > 0) {
      theRing = findExteriorRingAt(pts_x[0], pts_y[0]);
      if (theRing == null) {
        return null;
      }
      if (!ring.clem_disjointRingBoundary(theRing)) {
        return null;
      }

      Ring[] interiors = getInteriorRings(theRing);
      if (interiors != null)
        for (int i = 0; i < interiors.length; i++) {
          if (!ring.clem_disjointRingBoundary(interiors[i])) {
            return null;
          }
          if (interiors[i].contains(pts_x[0], pts_y[0])) {
            return null;
          }
        }
    } else {
      return null;
    }
    return theRing;
  }

  /**
   * Locates the candidate ring from the first vertex, with boundaries included, and accepts it
   * only when relateRingToPath gives 6 or 34. That code is also stored in relation[0].
   */
  private Ring containingRingWithRelation(Path ring, int[] relation) {
    Ring theRing = null;
    double[] pts_x = ring.getPoints().getXByRef();
    double[] pts_y = ring.getPoints().getYByRef();
    if (pts_x.length > 0) {
      theRing = findContainingRingAt(pts_x[0], pts_y[0]);
      if (theRing == null) {
        return null;
      }

      relation[0] = relateRingToPath(theRing, ring);

      switch (relation[0]) {
      case 6:
      case 34:
        break;
      default:
        return null;
      }
    } else {
      return null;
    }
    return theRing;
  }

  /**
   * Only g's exteriors are checked: each one must sit inside one of this polygon's exteriors
   * without entering its holes. A null exterior array from g gives false.
   */
  public boolean clem_containPolygon(Polygon g) {
    Envelope myEnv = getEnvelopeByRef();

    if (myEnv.clem_disjointEnvelope(g.getEnvelopeByRef())) {
      return false;
    }

    Ring[] rings = g.getExteriorRings();

    if (rings == null) {
      return false;
    }
    for (int i = 0; i < rings.length; i++) {
      if (myEnv.clem_disjointEnvelope(rings[i].getEnvelopeByRef())) {
        return false;
      }
      if (containingRingOfRing(rings[i]) == null) {
        return false;
      }
    }
    return true;
  }

  /**
   * Compares ring sets regardless of order. Both sides are sorted copies, and rings are matched by
   * position after sorting, point by point with Cogo.equal. Hole flags and links are not compared.
   * g's rings are read through getRing, so any Polygon implementation can be compared.
   */
  public boolean equals(Object o)
  {
    if ((o instanceof Polygon)) {
      Polygon g = (Polygon)o;
      if (g.size() != size()) {
        return false;
      }
      Ring[] rings1 = new Ring[this.rings.length];
      System.arraycopy(this.rings, 0, rings1, 0, this.rings.length);
      Arrays.sort(rings1, new BaseGeometry.GeometryComparator());

      Ring[] rings2 = new Ring[size()];
      for (int i = 0; i < size(); i++) {
        rings2[i] = g.getRing(i);
      }
      Arrays.sort(rings2, new BaseGeometry.GeometryComparator());

      for (int i = 0; i < size(); i++) {
        PointCollection c1 = rings1[i].getPoints();
        PointCollection c2 = rings2[i].getPoints();
        if (c1.size() != c2.size()) {
          return false;
        }
        double[] x1 = c1.getXByRef();
        double[] y1 = c1.getYByRef();
        double[] x2 = c2.getXByRef();
        double[] y2 = c2.getYByRef();
        for (int iPoint = 0; iPoint < x1.length; iPoint++) {
          if (!Cogo.equal(x1[iPoint], y1[iPoint], x2[iPoint], y2[iPoint])) {
            return false;
          }
        }
      }

      return true;
    }
    return false;
  }

  /**
   * Each ring is tested with the best distance so far as its tolerance, so a later ring replaces
   * the result only if it is closer. partIndex starts at 0 and is set to the index of each ring
   * that produces a hit.
   */
  public boolean hitTest(Point p, double tolerance, HitResult result)
  {
    boolean found = false;
    double boundedTol = tolerance;
    result.partIndex = 0;
    for (int i = 0; i < this.rings.length; i++) {
      if (this.rings[i].getPoints().hitTest(p, boundedTol, result)) {
        found = true;
        boundedTol = result.distance;
        result.partIndex = i;
      }
    }
    return found;
  }

  public Point getPoint(int partIndex, int pointIndex)
  {
    return this.rings[partIndex].getPoints().getPoint(pointIndex);
  }

  /**
   * Uses the same shrinking tolerance as hitTest, and tags both ends of the hit segment with the
   * index of the winning ring.
   */
  public boolean segmentHitTest(Point p, double tolerance, SegmentHitResult segmentHitResult)
  {
    boolean found = false;
    double boundedTol = tolerance;
    for (int i = 0; i < this.rings.length; i++) {
      if (this.rings[i].getPoints().segmentHitTest(p, boundedTol, segmentHitResult, 
        !this.rings[i].isClosed())) {
        found = true;
        boundedTol = segmentHitResult.distance;
        segmentHitResult.start.partIndex = i;
        segmentHitResult.end.partIndex = i;
      }
    }
    return found;
  }

  public ClementiniGeometry clem_getBoundary()
  {
    return new PolygonBoundary(this);
  }

  /**
   * Builds an Area by subtracting each exterior's holes from it and unioning the results, so
   * islands inside holes come back as separate filled parts. Returns null when the exterior array
   * is empty.
   */
  public static Area createArea(Polygon poly)
  {
    Ring[] exteriorRings = poly.getExteriorRings();
    if (exteriorRings.length < 1) {
      return null;
    }
    Area result = new Area();
    for (int i = 0; i < exteriorRings.length; i++) {
      Area ringArea = new Area((Shape) exteriorRings[i]);
      Ring[] interiorRings = poly.getInteriorRings(exteriorRings[i]);
      if (interiorRings != null) {
        for (int j = 0; j < interiorRings.length; j++) {
          ringArea.subtract(new Area((Shape) interiorRings[j]));
        }
      }
      result.add(ringArea);
    }
    return result;
  }

  public Polygon union(Polygon p2)
  {
    return union(this, p2);
  }

  public Polygon subtract(Polygon p2)
  {
    return subtract(this, p2);
  }

  public Polygon intersection(Polygon p2)
  {
    return intersection(this, p2);
  }

  public FeatureGeometry clipToPolygon(Polygon poly)
  {
    // Short-cuts on the relation code: 0 returns a copy of this polygon, 5 or 6 a copy of poly, 2
    // returns null, and any other code the full intersection.
    switch (clem_relate(poly)) {
    case 0:
      return (Polygon)clone();
    case 5:
    case 6:
      return (Polygon)poly.clone();
    case 2:
      return null;
    default:
      return intersection(poly);
    }
  }

  public Polygon exclusiveOr(Polygon p2)
  {
    return exclusiveOr(this, p2);
  }

  /**
   * Each set operation converts both polygons to Areas, combines them with the matching Area
   * method and rebuilds a polygon with float-precision repeats dropped. A null from either
   * conversion gives null.
   */
  public static Polygon union(Polygon p1, Polygon p2) {
    Area a1 = createArea(p1);
    if (a1 == null) {
      return null;
    }
    Area a2 = createArea(p2);
    if (a2 == null) {
      return null;
    }
    a1.add(a2);
    return new BasePolygon(a1, false);
  }

  public static Polygon subtract(Polygon p1, Polygon p2) {
    Area a1 = createArea(p1);
    if (a1 == null) {
      return null;
    }
    Area a2 = createArea(p2);
    if (a2 == null) {
      return null;
    }
    a1.subtract(a2);
    BasePolygon result = new BasePolygon(a1, false);
    // An empty result leaves the single slot null, which becomes a null return.
    if (result.getRing(0) == null) return null;
    return result;
  }

  public static Polygon intersection(Polygon p1, Polygon p2) {
    Area a1 = createArea(p1);
    if (a1 == null) {
      return null;
    }
    Area a2 = createArea(p2);
    if (a2 == null) {
      return null;
    }
    a1.intersect(a2);
    BasePolygon result = new BasePolygon(a1, false);
    if (result.getRing(0) == null) return null;
    return result;
  }

  public static Polygon exclusiveOr(Polygon p1, Polygon p2) {
    Area a1 = createArea(p1);
    if (a1 == null) {
      return null;
    }
    Area a2 = createArea(p2);
    if (a2 == null) {
      return null;
    }
    a1.exclusiveOr(a2);
    BasePolygon result = new BasePolygon(a1, false);
    if (result.getRing(0) == null) return null;
    return result;
  }

  public Polygon convexHull()
  {
    // Only rings classified as exteriors feed the hull.
    normalizeRings();
    if (this.rings == null) {
      return null;
    }
    ConvexHull ch = new ConvexHull();
    for (int i = 0; i < this.rings.length; i++) {
      if (!this.rings[i].isInterior()) {
        ch.add(this.rings[i].getPoints());
      }
    }

    Polygon result = ch.calculate();
    ch = null;
    return result;
  }

  /**
   * Appends g's rings after this polygon's, sharing the ring objects, and resets both the nesting
   * and the envelope cache so they are worked out again. Any other geometry type is refused with
   * false.
   */
  public boolean combineWith(FeatureGeometry g)
  {
    if ((g instanceof Polygon)) {
      Polygon p = (Polygon)g;
      Ring[] pRings = p.getRings();
      Ring[] newRings = new Ring[this.rings.length + pRings.length];
      int i;
      for (i = 0; i < this.rings.length; i++) {
        newRings[i] = this.rings[i];
      }

      for (i = this.rings.length; i < newRings.length; i++) {
        newRings[i] = pRings[i - this.rings.length];
      }

      this.rings = newRings;
      this.needsRebuild = true;
      this._envelope = null;

      return true;
    }
    return false;
  }

  /**
   * Envelope shortcuts come first: no overlap gives null, and a polygon inside the extent is
   * cloned whole. Otherwise every ring clips itself into the list. Each piece is stored as an
   * exterior ring of a new polygon whose needsRebuild is false, so no nesting pass runs on it.
   */
  public FeatureGeometry clip(Envelope exent)
  {
    if (getEnvelopeByRef().clem_disjointEnvelope(exent)) {
      return null;
    }
    if (getEnvelopeByRef().clem_insideEnvelope(exent)) {
      return (FeatureGeometry)clone();
    }

    ArrayList rings = new ArrayList();
    for (int i = 0; i < this.rings.length; i++) {
      this.rings[i].clip(exent, rings);
    }

    if (rings.size() == 0) {
      return null;
    }
    Object[] arr = rings.toArray();
    BasePolygon result = new BasePolygon(arr.length);
    for (int i = 0; i < arr.length; i++) {
      result.setExteriorRing((Ring)arr[ i], i);
    }
    return result;
  }

  // Rethrows a throwable without having to declare it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to the type parameter is unchecked, so at run time the original throwable is thrown
    // as it is. The declared RuntimeException return type only lets callers write throw.
    throw (T) thrown;
  }

  // Orders rings by decreasing absolute area.
  private static class RingAreaComparator
    implements Comparator
  {
    /**
     * Larger absolute area sorts first. For ring areas -50 and 20, a1 = 50 > a2 = 20, so compare
     * returns -1 and the first ring comes before the second.
     */
    public int compare(Object o1, Object o2)
    {
      Ring r1 = (Ring)o1;
      Ring r2 = (Ring)o2;

      double a1 = Math.abs(r1.getArea());
      double a2 = Math.abs(r2.getArea());
      if (a1 < a2) {
        return 1;
      }
      if (a1 > a2) {
        return -1;
      }
      return 0;
    }
  }
}
