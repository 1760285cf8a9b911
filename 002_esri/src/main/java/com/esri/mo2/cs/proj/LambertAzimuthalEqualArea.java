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
 * The LambertAzimuthalEqualArea class represents a Lambert Azimuthal Equal Area projection.
 * The authalic sphere is used so that area is preserved on the ellipsoid. 
 */
public class LambertAzimuthalEqualArea extends GenericProjection implements Cloneable
{
	// Implementation variables
    private double falseEasting;
    private double falseNorthing;
    private double originLongitude;
    private double originLatitude;
    /**
     * polarQ is q at the pole and authalicRadius is the radius of the sphere with the ellipsoid's
     * surface area. For a sphere q at the pole is 2, so authalicRadius equals the semi-major axis.
     */
    private double polarQ, authalicRadius;
    /**
     * Sine and cosine of the origin's authalic latitude. init caches them so each conversion does
     * not recompute them.
     */
    private double cosBeta0, sinBeta0;
    /**
     * Ratio that stretches x and divides y so that scale along the meridian at the origin stays
     * true. It is set only on the oblique path of init, because that path divides by cosBeta0,
     * which is zero at a pole.
     */
    private double distanceScale;
    /**
     * Selects the polar formulas in both conversions. Only init sets it.
     */
    private boolean polar;

    /**
     * Creates an empty LambertAzimuthalEqualArea.
     */
    public LambertAzimuthalEqualArea()
    {
    }

    /**
     * Constructor for LambertAzimuthalEqualArea objects read from a geodetic row.
     * @param theSchema used to determine the values that should be read.
     * @param theRow contains the values for the LambertAzimuthalEqualArea.
     * @param theIndex the zero-based row number.
     * @throws com.esri.mo2.cs.gdb.InvalidRowDataException if the row data is invalid.
     */
    public LambertAzimuthalEqualArea(ProjectionSchema theSchema, GeodeticRow theRow, int theIndex) throws InvalidRowDataException
    {
        // Values are read after the superclass constructor has loaded the stored row, so getValue
        // sees that row.
        super(theSchema, theRow, theIndex);
        readValues();
    }

    /**
     * Create a new LambertAzimuthalEqualArea based on a list of projection parameters.
     * @param theXYUnit the units of x and y.
     * @param theZUnit the units of z.
     * @param theProjCSParms the parameter strings that describe the coordinate system.
     * @param theIndex the zero-based index.
     * @param theSchema the projection schema.
     * @throws com.esri.mo2.cs.geod.InvalidDataException if the parameters are invalid.
     */
    public LambertAzimuthalEqualArea(Unit theXYUnit, Unit theZUnit, String[] theProjCSParms, int theIndex, ProjectionSchema theSchema) throws InvalidDataException
    {
        super(theXYUnit, theZUnit, theProjCSParms, theIndex, theSchema);
        readValues();
    }
    
    /**
     * Determines whether this and another LambertAzimuthalEqualArea are equivalent.
     * @param theOther the other projection to compare.
     * @return true if theOther and this are equivalent; otherwise false.  
     */
    public boolean isEquivalent(Object theOther)
    {
        if (theOther instanceof LambertAzimuthalEqualArea) {
            LambertAzimuthalEqualArea aOther = (LambertAzimuthalEqualArea) theOther;
            
            // Only the defining parameters are compared. The derived constants follow from them
            // through init.
            if (equalProjections(aOther) &&
                RelativeCompare.eq(aOther.originLongitude, originLongitude) &&
                RelativeCompare.eq(aOther.originLatitude, originLatitude) &&
                RelativeCompare.eq(aOther.falseEasting, falseEasting) &&
                RelativeCompare.eq(aOther.falseNorthing, falseNorthing))
                return true;
        }
        return false;
    }
    
    /**
     * Reads the stored values into the class fields.
     */
    private void readValues()
    {
        // Stored indices 2 to 5 must match the order written by assignValues.
        originLongitude = getValue(2);
        originLatitude = getValue(3);
        falseEasting = getValue(4);
        falseNorthing = getValue(5);
    }
    
