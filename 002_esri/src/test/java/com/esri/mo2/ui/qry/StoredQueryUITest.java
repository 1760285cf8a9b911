/*
 * Puts a three-town layer with a stored query named "all" into a map and opens a StoredQueryUI on
 * that map and layer. The dialog runs the search, its result table is sorted by a header click,
 * and the first displayed row is selected and clicked. The test then expects the layer's selection
 * set to contain data ID 1 of "towns". All Swing work runs in one invokeAndWait, so it happens on
 * the event thread and has finished before the dialog is disposed and the assertion is checked.
 */
package com.esri.mo2.ui.qry;

import static org.junit.Assert.assertTrue;

import com.esri.mo2.data.feat.BaseDataID;
import com.esri.mo2.data.feat.BaseQueryFilter;
import com.esri.mo2.map.dpy.BaseFeatureLayer;
import com.esri.mo2.map.ext.BaseStoredQuery;
import com.esri.mo2.map.ext.BaseStoredQueryExtension;
import com.esri.mo2.map.mem.MemoryFeatureClass;
import com.esri.mo2.ui.bean.Map;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * The stored query dialog selecting on the map the features of the rows the user clicks.
 */
public class StoredQueryUITest {

    /**
     * Returns the first JTable in depth-first order, or null when the tree holds none.
     */
    private static JTable table(Component c) {
        if (c instanceof JTable) return (JTable) c;
        if (c instanceof Container)
            for (Component k : ((Container) c).getComponents())
                if (table(k) != null) return table(k);
        return null;
    }

    @Test
    public void aClickedRowOfTheSortedTableSelectsItsFeature() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        MemoryFeatureClass towns = FindTest.towns("Charlie", "Alpha", "Bravo");
        final BaseFeatureLayer layer = new BaseFeatureLayer(towns);
        BaseQueryFilter all = new BaseQueryFilter();
        all.setSubFields(towns.getFields());
        ((BaseStoredQueryExtension) layer.getExtension("StoredQuery")).addStoredQuery(new BaseStoredQuery("all", all));
        final Map map = new Map();
        map.addLayer(layer);
        // The dialog gets no owner frame.
        final StoredQueryUI ui = new StoredQueryUI((Frame) null);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ui.setMap(map);
                ui.setSelectedLayer(layer);
                ui.search();
                JTable table = table(ui);
                // A click on the NAME header sorts ascending: Alpha, Bravo, Charlie.
                table.getTableHeader().dispatchEvent(new MouseEvent(table.getTableHeader(),
                        MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
                table.setRowSelectionInterval(0, 0);
                // The click goes to (5, 5), inside row 0, which was selected just before.
                table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
            }
        });
        ui.dispose();

        assertTrue(layer.getSelectionSet().in(new BaseDataID("towns", 1)));
    }
}
