/*
 * Round-trips maps and page layouts through project files. Each test writes a fresh shapefile or
 * file into its own temporary folder, builds a map around it and saves it with a MapProject, or
 * with a LayoutProject for a layout. It then loads the same file into a new, empty map or layout
 * and checks what came back: layers, renderer, symbol colour, extent limit, stored queries, drop
 * shadows and group layers. The helpers share no state, so the tests depend on no order. Other
 * tests check a project loaded and saved with no map or no environment, the locale's decimal mark,
 * and a truncated file.
 */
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
import com.esri.mo2.data.feat.BaseQueryFilter;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Data;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.file.shp.ShapefileFolder;
import com.esri.mo2.file.shp.ShapefileWriter;
import com.esri.mo2.map.dpy.BaseFeatureLayer;
import com.esri.mo2.map.dpy.BaseGroupLayer;
import com.esri.mo2.map.dpy.GroupLayer;
import com.esri.mo2.map.draw.BaseSimpleRenderer;
import com.esri.mo2.map.draw.BaseUniqueValueRenderer;
import com.esri.mo2.map.draw.SimpleMarkerSymbol;
import com.esri.mo2.map.draw.AoLineStyle;
import com.esri.mo2.map.elt.BaseDropshadowLayer;
import com.esri.mo2.map.elt.MapElement;
import com.esri.mo2.map.ext.BaseStoredQuery;
import com.esri.mo2.map.ext.BaseStoredQueryExtension;
import com.esri.mo2.map.mem.MemoryFeatureClass;
import com.esri.mo2.svr.map.Map;
import com.esri.mo2.ui.lyt.PageLayout;
import com.esri.mo2.util.Environment;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Test;

/**
 * A map saved as a map project file, or in a layout as an extended project file, and opened
 * again.
 */
public class MapProjectTest {

    /** A shapefile of two points in a new folder. */
    private static File pointsFolder() throws IOException {
        // The shape field comes first, so NAME is field 1 and the values array below must list the
        // geometry before the name.
        BaseFields fields = new BaseFields();
        fields.addField(Field.ShapeField);
        fields.addField(new BaseField("NAME", java.sql.Types.VARCHAR, 16, 0));
        MemoryFeatureClass fc = new MemoryFeatureClass(0, fields);
        fc.setName("cities");
        for (int i = 0; i < 2; i++) {
            BaseFeature f = new BaseFeature();
            f.setFields(fields);
            // Feature i sits at (10 * i, 5 * i) and is named "city" + i, so the file holds city0
            // at (0, 0) and city1 at (10, 5).
            f.setValues(new Object[] { new Point(10 * i, 5 * i), "city" + i });
            f.setDataID(new BaseDataID("cities", i));
            fc.addFeature(f);
        }
        // A new temporary directory per call keeps each test's shapefile and project file apart
        // from every other test's.
        File dir = Files.createTempDirectory("prj").toFile();
        // The shapefile is written under the name "cities", and the tests later ask the folder's
        // layer source for its layer by that name.
        ShapefileWriter.writeFeatureClass(fc, dir.getAbsolutePath(), "cities");
        return dir;
    }

    /**
     * The map may be null, as one test passes, and registering a fresh Environment every time
     * means a load depends on nothing left over from a save.
     */
    private static MapProject project(File file, com.esri.mo2.map.core.Map map) {
        MapProject p = new MapProject(file);
        p.setRegisteredEnvironment(new Environment());
        p.setRegisteredMap(map);
        return p;
    }

