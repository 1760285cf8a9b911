// Stand-in for the BMPEncodeParam of the JAI codec library (not available here): the encoder uses
// javax.imageio's defaults.
package com.sun.media.jai.codec;

public class BMPEncodeParam {
}
