/*
 * Reads a comma-separated file through CSVReader, which infers each column's type from its values.
 * It also writes a row with TXTWriter and reads it back with TXTReader.
 */
package com.esri.mo2.file.csv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileWriter;
import java.sql.Types;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CsvTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void csvRowGivesTypedCoordinates() throws Exception {
    File file = tmp.newFile("wells.csv");
    FileWriter out = new FileWriter(file);
    out.write("NAME,X,Y,DEPTH\nWell A,12.5,-3.25,40\nWell B,13,4.5,12\n");
    out.close();
    CSVReader reader = new CSVReader(file);
    // Columns are numbered from 0, and the header row gives their names. X holds 12.5 and 13, so
    // it is DOUBLE, while DEPTH holds only whole numbers, 40 and 12, so it is INTEGER.
    assertEquals(Types.DOUBLE, reader.getColumn(1).getType());
    assertEquals(Types.INTEGER, reader.getColumn(3).getType());
    CSVRow row = reader.read();
    assertEquals("Well A", row.getValue(0));
    assertEquals(12.5, ((Number) row.getValue(1)).doubleValue(), 0);
    assertEquals(-3.25, ((Number) row.getValue(2)).doubleValue(), 0);
    // The 13 in a DOUBLE column still reads as a number and is compared as 13.0, and read returns
    // null after the last row.
    assertEquals(13.0, ((Number) reader.read().getValue(1)).doubleValue(), 0);
    assertNull(reader.read());
    reader.close();
  }

  @Test
  public void txtRowWrittenIsReadBack() throws Exception {
    File file = new File(tmp.getRoot(), "wells.txt");
    TXTWriter writer = new TXTWriter(file);
    writer.addColumn(new TXTColumn("NAME", Types.CHAR));
    writer.addColumn(new TXTColumn("X", Types.DOUBLE));
    TXTRow row = writer.createRow();
    row.setValue(0, "Well A");
    row.setValue(1, Double.valueOf(12.5));
    writer.write(row);
    // The writer is closed before the reader opens the same file.
    writer.close();
    TXTReader reader = new TXTReader(file);
    TXTRow back = reader.read();
    assertEquals("Well A", back.getValue(0));
    assertEquals(12.5, ((Number) back.getValue(1)).doubleValue(), 0);
    reader.close();
  }
}
