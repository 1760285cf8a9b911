// Stand-in for the JPEGImageDecoder of the old JDK JPEG codec (not available in current JDKs):
// it reads the stream with javax.imageio.
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class JPEGImageDecoder {
  private final InputStream in;

  JPEGImageDecoder(InputStream in) {
    this.in = in;
  }

  public BufferedImage decodeAsBufferedImage() throws IOException {
    BufferedImage image = ImageIO.read(in);
    if (image == null)
      throw new IOException("not a JPEG image");
    return image;
  }
}
