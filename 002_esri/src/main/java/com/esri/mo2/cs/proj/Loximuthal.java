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
 * The Loximuthal class represents the Loximuthal projection, a pseudocylindrical
 * projection of the world.
 */
public class Loximuthal extends GenericProjection implements Cloneable
{
	// Implementation variables
    private double falseEasting;
    private double falseNorthing;
    private double originLongitude;
    /**
     * The parallel through this latitude maps to y = falseNorthing. Both conversions treat points
     * on it separately because the general formula becomes 0 / 0 there.
     */
    private double originLatitude;

    /**
     * Creates an empty Loximuthal.
     */
    public Loximuthal()
    {
    }

    /**
     * Constructor for Loximuthal objects read from a geodetic row.
     * @param theSchema used to determine the values that should be read.
     * @param theRow contains the values for the Loximuthal.
     * @param theIndex the zero-based row number.
     * @throws com.esri.mo2.cs.gdb.InvalidRowDataException if the row data is invalid.
     */
    public Loximuthal(ProjectionSchema theSchema, GeodeticRow theRow, int theIndex) throws InvalidRowDataException
    {
        super(theSchema, theRow, theIndex);
        readValues();
    }
    
    /**
     * Create a new Loximuthal based on a list of projection parameters.
     * @param theXYUnit the units of x and y.
     * @param theZUnit the units of z.
     * @param theProjCSParms the parameter strings that describe the coordinate system.
     * @param theIndex the zero-based index.
     * @param theSchema the projection schema.
     * @throws com.esri.mo2.cs.geod.InvalidDataException if the parameters are invalid.
     */
    public Loximuthal(Unit theXYUnit, Unit theZUnit, String[] theProjCSParms, int theIndex, ProjectionSchema theSchema) throws InvalidDataException
    {
        super(theXYUnit, theZUnit, theProjCSParms, theIndex, theSchema);
        readValues();
    }

