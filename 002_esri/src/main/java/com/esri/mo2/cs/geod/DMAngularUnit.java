/*
 * Angular unit whose conversions go through the Utilities DM routines instead of its factor; rows
 * still need a valid factor, which the PE string and the equivalence test keep using.
 */
package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.InvalidRowDataException;

/**
 * Angles written in DM notation: degrees + 0.01 * minutes.
 */
public class DMAngularUnit extends AngularUnit
{
    public DMAngularUnit()
    {
    }

    public DMAngularUnit(GeodeticRow row, int offset) throws InvalidRowDataException
    {
        super(row, offset);
    }

    public GeodeticObject createObject(GeodeticRow row, int offset)
        throws InvalidRowDataException
    {
        return new DMAngularUnit(row, offset);
    }

    /**
     * For example 30.30 means 30 degrees 30 minutes, or 30.5 degrees.
     */
    public double convertToMKS(double value) throws ValidationException
    {
        return Utilities.DMToRadians(value);
    }

    public double convertFromMKS(double value)
    {
        return Utilities.radiansToDM(value);
    }
}
