package com.esri.mo2.cs.geom;

import com.esri.mo2.util.FloatingPointCompare;

import java.awt.geom.AffineTransform;

/**
 * Coordinate geometry helpers: angles, intersections, stations and offsets.
 */
public final class Cogo {

  /**
   * Tolerance used when comparing points in the exact line intersection.
   */
  static final double TOLERANCE_TINY   = 1.0e-12;

  /**
   * Tolerance used when comparing points in the loose line intersection.
   */
  static final double TOLERANCE_LOOSE  = 1.0e-9;

  /**
   * Tolerance used when testing for parallel lines in the loose line intersection.
   */
  static final double TOLERANCE_MEDIUM = 1.0e-11;

  private static double MAX_COORD = Integer.MAX_VALUE;
  private static double MIN_COORD = Integer.MIN_VALUE;

  public static final double TWO_PI = 2.0 * Math.PI;
  public static final double PI_OVER_180 = Math.PI / 180.0;
  public static final double PI_OVER_2 = Math.PI / 2.0;

  private Cogo () {
  }

  /**
   * Returns an angle between 0 and 2PI.
   * @param angle an angle in radians
   * @return returns an angle between 0 and 2PI
   */
  public static final double angle360 (double angle) {
    // IEEEremainder returns a value between -PI and PI, so one addition of 2PI lands it in 0..2PI.
    // Example: -PI/2 gives 3PI/2.
    double a = Math.IEEEremainder(angle, 2.0D * Math.PI);

    if (a < 0.0D)
      a += (2.0D * Math.PI);
    return a;
  }

  /**
   * Returns an angle between -PI and +PI
   * @param angle an angle in radians
   * @return an angle between -PI and +PI
   */
  public static final double angle180 (double angle) {
    double a = Cogo.angle360(angle);

    if (a > Math.PI) {
      a -= 2.0*Math.PI;
    }
    return a;
  }

  /**
   * Returns the clockwise angle formed by three points.  The angle is formed opening clockwise
   * from p1 to p2.
   * @param p1 point to measure clockwise angle from
   * @param center the center point of the angle
   * @param p2 point to measure clockwise angle to
   * @return the angle, from 0 to 2PI, formed opening clockwise from p1 to p2
   */
  public static final double clockwiseAngle(Point p1, Point center, Point p2) {
    double angleP1 = angle(center, p1);
    double angleP2 = angle(center, p2);

    //--- now return the result between 0 and 2PI
    return angle360(angle180(angleP1) - angle180(angleP2));
  }

  /**
   * Calculates the angle of a line using the specified x and y offsets.
   * @param dx the distance between the X coordinates formed by the line
   * @param dy the distance between the Y coordinates formed by the line
   * @return The angle in radians between 0 and 2PI, measured counter clockwise from the positive
   * X axis.  Returns 0.0D if dx and dy both equal 0.
   */
  public static final double angle(double dx, double dy) {
    double a;

    // Both-zero offsets return 0 explicitly, so the result does not depend on the sign of a zero
    // (atan2(0.0, -0.0) is PI).
    if (dx == 0.0D && dy == 0.0D) {
      return 0.0D;
    }
    else if ((a = Math.atan2(dy, dx)) < 0.0D) {
      a += (2.0D * Math.PI);
    }
    return a;
  }

  /**
   * Calculates the angle of a line using the two specified points
   * @return An angle in radians between 0 and 2PI, measured counter clockwise from the positive
   * X axis.  Returns 0.0D if both points have the same coordinates.
   */
  public static final double angle(Point p1, Point p2) {
    return Cogo.angle(p2.x - p1.x, p2.y - p1.y);
  }


  /**
   * Calculates the azimuth value between two points
   * @param p1 The first point.
   * @param p2 The second point.
   * @return An azimuth value between 0 and 2*PI
   */
  public static final double azimuth(Point p1, Point p2) {
    // The offsets are passed swapped, so the angle runs clockwise from the positive Y axis.
    // Example: p2 directly east of p1 gives PI/2, directly north gives 0.
    return Cogo.angle(p2.y - p1.y, p2.x - p1.x);
  }

