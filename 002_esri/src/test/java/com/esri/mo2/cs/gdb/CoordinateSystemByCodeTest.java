/*
 * Looks up coordinate systems in the shared geodetic database by numeric code and checks what
 * comes back: the name, the projection and unit types, a projected coordinate, the datum of a
 * system built on another one, and whether a system rebuilt from its own text matches the one it
 * came from. Every test reads from the single database instance held in db.
 */
package com.esri.mo2.cs.gdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.esri.mo2.cs.geod.AngularUnit;
import com.esri.mo2.cs.geod.LinearUnit;
import com.esri.mo2.cs.geod.PEFactory;
import com.esri.mo2.cs.geod.Point3D;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystem;
import com.esri.mo2.cs.proj.LatLonProjection;
import com.esri.mo2.cs.proj.TransverseMercator;

import org.junit.Test;

public class CoordinateSystemByCodeTest {

    private final GeodeticDatabase db = GeodeticDatabase.getDatabase();

    @Test
    public void geographicAndProjectedSystemsAreFoundByCode() throws Exception {
        ReferencedCoordinateSystem wgs84 = db.getCoordinateSystem(4326);
        assertEquals("GCS_WGS_1984", wgs84.getName());
        assertTrue(wgs84.getProjection() instanceof LatLonProjection);
        assertTrue(wgs84.getUnit() instanceof AngularUnit);

        ReferencedCoordinateSystem utm33 = db.getCoordinateSystem(32633);
        assertTrue(utm33.getProjection() instanceof TransverseMercator);
        assertTrue(utm33.getUnit() instanceof LinearUnit);
        // 15 E on the equator is the zone's false origin
        Point3D p = new Point3D(Math.toRadians(15), 0, 0);
        // fromWGS84Geographic takes longitude and latitude in radians and overwrites the same
        // point with projected x and y, which is why p itself is checked afterwards.
        utm33.fromWGS84Geographic(p);
        assertEquals(500000.0, p.x, 1e-6);
        assertEquals(0.0, p.y, 1e-6);

        // An unknown code yields null rather than an exception.
        assertNull(db.getCoordinateSystem(99999));
    }

    @Test
    public void virtualSetsPutTheZonesOnTheirDatum() {
        // NAD 1927 UTM zone 11N: the WGS 1984 zone moved to code 26711
        ReferencedCoordinateSystem cs = db.getCoordinateSystem(26711);
        // The system keeps the zone's projected name but carries the other datum's geographic
        // system and a transformation ID, both checked below.
        assertEquals("UTM_Zone_11N", cs.getName());
        assertEquals("GCS_North_American_1927",
                cs.getReferencedDatum().getGeographicCoordinateSystem().getName());
        assertEquals(1173, cs.getReferencedDatum().getDatumTransformationID());
    }

    @Test
    public void wellKnownTextReadsBackToTheSameSystem() {
        ReferencedCoordinateSystem utm = db.getCoordinateSystem(32633);
        // getPECoordSysString writes the system out as text and createCoordSys parses it back;
        // isEquivalent then compares the rebuilt system with the one fetched by code.
        ReferencedCoordinateSystem back = PEFactory.createCoordSys(utm.getPECoordSysString());
        assertTrue(back.isEquivalent(utm));
    }

    @Test
    public void aDatumShiftReadFromItsTextIsWrittenOutAgain() {
        ReferencedCoordinateSystem nad27 = db.getCoordinateSystem(4267);
        // The two-argument createCoordSys also takes the datum text, and the rebuilt system must
        // write its datum out again as a GEOGTRAN block.
        ReferencedCoordinateSystem back = PEFactory.createCoordSys(nad27.getPECoordSysString(), nad27.getPEDatumString());
        assertTrue(back.getPEDatumString().startsWith("GEOGTRAN["));
    }

    @Test
    public void southPolarSystemKeepsItsHemisphereThroughItsText() throws Exception {
        ReferencedCoordinateSystem south = db.getCoordinateSystem(102021);
        ReferencedCoordinateSystem back = PEFactory.createCoordSys(south.getPECoordSysString());
        Point3D p = new Point3D(Math.toRadians(30), Math.toRadians(-70), 0);
        // q is a copy of p (30 E, 70 S in radians), so both systems project the same point, and
        // equal results within 1e-6 show the hemisphere survived the trip through the text.
        Point3D q = new Point3D(p.x, p.y, 0);
        south.fromWGS84Geographic(p);
        back.fromWGS84Geographic(q);
        assertEquals(p.x, q.x, 1e-6);
        assertEquals(p.y, q.y, 1e-6);
    }
}
