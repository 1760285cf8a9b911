package com.esri.mo2.xml.prj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.data.feat.BaseDataID;
import com.esri.mo2.data.feat.BaseFeature;
import com.esri.mo2.data.feat.BaseField;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Data;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.file.shp.ShapefileFolder;
import com.esri.mo2.file.shp.ShapefileWriter;
import com.esri.mo2.map.dpy.BaseFeatureLayer;
import com.esri.mo2.map.draw.BaseSimpleRenderer;
import com.esri.mo2.map.draw.SimpleMarkerSymbol;
import com.esri.mo2.map.elt.MapElement;
import com.esri.mo2.map.mem.MemoryFeatureClass;
import com.esri.mo2.svr.map.Map;
import com.esri.mo2.ui.lyt.PageLayout;
import com.esri.mo2.util.Environment;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;

/**
 * A map saved as a map project file, or in a layout as an extended project file, and opened
 * again (job 2).
 */
public class MapProjectTest {

    /** A shapefile of two points in a new folder. */
    private static File pointsFolder() throws IOException {
        BaseFields fields = new BaseFields();
        fields.addField(Field.ShapeField);
        fields.addField(new BaseField("NAME", java.sql.Types.VARCHAR, 16, 0));
        MemoryFeatureClass fc = new MemoryFeatureClass(0, fields);
        fc.setName("cities");
        for (int i = 0; i < 2; i++) {
            BaseFeature f = new BaseFeature();
            f.setFields(fields);
            f.setValues(new Object[] { new Point(10 * i, 5 * i), "city" + i });
            f.setDataID(new BaseDataID("cities", i));
            fc.addFeature(f);
        }
        File dir = Files.createTempDirectory("prj").toFile();
        ShapefileWriter.writeFeatureClass(fc, dir.getAbsolutePath(), "cities");
        return dir;
    }

    private static MapProject project(File file, com.esri.mo2.map.core.Map map) {
        MapProject p = new MapProject(file);
        p.setRegisteredEnvironment(new Environment());
        p.setRegisteredMap(map);
        return p;
    }

    @Test
    public void aSavedMapOpensWithItsLayersRendererAndExtentLimit() throws Exception {
        File dir = pointsFolder();
        BaseFeatureLayer layer = (BaseFeatureLayer) ShapefileFolder.getLayerSource(dir.getAbsolutePath()).getLayer("cities", 0);
        SimpleMarkerSymbol symbol = new SimpleMarkerSymbol();
        symbol.setSymbolColor(Color.blue);
        BaseSimpleRenderer renderer = new BaseSimpleRenderer();
        renderer.setSymbol(symbol);
        layer.setRenderer(renderer);
        layer.setVisible(false);
        Map map = new Map();
        map.addLayer(layer);
        map.setExtentLimit(new Envelope(-5, -5, 30, 20));
        File file = new File(dir, "map.axl");
        project(file, map).save();

        Map opened = new Map();
        project(file, opened).load();

        assertEquals(1, opened.getLayerset().size());
        BaseFeatureLayer back = (BaseFeatureLayer) opened.getLayerset().layerAt(0);
        assertEquals("cities", back.getName());
        assertEquals(false, back.isVisible());
        assertTrue(back.getRenderer() instanceof BaseSimpleRenderer);
        assertEquals(Color.blue, ((SimpleMarkerSymbol) ((BaseSimpleRenderer) back.getRenderer()).getSymbol()).getSymbolColor());
        assertEquals(-5, opened.getExtentLimit().getMinX(), 1e-9);
        assertEquals(15, opened.getExtentLimit().getMaxY(), 1e-9);
    }

    @Test
    public void aMapOpensIntoTheViewersMapWithItsLayerShown() throws Exception {
        File dir = pointsFolder();
        Map map = new Map();
        map.addLayer(ShapefileFolder.getLayerSource(dir.getAbsolutePath()).getLayer("cities", 0));
        File file = new File(dir, "map.axl");
        project(file, map).save();

        // The viewer's map, whose layerset is shared.
        com.esri.mo2.ui.bean.Map opened = new com.esri.mo2.ui.bean.Map(true);
        project(file, opened).load();

        assertTrue(opened.getLayer(0).isShown());
    }

    @Test
    public void aSavedLayoutOpensWithItsMapElementAndLayer() throws Exception {
        File dir = pointsFolder();
        com.esri.mo2.ui.bean.Map map = new com.esri.mo2.ui.bean.Map();
        map.addLayer(ShapefileFolder.getLayerSource(dir.getAbsolutePath()).getLayer("cities", 0));
        PageLayout layout = new PageLayout();
        MapElement element = new MapElement(map);
        layout.addElement(element);
        LayoutProject saved = new LayoutProject(new File(dir, "layout.axl"));
        saved.setRegisteredEnvironment(new Environment());
        saved.setRegisteredLayout(layout);
        saved.setActiveMapElement(element);
        saved.save();

        PageLayout opened = new PageLayout();
        LayoutProject project = new LayoutProject(new File(dir, "layout.axl"));
        project.setRegisteredEnvironment(new Environment());
        project.setRegisteredLayout(opened);
        project.load();

        Cursor elements = opened.getElements();
        Data first = elements.next();
        assertTrue(first instanceof MapElement);
        assertEquals("cities", ((MapElement) first).getMap().getLayerset().layerAt(0).getName());
        assertEquals(false, elements.hasMore());
    }

    @Test
    public void aBrokenProjectFileIsReportedWithWhatIsWrong() throws Exception {
        File file = File.createTempFile("broken", ".axl");
        FileOutputStream out = new FileOutputStream(file);
        out.write("<?xml version=\"1.0\"?><ARCXML version=\"1.1\"><CONFIG><MAP><PROPERTIES>".getBytes("UTF-8"));
        out.close();
        try {
            project(file, new Map()).load();
            fail("a truncated project must not load");
        } catch (UnMarshallingException e) {
            assertTrue(e.getMessage(), e.getMessage().length() > 0);
        }
    }
}
