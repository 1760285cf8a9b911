/*
 * Holds a datum, a projection and a prime meridian, and chains them to move points between the
 * system's own coordinates, longitude and latitude on its datum, and WGS 1984. A system is built
 * from given values or from a geodetic database row, whose referenced datum and projection schema
 * are looked up by name. The value and row constructors, setReferencedDatum and clone each put the
 * projection on the datum through projection.setDatum. toWGS84Geographic and fromWGS84Geographic
 * run the same three steps in opposite orders.
 */
package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.gdb.GeodeticDatabase;
import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.InvalidRowDataException;
import com.esri.mo2.cs.gdb.ProjectionSchema;
import com.esri.mo2.cs.proj.LatLonProjection;
import com.esri.mo2.util.MessageCentre;

/**
 * A coordinate system on a referenced datum. A row of a coordinate system set
 * holds name, description, long description, code, the referenced datum's
 * name, the projection schema's name and the projection's parameter values.
 */
public class ReferencedCoordinateSystemImpl extends BaseNamedGeodeticObject implements ReferencedCoordinateSystem, Cloneable
{
    /**
     * Geographic WGS 1984 in decimal degrees (code 4326).
     */
    public static final ReferencedCoordinateSystemImpl WGS84 = geographicWGS84(AngularUnit.DECIMAL_DEGREES);

    /**
     * Geographic WGS 1984 in radians.
     */
    public static final ReferencedCoordinateSystemImpl WGS84_IN_RADIANS = geographicWGS84(AngularUnit.RADIANS);

    private ReferencedDatum datum;
    private Projection projection;
    private PrimeMeridian primeMeridian;
    private int code;

    /**
     * Builds the two WGS 1984 constants. A static initialiser cannot throw a checked
     * ValidationException, so one is turned into an InternalError. Only the decimal-degree form
     * gets code 4326; the radian form gets 0.
     */
    static ReferencedCoordinateSystemImpl geographicWGS84(AngularUnit unit)
    {
        GeographicCoordinateSystem gcs = new GeographicCoordinateSystem(
            unit, new Datum("WGS_1984", Ellipsoid.WGS84), PrimeMeridian.GREENWICH);
        try
        {
            return new ReferencedCoordinateSystemImpl(
                new ReferencedDatum(gcs),
                new LatLonProjection(Ellipsoid.WGS84, unit),
                PrimeMeridian.GREENWICH,
                "GCS_WGS_1984",
                "WGS 1984",
                "",
                unit == AngularUnit.DECIMAL_DEGREES ? 4326 : 0);
        }
        catch (ValidationException e)
        {
            throw new InternalError(e.toString());
        }
    }

    /**
     * The creator of the objects of a coordinate system set.
     */
    public ReferencedCoordinateSystemImpl()
    {
    }

    public ReferencedCoordinateSystemImpl(
        ReferencedDatum datum,
        Projection projection,
        PrimeMeridian primeMeridian,
        String name,
        String description,
        String longDescription,
        int code) throws ValidationException
    {
        this.datum = datum;
        this.projection = projection;
        // A null prime meridian falls back to the one of the datum's geographic system.
        this.primeMeridian = primeMeridian != null ? primeMeridian
            : datum.getGeographicCoordinateSystem().getPrimeMeridian();
        _name = name;
        _description = description;
        _longDescription = longDescription;
        this.code = code;
        // Runs after every field is set; a ValidationException from it goes to the caller.
        projection.setDatum(datum);
    }

    /**
     * Named after the datum's geographic system. Throws when the projection
     * cannot be put on the datum's ellipsoid.
     */
    public ReferencedCoordinateSystemImpl(ReferencedDatum datum, Projection projection, PrimeMeridian primeMeridian)
        throws ValidationException
    {
        this(datum, projection, primeMeridian,
            datum.getGeographicCoordinateSystem().getName(),
            datum.getGeographicCoordinateSystem().getDescription(),
            "", 0);
    }

    /**
     * Columns 0 to 2 are read by the superclass. The row needs at least six columns: column 3 is
     * the code, columns 4 and 5 are names looked up in the referenced datum and projection schema
     * tables, and the projection's parameters start at column 6.
     */
    public ReferencedCoordinateSystemImpl(GeodeticRow row) throws InvalidRowDataException
    {
        super(row, 0);
        if (row.getLength() <= 5)
            throw new InvalidRowDataException(row);
        GeodeticDatabase db = row.getDatabase();
        try
        {
            code = Integer.parseInt(row.getColumn(3));
            datum = (ReferencedDatum)db.getReferencedDatumTable().getObject(row.getColumn(4));
            ProjectionSchema schema = (ProjectionSchema)db.getProjectionSchemaTable().getObject(row.getColumn(5));
            projection = (Projection)schema.useSchema(row, 6);
        }
        catch (InvalidRowDataException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new InvalidRowDataException(row);
        }
        // A name with no entry in its table gives null here, and the row is refused.
        if (datum == null || projection == null)
            throw new InvalidRowDataException(row);
        // The row has no prime meridian column, so the datum's is used.
        primeMeridian = datum.getGeographicCoordinateSystem().getPrimeMeridian();
        try
        {
            projection.setDatum(datum);
        }
        catch (ValidationException e)
        {
            throw new InvalidRowDataException(row);
        }
    }

