/*
 * Converts points between geographic coordinates in radians and polyconic projected coordinates,
 * on either a sphere or an ellipsoid. The four parameters come from the value constructor or from
 * schema slots 2 to 5 through loadValues, and assignValues writes them back to the same slots.
 * init derives originMeridianDistance, the meridian arc to the latitude of origin, which both
 * conversions use, so init must run after the parameters change, as the value constructor and
 * clone do. fromGeographic uses closed formulas, while toGeographic finds latitude by
 * Newton-Raphson iteration and then solves longitude from it.
 */
package com.esri.mo2.cs.proj;

import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.InvalidRowDataException;
import com.esri.mo2.cs.gdb.ProjectionSchema;
import com.esri.mo2.cs.geod.CalculationException;
import com.esri.mo2.cs.geod.Ellipsoid;
import com.esri.mo2.cs.geod.GeodeticObject;
import com.esri.mo2.cs.geod.InvalidDataException;
import com.esri.mo2.cs.geod.Point3D;
import com.esri.mo2.cs.geod.Unit;
import com.esri.mo2.cs.geod.Utilities;
import com.esri.mo2.cs.geod.ValidationException;
import com.esri.mo2.cs.geom.RelativeCompare;

public class Polyconic extends GenericProjection implements Cloneable {

  /** latitude of origin */
  private double latitudeOfOrigin;
  /** central meridian */
  private double centralMeridian;
  /** dx... false easting */
  private double falseEasting;
  /** dy... falseNorthing */
  private double falseNorthing;
  /** origin meridian distance */
  private double originMeridianDistance;

  public Polyconic()
  {
  }

  /**
   * cm and lat are in radians, since init adds ±π/2 to cm; cm comes before lat here, unlike the
   * schema slot order. init runs last so the derived fields use these values.
   */
  public Polyconic(Ellipsoid ellipsoid, double cm, double lat,
                   double fe, double fn)
      throws ValidationException {
    _ellipsoid = ellipsoid;
    latitudeOfOrigin = lat;
    centralMeridian = cm;
    falseEasting = fe;
    falseNorthing = fn;
    init();
  }

  public Polyconic(ProjectionSchema schema, GeodeticRow geoRow, int version)
      throws InvalidRowDataException {
    super(schema, geoRow, version);
    loadValues();
  }

  public Polyconic(Unit inputUnits, Unit units, String[] paramValues,
                   int index, ProjectionSchema schema)
      throws InvalidDataException {
   super(inputUnits, units, paramValues, index, schema);
   loadValues();
  }

  /**
   * init is re-run on the copy so that originMeridianDistance and the horizon match the copied
   * parameters; if init throws ValidationException, null is returned instead of a copy.
   */
  public Object clone() {
    Polyconic clone = (Polyconic)super.clone();
    clone.centralMeridian = centralMeridian;
    clone.latitudeOfOrigin = latitudeOfOrigin;
    clone.falseEasting = falseEasting;
    clone.falseNorthing = falseNorthing;
    try {
      clone.init();
    }
    catch (ValidationException ex) {
      return null;
    }
    return clone;
  }

  /**
   * Create native GeodeticObject from the GeodeticRow, parameter set with
   * setValue(), and current units and ellipsoid of this Projected
   * coordinate system instance leaving those unchanged.
   * @param row Source geodetic row
   * @param version row version for previously applied edits
   * @return GeodeticObject
   * @throws InvalidRowDataException
   */
  public GeodeticObject createObject(GeodeticRow row, int version)
      throws InvalidRowDataException {
    return new Polyconic(getSchema(), row, version);
  }

  public String getSchemaKey() {
    return "POLYCONIC";
  }

  public GeodeticObject createObject(Unit inputUnits, Unit units,
                                     String[] paramValues, int index)
      throws InvalidDataException {
    return new Polyconic(inputUnits, units, paramValues, index, getSchema());
  }

  /**
   * Slot order is central meridian, latitude of origin, false easting, false northing;
   * assignValues must use the same indices or a save and reload would swap values.
   */
  private void loadValues() {
    centralMeridian = getValue(2);
    latitudeOfOrigin = getValue(3);
    falseEasting = getValue(4);
    falseNorthing = getValue(5);
  }

