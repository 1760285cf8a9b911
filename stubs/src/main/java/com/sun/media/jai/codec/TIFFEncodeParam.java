// Stand-in for the TIFFEncodeParam of the JAI codec library (not available here): the encoder uses
// javax.imageio's defaults.
package com.sun.media.jai.codec;

public class TIFFEncodeParam {
}
