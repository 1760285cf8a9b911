package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.InvalidRowDataException;

/**
 * A geographic coordinate system: an angular unit, a datum and a prime
 * meridian. A row holds name, description, long description, code (read by the
 * database), then the
 * names of the angular unit, the prime meridian and the datum (a row of the
 * $Datums$ table).
 */
public class GeographicCoordinateSystem extends BaseNamedGeodeticObject implements PEObject, Cloneable, Equivalency
{
    /**
     * Geographic WGS 1984 in decimal degrees, as a referenced coordinate
     * system. Built here rather than taken from ReferencedCoordinateSystemImpl,
     * whose initialization may be what starts this class's.
     */
    public static final CoordinateSystem WGS84 =
        ReferencedCoordinateSystemImpl.geographicWGS84(AngularUnit.DECIMAL_DEGREES);

    private AngularUnit unit;
    private Datum datum;
    private PrimeMeridian primeMeridian;

    /**
     * The creator of the objects of a geographic coordinate system table.
     */
    public GeographicCoordinateSystem()
    {
    }

    /**
     * A system named after its datum, GCS_ and the datum's name.
     */
    public GeographicCoordinateSystem(AngularUnit unit, Datum datum, PrimeMeridian primeMeridian)
    {
        this.unit = unit;
        this.datum = datum;
        this.primeMeridian = primeMeridian;
        _name = "GCS_" + datum.getName();
        _description = _name;
    }

    public GeographicCoordinateSystem(GeodeticRow row, int offset) throws InvalidRowDataException
    {
        super(row, offset);
        if (row.getLength() <= offset + 6)
            throw new InvalidRowDataException(row);
        try
        {
            unit = (AngularUnit)row.getDatabase().getAngularUnitTable().getObject(row.getColumn(offset + 4));
            primeMeridian = (PrimeMeridian)row.getDatabase().getPrimeMeridianTable().getObject(row.getColumn(offset + 5));
            datum = (Datum)row.getDatabase().getTable("$Datums$").getObject(row.getColumn(offset + 6));
        }
        catch (InvalidRowDataException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new InvalidRowDataException(row);
        }
        if (unit == null || primeMeridian == null || datum == null)
            throw new InvalidRowDataException(row);
    }

    public GeodeticObject createObject(GeodeticRow row, int offset) throws InvalidRowDataException
    {
        return new GeographicCoordinateSystem(row, offset);
    }

    public AngularUnit getUnit()
    {
        return unit;
    }

    public Datum getDatum()
    {
        return datum;
    }

    public Ellipsoid getEllipsoid()
    {
        return datum.getEllipsoid();
    }

    public PrimeMeridian getPrimeMeridian()
    {
        return primeMeridian;
    }

    /**
     * GEOGCS with the datum, the prime meridian and the angular unit.
     */
    public String getPEString()
    {
        return "GEOGCS[\"" + getName() + "\"," + datum.getPEString() + "," + primeMeridian.getPEString()
            + "," + unit.getPEString() + "]";
    }

    public boolean isEquivalent(Object other)
    {
        if (this == other)
            return true;
        if (!(other instanceof GeographicCoordinateSystem))
            return false;
        GeographicCoordinateSystem o = (GeographicCoordinateSystem)other;
        return o.datum.isEquivalent(datum) && o.primeMeridian.isEquivalent(primeMeridian)
            && o.unit.isEquivalent(unit);
    }

    public Object clone()
    {
        GeographicCoordinateSystem copy = (GeographicCoordinateSystem)super.clone();
        copy.datum = (Datum)datum.clone();
        copy.primeMeridian = (PrimeMeridian)primeMeridian.clone();
        return copy;
    }
}
