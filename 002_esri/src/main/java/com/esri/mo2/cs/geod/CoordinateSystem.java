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
     * Coordinates in, WGS 1984 longitude and latitude in radians out.
     */
    public void toWGS84Geographic(Point3D point) throws CalculationException;

    /**
     * WGS 1984 longitude and latitude in radians in, coordinates out.
     */
    public void fromWGS84Geographic(Point3D point) throws CalculationException;

    /**
     * The unit of the coordinates.
     */
    public Unit getUnit();

    public void setUnit(Unit unit);

    /**
     * The system in well-known text: GEOGCS or PROJCS.
     */
    public String getPECoordSysString();

    /**
     * The datum transformation in well-known text, empty when the system needs
     * none.
     */
    public String getPEDatumString();

    public Object clone();
}
