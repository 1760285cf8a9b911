// Stand-in for the FileSeekableStream of the JAI codec library (not available here): a seekable
// stream on a file, through javax.imageio.
package com.sun.media.jai.codec;

import java.io.File;
import java.io.IOException;

import javax.imageio.stream.FileImageInputStream;

public class FileSeekableStream extends SeekableStream {

    public FileSeekableStream(File file) throws IOException {
        super(new FileImageInputStream(file));
    }

    public FileSeekableStream(String name) throws IOException {
        this(new File(name));
    }
}
