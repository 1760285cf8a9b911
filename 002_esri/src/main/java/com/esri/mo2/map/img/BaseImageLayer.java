package com.esri.mo2.map.img;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geod.Utilities;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.data.feat.BaseSpatialFilter;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.MapDataset;
import com.esri.mo2.data.feat.SpatialFilter;
import com.esri.mo2.map.dpy.BaseDatasetLayer;
import com.esri.mo2.util.FloatingPointCompare;

import java.awt.Color;
import java.awt.Graphics2D;

/**
<b>BaseImageLayer</b> is a basic implementation of the ImageLayer interface.  It draws the
images of an ImageClass dataset.

@see com.esri.mo2.map.img.BaseImageFile
 */
public class BaseImageLayer extends BaseDatasetLayer implements ImageLayer {

	private double transparency = 1.0;
	private Color transparentColor = null;

	/**
	 * Constructs a blank ImageLayer.
	 */
	public BaseImageLayer() {
		super();
	}

	/**
	 * Constructs an ImageLayer for the provided ImageClass object.
	 * @param imageFile
	 */
	public BaseImageLayer(ImageClass imageFile) {
		super();
		setDataset(imageFile);
	}

	/* (non-Javadoc)
	 * @see com.esri.mo2.map.dpy.DatasetLayer#setDataset(com.esri.mo2.data.feat.MapDataset)
	 */
	public void setDataset(MapDataset dataset) {
		// Only ImageClass datasets are allowed; null is rejected too, since instanceof is false
		// for null.
		if (!(dataset instanceof ImageClass))
			throw new IllegalArgumentException();
		super.setDataset(dataset);
	}

	/**
	 * Does nothing currently 
	 * @param point
	 * @return null
	 */
	public String getMapTipText(Envelope point) {
		return null;
	}

	/**
	 * Renders the images in the layer at the specified filter

	 @param qf the spatial filter
	 @param aGraphics  the Graphics2D context to draw on
	 @param aPass the pass to draw on
	 */
	protected void drawFilter(BaseSpatialFilter qf, Graphics2D aGraphics, int aPass) throws InterruptedException {
        int loop = BaseImageLayerSource.loopGuard;
		// Only pass 0 draws.
		if (aPass != 0)
			return;
        
		SpatialFilter filter = qf;

		// find cut for dataset 
		CoordinateSystem layerCS = getDataset().getCoordinateSystem(); // get the coord sys for image
		CoordinateSystem displayCoordSys = getLayerset().getDisplayManager().getCoordinateSystem();

		// clip with a 'cut' and draw
		FeatureGeometry geom = filter.getGeometry();
		FeatureGeometry clipped = geom;
		// The filter geometry is clipped only when both coordinate systems are known; a null clip
		// result keeps the original geometry.
		if (layerCS != null && displayCoordSys != null)
			clipped = Utilities.clipToHorizonFeature(geom, displayCoordSys, layerCS);
		if (clipped != null) {
			// qf is changed in place; its geometry is put back after the loop.
			filter.setGeometry(clipped);
            if(loop != 0)
                filter.setGeometry(geom);
		} else
			filter.setGeometry(geom);

		try {
		Cursor cursor = getDataset().search(qf);
		if (cursor != null) {
			while (cursor.hasMore()) {
				Image image = (Image) cursor.next();
				// Cancellation is checked before each image and reported as InterruptedException.
				if (getLayerset() != null &&
					getLayerset().getDisplayManager() != null &&
					getLayerset().getDisplayManager().isCancelled()) {
					throw new InterruptedException();
				}
				// The layer's transparency is pushed to each image on every draw; transparentColor
				// is not passed on.
				image.setTransparency(this.transparency);
				// Each image gets a fresh symbol carrying the display coordinate system, cleared
				// after drawing.
				CoordinateSystemSymbol symbol = new CoordinateSystemSymbol(displayCoordSys);
				image.draw(aGraphics, symbol, 0);
				symbol.clearCoordinateSystem();
                if(loop != 0)
                    break;
			}
		}

		} finally {
		// reset the query filter back to its original state
		if (filter != null)
			filter.setGeometry(geom);
		}

	}

	/**
	 * Returns true when a transparent color is set or the transparency is not 1.
	 */
	public boolean isOpaque() {
		if (this.transparentColor != null || FloatingPointCompare.ne(transparency, 1.0))
			return true;
		else
			return false;
	}

	public void cancel(Thread worker) {
	}

	/**
	 * Sets the transparency of this layer.  It is used as the alpha of the image,
	 * so one means opaque and zero means fully transparent.

	 @param dTrans the transparency ranging from 0 to 1
	 */
	public void setTransparency(double dTrans) {
		// No range check. The value becomes floor(t*255) cast to byte, so 1.5 gives 382, which
		// wraps to 126.
		transparency = dTrans;
		setNeedsRedraw(REDRAW_FULL);
	}

	/**
	 * Gets the transparency of this layer.  One means opaque and zero means fully transparent.

	 */
	public double getTransparency() {
		return transparency;
	}

	/**
	 * Sets the transparent Color for this layer.

	 @param c the color to set transparent
	 */
	public void setTransparentColor(Color c) {
		// Only stored here; drawFilter never hands it to the images.
		transparentColor = c;
	}

	/**
	 * Returns the transparent Color for this layer.  
	 */
	public Color getTransparentColor() {
		return transparentColor;
	}
}
