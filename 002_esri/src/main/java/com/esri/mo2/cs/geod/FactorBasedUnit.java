package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.InvalidRowDataException;
import com.esri.mo2.cs.geom.RelativeCompare;

/**
 * A unit that is a fixed multiple of the MKS unit of its kind. A row holds the
 * name, description and long description, then the name used in PE strings and
 * the factor (MKS units per unit).
 */
public abstract class FactorBasedUnit extends Unit
{
    protected double _factor = 1.0;
    protected String _peName;

    protected FactorBasedUnit()
    {
    }

    protected FactorBasedUnit(String name, String description, double factor)
    {
        _name = name;
        _description = description;
        _longDescription = "";
        _peName = name;
        _factor = factor;
    }

    protected FactorBasedUnit(GeodeticRow row, int offset) throws InvalidRowDataException
    {
        super(row, offset);
        if (row.getLength() <= offset + 4)
            throw new InvalidRowDataException(row);
        _peName = row.getColumn(offset + 3);
        try
        {
            _factor = Double.parseDouble(row.getColumn(offset + 4));
        }
        catch (NumberFormatException e)
        {
            throw new InvalidRowDataException(row);
        }
        if (_factor <= 0.0)
            throw new InvalidRowDataException(row);
    }

    public double convertToMKS(double value) throws ValidationException
    {
        return value * _factor;
    }

    public double convertFromMKS(double value)
    {
        return value / _factor;
    }

    public String getPEString()
    {
        return "UNIT[\"" + _peName + "\"," + _factor + "]";
    }

    /**
     * Units of the same kind with the same factor are equivalent; names do not
     * count.
     */
    public boolean isEquivalent(Object other)
    {
        if (this == other)
            return true;
        if (other == null || other.getClass() != getClass())
            return false;
        return RelativeCompare.eq(((FactorBasedUnit)other)._factor, _factor);
    }
}
