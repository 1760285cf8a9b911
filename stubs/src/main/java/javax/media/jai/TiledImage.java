// Stand-in for the TiledImage class of the Java Advanced Imaging library (not available here):
// a writable image kept in one java.awt.image raster.
package javax.media.jai;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

/**
 * An image whose pixels are held in memory, as one tile covering the whole image.
 */
public class TiledImage extends PlanarImage {

    private final WritableRaster raster;

    /**
     * A blank image of the given bounds and models.
     */
    public TiledImage(int minX, int minY, int width, int height, int tileGridXOffset, int tileGridYOffset,
            SampleModel sampleModel, ColorModel colorModel) {
        this.raster = Raster.createWritableRaster(sampleModel.createCompatibleSampleModel(width, height),
                new Point(minX, minY));
        setLayout(minX, minY, width, height, sampleModel.createCompatibleSampleModel(width, height), colorModel);
    }

    /**
     * An image holding the pixels of a source image; a BufferedImage's raster is used as it is
     * when the data may be shared, otherwise the pixels are copied.
     */
    public TiledImage(RenderedImage source, boolean share) {
        if (share && source instanceof BufferedImage)
            raster = ((BufferedImage) source).getRaster();
        else {
            raster = Raster.createWritableRaster(
                    source.getSampleModel().createCompatibleSampleModel(source.getWidth(), source.getHeight()),
                    new Point(source.getMinX(), source.getMinY()));
            source.copyData(raster);
        }
        setLayout(source.getMinX(), source.getMinY(), source.getWidth(), source.getHeight(),
                raster.getSampleModel(), source.getColorModel());
    }

    private void setLayout(int minX, int minY, int width, int height, SampleModel sm, ColorModel cm) {
        this.minX = minX;
        this.minY = minY;
        this.width = width;
        this.height = height;
        this.tileGridXOffset = minX;
        this.tileGridYOffset = minY;
        this.tileWidth = width;
        this.tileHeight = height;
        this.sampleModel = sm;
        this.colorModel = cm;
    }

    public Raster getTile(int tileX, int tileY) {
        return (tileX == 0 && tileY == 0) ? raster : null;
    }
}
