package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.InvalidRowDataException;
import com.esri.mo2.cs.geom.RelativeCompare;

/**
 * An ellipsoid of revolution, given by its semi-major axis in meters and its
 * inverse flattening; an inverse flattening of 0 makes a sphere. A row holds
 * the name, description and long description, then the semi-major axis and
 * the inverse flattening.
 */
public class Ellipsoid extends BaseNamedGeodeticObject implements PEObject, Cloneable, Equivalency
{
    public static final Ellipsoid WGS84 = new Ellipsoid("WGS_1984", 6378137.0, 298.257223563);

    private double a;
    private double inverseFlattening;
    private double b;
    private double e2;
    private double e;
    private double ep2;
    // coefficients of the meridian distance series (Snyder 3-21)
    private double m0, m2, m4, m6;

    /**
     * The creator of the objects of an ellipsoid table.
     */
    public Ellipsoid()
    {
    }

    public Ellipsoid(String name, double semiMajor, double inverseFlattening)
    {
        _name = name;
        _description = name;
        _longDescription = "";
        a = semiMajor;
        this.inverseFlattening = inverseFlattening;
        init();
    }

    public Ellipsoid(GeodeticRow row, int offset) throws InvalidRowDataException
    {
        super(row, offset);
        if (row.getLength() <= offset + 4)
            throw new InvalidRowDataException(row);
        try
        {
            a = Double.parseDouble(row.getColumn(offset + 3));
            inverseFlattening = Double.parseDouble(row.getColumn(offset + 4));
        }
        catch (NumberFormatException ex)
        {
            throw new InvalidRowDataException(row);
        }
        if (a <= 0.0 || inverseFlattening < 0.0)
            throw new InvalidRowDataException(row);
        init();
    }

    private void init()
    {
        double f = inverseFlattening == 0.0 ? 0.0 : 1.0 / inverseFlattening;
        e2 = f * (2.0 - f);
        e = Math.sqrt(e2);
        b = a * (1.0 - f);
        ep2 = e2 / (1.0 - e2);
        double e4 = e2 * e2;
        double e6 = e4 * e2;
        m0 = 1.0 - e2 / 4.0 - 3.0 * e4 / 64.0 - 5.0 * e6 / 256.0;
        m2 = 3.0 * e2 / 8.0 + 3.0 * e4 / 32.0 + 45.0 * e6 / 1024.0;
        m4 = 15.0 * e4 / 256.0 + 45.0 * e6 / 1024.0;
        m6 = 35.0 * e6 / 3072.0;
    }

    public GeodeticObject createObject(GeodeticRow row, int offset)
        throws InvalidRowDataException
    {
        return new Ellipsoid(row, offset);
    }

    public boolean isSphere()
    {
        return e2 == 0.0;
    }

    /**
     * The radius of a sphere; the semi-major axis of an ellipsoid.
     */
    public double getRadius()
    {
        return a;
    }

    public double semiMajor()
    {
        return a;
    }

    public double semiMinor()
    {
        return b;
    }

    public double eccentricity()
    {
        return e;
    }

    public double eccentricitySquared()
    {
        return e2;
    }

    /**
     * e'^2 = e^2 / (1 - e^2).
     */
    public double eccentricityPrimeSquared()
    {
        return ep2;
    }

    /**
     * Radius of curvature in the prime vertical at the latitude:
     * a / sqrt(1 - e^2 sin^2 lat).
     */
    public double radiusOfCurvatureN(double latitude)
    {
        double s = Math.sin(latitude);
        return a / Math.sqrt(1.0 - e2 * s * s);
    }

    /**
     * Distance along the meridian from the equator to the latitude, in meters.
     */
    public double meridianDistance(double latitude)
    {
        return a * (m0 * latitude
            - m2 * Math.sin(2.0 * latitude)
            + m4 * Math.sin(4.0 * latitude)
            - m6 * Math.sin(6.0 * latitude));
    }

    /**
     * Derivative of meridianDistance / semiMajor with respect to latitude.
     */
    public double meridianDistancePrime(double latitude)
    {
        return m0
            - 2.0 * m2 * Math.cos(2.0 * latitude)
            + 4.0 * m4 * Math.cos(4.0 * latitude)
            - 6.0 * m6 * Math.cos(6.0 * latitude);
    }

    /**
     * cos(lat) / sqrt(1 - e^2 sin^2 lat), the radius of the parallel over the
     * semi-major axis.
     */
    public double m(double latitude)
    {
        double s = Math.sin(latitude);
        return Math.cos(latitude) / Math.sqrt(1.0 - e2 * s * s);
    }

    /**
     * q of the authalic latitude (Snyder 3-12); 2 sin(lat) on a sphere.
     */
    public double calcQ(double latitude)
    {
        double s = Math.sin(latitude);
        if (e2 == 0.0)
            return 2.0 * s;
        double es = e * s;
        return (1.0 - e2) * (s / (1.0 - es * es) - Math.log((1.0 - es) / (1.0 + es)) / (2.0 * e));
    }

