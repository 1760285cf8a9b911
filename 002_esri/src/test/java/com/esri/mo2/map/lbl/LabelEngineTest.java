/*
 * Checks where BaseLabelEngine places point labels and how BaseSimpleLabelRenderer builds label
 * text. The label helper sets up an engine on a 100-unit extent over 100 x 100 pixels, so one map
 * unit is one pixel. It adds 40 x 10 label boxes at the given points and runs process. Each
 * placement is passed to the Labeling recorder, which appends text, x and y to placed in that
 * order, and assertPlaced reads that list back. The last test uses no engine and captures the
 * joined text through an overridden prepare.
 */
package com.esri.mo2.map.lbl;

import static org.junit.Assert.assertEquals;

import com.esri.mo2.cs.geom.BaseDisplayTransform;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.data.feat.BaseFeature;
import com.esri.mo2.data.feat.BaseField;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.map.dpy.BaseFeatureLayer;
import com.esri.mo2.map.draw.BaseSimpleLabelRenderer;
import com.esri.mo2.map.draw.BaseSimpleRenderer;
import com.esri.mo2.map.draw.SimpleMarkerSymbol;
import com.esri.mo2.map.draw.SimpleTextSymbol;
import com.esri.mo2.map.draw.TextSymbol;
import com.esri.mo2.map.mem.MemoryFeatureClass;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The label engine puts a point's label in the best free place around the point, clear of the
 * point's marker.
 */
public class LabelEngineTest {

    /** The labels that the engine places: text, x, y. */
    private final List placed = new ArrayList();

    /**
     * Stands in for real drawing: the angle and geometry are ignored, and only text and centre are
     * kept.
     */
    private final Labeling recorder = new Labeling() {
        public void process(TextSymbol sym, String text, double x, double y, double angle, FeatureGeometry geom) {
            placed.add(new Object[] { text, Double.valueOf(x), Double.valueOf(y) });
        }
    };

    /** A text symbol of a point layer drawn with markers 10 pixels wide. */
    private static SimpleTextSymbol pointLabelSymbol() {
        // The layer holds no features; it exists to give the text symbol a point renderer with a
        // known marker size.
        BaseFields fields = new BaseFields();
        fields.addField(Field.ShapeField);
        MemoryFeatureClass points = new MemoryFeatureClass(0, fields);
        points.setName("points");
        SimpleMarkerSymbol marker = new SimpleMarkerSymbol();
        // The expected label offsets add half this width, 5 pixels.
        marker.setWidth(10);
        BaseSimpleRenderer markers = new BaseSimpleRenderer();
        markers.setSymbol(marker);
        BaseFeatureLayer layer = new BaseFeatureLayer(points, markers);
        SimpleTextSymbol text = new SimpleTextSymbol();
        BaseSimpleLabelRenderer labels = new BaseSimpleLabelRenderer();
        labels.setSymbol(text);
        // Ties the text symbol's renderer to the marker layer.
        labels.setLayer(layer);
        return text;
    }

    /** Labels points of one layer, each with a label box 40 x 10 pixels. */
    private void label(Point[] points, String[] texts) {
        // One pixel per map unit.
        Envelope extent = new Envelope(0, 0, 100, 100);
        BaseLabelEngine engine = new BaseLabelEngine();
        engine.init(recorder, extent, BaseDisplayTransform.create(extent, new Dimension(100, 100)));
        SimpleTextSymbol symbol = pointLabelSymbol();
        for (int i = 0; i < points.length; i++)
            engine.add(new Dimension(40, 10), points[i], symbol, texts[i]);
        // Places every added label and reports each one to the recorder.
        engine.process();
    }

    private void assertPlaced(int index, String text, double x, double y) {
        Object[] label = (Object[]) placed.get(index);
        assertEquals(text, label[0]);
        assertEquals(x, ((Double) label[1]).doubleValue(), 1e-9);
        assertEquals(y, ((Double) label[2]).doubleValue(), 1e-9);
    }

    @Test
    public void theLabelGoesUpperRightOfThePointFirst() {
        label(new Point[] { new Point(50, 50) }, new String[] { "Elm" });

        // Centre offset: half the marker (5) plus 1.1 times half the label (22 by 5.5).
        assertEquals(1, placed.size());
        // x = 50 + 5 + 22 = 77 and y = 50 + 5 + 5.5 = 60.5; y grows upward, so this is upper
        // right.
        assertPlaced(0, "Elm", 50 + 5 + 22, 50 + 5 + 5.5);
    }

    @Test
    public void aPlaceTakenByAnotherLabelSendsTheLabelToTheNextOne() {
        // Elm is added first, so it takes upper right at (77, 60.5), before Oak at (60,45) is
        // placed.
        label(new Point[] { new Point(50, 50), new Point(60, 45) }, new String[] { "Elm", "Oak" });

        // Oak's upper right would cover Elm's label, so Oak goes upper left.
        assertEquals(2, placed.size());
        assertPlaced(0, "Elm", 77, 60.5);
        // With 40 x 10 boxes, Oak's upper-right box at x 67..107, y 50.5..60.5 would overlap Elm's
        // at x 57..97, y 55.5..65.5. Upper left at (33, 55.5) spans x 13..53 and stays clear.
        assertPlaced(1, "Oak", 60 - 27, 45 + 10.5);
    }

    /** A feature's label joins the values of its label fields with the separator. */
    @Test
    public void theLabelJoinsTheLabelFieldsWithTheSeparator() {
        BaseFields fields = new BaseFields();
        fields.addField(Field.ShapeField);
        fields.addField(new BaseField("NAME", java.sql.Types.VARCHAR, 16, 0));
        fields.addField(new BaseField("STATE", java.sql.Types.VARCHAR, 4, 0));
        // The label fields are NAME and STATE, in that order, taken from the feature's own field
        // set.
        BaseFields labelFields = new BaseFields();
        labelFields.addField(fields.getField(1));
        labelFields.addField(fields.getField(2));
        final String[] text = new String[1];
        // Captures the text handed to prepare instead of drawing it.
        SimpleTextSymbol symbol = new SimpleTextSymbol() {
            public void prepare(String t, FeatureGeometry geom, Transform tx) {
                text[0] = t;
            }
        };
        BaseSimpleLabelRenderer labels = new BaseSimpleLabelRenderer();
        labels.setSymbol(symbol);
        labels.setLabelFields(labelFields);
        labels.setSeparator(", ");
        BaseFeature feature = new BaseFeature();
        feature.setFields(fields);
        // Field 0 is the shape field, so the feature's geometry is the point (1,1).
        feature.setValue(0, new Point(1, 1));
        feature.setValue(1, "Elm");
        feature.setValue(2, "MA");
        feature.draw(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics(), symbol, 2);
        // "Elm" and "MA" joined by the ", " separator, in label-field order.
        assertEquals("Elm, MA", text[0]);
    }
}
