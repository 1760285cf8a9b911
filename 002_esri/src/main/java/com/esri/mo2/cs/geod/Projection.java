package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.gdb.ProjectionSchema;

/**
 * Converts points between geographic longitude and latitude (radians, on the
 * projection's ellipsoid) and the projection's plane coordinates in its unit.
 */
public interface Projection extends GeodeticObject, NamedObject, PEObject, Equivalency, Cloneable
{
    /**
     * Projected x and y in, longitude and latitude in radians out.
     */
    public void toGeographic(Point3D point) throws CalculationException;

    /**
     * Longitude and latitude in radians in, projected x and y out.
     */
    public void fromGeographic(Point3D point) throws CalculationException;

    /**
     * Derives the projection's constants from its parameters and ellipsoid.
     */
    public void init() throws ValidationException;

    public Horizon getHorizon();

    public Ellipsoid getEllipsoid();

    /**
     * Sets the ellipsoid and derives the constants again.
     */
    public void setEllipsoid(Ellipsoid ellipsoid) throws ValidationException;

    /**
     * The unit of the plane coordinates.
     */
    public Unit getUnit();

    public void setUnit(Unit unit);

    public void setFactory(ProjectionSchema schema);

    /**
     * A projection of this kind from parameter values written in the given
     * units, read from offset on.
     */
    public GeodeticObject createObject(Unit lunit, Unit aunit, String[] values, int offset)
        throws InvalidDataException;

    public boolean hasSphereSolution();

    public boolean hasEllipsoidalSolution();

    public Object clone();
}
