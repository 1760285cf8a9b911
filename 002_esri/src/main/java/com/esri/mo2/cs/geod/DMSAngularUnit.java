/*
 * Angular unit whose conversions go through the Utilities DMS routines instead of its factor;
 * createObject makes each row a DMS unit, its factor still parsed and checked.
 */
package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.InvalidRowDataException;

/**
 * Angles written in DMS notation: degrees + 0.01 * minutes + 0.0001 * seconds.
 */
public class DMSAngularUnit extends AngularUnit
{
    public DMSAngularUnit()
    {
    }

    public DMSAngularUnit(GeodeticRow row, int offset) throws InvalidRowDataException
    {
        super(row, offset);
    }

    public GeodeticObject createObject(GeodeticRow row, int offset)
        throws InvalidRowDataException
    {
        return new DMSAngularUnit(row, offset);
    }

    /**
     * For example 10.3045 means 10 degrees 30 minutes 45 seconds.
     */
    public double convertToMKS(double value) throws ValidationException
    {
        return Utilities.DMSToRadians(value);
    }

    public double convertFromMKS(double value)
    {
        return Utilities.radiansToDMS(value);
    }
}
