/*
 * Describes a geographic coordinate system as a projection whose coordinates are longitude and
 * latitude in an angular unit. It is built in one of two ways: the ellipsoid constructor names it
 * and calls init to set the horizon, while the createObject factories build a new instance from a
 * schema row or from text values. Moving a point to or from geographic coordinates passes it
 * through the inherited convertToMKS or convertFromMKS. It is equivalent only to another
 * LatLonProjection that the inherited comparison finds equal.
 */
package com.esri.mo2.cs.proj;

import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.InvalidRowDataException;
import com.esri.mo2.cs.gdb.ProjectionSchema;
import com.esri.mo2.cs.geod.CalculationException;
import com.esri.mo2.cs.geod.Ellipsoid;
import com.esri.mo2.cs.geod.GeodeticObject;
import com.esri.mo2.cs.geod.InvalidDataException;
import com.esri.mo2.cs.geod.Point3D;
import com.esri.mo2.cs.geod.Unit;
import com.esri.mo2.cs.geod.ValidationException;

/**
 * The "projection" of a geographic coordinate system: longitude and latitude
 * in its angular unit. Its horizon is the whole globe.
 */
public class LatLonProjection extends GenericProjection implements Cloneable
{
    public LatLonProjection()
    {
    }

    /**
     * Longitude and latitude on the ellipsoid, in the angular unit.
     */
    public LatLonProjection(Ellipsoid ellipsoid, Unit unit)
    {
        _name = "GEOGRAPHIC";
        _description = "Geographic";
        _ellipsoid = ellipsoid;
        _unit = unit;
        // init runs last so the finished object has its horizon; the horizon takes only constants,
        // so its place after the field assignments is not forced by data.
        init();
    }

    public LatLonProjection(ProjectionSchema schema, GeodeticRow row, int offset)
        throws InvalidRowDataException
    {
        super(schema, row, offset);
    }

    /**
     * The unit of the coordinates is the angular unit.
     */
    public LatLonProjection(Unit lunit, Unit aunit, String[] values, int offset, ProjectionSchema schema)
        throws InvalidDataException
    {
        super(lunit, aunit, values, offset, schema);
        // When an angular unit is given, it replaces whatever unit the base constructor chose,
        // because the coordinates here are angles; with a null angular unit the base's choice
        // stays.
        if (aunit != null)
            _unit = aunit;
    }

    public GeodeticObject createObject(GeodeticRow row, int offset)
        throws InvalidRowDataException
    {
        return new LatLonProjection(getSchema(), row, offset);
    }

    public GeodeticObject createObject(Unit lunit, Unit aunit, String[] values, int offset)
        throws InvalidDataException
    {
        return new LatLonProjection(lunit, aunit, values, offset, getSchema());
    }

    public void init()
    {
        // The horizon spans the whole globe: longitude from -π to π and latitude from -π/2 to π/2.
        makeHorizon(-Math.PI, Math.PI, -Math.PI / 2.0, Math.PI / 2.0);
    }

    public void toGeographic(Point3D point) throws CalculationException
    {
        convertToMKS(point);
    }

    public void fromGeographic(Point3D point) throws CalculationException
    {
        convertFromMKS(point);
    }

    public boolean isEquivalent(Object other)
    {
        // The instanceof test makes a plain GenericProjection, or any other subclass, never
        // equivalent, even with equal parameters.
        return other instanceof LatLonProjection && equalProjections((LatLonProjection)other);
    }
}
