package com.esri.mo2.ext.file.cad.dgn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.esri.mo2.ext.file.cad.h.entities.CADArc;
import com.esri.mo2.ext.file.cad.h.entities.CADEntity;
import com.esri.mo2.ext.file.cad.h.entities.CADLine;
import com.esri.mo2.ext.file.cad.h.entities.CADText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DGNDocumentTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** A 32-bit value as DGN stores it: two 16-bit words, high word first, each low byte first. */
  private static void int32(ByteArrayOutputStream out, long v) {
    out.write((int) (v >> 16));
    out.write((int) (v >> 24));
    out.write((int) v);
    out.write((int) (v >> 8));
  }

  @Test
  public void lineElementIsRead() throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // the control block (type 9, level 8) that starts a 2D design file, 766 words after its
    // first four bytes
    out.write(new byte[] {8, 9, (byte) 0xFE, 2});
    out.write(new byte[1532]);
    // a 2D line (type 3) on level 5: header, range, display header, then two points
    out.write(new byte[] {5, 3, 24, 0});
    long[] range = {100, 50, 0, 300, 200, 0};
    for (int i = 0; i < range.length; i++) int32(out, range[i] + 0x80000000L);
    out.write(new byte[8]);
    int32(out, 100);
    int32(out, 200);
    int32(out, 300);
    int32(out, 50);
    // the end-of-design marker, and zeros to the end of the 512-byte block
    out.write(new byte[] {(byte) 0xFF, (byte) 0xFF});
    out.write(new byte[512 - out.size() % 512]);
    File file = tmp.newFile("plan.dgn");
    FileOutputStream fos = new FileOutputStream(file);
    fos.write(out.toByteArray());
    fos.close();

    DGNDocument doc = new DGNDocument();
    doc.open(file.getPath());
    assertEquals(300.0, doc.getHeader().getEXTMAX().getX(), 0);
    CADLine line = (CADLine) doc.readNext();
    assertEquals(CADEntity.CAD_POLYLINE_TYPE, line.getEntityType());
    assertEquals("5", line.getLayerName());
    assertEquals(100.0, line.getStart().getX(), 0);
    assertEquals(200.0, line.getStart().getY(), 0);
    assertEquals(300.0, line.getEnd().getX(), 0);
    assertEquals(50.0, line.getEnd().getY(), 0);
    assertNull(doc.readNext());
    doc.close();
  }

  @Test
  public void arcAndTextKeepTheirFractionsOfADegree() throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(new byte[] {8, 9, (byte) 0xFE, 2});
    out.write(new byte[1532]);
    // a 2D arc (type 16) from 0 degrees sweeping 90.5; radii, rotation and centre 0
    out.write(new byte[] {5, 16, 38, 0});
    out.write(new byte[32]);
    int32(out, 0);
    int32(out, 32580000);
    out.write(new byte[44]);
    // a 2D text (type 17) "A" turned 12.5 degrees
    out.write(new byte[] {5, 17, 29, 0});
    out.write(new byte[42]);
    int32(out, 4500000);
    out.write(new byte[8]);
    out.write(new byte[] {1, 0, 'A', 0});
    out.write(new byte[] {(byte) 0xFF, (byte) 0xFF});
    out.write(new byte[512 - out.size() % 512]);
    File file = tmp.newFile("arc.dgn");
    FileOutputStream fos = new FileOutputStream(file);
    fos.write(out.toByteArray());
    fos.close();

    DGNDocument doc = new DGNDocument();
    doc.open(file.getPath());
    assertEquals(90.5, ((CADArc) doc.readNext()).getEndAngle(), 1e-9);
    CADText text = (CADText) doc.readNext();
    assertEquals("A", text.getText());
    assertEquals(12.5, text.getRotationAngle(), 1e-9);
    doc.close();
  }
}
