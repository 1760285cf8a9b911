/*
 * Drives the Find dialog on the event thread through invokeAndWait, as a user would. It types a
 * word, presses Find, selects the first result row and presses Select, then checks the table and
 * the layer's selection after the dialog is disposed. The tree helpers find components depth
 * first. Buttons are matched by their localized text, looked up from bundle keys, so the test does
 * not depend on the display language.
 */
package com.esri.mo2.ui.qry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.data.feat.BaseDataID;
import com.esri.mo2.data.feat.BaseFeature;
import com.esri.mo2.data.feat.BaseField;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.map.dpy.BaseFeatureLayer;
import com.esri.mo2.map.mem.MemoryFeatureClass;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.util.Resource;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * The Find dialog searching a layer for a word and selecting what it found.
 */
public class FindTest {

    /**
     * A component is added before its children, so the list comes out in tree order.
     */
    private static void collect(Component c, Class type, ArrayList found) {
        if (type.isInstance(c)) found.add(c);
        if (c instanceof Container)
            for (Component k : ((Container) c).getComponents()) collect(k, type, found);
    }

    private static Object first(Component root, Class type) {
        ArrayList found = new ArrayList();
        collect(root, type, found);
        // This throws IndexOutOfBoundsException if no component of the type exists.
        return found.get(0);
    }

    private static AbstractButton button(Component root, String key) {
        ArrayList found = new ArrayList();
        collect(root, AbstractButton.class, found);
        for (Object b : found)
            if (Resource.getBundleText(key).equals(((AbstractButton) b).getText())) return (AbstractButton) b;
        throw new AssertionError(key);
    }

    /**
     * A feature class "towns" of points with a NAME field, one feature a name, numbered from 0.
     */
    public static MemoryFeatureClass towns(String... names) {
        // Feature i lies at point (i,i) and has data id i, so an id maps directly back to its
        // position in names.
        BaseFields fields = new BaseFields();
        fields.addField(Field.ShapeField);
        fields.addField(new BaseField("NAME", java.sql.Types.VARCHAR, 16, 0));
        MemoryFeatureClass towns = new MemoryFeatureClass(0, fields);
        towns.setName("towns");
        for (int i = 0; i < names.length; i++) {
            BaseFeature f = new BaseFeature();
            f.setFields(fields);
            f.setValues(new Object[] { new Point(i, i), names[i] });
            f.setDataID(new BaseDataID("towns", i));
            towns.addFeature(f);
        }
        return towns;
    }

    @Test
    public void aWordInOneFeatureIsFoundAndSelected() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        MemoryFeatureClass towns = towns("Alpha", "Bravo", "Charlie");
        final BaseFeatureLayer layer = new BaseFeatureLayer(towns);
        final Map map = new Map();
        map.addLayer(layer);
        final Find find = new Find();
        // An array holds the table, because the anonymous Runnable can only assign through a final
        // reference.
        final JTable[] table = new JTable[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                find.setMap(map, layer);
                ((JComboBox) first(find, JComboBox.class)).getEditor().setItem("ar");
                button(find, "Find_Find").doClick();
                table[0] = (JTable) first(find, JTable.class);
                table[0].setRowSelectionInterval(0, 0);
                button(find, "Find_Select").doClick();
            }
        });
        // The dialog is disposed before the asserts; the table reference is still read afterwards.
        find.dispose();

        assertEquals(1, table[0].getRowCount());
        assertEquals("Charlie", table[0].getValueAt(0, 2));
        assertEquals(1, layer.getSelectionSet().size());
        // One feature is selected, and it must not be feature 0, Alpha.
        assertFalse(layer.getSelectionSet().in(new BaseDataID("towns", 0)));
    }
}
