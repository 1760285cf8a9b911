/*
 * Builds an in-memory layer of towns, searches it for every feature, and hands the layer and the
 * search result to an Identify component. The tests then look through that component's Swing
 * children. The first test collects the text of every label and looks for the found-features count
 * and the layer name. The second turns on editing, shows only the TYPE field, edits the table
 * cell, and checks that the feature's TYPE value changes while NAME keeps its value. Both tests
 * are skipped where no display exists, and each disposes the component before its assertions.
 */
package com.esri.mo2.ui.qry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.data.feat.BaseDataID;
import com.esri.mo2.data.feat.BaseFeature;
import com.esri.mo2.data.feat.BaseField;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.BaseQueryFilter;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.map.dpy.BaseFeatureLayer;
import com.esri.mo2.map.mem.MemoryFeatureClass;
import com.esri.mo2.util.Resource;
import com.esri.mo2.util.Strings;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * The identify results name how many features were found and on which layer.
 */
public class IdentifyTest {

    /**
     * Walks the tree depth-first in getComponents order and appends each label's text on its own
     * line; a JLabel is itself a Container, so its children are visited too.
     */
    private static void texts(Component c, StringBuilder out) {
        if (c instanceof JLabel) out.append(((JLabel) c).getText()).append('\n');
        if (c instanceof Container)
            for (Component k : ((Container) c).getComponents()) texts(k, out);
    }

    @Test
    public void theCountAndTheLayerOfTheFoundFeaturesAreShown() {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        BaseFields fields = new BaseFields();
        fields.addField(Field.ShapeField);
        // The shape field is index 0 and NAME is index 1, so each values array below lists the
        // point first and then the name.
        fields.addField(new BaseField("NAME", java.sql.Types.VARCHAR, 16, 0));
        MemoryFeatureClass towns = new MemoryFeatureClass(0, fields);
        towns.setName("towns");
        BaseFeature f = new BaseFeature();
        f.setFields(fields);
        f.setValues(new Object[] { new Point(1, 1), "Alpha" });
        f.setDataID(new BaseDataID("towns", 1));
        towns.addFeature(f);
        BaseFeatureLayer layer = new BaseFeatureLayer(towns);
        BaseQueryFilter all = new BaseQueryFilter();
        // Asking for every field of the class makes the search return the shape and NAME values
        // together.
        all.setSubFields(towns.getFields());

        Identify identify = new Identify();
        identify.setResults(layer, layer.search(all));
        StringBuilder shown = new StringBuilder();
        // The labels are read before dispose, while the component tree still exists.
        texts(identify, shown);
        identify.dispose();

        // The expected text is built from the same bundle keys and arguments the component is
        // expected to use, so the check holds in any locale; the trailing newline at the next line
        // makes it match a whole label, not part of one.
        String count = Resource.formatMessage2("Identify_FSize", Integer.valueOf(1), Resource.getBundleText("Identify_F"));
        assertTrue(shown.toString(), shown.indexOf(count + "\n") >= 0);
        assertTrue(shown.toString(), shown.indexOf("towns") >= 0);
        // No label may show an exception message instead of the results.
        assertTrue(shown.toString(), shown.indexOf("Exception") < 0);
    }

    @Test
    public void anEditedValueGoesToTheFieldShownInItsRow() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        BaseFields fields = new BaseFields();
        fields.addField(Field.ShapeField);
        fields.addField(new BaseField("NAME", java.sql.Types.VARCHAR, 16, 0));
        fields.addField(new BaseField("TYPE", java.sql.Types.VARCHAR, 16, 0));
        MemoryFeatureClass towns = new MemoryFeatureClass(0, fields);
        towns.setName("towns");
        BaseFeature f = new BaseFeature();
        f.setFields(fields);
        f.setValues(new Object[] { new Point(1, 1), "Alpha", "town" });
        f.setDataID(new BaseDataID("towns", 1));
        towns.addFeature(f);
        BaseFeatureLayer layer = new BaseFeatureLayer(towns);
        BaseQueryFilter all = new BaseQueryFilter();
        all.setSubFields(towns.getFields());

        Identify identify = new Identify();
        identify.setEditable(true);
        Strings shown = new Strings();
        shown.add("TYPE");
        // With only TYPE listed, the test expects table row 0 to hold TYPE and column 1 to hold
        // its value.
        identify.setIdentifiableFields(shown);
        identify.setResults(layer, layer.search(all));
        // An empty task run and waited for on the event thread lets every event queued before it
        // finish, so the table is filled before it is looked up.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
        ((JTable) find(identify, JTable.class)).getModel().setValueAt("city", 0, 1);
        identify.dispose();

        // Value index 2 is TYPE, so the edit reached the field shown in the row; NAME at index 1
        // must be unchanged.
        assertEquals("city", identify.getSelectedFeature().getValue(2));
        assertEquals("Alpha", identify.getSelectedFeature().getValue(1));
    }

    /**
     * Returns the first component of the given class in depth-first pre-order, the root included,
     * or null when none is found.
     */
    private static Component find(Component c, Class type) {
        if (type.isInstance(c)) return c;
        if (c instanceof Container)
            for (Component k : ((Container) c).getComponents()) {
                Component found = find(k, type);
                if (found != null) return found;
            }
        return null;
    }
}
