/*
 * Fills a file-backed cache with ten features, reads them back in reverse order, removes one, and
 * checks that the cache's file is gone once the cache is closed. Each read must return the name,
 * envelope and ID that were put in, with one fields object shared by all of them.
 */
package com.esri.mo2.data.odb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.BaseDataID;
import com.esri.mo2.data.feat.BaseFeature;
import com.esri.mo2.data.feat.BaseField;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.Field;
import java.io.File;
import java.sql.Types;
import org.junit.Test;

public class DiskCacheTest {
    private static DataID id(int i) {
        return new BaseDataID("cache", i);
    }

    @Test
    public void featuresComeBackFromTheFile() throws Exception {
        BaseFields fields = new BaseFields();
        fields.addField(Field.ShapeField);
        fields.addField(new BaseField("NAME", Types.VARCHAR, 10, 0));
        // createTempFile makes the file on disk, so the check after close shows that closing
        // deletes it.
        File file = File.createTempFile("diskcache", ".dat");
        // One feature fits in memory, so the others are written to the file.
        DiskCacheImpl cache = new DiskCacheImpl(file, 1, 1 << 20);
        try {
            for (int i = 0; i < 10; i++) {
                BaseFeature f = new BaseFeature();
                f.setFields(fields);
                f.setValue(0, new Envelope(i, i, 1, 1));
                f.setValue(1, "f" + i);
                f.setDataID(id(i));
                // Feature i has the name f followed by i and an envelope at (i, i), and is stored
                // under its own ID.
                cache.putObject(id(i), f);
            }
            assertTrue(cache.getCurrentSize() > 0);
            Feature first = (Feature) cache.getObject(id(0));
            // Reading from 9 down to 0 visits the features in the reverse of the order they were
            // written.
            for (int i = 9; i >= 0; i--) {
                Feature f = (Feature) cache.getObject(id(i));
                assertEquals("f" + i, f.getValue(1));
                assertEquals(i, f.getEnvelope().getXMin(), 0.0);
                assertEquals(id(i), f.getDataID());
                // the fields are stored once and shared by every feature read back
                assertSame(first.getFields(), f.getFields());
            }
            // removeObject reports true for a stored ID; afterwards that ID is neither present nor
            // readable, while its neighbour 4 still reads back.
            assertTrue(cache.removeObject(id(3)));
            assertFalse(cache.hasObject(id(3)));
            assertNull(cache.getObject(id(3)));
            assertEquals("f4", ((Feature) cache.getObject(id(4))).getValue(1));
        } finally {
            // Closed in finally so the cache and its file are released even when an assertion
            // fails.
            cache.close();
        }
        assertFalse(file.exists());
    }
}
