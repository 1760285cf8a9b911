// Stand-in for the JPEGEncodeParam of the old JDK JPEG codec (not available in current JDKs): it
// holds the quality that JPEGImageEncoder hands to javax.imageio.
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam {
  private float quality = 0.75f;

  public void setQuality(float quality, boolean forceBaseline) {
    this.quality = quality;
  }

  public float getQuality() {
    return quality;
  }
}
