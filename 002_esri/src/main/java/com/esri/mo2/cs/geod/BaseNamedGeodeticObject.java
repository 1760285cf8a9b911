package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.InvalidRowDataException;

/**
 * Base of the named objects of the geodetic database. A row holds the name,
 * the description and the long description in its first three columns from
 * the offset on.
 */
public abstract class BaseNamedGeodeticObject implements GeodeticObject, NamedObject, Cloneable
{
    /**
     * Flags read by the loops and branches of this package and of the
     * projections; they stay false.
     */
    public static boolean flag;
    public static boolean earlyExit;

    protected String _name;
    protected String _description;
    protected String _longDescription;

    protected BaseNamedGeodeticObject()
    {
        _name = "";
        _description = "";
        _longDescription = "";
    }

    /**
     * Reads the name, description and long description from columns offset to
     * offset + 2; missing descriptions are empty.
     */
    protected BaseNamedGeodeticObject(GeodeticRow row, int offset)
        throws InvalidRowDataException
    {
        if (row.getLength() <= offset)
            throw new InvalidRowDataException(row);
        _name = row.getColumn(offset);
        _description = row.getLength() > offset + 1 ? row.getColumn(offset + 1) : "";
        _longDescription = row.getLength() > offset + 2 ? row.getColumn(offset + 2) : "";
    }

    public String getName()
    {
        return _name;
    }

    public String getDescription()
    {
        return _description;
    }

    public String getLongDescription()
    {
        return _longDescription;
    }

    /**
     * The description, or the name when there is no description: the text that
     * lists and combo boxes show.
     */
    public String toString()
    {
        if (_description != null && _description.length() > 0)
            return _description;
        return _name;
    }

    public Object clone()
    {
        try
        {
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new InternalError(e.toString());
        }
    }
}
