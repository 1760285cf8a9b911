// Stand-in for the ImageEncoder of the JAI codec library (not available here): encodes an image in
// a format with javax.imageio.
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class ImageEncoder {

    private final String format;
    private final OutputStream output;

    protected ImageEncoder(String format, OutputStream output) {
        this.format = format;
        this.output = output;
    }

    public OutputStream getOutputStream() {
        return output;
    }

    public void encode(RenderedImage image) throws IOException {
        if (!ImageIO.write(image, format, output))
            throw new IOException("No encoder for " + format + " images of this type");
    }
}
