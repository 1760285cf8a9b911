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
import com.esri.mo2.cs.geod.ValidationMessageException;
import com.esri.mo2.cs.geom.RelativeCompare;
import com.esri.mo2.util.Resource;

/**
 * This class represents a projection from spherical coordinates to the planar
 * Polar Stereographic coordinate system.
 * 
 */
public class PolarStereographic extends GenericProjection implements Cloneable {

  /** The defining parameters of the Polar Stereographic projection. */
  protected double _x0, _y0, _latc, _lon0, _k0;

  /**
   * Scale constant used by the ellipsoidal forward and inverse formulas.
   */
  private double scaleConstant;

  /**
   * This internal use boolean indicates which hemisphere the coordinates are
   * being calculated for.
   */
  private boolean southAspect;

  /**
   * Constructs an empty PolarStereographic.
   */
  public PolarStereographic() {
    super();
  }

  /** Returns the PolarStereographic schema key. */
  public String getSchemaKey() {
    return "POLARSTEREO";
  }

  /**
   * Constructs a new PolarStereographic from the ProjectionSchema at the
   * specified row.
   * @param schema the ProjectionSchema that contains the required definition
   *        fields.
   * @param theRow the BaseGeodeticRow that contains the found row.
   * @param theRowIndex the index of the found row in the BaseGeodeticRow.
   */
  protected PolarStereographic(ProjectionSchema schema, GeodeticRow theRow, int theRowIndex)
                                                          throws InvalidRowDataException {
    super(schema, theRow, theRowIndex);
    loadValues();
  }

  /**
   * Constructs a PolarStereographic Object from an array of parameter strings.
   * 
   * @param unit The Unit associated with the PolarStereographic.
   * @param angularUnit The AngularUnit associated with the PolarStereographic.
   * @param params The parameters of the PolarStereographic Object.
   * @param startIndex The start index in the array.
   * @param schema The schema associated with the PolarStereographic Object.
   * @throws InvalidDataException
   */
  public PolarStereographic(Unit unit, Unit angularUnit, String[] params, int startIndex, ProjectionSchema schema) throws InvalidDataException {
    super(unit, angularUnit, params, startIndex, schema);
    loadValues();
  }

  /**
   * Create a GeodeticObject defined by an array of params.
   * 
   * @param fromUnit Unit object used to interpret the parameter values.
   * @param angularUnit The AngularUnit associated with the Ellipsoid.
   * @param params the array of String values that supply the parameters for the object.
   * @param startIndex the index within the array indicating the first parameter.
   */
  public GeodeticObject createObject(Unit fromUnit, Unit angularUnit, String[] params, int startIndex) 
                                                                          throws InvalidDataException {
    return new PolarStereographic(fromUnit, angularUnit, params, startIndex, getSchema());
  }

  /**
   * Clones a PolarStereographic instance. This is overridden from GenericProjection
   *
   */
  public Object clone() {
    // On an ellipsoid, init stores a south-aspect latitude and longitude with their signs flipped.
    // Flipping them back here lets the clone's own init see a negative latitude and pick the south
    // aspect again.
    PolarStereographic p = (PolarStereographic) super.clone();
    if(southAspect && !_ellipsoid.isSphere()){
      p._lon0 = -_lon0;
      p._latc = -_latc;
      if(BaseProjection.branchFlag!=0){
        p._lon0 = _lon0;
        p._latc = _latc;
      }
    }
    else{
      p._lon0 = _lon0;
      p._latc = _latc;
    }
    p._k0 = _k0;
    p._y0 = _y0;
    p._x0 = _x0;
    try{
      // The clone's southAspect, horizon and scaleConstant come from this call. If init rejects
      // the parameters, for example a scale factor below 1e-12, clone returns null instead of a
      // copy.
      p.init();
    }
    catch(ValidationException vex){
      return null;
    }
    return p;
  }
  
  /**
   * Creates a GeodeticObject from the BaseGeodeticRow at the specified index.
   * @param theRow the BaseGeodeticRow that contains the found row.
   * @param theRowIndex the index of the found row in the BaseGeodeticRow.
   */
  public GeodeticObject createObject(GeodeticRow theRow, int theRowIndex) throws InvalidRowDataException {
    return new PolarStereographic(getSchema(), theRow, theRowIndex);
  }

