/*
 * Writes shapefiles through Shapefile and reads them back, checking shapes, attributes, null
 * shapes and file ranges. It checks that DbfField.create refuses bad names and widths, and that a
 * .shp with more shapes than .dbf rows is refused on opening. It also checks that a dBASE table
 * alone returns only its selected rows, and that metadata and projection text round-trip. In a
 * ShapefileRecord, value 0 is the shape and attributes start at 1, while a DbaseTable row has no
 * shape and starts its fields at 0.
 */
package com.esri.mo2.file.shp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.sql.Types;

import com.esri.mo2.data.feat.BaseDataID;
import com.esri.mo2.data.feat.BaseSelectionSet;
import com.esri.mo2.data.feat.Cursor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ShapefileTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void shapesAndValuesWrittenAreReadBack() throws Exception {
    String base = new File(tmp.getRoot(), "roads").getPath();
    Shapefile out = new Shapefile(base);
    out.openNew(ShpGeometry.POLYLINE);
    out.addAttributeFields(new DbfField[] {
        DbfField.create("NAME", Types.VARCHAR, 20, 0),
        DbfField.create("LANES", Types.INTEGER, 4, 0)});
    ShapefileRecord rec = out.createRecord();
    PolylineShp line = new PolylineShp();
    line.setNumParts(1);
    line.setNumPoints(0, 3);
    line.setX(0, new double[] {0, 5, 10});
    line.setY(0, new double[] {2, 7, 2});
    rec.setValue(0, line);
    rec.setValue(1, "Main");
    rec.setValue(2, Integer.valueOf(2));
    out.putRecord(rec);
    ShapefileRecord empty = out.createRecord(); // keeps its null shape
    empty.setValue(1, "Side");
    empty.setValue(2, Integer.valueOf(1));
    out.putRecord(empty);
    out.close();

    Shapefile in = new Shapefile(base);
    in.openReadOnly();
    assertEquals(2, in.getNumRecs());
    assertEquals(ShpGeometry.POLYLINE, in.getFileType());
    // Only the line has points, so the ranges are its x from 0 to 10 and y from 2 to 7, and the
    // null shape adds nothing.
    assertArrayEquals(new double[] {0, 10}, in.getFileRangeX(), 0);
    assertArrayEquals(new double[] {2, 7}, in.getFileRangeY(), 0);
    // Records are numbered from 1.
    ShapefileRecord first = in.getRecord(1);
    assertEquals(ShapefileRecord.OK, first.getStatus());
    PolylineShp back = (PolylineShp) first.getValue(0);
    assertArrayEquals(new double[] {0, 5, 10}, back.getX(0), 0);
    assertArrayEquals(new double[] {2, 7, 2}, back.getY(0), 0);
    assertEquals("Main", first.getValue(1));
    // The INTEGER field reads back as some Number, so it is compared as a long.
    assertEquals(2L, ((Number) first.getValue(2)).longValue());
    ShapefileRecord second = in.getRecord(2);
    assertTrue(((ShpGeometry) second.getValue(0)).isNull());
    assertEquals("Side", second.getValue(1));
    in.close();
  }

  @Test
  public void badFieldNamesAndWidthsAreRefused() {
    // Each bad field gets its own try, so all three checks run even after the first throws.
    try {
      DbfField.create("TWO LANES", Types.INTEGER, 4, 0);
      fail("a blank in a name");
    }
    catch (DbfFieldNameException expected) {
    }
    try {
      DbfField.create("ELEVENCHARS", Types.VARCHAR, 10, 0);
      fail("a name longer than 10");
    }
    catch (DbfFieldNameException expected) {
    }
    try {
      DbfField.create("NAME", Types.VARCHAR, 256, 0);
      fail("a character field wider than 255");
    }
    catch (DbfFieldWidthException expected) {
    }
  }

  @Test
  public void shpAndDbfOfDifferentLengthsAreRefused() throws Exception {
    String base = new File(tmp.getRoot(), "parcels").getPath();
    Shapefile out = new Shapefile(base);
    out.openNew(ShpGeometry.POINT);
    out.addAttributeField(DbfField.create("ID", Types.INTEGER, 5, 0));
    ShapefileRecord rec = out.createRecord();
    PointShp p = new PointShp();
    p.setNumPoints(1);
    p.setXAt(0, 3);
    p.setYAt(0, 4);
    rec.setValue(0, p);
    rec.setValue(1, Integer.valueOf(7));
    out.putRecord(rec);
    out.close();
    // Opening the .shp and .shx directly appends an empty shape with no matching .dbf row, which
    // leaves 2 shapes and 1 row.
    ShpFile shp = new ShpFile(base + ".shp", base + ".shx");
    shp.openExisting();
    ShpRecord extra = shp.createRecord();
    shp.putRecord(extra);
    shp.close();
    try {
      new Shapefile(base).openReadOnly();
      fail("2 shapes, 1 row");
    }
    catch (ShapefileAlignmentException expected) {
    }
  }

  @Test
  public void selectedDbaseRowsAreTheSelectedRecords() throws Exception {
    String base = new File(tmp.getRoot(), "owners").getPath();
    Shapefile out = new Shapefile(base);
    out.openNew(ShpGeometry.POINT);
    // A BIGINT of width 18 holds the 18-digit value stored below.
    out.addAttributeField(DbfField.create("ID", Types.BIGINT, 18, 0));
    ShapefileRecord rec = out.createRecord();
    rec.setValue(1, Long.valueOf(123456789012345678L));
    out.putRecord(rec);
    out.putRecord(out.createRecord());
    out.close();
    // The .dbf is opened on its own, so its first field, ID, is value 0 rather than 1.
    DbaseTable table = new DbaseTable(new File(base + ".dbf"));
    BaseSelectionSet set = new BaseSelectionSet(table);
    // Only the first row is selected, so the cursor yields that row and then has no more.
    set.add(new BaseDataID(table.getName(), 1));
    Cursor rows = table.getSelectedData(set);
    DbaseRow row = (DbaseRow) rows.next();
    assertEquals(1, row.getDataID().getID());
    assertEquals(123456789012345678L, ((Number) row.getValue(0)).longValue());
    assertFalse(rows.hasMore());
    table.close();
  }

  @Test
  public void textAcrossReadBlocksIsDecodedWhole() throws Exception {
    Shapefile shp = new Shapefile(new File(tmp.getRoot(), "towns").getPath());
    // The text is 1023 ASCII letters followed by é, which needs two bytes in UTF-8, so text read
    // in fixed-size byte blocks can split it.
    String text = new String(new char[1023]).replace('\0', 'a') + "\u00e9";
    // Metadata and projection are set and read back without opening the shapefile.
    shp.setMetadata(text);
    shp.setProjection(text);
    assertEquals(text, shp.getMetadata());
    assertEquals(text, shp.getProjection());
  }
}
