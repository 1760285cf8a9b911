// Stand-in for the PNGImageEncoder of the JAI codec library (not available here): writes PNG with
// javax.imageio.
package com.sun.media.jai.codecimpl;

import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.PNGEncodeParam;

import java.io.OutputStream;

public class PNGImageEncoder extends ImageEncoder {

    public PNGImageEncoder(OutputStream output, PNGEncodeParam param) {
        super("png", output);
    }
}
