package com.esri.mo2.cs.geod;

/**
 * A coordinate system on a referenced datum: a projection, a prime meridian and
 * the datum with its transformation to WGS 1984.
 */
public interface ReferencedCoordinateSystem extends CoordinateSystem, NamedObject, GeodeticObject
{
    public ReferencedDatum getReferencedDatum();

    /**
     * Puts the system on another datum; the projection takes its ellipsoid.
     */
    public void setReferencedDatum(ReferencedDatum datum);

    public Projection getProjection();

    public Ellipsoid getEllipsoid();

    public PrimeMeridian getPrimeMeridian();

    /**
     * The code of the system, 0 when it has none.
     */
    public int getCoordSysID();
}
