// Stand-in for the JPEGCodec of the old JDK JPEG codec (not available in current JDKs): it makes
// the decoders and encoders below, which hand on to javax.imageio.
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.io.OutputStream;

public class JPEGCodec {
  public static JPEGImageDecoder createJPEGDecoder(InputStream in) {
    return new JPEGImageDecoder(in);
  }

  public static JPEGImageEncoder createJPEGEncoder(OutputStream out) {
    return new JPEGImageEncoder(out, new JPEGEncodeParam());
  }

  public static JPEGImageEncoder createJPEGEncoder(OutputStream out, JPEGEncodeParam param) {
    return new JPEGImageEncoder(out, param);
  }

  public static JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage image) {
    return new JPEGEncodeParam();
  }
}