    /**
     * Saves a layout of the element as a layout project in dir and opens it into a new layout.
     */
    private static PageLayout savedAndOpened(File dir, MapElement element) throws IOException {
        PageLayout layout = new PageLayout();
        layout.addElement(element);
        // The layout is saved as layout.axl in the given folder, so a second call with the same
        // folder overwrites the first file.
        LayoutProject saved = new LayoutProject(new File(dir, "layout.axl"));
        saved.setRegisteredEnvironment(new Environment());
        saved.setRegisteredLayout(layout);
        // The element is registered as the layout's active map element before saving.
        saved.setActiveMapElement(element);
        saved.save();

        // A second project on the same file loads into a fresh, empty layout, so everything the
        // caller then finds was read back from disk.
        PageLayout opened = new PageLayout();
        LayoutProject project = new LayoutProject(new File(dir, "layout.axl"));
        project.setRegisteredEnvironment(new Environment());
        project.setRegisteredLayout(opened);
        project.load();
        return opened;
    }

    @Test
    public void aSavedMapOpensWithItsLayersRendererAndExtentLimit() throws Exception {
        File dir = pointsFolder();
        // The folder's layer source returns the layer named cities, the one pointsFolder wrote.
        BaseFeatureLayer layer = (BaseFeatureLayer) ShapefileFolder.getLayerSource(dir.getAbsolutePath()).getLayer("cities", 0);
        SimpleMarkerSymbol symbol = new SimpleMarkerSymbol();
        symbol.setSymbolColor(Color.blue);
        BaseSimpleRenderer renderer = new BaseSimpleRenderer();
        renderer.setSymbol(symbol);
        layer.setRenderer(renderer);
        // A hidden layer checks that visibility is saved too, not just the default of shown.
        layer.setVisible(false);
        Map map = new Map();
        map.addLayer(layer);
        // The expected maxY of 15 below is -5 + 20, with the last two constructor arguments read
        // as width and height.
        map.setExtentLimit(new Envelope(-5, -5, 30, 20));
        File file = new File(dir, "map.axl");
        project(file, map).save();

        // Loading into a new, empty Map means the single layer asserted below can only have come
        // from the file.
        Map opened = new Map();
        project(file, opened).load();

        assertEquals(1, opened.getLayerset().size());
        BaseFeatureLayer back = (BaseFeatureLayer) opened.getLayerset().layerAt(0);
        assertEquals("cities", back.getName());
        assertEquals(false, back.isVisible());
        assertTrue(back.getRenderer() instanceof BaseSimpleRenderer);
        // The symbol is cast back through the renderer to check that its colour, blue, was saved
        // along with its type.
        assertEquals(Color.blue, ((SimpleMarkerSymbol) ((BaseSimpleRenderer) back.getRenderer()).getSymbol()).getSymbolColor());
        assertEquals(-5, opened.getExtentLimit().getMinX(), 1e-9);
        assertEquals(15, opened.getExtentLimit().getMaxY(), 1e-9);
    }

    @Test
    public void aMapOpensIntoTheViewersMapWithItsLayerShown() throws Exception {
        // This test registers no renderer, so only the layer itself is saved and loaded.
        File dir = pointsFolder();
        Map map = new Map();
        map.addLayer(ShapefileFolder.getLayerSource(dir.getAbsolutePath()).getLayer("cities", 0));
        File file = new File(dir, "map.axl");
        project(file, map).save();

        // The viewer's map, whose layerset is shared.
        com.esri.mo2.ui.bean.Map opened = new com.esri.mo2.ui.bean.Map(true);
        project(file, opened).load();

        // What is checked is the viewer map's own layer, not a copy held by the project.
        assertTrue(opened.getLayer(0).isShown());
    }

    @Test
    public void aProjectOpenedAndSavedWithoutAMapKeepsItsLayers() throws Exception {
        File dir = pointsFolder();
        Map map = new Map();
        map.addLayer(ShapefileFolder.getLayerSource(dir.getAbsolutePath()).getLayer("cities", 0));
        File file = new File(dir, "map.axl");
        project(file, map).save();

        // Passing null registers no map, so this load and save work on the project's own parsed
        // content.
        MapProject noMap = project(file, null);
        noMap.load();
        // Saving without a map must write the loaded layers back unchanged, or the reopen below
        // finds no layer 0.
        noMap.save();

        Map opened = new Map();
        project(file, opened).load();
        assertEquals("cities", opened.getLayerset().layerAt(0).getName());
    }

