package com.esri.mo2.ui.lyt;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

/** A <code>Transferable</code> which implements the capability required
 * to transfer an image.
 */
public class ImageSelection implements Transferable, ClipboardOwner {
	/**
	 * The Image data flavor.
	 */
    public static DataFlavor ImageFlavor;
    /**
	 * The GIF image data flavor.
	 */
    public static DataFlavor GIFImageFlavor;
    /**
	 * The JPEG image data flavor.
	 */
    public static DataFlavor JPEGImageFlavor;
    /**
	 * The PNG image data flavor.
	 */
    public static DataFlavor PNGImageFlavor;
    
    /**
     * This runs after the static block, so it holds the four flavors in preference order, Image
     * first. If java.awt.Image cannot be loaded, none of the flavors is assigned and all remain
     * null.
     */
    private DataFlavor flavors[] = {ImageFlavor, GIFImageFlavor, PNGImageFlavor, JPEGImageFlavor};

    private Image image;
    private int width;
    private int height;

    static {
		try {
		    ImageFlavor = new DataFlavor(
                Class.forName("java.awt.Image"),
                PageLayout.getResourceText("ImageSelection_AWT_Image"));
	    	GIFImageFlavor = new DataFlavor("image/gif", PageLayout.getResourceText("ImageSelection_GIF_Image"));
	    	PNGImageFlavor = new DataFlavor("image/png", PageLayout.getResourceText("ImageSelection_PNG_Image"));
	    	JPEGImageFlavor = new DataFlavor("image/jpg", PageLayout.getResourceText("ImageSelection_JPEG_Image"));
		}
		catch (ClassNotFoundException cnfe) {
	    	cnfe.printStackTrace();
		}
    }


    /** Constructs an image selection.
	 * @param image the image to be selected.
	 * @param width the width of the image.
	 * @param height the height of the image.
	 */
    public ImageSelection(Image image, int width, int height) {
		this.image = image;
		this.width = width;
		this.height = height;
    }

    /**
     * Returns an array of DataFlavor objects indicating the flavors the data 
     * can be provided in.
     * @return an array of data flavors in which this data can be transferred
     */
    public synchronized DataFlavor[] getTransferDataFlavors() {
		// Returns the shared array itself, not a copy.
		return flavors;
    }

    /**
     * Returns whether or not the specified data flavor is supported for
     * this object. 
     * @param flavor the requested flavor for the data
     * @return true if the data flavor is supported, otherwise false
     */
    public boolean isDataFlavorSupported(DataFlavor flavor) {
		return flavor.equals(ImageFlavor) || flavor.equals(GIFImageFlavor)
	    	|| flavor.equals(PNGImageFlavor) || flavor.equals(JPEGImageFlavor);
    }

    /**
     * Returns an object which represents the data to be transferred: the
     * image for the Image flavor, or a stream of its encoded bytes for the encoded flavors.
     * @param flavor the requested flavor for the data
     * @exception UnsupportedFlavorException if the requested data flavor is
     * not supported.
     * @exception IOException if the data is no longer available
     * in the requested flavor.
     */
    public synchronized Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		// Only the Image flavor returns the Image; the three encoded flavors return a stream of
		// the image encoded in the requested format.
		if (flavor.equals(ImageFlavor)) {
	    	return image;
		}
		else if (isEncodedImageFlavor(flavor)) {
	    	return encodeImage(flavor);
		}
		else {
	    	throw new UnsupportedFlavorException(flavor);
		}
    }

    /**
     * Nothing is held on behalf of the clipboard, so losing ownership needs no cleanup.
     */
    public void lostOwnership(Clipboard clip, Transferable trans) {
    }
	   
    /**
     * Returns the dimensions of the image being transferred.
     * @return a Dimension object representing the size of the image being
     * transferred
     */
    public synchronized Dimension getSize() {
		return new Dimension(width, height);
    }

    private boolean isEncodedImageFlavor(DataFlavor flavor) {
        return (flavor.equals(GIFImageFlavor) ||
                flavor.equals(PNGImageFlavor) ||
                flavor.equals(JPEGImageFlavor));
    }

    private InputStream encodeImage(DataFlavor flavor) throws IOException {
        int type = flavor.equals(JPEGImageFlavor) ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB;
        BufferedImage buffered = new BufferedImage(width, height, type);
        buffered.setRGB(0, 0, width, height, getPixels(), 0, width);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!ImageIO.write(buffered, flavor.getSubType(), out)) {
            throw new IOException("No writer for " + flavor.getMimeType());
        }
        return new ByteArrayInputStream(out.toByteArray());
    }

    /** Returns pixel data for the image to be transferred.
	 * @return an array of integer values which are the pixel data for the
	 * image to be transferred
	 */
    private int[] getPixels() {
		// Row-major with a scan size of width: pixel (x, y) is at y * width + x, so a 100x50 image
		// uses 5000 ints.
		int pixels[] = new int[width * height];
	
		PixelGrabber pg = new PixelGrabber(image, 0, 0, width, height, pixels, 0, width);
	
		try {
	    	// If interrupted, the array is returned as filled so far; unfilled entries stay 0.
	    	pg.grabPixels();
		}
		catch (InterruptedException ie) {
            ie.printStackTrace();
		}
	
		return pixels;
    }
}
