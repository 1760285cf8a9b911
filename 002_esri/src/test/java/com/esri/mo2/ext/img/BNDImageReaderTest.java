/*
 * Writes a .hdr that names only the rows and columns, next to a six-byte .bil. It then checks that
 * BNDImageReader, given the .bil path, reads a 3 by 2 single-band image with one byte per sample.
 */
package com.esri.mo2.ext.img;

import static org.junit.Assert.assertEquals;

import java.awt.image.Raster;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BNDImageReaderTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void headerWithoutBitsAndBandsGivesEightBitSingleBand() throws Exception {
    FileWriter header = new FileWriter(new File(tmp.getRoot(), "grid.hdr"));
    header.write("nrows 2\nncols 3\n");
    header.close();
    File bil = new File(tmp.getRoot(), "grid.bil");
    FileOutputStream out = new FileOutputStream(bil);
    out.write(new byte[] {10, 20, 30, 40, 50, 60});
    out.close();

    BNDImageReader reader = new BNDImageReader();
    reader.setFilename(bil.getPath());
    Raster image = reader.readImageBody().getData();
    // Samples are laid out by row, at byte y * 3 + x, so (2, 0) is the third byte, 30, and (0, 1)
    // is the fourth, 40.
    assertEquals(30, image.getSample(2, 0, 0));
    assertEquals(40, image.getSample(0, 1, 0));
  }
}