    @Test
    public void aProjectOpenedAndSavedWithoutAnEnvironmentKeepsItsLayers() throws Exception {
        File dir = pointsFolder();
        Map map = new Map();
        map.addLayer(ShapefileFolder.getLayerSource(dir.getAbsolutePath()).getLayer("cities", 0));
        File file = new File(dir, "map.axl");
        project(file, map).save();

        // This one is built directly rather than through the project helper, so no Environment is
        // registered for the load and save.
        MapProject noEnvironment = new MapProject(file);
        noEnvironment.setRegisteredMap(new Map());
        noEnvironment.load();
        noEnvironment.save();

        Map opened = new Map();
        project(file, opened).load();
        assertEquals("cities", opened.getLayerset().layerAt(0).getName());
    }

    @Test
    public void aSavedLayoutOpensWithItsMapElementAndLayer() throws Exception {
        File dir = pointsFolder();
        com.esri.mo2.ui.bean.Map map = new com.esri.mo2.ui.bean.Map();
        map.addLayer(ShapefileFolder.getLayerSource(dir.getAbsolutePath()).getLayer("cities", 0));
        // The map element wraps a viewer map holding the cities layer, and the helper saves and
        // reopens it.
        PageLayout opened = savedAndOpened(dir, new MapElement(map));

        Cursor elements = opened.getElements();
        Data first = elements.next();
        assertTrue(first instanceof MapElement);
        assertEquals("cities", ((MapElement) first).getMap().getLayerset().layerAt(0).getName());
        // The layout must come back with exactly one element, so the cursor holds nothing after
        // the first.
        assertEquals(false, elements.hasMore());
    }

