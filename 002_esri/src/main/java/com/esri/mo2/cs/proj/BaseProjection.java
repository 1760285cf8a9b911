package com.esri.mo2.cs.proj;

import com.esri.mo2.cs.geod.AngularUnit;
import com.esri.mo2.cs.geod.BaseNamedGeodeticObject;
import com.esri.mo2.cs.geod.CalculationException;
import com.esri.mo2.cs.geod.Ellipsoid;
import com.esri.mo2.cs.geod.Horizon;
import com.esri.mo2.cs.geod.Point3D;
import com.esri.mo2.cs.geod.Projection;
import com.esri.mo2.cs.geod.ReferencedDatum;
import com.esri.mo2.cs.geod.Unit;
import com.esri.mo2.cs.geod.ValidationException;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;

/**
 * Base of the projections: the ellipsoid, the unit of the plane coordinates,
 * and the horizon, the part of the globe that the projection can show, in
 * geographic radians.
 */
public abstract class BaseProjection extends BaseNamedGeodeticObject implements Projection
{
    /**
     * Flags read by the branches of the projections; they stay 0.
     */
    public static int DEBUG;
    public static int controlFlag;
    public static int branchFlag;

    protected Ellipsoid _ellipsoid;
    protected Horizon _horizon;
    protected Unit _unit;
    protected ReferencedDatum _datum;

    public Horizon getHorizon()
    {
        return _horizon;
    }

    /**
     * Derives the projection's constants from its parameters and ellipsoid.
     */
    public abstract void init() throws ValidationException;

    public ReferencedDatum getDatum()
    {
        return _datum;
    }

    /**
     * The constants are derived again only when the ellipsoid changes, or
     * were never derived.
     */
    public void setDatum(ReferencedDatum datum) throws ValidationException
    {
        _datum = datum;
        if (_ellipsoid == null || _horizon == null || !_ellipsoid.isEquivalent(datum.getEllipsoid()))
        {
            _ellipsoid = datum.getEllipsoid();
            init();
        }
    }

    /**
     * The unit of the coordinates when it is angular, else decimal degrees.
     */
    public Unit getAngularUnit()
    {
        return _unit instanceof AngularUnit ? _unit : AngularUnit.DECIMAL_DEGREES;
    }

    public Unit getUnit()
    {
        return _unit;
    }

    public void setUnit(Unit unit)
    {
        _unit = unit;
    }

    public boolean hasSphereSolution()
    {
        return true;
    }

    public boolean hasEllipsoidalSolution()
    {
        return true;
    }

    /**
     * Converts x and y from the projection's unit to MKS units.
     */
    protected void convertToMKS(Point3D point) throws CalculationException
    {
        if (_unit != null)
        {
            try
            {
                point.x = _unit.convertToMKS(point.x);
                point.y = _unit.convertToMKS(point.y);
            }
            catch (ValidationException e)
            {
                throw new CalculationException(e.getMessage());
            }
        }
    }

    /**
     * Converts x and y from MKS units to the projection's unit.
     */
    protected void convertFromMKS(Point3D point)
    {
        if (_unit != null)
        {
            point.x = _unit.convertFromMKS(point.x);
            point.y = _unit.convertFromMKS(point.y);
        }
    }

    /**
     * t of the conformal latitude (Snyder 15-9):
     * tan(PI/4 - lat/2) / ((1 - e sin lat) / (1 + e sin lat))^(e/2).
     */
    protected double calcT(double latitude)
    {
        double e = _ellipsoid.eccentricity();
        double es = e * Math.sin(latitude);
        return Math.tan(Math.PI / 4.0 - latitude / 2.0) / Math.pow((1.0 - es) / (1.0 + es), e / 2.0);
    }

    /**
     * Sets the horizon to the whole band of latitudes between latMin and
     * latMax, cut at the meridian opposite lon0.
     */
    protected void makeHorizon(double lon0, double latMin, double latMax)
    {
        makeHorizon(lon0 - Math.PI, lon0 + Math.PI, latMin, latMax);
    }

    /**
     * Sets the horizon to the longitudes from lonMin eastward to lonMax and the
     * latitudes from latMin to latMax. A range that passes the 180th meridian
     * is split there into two parts.
     */
    protected void makeHorizon(double lonMin, double lonMax, double latMin, double latMax)
    {
        if (lonMax - lonMin >= 2.0 * Math.PI)
        {
            _horizon = new EnvelopeHorizon(-Math.PI, latMin, Math.PI, latMax);
            return;
        }
        while (lonMin < -Math.PI)
        {
            lonMin += 2.0 * Math.PI;
            lonMax += 2.0 * Math.PI;
        }
        while (lonMin >= Math.PI)
        {
            lonMin -= 2.0 * Math.PI;
            lonMax -= 2.0 * Math.PI;
        }
        if (lonMax <= Math.PI)
            _horizon = new EnvelopeHorizon(lonMin, latMin, lonMax, latMax);
        else
            _horizon = new DoubleHorizon(
                new EnvelopeHorizon(lonMin, latMin, Math.PI, latMax),
                new EnvelopeHorizon(-Math.PI, latMin, lonMax - 2.0 * Math.PI, latMax));
    }

    public Object clone()
    {
        BaseProjection copy = (BaseProjection)super.clone();
        if (_horizon != null)
            copy._horizon = (Horizon)_horizon.clone();
        return copy;
    }

    /**
     * One rectangle of longitudes and latitudes.
     */
    static class EnvelopeHorizon implements Horizon
    {
        private Envelope envelope;

        EnvelopeHorizon(double lonMin, double latMin, double lonMax, double latMax)
        {
            envelope = new Envelope(lonMin, latMin, lonMax - lonMin, latMax - latMin);
        }

        public FeatureGeometry clip(FeatureGeometry geometry, int index)
        {
            return geometry.clip(envelope);
        }

        public int size()
        {
            return 1;
        }

        public boolean inside(double x, double y)
        {
            return x >= envelope.getXMin() && x <= envelope.getXMax()
                && y >= envelope.getYMin() && y <= envelope.getYMax();
        }

        public Object clone()
        {
            EnvelopeHorizon copy = new EnvelopeHorizon(0, 0, 0, 0);
            copy.envelope = (Envelope)envelope.clone();
            return copy;
        }
    }
}