  /**
   * Arguments are dx then dy, the same order as angle(dx, dy); the swap happens here.
   */
  public static final double azimuth(double dx, double dy) {
    return Cogo.angle(dy, dx);
  }

/**
   * Returns a value indicating whether a third point is to the right or left of a line
   * derived from two points.
   * @param p1 The start point of the line
   * @param p2 The end point of the line
   * @param test The point to test
   * @return A positive value if test is located rightOf the line, 0 if test is on the line, and
   * <p>a negative value if test is to the left of the line.  The magnitude of the value is
   * not significant.  The formula is:</p>
   * <p>(p2.y - p1.y) * (test.x - p1.x) - (p2.x - p1.x) * (test.y - p1.y)</p>
   */
  public static final double rightOf (Point p1, Point p2, Point test) {
    // Sign of the cross product. Example: p1 (0,0), p2 (0,1), test (1,0) gives 1*1 - 0*0 = 1, so
    // test is to the right.
    return (p2.y - p1.y) * (test.x - p1.x) - (p2.x - p1.x) * (test.y - p1.y);
  }


  /**
   * Returns the number of intersections between a circle and a line.  The circle is defined by center and
   * radius.  The line is defined by origin, direction and offset, where offset
   * is measured from the direction vector.  The intersection points are stored in <code>result</code>.
   * The function returns 2 if the line is a secant to the circle,
   * 1 if it is a tangent, and 0 if it neither intersects nor touches the circle.
   */
  public static final int arcLine(
      Point       center,
      double      radius,
      Point       origin,
      UnitVector2D direction,
      double      offset,
      Point[]      result) {

    int number = 0;

    // A negative radius is treated as its magnitude.
    double r = Math.abs(radius);
    // x is the station of the foot of the perpendicular from the center, and y is the distance
    // from the center to the offset line.
    double x = Cogo.station(origin, direction, center);
    double y = Cogo.offset(origin, direction, center) - offset;
    y = Math.abs(y);
    // A tangent within relative tolerance yields the single foot point. If y exceeds r, result is
    // left untouched and 0 is returned.
    if (RelativeCompare.eq(y, r)) {
      // result must already hold two Point objects; their coordinates are overwritten rather than
      // replaced.
      Cogo.locatePoint(origin, direction, x, offset, result[0]);
      number = 1;
    }
    else if (RelativeCompare.lt(y, r)) {
      // Half-chord length sqrt(r*r - y*y), written as (r-y)(r+y) to limit cancellation, with abs
      // keeping rounding noise non-negative. Example: r 5, y 3 gives 4, so the points lie at
      // station plus and minus 4.
      x = Math.sqrt(Math.abs((r-y)*(r+y)));
      Cogo.locatePoint(origin, direction, station(origin, direction, center) + x, offset, result[0]);
      Cogo.locatePoint(origin, direction, station(origin, direction, center) - x, offset, result[1]);
      number = 2;
    }
    return number;
  }

  /**
   * An exact line to line intersection.
   */
  static final int lineLineExact (
      Point xy0a,
      Point xy0b,
      Point xy1a,
      Point xy1b,
      Point xy) {

    double cox = xy1a.x-xy0a.x;
    double coy = xy1a.y-xy0a.y;
    double dx0 = xy0b.x-xy0a.x;
    double dy0 = xy0b.y-xy0a.y;
    double dx1 = xy1b.x-xy1a.x;
    double dy1 = xy1b.y-xy1a.y;
    // denom is the cross product of the two direction vectors; zero means the lines are parallel
    // or a segment has zero length.
    double denom = dy0*dx1 - dx0*dy1;

    if (FloatingPointCompare.eq(denom, 0.0)) {
      // lines are parallel
      double tolerance = TOLERANCE_TINY;

      // End points are tested in a fixed order and the first match wins. Parallel lines with no
      // shared end point return 0 even when they overlap.
      if (Cogo.equal(xy1b, xy0b, tolerance)) {
        xy.x = xy1b.x;
        xy.y = xy1b.y;
        return 1;
      }
      else if (Cogo.equal(xy1b, xy0a, tolerance)) {
        xy.x = xy1b.x;
        xy.y = xy1b.y;
        return 1;
      }
      else if (Cogo.equal(xy1a, xy0a, tolerance)) {
        xy.x = xy1a.x;
        xy.y = xy1a.y;
        return 1;
      }
      else if (Cogo.equal(xy1a, xy0b, tolerance)) {
        xy.x = xy1a.x;
        xy.y = xy1a.y;
        return 1;
      }
      return 0;
    }
    else {
      // g is the parameter along the first line. The result lies on the infinite lines and is not
      // clipped to the segments. Example: (0,0)-(2,0) against (1,-1)-(1,1) gives denom -4, g 0.5
      // and xy (1,0).
      double g = (dx1*coy - dy1*cox) / denom;
      xy.x = xy0a.x + dx0 * g;
      xy.y = xy0a.y + dy0 * g;
      return 1;
    }
  }

