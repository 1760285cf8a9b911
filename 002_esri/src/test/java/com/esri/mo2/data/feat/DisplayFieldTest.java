package com.esri.mo2.data.feat;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The field shown for a feature (identify list, find results) is picked by the keywords of the
 * Res bundle, NAME before ID before CODE, ahead of the first string field.
 */
public class DisplayFieldTest {

    @Test
    public void aFieldNamedByTheBundleKeywordsWinsOverTheFirstStringField() {
        BaseFields fields = new BaseFields();
        fields.addField(Field.ShapeField);
        fields.addField(new BaseField("LABEL", java.sql.Types.VARCHAR, 16, 0));
        fields.addField(new BaseField("ZIP_CODE", java.sql.Types.VARCHAR, 8, 0));
        fields.addField(new BaseField("TOWN_NAME", java.sql.Types.VARCHAR, 16, 0));
        assertEquals(3, fields.getDisplayFieldIndex());

        BaseFields noName = new BaseFields();
        noName.addField(Field.ShapeField);
        noName.addField(new BaseField("LABEL", java.sql.Types.VARCHAR, 16, 0));
        noName.addField(new BaseField("ZIP_CODE", java.sql.Types.VARCHAR, 8, 0));
        assertEquals(2, noName.getDisplayFieldIndex());
    }
}
