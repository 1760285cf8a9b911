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
 * The LambertTwoParallels class represents a Lambert Conformal Conic (LCC) projection
 * with two standard parallels.
 */
public class LambertTwoParallels extends GenericProjection implements Cloneable
{
    protected double _lon0;
    protected double _lat2;
    protected double _lat1;
    protected double _lat0;
    protected double _x0;
    protected double _y0;
    /**
     * Scale factor applied to projected offsets. Objects of this class always use 1.0;
     * LambertOneParallel reads it from stored data.
     */
    protected double _k0;
    /**
     * Cone constant n. Its sign selects the northern or southern cone, and toGeographic divides by
     * it and raises to 1/n.
     */
    private double coneConstant;
    /**
     * Radius of the origin's parallel on the cone. Projected y is measured as rho0 minus the
     * point's radius.
     */
    private double rho0;
    /**
     * Scale term F, chosen so that a parallel's radius is a * F * t^n.
     */
    private double scaleTerm;
    private double eccentricity;
    private double halfEccentricity;
    
    /**
     * Creates an empty LambertTwoParallels.
     */
    public LambertTwoParallels()
    {
    }
    
    /**
     * Constructor for LambertTwoParallels objects created for geographic coordinate transformations.
     * @param theEllipsoid the ellipsoid parameters.
     * @param theOriginLon the longitude of the projection origin in radians.
     * @param theOriginLat the latitude of the projection origin in radians.
     * @param theLat1 the first standard parallel in radians.
     * @param theLat2 the second standard parallel in radians.
     * @param theFalseEasting the origin of X.
     * @param theFalseNorthing the origin of Y.
     * @throws ValidationException if the projection cannot be initialized.
     */
    public LambertTwoParallels(Ellipsoid theEllipsoid, double theOriginLon, double theOriginLat, double theLat1, double theLat2, double theFalseEasting, double theFalseNorthing) throws ValidationException
    {
        _ellipsoid = theEllipsoid;
        _lat1 = theLat1;
        _lat2 = theLat2;
        _lat0 = theOriginLat;
        _lon0 = theOriginLon;
        _x0 = theFalseEasting;
        _y0 = theFalseNorthing;
        _k0 = 1.0;
        init();
    }
    
    /**
     * Constructor for LambertTwoParallels objects read from a geodetic row.
     * @param theSchema used to determine the values that should be read.
     * @param theRow contains the values for the LambertTwoParallels.
     * @param theIndex the zero-based row number.
     * @param theSkipValues true if a subclass reads the values itself.
     * @throws com.esri.mo2.cs.gdb.InvalidRowDataException if the row data is invalid.
     */
    public LambertTwoParallels(ProjectionSchema theSchema, GeodeticRow theRow, int theIndex, boolean theSkipValues) throws InvalidRowDataException
    {
        super(theSchema, theRow, theIndex);
        // Subclasses whose stored layout differs pass true and read the values themselves.
        if (!theSkipValues)
            readValues();
    }
    
    /**
     * Create a new LambertTwoParallels based on a list of projection parameters.
     * @param theXYUnit the units of x and y.
     * @param theZUnit the units of z.
     * @param theProjCSParms the parameter strings that describe the coordinate system.
     * @param theIndex the zero-based index.
     * @param theSchema the projection schema.
     * @throws com.esri.mo2.cs.geod.InvalidDataException if the parameters are invalid.
     */
    public LambertTwoParallels(Unit theXYUnit, Unit theZUnit, String[] theProjCSParms, int theIndex, ProjectionSchema theSchema) throws InvalidDataException
    {
        super(theXYUnit, theZUnit, theProjCSParms, theIndex, theSchema);
        readValues();
    }

    /**
     * Determines whether this and another LambertTwoParallels are equivalent.
     * @param theOther the other projection to compare.
     * @return true if theOther and this are equivalent; otherwise false.  
     */
    public boolean isEquivalent(Object theOther)
    {
        if (theOther instanceof LambertTwoParallels) {
            LambertTwoParallels aOther = (LambertTwoParallels) theOther;
            
            if (equalProjections(aOther) &&
                RelativeCompare.eq(aOther._lon0, _lon0) &&
                RelativeCompare.eq(aOther._lat1, _lat1) &&
                RelativeCompare.eq(aOther._lat0, _lat0) && 
                RelativeCompare.eq(aOther._lat2, _lat2) &&
                RelativeCompare.eq(aOther._k0, _k0) &&
                RelativeCompare.eq(aOther._x0, _x0) &&
                RelativeCompare.eq(aOther._y0, _y0))
                return true;
        }
        return false;
    }
    
    /**
     * Reads the stored values into the class fields.
     */
    private void readValues()
    {
        _lon0 = getValue(2);
        _lat0 = getValue(3);
        _lat1 = getValue(4);
        _lat2 = getValue(5);
        _x0 = getValue(6);
        _y0 = getValue(7);
        // Not stored for two parallels, so it is always reset to 1.0.
        _k0 = 1.0;
    }
    
