/*
 * Writes small DXF drawings to a temporary folder and reads them back in two ways.
 * DXFDocument.readNext returns entities one at a time, with block inserts expanded into drawing
 * coordinates, and null after the last. CADFileHandler.filter lists a drawing as a Folder of
 * feature classes, whose polygon class holds the closed shapes. Each test writes and opens its own
 * file, so none depends on another's state.
 */
package com.esri.mo2.ext.file.cad.dxf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.Polygon;
import com.esri.mo2.data.feat.BaseQueryFilter;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.ext.file.cad.CADFileHandler;
import com.esri.mo2.ext.file.cad.CADUtil;
import com.esri.mo2.ext.file.cad.h.CADSimplePoint;
import com.esri.mo2.ext.file.cad.h.entities.CADEntity;
import com.esri.mo2.ext.file.cad.h.entities.CADLine;
import com.esri.mo2.ext.file.cad.h.entities.CADPolyline;
import com.esri.mo2.ext.file.cad.h.entities.CADText;
import com.esri.mo2.ext.file.cad.h.entities.CADVertex;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.Folder;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.LinkedList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DXFDocumentTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Each pair of lines is a group code followed by its value. The TICK block has base point (1, 0)
   * and a line from (1, 0) to (3, 0). ENTITIES holds a dashed LINE, a closed three-vertex
   * LWPOLYLINE, a TEXT, an INSERT of TICK at (100, 0) turned 90 degrees, and a radius 2 CIRCLE.
   */
  private static final String DXF = String.join("\n",
      "0", "SECTION", "2", "HEADER",
      "9", "$EXTMIN", "10", "-5.0", "20", "-1.0",
      "9", "$EXTMAX", "10", "110.0", "20", "20.0",
      "0", "ENDSEC",
      "0", "SECTION", "2", "TABLES",
      "0", "TABLE", "2", "LTYPE", "70", "1",
      "0", "LTYPE", "2", "DASHED", "70", "0", "3", "- - -", "72", "65",
      "0", "ENDTAB",
      "0", "ENDSEC",
      "0", "SECTION", "2", "BLOCKS",
      "0", "BLOCK", "8", "0", "2", "TICK", "70", "0", "10", "1.0", "20", "0.0", "30", "0.0",
      "0", "LINE", "8", "0", "10", "1.0", "20", "0.0", "11", "3.0", "21", "0.0",
      "0", "ENDBLK", "8", "0",
      "0", "ENDSEC",
      "0", "SECTION", "2", "ENTITIES",
      "0", "LINE", "8", "ROADS", "6", "DASHED", "62", "3",
      "10", "1.5", "20", "2.5", "30", "0.0", "11", "4.0", "21", "6.5", "31", "0.0",
      "0", "LWPOLYLINE", "8", "LOTS", "90", "3", "70", "1",
      "10", "0.0", "20", "0.0", "10", "10.0", "20", "0.0", "10", "10.0", "20", "10.0",
      "0", "TEXT", "8", "NOTES", "10", "2.0", "20", "3.0", "40", "1.5", "1", "Main St", "50", "45.0",
      "0", "INSERT", "8", "0", "2", "TICK", "10", "100.0", "20", "0.0", "50", "90.0",
      "0", "CIRCLE", "8", "LOTS", "10", "20.0", "20", "5.0", "40", "2.0",
      "0", "ENDSEC",
      "0", "EOF", "");

  @Test
  public void entitiesAreParsedAndBlocksInserted() throws Exception {
    File file = tmp.newFile("site.dxf");
    FileWriter out = new FileWriter(file);
    out.write(DXF);
    out.close();
    DXFDocument doc = new DXFDocument();
    doc.open(file.getPath());
    // The header extents come from the $EXTMIN and $EXTMAX variables of the HEADER section.
    assertEquals(110.0, doc.getHeader().getEXTMAX().getX(), 0);
    assertEquals(-1.0, doc.getHeader().getEXTMIN().getY(), 0);

    CADLine line = (CADLine) doc.readNext();
    assertEquals("ROADS", line.getLayerName());
    assertEquals("DASHED", line.getLineType());
    assertEquals(3, line.getColorNumber());
    assertEquals(CADEntity.CAD_POLYLINE_TYPE, line.getEntityType());
    assertPoint(1.5, 2.5, line.getStart());
    assertPoint(4.0, 6.5, line.getEnd());

    CADPolyline lot = (CADPolyline) doc.readNext();
    // Flag 70 = 1 makes the LWPOLYLINE closed, and items() keeps its vertices in file order, so
    // index 2 is the third vertex (10, 10).
    assertEquals(CADEntity.CAD_CLOSED_POLYLINE_TYPE, lot.getEntityType());
    assertEquals(3, lot.items().size());
    assertPoint(10.0, 10.0, ((CADVertex) lot.items().get(2)).getLocation());

    CADText text = (CADText) doc.readNext();
    assertEquals("Main St", text.getText());
    assertEquals(1.5, text.getHeight(), 0);
    assertEquals(45.0, text.getRotationAngle(), 0);
    assertPoint(2.0, 3.0, text.getInsertion());

    // the block's line, moved from base (1, 0) to (100, 0) and turned 90 degrees
    CADLine tick = (CADLine) doc.readNext();
    // The start (1, 0) minus the base (1, 0) is (0, 0), which stays (0, 0) when turned 90 degrees
    // and becomes (100, 0) when moved. The end (3, 0) becomes (2, 0), turns to (0, 2), then moves
    // to (100, 2).
    assertPoint(100.0, 0.0, tick.getStart());
    assertPoint(100.0, 2.0, tick.getEnd());

    // The CIRCLE comes back as a closed polyline, and readNext gives null once ENTITIES is used
    // up.
    assertEquals(CADEntity.CAD_CLOSED_POLYLINE_TYPE, doc.readNext().getEntityType());
    assertNull(doc.readNext());
    doc.close();
  }

  @Test
  public void closedShapesAreAlsoThePolygonClass() throws Exception {
    File file = tmp.newFile("site.dxf");
    Files.write(file.toPath(), DXF.getBytes());
    // as Add Data lists the drawing: one class a kind, closed shapes both as lines and polygons
    LinkedList entries = new LinkedList();
    new CADFileHandler().filter(new File[] { file }, entries);
    // filter adds a Folder to entries for the single file passed, and that Folder's contents are
    // the drawing's feature classes.
    Folder folder = (Folder) entries.get(0);
    Content[] contents = folder.getContents();
    assertEquals(3, contents.length);
    assertEquals("Polygon", contents[1].getName());
    assertEquals("4", contents[0].getProperties().get("Feature Count"));
    FeatureClass polygons = (FeatureClass) contents[1].getData(FeatureClass.class.getName());
    BaseQueryFilter all = new BaseQueryFilter();
    all.setSubFields(polygons.getFields());
    Cursor cursor = polygons.search(all);
    // The closed LWPOLYLINE is the right triangle (0, 0), (10, 0), (10, 10), with area 10 * 10 / 2
    // = 50. The circle comes next, with area 4 pi for radius 2, and then the cursor is empty.
    assertEquals(50.0, ((Polygon) ((Feature) cursor.next()).getGeometry()).getArea(), 1e-9);
    // A polygon only approximates the circle, hence the looser tolerance than the triangle's.
    assertEquals(4 * Math.PI, ((Polygon) ((Feature) cursor.next()).getGeometry()).getArea(), 0.1);
    assertFalse(cursor.hasMore());
  }

  @Test
  public void aDrawingWithAnUpperCaseSuffixIsListedWithItsClasses() throws Exception {
    // With the suffix in capitals, the same three classes and the same count must come back as for
    // site.dxf.
    File file = tmp.newFile("SITE.DXF");
    Files.write(file.toPath(), DXF.getBytes());
    LinkedList entries = new LinkedList();
    new CADFileHandler().filter(new File[] { file }, entries);
    Content[] contents = ((Folder) entries.get(0)).getContents();
    assertEquals(3, contents.length);
    assertEquals("4", contents[0].getProperties().get("Feature Count"));
  }

  @Test
  public void closedShapesMakeTheExtentOfADrawingWithoutOne() throws Exception {
    File file = tmp.newFile("noheader.dxf");
    Files.write(file.toPath(), String.join("\n",
        "0", "SECTION", "2", "ENTITIES",
        "0", "LWPOLYLINE", "8", "0", "90", "4", "70", "1", "10", "-117.2", "20", "34.0",
        "10", "-117.1", "20", "34.0", "10", "-117.1", "20", "34.1", "10", "-117.2", "20", "34.1",
        "0", "CIRCLE", "8", "0", "10", "-116.9", "20", "34.05", "40", "0.05",
        "0", "ENDSEC", "0", "EOF", "").getBytes());
    LinkedList entries = new LinkedList();
    new CADFileHandler().filter(new File[] { file }, entries);
    Content[] contents = ((Folder) entries.get(0)).getContents();
    assertEquals("Polygon", contents[1].getName());
    // With no HEADER, the extent is the union of the square's bounds and the circle's bounds. The
    // square spans -117.2 to -117.1 in x and 34.0 to 34.1 in y. The circle spans -116.9 ± 0.05 in
    // x and 34.05 ± 0.05 in y, so it supplies the maximum x of -116.85.
    Envelope extent = ((FeatureClass) contents[1].getData(FeatureClass.class.getName())).getExtent();
    assertEquals(-117.2, extent.getMinX(), 1e-9);
    assertEquals(34.0, extent.getMinY(), 1e-9);
    assertEquals(-116.85, extent.getMaxX(), 1e-9);
    assertEquals(34.1, extent.getMaxY(), 1e-9);
  }

  @Test
  public void ellipseArcEndsAtItsEndAngle() throws Exception {
    File file = tmp.newFile("arc.dxf");
    Files.write(file.toPath(), String.join("\n",
        "0", "SECTION", "2", "ENTITIES",
        "0", "ELLIPSE", "8", "0", "10", "0.0", "20", "0.0", "11", "2.0", "21", "0.0", "40", "0.5",
        "41", "0.0", "42", "0.5235987755982988",
        "0", "ENDSEC", "0", "EOF", "").getBytes());
    DXFDocument doc = new DXFDocument();
    // Centre (0, 0), major axis end (2, 0) and ratio 0.5 give semi-axes of 2 and 1, and the sweep
    // runs from parameter 0 to 30 degrees.
    doc.open(file.getPath());
    // 0 to 30 degrees in one-degree steps: 31 points, the last at 30 degrees
    double[][] pts = CADUtil.interpolateCircle(doc.readNext());
    assertEquals(31, pts[0].length);
    // At 30 degrees, x = 2 cos 30 = sqrt 3 and y = 1 sin 30 = 0.5.
    assertEquals(Math.sqrt(3), pts[0][30], 1e-9);
    assertEquals(0.5, pts[1][30], 1e-9);
    doc.close();
  }

  /**
   * Coordinates are compared to within 1e-9 because transformed points, such as the rotated block
   * line, carry rounding.
   */
  private static void assertPoint(double x, double y, CADSimplePoint p) {
    assertEquals(x, p.getX(), 1e-9);
    assertEquals(y, p.getY(), 1e-9);
  }
}
