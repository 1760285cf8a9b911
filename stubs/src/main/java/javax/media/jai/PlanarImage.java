// Stand-in for the PlanarImage class of the Java Advanced Imaging library (not available here):
// the members that the project calls, built on java.awt.image.
package javax.media.jai;

import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Vector;

/**
 * A rendered image described by its layout (bounds, tile grid, sample and colour models) whose
 * tiles come from getTile.
 */
public abstract class PlanarImage implements RenderedImage {

    protected int minX, minY, width, height;
    protected int tileGridXOffset, tileGridYOffset, tileWidth, tileHeight;
    protected SampleModel sampleModel;
    protected ColorModel colorModel;

    protected PlanarImage() {
    }

    /**
     * Takes the layout of an image: its bounds and tile grid and models.
     */
    protected void setLayout(RenderedImage image) {
        minX = image.getMinX();
        minY = image.getMinY();
        width = image.getWidth();
        height = image.getHeight();
        tileGridXOffset = image.getTileGridXOffset();
        tileGridYOffset = image.getTileGridYOffset();
        tileWidth = image.getTileWidth();
        tileHeight = image.getTileHeight();
        sampleModel = image.getSampleModel();
        colorModel = image.getColorModel();
    }

    /**
     * Wraps any rendered image as a PlanarImage; a PlanarImage is returned as it is.
     */
    public static PlanarImage wrapRenderedImage(RenderedImage image) {
        if (image instanceof PlanarImage)
            return (PlanarImage) image;
        return new Wrapper(image);
    }

    /**
     * Releases the image's resources; nothing is held here beyond what the garbage collector frees.
     */
    public void dispose() {
    }

    public Vector getSources() {
        return null;
    }

    public Object getProperty(String name) {
        return java.awt.Image.UndefinedProperty;
    }

    public String[] getPropertyNames() {
        return null;
    }

    public ColorModel getColorModel() {
        return colorModel;
    }

    public SampleModel getSampleModel() {
        return sampleModel;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getMinX() {
        return minX;
    }

    public int getMinY() {
        return minY;
    }

    public int getNumXTiles() {
        return tileWidth <= 0 ? 0 : (minX + width - 1 - tileGridXOffset) / tileWidth - getMinTileX() + 1;
    }

    public int getNumYTiles() {
        return tileHeight <= 0 ? 0 : (minY + height - 1 - tileGridYOffset) / tileHeight - getMinTileY() + 1;
    }

    public int getMinTileX() {
        return Math.floorDiv(minX - tileGridXOffset, tileWidth);
    }

    public int getMinTileY() {
        return Math.floorDiv(minY - tileGridYOffset, tileHeight);
    }

    public int getTileWidth() {
        return tileWidth;
    }

    public int getTileHeight() {
        return tileHeight;
    }

    public int getTileGridXOffset() {
        return tileGridXOffset;
    }

    public int getTileGridYOffset() {
        return tileGridYOffset;
    }

    public abstract Raster getTile(int tileX, int tileY);

    public Raster getData() {
        return getData(new Rectangle(minX, minY, width, height));
    }

    public Raster getData(Rectangle rect) {
        return copyData(Raster.createWritableRaster(sampleModel.createCompatibleSampleModel(rect.width, rect.height),
                new java.awt.Point(rect.x, rect.y)));
    }

    /**
     * Copies the tiles that overlap the raster into it.
     */
    public WritableRaster copyData(WritableRaster raster) {
        if (raster == null)
            raster = Raster.createWritableRaster(sampleModel.createCompatibleSampleModel(width, height),
                    new java.awt.Point(minX, minY));
        Rectangle bounds = raster.getBounds().intersection(new Rectangle(minX, minY, width, height));
        if (bounds.isEmpty())
            return raster;
        int tx0 = Math.floorDiv(bounds.x - tileGridXOffset, tileWidth);
        int tx1 = Math.floorDiv(bounds.x + bounds.width - 1 - tileGridXOffset, tileWidth);
        int ty0 = Math.floorDiv(bounds.y - tileGridYOffset, tileHeight);
        int ty1 = Math.floorDiv(bounds.y + bounds.height - 1 - tileGridYOffset, tileHeight);
        for (int ty = ty0; ty <= ty1; ty++) {
            for (int tx = tx0; tx <= tx1; tx++) {
                Raster tile = getTile(tx, ty);
                if (tile == null)
                    continue;
                Rectangle r = tile.getBounds().intersection(bounds);
                if (r.isEmpty())
                    continue;
                raster.setRect(tile.createChild(r.x, r.y, r.width, r.height, r.x, r.y, null));
            }
        }
        return raster;
    }

    /**
     * A PlanarImage whose tiles are those of another rendered image.
     */
    static class Wrapper extends PlanarImage {
        final RenderedImage source;

        Wrapper(RenderedImage source) {
            this.source = source;
            setLayout(source);
        }

        public Raster getTile(int tileX, int tileY) {
            return source.getTile(tileX, tileY);
        }

        public Raster getData() {
            return source.getData();
        }

        public Raster getData(Rectangle rect) {
            return source.getData(rect);
        }
    }
}
