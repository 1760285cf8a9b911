// Stand-in for the ImageCodec of the JAI codec library (not available here): finds the decoders
// and encoders of javax.imageio by format name.
package com.sun.media.jai.codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

public class ImageCodec {

    public static ImageDecoder createImageDecoder(String name, InputStream input, Object param) {
        return new ImageDecoder(name, input);
    }

    public static ImageEncoder createImageEncoder(String name, OutputStream output, Object param) {
        return new ImageEncoder(name, output);
    }

    /**
     * The names of the formats whose decoders recognise the stream.
     */
    public static String[] getDecoderNames(SeekableStream input) throws IOException {
        long start = input.in.getStreamPosition();
        Iterator readers = ImageIO.getImageReaders(input.in);
        java.util.ArrayList names = new java.util.ArrayList();
        while (readers.hasNext())
            names.add(((ImageReader) readers.next()).getFormatName());
        input.in.seek(start);
        return (String[]) names.toArray(new String[names.size()]);
    }
}
