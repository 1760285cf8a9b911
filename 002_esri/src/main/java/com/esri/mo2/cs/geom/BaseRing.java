/*
 * Implements a polygon ring that also serves as a java.awt Shape. The constructor closes the
 * vertex list, and point, envelope, line and ring relations are built on a crossing-count point
 * test (clem_relatePoint) plus a segment check called as check. Relation methods return small
 * integer codes: 2 means apart and 1 means boundary contact throughout, and ring-against-ring
 * relations combine a per-vertex classification with boundary-crossing tests. Clipping to an
 * envelope walks the ring with outcodes and collects inside runs and pass-through chords as
 * ClipEdge objects in an inner RingClipper, which stitches them along the envelope outline into
 * new rings added to the caller's list. The signed area is cached and marked stale by apply. Many
 * branches also test the static Envelope.flowFlag; where they do, the behaviour described here is
 * the one taken when it is false.
 */
package com.esri.mo2.cs.geom;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;

public class BaseRing extends BasePath implements Ring, Shape
{
  /**
   * Set only through setInterior; clone resets it to false.
   */
  private boolean interior;
  /**
   * Reference to another ring, stored as given; clone clears it.
   */
  private Ring exterior;
  /**
   * Signed area cached by calculateArea, valid only while areaStale is false.
   */
  private double area;
  // true when the cached area has to be recomputed
  private boolean areaStale = true;

  /**
   * Requires at least three points. When the first and last points differ, a copy with the first
   * point appended replaces the points set by the superclass and construction ends there, so three
   * open points such as (0,0),(1,0),(0,1) become a four-point closed triangle. Input that is
   * already closed must have more than three points, because a list like A,B,A encloses nothing.
   */
  public BaseRing(
    PointCollection inPoints)
  {
    super(inPoints);

    if (inPoints.size() < 3)
    {
      throw new IllegalArgumentException();
    }

    Point st = inPoints.getPoint(0);
    Point en = inPoints.getPoint(inPoints.size() - 1);

    if (!(st.equals(en)))
    {
      // close the ring by repeating the first point
      double[] outXs, outYs;

      double[] inXs = inPoints.getX();
      double[] inYs = inPoints.getY();

      outXs = new double[inXs.length + 1];
      outYs = new double[inYs.length + 1];

      System.arraycopy(inXs, 0, outXs, 0, inXs.length);
      System.arraycopy(inYs, 0, outYs, 0, inYs.length);

      outXs[outXs.length - 1] = inXs[0];
      outYs[outYs.length - 1] = inYs[0];

      // Only the new arrays are written, so the caller's collection is left as it was.
      points = new BasePointsArray(outXs, outYs);

      if (!Envelope.flowFlag)
      {
        return;
      }
    }

    if (inPoints.size() == 3)
    {
      throw new IllegalArgumentException();
    }
  }

  @Override
  public boolean isInterior()
  {
    return interior;
  }

  public void setInterior(
    boolean b)
  {
    interior = b;
  }

  /**
   * A copy keeps the cached area and its stale flag but drops the interior flag and the exterior
   * link.
   */
  @Override
  public Object clone()
  {
    BaseRing obj = (BaseRing) super.clone();
    obj.area = area;
    obj.areaStale = areaStale;
    obj.exterior = null;
    obj.interior = false;
    return obj;
  }

  @Override
  public boolean equals(
    Object o)
  {
    return super.equals(o);
  }

  @Override
  public Ring getExterior()
  {
    return exterior;
  }

  @Override
  public void setExterior(
    Ring r)
  {
    exterior = r;
  }

  @Override
  public boolean contains(
    Point2D p)
  {
    return contains(p.getX(), p.getY());
  }

  /**
   * The envelope test rejects far points cheaply; only code 6 counts, so a point on the boundary
   * is reported as not contained.
   */
  @Override
  public boolean contains(
    double x,
    double y)
  {
    if (getEnvelopeByRef().clem_containPoint(x, y))
    {
      // 6: the point lies inside the ring
      return clem_relatePoint(x, y) == 6;
    }
    else
    {
      return false;
    }
  }

  private static final int quadrant(
    double x,
    double y)
  {
    if (x != 0)
    {
      if (x < 0)
      {
        return y > 0 ? 1 : 2;
      }
      else
      {
        return y < 0 ? 3 : 0;
      }
    }
    else
    {
      if (y != 0)
      {
        return y > 0 ? 1 : 3;
      }
      else
      {
        return 4;
      }
    }
  }

  public int clem_relatePoint(
    Point2D point)
  {
    return clem_relatePoint(point.getX(), point.getY());
  }

  /**
   * Forwards to the nine-argument check with a throwaway hits array and starting code 2;
   * acceptEndpoint is false for a closed point list and true otherwise.
   */
  protected int check(
    double a1,
    double b1,
    double a2,
    double b2)
  {
    boolean acceptEndpoint = true;
    if (isClosed())
    {
      acceptEndpoint = false;
    }

    return check(a1, b1, a2, b2, true, acceptEndpoint, new int[1], 2, false);
  }

  /**
   * True only for code 1, a point on the boundary.
   */
  public boolean clem_touchPoint(
    double x,
    double y)
  {
    return clem_relatePoint(x, y) == 1;
  }