  /**
   * The loosest of the line to line intersections.
   */
  static final int lineLineLoose(
      Point xy0a,
      Point xy0b,
      Point xy1a,
      Point xy1b,
      Point xy) {

    double cox = xy1a.x-xy0a.x;
    double coy = xy1a.y-xy0a.y;
    double dx0 = xy0b.x-xy0a.x;
    double dy0 = xy0b.y-xy0a.y;
    double dx1 = xy1b.x-xy1a.x;
    double dy1 = xy1b.y-xy1a.y;
    double denom = dy0*dx1 - dx0*dy1;

    // The parallel test uses TOLERANCE_MEDIUM, and the end point test below uses TOLERANCE_LOOSE,
    // so nearly parallel lines fall into the end point branch more often than in lineLineExact.
    if (FloatingPointCompare.eq(denom, 0.0, Cogo.TOLERANCE_MEDIUM)) {
      // lines are parallel
      double tolerance = Cogo.TOLERANCE_LOOSE;

      if (Cogo.equal(xy1b, xy0b, tolerance)) {
        xy.x = xy1b.x;
        xy.y = xy1b.y;
        return 1;
      }
      else if (Cogo.equal(xy1b, xy0a, tolerance)) {
        xy.x = xy1b.x;
        xy.y = xy1b.y;
        return 1;
      }
      else if (Cogo.equal(xy1a, xy0a, tolerance)) {
        xy.x = xy1a.x;
        xy.y = xy1a.y;
        return 1;
      }
      else if (Cogo.equal(xy1a, xy0b, tolerance)) {
        xy.x = xy1a.x;
        xy.y = xy1a.y;
        return 1;
      }
      else {
        measureSeparation (xy1b, xy0b);
        measureSeparation (xy1b, xy0a);
        measureSeparation (xy1a, xy0a);
        measureSeparation (xy1a, xy0b);

        return 0;
      }
    }
    else {
      double g = (dx1*coy - dy1*cox) / denom;
      xy.x = xy0a.x + dx0 * g;
      xy.y = xy0a.y + dy0 * g;
      return 1;
    }
  }

  private static void measureSeparation(
      Point p1,
      Point p2) {

    double xSep = p2.x - p1.x;
    double ySep = p2.y - p1.y;

    double epsilon = xSep + ySep;
  }

  /**
   * Returns the point of intersection between two lines.  If the lines are parallel, the method
   * reports a shared end point of the two segments, if there is one.
   * <p>The method stores the point of intersection in the coordinate object <code>xy</code> and
   * returns 1 if an intersection was found, or 0 if not.
   */
  public static final int lineLine(
      Point xy0a,
      Point xy0b,
      Point xy1a,
      Point xy1b,
      Point xy) {

    double cox = xy1a.x-xy0a.x;
    double coy = xy1a.y-xy0a.y;
    double dx0 = xy0b.x-xy0a.x;
    double dy0 = xy0b.y-xy0a.y;
    double dx1 = xy1b.x-xy1a.x;
    double dy1 = xy1b.y-xy1a.y;
    double denom = dy0*dx1 - dx0*dy1;

    // Uses the default FloatingPointCompare tolerances for both the parallel test and the end
    // point test.
    if (FloatingPointCompare.eq(denom, 0.0)) {
      // lines are parallel
      if (Cogo.equal(xy1b, xy0b)) {
        xy.x = xy1b.x;
        xy.y = xy1b.y;
        return 1;
      }
      else if (Cogo.equal(xy1b, xy0a)) {
        xy.x = xy1b.x;
        xy.y = xy1b.y;
        return 1;
      }
      else if (Cogo.equal(xy1a, xy0a)) {
        xy.x = xy1a.x;
        xy.y = xy1a.y;
        return 1;
      }
      else if (Cogo.equal(xy1a, xy0b)) {
        xy.x = xy1a.x;
        xy.y = xy1a.y;
        return 1;
      }
      return 0;
    }
    else {
      double g = (dx1*coy - dy1*cox) / denom;
      xy.x = xy0a.x + dx0 * g;
      xy.y = xy0a.y + dy0 * g;
      return 1;
    }
  }

