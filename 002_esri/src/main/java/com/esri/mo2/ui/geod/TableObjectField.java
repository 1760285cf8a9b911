/*
 * A combo box listing the objects of one named geodetic database table, sorted by their toString
 * text so the list reads in the order shown.
 */
package com.esri.mo2.ui.geod;

import com.esri.mo2.cs.gdb.GeodeticDatabase;
import com.esri.mo2.cs.geod.UnitInfo;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComboBox;

public class TableObjectField extends JComboBox {
    private UnitInfo unitInfo;
    private String tableName;

    /**
     * Items are gathered from the table iterator, sorted, and then added in order. As JComboBox
     * does by default, the first item added becomes the selection.
     */
    public TableObjectField(String table, UnitInfo unitInfo) {
        boolean controlFlag = NumericField.controlFlag;

        tableName = table;
        Iterator iterator = GeodeticDatabase.getDatabase().getTable
                (tableName).iterator();
        Vector vector = new Vector();
        while (iterator.hasNext()) {
            vector.add(iterator.next());
            if (controlFlag)
                break;
        }
        Object[] objects = vector.toArray();
        Arrays.sort(objects, new TOFComparator());
        for (int i = 0; i < objects.length; i++) {
            addItem(objects[i]);
            if (controlFlag)
                break;
        }
    }

    /**
     * Uses String.compareTo, so the ordering is case-sensitive: "Zone" sorts before "meter"
     * because uppercase letters come first.
     */
    public class TOFComparator implements Comparator {
        public int compare(Object object, Object other) {
            return (object.toString().compareTo
                    (other.toString()));
        }
    }
}