  // returns 1 on the boundary, 6 inside and 2 outside
  public int clem_relatePoint(
    double x,
    double y)
  {
    // Ray casting toward +x: each segment crossing the horizontal line through y to the right of
    // the point adds one, and an odd count means inside.
    int crossings = 0;

    // A point outside the envelope can't touch the ring.
    if (getEnvelopeByRef().clem_disjointPoint(x, y))
    {
      return 2;
    }

    double[] xs = getPoints().getXByRef();
    double[] ys = getPoints().getYByRef();

    // startQuad holds the direction, up (0) or down (1), of the last segment that arrived on the
    // line through y; it is seeded from the ring's final non-horizontal segment and decides
    // whether a vertex lying exactly on the line is a real crossing or only a touch.
    int startQuad = 0;
    // ys[length-2] is the vertex before the repeated closing point, so this is the rise of the
    // final segment into vertex 0; positive means it arrives going up.
    double slopeQuotient = ys[0] - ys[ys.length - 2];

    initialDirection:
    {
      if (slopeQuotient < 0d)
      {
        startQuad = 1;
        if (!Envelope.flowFlag)
        {
          break initialDirection;
        }
      }

      if (slopeQuotient > 0d)
      {
        startQuad = 0;
        if (!Envelope.flowFlag)
        {
          break initialDirection;
        }
      }

      // When the final segments are horizontal, step back to the nearest non-horizontal one;
      // reaching index 0 this way means the ring is flat, and a point that passed the envelope
      // test is then reported on the boundary.
      int j = ys.length - 2;
      int k = j + 1;

      while (ys[j] == ys[k])
      {
        // walk back over horizontal segments at the end of the ring
        j--;
        k--;
        if (j == 0)
        {
          return 1;
        }
      }

      slopeQuotient = ys[k] - ys[j];
      if (slopeQuotient < 0d)
      {
        startQuad = 1;
        if (!Envelope.flowFlag)
        {
          break initialDirection;
        }
      }
      if (slopeQuotient > 0d)
      {
        startQuad = 0;
      }
    }

    // Each pass looks at segment j to k=j+1; the list built by the constructor ends with a copy of
    // vertex 0, so the closing segment is handled by the last pass.
    for (int k = 1, j = 0; j < xs.length - 1; k++, j++)
    {
      segment:
      {
        // Start vertex lies below the line through the point.
        if (y > ys[j])
        {
          if (y < ys[k])
          {
            // crossing check against the segment
            double chk = (xs[k] - xs[j]) * (y - ys[j]) / (ys[k] - ys[j])
              + xs[j];
            // chk is the x where the segment meets the line: from (2,0) to (2,2) at y=1, chk is 2,
            // so a point at x=1 adds a crossing, and a point with x equal to chk lies on the edge.
            if (x < chk)
            {
              crossings++;
              if (!Envelope.flowFlag)
              {
                break segment;
              }
            }

            if (x == chk)
            {
              return 1;
            }

            break segment;
          }

          // A segment ending exactly on the line, coming from below, only records the upward
          // arrival; the next segment, which starts on the line, decides the crossing.
          if (y != ys[k])
          {
            break segment;
          }

          startQuad = 0;
          if (!Envelope.flowFlag)
          {
            break segment;
          }
        }

        // Mirror case: the start vertex lies above the line.
        if (y < ys[j])
        {
          if (y > ys[k])
          {
            // crossing check against the segment
            double chk = (xs[k] - xs[j]) * (y - ys[j]) / (ys[k] - ys[j])
              + xs[j];
            if (x < chk)
            {
              crossings++;
              if (!Envelope.flowFlag)
              {
                break segment;
              }
            }

            if (x == chk)
            {
              return 1;
            }

            break segment;
          }

          if (y != ys[k])
          {
            break segment;
          }

          // Arriving on the line from above records a downward arrival.
          startQuad = 1;
          if (!Envelope.flowFlag)
          {
            break segment;
          }
        }

        // From here the start vertex j lies on the line, so a point at that vertex is on the
        // boundary.
        if (x == xs[j])
        {
          return 1;
        }

        // Leaving upward after an upward arrival passes through the line and counts if the vertex
        // is right of the point; a downward arrival followed by leaving upward only touches the
        // line.
        if (y < ys[k])
        {
          if (startQuad == 1 || !(x < xs[j]))
          {
            break segment;
          }
          crossings++;
          if (!Envelope.flowFlag)
          {
            break segment;
          }
        }

        // Leaving downward counts only after a downward arrival, with the same right-of-point
        // rule.
        if (y > ys[k])
        {
          if (startQuad <= 0 || !(x < xs[j]))
          {
            break segment;
          }
          crossings++;
          if (!Envelope.flowFlag)
          {
            break segment;
          }
        }

        // What remains is a horizontal segment on the line: the point is on the boundary if x is
        // in its span, start end excluded since that vertex was tested above. startQuad is not
        // changed, so the direction before a horizontal run carries across it.
        if (x > xs[j] && x <= xs[k])
        {
          return 1;
        }
        else
          if (x < xs[j] && x >= xs[k])
          {
            return 1;
          }
      }

      if (Envelope.flowFlag)
      {
        break;
      }
    }

    // Example: the square (0,0),(2,0),(2,2),(0,2),(0,0) with point (1,1) collects one crossing,
    // from the right side, so the result is 6.
    if (crossings % 2 != 0)
    {
      return 6;
    }

    return 2;
  }

  /**
   * Adds to v the parts of this ring inside e: nothing when disjoint, a clone when e holds the
   * whole ring, otherwise rings rebuilt by RingClipper. An outcode of 0 means a vertex lies inside
   * e; clipLine is given the outside endpoint's outcode and s or t, which then serve as entry and
   * exit points.
   */
  @Override
  public void clip(
    Envelope e,
    ArrayList v)
  {
    if (e.clem_disjointEnvelope(getEnvelopeByRef()))
    {
      return;
    }

    if (e.clem_containEnvelope(getEnvelopeByRef()))
    {
      v.add(clone());
      return;
    }

    // look for segments that start outside or inside
    // while generating all the entry/exit points along the edge

    Point s, t;
    // s and t are reused for every entry and exit; ClipEdge clones them, so later overwrites don't
    // reach stored edges.
    s = new Point();
    t = new Point();

    double[] xs = getPoints().getXByRef();
    double[] ys = getPoints().getYByRef();

    // en bounds the forward walk; it is cut short when vertex 0 is inside e.
    int en = xs.length - 1;
    int startCode = e.outcode(xs[0], ys[0]);
    // tin is the first inside vertex of the current inside run, or -1 while the walk is outside.
    int tin = -1;
    int code1 = startCode;

    // When vertex 0 is inside, its run wraps past the end of the list, so the entry into that run
    // is found first by walking backwards.
    if (startCode == 0)
    {
      tin = 0;
      int an = 0;
      int last;

      // For a closed list, length-2 skips the copy of vertex 0, so the first backward segment runs
      // from length-2 to vertex 0.
      if (isClosed())
      {
        last = xs.length - 2;
        if (Envelope.flowFlag)
        {
          last = xs.length - 1;
        }
      }
      else
      {
        last = xs.length - 1;
      }

      // walk backwards to find the last segment that enters the envelope
      for (int i = last; i > 0; i--)
      {
        code1 = e.outcode(xs[i], ys[i]);
        if (code1 != 0)
        {
          // The first outside vertex whose segment to the following vertex reaches e is where the
          // wrapping run enters; tin records the run's first inside vertex and en the vertex where
          // the forward walk must stop.
          if (e.clipLine(xs[i], ys[i], xs[an], ys[an], code1, s))
          {
            tin = an;
            en = i;
            if (!Envelope.flowFlag)
            {
              break;
            }
          }
        }

        an = i;
        if (Envelope.flowFlag)
        {
          break;
        }
      }

      // an only falls to 1 when the backward walk ended without finding such an entry.
      if (an == 1)
      {
        // nothing enters the envelope from outside
        v.add(clone());
        return;
      }

      // Restore vertex 0's outcode as the previous code for the forward walk.
      code1 = startCode;
    }

    RingClipper rc = new RingClipper(v, e, xs, ys);

    for (int an = 1, i = 0; i < en; an++, i++)
    {
      // code0 and code1 are the outcodes of ends i and an; a nonzero AND means both ends lie
      // beyond the same side, so the segment is skipped.
      int code0 = code1;
      code1 = e.outcode(xs[an], ys[an]);

      segment:
      if ((code1 & code0) == 0)
      {
        if (code1 == 0)
        {
          // An inside end with no open run starts a new run at an.
          if (tin == -1)
          {
            tin = an;
          }

          if (code0 == 0)
          {
            break segment;
          }

          // enter
          e.clipLine(xs[an], ys[an], xs[i], ys[i], code0, s);

          if (!Envelope.flowFlag)
          {
            break segment;
          }
        }

        // Leaving e closes run tin..i as one edge, from entry s through ring vertices to exit t;
        // when the run wrapped, tin is greater than i.
        if (code0 == 0)
        {
          // exit
          e.clipLine(xs[i], ys[i], xs[an], ys[an], code1, t);
          rc.addEdge(s, tin, i, t);
          tin = -1;

          if (!Envelope.flowFlag)
          {
            break segment;
          }
        }

        // Both ends are outside but not beyond one side, so the segment may pass through e; if
        // both clips succeed the chord s-t becomes an edge with no ring vertices.
        if (e.clipLine(xs[i], ys[i], xs[an], ys[an], code1, t))
        {
          if (e.clipLine(xs[an], ys[an], xs[i], ys[i], code0, s))
          {
            rc.addSegment(s, t);
          }
        }
      }

      if (Envelope.flowFlag)
      {
        break;
      }
    }

    // A run still open at the end while vertex 0 is outside exits on the segment from the last
    // vertex back to vertex 0.
    if (tin != -1 && startCode != 0)
    {
      e.clipLine(xs[0], ys[0], xs[xs.length - 1], ys[xs.length - 1],
        startCode, t);
      rc.addEdge(s, tin, xs.length - 1, t);
    }
    // Stitch the edges into rings, then drop the clipper's references.
    rc.buildRings();
    rc.release();
    rc = null;
    t = s = null;
  }

