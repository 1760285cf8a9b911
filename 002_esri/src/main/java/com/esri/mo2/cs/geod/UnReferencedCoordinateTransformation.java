package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.PointApplicator;

/**
 * Moves geometry between two coordinate systems through geographic
 * coordinates, without changing the datum: the source's coordinates are turned
 * into longitude and latitude, clipped to the target's horizon and projected
 * by the target.
 */
public class UnReferencedCoordinateTransformation extends BaseCoordinateTransformation
{
    protected CoordinateSystem source;
    protected CoordinateSystem target;

    public UnReferencedCoordinateTransformation(CoordinateSystem source, CoordinateSystem target)
    {
        this.source = source;
        this.target = target;
        setToApplicator(new Applicator(true));
        setFromApplicator(new Applicator(false));
    }

    /**
     * A missing system on either side means no transformation is needed: a copy of the shape is
     * handed back as it is.
     */
    public FeatureGeometry transform(FeatureGeometry g)
    {
        if ((source == null || target == null) && g != null)
            return (FeatureGeometry) g.clone();
        return super.transform(g);
    }

    public CoordinateSystem getSource()
    {
        return source;
    }

    public CoordinateSystem getTarget()
    {
        return target;
    }

    /**
     * Source coordinates to geographic radians about the target's prime
     * meridian.
     */
    protected void toGeographic(Point3D point) throws CalculationException
    {
        source.toGeographic(point);
        if (source instanceof ReferencedCoordinateSystem && target instanceof ReferencedCoordinateSystem)
            point.x = Utilities.longitude180(point.x
                + ((ReferencedCoordinateSystem)source).getPrimeMeridian().getPrimeMeridian()
                - ((ReferencedCoordinateSystem)target).getPrimeMeridian().getPrimeMeridian());
    }

    /**
     * Applies one direction to each point; a point that cannot be transformed
     * is left as it is.
     */
    private class Applicator implements PointApplicator
    {
        private boolean toGeographic;
        private Point3D work = new Point3D();

        Applicator(boolean toGeographic)
        {
            this.toGeographic = toGeographic;
        }

        public void apply(double[] x, double[] y)
        {
            for (int i = 0; i < x.length; i++)
            {
                work.x = x[i];
                work.y = y[i];
                work.z = 0.0;
                apply(work);
                x[i] = work.x;
                y[i] = work.y;
            }
        }

        public void apply(Point3D point)
        {
            double x = point.x, y = point.y, z = point.z;
            try
            {
                if (toGeographic)
                    toGeographic(point);
                else
                    target.fromGeographic(point);
            }
            catch (CalculationException e)
            {
                point.x = x;
                point.y = y;
                point.z = z;
            }
        }
    }
}
