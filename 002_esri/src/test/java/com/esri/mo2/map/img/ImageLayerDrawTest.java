package com.esri.mo2.map.img;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.svr.map.Map;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * An image layer drawn by a map through the imaging replacement: scaled to the display, and
 * blended with what is under it when the layer is half transparent.
 */
public class ImageLayerDrawTest {

    private static BufferedImage draw(double transparency) throws Exception {
        BaseImageLayer layer = new BaseImageLayer(new BaseImageFile("area.twocolour"));
        layer.setTransparency(transparency);
        Map map = new Map();
        map.addLayer(layer);
        return map.getImage(new Dimension(100, 100), new Envelope(0, 0, 10, 10));
    }

    @Test
    public void eachImagePixelCoversItsPlaceOnTheMap() throws Exception {
        BufferedImage image = draw(1.0);

        assertEquals(Color.red.getRGB(), image.getRGB(2, 2));
        assertEquals(Color.red.getRGB(), image.getRGB(45, 97));
        assertEquals(Color.blue.getRGB(), image.getRGB(55, 2));
        assertEquals(Color.blue.getRGB(), image.getRGB(97, 97));
    }

    @Test
    public void aHalfTransparentImageLetsTheBackgroundThrough() throws Exception {
        Color c = new Color(draw(0.5).getRGB(25, 50));

        // Red over the white background: full red, some green and blue.
        assertEquals(255, c.getRed());
        assertTrue(c.getGreen() > 0 && c.getGreen() < 255);
        assertEquals(c.getGreen(), c.getBlue());
    }

    @Test
    public void aBrokenImageInTheFolderLeavesTheOtherImagesDrawn() throws Exception {
        File dir = Files.createTempDirectory("images").toFile();
        Files.write(new File(dir, "broken.png").toPath(), "not an image".getBytes());
        new File(dir, "area.twocolour").createNewFile();
        // the broken image comes first, whatever order the folder lists them in
        BaseImageDirectory folder = new BaseImageDirectory(dir.getPath()) {
            public String[] getDatasetNames() {
                return new String[] { "broken.png", "area.twocolour" };
            }
        };
        Map map = new Map();
        map.addLayer(new BaseImageLayer(new BaseImageDirectoryCatalog(folder)));

        BufferedImage image = map.getImage(new Dimension(100, 100), new Envelope(0, 0, 10, 10));
        assertEquals(Color.red.getRGB(), image.getRGB(2, 2));
    }

    @Test
    public void aProxyWrapperKeepsTheExtentItWasBuiltWith() {
        BaseImageClassProxyWrapper wrapper = new BaseImageClassProxyWrapper("image", new Envelope(0, 0, 10, 10));
        // the first call that needs the proxy creates it
        wrapper.invalidate();

        assertEquals(new Envelope(0, 0, 10, 10), wrapper.getExtent());
    }
}