  /**
   * Returns the intersections between two circles.  The number of intersections found is the function's
   * return value.  The circles are defined by the centers <code>c0</code> and <code>c1</code> and the
   * radii <code>r0</code> and <code>r1</code>.  The intersection points are stored in <code>result</code>.
   */
  public static final int arcArc(
      Point c0,
      double r0,
      Point c1,
      double r1,
      Point[] result) {

    double ltr0 = Math.abs(r0);
    double ltr1 = Math.abs(r1);
    double dist = c0.distance(c1);

    // Concentric circles, identical ones included, report no intersection.
    if (FloatingPointCompare.eq(dist, 0.0) == true)
      return 0;
    // dr below zero means the circles lie apart.
    double dr = ltr0 + ltr1 - dist;
    if (FloatingPointCompare.lt(dr, 0.0) == true)
      return 0;
    // drInner below zero means one circle lies inside the other.
    double drInner = dist - Math.abs(ltr0 - ltr1);
    if (FloatingPointCompare.lt(drInner, 0.0) == true)
      return 0;
    // x is the distance from c0 along the center line to the common chord, (r0*r0 - r1*r1 + d*d) /
    // (2d). Example: r0 5, r1 5, d 6 gives x 3 and y 4.
    double x = ltr0*ltr0 / (2.0 * dist) - ltr1*ltr1 / (2.0 * dist) + dist * 0.5;
    double y = Math.sqrt(Math.max(0.0, (ltr0 - x) * (ltr0 + x)));
    UnitVector2D direction = new UnitVector2D(c0, c1);

    Cogo.locatePoint(c0, direction, x, y, result[0]);

    // A second point is produced only when both margins are strictly positive; tangency returns 1.
    if (FloatingPointCompare.gt(dr, 0.0) && FloatingPointCompare.gt(drInner, 0.0)) {
      Cogo.locatePoint(c0, direction, x, -y, result[1]);
      return 2;
    }
    return 1;
  }

  /**
   * Calculates a coordinate or x,y pair with a station and offset value from an origin and
   * associated direction.
   */
  public static final void locatePoint(
      Point    org,
      UnitVector2D  direction,
      double   station,
      double   offset,
      Point    pt) {

    // Station runs along direction, and a positive offset goes to its right. Example: direction
    // (1,0), station 2, offset 1 gives org plus (2,-1).
    pt.x = org.x + (direction.x * station) + (direction.y * offset);
    pt.y = org.y + (direction.y * station) - (direction.x * offset);
  }

  public static final void locateOffsetPoint(
      Point    org,
      UnitVector2D  direction,
      double   offset,
      Point    pt) {

    // Same as locatePoint with station 0.
    pt.x = org.x + (direction.y * offset);
    pt.y = org.y - (direction.x * offset);
  }

  /**
   * Returns the distance along the full line between Point A and Point B to the
   * orthgonal projection of point C onto the line
   * @param pa The start point of the line
   * @param pb The end point of the line
   * @param pc The point to project
   * @return the distance along the full line between Point A and Point B to the
   * orthgonal projection of point C onto the line
   */
  public static final double station(
      Point pa,
      Point pb,
      Point pc) {

    double dx = pc.x - pa.x;
    double dy = pc.y - pa.y;
    double ux = pb.x - pa.x;
    double uy = pb.y - pa.y;
    double len_2 = ux*ux + uy*uy;

    // A degenerate line with A and B practically coincident returns 0 instead of dividing by zero.
    if (len_2 < 1.0e-40)
      return 0.0;
    double len = Math.sqrt(len_2);

    // The projection length can be negative or longer than AB because the line is unbounded.
    // Example: A (0,0), B (2,0), C (5,3) gives 5.
    return Vector2D.dot(ux, uy, dx, dy) / len;
  }

