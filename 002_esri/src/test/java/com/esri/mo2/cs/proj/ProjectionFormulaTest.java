package com.esri.mo2.cs.proj;

import static org.junit.Assert.assertEquals;

import com.esri.mo2.cs.geod.Ellipsoid;
import com.esri.mo2.cs.geod.Point3D;

import org.junit.Test;

/**
 * Expected figures: the worked examples of J. P. Snyder, Map Projections - A
 * Working Manual (USGS Professional Paper 1395), on the Clarke 1866 ellipsoid.
 */
public class ProjectionFormulaTest {

    private static final double D = Math.PI / 180;
    private static final Ellipsoid CLARKE_1866 = new Ellipsoid("Clarke_1866", 6378206.4, 294.9786982);

    private static void assertRoundTrip(com.esri.mo2.cs.geod.Projection p, double lon, double lat,
                                        double x, double y) throws Exception {
        Point3D pt = new Point3D(lon * D, lat * D, 0);
        p.fromGeographic(pt);
        assertEquals(x, pt.x, 0.1);
        assertEquals(y, pt.y, 0.1);
        p.toGeographic(pt);
        assertEquals(lon, pt.x / D, 1e-8);
        assertEquals(lat, pt.y / D, 1e-8);
    }

    @Test
    public void transverseMercatorProjectsAndInverts() throws Exception {
        // central meridian 75 W, scale 0.9996; 40 30' N, 73 30' W
        TransverseMercator tm = new TransverseMercator(CLARKE_1866, -75 * D, 0, 0.9996, 0, 0);
        assertRoundTrip(tm, -73.5, 40.5, 127106.5, 4484124.4);
    }

    @Test
    public void lambertConformalConicProjectsAndInverts() throws Exception {
        // parallels 33 N and 45 N, origin 23 N 96 W; 35 N, 75 W
        LambertTwoParallels lcc = new LambertTwoParallels(CLARKE_1866, -96 * D, 23 * D, 33 * D, 45 * D, 0, 0);
        assertRoundTrip(lcc, -75, 35, 1894410.9, 1564649.5);
    }

    @Test
    public void lambertAzimuthalEqualAreaProjectsAndInverts() throws Exception {
        // origin 40 N 100 W; 30 N 110 W
        LambertAzimuthalEqualArea laea = new LambertAzimuthalEqualArea(CLARKE_1866, -100 * D, 40 * D, 0, 0);
        assertRoundTrip(laea, -110, 30, -965932.1, -1056814.9);
        // the origin itself, and a point 90 degrees east of the central meridian
        Point3D pt = new Point3D(0, 0, 0);
        laea.toGeographic(pt);
        assertEquals(-100, pt.x / D, 1e-8);
        assertEquals(40, pt.y / D, 1e-8);
        pt = new Point3D(-10 * D, 20 * D, 0);
        laea.fromGeographic(pt);
        laea.toGeographic(pt);
        assertEquals(-10, pt.x / D, 1e-8);
    }
}
