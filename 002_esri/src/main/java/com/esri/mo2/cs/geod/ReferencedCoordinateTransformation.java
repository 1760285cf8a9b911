package com.esri.mo2.cs.geod;

/**
 * Moves geometry between two referenced coordinate systems, changing the
 * datum on the way: source datum to WGS 1984, then WGS 1984 to the target
 * datum.
 */
public class ReferencedCoordinateTransformation extends UnReferencedCoordinateTransformation
{
    private boolean sameDatum;

    public ReferencedCoordinateTransformation(ReferencedCoordinateSystem source, ReferencedCoordinateSystem target)
    {
        super(source, target);
        sameDatum = source.getReferencedDatum().isEquivalent(target.getReferencedDatum());
    }

    protected void toGeographic(Point3D point) throws CalculationException
    {
        if (sameDatum)
            super.toGeographic(point);
        else
        {
            ReferencedCoordinateSystem from = (ReferencedCoordinateSystem)source;
            ReferencedCoordinateSystem to = (ReferencedCoordinateSystem)target;
            source.toGeographic(point);
            point.x += from.getPrimeMeridian().getPrimeMeridian();
            from.getReferencedDatum().forward(point);
            to.getReferencedDatum().inverse(point);
            point.x = Utilities.longitude180(point.x - to.getPrimeMeridian().getPrimeMeridian());
        }
        point.z = 0.0;
    }
}
