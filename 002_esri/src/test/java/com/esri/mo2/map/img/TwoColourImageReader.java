package com.esri.mo2.map.img;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;

import javax.media.jai.TiledImage;

/**
 * Reads every ".twocolour" name as a 10 x 10 image, red on the left and blue on the right, one
 * map unit to the pixel from (0,0) to (10,10). Registered for the tests in META-INF/services.
 */
public class TwoColourImageReader implements ImageReader {

    private String filename;

    public ImageReader createInstance() {
        return new TwoColourImageReader();
    }

    public String[] getListOfExtension() {
        return new String[] { "twocolour" };
    }

    public void setFilename(String fname) {
        filename = fname;
    }

    public String getFilename() {
        return filename;
    }

    public AffineTransform getAffineTransform() {
        // Rows run down from the top edge at y = 10.
        return new AffineTransform(1, 0, 0, -1, 0, 10);
    }

    public String getProjection() {
        return null;
    }

    public int getWidth() {
        return 10;
    }

    public int getHeight() {
        return 10;
    }

    public boolean readHeader() {
        return true;
    }

    public RenderedImage readImageBody() {
        BufferedImage image = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.red);
        g.fillRect(0, 0, 5, 10);
        g.setColor(Color.blue);
        g.fillRect(5, 0, 5, 10);
        g.dispose();
        return new TiledImage(image, false);
    }
}