    /**
     * The latitude whose authalic latitude is beta (Snyder 3-18).
     */
    public double authalicToLatitude(double beta)
    {
        double e4 = e2 * e2;
        double e6 = e4 * e2;
        return beta
            + (e2 / 3.0 + 31.0 * e4 / 180.0 + 517.0 * e6 / 5040.0) * Math.sin(2.0 * beta)
            + (23.0 * e4 / 360.0 + 251.0 * e6 / 3780.0) * Math.sin(4.0 * beta)
            + (761.0 * e6 / 45360.0) * Math.sin(6.0 * beta);
    }

    /**
     * Distance along the meridian from the equator to a pole.
     */
    public double meridianDistanceToPole()
    {
        return a * m0 * Utilities.PI_OVER_2;
    }

    /**
     * The latitude whose rectifying latitude is mu: the footpoint latitude of
     * the meridian distance mu * meridianDistanceToPole() / (PI / 2).
     */
    public double rectifyingToLatitude(double mu)
    {
        double r = Math.sqrt(1.0 - e2);
        double e1 = (1.0 - r) / (1.0 + r);
        double e1_2 = e1 * e1;
        double e1_3 = e1_2 * e1;
        double e1_4 = e1_3 * e1;
        return mu
            + (3.0 * e1 / 2.0 - 27.0 * e1_3 / 32.0) * Math.sin(2.0 * mu)
            + (21.0 * e1_2 / 16.0 - 55.0 * e1_4 / 32.0) * Math.sin(4.0 * mu)
            + (151.0 * e1_3 / 96.0) * Math.sin(6.0 * mu)
            + (1097.0 * e1_4 / 512.0) * Math.sin(8.0 * mu);
    }

    /**
     * Solves the direct geodetic problem (Vincenty): the point at the distance
     * in meters from the start along the azimuth (radians, clockwise from
     * north). Longitude and latitude are in radians, in x and y.
     */
    public void geodeticDirect(Point3D from, double distance, double azimuth, Point3D to)
    {
        double f = inverseFlattening == 0.0 ? 0.0 : 1.0 / inverseFlattening;
        double sinAlpha1 = Math.sin(azimuth);
        double cosAlpha1 = Math.cos(azimuth);
        double tanU1 = (1.0 - f) * Math.tan(from.y);
        double cosU1 = 1.0 / Math.sqrt(1.0 + tanU1 * tanU1);
        double sinU1 = tanU1 * cosU1;
        double sigma1 = Math.atan2(tanU1, cosAlpha1);
        double sinAlpha = cosU1 * sinAlpha1;
        double cosSqAlpha = 1.0 - sinAlpha * sinAlpha;
        double uSq = cosSqAlpha * (a * a - b * b) / (b * b);
        double A = 1.0 + uSq / 16384.0 * (4096.0 + uSq * (-768.0 + uSq * (320.0 - 175.0 * uSq)));
        double B = uSq / 1024.0 * (256.0 + uSq * (-128.0 + uSq * (74.0 - 47.0 * uSq)));

        double sigma = distance / (b * A);
        double sigmaP;
        double cos2SigmaM, sinSigma, cosSigma;
        int iterations = 0;
        do
        {
            cos2SigmaM = Math.cos(2.0 * sigma1 + sigma);
            sinSigma = Math.sin(sigma);
            cosSigma = Math.cos(sigma);
            double deltaSigma = B * sinSigma * (cos2SigmaM + B / 4.0 * (cosSigma * (-1.0 + 2.0 * cos2SigmaM * cos2SigmaM)
                - B / 6.0 * cos2SigmaM * (-3.0 + 4.0 * sinSigma * sinSigma) * (-3.0 + 4.0 * cos2SigmaM * cos2SigmaM)));
            sigmaP = sigma;
            sigma = distance / (b * A) + deltaSigma;
        }
        while (Math.abs(sigma - sigmaP) > 1.0e-12 && ++iterations < 100);

        cos2SigmaM = Math.cos(2.0 * sigma1 + sigma);
        sinSigma = Math.sin(sigma);
        cosSigma = Math.cos(sigma);
        double tmp = sinU1 * sinSigma - cosU1 * cosSigma * cosAlpha1;
        double lat2 = Math.atan2(sinU1 * cosSigma + cosU1 * sinSigma * cosAlpha1,
            (1.0 - f) * Math.sqrt(sinAlpha * sinAlpha + tmp * tmp));
        double lambda = Math.atan2(sinSigma * sinAlpha1, cosU1 * cosSigma - sinU1 * sinSigma * cosAlpha1);
        double C = f / 16.0 * cosSqAlpha * (4.0 + f * (4.0 - 3.0 * cosSqAlpha));
        double L = lambda - (1.0 - C) * f * sinAlpha
            * (sigma + C * sinSigma * (cos2SigmaM + C * cosSigma * (-1.0 + 2.0 * cos2SigmaM * cos2SigmaM)));
        to.x = Utilities.longitude180(from.x + L);
        to.y = lat2;
        to.z = from.z;
    }

    public String getPEString()
    {
        return "SPHEROID[\"" + getName() + "\"," + a + "," + inverseFlattening + "]";
    }

    /**
     * Ellipsoids with the same axis and flattening are equivalent; names do not
     * count.
     */
    public boolean isEquivalent(Object other)
    {
        if (this == other)
            return true;
        if (!(other instanceof Ellipsoid))
            return false;
        Ellipsoid o = (Ellipsoid)other;
        return RelativeCompare.eq(o.a, a) && RelativeCompare.eq(o.inverseFlattening, inverseFlattening);
    }
}
