/*
 * Writes a 4 by 3 PNG with ImageIO and reads it through JAIImageReader. The first test places the
 * image by a .pgw world file beside it. The second checks that reading the header leaves the file
 * writable by its owner.
 */
package com.esri.mo2.ext.img;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JAIImageReaderTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void imageIsPlacedByItsWorldFile() throws Exception {
    File png = new File(tmp.getRoot(), "photo.png");
    ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
    FileWriter world = new FileWriter(new File(tmp.getRoot(), "photo.pgw"));
    // The world file lines give pixel width 10, two rotation terms of 0, pixel height -10, then
    // the x and y of the upper-left pixel's centre.
    world.write("10\n0\n0\n-10\n500\n800\n");
    world.close();

    JAIImageReader reader = new JAIImageReader();
    reader.setFilename(png.getPath());
    assertTrue(reader.readHeader());
    assertEquals(4, reader.getWidth());
    assertEquals(3, reader.getHeight());
    AffineTransform t = reader.getAffineTransform();
    assertEquals(10.0, t.getScaleX(), 0);
    assertEquals(-10.0, t.getScaleY(), 0);
    // the world file names the centre of the upper-left pixel; the transform starts at its corner
    assertEquals(495.0, t.getTranslateX(), 0);
    // Half a pixel back from 500 at width 10 gives 495, and for y, 800 minus half of -10 gives
    // 805.
    assertEquals(805.0, t.getTranslateY(), 0);
    RenderedImage image = reader.readImageBody();
    assertEquals(4, image.getWidth());
  }

  @Test
  public void readingAnImageLeavesItWritable() throws Exception {
    File png = new File(tmp.getRoot(), "photo.png");
    ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);

    JAIImageReader reader = new JAIImageReader();
    reader.setFilename(png.getPath());
    assertTrue(reader.readHeader());
    // getPosixFilePermissions throws UnsupportedOperationException on a file system without POSIX
    // attributes.
    assertTrue(Files.getPosixFilePermissions(png.toPath()).contains(PosixFilePermission.OWNER_WRITE));
  }
}