    /**
     * Writes the class fields into the stored values.
     */
    protected void assignValues()
    {
        // The superclass writes its own values first. Indices 2 to 5 here must mirror readValues.
        super.assignValues();
        setValue(2, originLongitude);
        setValue(3, originLatitude);
        setValue(4, falseEasting);
        setValue(5, falseNorthing);
    }
    
    /**
     * Create a new LambertAzimuthalEqualArea.
     * @param theXYUnit the units of x and y.
     * @param theZUnit the units of z.
     * @param theProjCSParms the parameter strings that describe the coordinate system.
     * @param theIndex the zero-based index.
     * @return a GeodeticObject
     * @throws com.esri.mo2.cs.geod.InvalidDataException if the parameters are invalid.
     */
    public GeodeticObject createObject(Unit theXYUnit, Unit theZUnit, String[] theProjCSParms, int theIndex) throws InvalidDataException
    {
        return new LambertAzimuthalEqualArea(theXYUnit, theZUnit, theProjCSParms, theIndex, getSchema());
    }
    
    /**
     * Clones the LambertAzimuthalEqualArea
     * @return the cloned object, or null if it cannot be initialized
     */
    public Object clone()
    {
        LambertAzimuthalEqualArea lambert = null;
        
        // The parameters are copied and init is rerun to rebuild the derived constants. If init
        // fails, null is returned, so callers must check the result.
        lambert = (LambertAzimuthalEqualArea) super.clone();
        
        lambert.originLongitude = originLongitude;
        lambert.originLatitude = originLatitude;
        lambert.falseNorthing = falseNorthing;
        lambert.falseEasting = falseEasting;
        try {
            lambert.init();
        }
        catch (ValidationException e) {
            return null;
        }
        return lambert;
    }

    /**
     * Create a new LambertAzimuthalEqualArea.
     * @param theRow the geodetic row to read from.
     * @param theIndex the row's position in the table.
     * @return a GeodeticObject
     * @throws com.esri.mo2.cs.gdb.InvalidRowDataException if the row data is invalid.
     */
    public GeodeticObject createObject(GeodeticRow theRow, int theIndex) throws InvalidRowDataException
    {
        return new LambertAzimuthalEqualArea(getSchema(), theRow, theIndex);
    }
    
    /**
     * Create a new LambertAzimuthalEqualArea.
     * @param theEllipsoid the ellipsoid parameters.
     * @param theOriginLongitude the origin longitude.
     * @param theOriginLatitude the origin latitude.
     * @param theFalseEasting the false easting.
     * @param theFalseNorthing the false northing.
     * @throws com.esri.mo2.cs.geod.ValidationException if the projection cannot be initialized.
     */
    public LambertAzimuthalEqualArea(Ellipsoid theEllipsoid, double theOriginLongitude, double theOriginLatitude, double theFalseEasting, double theFalseNorthing) throws ValidationException
    {
        // init reads these fields, so they must all be assigned before it runs.
        _ellipsoid = theEllipsoid;
        falseEasting = theFalseEasting;
        falseNorthing = theFalseNorthing;
        originLongitude = theOriginLongitude;
        originLatitude = theOriginLatitude;
        init();
    }
    
