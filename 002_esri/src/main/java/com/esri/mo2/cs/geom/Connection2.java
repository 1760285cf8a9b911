/*
 * Records where another path element meets this one: that element, a copy of the meeting point,
 * the station along this element and the cross product of the two directions there.
 */
package com.esri.mo2.cs.geom;

class Connection2 {
  PathElement curve;
  Point point;
  double station;
  double cross;

  Connection2(double cross, double station, PathElement curve, Point p) {
    this.point=new Point(p.x, p.y);
    this.curve=curve;
    this.station=station;
    this.cross=cross;
  }

  void dump() {
    System.out.println("Connection Station:"+station+" cross:"+cross);
  }
}
