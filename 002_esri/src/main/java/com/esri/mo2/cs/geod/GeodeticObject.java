package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.InvalidRowDataException;

/**
 * An object of the geodetic database. One instance of each kind serves as the
 * creator of the objects of its table: createObject builds a new object from a
 * row, reading its columns from offset on.
 */
public interface GeodeticObject extends Cloneable
{
    public GeodeticObject createObject(GeodeticRow row, int offset)
        throws InvalidRowDataException;

    public Object clone();
}
