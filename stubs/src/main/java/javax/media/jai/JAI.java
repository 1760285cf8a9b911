// Stand-in for the JAI class of the Java Advanced Imaging library (not available here): runs the
// operations that the project names ("url", "stream", "fileload", "lookup", "constant",
// "composite", "warp", "scale", "encode", and the ones a program registers) with java.awt.image
// and javax.imageio.
package javax.media.jai;

import com.sun.media.jai.codec.SeekableStream;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.Locale;

import javax.imageio.ImageIO;

public class JAI {

    private static final JAI defaultInstance = new JAI();

    private final OperationRegistry registry;
    private final TileCache tileCache;

    public JAI() {
        // Every instance shares the registry and cache of the default one.
        registry = defaultInstance == null ? new OperationRegistry() : defaultInstance.registry;
        tileCache = defaultInstance == null ? new TileCache() : defaultInstance.tileCache;
    }

    public static JAI getDefaultInstance() {
        return defaultInstance;
    }

    public OperationRegistry getOperationRegistry() {
        return registry;
    }

    public TileCache getTileCache() {
        return tileCache;
    }

    public static RenderedOp create(String operationName, ParameterBlock args) {
        return new RenderedOp(operationName, args, null);
    }

    public static RenderedOp create(String operationName, ParameterBlock args, RenderingHints hints) {
        return new RenderedOp(operationName, args, hints);
    }

    public static RenderedOp create(String operationName, Object param) {
        return create(operationName, new ParameterBlock().add(param));
    }

    public static RenderedOp create(String operationName, RenderedImage source, Object param) {
        return create(operationName, new ParameterBlock().addSource(source).add(param));
    }

    public static RenderedOp create(String operationName, RenderedImage source, Object param1, Object param2,
            Object param3) {
        return create(operationName, new ParameterBlock().addSource(source).add(param1).add(param2).add(param3));
    }

    public RenderedOp createNS(String operationName, ParameterBlock args, RenderingHints hints) {
        return new RenderedOp(operationName, args, hints);
    }