  protected void assignValues() {
    super.assignValues();
    setValue(2, centralMeridian);
    setValue(3, latitudeOfOrigin);
    setValue(4, falseEasting);
    setValue(5, falseNorthing);
  }

  /**
   * Compare against another Projection and decide if they're equal for
   * practical purpose
   * @param other the other projection to compare to this instance
   * @return true is this instance is equivalent to other
   */
  public boolean isEquivalent(Object other) {
    // Only the four parameters and the base state checked by equalProjections are compared;
    // originMeridianDistance is derived from them, so it is left out.
    if (other instanceof Polyconic) {
      Polyconic proj = (Polyconic)other;
      if (equalProjections(proj)) {
        if (RelativeCompare.eq(proj.centralMeridian, centralMeridian) &&
            RelativeCompare.eq(proj.latitudeOfOrigin, latitudeOfOrigin) &&
            RelativeCompare.eq(proj.falseEasting, falseEasting) &&
            RelativeCompare.eq(proj.falseNorthing, falseNorthing))
          return true;
      }
    }
    return false;
  }

  public void init() throws ValidationException {
    // Without an ellipsoid nothing is derived and no horizon is made, so originMeridianDistance
    // stays 0.
    if (_ellipsoid == null)
      return;
    if (_ellipsoid.isSphere()) {
      // On a sphere the arc is R·φ; for example R = 6371000 m and φ = 0.5 gives 3185500 m.
      originMeridianDistance = _ellipsoid.getRadius() * latitudeOfOrigin;
      if (BaseProjection.branchFlag != 0)
        originMeridianDistance = _ellipsoid.meridianDistance(latitudeOfOrigin);
    }
    else
      originMeridianDistance = _ellipsoid.meridianDistance(latitudeOfOrigin);
    // long first, then lat
    makeHorizon(centralMeridian - Math.PI / 2., centralMeridian + Math.PI / 2.,
                -Math.PI / 2., Math.PI / 2.);
  }

  public void toGeographic(Point3D p) throws CalculationException {
    // MAX marks a failed inverse: both coordinates are set to it once more than 30 iterations have
    // run, and totalCount caps either loop at 60 passes.
    final double MAX = 1e30;
    final int MAX_ITERATION = 30;
    final double MAX_TOL = 1e-13;

    // Units go to metres first, because false easting, false northing and the meridian distances
    // are all in metres.
    convertToMKS(p);

    p.x -= falseEasting;
    p.y -= falseNorthing;

    // fromGeographic writes y = -originMeridianDistance for latitude 0, so this case is the
    // equator; latitude is then 0 and longitude is x/a + cm, which avoids the tan(0) division in
    // the iteration.
    if (RelativeCompare.eq(p.y, -originMeridianDistance)) {
      p.y = 0;
      p.x = p.x / _ellipsoid.semiMajor() + centralMeridian;
      if (BaseProjection.branchFlag == 0) return;
    }

    // M and K are the normalized terms of the inverse equations, and the starting latitude guess
    // is M itself.
    double M = (originMeridianDistance + p.y) / _ellipsoid.semiMajor();
    double K = (p.x * p.x) / (_ellipsoid.semiMajor() * _ellipsoid.semiMajor()) + M *
        M;
    double myLat = M;
    if (_ellipsoid.isSphere()) {
      int count = 0;
      int totalCount = 0;
      double lastLat;
      do {
        lastLat = myLat;
        double tanLat = Math.tan(myLat);
        // Newton step for f(φ) = M(φ·tanφ + 1) − φ − ½(φ² + K)·tanφ, divided by the derivative
        // form below; the loop stops when the step is no larger than 1e-13.
        myLat -= (M * (myLat * tanLat + 1) - myLat
                  - .5 * (myLat * myLat + K) * tanLat)
            / ((myLat - M) / tanLat - 1);
        if (++count > MAX_ITERATION) {
          p.x = MAX;
          p.y = MAX;
          if (BaseProjection.branchFlag == 0) break;
        }
        ++totalCount;
      }
      while (Math.abs(myLat - lastLat) > MAX_TOL &&
             totalCount < 60);
      // Latitude and longitude are only solved when the iteration did not mark the point with MAX.
      if (p.x != MAX) {
        p.y = myLat;
        // Longitude is asin(x·tanφ / R) / sinφ added to the central meridian, then wrapped by
        // longitude180.
        p.x = Utilities.longitude180(
          Math.asin(p.x * Math.tan(myLat) / _ellipsoid.getRadius()) / Math.sin(myLat) +
          centralMeridian);
      }
      if (BaseProjection.branchFlag == 0) return;
    }

    double es = _ellipsoid.eccentricitySquared();
    int count = 0;
    int totalCount = 0;
    double lastLat;
    double sinLat;
    do {
      lastLat = myLat;
      sinLat = Math.sin(myLat);
      double sin2Lat = Math.sin(2 * myLat);
      // Mr is the normalized meridian arc at the current guess, and mpp is the arc derivative used
      // in the ellipsoidal derivative term.
      double mp = _ellipsoid.meridianDistance(myLat);
      double mpp = _ellipsoid.meridianDistancePrime(myLat);
      double Mr = mp / _ellipsoid.semiMajor();
      // sqrt(1 - e^2 sin^2(lat)) * tan(lat)
      double gTanLat = Math.sqrt(1 - es * sinLat * sinLat) * Math.tan(myLat);
      myLat -= (M
                * (Mr * gTanLat + 1)
                - Mr
                - .5 * (Mr * Mr + K) * gTanLat)
          /
          (es * sin2Lat
           * ( (Mr * Mr + K) - (2 * M * Mr))
           /
           (4 * gTanLat)
           + ( (M - Mr))
           * (gTanLat * mpp - 2 / sin2Lat) - mpp
          // f1 / fPrime_1
          );
      if (++count > MAX_ITERATION) {
        p.x = MAX;
        p.y = MAX;
        if (BaseProjection.branchFlag == 0) break;
      }
      ++totalCount;
    }
    while (Math.abs(myLat - lastLat) > MAX_TOL &&
           totalCount < 60);
    // tanφ uses the final latitude, but sinLat still holds the value from the start of the last
    // pass.
    double gTanLat = Math.sqrt(1 - es * sinLat * sinLat) * Math.tan(myLat);
    if (p.x != MAX) {
      p.y = myLat;
      p.x = Utilities.longitude180(
        Math.asin(p.x * gTanLat / _ellipsoid.semiMajor()) / Math.sin(myLat) +
        centralMeridian);
    }
  }

