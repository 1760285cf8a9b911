// Stand-in for the PNGEncodeParam of the JAI codec library (not available here): the kind of PNG
// (gray, palette or RGB) follows the image given, as javax.imageio writes it.
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;

public class PNGEncodeParam {

    public static PNGEncodeParam getDefaultEncodeParam(RenderedImage image) {
        return new RGB();
    }

    public static class Gray extends PNGEncodeParam {
    }

    public static class Palette extends PNGEncodeParam {
    }

    public static class RGB extends PNGEncodeParam {
    }
}
