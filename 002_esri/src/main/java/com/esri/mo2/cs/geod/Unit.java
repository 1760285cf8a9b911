package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.InvalidRowDataException;

/**
 * A unit of measure. Values are converted to and from the MKS unit of their
 * kind: meters for linear units, radians for angular units.
 */
public abstract class Unit extends BaseNamedGeodeticObject implements PEObject, Equivalency
{
    protected Unit()
    {
    }

    protected Unit(GeodeticRow row, int offset) throws InvalidRowDataException
    {
        super(row, offset);
    }

    /**
     * Converts a value in this unit to the MKS unit; throws when the value is
     * not one that the unit can hold.
     */
    public abstract double convertToMKS(double value) throws ValidationException;

    /**
     * Converts a value in the MKS unit to this unit.
     */
    public abstract double convertFromMKS(double value);

    /**
     * Reads a value written in this unit and converts it to the MKS unit. Text
     * that is no number throws NumberFormatException.
     */
    public double convertToMKS(String value) throws ValidationException
    {
        return convertToMKS(Double.parseDouble(value.trim()));
    }

    /**
     * Converts a value in the MKS unit to this unit and writes it as text that
     * convertToMKS(String) reads back.
     */
    public String convertFromMKSToString(double value)
    {
        return Double.toString(convertFromMKS(value));
    }
}