    /**
     * Computes the projection constants from the current parameters.
     * @throws ValidationException if the projection cannot be initialized.
     */
    public void init() throws ValidationException
    {
        // Without an ellipsoid nothing is derived, and the constants keep whatever values they
        // already had.
        if (_ellipsoid == null)
            return;
            
        double a = _ellipsoid.semiMajor();
        polarQ = _ellipsoid.calcQ(Math.PI/2.);
        authalicRadius = a * Math.sqrt(polarQ / 2.);
        // Authalic latitude of the origin, asin(q / q at the pole). An origin on the equator has q
        // = 0, giving beta0 = 0 and cosBeta0 = 1.
        double beta0 = Math.asin(_ellipsoid.calcQ(originLatitude) / polarQ);
        cosBeta0 = Math.cos(beta0);
        sinBeta0 = Math.sin(beta0);
        // A polar origin uses the polar formulas. Its horizon covers only the pole's hemisphere: 0
        // to pi/2 for the north pole and -pi/2 to 0 for the south pole.
        if(Utilities.angleIsHalfPi(Math.abs(originLatitude))) {
            polar = true;
            if (originLatitude > 0.) {
                makeHorizon(originLongitude, 0, Math.PI/2.);
                // When BaseProjection.controlFlag is 0, a north-polar origin ends init here with
                // only the northern horizon.
                if (BaseProjection.controlFlag == 0)
                    return;
            }
            makeHorizon(originLongitude, -Math.PI/2., 0.);
            if (BaseProjection.controlFlag == 0)
                return;
        }
        // The division by cosBeta0 is why polar origins leave init before this line when
        // BaseProjection.controlFlag is 0.
        distanceScale = a * _ellipsoid.m(originLatitude) / (authalicRadius * cosBeta0);
        // Cleared explicitly, so re-running init on a previously polar object switches it back to
        // the oblique formulas.
        polar = false;
        makeHorizon(originLongitude, -Math.PI/2., Math.PI/2.);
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
        // The false easting and northing are in metres, so the point is converted to metres before
        // they are removed.
        convertToMKS(thePoint);
        thePoint.y -= falseNorthing;
        thePoint.x -= falseEasting;
        if (polar) {
            double rho = Math.sqrt(thePoint.x * thePoint.x + thePoint.y * thePoint.y);
            double e = _ellipsoid.eccentricity();
            // d is the closed form of q at the pole, the same quantity init stores in polarQ.
            double d = 1 - (1 - _ellipsoid.eccentricitySquared()) / (2 * e) * Math.log((1 - e) / (1 + e));
            double a = _ellipsoid.semiMajor();
            // This inverts rho = a * sqrt(q at pole - q). At rho = 0 beta is plus or minus pi/2,
            // the pole itself, with the sign taken from the origin's hemisphere.
            double beta = Utilities.signum(originLatitude) * Math.asin(1 - (rho * rho) / (a * a * d));
            
            if (originLatitude > 0) {
                // Around the north pole, projected y decreases away from the map's top, so -y is
                // used. The south branch uses +y, matching the signs in fromGeographic.
                thePoint.x = originLongitude + Math.atan2(thePoint.x, -thePoint.y);
                if (BaseProjection.controlFlag != 0)
                    thePoint.x = originLongitude + Math.atan2(thePoint.x, thePoint.y);
            }
            else
                thePoint.x = originLongitude + Math.atan2(thePoint.x, thePoint.y);
                
            // Converts the authalic latitude back to geodetic latitude.
            thePoint.y = _ellipsoid.authalicToLatitude(beta);
            if (BaseProjection.controlFlag == 0) {
                thePoint.x = Utilities.longitude180(thePoint.x);
                return;
            }
        }
        // Inverse of fromGeographic, which multiplies x by distanceScale and divides y by it.
        double x = thePoint.x / distanceScale;
        double y = thePoint.y * distanceScale;
        double rho = Math.sqrt(x * x + y * y);
        // c is the angular distance from the origin on the authalic sphere. rho = 2 *
        // authalicRadius gives c = pi, the antipode.
        double c = 2 * Math.asin(rho / (2 * authalicRadius));
        double cosc = Math.cos(c);
        double sinc = Math.sin(c);
        double qp = rho == 0. ? polarQ * sinBeta0 : polarQ * (cosc * sinBeta0 + (y * sinc * cosBeta0) / rho);
        double e = _ellipsoid.eccentricity();
        double d = 1 - (1 - _ellipsoid.eccentricitySquared()) / (2 * e) * Math.log((1 - e) / (1 + e));
        // q at its limiting value means the point is at a pole
        boolean atPole = false;
        // q reaches its limit only at a pole. Latitude is set to plus or minus pi/2 directly,
        // because the iteration below divides by cos(beta), which is 0 there.
        if (RelativeCompare.eq(Utilities.signum(qp) * Math.abs(d), qp)) {
            thePoint.y = Utilities.signum(qp) * Math.PI / 2.;
            atPole = BaseProjection.controlFlag == 0;
        }
        if (!atPole) {
            double lastBeta;
            double beta;
            int count = 0;
            
            // asin(q / 2) is exact for a sphere and a close start for an ellipsoid.
            beta = Math.asin(qp / 2.); //initial value
            do {
                lastBeta = beta;
                double cosBeta = Math.cos(beta);
                double sinBeta = Math.sin(beta);
                double esinBeta = _ellipsoid.eccentricity() * sinBeta;
                double tmpBase = (1 - esinBeta * esinBeta);
                // Iterative correction that moves beta toward the latitude whose q matches qp.
                beta += (tmpBase * tmpBase / (2 * cosBeta)) * (qp / (1 - _ellipsoid.eccentricitySquared()) - sinBeta / tmpBase + (1 / (2 * _ellipsoid.eccentricity())) * Math.log((1 - esinBeta) / (1 + esinBeta)));
                ++count;
            } while (Math.abs(beta - lastBeta) > 1.0e-12 && count < 60);
            thePoint.y = beta;
        }
        
        // Longitude offset from the origin, then wrapped into the -180 to 180 degree range.
        thePoint.x = originLongitude + Math.atan2(thePoint.x * sinc, distanceScale * rho * cosBeta0 * cosc - y * distanceScale * sinBeta0 * sinc);
        thePoint.x = Utilities.longitude180(thePoint.x);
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
        // Polar radius is a * sqrt(q at pole - q) for the north pole. At the pole q equals polarQ,
        // so rho is 0 and the point lands on the false origin.
        if (polar) {
            if (originLatitude > 0) {
                double l1 = thePoint.x - originLongitude;
                double rho = _ellipsoid.semiMajor() * Math.sqrt(polarQ - _ellipsoid.calcQ(thePoint.y));
                thePoint.x = falseEasting + rho * Math.sin(l1);
                thePoint.y = falseNorthing - rho * Math.cos(l1);
                if (BaseProjection.controlFlag == 0) {
                    convertFromMKS(thePoint);
                    return;
                }
            }
            double l2 = thePoint.x - originLongitude;
            // South pole: q is negative in the southern hemisphere, so the sign inside the root
            // flips, and y grows with cos(l2) instead of shrinking.
            double rho = _ellipsoid.semiMajor() * Math.sqrt(polarQ + _ellipsoid.calcQ(thePoint.y));
            thePoint.x = falseEasting + rho * Math.sin(l2);
            thePoint.y = falseNorthing + rho * Math.cos(l2);
            if (BaseProjection.controlFlag == 0) {
                convertFromMKS(thePoint);
                return;
            }
        }
        // Authalic latitude of the input point, the same mapping init applies to the origin.
        double beta = Math.asin(_ellipsoid.calcQ(thePoint.y) / polarQ);
        double cosBeta = Math.cos(beta);
        double sinBeta = Math.sin(beta);
        double l = thePoint.x - originLongitude;
        double cosl = Math.cos(l);
        double sinl = Math.sin(l);
        // At the origin itself the root is sqrt(2 / 2) = 1, so b = authalicRadius. Then sin(l) and
        // the y bracket are both 0, giving exactly the false easting and northing.
        double b = authalicRadius * Math.sqrt(2. / (1. + sinBeta0 * sinBeta + cosBeta0 * cosBeta * cosl));
        thePoint.x = falseEasting + b * distanceScale * cosBeta * sinl;
        thePoint.y = falseNorthing + (b / distanceScale) * (cosBeta0 * sinBeta - sinBeta0 * cosBeta * cosl);
        // The false origin is added in metres before converting to the caller's units.
        convertFromMKS(thePoint);
    }
}
