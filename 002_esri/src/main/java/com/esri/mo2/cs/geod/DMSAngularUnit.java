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
     * Minutes or seconds of 60 or more give NaN; convertToMKS(String) reports them.
     */
    public double convertToMKS(double value)
    {
        try
        {
            return Utilities.DMSToRadians(value);
        }
        catch (ValidationException e)
        {
            return Double.NaN;
        }
    }

    public double convertFromMKS(double value)
    {
        return Utilities.radiansToDMS(value);
    }

    public double convertToMKS(String value) throws ValidationException
    {
        return Utilities.DMSToRadians(Double.parseDouble(value.trim()));
    }
}
