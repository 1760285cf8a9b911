package com.esri.mo2.ext.img;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.esri.mo2.map.img.ImageReader;
import com.esri.mo2.map.img.ImageSupport;

import java.awt.geom.AffineTransform;
import java.awt.image.Raster;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DTEDImageReaderTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** Post j (south to north) of every record: 300 m, a ramp past 512 m and 768 m, 1023 m, the last 1024 m. */
  private static int post(int j) {
    return j == 120 ? 1024 : Math.min(1023, Math.max(300, 10 * j));
  }

  private static byte[] section(int size, String... fields) {
    byte[] b = new byte[size];
    Arrays.fill(b, (byte) ' ');
    for (int i = 0; i < fields.length; i += 2) {
      byte[] f = fields[i + 1].getBytes();
      System.arraycopy(f, 0, b, Integer.parseInt(fields[i]), f.length);
    }
    return b;
  }

  @Test
  public void postsAreReadHighByteFirstFromWhereTheyBegin() throws Exception {
    File file = new File(tmp.getRoot(), "tile.dt0");
    DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
    out.write(section(80, "0", "UHL1", "47", "01210121"));
    out.write(section(648, "0", "DSI", "59", "DTED0", "219", "400000N0100000E", "256", "0110000E"));
    out.write(section(2700, "0", "ACC"));
    for (int k = 0; k < 121; k++) {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream record = new DataOutputStream(bytes);
      record.writeInt(0xAA000000 | k);
      record.writeShort(k);
      record.writeShort(0);
      for (int j = 0; j < 121; j++) {
        record.writeShort(post(j));
      }
      int checksum = 0;
      for (byte b : bytes.toByteArray()) {
        checksum += b & 0xFF;
      }
      record.writeInt(checksum);
      out.write(bytes.toByteArray());
    }
    out.close();

    ImageReader reader = ImageSupport.createReaderByType("dt0");
    reader.setFilename(file.getPath());
    assertTrue(reader.readHeader());
    Raster image = reader.readImageBody().getData();
    for (int x = 0; x < 121; x++) {
      // the lowest post, in the south row, is white (the 2x2 smoothing takes one or two off)
      assertEquals(255, image.getSample(x, 120, 0), 2);
      // the highest post, the last of each record, is the north row and black
      assertEquals(0, image.getSample(x, 0, 0));
    }
  }

  @Test
  public void postsOnBothEdgesAreOneStepLessApartThanTheirCount() throws Exception {
    File file = new File(tmp.getRoot(), "edges.dt0");
    FileOutputStream out = new FileOutputStream(file);
    out.write(section(80, "0", "UHL1", "47", "01210121"));
    out.write(section(648, "0", "DSI", "59", "DTED0", "219", "400000N0100000E", "256", "0110000E"));
    out.write(section(2700, "0", "ACC"));
    out.close();

    ImageReader reader = ImageSupport.createReaderByType("dt0");
    reader.setFilename(file.getPath());
    AffineTransform t = reader.getAffineTransform();
    // 121 posts from 10E to 11E are 120 steps; the first pixel is centred on the west edge
    assertEquals(1.0 / 120, t.getScaleX(), 1e-12);
    assertEquals(10 - 0.5 / 120, t.getTranslateX(), 1e-12);
  }
}
