/*
 * Stitches a grid of separately stored image files into one JAI image, reading each file on demand
 * through a reader chosen by the format string. The constructor stores the name grid with each row
 * reversed, opens the first non-null file to take its size, tile size, sample model and color
 * model, and sets the layout to those sizes multiplied by the grid dimensions. getTile serves
 * rasters from a soft-reference cache keyed by grid index and falls back to computeTile.
 * computeTile loads the named file, or makes a blank raster for a null name, and shifts its data
 * to the tile's position. currentTile, cachedRow and cachedCol hold the last file loaded and are
 * written by both the constructor and computeTile.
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
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.Vector;

import javax.media.jai.ImageLayout;
import javax.media.jai.OpImage;
import javax.media.jai.TiledImage;

class RPFMosaicImage extends OpImage {

	private int tileWidth, tileHeight;
	private int mosaicWidth, mosaicHeight;
	private int tileRows, tileCols;
	private int sourceWidth, sourceHeight;
	private String[][] tileNames = null;
	private ImageReader reader = null;
	private RenderedImage currentTile = null;
	private String format;
	private ColorModel colorModel = null;
	private SampleModel sampleModel = null;
	private int cachedRow = -1;
	private int cachedCol = -1;
	/**
	 * One soft reference per grid cell, shaped like tileNames; the garbage collector may clear
	 * entries under memory pressure, after which the tile is recomputed.
	 */
	private Reference[][] tileCache;

	public RPFMosaicImage (String[][] tileNames, String format,
												 int mosaicWidth, int mosaicHeight) {
		// Placeholder 1x1 layout with a one-band byte model; the real layout is set at the end of
		// the constructor once a file has been read.
		super(
				null,
				new ImageLayout(0,0,1,1, 0,0,1,1,
				new BandedSampleModel(DataBuffer.TYPE_BYTE, 1,1,1),
				(ColorModel)null),
				null, true);
		
		RenderedImage tempImage = null;
		boolean verbose = RPFImageReader.verbose;
		this.format = format;
		// reverse the order of the tile names within each row
		this.tileNames = new String[tileNames.length][];
		tileCache = new SoftReference[tileNames.length][];
		if (verbose) {
			RPFfileHandler.debug = !RPFfileHandler.debug;
		}
		for (int i=0; (i == 0 && verbose) || i<tileNames.length; i++) {
			this.tileNames[i] = new String[tileNames[i].length];
			tileCache[i] = new SoftReference[tileNames[i].length];
			for (int j=0; (j == 0 && verbose) || j<this.tileNames[i].length; j++) {
				this.tileNames[i][j] = tileNames[i][this.tileNames[i].length-1-j];
			}
		}
		// Columns come from the first row only, so at least one row must exist.
		this.tileRows = tileNames.length;
		this.tileCols = tileNames[0].length;
		// stupid variable declarations for compiler
		ImageReader tempReader = null;
		boolean foundNonNull = false;
		tempReader = ImageSupport.createReaderByType(format);
		// The search stops at the first non-null name, and that one file supplies the sizes and
		// models for the whole mosaic.
		for (int i=0; i<tileNames.length && !foundNonNull; i++) {
			for (int j=0; (j == 0 && verbose) || j<tileNames[i].length && !foundNonNull; j++) {
				if (tileNames[i][j] != null && (!foundNonNull || verbose)) {
					tempReader.setFilename(tileNames[i][j]);
					tempReader.readHeader();
					tempImage = tempReader.readImageBody();
					if( tempImage == null){
						tempImage = new TiledImage(new BufferedImage(mosaicWidth/tileRows, mosaicHeight/tileCols, BufferedImage.TYPE_BYTE_GRAY), false);
						if (verbose) {
							cachedRow = i;
							cachedCol = j;
						}
					}
					else {
						cachedRow = i;
						cachedCol = j;
					}
					// set up vars
					foundNonNull = true;
				}
			}
		}
		this.sourceWidth = tempImage.getWidth();
		this.sourceHeight = tempImage.getHeight();
		this.tileWidth = tempImage.getTileWidth();
		this.tileHeight = tempImage.getTileHeight();
		// For example, 3 rows of 1536-wide files give a mosaicWidth of 4608.
		this.mosaicWidth = tileRows * sourceWidth;
		this.mosaicHeight = tileCols * sourceHeight;
		// Rounds up to whole tiles: (4608 + 1535) / 1536 = 3, while a width of 4609 would give 4.
		this.tileRows = (this.mosaicWidth + this.tileWidth-1)/this.tileWidth;
		this.tileCols = (this.mosaicHeight + this.tileHeight-1)/this.tileHeight;
		
		sampleModel = tempImage.getSampleModel();
		colorModel = tempImage.getColorModel();
		setImageLayout(new ImageLayout(
				0,0, //minX, minY
				this.mosaicWidth,this.mosaicHeight, //width, height
				0,0, //tile grid X, Y offset
				tileWidth, tileHeight, //tileWidth, tileHeight
				sampleModel,colorModel));


}
		
/** Returns the tile with the specified indices.
 * @param tileX The X index of the tile.
 * @param tileY The Y index of the tile.
 */
public Raster getTile(int tileX, int tileY) {
	// The cache is indexed [tileX][tileY]; get() returns null once the referent has been cleared.
	Raster tile = this.tileCache[tileX][tileY] == null ? null :
			(Raster)this.tileCache[tileX][tileY].get();
	if (tile == null) {
		tile = this.computeTile(tileX, tileY);
		this.tileCache[tileX][tileY] = new SoftReference(tile);
	}
	return tile;
}
/** Returns the tile with the specified indices.
 * @param tileX The X index of the tile.
 * @param tileY The Y index of the tile.
 */
public Raster computeTile(int tileX, int tileY) {
	long t0 = System.currentTimeMillis();
	// reuse the last loaded tile if the same index is requested again
	if (cachedRow == tileX && cachedCol == tileY && currentTile != null) {
		return this.currentTile.getData().createTranslatedChild(
				tileX*this.tileWidth, tileY*this.tileHeight);
	}
	// A null name yields an empty image built with the shared sample and color models, translated
	// to the tile's position.
	if( tileNames[tileX][tileY] == null ) {
		return new TiledImage(0,0, tileWidth, tileHeight, 0, 0, sampleModel, colorModel).
						 getData().createTranslatedChild(tileX*this.tileWidth, tileY*this.tileHeight);
	}
	// create the reader
	this.reader = ImageSupport.createReaderByType(format);
	// set the filename to the reader
	reader.setFilename(tileNames[tileX][tileY]);
	reader.readHeader();
	// load the corresponding image
	this.currentTile = reader.readImageBody();

	// If the body could not be read, a blank image replaces it; the cached index is then recorded
	// only in verbose mode.
	if (currentTile == null) {
		this.currentTile = new TiledImage(0,0,tileWidth,tileHeight,0,0,sampleModel,colorModel);
		if (RPFImageReader.verbose) {
			cachedRow = tileX;
			cachedCol = tileY;
		}
	}
	else {
		cachedRow = tileX;
		cachedCol = tileY;
	}
	// Moves the raster origin to the tile's place in the mosaic, for example tileX 2 with a
	// tileWidth of 1536 starts at x = 3072.
	return currentTile.getData().createTranslatedChild(tileX*this.tileWidth, tileY*this.tileHeight);
}

/**
 * There are no sources, so rectangles pass through unchanged in both directions.
 */
public Rectangle mapDestRect(Rectangle r, int source) {
	return r;
}

public Rectangle mapSourceRect(Rectangle r, int source) {
	return r;
}
}
