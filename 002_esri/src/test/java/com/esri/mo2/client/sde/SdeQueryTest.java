package com.esri.mo2.client.sde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BaseRing;
import com.esri.mo2.data.feat.BaseQueryFilter;
import com.esri.mo2.data.feat.BaseSpatialFilter;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.map.dpy.FeatureLayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * How the SDE client turns a query filter into the SDK's query: the where clause (with its
 * timestamps), the shape filter by spatial relation, and selections kept in the server's logs.
 */
public class SdeQueryTest {
    private static FeatureClass roads;

    @BeforeClass
    public static void fill() throws Exception {
        SdeLayerSourceTest.fillDatabase(SdeLayerSourceTest.HOST, 5151, "querydb", SdeLayerSourceTest.USER, SdeLayerSourceTest.PASSWORD);
        SDE sde = SDE.getLayerSource(SdeLayerSourceTest.HOST, SdeLayerSourceTest.PORT, "querydb", SdeLayerSourceTest.USER,
                SdeLayerSourceTest.PASSWORD);
        roads = ((FeatureLayer) sde.getLayer("GIS.ROADS", 1)).getFeatureClass();
    }

    private static BaseQueryFilter where(String clause) {
        BaseQueryFilter filter = new BaseQueryFilter();
        filter.setSubFields(roads.getFields());
        filter.setWhereClause(clause);
        return filter;
    }

    private static List<String> names(Cursor cursor) {
        List<String> names = new ArrayList<>();
        for (Feature f : SdeLayerSourceTest.all(cursor))
            names.add((String) f.getValue(roads.getFields().findField("NAME")));
        return names;
    }

    /** The roads meeting, by the relation, the quadrilateral of the four given corners. */
    private static List<String> meeting(int relation, double... xy) {
        BaseSpatialFilter filter = new BaseSpatialFilter();
        filter.setSubFields(roads.getFields());
        filter.setSpatialRelation(relation);
        filter.setGeometry(new BasePolygon(new BaseRing[] { new BaseRing(new BasePointsArray(
                new double[] { xy[0], xy[2], xy[4], xy[6] }, new double[] { xy[1], xy[3], xy[5], xy[7] })) }));
        return names(roads.search(filter));
    }

    @Test
    public void timestampsOfAWhereClauseSelectOnTheServer() {
        assertEquals(Arrays.asList("Main", "Ring"),
                names(roads.search(where("BUILT < {ts '2000-01-01 00:00:00'} OR NAME = 'Ring'"))));
    }

    @Test
    public void shapeFiltersMeetTheShapeNotItsEnvelope() {
        // the shape's envelope overlaps Main's, the shape itself only Side
        assertEquals(Arrays.asList("Side"), meeting(1, 6, 0, 22, 0, 22, 5, 14, 2));
        // a relation with no SDK method: envelope query, then the shape test on the client
        assertEquals(Arrays.asList("Side"), meeting(2, 6, 0, 22, 0, 22, 5, 14, 2));
        // a search covering most of the layer: attribute query, then the shape test on the client
        assertEquals(Arrays.asList("Side", "Ring"), meeting(1, 0, -1, 31, -1, 31, 31, 16, 14));
    }

    @Test
    public void selectionsCombineInTheServersLogs() {
        SelectionSet wide = roads.select(where("LANES > 3"));
        SelectionSet old = roads.select(where("BUILT < {ts '2005-01-01 00:00:00'}"));
        assertEquals(2, wide.size());
        List<Feature> all = SdeLayerSourceTest.all(roads.search(where(null)));
        Comparable main = all.get(0).getDataID(), side = all.get(1).getDataID(), ring = all.get(2).getDataID();

        SelectionSet both = (SelectionSet) wide.clone();
        both.intersect(old);
        assertEquals(1, both.size());
        assertTrue(both.in(main));
        SelectionSet either = (SelectionSet) wide.clone();
        either.add(old);
        assertEquals(3, either.size());
        wide.subtract(old);
        assertEquals(1, wide.size());
        assertTrue(wide.in(ring));
        assertFalse(wide.in(side));
        assertEquals(Arrays.asList("Ring"), names(wide.search(where(null))));
    }

    @Test
    public void anEmptiedSelectionCombinesAsEmpty() {
        SelectionSet wide = roads.select(where("LANES > 3"));
        SelectionSet none = roads.select(where("LANES > 3"));
        none.clear();
        wide.add(none);
        assertEquals(2, wide.size());
        wide.intersect(none);
        assertEquals(0, wide.size());
    }
}
