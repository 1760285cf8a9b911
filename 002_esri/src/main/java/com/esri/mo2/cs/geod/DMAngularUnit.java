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
     * Minutes of 60 or more give NaN; convertToMKS(String) reports them.
     */
    public double convertToMKS(double value)
    {
        try
        {
            return Utilities.DMToRadians(value);
        }
        catch (ValidationException e)
        {
            return Double.NaN;
        }
    }

    public double convertFromMKS(double value)
    {
        return Utilities.radiansToDM(value);
    }

    public double convertToMKS(String value) throws ValidationException
    {
        return Utilities.DMToRadians(Double.parseDouble(value.trim()));
    }
}