    /**
     * Determines whether this and another Loximuthal are equivalent.
     * @param theOther the other projection to compare.
     * @return true if theOther and this are equivalent; otherwise false.  
     */
    public boolean isEquivalent(Object theOther)
    {
        if (theOther instanceof Loximuthal) {
            Loximuthal aOther = (Loximuthal) theOther;
            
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
        super.assignValues();
        setValue(2, originLongitude);
        setValue(3, originLatitude);
        setValue(4, falseEasting);
        setValue(5, falseNorthing);
    }
    
    /**
     * Create a new Loximuthal.
     * @param theXYUnit the units of x and y.
     * @param theZUnit the units of z.
     * @param theProjCSParms the parameter strings that describe the coordinate system.
     * @param theIndex the zero-based index.
     * @return a GeodeticObject
     * @throws com.esri.mo2.cs.geod.InvalidDataException if the parameters are invalid.
     */
    public GeodeticObject createObject(Unit theXYUnit, Unit theZUnit, String[] theProjCSParms, int theIndex) throws InvalidDataException
    {
        return new Loximuthal(theXYUnit, theZUnit, theProjCSParms, theIndex, getSchema());
    }
    
    /**
     * Clones the Loximuthal
     * @return the cloned object, or null if it cannot be initialized
     */
    public Object clone()
    {
        Loximuthal loximuthal = null;
        
        // The parameters are copied and init is rerun. A failure returns null, so callers must
        // check the result.
        loximuthal = (Loximuthal) super.clone();
        
        loximuthal.originLongitude = originLongitude;
        loximuthal.originLatitude = originLatitude;
        loximuthal.falseNorthing = falseNorthing;
        loximuthal.falseEasting = falseEasting;
        try {
            loximuthal.init();
        }
        catch (ValidationException e) {
            return null;
        }
        return loximuthal;
    }

    /**
     * Create a new Loximuthal.
     * @param theRow the geodetic row to read from.
     * @param theIndex the row's position in the table.
     * @return a GeodeticObject
     * @throws com.esri.mo2.cs.gdb.InvalidRowDataException if the row data is invalid.
     */
    public GeodeticObject createObject(GeodeticRow theRow, int theIndex) throws InvalidRowDataException
    {
        return new Loximuthal(getSchema(), theRow, theIndex);
    }
    
    /**
     * Create a new Loximuthal.
     * @param theEllipsoid the ellipsoid parameters.
     * @param theOriginLongitude the origin longitude.
     * @param theOriginLatitude the origin latitude.
     * @param theFalseEasting the false easting.
     * @param theFalseNorthing the false northing.
     * @throws com.esri.mo2.cs.geod.ValidationException if the projection cannot be initialized.
     */
    public Loximuthal(Ellipsoid theEllipsoid, double theOriginLongitude, double theOriginLatitude, double theFalseEasting, double theFalseNorthing) throws ValidationException
    {
        _ellipsoid = theEllipsoid;
        falseEasting = theFalseEasting;
        falseNorthing = theFalseNorthing;
        originLongitude = theOriginLongitude;
        originLatitude = theOriginLatitude;
        init();
    }
    
    /**
     * Initializes the projection horizon.
     * @throws com.esri.mo2.cs.geod.ValidationException if the projection cannot be initialized.
     */
    public void init() throws ValidationException
    {
        // Only the horizon is built. Both conversions work directly from the parameters and the
        // ellipsoid radius, so there are no derived constants.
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
        // The false origin is in metres, so the point is converted before it is removed.
        convertToMKS(thePoint);
        thePoint.y -= falseNorthing;
        thePoint.x -= falseEasting;
        // On the central parallel, x scales with cos(lat0), as in an equirectangular map. For lat0
        // = 60 degrees, x = 0.5 * R * longitude offset.
        if( Utilities.angleIsZero(thePoint.y) ) {
            thePoint.y = originLatitude;
            double lon = thePoint.x / (Math.cos(originLatitude) * _ellipsoid.getRadius());
            if( BaseProjection.controlFlag == 0 ) {
                thePoint.x = Utilities.longitude180(originLongitude + lon);
                return;
            }
        }
        // Latitude is linear in y: lat = y / R + lat0, using the sphere radius of the ellipsoid.
        thePoint.y = (thePoint.y / _ellipsoid.getRadius()) + originLatitude;
        double lon = thePoint.x / ( (thePoint.y - originLatitude) * _ellipsoid.getRadius()); 
        // Multiplying by the log of the tangent ratio undoes the division applied in
        // fromGeographic.
        lon *= Math.log (Math.tan(Math.PI / 4.+ thePoint.y / 2) / Math.tan(Math.PI / 4. + originLatitude / 2));
        thePoint.x = Utilities.longitude180( originLongitude + lon);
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
        // The longitude offset is wrapped into the -180 to 180 degree range before it scales x.
        double lon = Utilities.longitude180(thePoint.x - originLongitude); 
        // Same central-parallel case as in toGeographic, where the log ratio below would be 0.
        if( Utilities.angleIsZero(originLatitude - thePoint.y) ) {
            thePoint.x = falseEasting + _ellipsoid.getRadius() * lon * Math.cos(originLatitude);
            thePoint.y = falseNorthing;
            if( BaseProjection.controlFlag == 0 ) {
                convertFromMKS(thePoint);
                return;
            }
        }
        // At a pole, tan(pi/4 + lat/2) is infinite or 0, so the latitude is pulled in by 1e-12
        // radians to keep the log finite.
        if( Utilities.angleIsHalfPi( Math.abs(thePoint.y) ) )
            thePoint.y -= Utilities.signum( thePoint.y ) * 1.0e-12;
        // x = R * longitude offset * (lat - lat0) / ln(tan ratio). This ratio is the secant-like
        // spacing along the loxodrome from the centre.
        thePoint.x = falseEasting + _ellipsoid.getRadius() * lon * (thePoint.y - originLatitude) /
        Math.log( Math.tan( Math.PI / 4. + thePoint.y / 2) / Math.tan( Math.PI / 4. + originLatitude / 2) );
        // y is the meridian distance from the central parallel on the sphere.
        thePoint.y = falseNorthing + _ellipsoid.getRadius() * ( thePoint.y - originLatitude );
        convertFromMKS(thePoint);
    }
}