    /**
     * Writes the class fields into the stored values.
     */
    protected void assignValues()
    {
        super.assignValues();
        setValue(2, _lon0);
        setValue(3, _lat0);
        setValue(4, _lat1);
        setValue(5, _lat2);
        setValue(6, _x0);
        setValue(7, _y0);
    }
    
    /**
     * Create a new LambertTwoParallels.
     * @param theXYUnit the units of x and y.
     * @param theZUnit the units of z.
     * @param theProjCSParms the parameter strings that describe the coordinate system.
     * @param theIndex the zero-based index.
     * @return a GeodeticObject
     * @throws com.esri.mo2.cs.geod.InvalidDataException if the parameters are invalid.
     */
    public GeodeticObject createObject(Unit theXYUnit, Unit theZUnit, String[] theProjCSParms, int theIndex) throws InvalidDataException
    {
        return new LambertTwoParallels(theXYUnit, theZUnit, theProjCSParms, theIndex, getSchema());
    }
    
    /**
     * Clones the LambertTwoParallels
     * @return the cloned object, or null if it cannot be initialized
     */
    public Object clone()
    {
        LambertTwoParallels lambert = null;
        
        lambert = (LambertTwoParallels) super.clone();
        
        lambert._lon0 = _lon0;
        lambert._lat1 = _lat1;
        lambert._lat2 = _lat2;
        lambert._lat0 = _lat0;
        lambert._x0 = _x0;
        lambert._y0 = _y0;
        lambert._k0 = _k0;
        try {
            // Re-running init rebuilds the cone constants from the copied parameters. A failure
            // returns null.
            lambert.init();
        }
        catch (ValidationException e) {
            return null;
        }
        return lambert;
    }
 
    /**
     * Create a new LambertTwoParallels.
     * @param theRow the geodetic row to read from.
     * @param theIndex the row's position in the table.
     * @return a GeodeticObject
     * @throws com.esri.mo2.cs.gdb.InvalidRowDataException if the row data is invalid.
     */
    public GeodeticObject createObject(GeodeticRow theRow, int theIndex) throws InvalidRowDataException
    {
        return new LambertTwoParallels(getSchema(), theRow, theIndex, false);
    }
    
    /**
     * Computes the projection constants from the current parameters.
     * @throws ValidationException if the projection cannot be initialized.
     */
    public void init() throws ValidationException
    {
        // Without an ellipsoid nothing is derived, and the constants keep their previous values.
        if (_ellipsoid == null)
            return;
            
        if (_ellipsoid.isSphere()) {
            if (_lat1 == _lat2)
                coneConstant = Math.sin(_lat1);
            else
                coneConstant = Math.log(Math.cos(_lat1) / Math.cos(_lat2)) / Math.log(Math.tan(0.7853981633974483 + (_lat2 / 2.0)) / Math.tan(0.7853981633974483 + (_lat1 / 2.0)));
            scaleTerm = Math.cos(_lat1) * Math.pow(Math.tan((0.7853981633974483 + (_lat1 / 2.0))), coneConstant) / coneConstant;
            rho0 = _ellipsoid.getRadius() * scaleTerm / Math.pow(Math.tan((0.7853981633974483 + (_lat0 / 2.0))), coneConstant);
            // A negative cone constant uses a different pair of horizon latitude limits from the
            // positive case.
            if (coneConstant < 0.0) {
                makeHorizon(_lon0, -1.5707937088010187, 1.0471975511965979);
                if (BaseProjection.controlFlag == 0)
                    return;
            }
            makeHorizon(_lon0, -1.0471975511965979, 1.5707963267948966);
            if (BaseProjection.controlFlag == 0)
                return;
        }
        eccentricity = _ellipsoid.eccentricity();
        halfEccentricity = eccentricity / 2.;

        meridianFactor(_lat0);
        
        double t0 = calcT(_lat0);
        
        // Despite the names, scale0 holds the factor at _lat1 and scale1 the factor at _lat2.
        double scale0 = meridianFactor(_lat1);
        
        double t1 = calcT(_lat1);
        
        double scale1 = meridianFactor(_lat2);
        
        double t2 = calcT(_lat2);
        
        // Exact equality detects a tangent cone, where the log ratio would be 0 / 0. n becomes
        // sin(lat1); for example, 45 degrees gives n ≈ 0.7071.
        if (_lat1 == _lat2) {
            coneConstant = Math.sin(_lat1);
            if (BaseProjection.controlFlag != 0)
                coneConstant = (Math.log(scale0) - Math.log(scale1)) / (Math.log(t1) - Math.log(t2));
        }
        else
            coneConstant = (Math.log(scale0) - Math.log(scale1)) / (Math.log(t1) - Math.log(t2));
        // F = m(lat1) / (n * t1^n). This makes the scale at the first standard parallel equal 1.
        scaleTerm = scale0 / (coneConstant * Math.pow(t1, coneConstant));
        rho0 = _ellipsoid.semiMajor() * scaleTerm * Math.pow(t0, coneConstant);
        if (coneConstant < 0.) {
            makeHorizon(_lon0, -1.5533430342749532, 1.0471975511965979);
            if (BaseProjection.controlFlag == 0)
                return;
        }
        makeHorizon(_lon0, -1.0471975511965979, 1.5707963267948966);
    }
    
