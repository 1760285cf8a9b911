package com.esri.mo2.cs.geod;

/**
 * A point with x, y and z, changed in place by projections and datum
 * transformations. Geographic points hold longitude in x and latitude in y,
 * in radians.
 */
public class Point3D implements Cloneable
{
    public double x;
    public double y;
    public double z;

    public Point3D()
    {
    }

    public Point3D(double x, double y, double z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Point3D(Point3D other)
    {
        assign(other);
    }

    /**
     * Takes the coordinates of the other point.
     */
    public void assign(Point3D other)
    {
        x = other.x;
        y = other.y;
        z = other.z;
    }

    public Object clone()
    {
        return new Point3D(x, y, z);
    }
}
