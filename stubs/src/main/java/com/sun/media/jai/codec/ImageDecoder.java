// Stand-in for the ImageDecoder of the JAI codec library (not available here): decodes an image
// of a format with javax.imageio.
package com.sun.media.jai.codec;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * JAI declares ImageDecoder as an interface, while this stub is a concrete class with a
 * package-private constructor.
 */
public class ImageDecoder {

    private final String format;
    private final InputStream input;

    ImageDecoder(String format, InputStream input) {
        this.format = format;
        this.input = input;
    }

    public RenderedImage decodeAsRenderedImage() throws IOException {
        ImageInputStream stream = input instanceof SeekableStream ? ((SeekableStream) input).in
                : ImageIO.createImageInputStream(input);
        Iterator readers = ImageIO.getImageReadersByFormatName(format);
        if (!readers.hasNext())
            throw new IOException("No decoder for " + format);
        ImageReader reader = (ImageReader) readers.next();
        reader.setInput(stream);
        BufferedImage image = reader.read(0);
        reader.dispose();
        return image;
    }
}