    /**
     * Converts projected X,Y into geographic longitude, latitude and places them into the point.
     * The Z value of the point is unaltered.
     * @param thePoint which contains projected X, Y on input and geographic longitude, latitude on output; 
     * the Z value of the point is unaltered.
     * @throws CalculationException if the conversion fails.
     */
    public void toGeographic(Point3D thePoint) throws CalculationException
    {
        convertToMKS(thePoint);
        // The false origin is removed in metres before dividing by _k0. This undoes fromGeographic
        // in reverse order.
        thePoint.x = (thePoint.x - _x0) / _k0;
        thePoint.y = (thePoint.y - _y0) / _k0;
        double rhox = rho0 - thePoint.y;
        double rho2 = Math.sqrt(thePoint.x * thePoint.x + rhox * rhox);
        // Multiplying by signum(n) keeps the pow base positive on southern cones, where rho and n
        // are both negative.
        double t = Math.pow(Utilities.signum(coneConstant) * rho2 / (_ellipsoid.semiMajor() * scaleTerm), 1. / coneConstant);
        // The spherical latitude: exact for a sphere, and the starting value for the ellipsoid
        // iteration.
        double phi = Math.PI / 2. - (2. * Math.atan(t));

        if (!_ellipsoid.isSphere()) {
            double lastphi;
            int count = 0;
            
            do {
                lastphi = phi;
                double esinphi = eccentricity * Math.sin(phi);
                phi = Math.PI / 2. - (2. * Math.atan( t * Math.pow(((1. - esinphi) / (1. + esinphi)), halfEccentricity)));
                ++count;
            } 
            while( Math.abs(phi - lastphi) > 1.0e-13 && count < 100);
        }
        double theta;

        // Theta is the angle from the central meridian on the cone. For a negative n both
        // arguments are negated, so the angle is measured on the flipped cone.
        if(coneConstant >= 0. ) {                
            theta = Utilities.atan2(thePoint.x, rho0 - thePoint.y);
            if( BaseProjection.controlFlag != 0 ) {
                theta = Utilities.atan2( -thePoint.x, -rho0 + thePoint.y );
            }
        }
        else {
           theta= Utilities.atan2( -thePoint.x, -rho0 + thePoint.y );
        }
        thePoint.y = phi;
        // Longitude = theta / n + _lon0, wrapped into the -180 to 180 degree range.
        thePoint.x = Utilities.longitude180((theta / coneConstant) + _lon0);
    }
    
    // cos(lat) / sqrt(1 - e^2 sin^2(lat))
    private double meridianFactor(double theLatitude)
    {
        double temp = eccentricity * Math.sin(theLatitude);
        return (Math.cos(theLatitude) / Math.sqrt(1 - (temp * temp)));
    }
    
    /**
     * Converts geographic longitude,latitude into projected X, Y and places them into the point.
     * The Z value is unaltered.
     * @param thePoint which contains geographic longitude, latitude on input and projected X, Y on output; 
     * the Z value of the point is unaltered.
     * @throws CalculationException if the conversion fails.
     */
    public void fromGeographic(Point3D thePoint) throws CalculationException
    {
        double t;
        
        if (!_ellipsoid.isSphere()) {
            // t tends to 0 toward the north pole, so rho tends to 0 there on a northern cone.
            t = calcT(thePoint.y);
            if (BaseProjection.controlFlag != 0)
                t = 1. / Math.tan((Math.PI / 4.) + (thePoint.y / 2.));
        }
        else
            t = 1. / Math.tan((Math.PI / 4.) + (thePoint.y / 2.));
            
        double rho = _ellipsoid.semiMajor() * scaleTerm * Math.pow(t, coneConstant);
        // The longitude difference is wrapped before scaling by n. With _lon0 = 170 degrees and an
        // input of -170 degrees it is 20 degrees, not -340.
        double theta = coneConstant * Utilities.longitude180(thePoint.x - _lon0);
        // _k0 scales both offsets before the false origin is added.
        thePoint.x = (_k0 * rho * Math.sin(theta)) + _x0;
        thePoint.y = (_k0 * (rho0 - (rho * Math.cos(theta)))) + _y0;
        convertFromMKS(thePoint);
    }
}
