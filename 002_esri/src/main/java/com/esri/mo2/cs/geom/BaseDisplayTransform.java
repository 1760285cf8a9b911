package com.esri.mo2.cs.geom;

import java.awt.Dimension;
import java.awt.geom.AffineTransform;

/**
 * The transform from world coordinates to the pixels of a display, whose y axis runs down.
 */
public class BaseDisplayTransform extends BaseTransform {

  public BaseDisplayTransform(AffineTransform affine) {
    super(affine);
  }

  /**
   * Maps the extent onto a display of the given size: its minimum x to pixel column 0 and its
   * maximum y to pixel row 0. Each axis gets its own scale, so the extent should already have the
   * aspect of the display (see Global.setAspect).
   */
  public static BaseDisplayTransform create(Envelope extent, Dimension size) {
    double sx = size.width / extent.width;
    double sy = size.height / extent.height;
    return new BaseDisplayTransform(new AffineTransform(sx, 0, 0, -sy, -extent.x * sx,
        (extent.y + extent.height) * sy));
  }
}
