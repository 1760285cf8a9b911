package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.gdb.GeodeticDatabase;
import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.InvalidRowDataException;
import com.esri.mo2.cs.gdb.VariableSchema;

/**
 * A geographic coordinate system together with the datum transformation that
 * moves its points to WGS 1984. A row holds name, description, long
 * description, the transformation's code (-1: none needed, the points lie on
 * WGS 1984 already; 0: undefined), the
 * name of the geographic system, the name of the transformation method (a row
 * of the datum transformation schemas) and the method's parameters.
 */
public class ReferencedDatum extends BaseNamedGeodeticObject implements PEObject, Equivalency, Cloneable
{
    private static final GeographicCoordinateSystem WGS84_GCS =
        new GeographicCoordinateSystem(AngularUnit.DECIMAL_DEGREES, new Datum("WGS_1984", Ellipsoid.WGS84), PrimeMeridian.GREENWICH);

    private GeographicCoordinateSystem gcs;
    private DatumTransformation transformation;
    private int transformationID;
    /**
     * True when the points are taken to lie on WGS 1984 already.
     */
    boolean none;

    /**
     * The creator of the objects of a referenced datum table.
     */
    public ReferencedDatum()
    {
    }

    public ReferencedDatum(GeodeticRow row) throws InvalidRowDataException
    {
        super(row, 0);
        if (row.getLength() <= 5)
            throw new InvalidRowDataException(row);
        GeodeticDatabase db = row.getDatabase();
        try
        {
            transformationID = Integer.parseInt(row.getColumn(3));
            gcs = (GeographicCoordinateSystem)db.getGeographicCoordinateSystemTable().getObject(row.getColumn(4));
            VariableSchema schema = (VariableSchema)db.getDatumTransformationSchemaTable().getObject(row.getColumn(5));
            transformation = (DatumTransformation)schema.useSchema(row, 6);
            ((BaseDatumTransformation)transformation).setNames(schema.getName(), schema.getDescription());
        }
        catch (InvalidRowDataException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new InvalidRowDataException(row);
        }
        if (gcs == null)
            throw new InvalidRowDataException(row);
        ((BaseDatumTransformation)transformation).setEllipsoids(gcs.getEllipsoid(), Ellipsoid.WGS84);
        none = transformationID == -1;
    }

    /**
     * A geographic system with no known transformation: it is taken to lie on
     * WGS 1984 already (code -1 when its datum is WGS 1984, else 0).
     */
    public ReferencedDatum(GeographicCoordinateSystem gcs)
    {
        this(gcs, null);
    }

    /**
     * A geographic system with the given transformation to WGS 1984; without
     * one, the points are taken to lie on WGS 1984 already.
     */
    public ReferencedDatum(GeographicCoordinateSystem gcs, DatumTransformation transformation)
    {
        this.gcs = gcs;
        _name = gcs.getName();
        _description = gcs.getDescription();
        _longDescription = "";
        if (transformation == null)
        {
            transformation = identity();
            transformationID = isWGS84(gcs) ? -1 : 0;
            none = true;
        }
        this.transformation = transformation;
        if (transformation instanceof BaseDatumTransformation)
            ((BaseDatumTransformation)transformation).setEllipsoids(gcs.getEllipsoid(), Ellipsoid.WGS84);
    }

    private static boolean isWGS84(GeographicCoordinateSystem gcs)
    {
        return gcs.getEllipsoid().isEquivalent(Ellipsoid.WGS84)
            && gcs.getDatum().getName().replaceAll("_", "").equalsIgnoreCase("WGS1984");
    }

    private static DatumTransformation identity()
    {
        try
        {
            BaseDatumTransformation none = new CoordinateFrame(
                new GeodeticRow(new String[] {"0", "0", "0", "0", "0", "0", "0"}), 0);
            none.setNames("NONE", "None");
            return none;
        }
        catch (InvalidRowDataException e)
        {
            throw new InternalError(e.toString());
        }
    }

    public GeodeticObject createObject(GeodeticRow row, int offset) throws InvalidRowDataException
    {
        return new ReferencedDatum(row);
    }

    public GeographicCoordinateSystem getGeographicCoordinateSystem()
    {
        return gcs;
    }

    public Ellipsoid getEllipsoid()
    {
        return gcs.getEllipsoid();
    }

    public DatumTransformation getDatumTransformation()
    {
        return transformation;
    }

    /**
     * -1 when no transformation is needed, 0 when none is defined.
     */
    public int getDatumTransformationID()
    {
        return transformationID;
    }

    /**
     * Moves a point of this datum to WGS 1984.
     */
    public void forward(Point3D point) throws CalculationException
    {
        if (!none)
            transformation.forward(point);
    }

    /**
     * Moves a point of WGS 1984 to this datum.
     */
    public void inverse(Point3D point) throws CalculationException
    {
        if (!none)
            transformation.inverse(point);
    }

    /**
     * GEOGTRAN with the source and WGS 1984 systems and the method.
     */
    public String getPEString()
    {
        return "GEOGTRAN[\"" + getName() + "\"," + gcs.getPEString() + "," + WGS84_GCS.getPEString()
            + "," + transformation.getPEString() + "]";
    }

    public boolean isEquivalent(Object other)
    {
        if (this == other)
            return true;
        if (!(other instanceof ReferencedDatum))
            return false;
        ReferencedDatum o = (ReferencedDatum)other;
        return o.gcs.isEquivalent(gcs) && o.transformation.isEquivalent(transformation);
    }

    public Object clone()
    {
        ReferencedDatum copy = (ReferencedDatum)super.clone();
        copy.gcs = (GeographicCoordinateSystem)gcs.clone();
        copy.transformation = (DatumTransformation)transformation.clone();
        if (copy.transformation instanceof BaseDatumTransformation)
            ((BaseDatumTransformation)copy.transformation).setEllipsoids(copy.gcs.getEllipsoid(), Ellipsoid.WGS84);
        return copy;
    }
}
