/*
 * Round-trips a 6 by 4 RGB image through the PNG, BMP and JPEG writers and back through ImageIO.
 * It also checks that a PNG export whose stream fails is reported rather than lost.
 */
package com.esri.mo2.ext.img;

import static org.junit.Assert.assertEquals;

import com.esri.mo2.map.img.ImageWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

public class ImageWritersTest {

  /**
   * Exports into memory and decodes the bytes again, so no file is written.
   */
  private static BufferedImage exported(ImageWriter writer, BufferedImage image) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    writer.exportImage(out, image);
    return ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
  }

  @Test
  public void mapImageIsExportedAsPngBmpAndJpeg() throws Exception {
    BufferedImage map = new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB);
    map.setRGB(2, 1, 0x00ff00);
    BufferedImage png = exported(new PNGImageWriter(), map);
    // getRGB keeps alpha in the top byte, and the mask leaves only the colour.
    assertEquals(0x00ff00, png.getRGB(2, 1) & 0xffffff);
    BufferedImage bmp = exported(new BMPImageWriter(), map);
    assertEquals(0x00ff00, bmp.getRGB(2, 1) & 0xffffff);
    // JPEG is lossy, so only the image size is checked.
    BufferedImage jpeg = exported(new JPEGImageWriter(), map);
    assertEquals(6, jpeg.getWidth());
    assertEquals(4, jpeg.getHeight());
  }

  @Test(expected = RuntimeException.class)
  public void aPngExportToAFullDiskIsReported() {
    // Every write throws an IOException, as a full disk would. The test passes only if exportImage
    // surfaces it as a RuntimeException.
    OutputStream full = new OutputStream() {
      public void write(int b) throws IOException {
        throw new IOException("No space left on device");
      }
    };
    new PNGImageWriter().exportImage(full, new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB));
  }
}
