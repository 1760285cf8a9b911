package com.esri.mo2.cs.geod;

/**
 * Base of the datum transformations: the ellipsoids of the source datum and of
 * the target (WGS 1984), which the referenced datum sets.
 */
public abstract class BaseDatumTransformation extends BaseNamedGeodeticObject implements DatumTransformation, Cloneable
{
    protected Ellipsoid _sourceEllipsoid = Ellipsoid.WGS84;
    protected Ellipsoid _targetEllipsoid = Ellipsoid.WGS84;

    void setEllipsoids(Ellipsoid source, Ellipsoid target)
    {
        _sourceEllipsoid = source;
        _targetEllipsoid = target;
    }

    /**
     * Takes the name and description of the method (the schema) it was built
     * by.
     */
    void setNames(String name, String description)
    {
        _name = name;
        _description = description;
    }
}
