/*
 * Fills an in-memory source with four unit boxes and runs spatial filters over it, with and
 * without a where clause, comparing the names of the returned features in the order they come.
 */
package com.esri.mo2.data.feat;

import static org.junit.Assert.assertEquals;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.mem.MemorySearchable;
import java.sql.Types;
import org.junit.Test;

public class SpatialFilterTest {
    private static MemorySearchable boxes() {
        BaseFields fields = new BaseFields();
        fields.addField(Field.ShapeField);
        fields.addField(new BaseField("NAME", Types.VARCHAR, 10, 0));
        MemorySearchable data = new MemorySearchable();
        // Lower-left corners; every box is 1 by 1, and the feature at index i is named box
        // followed by i.
        double[][] places = {{0, 0}, {4, 4}, {10, 10}, {20, 0}};
        for (int i = 0; i < places.length; i++) {
            BaseFeature f = new BaseFeature();
            f.setFields(fields);
            f.setValue(0, new Envelope(places[i][0], places[i][1], 1, 1));
            f.setValue(1, "box" + i);
            f.setDataID(new BaseDataID("boxes", i));
            data.addData(f);
        }
        return data;
    }

    private static String names(Cursor c) {
        StringBuilder s = new StringBuilder();
        while (c.hasMore()) s.append(((Row) c.next()).getValue(1)).append(' ');
        return s.toString().trim();
    }

    @Test
    public void envelopePicksTheFeaturesItMeets() {
        BaseSpatialFilter filter = new BaseSpatialFilter();
        // The filter spans x and y from -1 to 5, so it meets the boxes at (0,0) and (4,4) but not
        // those at (10,10) or (20,0).
        filter.setGeometry(new Envelope(-1, -1, 6, 6));
        filter.setSpatialRelation(0);
        assertEquals("box0 box1", names(boxes().search(filter)));
    }

    @Test
    public void whereClauseNarrowsTheSpatialSearch() {
        BaseSpatialFilter filter = new BaseSpatialFilter();
        // This envelope spans -1 to 29 on both axes and meets all four boxes, and no spatial
        // relation is set; the where clause then drops box2.
        filter.setGeometry(new Envelope(-1, -1, 30, 30));
        filter.setWhereClause("NAME <> 'box2'");
        assertEquals("box0 box1 box3", names(boxes().search(filter)));
    }
}
