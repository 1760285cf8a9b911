// Stand-in for the TIFFDirectory of the JAI codec library (not available here): the fields of one
// image file directory, read with javax.imageio's TIFF reader.
package com.sun.media.jai.codec;

import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

public class TIFFDirectory {

    private final javax.imageio.plugins.tiff.TIFFDirectory directory;

    public TIFFDirectory(SeekableStream stream, int directoryIndex) throws IOException {
        Iterator readers = ImageIO.getImageReadersByFormatName("tiff");
        ImageReader reader = (ImageReader) readers.next();
        reader.setInput(stream.in);
        directory = javax.imageio.plugins.tiff.TIFFDirectory.createFromMetadata(reader.getImageMetadata(directoryIndex));
        reader.dispose();
    }

    /**
     * The field of a tag number, or null when the directory has none.
     */
    public TIFFField getField(int tag) {
        javax.imageio.plugins.tiff.TIFFField field = directory.getTIFFField(tag);
        return field == null ? null : new TIFFField(field);
    }
}
