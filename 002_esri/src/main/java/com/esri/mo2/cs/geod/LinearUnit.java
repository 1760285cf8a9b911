package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.InvalidRowDataException;

/**
 * A unit of length; its factor gives meters per unit.
 */
public class LinearUnit extends FactorBasedUnit
{
    /**
     * The creator of the objects of a linear unit table.
     */
    public LinearUnit()
    {
    }

    /**
     * A unit from its name, description and factor. The digits argument is not
     * used by factor-based units.
     */
    public LinearUnit(String name, String description, int digits, double factor)
    {
        super(name, description, factor);
    }

    public LinearUnit(GeodeticRow row, int offset) throws InvalidRowDataException
    {
        super(row, offset);
    }

    public GeodeticObject createObject(GeodeticRow row, int offset)
        throws InvalidRowDataException
    {
        return new LinearUnit(row, offset);
    }
}
