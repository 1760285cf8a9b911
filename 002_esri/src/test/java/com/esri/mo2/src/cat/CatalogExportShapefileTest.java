/*
 * Writes a small DXF drawing, opens its polyline layer through the catalog, and finds the context
 * menu whose title is one of that content's types. That menu's first action must be the shapefile
 * export. The feature class from the content is then written with ShapefileWriter and read back,
 * which checks that both entities survive with their vertices.
 */
package com.esri.mo2.src.cat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.file.shp.PolylineShp;
import com.esri.mo2.file.shp.Shapefile;
import com.esri.mo2.file.shp.ShapefileWriter;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.ui.menu.MenuManager;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import javax.swing.JMenu;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The TemporaryFolder rule gives each run a fresh directory that JUnit deletes afterwards.
 */
public class CatalogExportShapefileTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Tools > Catalog on a drawing's line layer: the registered context menus offer the export
   * action for it, and the layer it exports comes back as a shapefile with its shapes.
   */
  @Test
  public void cadLayerOfTheCatalogIsExportedToAShapefile() throws Exception {
    // In DXF group codes, 0 names an entity, 8 its layer, 10/20 the start x/y and 11/21 the end
    // x/y. This file has one LINE from (5,50) to (95,50) and one closed four-vertex LWPOLYLINE (90
    // = 4, 70 = 1) around the square 20..40.
    File dxf = tmp.newFile("site.dxf");
    FileWriter out = new FileWriter(dxf);
    out.write(String.join("\n", "0", "SECTION", "2", "ENTITIES",
        "0", "LINE", "8", "ROADS", "10", "5.0", "20", "50.0", "11", "95.0", "21", "50.0",
        "0", "LWPOLYLINE", "8", "LOTS", "90", "4", "70", "1", "10", "20.0", "20", "20.0",
        "10", "40.0", "20", "20.0", "10", "40.0", "20", "40.0", "10", "20.0", "20", "40.0",
        "0", "ENDSEC", "0", "EOF", ""));
    out.close();
    // The drawing's line layer is addressed as a child path of the file.
    Content lines = CatalogModel.get().getContent(new File(dxf, "Polyline").getPath());

    JMenu export = null;
    // Keeps the last constructed menu whose title is among the content's types.
    for (JMenu menu : new MenuManager(ContextMenuProvider.class.getName()).constructMenus())
      if (Arrays.asList(lines.getAvailableContentTypes()).contains(menu.getText()))
        export = menu;
    assertNotNull(export);
    assertTrue(export.getItem(0).getAction() instanceof ExportShapefileContextMenuAction);

    FeatureClass data = (FeatureClass) lines.getData(FeatureClass.class.getName());
    ShapefileWriter.writeFeatureClass(data, tmp.getRoot().getPath(), "lines.shp");
    // The shapefile is opened by its base path, without the extension.
    Shapefile shp = new Shapefile(new File(tmp.getRoot(), "lines").getPath());
    shp.openReadOnly();
    // Both the LINE and the LWPOLYLINE become records.
    assertEquals(2, shp.getNumRecs());
    // Record 2 is the second entity, the lot polyline.
    PolylineShp lot = (PolylineShp) shp.getRecord(2).getValue(0);
    // The four DXF vertices (20,20), (40,20), (40,40), (20,40) come back with the first point
    // repeated at the end, closing the ring.
    assertArrayEquals(new double[] {20, 40, 40, 20, 20}, lot.getX(0), 0);
    assertArrayEquals(new double[] {20, 20, 40, 40, 20}, lot.getY(0), 0);
    shp.close();
  }
}
