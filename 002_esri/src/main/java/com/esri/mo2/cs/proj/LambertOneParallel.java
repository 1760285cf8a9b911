package com.esri.mo2.cs.proj;

import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.InvalidRowDataException;
import com.esri.mo2.cs.gdb.ProjectionSchema;
import com.esri.mo2.cs.geod.Ellipsoid;
import com.esri.mo2.cs.geod.GeodeticObject;
import com.esri.mo2.cs.geod.InvalidDataException;
import com.esri.mo2.cs.geod.Unit;
import com.esri.mo2.cs.geod.Utilities;
import com.esri.mo2.cs.geod.ValidationException;
import com.esri.mo2.cs.geod.ValidationMessageException;
import com.esri.mo2.util.Resource;

/**
 * The LambertOneParallel class represents a projection with one standard
 * parallel. It is a special case of the LambertTwoParallels projection that has one
 * standard parallel. Therefore, it inherits from the LambertTwoParallels and reuses
 * its implementation over-riding the methods that specialize behavior for the
 * one standard parallel projection. 
 */
public class LambertOneParallel extends LambertTwoParallels
{
    /**
     * Creates an empty LambertOneParallel.
     */
    public LambertOneParallel()
    {
    }
    
    /**
     * Constructor for LambertOneParallel objects created for geographic coordinate transformations.
     * @param theEllipsoid the ellipsoid parameters.
     * @param theOriginLon the longitude of the projection origin in radians.
     * @param theOriginLat the latitude of the projection origin in radians.
     * @param theScale the scale factor at the latitude of natural origin.
     * @param theFalseEasting the origin of X.
     * @param theFalseNorthing the origin of Y.
     * @throws com.esri.mo2.cs.geod.ValidationException if the standard parallel is equal to zero.
     */
    public LambertOneParallel(Ellipsoid theEllipsoid, double theOriginLon, double theOriginLat, double theScale, double theFalseEasting, double theFalseNorthing) throws ValidationException
    {
        // The origin latitude is passed as both standard parallels, so the superclass takes its
        // equal-parallel path. init runs inside this call while _k0 is still 1.0, so it runs
        // again once the scale is set on the next line.
        super(theEllipsoid, theOriginLon, theOriginLat, theOriginLat, theOriginLat, theFalseEasting, theFalseNorthing);
        _k0 = theScale;
        init();
    }

    /**
     * Constructor for LambertOneParallel objects read from a geodetic row.
     * @param theSchema used to determine the values that should be read.
     * @param theRow contains the values for the LambertOneParallel.
     * @param theIndex the zero-based row number.
     * @throws com.esri.mo2.cs.gdb.InvalidRowDataException if the row data is invalid.
     */
    public LambertOneParallel(ProjectionSchema theSchema, GeodeticRow theRow, int theIndex) throws InvalidRowDataException
    {
        // true stops the superclass from reading its own layout, which stores the second standard
        // parallel where this projection stores the scale factor.
        super(theSchema, theRow, theIndex, true);
        readValues2();
    }
    
    /**
     * Create a new LambertOneParallel based on a list of projection parameters.
     * @param theXYUnit the units of x and y.
     * @param theZUnit the units of z.
     * @param theProjCSParms the parameter strings that describe the coordinate system.
     * @param theIndex the zero-based index.
     * @param theSchema the projection schema.
     * @throws com.esri.mo2.cs.geod.InvalidDataException if the parameters are invalid.
     */
    public LambertOneParallel(Unit theXYUnit, Unit theZUnit, String[] theProjCSParms, int theIndex, ProjectionSchema theSchema) throws InvalidDataException
    {
        // This superclass constructor reads the two-parallel layout first. readValues2 then
        // overwrites every field, so the one-parallel layout wins.
        super(theXYUnit, theZUnit, theProjCSParms, theIndex, theSchema);
        readValues2();
    }
    
    /**
     * Determines whether this and another LambertOneParallel are equivalent.
     * @param theOther the other projection to compare.
     * @return true if theOther and this are equivalent; otherwise false.  
     */
    public boolean isEquivalent(Object theOther)
    {
        // A LambertTwoParallels with equal parallels never matches from this side, because the
        // type is checked first.
        if (theOther instanceof LambertOneParallel) 
            return super.isEquivalent(theOther);
        
        return false;
    }
    
    /**
     * Reads the stored values into the class fields.
     */
    private void readValues2()
    {
        _lon0 = getValue(2);
        _lat0 = getValue(3);
        _k0 = getValue(4);
        _x0 = getValue(5);
        _y0 = getValue(6);
        // Both standard parallels equal the origin latitude, which is the single-parallel
        // condition the superclass relies on.
        _lat1 = _lat0;
        _lat2 = _lat0;
    }
    
    /**
     * Writes the class fields into the stored values.
     */
    protected void assignValues()
    {
        // The superclass writes indices 2 to 7 in its own layout. These calls overwrite 2 to 6,
        // and index 7 keeps the _y0 the superclass wrote there.
        super.assignValues();
        setValue(2, _lon0);
        setValue(3, _lat0);
        setValue(4, _k0);
        setValue(5, _x0);
        setValue(6, _y0);
    }
    
    /**
     * Create a new LambertOneParallel.
     * @param theXYUnit the units of x and y.
     * @param theZUnit the units of z.
     * @param theProjCSParms the parameter strings that describe the coordinate system.
     * @param theIndex the zero-based index.
     * @return a GeodeticObject
     * @throws com.esri.mo2.cs.geod.InvalidDataException if the parameters are invalid.
     */
    public GeodeticObject createObject(Unit theXYUnit, Unit theZUnit, String[] theProjCSParms, int theIndex) throws InvalidDataException
    {
        return new LambertOneParallel(theXYUnit, theZUnit, theProjCSParms, theIndex, getSchema());
    }
    
    /**
     * Computes the projection constants from the current parameters.
     * @throws ValidationException if the standard parallel is equal to zero or the scale factor is too small.
     */
    public void init() throws ValidationException
    {
        super.init();
        // With equal parallels the cone constant is sin(lat0). An equator parallel would make it
        // 0, and scaleTerm and toGeographic divide by it.
        if (Utilities.angleIsZero(_lat0))
            throw new ValidationMessageException(Resource.getBundleText("LOPStandardParallel"));
        // toGeographic divides by _k0, so values at or below 1e-12, including negative ones, are
        // rejected.
        if (_k0 < 1.0e-12)
            throw new ValidationMessageException(Resource.getBundleText("LOPScaleFactor"));
    }

    /**
     * Create a new LambertOneParallel.
     * @param theRow the geodetic row to read from.
     * @param theIndex the row's position in the table.
     * @return a GeodeticObject
     * @throws com.esri.mo2.cs.gdb.InvalidRowDataException if the row data is invalid.
     */
    public GeodeticObject createObject(GeodeticRow theRow, int theIndex) throws InvalidRowDataException
    {
        return new LambertOneParallel(getSchema(), theRow, theIndex);
    }
}
