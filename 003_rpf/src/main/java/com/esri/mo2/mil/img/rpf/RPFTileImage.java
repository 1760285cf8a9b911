/*
 * Wraps a single image file as a JAI image whose one tile spans the whole image. An empty filename
 * yields a 1536x1536 premultiplied ABGR buffered image and keeps the 1536-pixel placeholder
 * layout. Otherwise the reader for the given format reads the header and body, and the layout is
 * reset to the reader's width and height with the body's sample and color models. getTile
 * delegates to computeTile, which rereads the body when no image is held and returns that image's
 * tile at the requested index.
 */
package com.esri.mo2.mil.img.rpf;

import com.esri.mo2.map.img.ImageReader;
import com.esri.mo2.map.img.ImageSupport;

import java.awt.Rectangle;
import java.awt.image.BandedSampleModel;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.util.Vector;

import javax.media.jai.ImageLayout;
import javax.media.jai.OpImage;

class RPFTileImage extends OpImage {

	private int imageWidth;
	private int imageHeight;
	private ImageReader reader = null;
	private RenderedImage image = null;
	
	public RPFTileImage (String filename, String reader, int width, int height, Vector source) {
		super(	null,
				new ImageLayout(0,0,1536, 1536, 0, 0, 1536, 1536, new BandedSampleModel(DataBuffer.TYPE_BYTE, 1, 1, 1), (ColorModel)null),
				null, true);
		if (filename.length() < 1) {
			image = new BufferedImage(1536, 1536, BufferedImage.TYPE_4BYTE_ABGR_PRE);
			return;
		}
		this.reader = ImageSupport.createReaderByType(reader);
		this.reader.setFilename(filename);
		this.reader.readHeader();
		image = this.reader.readImageBody();
		// The size comes from the reader's header values, not from the decoded image, and it also
		// sets the single tile size below.
		this.imageWidth = this.reader.getWidth();
		this.imageHeight = this.reader.getHeight();
		SampleModel sm = image.getSampleModel();
		ColorModel cm = image.getColorModel();
		this.setImageLayout(new ImageLayout(
				0, 0,
				imageWidth, imageHeight,
				0, 0,
				imageWidth, imageHeight,
				sm,cm));
	}

	public Raster getTile(int tileX, int tileY) {
		return computeTile(tileX, tileY);
	}

	public Raster computeTile(int tileX, int tileY) {
		// Reads the body again only when no image is held; with an empty filename the image was
		// created in the constructor, so the reader is never used.
		if( image == null )
			image = reader.readImageBody();
		return image.getTile(tileX, tileY);
	}

	/**
	 * Identity mapping, since the image has no sources to map between.
	 */
	public Rectangle mapDestRect(Rectangle r, int source) {
		return r;
	}

	public Rectangle mapSourceRect(Rectangle r, int source) {
		return r;
	}
}
