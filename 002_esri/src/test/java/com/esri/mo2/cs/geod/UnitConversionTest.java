/*
 * Reads linear and angular units by name out of the geodetic database's unit tables and checks
 * their conversion to and from the base units, meters for length and radians for angles.
 */
package com.esri.mo2.cs.geod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.esri.mo2.cs.gdb.GeodeticDatabase;

import org.junit.Test;

public class UnitConversionTest {

    private static Unit linear(String name) throws Exception {
        // The table hands back its entry as an Object, so it is cast to Unit.
        return (Unit) GeodeticDatabase.getDatabase().getLinearUnitTable().getObject(name);
    }

    @Test
    public void linearUnitsOfTheTableConvertThroughMeters() throws Exception {
        // the measure units: international foot, statute and nautical mile, kilometer
        assertEquals(304.8, linear("FEET").convertToMKS(1000.0), 1e-9);
        // 1609.344 m is one statute mile, so converting from meters gives exactly 1.
        assertEquals(1.0, linear("MILE").convertFromMKS(1609.344), 1e-12);
        // convertToMKS also accepts the value as a string: "1" nautical mile gives 1852 m.
        assertEquals(1852.0, linear("nautical mile").convertToMKS("1"), 1e-9);
        assertEquals(2.5, linear("KM").convertFromMKS(2500.0), 1e-12);
        // a US survey foot is 1200/3937 m
        assertEquals(1200.0 / 3937.0, linear("USFEET").convertToMKS(1.0), 1e-15);
        // 1200/3937 is about 0.3048006 m, not the 0.3048 m of the international foot, so the two
        // units are not equivalent.
        assertFalse(linear("FEET").isEquivalent(linear("USFEET")));
    }

    @Test
    public void anglesConvertToRadians() throws Exception {
        Unit degree = (Unit) GeodeticDatabase.getDatabase().getAngularUnitTable().getObject("DEGREE");
        // 180 degrees is pi radians; convertFromMKS keeps the sign, so -pi/4 gives -45.
        assertEquals(Math.PI, degree.convertToMKS(180.0), 1e-12);
        assertEquals(-45.0, degree.convertFromMKS(-Math.PI / 4), 1e-12);
    }
}
