// Stand-in for the OpImage class of the Java Advanced Imaging library (not available here):
// an image computed tile by tile by its subclass, laid out by an ImageLayout.
package javax.media.jai;

import java.util.Map;
import java.util.Vector;

/**
 * An image whose tiles a subclass computes (getTile), with the layout it is given.
 */
public abstract class OpImage extends PlanarImage {

    private final Vector sources;

    public OpImage(Vector sources, ImageLayout layout, Map configuration, boolean cobbleSources) {
        this.sources = sources;
        if (layout != null)
            setImageLayout(layout);
    }

    protected void setImageLayout(ImageLayout layout) {
        minX = layout.minX;
        minY = layout.minY;
        width = layout.width;
        height = layout.height;
        tileGridXOffset = layout.tileGridXOffset;
        tileGridYOffset = layout.tileGridYOffset;
        tileWidth = layout.tileWidth;
        tileHeight = layout.tileHeight;
        sampleModel = layout.sampleModel == null ? null
                : layout.sampleModel.createCompatibleSampleModel(layout.tileWidth, layout.tileHeight);
        colorModel = layout.colorModel;
    }

    public Vector getSources() {
        return sources;
    }
}