  /**
   * Returns true if all the defining parameters of the PolarStereographic are equivalent
   * to the parameters of the input Object.
   * 
   * @param obj The object to compare to this PolarStereographic.
   * @return True is equivalent.
   */
  public boolean isEquivalent(Object obj) {
    // Only the defining parameters are compared, using RelativeCompare tolerance; scaleConstant
    // and southAspect are derived from them. A null or non-PolarStereographic argument gives
    // false.
    if (obj instanceof PolarStereographic) {
      PolarStereographic thisObj = (PolarStereographic) obj;
      if(equalProjections(thisObj) &&
         RelativeCompare.eq(thisObj._lon0, _lon0) &&
         RelativeCompare.eq(thisObj._latc, _latc) &&
         RelativeCompare.eq(thisObj._k0, _k0) &&
         RelativeCompare.eq(thisObj._x0, _x0) &&
         RelativeCompare.eq(thisObj._y0, _y0)){

           return true;
      }
    }
    return false;
  }

  /**
  * Loads Values from the _values to the local variables.
  */
  private void loadValues(){
    // Slots 2 to 6 hold longitude of origin, latitude, scale factor, false easting and false
    // northing. assignValues must use the same slots.
    _lon0 = getValue(2);
    _latc = getValue(3);
    _k0 = getValue(4);
    _x0 = getValue(5);
    _y0 = getValue(6);
  }

  /**
   * Assigns values from the local variables to _values.
   */
  protected void assignValues(){
    super.assignValues();
    setValue(2, southAspect && !_ellipsoid.isSphere() ? -_lon0 : _lon0);
    setValue(3, southAspect && !_ellipsoid.isSphere() ? -_latc : _latc);
    setValue(4,_k0 );
    setValue(5,_x0 );
    setValue(6, _y0);
  }

  /**
   * Constructs a PolarStereographic Projection.
   * 
   * @param ellip The Ellipsoid of the new PolarStereographic Object.
   * @param lon0 The Longitude of origin.
   * @param latc The Latitude of origin.
   * @param k0 The Scale Factor.
   * @param x0 The False Easting.
   * @param y0 The False Northing.
   * @throws ValidationException
   */
  public PolarStereographic(Ellipsoid ellip, double lon0, double latc, double k0, double x0, double y0) throws ValidationException {
    _ellipsoid = ellip;
    _x0 = x0;
    _y0 = y0;
    _lon0 = lon0;
    _latc = latc;
    _k0 = k0;
    init();
  }

  /**
   * Perform initializing calculations on the PolarStereographic Projection.
   *
   * @throws ValidationException
   */
  public void init() throws ValidationException {
    // Without an ellipsoid nothing is derived, so scaleConstant stays 0 until init runs again with
    // one.
    if(_ellipsoid == null)
      return;

    /* Formulas misbehave with a scale factor of zero or less,
    * so such a value is rejected.
    */
    if (_k0 < 1.0e-12)
        throw new ValidationMessageException(Resource.getBundleText("PSScaleFactor"));

    // A negative latitude selects the south aspect; a latitude of exactly 0 counts as north.
    if (_latc < 0.0) {
        // Horizon for XY graph - starts and ends with +/- Pi/2
        makeHorizon(_lon0, -Math.PI / 2.0, 0.0);
        southAspect = true;
        if(BaseProjection.branchFlag!=0){
          southAspect = false;
          makeHorizon(_lon0, 0.0, Math.PI / 2.0);
        }
    } else {
        southAspect = false;
        // Horizon for XY graph - starts and ends with +/- Pi/2
        makeHorizon(_lon0, 0.0, Math.PI / 2.0);
    }

    // An ellipsoidal south aspect is folded onto the north case by negating latitude and longitude
    // of origin; the forward and inverse formulas mirror the coordinates to match. After this
    // _latc is no longer negative, so a second init on the same object selects the north aspect.
    // That is why clone restores the sign first.
    if (!_ellipsoid.isSphere()) {
        if (_latc < 0.0) {
            _latc = -_latc;
            _lon0 = -_lon0;
        }

        double e = _ellipsoid.eccentricity();
        /* 90 degrees */
        if (Math.abs(Math.abs(_latc) - Math.PI / 2.0) < 1.0e-13){                              
          scaleConstant = 2.0 * _ellipsoid.semiMajor() * _k0 /
                                              Math.sqrt( 
                                                Math.pow(1.0 + e, 1.0 + e) * 
                                                Math.pow(1.0 - e, 1.0 - e)
                                                       );
          if(BaseProjection.branchFlag==0)
          return;
        }
        double m, t;
        m = _ellipsoid.m(_latc);
        t = calcT(_latc);

        /* t == zero if latc = 90 degrees */
        if (t == 0.0){
          scaleConstant = 0.0;
          if(BaseProjection.branchFlag==0)
          return;
        }
        scaleConstant = _ellipsoid.semiMajor() * m / t;
    }
  }

