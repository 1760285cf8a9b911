// Stand-in for the JPEGImageEncoder of the old JDK JPEG codec (not available in current JDKs):
// it writes the image with the JPEG writer of javax.imageio at the quality of its parameters.
package com.sun.image.codec.jpeg;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class JPEGImageEncoder {
  private final OutputStream out;
  private final JPEGEncodeParam param;

  JPEGImageEncoder(OutputStream out, JPEGEncodeParam param) {
    this.out = out;
    this.param = param;
  }

  public OutputStream getOutputStream() {
    return out;
  }

  /**
   * JPEG has no alpha: an image with alpha is drawn on an opaque RGB image first.
   */
  public void encode(BufferedImage image) throws IOException {
    BufferedImage rgb = image;
    if (image.getColorModel().hasAlpha() || image.getType() == BufferedImage.TYPE_CUSTOM) {
      rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
      Graphics2D g = rgb.createGraphics();
      g.drawImage(image, 0, 0, java.awt.Color.white, null);
      g.dispose();
    }
    ImageWriter writer = (ImageWriter) ImageIO.getImageWritersByFormatName("jpeg").next();
    ImageWriteParam wp = writer.getDefaultWriteParam();
    wp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
    wp.setCompressionQuality(param.getQuality());
    ImageOutputStream ios = ImageIO.createImageOutputStream(out);
    try {
      writer.setOutput(ios);
      writer.write(null, new IIOImage(rgb, null, null), wp);
    } finally {
      ios.flush();
      writer.dispose();
    }
  }
}