    @Test
    public void aNumberClassOpensAsSavedWhereTheDecimalMarkIsAComma() throws Exception {
        // The default locale is replaced for the whole JVM, so the finally block must restore it
        // or later tests would run in German.
        Locale before = Locale.getDefault();
        // In the German locale the decimal mark is a comma, so 1.5 would be written as 1,5 if a
        // number were formatted by locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            BaseFields fields = new BaseFields();
            fields.addField(Field.ShapeField);
            // SIZE is a double field of width 8 with 2 decimals, and its feature holds 1.5.
            BaseField size = new BaseField("SIZE", java.sql.Types.DOUBLE, 8, 2);
            fields.addField(size);
            MemoryFeatureClass fc = new MemoryFeatureClass(0, fields);
            BaseFeature f = new BaseFeature();
            f.setFields(fields);
            f.setValues(new Object[] { new Point(1, 2), new Double(1.5) });
            f.setDataID(new BaseDataID("sizes", 0));
            fc.addFeature(f);
            File dir = Files.createTempDirectory("prj").toFile();
            ShapefileWriter.writeFeatureClass(fc, dir.getAbsolutePath(), "sizes");
            BaseFeatureLayer layer = (BaseFeatureLayer) ShapefileFolder.getLayerSource(dir.getAbsolutePath()).getLayer("sizes", 0);
            BaseUniqueValueRenderer renderer = new BaseUniqueValueRenderer();
            // Field 1 is SIZE, because field 0 is the shape field added first.
            renderer.setField(layer.getFeatureClass().getFields().getField(1));
            // The renderer gets one class, the value 1.5 with a default marker symbol.
            renderer.addValue(new SimpleMarkerSymbol(), new Double(1.5));
            layer.setRenderer(renderer);
            Map map = new Map();
            map.addLayer(layer);
            File file = new File(dir, "map.axl");
            project(file, map).save();

            Map opened = new Map();
            project(file, opened).load();

            BaseUniqueValueRenderer back = (BaseUniqueValueRenderer) ((BaseFeatureLayer) opened.getLayerset().layerAt(0)).getRenderer();
            // The class must read back as 1.5 whatever the locale, to within 1e-9.
            assertEquals(1.5, ((Number) back.getLegendClass(0).getValue()).doubleValue(), 1e-9);
        } finally {
            // Restored even when an assertion fails, since Locale.setDefault is global.
            Locale.setDefault(before);
        }
    }

    @Test
    public void aStoredQueryWithoutParameterIsSavedAndOpens() throws Exception {
        File dir = pointsFolder();
        BaseFeatureLayer layer = (BaseFeatureLayer) ShapefileFolder.getLayerSource(dir.getAbsolutePath()).getLayer("cities", 0);
        BaseQueryFilter filter = new BaseQueryFilter();
        filter.setWhereClause("NAME = 'city1'");
        ((BaseStoredQueryExtension) layer.getExtension("StoredQuery")).addStoredQuery(new BaseStoredQuery("second", filter));
        Map map = new Map();
        map.addLayer(layer);
        File file = new File(dir, "map.axl");
        project(file, map).save();

        Map opened = new Map();
        project(file, opened).load();

        // The extension is looked up by its name on the reopened layer, and its first query must
        // keep the name it was saved with.
        BaseStoredQueryExtension back = (BaseStoredQueryExtension) opened.getLayerset().layerAt(0).getExtension("StoredQuery");
        assertEquals("second", back.getStoredQuery(0).getName());
    }

    @Test
    public void aLayoutElementWithOnlyADropShadowKeepsItsOutline() throws Exception {
        File dir = pointsFolder();
        com.esri.mo2.ui.bean.Map map = new com.esri.mo2.ui.bean.Map();
        map.addLayer(ShapefileFolder.getLayerSource(dir.getAbsolutePath()).getLayer("cities", 0));
        MapElement element = new MapElement(map);
        BaseDropshadowLayer shadow = new BaseDropshadowLayer(element);
        shadow.setPaint(Color.gray);
        // The outline stroke is 3 wide, and the test expects that width back exactly, with a delta
        // of 0.
        shadow.setOutlineStroke(AoLineStyle.getStroke(0, 3f));
        element.setDropshadowLayer(shadow);

        MapElement back = (MapElement) savedAndOpened(dir, element).getElements().next();
        assertEquals(3f, back.getDropshadowLayer().getOutlineStroke().getLineWidth(), 0f);
    }

    @Test
    public void aLayoutWhoseMapHasAGroupLayerIsSavedAndOpens() throws Exception {
        File dir = pointsFolder();
        // The cities layer is nested one level down, inside a group layer that is the map's only
        // top-level layer.
        BaseGroupLayer group = new BaseGroupLayer();
        group.addLayer(ShapefileFolder.getLayerSource(dir.getAbsolutePath()).getLayer("cities", 0));
        com.esri.mo2.ui.bean.Map map = new com.esri.mo2.ui.bean.Map();
        map.addLayer(group);

        // The group comes back as the map's layer 0, and its own first layer must still be cities.
        GroupLayer back = (GroupLayer) ((MapElement) savedAndOpened(dir, new MapElement(map)).getElements().next()).getMap().getLayerset().layerAt(0);
        assertEquals("cities", back.layerAt(0).getName());
    }

    @Test
    public void aBrokenProjectFileIsReportedWithWhatIsWrong() throws Exception {
        // A temporary file outside any shapefile folder; only the project text is written to it.
        File file = File.createTempFile("broken", ".axl");
        FileOutputStream out = new FileOutputStream(file);
        // The XML stops inside PROPERTIES, with no closing tags for it or its parents.
        out.write("<?xml version=\"1.0\"?><ARCXML version=\"1.1\"><CONFIG><MAP><PROPERTIES>".getBytes("UTF-8"));
        out.close();
        try {
            project(file, new Map()).load();
            // Reached only if load returns normally, which a truncated file must not do.
            fail("a truncated project must not load");
        } catch (UnMarshallingException e) {
            // The message is passed as the assertion's text, and it must not be empty.
            assertTrue(e.getMessage(), e.getMessage().length() > 0);
        }
    }
}
