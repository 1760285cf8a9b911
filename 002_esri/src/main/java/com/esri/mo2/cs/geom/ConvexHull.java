/*
 * Builds a convex hull polygon over the points of every added PointCollection. It finds the
 * extreme points, makes a ring of the distinct ones and drops the points that ring contains. The
 * remaining points are sorted by angle around the least-y extreme and walked Graham-scan style
 * into a chain of HullVertex nodes linked by next, which is then copied into a BasePolygon. Null
 * comes back when no collections were added, when fewer than three distinct extremes exist, or
 * when the chain has two vertices or fewer.
 */
package com.esri.mo2.cs.geom;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

class ConvexHull {
  Vector collections;

  public ConvexHull() {
    initCollections();
  }

  public void add(PointCollection pc) {
    collections.add(pc);
  }

  public Polygon calculate() {
    int index0 = 0;
    int index1 = 1;
    int index2 = 2;
    int index3 = 3;
    // Slots 0 to 3 hold the points with least x, least y, greatest x and greatest y; the ±1E30
    // seeds let updateExtent tell that nothing has been seen yet.
    double[] ex = new double[4];
    double[] ey = new double[4];
    ex[index0] = 1E30;
    ex[index1] = 1E30;
    ex[index2] = -1E30;
    ex[index3] = -1E30;
    ey[index0] = 1E30;
    ey[index1] = 1E30;
    ey[index2] = -1E30;
    ey[index3] = -1E30;
    if (this.collections.size() < 1)
      return null;
    for(int ix = 0; ix < this.collections.size(); ix++) {
      updateExtent((PointCollection)this.collections.get(ix), ex, ey);
    }
    double[] eastX = new double[4];
    double[] eastY = new double[4];
    eastX[0] = ex[0];
    eastX[1] = ex[1];
    eastX[2] = ex[2];
    eastX[3] = ex[3];
    eastY[0] = ey[0];
    eastY[1] = ey[1];
    eastY[2] = ey[2];
    eastY[3] = ey[3];
    double[] xx = new double[4];
    double[] yy = new double[4];
    xx[0] = ex[0];
    yy[0] = ey[0];
    int c = 1;
    int c1 = 0;
    // Keeps each extreme that differs from the last one kept, and drops the fourth if it equals
    // the first, so coinciding extremes collapse; e.g. if the least-x and least-y points are the
    // same point, only one copy is kept.
    for(int ix = 1; ix < 4; ix++) {
      if (eastX[ix] != xx[c1] || eastY[ix] != yy[c1]) {
        if (ix != 3 || eastX[ix] != eastX[0] || eastY[ix] != eastY[0]) {
          xx[c] = eastX[ix]; yy[c] = eastY[ix];
          c++;
          c1++;
        }
      }
    }
    if (c < 3)
      return null;
    // The first corner is repeated at the end to close the ring used for the containment test.
    double[] gpcx = new double[c+1];
    double[] gpcy = new double[c+1];
    for(int ix = 0; ix < c; ix++) {
      gpcx[ix] = xx[ix];
      gpcy[ix] = yy[ix];
    }
    gpcx[c] = gpcx[0];
    gpcy[c] = gpcy[0];
    BaseRing r = new BaseRing(new BasePointsArray(gpcx, gpcy));
    Vector v = new Vector();
    for(int px=0;px<collections.size();px++) {
      PointCollection pc = (PointCollection)collections.get(px);
      double[] mpx = pc.getXByRef();
      double[] mpy = pc.getYByRef();
      for(int ix=0;ix<mpx.length;ix++) {
        // Points the corner ring contains are skipped; the rest keep their angle from the least-y
        // extreme for sorting.
        if (!r.contains(mpx[ix], mpy[ix])) {
          double ang=Cogo.angle(mpx[ix]-ex[1], mpy[ix]-ey[1]);
          HullVertex h = new HullVertex(mpx[ix], mpy[ix], ang);
          v.add(h);
        }
      }
    }
    Object[] hulls=v.toArray();
    // Equal angles are ordered by distance from the least-y extreme, nearer first.
    Arrays.sort(hulls, new AngleComparator(ex[1], ey[1]));
    // The first two sorted vertices seed the chain; each vertex's next points back to an earlier
    // hull vertex, so the chain runs from the newest vertex back to hulls[0].
    HullVertex hp=(HullVertex)hulls[0];
    hp.setNext(null);
    hp=(HullVertex)hulls[1]; hp.setNext((HullVertex)hulls[0]);
    HullVertex p0=null;
    HullVertex p1=(HullVertex)hulls[0];
    // For each new point, hp steps back along the chain while orientation(hp, p1, p2) is positive,
    // so p2 links past vertices that would break convexity; a point equal to the previous one is
    // skipped.
    for(int hx=1;hx<hulls.length;hx++) {
      HullVertex p2=(HullVertex)hulls[hx];
      if (p2.getX() == p1.getX() && p2.getY() == p1.getY())
        continue;
      hp=p0;
      while (hp != null) {
        double x=orientation(hp, p1, p2);
        if (x > 0.0) {
          p2.setNext(hp);
          p1 = hp;
          hp = hp.getNext();
        } else {
          break;
        }
      }
      p2.setNext(p1);
      p0 = p1; p1 = p2;
    }
    //close the hull
    hp=(HullVertex)hulls[0];
    // A copy of the first vertex gets one more backtracking pass, so the last points are tested
    // against the start; the pass is skipped when the chain already ends at that point.
    HullVertex p2=new HullVertex(hp.getX(), hp.getY(), 0.0);
    if (p2.getX() != p1.getX() || p2.getY() != p1.getY()) {
      hp=p0;
      while (hp != null) {
        double x=orientation(hp, p1, p2);
        if (x > 0.0) {
          p2.setNext(hp);
          p1 = hp;
          hp = hp.getNext();
        } else {
          break;
        }
      }
      p2.setNext(p1);
      p0 = p1; p1 = p2;
    }
    // The chain is counted from its newest vertex, then copied into arrays in that same order.
    hp=p1;
    int xCount=0;
    while(hp != null) {
      hp=hp.getNext();
      xCount++;
    }
    if (xCount <= 2)
      return null;
    double[] hx=new double[xCount];
    double[] hy=new double[xCount];
    hp=p1;
    int px=0;
    while(hp != null) {
      hx[px]=hp.getX();
      hy[px]=hp.getY();
      hp=hp.getNext();
      px++;
    }
    return new BasePolygon(new BaseRing(new BasePointsArray(hx, hy)));
  }