  /**
   * Returns the station of a point along the line defined by origin/direction
   */
  public static final double station(Point origin, UnitVector2D  direction, Point pt) {
    // direction is a unit vector, so the dot product is already the station and needs no
    // normalizing.
    return direction.dot(pt.x - origin.x, pt.y - origin.y);
  }

  /**
   * Returns the offset value of a point to the line defined by origin/direction
   */
  public static final double offset(Point origin, UnitVector2D direction, Point pt) {
    // The negation makes the sign match locatePoint. arcLine relies on this when it subtracts
    // offset from this value.
    return -direction.cross(pt.x - origin.x, pt.y - origin.y);
  }

  public static final boolean equal(Point p1, Point p2) {
    if (FloatingPointCompare.eq(p1.x, p2.x) && FloatingPointCompare.eq(p1.y, p2.y)) {
      return true;
    }
    else {
      return false;
    }

  }

  public static final boolean equal(Point p1, Point p2, double errorFactor) {
    if (FloatingPointCompare.eq(p1.x, p2.x, errorFactor) && FloatingPointCompare.eq(p1.y, p2.y, errorFactor)) {
      return true;
    }
    else {
      return false;
    }
  }

  public static final boolean relativeEqual(Point p1, Point p2) {
    if (RelativeCompare.eq(p1.x, p2.x) && RelativeCompare.eq(p1.y, p2.y)) {
      return true;
    }
    else {
      return false;
    }
  }

  public static final boolean equal(double ax, double ay, double bx, double by) {
    if (FloatingPointCompare.eq(ax, bx) && FloatingPointCompare.eq( ay, by)) {
      return true;
    }
    else {
      return false;
    }
  }


  public static final double signum(double d) {
    // Both zeros and NaN return 0.0, since every comparison with NaN is false.
    return (d < 0.0 ? -1.0 : (d > 0.0 ? 1.0 : 0.0));
  }


  public static final void transform(
      double ax[], double ay[],
      int offset0, int count,
      int bx[], int by[],
      int offset1, AffineTransform tx) {

    // These are the AffineTransform matrix entries: x' = scaleX*x + shearX*y + translateX and y' =
    // shearY*x + scaleY*y + translateY.
    double scaleX = tx.getScaleX();
    double shearX = tx.getShearX();
    double translateX = tx.getTranslateX();
    double shearY = tx.getShearY();
    double scaleY = tx.getScaleY();
    double translateY = tx.getTranslateY();

    int itermax = offset0+count;
    int j, k;
    double xx, xy;
    double xo, yo;

    // With both shears zero the cross terms vanish, so the cheaper loop below is used.
    if ((shearX != 0.0) || (shearY != 0.0)) { // general (with rotation)
      // Reads count entries from offset0 and writes them from offset1; bx and by must have room
      // for them.
      for (j=offset1, k=offset0; k<itermax; j++, k++) {
        xx = ax[k];
        xy = ay[k];
        xo = scaleX * xx +
                   shearX * xy +
                   translateX;
        yo = shearY * xx +
             scaleY * xy +
             translateY;
        // Results are clamped to the int range before the cast. The cast truncates toward zero, so
        // 2.9 becomes 2 and -0.7 becomes 0.
        if (xo > MAX_COORD)
          xo = MAX_COORD;
        if (xo < MIN_COORD)
          xo = MIN_COORD;
        if (yo > MAX_COORD)
          yo = MAX_COORD;
        if (yo < MIN_COORD)
          yo = MIN_COORD;
        bx[j]   = (int)xo;
        by[j]   = (int)yo;
      }
    }
    else { // no rotation
      for (j=offset1, k=offset0; k<itermax; j++, k++) {
        xx = ax[k];
        xy = ay[k];
        xo = scaleX*xx + translateX;
        yo = scaleY*xy + translateY;
        if (xo > MAX_COORD)
          xo = MAX_COORD;
        if (xo < MIN_COORD)
          xo = MIN_COORD;
        if (yo > MAX_COORD)
          yo = MAX_COORD;
        if (yo < MIN_COORD)
          yo = MIN_COORD;
        bx[j]   = (int)xo;
        by[j]   = (int)yo;
      }
    }
  }
}
