// Stand-in for the NullOpImage class of the Java Advanced Imaging library (not available here):
// passes the tiles of its source through unchanged.
package javax.media.jai;

import java.awt.image.Raster;
import java.awt.image.RenderedImage;

public class NullOpImage extends OpImage {

    private final RenderedImage source;

    public NullOpImage(RenderedImage source, TileCache cache, int computeType, ImageLayout layout) {
        super(null, layout, null, false);
        this.source = source;
        if (layout == null)
            setLayout(source);
    }

    public Raster getTile(int tileX, int tileY) {
        return source.getTile(tileX, tileY);
    }
}
