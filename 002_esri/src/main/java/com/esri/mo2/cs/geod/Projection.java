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

    public Horizon getHorizon();

    /**
     * The unit of the plane coordinates.
     */
    public Unit getUnit();

    public void setUnit(Unit unit);

    /**
     * The referenced datum of the coordinate system that holds the projection.
     */
    public ReferencedDatum getDatum();

    /**
     * Puts the projection on the datum's ellipsoid.
     */
    public void setDatum(ReferencedDatum datum) throws ValidationException;

    /**
     * The angular unit in which the projection's angles are written.
     */
    public Unit getAngularUnit();

    public void setFactory(ProjectionSchema schema);

    /**
     * The schema of the projection's parameters; null for a projection made
     * without one.
     */
    public ProjectionSchema getFactory();

    /**
     * The value of the parameter at the schema index: the unit objects, or
     * numbers in MKS units.
     */
    public Object getParameterValue(int index);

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
