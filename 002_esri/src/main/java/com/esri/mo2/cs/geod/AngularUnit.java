package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.InvalidRowDataException;

/**
 * A unit of angles; its factor gives radians per unit.
 */
public class AngularUnit extends FactorBasedUnit
{
    public static final AngularUnit DECIMAL_DEGREES =
        new AngularUnit("Degree", "Degree", 0, Utilities.PI_OVER_180);

    public static final AngularUnit RADIANS =
        new AngularUnit("Radian", "Radian", 0, 1.0);

    /**
     * The creator of the objects of an angular unit table.
     */
    public AngularUnit()
    {
    }

    /**
     * A unit from its name, description and factor. The digits argument is not
     * used by factor-based units.
     */
    public AngularUnit(String name, String description, int digits, double factor)
    {
        super(name, description, factor);
    }

    public AngularUnit(GeodeticRow row, int offset) throws InvalidRowDataException
    {
        super(row, offset);
    }

    public GeodeticObject createObject(GeodeticRow row, int offset)
        throws InvalidRowDataException
    {
        return new AngularUnit(row, offset);
    }
}
