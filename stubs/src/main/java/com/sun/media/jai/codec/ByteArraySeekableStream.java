// Stand-in for the ByteArraySeekableStream of the JAI codec library (not available here): a
// seekable stream on bytes in memory, through javax.imageio.
package com.sun.media.jai.codec;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.stream.MemoryCacheImageInputStream;

public class ByteArraySeekableStream extends SeekableStream {

    public ByteArraySeekableStream(byte[] data) throws IOException {
        super(new MemoryCacheImageInputStream(new ByteArrayInputStream(data)));
    }
}