    /**
     * The offset is ignored; the row is always read from column 0.
     */
    public GeodeticObject createObject(GeodeticRow row, int offset) throws InvalidRowDataException
    {
        return new ReferencedCoordinateSystemImpl(row);
    }

    public ReferencedDatum getReferencedDatum()
    {
        return datum;
    }

    /**
     * A datum on whose ellipsoid the projection cannot be set is refused, and
     * the system keeps its datum.
     */
    public void setReferencedDatum(ReferencedDatum datum)
    {
        // The new datum is set before the projection is moved. On failure the old datum is
        // restored and the projection is put back on it; a second failure is ignored.
        ReferencedDatum previous = this.datum;
        this.datum = datum;
        try
        {
            projection.setDatum(datum);
        }
        catch (ValidationException e)
        {
            MessageCentre.get().log(this, e);
            this.datum = previous;
            try
            {
                projection.setDatum(previous);
            }
            catch (ValidationException again)
            {
            }
        }
    }

    public Unit getUnit()
    {
        return projection.getUnit();
    }

    public void setUnit(Unit unit)
    {
        projection.setUnit(unit);
    }

    public Projection getProjection()
    {
        return projection;
    }

    public Ellipsoid getEllipsoid()
    {
        return datum.getEllipsoid();
    }

    public PrimeMeridian getPrimeMeridian()
    {
        return primeMeridian;
    }

    public int getCoordSysID()
    {
        return code;
    }

    public Horizon getHorizon()
    {
        return projection.getHorizon();
    }

    /**
     * Coordinates in, longitude east of the prime meridian and latitude in
     * radians out.
     */
    public void toGeographic(Point3D point) throws CalculationException
    {
        projection.toGeographic(point);
    }

    public void fromGeographic(Point3D point) throws CalculationException
    {
        projection.fromGeographic(point);
    }

    public void toWGS84Geographic(Point3D point) throws CalculationException
    {
        projection.toGeographic(point);
        // The projection gives longitude about the system's prime meridian. Adding the meridian's
        // offset makes it Greenwich-based before the datum shift; for example, 0.1 rad about a
        // meridian at 0.04 rad becomes 0.14 rad.
        point.x += primeMeridian.getPrimeMeridian();
        datum.forward(point);
        point.x = Utilities.longitude180(point.x);
        // Height is dropped, so only x and y carry the result.
        point.z = 0.0;
    }

    public void fromWGS84Geographic(Point3D point) throws CalculationException
    {
        // This undoes toWGS84Geographic in reverse order: first the datum shift, then the
        // longitude goes back to this prime meridian, and last comes the projection.
        datum.inverse(point);
        point.x = Utilities.longitude180(point.x - primeMeridian.getPrimeMeridian());
        point.z = 0.0;
        projection.fromGeographic(point);
    }

    public String getPECoordSysString()
    {
        GeographicCoordinateSystem gcs = datum.getGeographicCoordinateSystem();
        // A geographic system returns just its geographic string; a projected one wraps that
        // string and the projection's in PROJCS under this system's name.
        if (projection instanceof LatLonProjection)
            return gcs.getPEString();
        return "PROJCS[\"" + getName() + "\"," + gcs.getPEString() + "," + projection.getPEString() + "]";
    }

    public String getPEDatumString()
    {
        // A datum that is taken to lie on WGS 1984 has no transformation to describe, so the
        // string is empty.
        if (datum.none)
            return "";
        return datum.getPEString();
    }

    /**
     * Equivalent projections on equivalent datums.
     */
    public boolean isEquivalent(Object other)
    {
        if (this == other)
            return true;
        if (!(other instanceof ReferencedCoordinateSystem))
            return false;
        ReferencedCoordinateSystem o = (ReferencedCoordinateSystem)other;
        // Only the projection, the datum and the prime meridian are compared; the code and the
        // names are not.
        return o.getProjection().isEquivalent(projection) && o.getReferencedDatum().isEquivalent(datum)
            && o.getPrimeMeridian().isEquivalent(primeMeridian);
    }

    public Object clone()
    {
        ReferencedCoordinateSystemImpl copy = (ReferencedCoordinateSystemImpl)super.clone();
        // The datum, projection and prime meridian are copied, and the copied projection is then
        // put on the copied datum. If that fails, the copy keeps its projection as cloned.
        copy.datum = (ReferencedDatum)datum.clone();
        copy.projection = (Projection)projection.clone();
        copy.primeMeridian = (PrimeMeridian)primeMeridian.clone();
        try
        {
            copy.projection.setDatum(copy.datum);
        }
        catch (ValidationException e)
        {
        }
        return copy;
    }
}
