// Stand-in for the SeekableStream of the JAI codec library (not available here): an input stream
// on a javax.imageio ImageInputStream.
package com.sun.media.jai.codec;

import java.io.IOException;
import java.io.InputStream;

import javax.imageio.stream.ImageInputStream;

public abstract class SeekableStream extends InputStream {

    final ImageInputStream in;

    SeekableStream(ImageInputStream in) {
        this.in = in;
    }

    public int read() throws IOException {
        return in.read();
    }

    public int read(byte[] b, int off, int len) throws IOException {
        return in.read(b, off, len);
    }

    public void close() throws IOException {
        in.close();
    }
}