    /**
     * Computes the image of an operation.
     */
    RenderedImage run(String name, ParameterBlock pb, RenderingHints hints) {
        try {
            switch (name.toLowerCase(Locale.ROOT)) {
                case "url":
                    return read(ImageIO.read((URL) pb.getObjectParameter(0)));
                case "fileload":
                    return read(ImageIO.read(new File((String) pb.getObjectParameter(0))));
                case "stream":
                    return read(ImageIO.read((SeekableStream) pb.getObjectParameter(0)));
                case "encode":
                    // ImageIO.write's boolean result is ignored, so a format that has no ImageIO
                    // writer writes nothing and raises no error, and any encode parameter after
                    // the format is unused; JAI's encode operation rejects a format that it has no
                    // codec for.
                    ImageIO.write(pb.getRenderedSource(0), (String) pb.getObjectParameter(1),
                            (OutputStream) pb.getObjectParameter(0));
                    return pb.getRenderedSource(0);
                case "lookup":
                    return lookup(pb.getRenderedSource(0), (LookupTableJAI) pb.getObjectParameter(0));
                // Always makes byte bands and keeps only the low eight bits of each value, while
                // JAI's constant operation takes its data type from the class of the band values
                // (Float values give a float image, for instance).
                case "constant":
                    return constant(((Number) pb.getObjectParameter(0)).intValue(),
                            ((Number) pb.getObjectParameter(1)).intValue(), (Number[]) pb.getObjectParameter(2));
                // Only the two alpha parameters are read: JAI's alpha-premultiplied and
                // destination-alpha parameters are ignored, and the result always carries an alpha
                // band, where JAI adds one only when the destination-alpha parameter asks for it.
                case "composite":
                    return composite(pb.getRenderedSource(0), pb.getRenderedSource(1),
                            (RenderedImage) pb.getObjectParameter(0), (RenderedImage) pb.getObjectParameter(1));
                // Always samples nearest-neighbour and ignores any interpolation or background
                // parameter, unlike JAI's warp, which resamples with the interpolation it is
                // given.
                case "warp":
                    return warp(pb.getRenderedSource(0), (WarpPolynomial) pb.getObjectParameter(0));
                // Also always nearest-neighbour, ignoring the interpolation that JAI's scale takes
                // as its fifth parameter.
                case "scale":
                    return new Scaled(pb.getRenderedSource(0), pb.getFloatParameter(0), pb.getFloatParameter(1),
                            pb.getFloatParameter(2), pb.getFloatParameter(3));
                default:
                    RenderedImageFactory factory = registry.getFactory(name);
                    if (factory == null)
                        throw new IllegalArgumentException("No operation " + name);
                    return factory.create(pb, hints);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static RenderedImage read(BufferedImage image) throws IOException {
        if (image == null)
            throw new IOException("No reader for the image");
        return image;
    }

    /** Maps a one-band image through every table (one output band each), or each band through its own. */
    private static RenderedImage lookup(RenderedImage source, LookupTableJAI lut) {
        Raster in = source.getData();
        int bands = lut.tables.length == 1 ? in.getNumBands() : lut.tables.length;
        // The result always starts at 0,0 whatever the source's minX and minY, while JAI's lookup
        // keeps the bounds of its source.
        BufferedImage out = new BufferedImage(in.getWidth(), in.getHeight(), bands == 1 ? BufferedImage.TYPE_BYTE_GRAY
                : bands == 3 ? BufferedImage.TYPE_3BYTE_BGR : BufferedImage.TYPE_4BYTE_ABGR);
        WritableRaster raster = out.getRaster();
        for (int y = 0; y < in.getHeight(); y++)
            for (int x = 0; x < in.getWidth(); x++)
                for (int b = 0; b < bands; b++) {
                    int sample = in.getSample(in.getMinX() + x, in.getMinY() + y, in.getNumBands() == 1 ? 0 : b);
                    byte[] table = lut.tables[lut.tables.length == 1 ? 0 : b];
                    raster.setSample(x, y, b, table[Math.min(sample, table.length - 1)] & 0xff);
                }
        return out;
    }

    /** An image of byte bands, each holding one value everywhere. */
    private static RenderedImage constant(int width, int height, Number[] values) {
        BufferedImage out = new BufferedImage(width, height, values.length == 1 ? BufferedImage.TYPE_BYTE_GRAY
                : values.length == 3 ? BufferedImage.TYPE_3BYTE_BGR : BufferedImage.TYPE_4BYTE_ABGR);
        WritableRaster raster = out.getRaster();
        for (int b = 0; b < values.length; b++) {
            int[] row = new int[width];
            java.util.Arrays.fill(row, values[b].intValue() & 0xff);
            for (int y = 0; y < height; y++)
                raster.setSamples(0, y, width, 1, b, row);
        }
        return out;
    }

    /**
     * Lays source1 with its alpha over source2 with its (opaque when null), giving colour bands
     * then the resulting alpha band.
     */
    private static RenderedImage composite(RenderedImage source1, RenderedImage source2, RenderedImage alpha1,
            RenderedImage alpha2) {
        Raster s1 = source1.getData(), s2 = source2.getData(), a1 = alpha1.getData();
        Raster a2 = alpha2 == null ? null : alpha2.getData();
        int w = source1.getWidth(), h = source1.getHeight();
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        ColorModel cm1 = source1.getColorModel(), cm2 = source2.getColorModel();
        Object p1 = null, p2 = null;
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                p1 = s1.getDataElements(s1.getMinX() + x, s1.getMinY() + y, p1);
                p2 = s2.getDataElements(s2.getMinX() + x, s2.getMinY() + y, p2);
                double f1 = a1.getSample(a1.getMinX() + x, a1.getMinY() + y, 0) / 255.0;
                double f2 = a2 == null ? 1.0 : a2.getSample(a2.getMinX() + x, a2.getMinY() + y, 0) / 255.0;
                double alpha = f1 + f2 * (1 - f1);
                int rgb1 = cm1.getRGB(p1), rgb2 = cm2.getRGB(p2);
                int argb = (int) Math.round(alpha * 255) << 24;
                for (int shift = 0; shift <= 16; shift += 8) {
                    double c = alpha == 0 ? 0
                            : (((rgb1 >> shift) & 0xff) * f1 + ((rgb2 >> shift) & 0xff) * f2 * (1 - f1)) / alpha;
                    argb |= ((int) Math.round(c) & 0xff) << shift;
                }
                out.setRGB(x, y, argb);
            }
        return out;
    }

    /** Each pixel takes the source sample nearest to where the warp maps its centre; outside is zero. */
    private static RenderedImage warp(RenderedImage source, WarpPolynomial warp) {
        Raster in = source.getData();
        ColorModel cm = source.getColorModel();
        WritableRaster out = cm.createCompatibleWritableRaster(source.getWidth(), source.getHeight());
        Rectangle bounds = in.getBounds();
        Object pixel = null;
        Point2D.Double p = new Point2D.Double();
        for (int y = 0; y < out.getHeight(); y++)
            for (int x = 0; x < out.getWidth(); x++) {
                p.setLocation(source.getMinX() + x + 0.5, source.getMinY() + y + 0.5);
                Point2D s = warp.mapDestPoint(p);
                int sx = (int) Math.floor(s.getX()), sy = (int) Math.floor(s.getY());
                if (bounds.contains(sx, sy)) {
                    pixel = in.getDataElements(sx, sy, pixel);
                    out.setDataElements(x, y, pixel);
                }
            }
        return new BufferedImage(cm, out, cm.isAlphaPremultiplied(), null);
    }

    /**
     * The source scaled and moved (x' = x * scaleX + transX), each pixel taking the nearest source
     * sample; its tiles are computed when asked for, so only the drawn part is made.
     */
    static final class Scaled extends PlanarImage {
        private final Raster source;
        private final double scaleX, scaleY, transX, transY;

        Scaled(RenderedImage image, float scaleX, float scaleY, float transX, float transY) {
            this.source = image.getData();
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.transX = transX;
            this.transY = transY;
            minX = (int) Math.floor(image.getMinX() * scaleX + transX);
            minY = (int) Math.floor(image.getMinY() * scaleY + transY);
            width = Math.max(1, (int) Math.ceil((image.getMinX() + image.getWidth()) * scaleX + transX) - minX);
            height = Math.max(1, (int) Math.ceil((image.getMinY() + image.getHeight()) * scaleY + transY) - minY);
            tileGridXOffset = minX;
            tileGridYOffset = minY;
            tileWidth = Math.min(width, 256);
            tileHeight = Math.min(height, 256);
            colorModel = image.getColorModel();
            sampleModel = colorModel.createCompatibleSampleModel(tileWidth, tileHeight);
        }

        public Raster getTile(int tileX, int tileY) {
            int x0 = tileGridXOffset + tileX * tileWidth, y0 = tileGridYOffset + tileY * tileHeight;
            WritableRaster tile = Raster.createWritableRaster(sampleModel, new Point(x0, y0));
            Rectangle bounds = source.getBounds();
            Object pixel = null;
            for (int y = y0; y < y0 + tileHeight; y++) {
                int sy = (int) Math.floor((y + 0.5 - transY) / scaleY);
                for (int x = x0; x < x0 + tileWidth; x++) {
                    int sx = (int) Math.floor((x + 0.5 - transX) / scaleX);
                    if (bounds.contains(sx, sy)) {
                        pixel = source.getDataElements(sx, sy, pixel);
                        tile.setDataElements(x, y, pixel);
                    }
                }
            }
            return tile;
        }
    }
}