  /**
   * Converts the units of the provided Point3D from their original units to geographic coordinates.
   * @param incomingPt The units to be converted.
   * @throws CalculationException
   * @see com.esri.mo2.cs.geod.Point3D
   */
  public void toGeographic(Point3D incomingPt) throws CalculationException {

    double es, t, phi;
    int k;

    convertToMKS(incomingPt);

    // The false origin is removed first, so rho is the distance from the pole on the plane.
    incomingPt.y -= _y0;
    incomingPt.x -= _x0;
    double rho = Math.sqrt(incomingPt.x * incomingPt.x +
                                     incomingPt.y * incomingPt.y);

    if (_ellipsoid.isSphere()) {
        // Inverts rho = 2·R·k0·tan(c/2), where c is the angular distance from the pole. For
        // example rho = 2·R·k0 gives c = π/2, and asin(cos c) = 0, the equator.
        double c = 2.0 * Math.atan2(rho, 2.0 * _ellipsoid.getRadius() * _k0);
      if (southAspect){
        // At the pole itself atan2 has no direction, so the point is returned as the projection
        // origin.
        if( Math.abs(rho) > 0.1e-12){
          // atan2(x, y) here and atan2(x, -y) in the north aspect mirror the forward sign of y:
          // +rho·cos in the south, -rho·cos in the north.
          incomingPt.x = _lon0 + Math.atan2(incomingPt.x, incomingPt.y);
          incomingPt.y = Math.asin(-Math.cos(c));
          if(BaseProjection.branchFlag!=0){
            incomingPt.x = _lon0;
            incomingPt.y = _latc;
          }
        }
        else{
          incomingPt.x = _lon0;
          incomingPt.y = _latc;
        }
      }
      else{
        if( Math.abs(rho) > 0.1e-12){
          incomingPt.x = _lon0 + Math.atan2(incomingPt.x, -incomingPt.y);
          incomingPt.y = Math.asin(Math.cos(c));
          if(BaseProjection.branchFlag!=0){
            incomingPt.x = _lon0;
            incomingPt.y = _latc;
          }
        }
        else{
          incomingPt.x = _lon0;
          incomingPt.y = _latc;
        }
      }

      incomingPt.x = Utilities.longitude180(incomingPt.x);
      if(BaseProjection.branchFlag==0)
      return;
    }

    // Mirrors the point into the north problem. _lon0 was already negated in init, so the signs
    // stay consistent.
    if (southAspect) {
        incomingPt.x = -incomingPt.x;
        incomingPt.y = -incomingPt.y;
    }

    // Inverts rho = scaleConstant·t from fromGeographic.
    t = rho / scaleConstant;
    es = 0.0;
    phi = 0.0;
       if (Math.abs(rho) < 1.e-12) {
      incomingPt.x = _lon0;
      if(BaseProjection.branchFlag!=0)
       incomingPt.x = _lon0 + Math.atan2(incomingPt.x, -incomingPt.y);
      }
        else {incomingPt.x = _lon0 + Math.atan2(incomingPt.x, -incomingPt.y);}
    // A single wrap is enough while lon0 itself lies within ±π, since atan2 adds at most ±π.
    if (incomingPt.x < -Math.PI){
      incomingPt.x += (Math.PI * 2.0);
    }
    if (incomingPt.x > Math.PI){
      incomingPt.x -= (Math.PI * 2.0);
    }
    // The spherical value serves as a starting guess. The loop repeats phi = π/2 -
    // 2·atan(t·((1-e·sinφ)/(1+e·sinφ))^(e/2)) until a step changes phi by at most 1e-12. After 100
    // passes it keeps the last estimate without any error.
    phi = Math.PI/2.0 - 2.0 * Math.atan(t);
    double temp_phi = 0.0;
    k = 0;

    do {
        temp_phi = phi;
        es = _ellipsoid.eccentricity() * Math.sin(phi);
        phi = Math.PI / 2.0 - 2.0 * Math.atan(t *
                          Math.pow((1.0 - es)/(1.0 + es), _ellipsoid.eccentricity() / 2.0));
        k++;
    } while ((Math.abs (phi - temp_phi) > 1.0e-12) && k < 100);
    incomingPt.y = phi;
    // Undoes the mirroring done above, giving back a southern latitude and the true longitude.
    if (southAspect) {
        incomingPt.x = -incomingPt.x;
        incomingPt.y = -incomingPt.y;
    }
}/* inverse */

