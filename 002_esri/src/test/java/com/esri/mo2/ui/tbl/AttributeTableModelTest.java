/*
 * Builds seven towns, three of them with no name, sorts the attribute table ascending on its last
 * column, and reads the first four rows. Those rows must be the four names in order, which puts
 * every empty cell after them.
 */
package com.esri.mo2.ui.tbl;

import static org.junit.Assert.assertEquals;

import com.esri.mo2.map.mem.MemoryFeatureClass;
import com.esri.mo2.ui.qry.FindTest;

import org.junit.Test;

/**
 * The attribute table sorting its rows by a column.
 */
public class AttributeTableModelTest {

    @Test
    public void emptyCellsGoAfterTheSortedValues() {
        MemoryFeatureClass towns = FindTest.towns(null, "Delta", null, "Alpha", "Charlie", null, "Bravo");
        AttributeTableModel model = new AttributeTableModel(towns);
        // The test takes the last column to be NAME.
        int name = model.getColumnCount() - 1;
        model.sortColumn(name, true);
        StringBuilder order = new StringBuilder();
        for (int r = 0; r < 4; r++)
            order.append(model.getValueAt(r, name)).append(' ');
        assertEquals("Alpha Bravo Charlie Delta", order.toString().trim());
    }
}