  public void fromGeographic(Point3D p) throws CalculationException {
    // angle180 wraps the longitude difference, so points on either side of the antimeridian give
    // small dLon values.
    double dLon = Utilities.angle180(p.x - centralMeridian);
    // cot(0) is infinite, so the equator is handled directly: x = a·dLon and y =
    // −originMeridianDistance.
    if (Math.abs(p.y) < 1e-13) {
      // point on the equator
      p.x = _ellipsoid.semiMajor() * dLon;
      p.y = -originMeridianDistance;
      if (BaseProjection.branchFlag == 0) {
        convertFromMKS(p);
        return;
      }
    }
    // E = dLon·sinφ. On a sphere with latitude 0.5, dLon 0.2 and origin 0, E = 0.0959 and cotφ =
    // 1.8305, so x = 0.1753R and y = R(0.5 + 1.8305·0.00459) = 0.5084R.
    double eAngle = dLon * Math.sin(p.y);
    double cotLat = 1 / Math.tan(p.y);

    if (_ellipsoid.isSphere()) {
      p.x = _ellipsoid.getRadius() * cotLat * Math.sin(eAngle);
      p.y = _ellipsoid.getRadius() * (p.y - latitudeOfOrigin + cotLat * (1 - Math.cos(eAngle)));
      if (BaseProjection.branchFlag != 0) {
        double ny = _ellipsoid.radiusOfCurvatureN(p.y);
        p.x = ny * cotLat * Math.sin(eAngle);
        p.y = _ellipsoid.meridianDistance(p.y)-originMeridianDistance + ny * cotLat * (1 - Math.cos(eAngle));
      }
    }
    else {
      // The ellipsoid form replaces R with N, the prime-vertical radius, and Rφ with the meridian
      // arc M(φ), measured from the origin arc.
      double ny = _ellipsoid.radiusOfCurvatureN(p.y);
      p.x = ny * cotLat * Math.sin(eAngle);
      p.y = _ellipsoid.meridianDistance(p.y)-originMeridianDistance + ny * cotLat * (1 - Math.cos(eAngle));
    }

    // Results are in metres until this call converts them to the output units.
    convertFromMKS(p);
  }
}
