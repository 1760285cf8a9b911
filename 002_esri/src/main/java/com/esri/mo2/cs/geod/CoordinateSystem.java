package com.esri.mo2.cs.geod;

/**
 * A coordinate system: converts its coordinates to geographic longitude and
 * latitude in radians (east of its prime meridian) and back.
 */
public interface CoordinateSystem extends Cloneable, Equivalency
{
    public void toGeographic(Point3D point) throws CalculationException;

    public void fromGeographic(Point3D point) throws CalculationException;

    /**
     * The part of the globe, in geographic radians, that the system can show.
     */
    public Horizon getHorizon();

    /**
     * The unit of the coordinates.
     */
    public Unit getUnit();

    public Object clone();
}