  /**
   * Returns the sign-reversed cross product of (p-sp) and (ep-sp); e.g. sp=(0,0), p=(1,0),
   * ep=(0,1) gives 0*0 - 1*1 = -1, so a clockwise turn gives a positive value.
   */
  double orientation(HullVertex sp, HullVertex p, HullVertex ep) {
    double dx2=p.getX()-sp.getX();
    double dy2=p.getY()-sp.getY();
    double dx3=ep.getX()-sp.getX();
    double dy3=ep.getY()-sp.getY();
    return (dy2*dx3) - (dx2*dy3);
  }

  /**
   * Each extreme stores a whole point, not a single coordinate. The first non-empty collection
   * replaces the seeds with its first point, detected by ex[0] still above 1E29.
   */
  void updateExtent(PointCollection pc, double[] ex, double[] ey) {
    double[] xx=pc.getXByRef();
    double[] yy=pc.getYByRef();
    int minXIdx=0;
    int minYIdx=1;
    int maxXIdx=2;
    int maxYIdx=3;
    if (xx.length > 0 && ex[0] > 1E29) {
      ex[minXIdx]=xx[0]; ex[minYIdx]=xx[0]; ex[maxXIdx]=xx[0]; ex[maxYIdx]=xx[0];
      ey[minXIdx]=yy[0]; ey[minYIdx]=yy[0]; ey[maxXIdx]=yy[0]; ey[maxYIdx]=yy[0];
    }
    for(int ix=0; ix < xx.length;ix++) {
      if (xx[ix] < ex[minXIdx]) {
        ex[minXIdx] = xx[ix];
        ey[minXIdx] = yy[ix];
      }
      else if (xx[ix] > ex[maxXIdx]) {
        ex[maxXIdx] = xx[ix];
        ey[maxXIdx] = yy[ix];
      }
      if (yy[ix] < ey[minYIdx]) {
        ex[minYIdx] = xx[ix];
        ey[minYIdx] = yy[ix];
      }
      else if (yy[ix] > ey[maxYIdx]) {
        ex[maxYIdx] = xx[ix];
        ey[maxYIdx] = yy[ix];
      }
    }
  }

  void initCollections() {
    collections = new Vector(8);
  }

  /**
   * Node of the hull chain; next links to the earlier hull vertex.
   */
  private final class HullVertex {
    double angle, x, y;
    HullVertex next;

    void setNext(HullVertex n) {
      next=n;
    }

    HullVertex getNext() {
      return next;
    }

    HullVertex(double x, double y, double angle) {
      this.x = x; this.y = y; this.angle=angle;
    }

    double getX() {
      return x;
    }

    double getY() {
      return y;
    }

    double getAngle() {
      return angle;
    }

    double distanceTo(double ix, double iy) {
      return Point2D.distance(x, y, ix, iy);
    }
  }

  /**
   * Orders vertices by stored angle, then by distance from (px, py).
   */
  private final class AngleComparator implements Comparator {
    double px, py;

    AngleComparator(double px, double py) {
      this.px=px; this.py=py;
    }

    public int compare(Object o1, Object o2) {
      HullVertex a1 = (HullVertex)o1;
      HullVertex a2 = (HullVertex)o2;
      if (a1.getAngle() > a2.getAngle())
        return 1;
      if (a1.getAngle() < a2.getAngle())
        return -1;
      double dis1=a1.distanceTo(px, py);
      double dis2=a2.distanceTo(px, py);
      if (dis1 > dis2)
        return 1;
      else if (dis1 < dis2)
        return -1;
      else
        return 0;
    }
  }
}
