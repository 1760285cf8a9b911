package com.esri.mo2.ui.tbl;

import static org.junit.Assert.assertEquals;

import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.data.feat.BaseDataID;
import com.esri.mo2.data.feat.BaseFeature;
import com.esri.mo2.data.feat.BaseField;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.map.mem.MemoryFeatureClass;

import org.junit.Test;

/**
 * The attribute table sorting its rows by a column.
 */
public class AttributeTableModelTest {

    @Test
    public void emptyCellsGoAfterTheSortedValues() {
        BaseFields fields = new BaseFields();
        fields.addField(Field.ShapeField);
        fields.addField(new BaseField("NAME", java.sql.Types.VARCHAR, 16, 0));
        MemoryFeatureClass towns = new MemoryFeatureClass(0, fields);
        towns.setName("towns");
        String[] names = { null, "Delta", null, "Alpha", "Charlie", null, "Bravo" };
        for (int i = 0; i < names.length; i++) {
            BaseFeature f = new BaseFeature();
            f.setFields(fields);
            f.setValues(new Object[] { new Point(i, i), names[i] });
            f.setDataID(new BaseDataID("towns", i));
            towns.addFeature(f);
        }
        AttributeTableModel model = new AttributeTableModel(towns);
        int name = model.getColumnCount() - 1;
        model.sortColumn(name, true);
        StringBuilder order = new StringBuilder();
        for (int r = 0; r < 4; r++)
            order.append(model.getValueAt(r, name)).append(' ');
        assertEquals("Alpha Bravo Charlie Delta", order.toString().trim());
    }
}
