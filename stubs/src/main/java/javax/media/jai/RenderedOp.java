// Stand-in for the RenderedOp class of the Java Advanced Imaging library (not available here): the
// result of a named operation, computed when the node is made.
package javax.media.jai;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;

/**
 * The image that an operation (see JAI) makes from a parameter block.
 */
public class RenderedOp extends PlanarImage {

    private RenderedImage result;

    public RenderedOp(String operationName, ParameterBlock args, RenderingHints hints) {
        result = JAI.getDefaultInstance().run(operationName, args, hints);
        if (result != null)
            setLayout(result);
    }

    public Raster getTile(int tileX, int tileY) {
        return result.getTile(tileX, tileY);
    }

    public Raster getData() {
        return result.getData();
    }

    public Raster getData(Rectangle rect) {
        return result.getData(rect);
    }

    public void dispose() {
        result = null;
    }
}