  /**
   * Converts the units of the provided Point3D from geographic coordinates to their original units.
   * @param incomingPt The units to be converted.
   * @throws CalculationException
   * @see com.esri.mo2.cs.geod.Point3D
   */
  public void fromGeographic(Point3D incomingPt) throws CalculationException {
    double t, rho, xy_scale, l_lam;
    double phi = 0.0;
    double s = 0.0;

// Points in the other hemisphere are clamped to the equator. s is half the colatitude from the
// aspect's pole: π/4 ∓ φ/2.
if (_ellipsoid.isSphere()) {
                                /** spherical form */
    phi = incomingPt.y;
    if (southAspect) {
        if (phi > 0.0) {
            phi = 0.0;
        }
        xy_scale = 2 * _ellipsoid.getRadius() *
                   _k0;/** tan of (pi/2 + phi)/2 */
        s = Math.PI / 4.0 + phi / 2.0;
    } else {
        if (phi < 0.0) {
            phi = 0.0;
        }
        xy_scale = 2 * _ellipsoid.getRadius() * _k0;/** tan of (pi/2 - phi)/2 */
        s = Math.PI / 4.0 - phi / 2.0;
    }
    if (Utilities.angleIsHalfPi(Math.abs(s))) {
        incomingPt.x = 0.0;
        incomingPt.y = 0.0;
        if(BaseProjection.branchFlag==0){
          incomingPt.x += _x0;
          incomingPt.y += _y0;
          convertFromMKS(incomingPt);
          return;
        }
    }                           /** radial distance from origin */
    // Radial distance rho = 2·R·k0·tan(s). At the equator s = π/4 and tan = 1, so rho = 2·R·k0,
    // matching the inverse example.
    s = xy_scale * Math.tan(s);
    l_lam = Utilities.longitude180(incomingPt.x - _lon0);
    incomingPt.x = s * Math.sin(l_lam);
    xy_scale = 1.0;
    // In the north aspect the origin meridian points toward -y from the pole; in the south aspect
    // it points toward +y.
    if (!southAspect)
        xy_scale = -1.0;
    incomingPt.y = xy_scale * s * Math.cos(l_lam);
    if(BaseProjection.branchFlag==0){
      incomingPt.x += _x0;
      incomingPt.y += _y0;
      convertFromMKS(incomingPt);
      return;
    }
}/* spherical */

    // Clamps the latitude to the aspect's hemisphere, then mirrors into the north problem that
    // init prepared by negating latc and lon0.
    if (southAspect) {
        if (incomingPt.y > 0.0) {
            incomingPt.y = 0.0;
        }
        incomingPt.x = -incomingPt.x;
        incomingPt.y = -incomingPt.y;
    } else {
        if (incomingPt.y < 0.0) {
            incomingPt.y = 0.0;
        }
    }

    l_lam = Utilities.longitude180(incomingPt.x - _lon0);

    t = calcT(incomingPt.y);
    // At the pole calcT gives 0, so rho is 0 and the point lands on the false origin.
    rho = scaleConstant * t;

    incomingPt.x = rho * Math.sin(l_lam);
    incomingPt.y = -rho * Math.cos(l_lam);
    // Mirrors back to the southern plane before adding the false origin.
    if (southAspect) {
        incomingPt.x = -incomingPt.x;
        incomingPt.y = -incomingPt.y;
    }

    incomingPt.x +=  _x0;
    incomingPt.y +=  _y0;
    convertFromMKS(incomingPt);
  }
}