  /**
   * Shape bounds come from the cached envelope.
   */
  @Override
  public Rectangle getBounds()
  {
    return getEnvelopeByRef().getBounds();
  }

  @Override
  public Rectangle2D getBounds2D()
  {
    return getEnvelopeByRef().getBounds2D();
  }

  /**
   * Shape-style rectangle test, with x, y, w, h handed to Envelope and judged by
   * clem_containEnvelope.
   */
  public boolean contains(
    double x,
    double y,
    double w,
    double h)
  {
    Envelope rect = new Envelope(x, y, w, h);
    return clem_containEnvelope(rect);
  }

  @Override
  public boolean contains(
    Rectangle2D r)
  {
    Envelope rect = new Envelope(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    return clem_containEnvelope(rect);
  }

  /**
   * Inside or on the ring the distance is 0; only outside points use the inherited distance.
   */
  @Override
  public double distanceSqToPoint(
    double x,
    double y)
  {
    if (clem_relatePoint(x, y) != 2)
    {
      return 0d;
    }

    return super.distanceSqToPoint(x, y);
  }

  /**
   * Any overlap, including the envelope lying wholly inside the ring, gives 0.
   */
  @Override
  public double distanceSqToEnvelope(
    Envelope env)
  {
    if (!clem_disjointEnvelope(env))
    {
      return 0d;
    }

    return super.distanceSqToEnvelope(env);
  }

  /**
   * A path inside the ring or meeting it gives 0, judged by this class's clem_disjointPath.
   */
  @Override
  public double distanceSqToPath(
    Path path)
  {
    if (!clem_disjointPath(path))
    {
      return 0d;
    }

    return super.distanceSqToPath(path);
  }

  /**
   * 0 when either endpoint is inside or on the ring or the segment meets the boundary; only a
   * segment wholly outside uses the inherited segment distance.
   */
  @Override
  public double distanceSqToLine(
    double segX0,
    double segY0,
    double segX1,
    double segY1)
  {
    if (clem_relatePoint(segX0, segY0) != 2)
    {
      return 0d;
    }

    if (clem_relatePoint(segX1, segY1) != 2)
    {
      return 0d;
    }

    if (!pathDisjointLine(segX0, segY0, segX1, segY1))
    {
      return 0d;
    }

    return super.distanceSqToLine(segX0, segY0, segX1, segY1);
  }

  /**
   * Holds only if env lies within the ring envelope, env's first ring doesn't cross this boundary,
   * and env's corner (xMin, yMin) is strictly inside the ring.
   */
  @Override
  public boolean clem_containEnvelope(
    Envelope env)
  {
    //this is based on crossesBoundary and contains
    if (!getEnvelopeByRef().clem_containEnvelope(env))
    {
      return false;
    }

    double x = env.getXMin();
    double y = env.getYMin();

    if (crossesBoundary(env.getRing(0)))
    {
      return false;
    }

    if (contains(x, y))
    {
      return true;
    }

    return false;
  }

  /**
   * Passes !isClosed() as the last flag, the value clem_disjointEnvelope names connectEnds.
   */
  public boolean pathDisjointLine(
    double a1,
    double b1,
    double a2,
    double b2)
  {
    return pathDisjointLine(a1, b1, a2, b2, !isClosed());
  }

  /**
   * Disjoint when the envelopes are apart, not disjoint when env holds the ring envelope;
   * otherwise all four sides of env must miss the boundary and env's corner (xMin, yMin) must be
   * outside the ring.
   */
  @Override
  public boolean clem_disjointEnvelope(
    Envelope env)
  {
    if (getEnvelopeByRef().clem_disjointEnvelope(env))
    {
      return true;
    }

    if (env.clem_containEnvelope(getEnvelopeByRef()))
    {
      return false;
    }

    // e, u, s and n are xMin, xMax, yMin and yMax; the four calls trace the left, top, right and
    // bottom sides.
    double e = env.getXMin();
    double u = env.getXMax();
    double s = env.getYMin();
    double n = env.getYMax();
    boolean connectEnds = !isClosed();

    // test each envelope edge against the ring
    if (pathDisjointLine(e, s, e, n, connectEnds))
    {
      if (pathDisjointLine(e, n, u, n, connectEnds))
      {
        if (pathDisjointLine(u, n, u, s, connectEnds))
        {
          if (pathDisjointLine(u, s, e, s, connectEnds))
          {
            // make sure envelope isn't inside ring
            if (!contains(e, s))
            {
              return true;
            }
          }
        }
      }
    }

    return false;
  }

  /**
   * The four values go to Envelope as x, y, width and height, as in the Rectangle2D overload
   * below.
   */
  @Override
  public boolean intersects(
    double a1,
    double b1,
    double a2,
    double b2)
  {
    Envelope rect = new Envelope(a1, b1, a2, b2);
    return !clem_disjointEnvelope(rect);
  }

  /**
   * Tests each ring segment with Line2D.linesIntersect and returns at the first hit.
   */
  @Override
  public boolean intersectsLine(
    double a1,
    double b1,
    double a2,
    double b2)
  {
    double[] xs = getPoints().getXByRef();
    double[] ys = getPoints().getYByRef();

    for (int i = 1, j = 0; i < xs.length; i++, j++)
    {
      if (Line2D.linesIntersect(xs[j], ys[j], xs[i], ys[i], a1, b1, a2, b2))
      {
        return true;
      }

      if (Envelope.flowFlag)
      {
        break;
      }
    }

    // Depending on whether this ring is an open path or a closed ring we need
    // to consider the segment from the last to first vertices.  This test is
    // true if the ring is really a path.
    if (!isClosed())
    {
      if (Line2D.linesIntersect(xs[xs.length - 1], ys[ys.length - 1], xs[0],
        ys[0], a1, b1, a2, b2))
      {
        return true;
      }
    }

    return false;
  }

  @Override
  public boolean intersects(
    Rectangle2D r)
  {
    Envelope rect = new Envelope(r.getX(), r.getY(), r.getWidth(), r.getHeight());

    new BasePolygon(this);

    return !clem_disjointEnvelope(rect);
  }

  /**
   * The iterator receives the transform and this ring.
   */
  @Override
  public PathIterator getPathIterator(
    AffineTransform at)
  {
    return new BaseRingIterator(at, this);
  }

  /**
   * Flatness is ignored; the same iterator is returned.
   */
  @Override
  public PathIterator getPathIterator(
    AffineTransform at,
    double flatness)
  {
    return new BaseRingIterator(at, this);
  }

  //area is computed without assuming that one set of points is the exterior boundary
  public double calculateArea()
  {
    // Positive for counterclockwise vertex order in y-up coordinates, negative for clockwise;
    // recomputed only when areaStale is set, as it is at construction and after apply.
    if (areaStale == true)
    {
      PointCollection pc = getPoints();
      area = signedArea(pc.getXByRef(), pc.getYByRef());
      areaStale = false;
    }

    return area;
  }

  /**
   * Shoelace formula pairing each vertex an with its predecessor j, starting with j at the last
   * index so the wrap is included; a repeated closing vertex adds a zero term. Example:
   * (0,0),(1,0),(1,1),(0,1),(0,0) sums 0+0+1+1+0 = 2, giving 1.
   */
  private final double signedArea(
    double[] xs,
    double[] ys)
  {
    int en = xs.length;
    double area = 0;

    int j = en - 1;

    for (int an = 0; an < en; j = an++)
    {
      area += (xs[j] * ys[an] - xs[an] * ys[j]);

      if (Envelope.flowFlag)
      {
        break;
      }
    }

    return area / 2d;
  }

  /**
   * Returns the signed value, so clockwise vertex order reports a negative area.
   */
  @Override
  public double getArea()
  {
    return calculateArea();
  }

  /**
   * Compares boundaries only, through the inherited path test, skipping the containment checks of
   * this class's clem_disjointPath.
   */
  public boolean clem_disjointRingBoundaries(
    Ring ringToCheckAgainst)
  {
    return super.clem_disjointPath(ringToCheckAgainst);
  }

  /**
   * When the boundaries are apart, the path lies either wholly inside or wholly outside the ring,
   * so its first vertex decides.
   */
  public boolean clem_disjointPath(
    Path thePath)
  {
    // bypass all further test if this ring contains the path envelope
    if (clem_containEnvelope(thePath.getEnvelopeByRef()))
    {
      return false;
    }

    if (super.clem_disjointPath(thePath))
    {
      // confirm that this ring doesn't contain the path
      double[] xs = thePath.getPoints().getXByRef();
      double[] ys = thePath.getPoints().getYByRef();
      return !contains(xs[0], ys[0]);
    }

    return false;
  }

  /**
   * Runs check over each segment of the other ring, passing the previous code back in, and
   * tallies: 3 sets overlap, 4 and 1 or 30 to 33 set touch, 5 and 6 count in and out, 0 adds hits
   * to N, 2 sets apart. Result by priority: overlap 3; touch 4 if any hits, else 1; any in, out or
   * hit 1; otherwise the other ring's first vertex picks 6 or 2.
   */
  public int clem_relateRingBoundary(
    Ring ringToCheckAgainst)
  {
    if (ringToCheckAgainst.getEnvelopeByRef().clem_disjointEnvelope(getEnvelopeByRef()))
    {
      return 2;
    }

    // z is this ring's vertex count minus one.
    int z = getPoints().size() - 1;

    int[] hits = new int[1];
    boolean touch = false;
    boolean apart = false;
    boolean overlap = false;

    double[] xs = ringToCheckAgainst.getPoints().getXByRef();
    double[] ys = ringToCheckAgainst.getPoints().getYByRef();

    int code = 2;

    int h = 0;
    int i = 1;
    int in = 0;
    int out = 0;
    int N = 0;

    for (; i < xs.length; i++, h++)
    {
      code = check(xs[h], ys[h], xs[i], ys[i], false, true, hits, code, false);

      switch (code)
      {
        case 4:
          if (touch)
          {
            break;
          }
          touch = true;
          if (!Envelope.flowFlag)
          {
            break;
          }
          // fall through
        case 3:
          if (overlap)
          {
            break;
          }
          overlap = true;
          if (!Envelope.flowFlag)
          {
            break;
          }
          // fall through
        case 5:
          in++;
          if (!Envelope.flowFlag)
          {
            break;
          }
          // fall through
        case 6:
          out++;
          if (!Envelope.flowFlag)
          {
            break;
          }
          // fall through
        case 0:
          N += hits[0];
          if (!Envelope.flowFlag)
          {
            break;
          }
          // fall through
        case 1:
        case 30:
        case 31:
        case 32:
        case 33:
          if (touch)
          {
            break;
          }
          touch = true;
          if (!Envelope.flowFlag)
          {
            break;
          }
          // fall through
        case 2:
          if (!apart)
          {
            apart = true;
          }
          break;
        default:
          break;
      }

      if (Envelope.flowFlag)
      {
        break;
      }
    }

    int lastN = xs.length - 1;

    if (overlap)
    {
      return 3;
    }

    if (touch)
    {
      // any counted hits make the touch a crossing
      if (N > 0)
      {
        return 4;
      }

      return 1;
    }

    if (in == lastN)
    {
      return 1;
    }

    if (out + in == lastN)
    {
      return 1;
    }

    if (N + in == z)
    {
      return 1;
    }

    if (in + out + N > 0)
    {
      return 1;
    }

    if (contains(xs[0], ys[0]))
    {
      return 6;
    }

    return 2;
  }

  // equal when every vertex of each ring lies on the other's boundary
  // and the rings don't cross
  @Override
  public boolean clem_equalRing(
    Ring ringToCheckAgainst)
  {
    // Envelopes that are apart settle it at once.
    if (ringToCheckAgainst.getEnvelopeByRef().clem_disjointEnvelope(getEnvelopeByRef()))
    {
      return false;
    }

    double[] xs = ringToCheckAgainst.getPoints().getXByRef();
    double[] ys = ringToCheckAgainst.getPoints().getYByRef();

    // One vertex strictly inside or outside the other ring rules out equality; boundary vertices
    // let the scan go on.
    for (int i = 0; i < xs.length; i++)
    {
      switch (clem_relatePoint(xs[i], ys[i]))
      {
        case 1:
          if (Envelope.flowFlag)
          {
            return false;
          }
          break;
        case 2:
          return false;
        case 6:
          return false;
        default:
          break;
      }

      if (Envelope.flowFlag)
      {
        break;
      }
    }

    xs = getPoints().getXByRef();
    ys = getPoints().getYByRef();

    for (int i = 0; i < xs.length; i++)
    {
      switch (ringToCheckAgainst.clem_relatePoint(xs[i], ys[i]))
      {
        case 1:
          if (Envelope.flowFlag)
          {
            return false;
          }
          break;
        case 2:
          return false;
        case 6:
          return false;
        default:
          break;
      }

      if (Envelope.flowFlag)
      {
        break;
      }
    }

    // Vertices all lying on each other's boundary can still cross, so crossPath makes the final
    // call.
    if (!crossPath(ringToCheckAgainst))
    {
      return true;
    }

    return false;
  }

  // classifies each ring's vertices against the other ring and
  // derives the relation of the two rings from that
  @Override
  public int clem_relateRing(
    Ring ringToCheckAgainst)
  {
    // vertex flags describe the other ring's vertices against this ring and this flags this ring's
    // vertices against the other, using clem_relatePoint codes. As soon as either ring shows
    // vertices both strictly inside and strictly outside the other, 4 is returned.
    if (ringToCheckAgainst.getEnvelopeByRef().clem_disjointEnvelope(getEnvelopeByRef()))
    {
      return 2;
    }

    boolean vertexIn = false;
    boolean vertexOut = false;
    boolean vertexTouch = false;
    boolean thisIn = false;
    boolean thisOut = false;
    boolean thisTouch = false;

    double[] xs = ringToCheckAgainst.getPoints().getXByRef();
    double[] ys = ringToCheckAgainst.getPoints().getYByRef();

    for (int i = 0; i < xs.length; i++)
    {
      int code = clem_relatePoint(xs[i], ys[i]);

      switch (code)
      {
        case 1:
          if (vertexTouch)
          {
            break;
          }
          vertexTouch = true;
          if (!Envelope.flowFlag)
          {
            break;
          }
          // fall through
        case 2:
          if (vertexOut == false)
          {
            vertexOut = true;

            if (vertexIn)
            {
              return 4;
            }
          }
          break;
        case 6:
          if (vertexIn == false)
          {
            vertexIn = true;

            if (vertexOut)
            {
              return 4;
            }
          }
          break;
        default:
          break;
      }

      if (Envelope.flowFlag)
      {
        break;
      }
    }

    xs = getPoints().getXByRef();
    ys = getPoints().getYByRef();

    for (int i = 0; i < xs.length; i++)
    {
      int code = ringToCheckAgainst.clem_relatePoint(xs[i], ys[i]);

      switch (code)
      {
        case 1:
          if (thisTouch)
          {
            break;
          }
          thisTouch = true;
          if (!Envelope.flowFlag)
          {
            break;
          }
          // fall through
        case 2:
          if (thisOut == false)
          {
            thisOut = true;

            if (thisIn)
            {
              return 4;
            }
          }
          break;
        case 6:
          if (thisIn == false)
          {
            thisIn = true;

            if (thisOut)
            {
              return 4;
            }
          }
          break;
        default:
          break;
      }

      if (Envelope.flowFlag)
      {
        break;
      }
    }

    // both rings have vertices outside the other
    if (vertexOut && thisOut)
    {
      // With no vertex on either boundary, the inherited boundary test alone separates apart (2)
      // from crossing (4); with boundary vertices, a boundary crossing gives 4 and otherwise the
      // rings only touch (1).
      if (vertexTouch == false && thisTouch == false)
      {
        if (clem_disjointRingBoundaries(ringToCheckAgainst))
        {
          return 2;
        }

        return 4;
      }

      if (crossesBoundary(ringToCheckAgainst))
      {
        return 4;
      }

      return 1;
    }

    // Each ring having a vertex strictly inside the other is reported as 4.
    if (thisIn && vertexIn)
    {
      return 4;
    }

    // every vertex of each ring lies on the other's boundary
    if (vertexIn == false && vertexOut == false && thisIn == false && thisOut == false)
    {
      // Coinciding rings still give 4 when their paths cross; otherwise 5.
      if (crossPath(ringToCheckAgainst))
      {
        return 4;
      }

      return 5;
    }

    // The other ring's vertices are inside or on this ring while this ring has vertices outside
    // the other: 6 unless the boundaries cross. The next block is the mirror and gives 0.
    if (vertexOut == false && thisIn == false && thisOut)
    {
      if (crossesBoundary(ringToCheckAgainst))
      {
        return 4;
      }

      return 6;
    }

    if (thisOut == false && vertexIn == false && vertexOut)
    {
      if (crossesBoundary(ringToCheckAgainst))
      {
        return 4;
      }

      return 0;
    }

    // Other ring with inside vertices while this ring has none strictly inside or outside it gives
    // 6; the next block is the mirror, giving 0.
    if (vertexIn && thisOut == false && thisIn == false)
    {
      return 6;
    }

    if (thisIn && vertexOut == false && vertexIn == false)
    {
      return 0;
    }

    if (vertexOut == false && thisOut == false && vertexIn == false && thisTouch)
    {
      return 0;
    }

    if (thisOut == false && vertexOut == false && thisIn == false && vertexTouch)
    {
      return 6;
    }

    return 2;
  }

  // true when the path crosses the boundary of this ring
  private boolean crossesBoundary(
    Path thisPath)
  {
    //bypass expensive tests if paths are separate
    if (thisPath.getEnvelopeByRef().clem_disjointEnvelope(getEnvelopeByRef()))
    {
      return false;
    }

    // entered and left record the latest entering (30) or leaving (32) code from check; true comes
    // from code 3, from 33 while entered is set, or from 31 while left is set.
    boolean left = false;
    boolean entered = false;

    double[] xs = thisPath.getPoints().getXByRef();
    double[] ys = thisPath.getPoints().getYByRef();

    boolean openPath = false;

    // This object is always a Ring, so openPath ends up equal to !isClosed().
    if (this instanceof Ring)
    {
      openPath = true;
      if (isClosed())
      {
        openPath = false;
      }
    }

    int[] hits = new int[1];
    int cursor = 1;
    int leading = 0;

    if (thisPath instanceof Ring)
    {
      if (!thisPath.isClosed())
      {
        // start with the closing segment of an open ring
        cursor = 0;
        leading = xs.length - 1;

        if (Envelope.flowFlag)
        {
          cursor = 1;
          leading = 0;
        }
      }
    }

    int code1 = 2;

    for (; cursor < xs.length; cursor++, leading++)
    {
      // leading trails cursor by one; when it starts at the last index it wraps to 0 on the second
      // pass.
      if (leading == xs.length)
      {
        leading = 0;
      }

      // The previous segment's code is passed back in as an argument.
      code1 = check(xs[leading], ys[leading], xs[cursor], ys[cursor], openPath,
        true, hits, code1, true);

      switch (code1)
      {
        case 3:
          return true;
        case 32:
          left = true;
          entered = false;
          if (!Envelope.flowFlag)
          {
            break;
          }
          // fall through
        case 33:
          if (entered)
          {
            return true;
          }
          break;
        case 34:
          if (!Envelope.flowFlag)
          {
            break;
          }
          // fall through
        case 1:
          if (!Envelope.flowFlag)
          {
            break;
          }
          // fall through
        case 30:
          entered = true;
          left = false;
          if (!Envelope.flowFlag)
          {
            break;
          }
          // fall through
        case 31:
          if (left)
          {
            return true;
          }
          break;
        default:
          break;
      }

      if (Envelope.flowFlag)
      {
        break;
      }
    }

    return false;
  }

  /**
   * Same tallies as clem_relateRingBoundary, but hits are added for every segment and mixed
   * evidence ends the scan with 4: code 4 at once, code 0 after an apart segment, a first touch,
   * apart or overlap after any in, out or hit, code 5 after apart or overlap, and code 6 after
   * apart.
   */
  @Override
  public int clem_relateRingBoundaries(
    Ring ringToCheckAgainst)
  {
    if (ringToCheckAgainst.getEnvelopeByRef().clem_disjointEnvelope(getEnvelopeByRef()))
    {
      return 2;
    }

    int z = getPoints().size() - 1;

    int[] hits = new int[1];
    boolean apart = false;
    boolean touch = false;
    boolean overlap = false;

    double[] xs = ringToCheckAgainst.getPoints().getXByRef();
    double[] ys = ringToCheckAgainst.getPoints().getYByRef();

    int h = 1;
    int i = 0;
    int in = 0;
    int out = 0;
    int N = 0;

    // openRing is true when this ring's list is not closed and is passed into check.
    boolean openRing = true;

    if (isClosed())
    {
      openRing = false;
    }

    // Here i is each segment's start and h its end; for an open other ring, i starts at the last
    // index so the closing segment goes first.
    if (ringToCheckAgainst.isClosed() == false)
    {
      // start with the closing segment of an open ring
      h = 0;
      i = xs.length - 1;
    }

    int code = 2;

    for (; h < xs.length; h++, i++)
    {
      if (i == xs.length)
      {
        i = 0;
      }

      code = check(xs[i], ys[i], xs[h], ys[h], openRing, true, hits, code, false);

      N += hits[0];

      switch (code)
      {
        case 0:
        {
          if (apart)
          {
            return 4;
          }
          break;
        }
        case 1:
        case 30:
        case 31:
        case 32:
        case 33:
        {
          if (touch == false)
          {
            touch = true;
            if (out > 0 || N > 0 || in > 0)
            {
              return 4;
            }
          }
          break;
        }
        case 2:
        {
          if (apart == false)
          {
            apart = true;
            if (out > 0 || N > 0 || in > 0)
            {
              return 4;
            }
          }
          break;
        }
        case 3:
        {
          if (overlap == false)
          {
            overlap = true;
            if (out > 0 || N > 0 || in > 0)
            {
              return 4;
            }
          }
          break;
        }
        case 4:
        {
          return 4;
        }
        case 5:
        {
          in++;
          if (apart || overlap)
          {
            return 4;
          }
          break;
        }
        case 6:
        {
          out++;
          if (apart)
          {
            return 4;
          }
          break;
        }
        default:
        {
          break;
        }
      }

      if (Envelope.flowFlag)
      {
        break;
      }
    }

    // Final ranking: every segment in gives 5, every segment in or out gives 6, hits plus in equal
    // to z gives 0, any other in, out or hit gives 4, then overlap 3, touch 1, apart 2. Example: a
    // four-segment other ring with in equal to 4 returns 5.
    int lastN = xs.length - 1;

    if (in == lastN)
    {
      return 5;
    }
    else
    {
      if (out + in == lastN)
      {
        return 6;
      }
      else
      {
        if (N + in == z)
        {
          return 0;
        }
      }
    }

    if (in + out + N > 0)
    {
      return 4;
    }
    else
    {
      if (overlap)
      {
        return 3;
      }
      else
      {
        if (touch)
        {
          return 1;
        }
        else
        {
          return 2;
        }
      }
    }
  }

  /**
   * After the applicator runs over the points, the cached area is marked stale so calculateArea
   * recomputes it.
   */
  @Override
  public void apply(
    PointApplicator applicator)
  {
    points.apply(applicator);
    areaStale = true;
  }

  /**
   * State for one clip: ring arrays, envelope bounds and output list, plus the ClipEdge pieces
   * that buildRings sorts by where they start on the envelope outline and chains into rings.
   * release ends its use.
   */
  class RingClipper
  {
    double[] xs, ys;
    ArrayList output, edges;
    double xMax, yMax, xMin, yMin;

    double height, width;

    boolean clockwise;
    /**
     * True when the ring's list is closed; the copy of vertex 0 at the end is then skipped when a
     * run wraps.
     */
    boolean closed;

    /**
     * A piece of the clipped ring: optional entry point, run of ring vertices startIndex..endIndex
     * (none when startIndex is negative) and optional exit point. startSide and sortKey place its
     * start on the outline, endSide and position its end; buildRings sets used, nextIndex and
     * prevIndex.
     */
    class ClipEdge implements Comparable
    {
      Point start, end;
      int entryCode;
      int startIndex, endIndex;
      int startSide, endSide;
      double sortKey;
      double position;

      boolean used;
      int prevIndex;
      int nextIndex;

      /**
       * Writes the corner where side whichEdge ends: side 0 ends at (xMin, yMax), 1 at (xMax,
       * yMax), 2 at (xMax, yMin), 3 at (xMin, yMin).
       */
      void appendCorner(
        int whichEdge,
        double[] xs,
        double[] ys,
        int cursor)
      {
        switch (whichEdge)
        {
          case 0:
          {
            xs[cursor] = xMin;
            ys[cursor] = yMax;
            if (!Envelope.flowFlag)
            {
              break;
            }
            // fall through
          }
          case 1:
          {
            xs[cursor] = xMax;
            ys[cursor] = yMax;
            if (!Envelope.flowFlag)
            {
              break;
            }
            // fall through
          }
          case 2:
          {
            xs[cursor] = xMax;
            ys[cursor] = yMin;
            if (!Envelope.flowFlag)
            {
              break;
            }
            // fall through
          }
          case 3:
          {
            xs[cursor] = xMin;
            ys[cursor] = yMin;
            break;
          }
          default:
          {
            break;
          }
        }

      }

      /**
       * Writes entry point, ring run and exit point at cursor and returns the next free index; the
       * count written must match vertexCount, since buildRings sizes its arrays from it.
       */
      int appendPoints(
        double[] xs,
        double[] ys,
        int cursor)
      {
        if (start != null)
        {
          xs[cursor] = start.x;
          ys[cursor] = start.y;
          cursor++;
        }

        if (startIndex >= 0)
        {
          if (startIndex <= endIndex)
          {
            for (int i = startIndex; i <= endIndex; i++)
            {
              xs[cursor] = RingClipper.this.xs[i];
              ys[cursor] = RingClipper.this.ys[i];
              cursor++;

              if (Envelope.flowFlag)
              {
                break;
              }
            }
          }

          if (startIndex > endIndex || Envelope.flowFlag)
          {
            // the run wraps past the end of the ring
            int endOfRing = RingClipper.this.xs.length;

            // The second loop writes vertex 0, so the closing copy of it is skipped here.
            if (closed)
            {
              endOfRing--;
            }

            for (int i = startIndex; i < endOfRing; i++)
            {
              xs[cursor] = RingClipper.this.xs[i];
              ys[cursor] = RingClipper.this.ys[i];
              cursor++;

              if (Envelope.flowFlag)
              {
                break;
              }
            }

            for (int i = 0; i <= endIndex; i++)
            {
              xs[cursor] = RingClipper.this.xs[i];
              ys[cursor] = RingClipper.this.ys[i];
              cursor++;

              if (Envelope.flowFlag)
              {
                break;
              }
            }
          }
        }

        if (end != null)
        {
          xs[cursor] = end.x;
          ys[cursor] = end.y;
          cursor++;
        }

        return cursor;
      }

      /**
       * Example of a wrapping run: five vertices in a closed list, startIndex 3, endIndex 1 gives
       * 1+5-3+1-1 = 3 (vertices 3, 0, 1), plus one each for entry and exit points; a chord with
       * startIndex -1 counts just those two.
       */
      int vertexCount()
      {
        int fixed = 0;
        if (startIndex >= 0)
        {
          if (endIndex >= startIndex)
          {
            fixed = endIndex - startIndex + 1;
          }

          if (endIndex < startIndex || Envelope.flowFlag)
          {
            fixed = endIndex + xs.length - startIndex + 1;
            if (closed)
            {
              fixed -= 1;
            }
          }
        }

        if (start != null)
        {
          fixed++;
        }

        if (end != null)
        {
          fixed++;
        }

        return fixed;
      }

      /**
       * Writes the corners passed going forward from this edge's end side to the next edge's start
       * side. Example: end on side 2, next start on side 0 gives 0-2+4 = 2 corners, (xMax, yMin)
       * then (xMin, yMin); equal sides add none.
       */
      int appendCornersTo(
        ClipEdge otherEdge,
        double[] xs,
        double[] ys,
        int cursor)
      {
        int count = 0;

        if (endSide < otherEdge.startSide)
        {
          count = otherEdge.startSide - endSide;
        }
        else
          if (endSide > otherEdge.startSide)
          {
            count = otherEdge.startSide - endSide + 4;
          }

        for (int i = 0; i < count; i++)
        {
          int s = endSide + i;
          if (s > 3)
          {
            // wrap around to the first side
            s -= 4;
          }
          appendCorner(s, xs, ys, cursor);
          cursor++;

          if (Envelope.flowFlag)
          {
            break;
          }
        }

        return cursor;
      }

      /**
       * Same count as appendCornersTo, so buildRings can size arrays before filling; the two
       * formulas must stay equal.
       */
      int cornerCountTo(
        ClipEdge otherEdge)
      {
        int count = 0;
        if (endSide < otherEdge.startSide)
        {
          count = otherEdge.startSide - endSide;
        }
        else
          if (endSide > otherEdge.startSide)
          {
            count = otherEdge.startSide - endSide + 4;
          }

        return count;
      }

      public boolean isUsed()
      {
        return used;
      }

      /**
       * Orders edges by sortKey, the outline position of their start.
       */
      public int compareTo(
        Object o)
      {
        ClipEdge that = (ClipEdge) o;

        if (sortKey < that.sortKey)
        {
          return -1;
        }

        if (sortKey > that.sortKey)
        {
          return 1;
        }

        return 0;
      }

      /**
       * Points are cloned because clip reuses the same s and t for every edge. A missing entry or
       * exit point is replaced, for locating, by the ring vertex at startIndex or endIndex.
       */
      ClipEdge(
        Point inStart,
        Point inEnd,
        int startIndex,
        int endIndex)
      {
        if (inStart != null)
        {
          start = (Point) inStart.clone();
        }

        if (inEnd != null)
        {
          end = (Point) inEnd.clone();
        }

        this.startIndex = startIndex;
        this.endIndex = endIndex;

        if (start != null)
        {
          locate(start.x, start.y, true);

          if (Envelope.flowFlag)
          {
            locate(xs[startIndex], ys[startIndex], true);
          }
        }
        else
        {
          locate(xs[startIndex], ys[startIndex], true);
        }

        if (end != null)
        {
          locate(end.x, end.y, false);
          if (!Envelope.flowFlag)
          {
            return;
          }
        }

        locate(xs[endIndex], ys[endIndex], false);
      }

      // finds the envelope side of a point and its distance along the outline
      void locate(
        double xin,
        double yin,
        boolean flag)
      {
        // Positions run from (xMin, yMin) up the left side (edge 0), along the top (1, from
        // height), down the right (2, from height+width) and back along the bottom (3, from
        // 2*height+width); each corner belongs to the side starting there. Example, envelope 0..4
        // by 0..2: (4,1) is edge 2 at 2+4+2-1 = 7, (1,0) is edge 3 at 11.
        int edge = 0;
        double position = 0d;

        found:
        {
          if (xin == xMin)
          {
            if (yin == yMin)
            {
              edge = 0;
              position = 0d;
              if (!Envelope.flowFlag)
              {
                break found;
              }
            }

            if (yin == yMax)
            {
              edge = 1;
              position = height;
              if (!Envelope.flowFlag)
              {
                break found;
              }
            }

            edge = 0;
            position = yin - yMin;
            if (!Envelope.flowFlag)
            {
              break found;
            }
          }

          if (xin == xMax)
          {
            if (yin == yMin)
            {
              edge = 3;
              position = height * 2d + width;
              if (!Envelope.flowFlag)
              {
                break found;
              }
            }

            if (yin == yMax)
            {
              edge = 2;
              position = height + width;
              if (!Envelope.flowFlag)
              {
                break found;
              }
            }

            edge = 2;
            position = height + width + yMax - yin;
            if (!Envelope.flowFlag)
            {
              break found;
            }
          }

          if (yin == yMin)
          {
            position = height * 2d + width + xMax - xin;
            edge = 3;
            if (!Envelope.flowFlag)
            {
              break found;
            }
          }

          if (yin == yMax)
          {
            position = height + xin - xMin;
            edge = 1;
          }
        }

        // flag true records the start as startSide and sortKey, otherwise the end as endSide and
        // position.
        if (flag)
        {
          startSide = edge;
          sortKey = position;
          if (!Envelope.flowFlag)
          {
            return;
          }
        }

        endSide = edge;
        this.position = position;
      }
    }

    RingClipper(
      ArrayList output,
      Envelope e,
      double[] xs,
      double[] ys)
    {
      this.xs = xs;
      this.ys = ys;
      xMin = e.getXMin();
      xMax = e.getXMax();
      yMax = e.getYMax();
      yMin = e.getYMin();

      width = e.getWidth();
      height = e.getHeight();

      if (getArea() > 0d)
      {
        clockwise = true;
        if (Envelope.flowFlag)
        {
          clockwise = false;
        }
      }
      else
      {
        clockwise = false;
      }

      this.output = output;
      // closed is read once here and drives the skipping of the closing vertex in ClipEdge.
      closed = BaseRing.this.isClosed();

      edges = new ArrayList();
    }

    /**
     * Drops the edge list and array references; the clipper can't be used after this.
     */
    void release()
    {
      edges.clear();
      edges = null;
      xs = ys = null;
    }

    /**
     * Sorts edges by start, rebases positions so the first edge starts at 0, links each loop by
     * jumping from an edge's end to the nearest later unused start, then writes each loop as a
     * ring with the passed envelope corners inserted.
     */
    void buildRings()
    {
      if (edges.size() == 0)
      {
        return;
      }

      Object[] source = edges.toArray();

      Arrays.sort(source);

      // edgeLength is the perimeter of the envelope outline.
      double edgeLength = 2d * height + 2d * width;

      ClipEdge n = (ClipEdge) source[0];

      // measure all positions along the outline from the first edge
      double offset = n.sortKey;

      n.sortKey = 0d;

      // An end lying before offset wraps around the perimeter. Example: perimeter 12, offset 7, an
      // end at 3 becomes 3+12-7 = 8, an end at 9 becomes 2.
      if (n.position < offset)
      {
        n.position += edgeLength - offset;
        if (Envelope.flowFlag)
        {
          n.position -= offset;
        }
      }
      else
      {
        n.position -= offset;
      }

      for (int i = 1; i < source.length; i++)
      {
        n = (ClipEdge) source[i];

        if (n.position < offset)
        {
          n.position += edgeLength - offset;
          if (Envelope.flowFlag)
          {
            n.position -= offset;
          }
        }
        else
        {
          n.position -= offset;
        }

        n.sortKey -= offset;

        if (Envelope.flowFlag)
        {
          break;
        }
      }

      ClipEdge last = null;
      int firstIndex = 0;

      // Each unused edge starts a loop; prevIndex links one loop's first edge to the next loop's
      // first edge, and after the scan the last is pointed back to 0, forming a cycle over loop
      // heads.
      for (int i = 0; i < source.length; i++)
      {
        n = (ClipEdge) source[i];

        chain:
        if (n.isUsed() == false)
        {
          n.used = true;
          firstIndex = i;
          if (last != null)
          {
            last.prevIndex = i;
          }
          last = n;

          if (n.position < n.sortKey)
          {
            // the edge closes on itself
            n.nextIndex = i;
            if (!Envelope.flowFlag)
            {
              break chain;
            }
          }

          for (int gLoop = i; gLoop != -1;)
          {
            // 1E60 is only a starting value larger than any position on the outline.
            double bestKey = 1E60;
            int temp = -1;
            ClipEdge x;

            // the next unused edge that starts after this one ends
            for (int k = gLoop + 1; k < source.length; k++)
            {
              x = (ClipEdge) source[k];
              if (x.isUsed() == false)
              {
                if (x.sortKey > n.position)
                {
                  if (x.sortKey < bestKey)
                  {
                    temp = k;
                    bestKey = x.sortKey;
                  }
                }
              }
              if (Envelope.flowFlag)
              {
                break;
              }
            }

            link:
            {
              // With no later start, the loop closes back to its first edge.
              if (temp == -1)
              {
                gLoop = -1;
                n.nextIndex = firstIndex;
                if (!Envelope.flowFlag)
                {
                  break link;
                }
              }

              n.nextIndex = temp;
              gLoop = temp;
              n = (ClipEdge) source[temp];
              n.used = true;
            }

            if (Envelope.flowFlag)
            {
              break;
            }
          }
        }

        if (Envelope.flowFlag)
        {
          break;
        }
      }
      last.prevIndex = 0;

      ClipEdge first = (ClipEdge) source[0];
      ClipEdge current;
      double[] subRingXs = null;
      double[] subRingYs = null;
      n = first;

      // Follows loop heads through prevIndex until it returns to source[0]; each loop is counted
      // first and then written into arrays of exactly that size.
      for (; ;)
      {
        int vc = 0;
        current = n;

        do
        {
          vc += current.vertexCount();
          vc += current.cornerCountTo((ClipEdge) source[current.nextIndex]);
          current = (ClipEdge) source[current.nextIndex];
        }
        while (current != n);

        subRingXs = new double[vc];
        subRingYs = new double[vc];
        current = n;
        int cursor = 0;

        do
        {
          cursor = current.appendPoints(subRingXs, subRingYs, cursor);
          cursor = current.appendCornersTo((ClipEdge) source[current.nextIndex],
            subRingXs, subRingYs, cursor);

          current = (ClipEdge) source[current.nextIndex];
        }
        while (current != n);

        // BaseRing closes the list if needed and rejects fewer than three points.
        try
        {
          output.add(new BaseRing(
            new BasePointsArray(subRingXs, subRingYs)));
        }
        catch (IllegalArgumentException iae)
        {
          // degenerate rings are skipped
        }

        n = (ClipEdge) source[n.prevIndex];

        if (n == source[0])
        {
          break;
        }

      }
    }

    /**
     * Indices -1 and -2 make a chord with no ring vertices: vertexCount sees the negative
     * startIndex and counts only the two endpoints.
     */
    void addSegment(
      Point a,
      Point b)
    {
      if (a.x == b.x && a.y == b.y)
      {
        // ignore degenerate segments
        return;
      }

      addEdge(a, -1, -2, b);
    }

    void addEdge(
      Point start,
      int startIndex,
      int endIndex,
      Point end)
    {
      ClipEdge cc = new ClipEdge(start, end, startIndex, endIndex);
      edges.add(cc);
    }

  }
}
