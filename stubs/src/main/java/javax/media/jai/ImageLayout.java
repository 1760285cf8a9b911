// Stand-in for the ImageLayout class of the Java Advanced Imaging library (not available here):
// the layout of an image as the project gives it.
package javax.media.jai;

import java.awt.image.ColorModel;
import java.awt.image.SampleModel;

/**
 * The bounds, tile grid and models of an image.
 */
public class ImageLayout {

    final int minX, minY, width, height, tileGridXOffset, tileGridYOffset, tileWidth, tileHeight;
    final SampleModel sampleModel;
    final ColorModel colorModel;

    public ImageLayout(int minX, int minY, int width, int height, int tileGridXOffset, int tileGridYOffset,
            int tileWidth, int tileHeight, SampleModel sampleModel, ColorModel colorModel) {
        this.minX = minX;
        this.minY = minY;
        this.width = width;
        this.height = height;
        this.tileGridXOffset = tileGridXOffset;
        this.tileGridYOffset = tileGridYOffset;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.sampleModel = sampleModel;
        this.colorModel = colorModel;
    }
}
