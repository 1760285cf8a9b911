package com.esri.mo2.cs.geod;

/**
 * Makes the transformation between two coordinate systems: with datum
 * transformation when both are referenced, else through their projections
 * alone.
 */
public class CoordinateTransformationFactory
{
    private CoordinateTransformationFactory()
    {
    }

    public static CoordinateTransformation create(CoordinateSystem source, CoordinateSystem target)
    {
        if (source instanceof ReferencedCoordinateSystem && target instanceof ReferencedCoordinateSystem)
            return new ReferencedCoordinateTransformation(
                (ReferencedCoordinateSystem)source, (ReferencedCoordinateSystem)target);
        return new UnReferencedCoordinateTransformation(source, target);
    }
}
