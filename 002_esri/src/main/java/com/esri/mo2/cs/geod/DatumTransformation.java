package com.esri.mo2.cs.geod;

/**
 * Moves geographic points (longitude and latitude in radians, height in
 * meters) from a datum to WGS 1984 (forward) and back (inverse).
 */
public interface DatumTransformation extends GeodeticObject, NamedObject, PEObject, Equivalency
{
    public void forward(Point3D point) throws CalculationException;

    public void inverse(Point3D point) throws CalculationException;
}
