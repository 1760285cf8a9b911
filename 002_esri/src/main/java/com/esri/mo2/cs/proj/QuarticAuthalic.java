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

/**
 * Quartic authalic projection on a sphere of the ellipsoid's radius. Angles are in radians.
 */
public class QuarticAuthalic extends GenericProjection implements Cloneable {

  /** central meridian */
  private double _lc;
  /** dx... false easting */
  private double _dx;
  /** dy... falseNorthing */
  private double _dy;

  public QuarticAuthalic()
  {
  }

  public QuarticAuthalic(ProjectionSchema schema, GeodeticRow geoRow, int version)
  throws InvalidRowDataException {
    super(schema, geoRow, version);
    loadValues();
  }

  /**
   * creates a Projection with the given units and the dependent
   * values for the type of Projection.
   * @param inputUnits Units of input.
   * @param units Units of output.
   * @param paramValues A string array containing the dependent
   * values for the projection.
   * @param index starting index of paramValues
   * @param schema ProjectionSchema  to support decoding the parameter values
   * @throws InvalidDataException
   */
  public QuarticAuthalic(Unit inputUnits, Unit units, String[] paramValues,
               int index, ProjectionSchema schema)
      throws InvalidDataException {
   super(inputUnits, units, paramValues, index, schema);
   loadValues();
  }

  /**
   * Compare against another Projection and decide if they're equal for
   * practical purpose
   * @param other the other projection to compare to this instance
   * @return true is this instance is equivalent to other
   */
  public boolean isEquivalent(Object other) {
    if (other instanceof QuarticAuthalic) {
      QuarticAuthalic proj = (QuarticAuthalic)other;
      if (equalProjections(proj)) {
        if (RelativeCompare.eq(proj._lc, _lc) &&
            RelativeCompare.eq(proj._dx, _dx) &&
            RelativeCompare.eq(proj._dy, _dy))
          return true;
      }
    }
    return false;
  }

  /**
   * Slots 2, 3 and 4 are central meridian, false easting and false northing, matching
   * assignValues.
   */
  private void loadValues() {
    _lc = getValue(2);
    _dx = getValue(3);
    _dy = getValue(4);
  }

  protected void assignValues() {
    super.assignValues();
    setValue(2, _lc);
    setValue(3, _dx);
    setValue(4, _dy);
  }

  public GeodeticObject createObject(Unit inputUnits, Unit units,
        String[] paramValues, int index)
    throws InvalidDataException {
    return new QuarticAuthalic(inputUnits, units, paramValues, index, getSchema());
  }

  /**
   * init() is rerun on the copy to rebuild the horizon. A ValidationException makes clone return
   * null.
   */
  public Object clone() {
    QuarticAuthalic clone = (QuarticAuthalic)super.clone();
    clone._lc = _lc;
    clone._dy = _dy;
    clone._dx = _dx;
    try {
      clone.init();
    }
    catch (ValidationException ex) {
      return null;
    }
    return clone;

  }  /**
   * Create native GeodeticObject from the GeodeticRow, parameter set with
   * setValue(), and current units and ellipsoid of this Projected
   * coordinate system instance leaving those unchanged.
   * @param row Source geodetic row
   * @param version row version for previously applied edits
   * @return GeodeticObject
   * @throws InvalidRowDataException
   */
  public GeodeticObject createObject(GeodeticRow row, int version)
  throws InvalidRowDataException{
    return new QuarticAuthalic(getSchema(),row,version);
  }

  /**
   * initialized the parameters with the specified ellipsoid,
   * lc (central-meridian) for the span of the projection,
   * dx (false-easting), dy (false-northing).
   *
   * @param ellipsoid ellipsoid to be used with the projection
   * @param lc   central-meridian for the span of the projection in radians
   * @param dx   false-easting
   * @param dy   false-northing
   * @exception ValidationException is thrown if the parameters are not valid
   */
  public QuarticAuthalic(Ellipsoid ellipsoid, double lc, double dx, double dy)
  throws ValidationException {
    _ellipsoid = ellipsoid;

    _dx = dx;
    _dy = dy;

    _lc = lc;

    init();
  }


  /**
   * The horizon spans the full latitude range, -pi/2 to pi/2, about the central meridian.
   */
  public void init() throws ValidationException {

    double latLim = Math.PI / 2;

    makeHorizon(_lc, -latLim, latLim);
  }


  /**
   * Finds the geographic latitude & longitude of a point that has the
   * projected coordinate x and y.
   *
   * @param p The point to be converted.
   */
  public void toGeographic(Point3D p)
  throws CalculationException {
    convertToMKS(p);

    // take account the false northing and false easting
    p.y -= _dy;
    p.x -= _dx;

    // Inverts y = 2R sin(lat/2), giving lat = 2 asin(y / 2R). For example, y = R gives sin(lat/2)
    // = 0.5, so lat = pi/3.
    p.y = p.y / (2 * _ellipsoid.getRadius());

    // Clamp to [-1, 1] so that rounding errors do not make
    // the trig functions fail.
    p.y = 2 * Math.asin(  (Math.abs(p.y)<=1.0) ? p.y : (
               (p.y>0) ? 1 : -1
           ));

    double rholat = 0;

    // At a pole cos(lat) is 0. The longitude offset stays 0, so the result is the central
    // meridian.
    if (!Utilities.angleIsHalfPi(Math.abs(p.y))) {
      // Inverts x = R * dLon * cos(lat) / cos(lat/2).
      rholat = (Math.cos(p.y / 2) / Math.cos(p.y)) *
               (p.x / _ellipsoid.getRadius());
    }


    // normalize p.x to within 180 degrees
    p.x = Utilities.longitude180(_lc + rholat);
  }

  /**
   * Finds the projected coordinates(x,y) of a point whose geographic
   * locations are in terms
   * of longitude and latitude.
   *
   * @param p The point to be converted.
   */
  public void fromGeographic(Point3D p)
  throws CalculationException {
    double rholat;

    // normalize p.x to within 180 degrees
    rholat = Utilities.longitude180(p.x - _lc);

    // On the equator this reduces to x = false easting + R * dLon. At the poles x equals the false
    // easting.
    p.x = _dx +
               (_ellipsoid.getRadius() * rholat * Math.cos(p.y)) /
               Math.cos(p.y / 2);
    p.y = _dy + 2 * _ellipsoid.getRadius() *
          Math.sin(p.y / 2);

    convertFromMKS(p);
  }
}
