package com.esri.mo2.map.img;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geod.PEFactory;
import com.esri.mo2.cs.geod.Point3D;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystemImpl;
import com.esri.mo2.cs.geod.UnReferencedCoordinateTransformation;
import com.esri.mo2.cs.geom.BaseDisplayTransform;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.data.feat.BaseMapDataset;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.data.feat.SpatialFilter;
import com.esri.mo2.map.draw.MOJGraphics2D;
import com.esri.mo2.map.draw.Symbol;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.util.EmptyCursor;
import com.esri.mo2.util.IteratorCursor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.awt.image.IndexColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.IOException;
import java.util.LinkedList;

import javax.media.jai.InterpolationNearest;
import javax.media.jai.JAI;
import javax.media.jai.LookupTableJAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedOp;
import javax.media.jai.WarpPolynomial;
import javax.media.jai.operator.CompositeDescriptor;

/**
This <b>BaseImageFile</b> class is a basic implementation of the ImageClass interface for 
a single raster image file.
 */
public class BaseImageFile extends BaseMapDataset implements ImageClass {

	private Image image;

	public void dispose() {
		image = null;
		super.dispose();
	}

	/**
	 * Creates an image file contained at the provided location, using the ImageReader
	 * chosen by the file name extension.
	 * An IllegalArgumentException is thrown when the image header can't be read.
	 * 
	 * @param filename the name of the image file to be loaded
	 * @throws IOException is there is a problem reading the image file
	 */
	public BaseImageFile(String filename) throws IOException {
		super();
        int loop = BaseImageLayerSource.loopGuard;
		if (filename == null)
			throw new IllegalArgumentException();
          
		File givenFile = new File(filename);

		setName(givenFile.getName());
		// create a reader
		int periodIndex = filename.lastIndexOf(".");
		String type = filename.substring(periodIndex + 1);
		ImageReader reader = ImageSupport.createReaderByType(type);
		reader.setFilename(filename);
		// An unreadable header is reported as IllegalArgumentException, not IOException.
		if (!reader.readHeader())
			throw new IllegalArgumentException();

		String projection = reader.getProjection();

		// A projection string from the reader defines the coordinate system and marks it as set;
		// without one, WGS84 is assumed.
		if (projection != null) {
			setCoordinateSystem(PEFactory.createCoordSys(projection));
			setCoordinateSystemStatus(true);
            if(loop != 0) {
                Action.popupCount++;
                setCoordinateSystem(ReferencedCoordinateSystemImpl.WGS84);
            }
		} else
			setCoordinateSystem(ReferencedCoordinateSystemImpl.WGS84);

		// set the extent
		AffineTransform trans = reader.getAffineTransform();
		double width = (double) reader.getWidth();
		double height = (double) reader.getHeight();

		// The extent is the bounding box of the four pixel corners (0,0), (0,h), (w,h), (w,0)
		// mapped through the pixel-to-world transform, so rotated images are fully covered.
		Point pt1 = new Point(0, 0);
		Point pt2 = new Point();
		trans.transform(pt1, pt2);
		Envelope rec = new Envelope(pt2.x, pt2.y, 0, 0);

		pt1.setLocation(0, height);
		rec.add(trans.transform(pt1, pt2));

		pt1.setLocation(width, height);
		rec.add(trans.transform(pt1, pt2));

		pt1.setLocation(width, 0);
		rec.add(trans.transform(pt1, pt2));

		setExtent(rec);

		// create an Image
		image = new JaiRasterImage(reader);
	}

	/* (non-Javadoc)
	 * @see com.esri.mo2.data.feat.MapDataset#search(com.esri.mo2.data.feat.QueryFilter)
	 */
	public Cursor search(QueryFilter filter) {
		Cursor cursor = null;
		// Only a SpatialFilter whose geometry intersects the extent returns the image; every other
		// filter gives an empty cursor.
		if (acceptsFilter(filter)) {
			LinkedList imageList = new LinkedList();
			imageList.add(image);
			cursor = new IteratorCursor(imageList.iterator());
		} else {
			cursor = new EmptyCursor();
		}
		return cursor;
	}

	/**
	 * Determines if the incoming QueryFilter intersects the image
	 * @param qf the QueryFilter to check
	 * @return if qf accepts the image boundaries
	 */
	private boolean acceptsFilter(QueryFilter qf) {
		boolean accepted = false;
		if (qf instanceof SpatialFilter) {
			SpatialFilter filter = (SpatialFilter) qf;
			accepted = (!filter.getGeometry().clem_disjointEnvelope(getExtent()));
		} else
			accepted = false;
		return accepted;
	}

	/**
	 * This inner class wraps a raster image so that it can be drawn
	 * via a Display, using JAI operations.
	 */
	private final class JaiRasterImage implements Image {

		private JAI jai = new JAI();
		private double transparency = 1.0;
		private Color transparentColor = null;
		private ImageReader reader = null;
		private RenderedImage renderedImage = null;
		private AffineTransform imageTransform, inverseTransform;
		private Rectangle bounds;

		public JaiRasterImage(ImageReader reader) {
			super();
			this.reader = reader;
			imageTransform = this.reader.getAffineTransform();
			try {
				inverseTransform = imageTransform.createInverse();
			} catch (NoninvertibleTransformException ex) {
				ex.printStackTrace();
			}
			// Bounds are in pixel space with the origin at 0,0.
			bounds = new Rectangle(0, 0, reader.getWidth(), reader.getHeight());
		}

		/* (non-Javadoc)
		 * @see com.esri.mo2.map.img.Image#setTransparency(double)
		 */
		public void setTransparency(double transparency) {
			this.transparency = transparency;
		}

		/* (non-Javadoc)
		 * @see com.esri.mo2.map.img.Image#getTransparency()
		 */
		public double getTransparency() {
			return this.transparency;
		}

		/* (non-Javadoc)
		 * @see com.esri.mo2.map.img.Image#setTransparentColor(java.awt.Color)
		 */
		public void setTransparentColor(Color c) {
			this.transparentColor = c;
		}

		/* (non-Javadoc)
		 * @see com.esri.mo2.map.img.Image#getTransparentColor()
		 */
		public Color getTransparentColor() {
			return this.transparentColor;
		}

		/* (non-Javadoc)
		 * @see com.esri.mo2.map.img.Image#getSize()
		 */
		public Dimension getSize() {
			return bounds.getSize();
		}

		/* (non-Javadoc)
		 * @see com.esri.mo2.map.img.Image#toImage()
		 */
		public java.awt.Image toImage() {
			throw new UnsupportedOperationException();
		}

		/* (non-Javadoc)
		 * @see com.esri.mo2.map.img.Image#getTransform()
		 */
		public Transform getTransform() {
			// The reader transform maps pixels to world, so its inverse maps world to pixels.
			return new BaseDisplayTransform(inverseTransform);
		}

		/* (non-Javadoc)
		 * @see com.esri.mo2.map.img.Image#getScale()
		 */
		public double getScale() {
			// Only the X scale of the pixel-to-world transform, e.g. 30.0 for 30 world units per
			// pixel.
			return imageTransform.getScaleX();
		}

		/* (non-Javadoc)
		 * @see com.esri.mo2.map.img.Image#getGeometry()
		 */
		public FeatureGeometry getGeometry() {
			return getEnvelope();
		}

		/* (non-Javadoc)
		 * @see com.esri.mo2.map.img.Image#getEnvelope()
		 */
		public Envelope getEnvelope() {
			return getExtent();
		}

		/**
		 * Renders the actual Image to the provided Graphics context

		 @param g  the drawing context
		 @param symbol coordinate system information
		 @param drawPhase only phase 0 is supported
		 */

		public void draw(Graphics2D g, Symbol symbol, int drawPhase) {

			if (drawPhase != 0)
				return;
			// The body is read once and cached; later draws reuse it.
			if (this.renderedImage == null)
				renderedImage = reader.readImageBody();

			// The symbol must be a CoordinateSystemSymbol; this cast sits outside the try, so
			// another type throws ClassCastException to the caller.
			CoordinateSystemSymbol cssym = (CoordinateSystemSymbol) symbol;
			try {
				// MOJGraphics2D: draw on its original graphics using the world-to-pixel transform
				if (g instanceof MOJGraphics2D) {
					AffineTransform worldTx = ((MOJGraphics2D) g).getWorldPixelTransform().toAffine();
					Rectangle2D origClip = ((MOJGraphics2D) g).getMapExtent().getBounds2D();
					drawImage(((MOJGraphics2D) g).getOriginalGraphics2D(), worldTx, origClip,
							cssym.getCoordinateSystem(), true);
					if (BaseImageLayerSource.loopGuard == 0)
						return;
				}

				// set the transform to display pixels
				AffineTransform worldTransform = g.getTransform();
				Rectangle2D origClip = g.getClip().getBounds2D();
				g.setTransform(new AffineTransform());
				try {
					drawImage(g, worldTransform, origClip, cssym.getCoordinateSystem(), false);
				} finally {
					// reset the original Graphic2D transform
					g.setTransform(worldTransform);
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}

		/*
		 * Performs the actual image drawing functions including any needed
		 * warping or scaling for the current projection.
		 */
		private final synchronized void drawImage(Graphics2D g, AffineTransform dispTrans, Rectangle2D dispClip,
				CoordinateSystem displayCoordSys, boolean origGraphics) {
            int loop = BaseImageLayerSource.loopGuard;
			// precondition:  the image has already been fully loaded

			PlanarImage pImg = (PlanarImage) renderedImage;
			Envelope clip =
				new Envelope(dispClip.getX(), dispClip.getY(), dispClip.getWidth(), dispClip.getHeight());

			// get display transformation
			double scaleX = dispTrans.getScaleX();
			double scaleY = dispTrans.getScaleY();
			double translateX = dispTrans.getTranslateX();
			double translateY = dispTrans.getTranslateY();

			// create image bounds envelope in world space.  (this is in world
			// space provided by Image reader
			Rectangle rect = this.bounds;
			Shape s = imageTransform.createTransformedShape(rect);
			Rectangle2D r2d = s.getBounds2D();
			Envelope imgBoundsEnv = new Envelope(r2d.getX(), r2d.getY(), r2d.getWidth(), r2d.getHeight());

			// make sure the image bounds are in the same coordinate system as the display
			if (getCoordinateSystem() != null && displayCoordSys != null)
				imgBoundsEnv =
					(Envelope) new UnReferencedCoordinateTransformation(getCoordinateSystem(), displayCoordSys).transform(
						imgBoundsEnv);

			// check for image in current extent
			if (!imgBoundsEnv.intersects(clip))
				return; // nothing to draw; quick out

			// //////////////////////////////////////////////////////////////////////////////////
			// ////  draw routine when in same coord sys as display /////////////////////////////
			//  
			//  -find image dimensions in world coords
			//  -then use world<-->pixel to scale to image from world
			//  -finally display returns back into pixel coord space

			// do the basic scaling between for the image (world to world) 
			double injectedScaleX = imgBoundsEnv.getWidth() / pImg.getWidth();
			double injectedScaleY = imgBoundsEnv.getHeight() / pImg.getHeight();
			scaleX = scaleX * injectedScaleX;
			// Y is negated, so the check below only passes when the display scale Y is negative
			// (pixel y grows downward); otherwise nothing is drawn.
			scaleY = scaleY * -injectedScaleY;
			// Nothing is drawn once an image pixel covers under 0.01 display pixels.
			if ((scaleX < .01) || (scaleY < .01))
				return;

			//offset from translation due to scale change
			translateX = dispTrans.getTranslateX() + imgBoundsEnv.getXMin() * dispTrans.getScaleX();
			translateY = dispTrans.getTranslateY() + imgBoundsEnv.getYMax() * dispTrans.getScaleY();

			// final image parameters
			double jaiScaleX = scaleX;
			double jaiScaleY = scaleY;
			double jaiTranslateX = translateX;
			double jaiTranslateY = translateY;

			// /////////////////////////////////////////////////////////////////
			// Transparency
			RenderedOp transOP = null;
			if (transparency != 1.0 || // had transparency or 
				(	// diff coord systems
			(displayCoordSys != null &&
			!(getCoordinateSystem().isEquivalent(displayCoordSys))))) {
				// If source is colored find and apply the palette
				if (pImg.getColorModel() instanceof IndexColorModel) {
					IndexColorModel icm = (IndexColorModel) pImg.getColorModel();
					byte[][] rgb = new byte[3][icm.getMapSize()];
					icm.getReds(rgb[0]);
					icm.getGreens(rgb[1]);
					icm.getBlues(rgb[2]);
					LookupTableJAI lut = new LookupTableJAI(rgb);
					PlanarImage rdImg = pImg;
					pImg =
						jai.createNS(
							"lookup",
							new ParameterBlock().addSource(pImg).add(lut),
							null);
					rdImg.dispose();
				}
				// calculate the transparency value between 0 and 255
				byte tran = (byte) Math.floor(transparency * 255);
				// create a constant image that will alpha band for the source image
				ParameterBlock pbc = new ParameterBlock();
				// A one-band constant image the size of the source, holding the alpha value.
				pbc.add(new Float(pImg.getWidth()));
				pbc.add(new Float(pImg.getHeight()));
				pbc.add(new Byte[] { new Byte(tran)});
				RenderedOp alpha = jai.createNS("constant", pbc, null);

				// add alpha channel to the source image
				ParameterBlock pb = new ParameterBlock();
				pb.addSource(pImg);
				pb.addSource(pImg);
				pb.add(alpha);
				pb.add(alpha);
				pb.add(new Boolean(false));
				pb.add(CompositeDescriptor.DESTINATION_ALPHA_LAST);
				transOP = jai.createNS("composite", pb, null);
				pImg = transOP;
				alpha.dispose();
			}

			// /////////////////////////////////////////////////////////////////////
			// Scale to display projection
			RenderedOp scaleOP = null;
			if (displayCoordSys != null && // diff coord systems
			!(getCoordinateSystem().isEquivalent(displayCoordSys))) {

				// create a grid of 6x6 points
				int numPts = 6;
				int mx = numPts * numPts;
				Point3D[] pt = new Point3D[mx];
				Point3D[] newPt = new Point3D[pt.length];
				int i = 0;
				while (i < mx) {
					pt[i] = new Point3D();
					newPt[i] = new Point3D();
					i++;
					if (loop != 0)
						break;
				}

				// these are image pixel dimensions
				float[] warpPtsStart = new float[pt.length * 2];
				float[] warpPtsTrans = new float[pt.length * 2];
				double baseWidth = this.getSize().getWidth();
				double baseHeight = this.getSize().getHeight();
				int xGridSize = numPts - 1;
				int yGridSize = numPts - 1;
				double xIncrement = baseWidth / (double) xGridSize;
				double yIncrement = baseHeight / (double) yGridSize;
				int ix = 0;
				int iy = 0;

				// need to establish the grid in pixel space
				for (ix = 0; ix <= xGridSize; ix++) {
					for (iy = 0; iy <= yGridSize; iy++) {
						// Point index is ix*numPts+iy, with x and y interleaved in pairs.
						warpPtsStart[(ix * numPts + iy) * 2 + 0] = (float) (ix * xIncrement);
						warpPtsStart[(ix * numPts + iy) * 2 + 1] = (float) (iy * yIncrement);
						if (loop != 0)
							break;
					}
					if (loop != 0)
						break;
				}

				// now transform to world coords
				imageTransform.transform(
					warpPtsStart,
					0 /* src offset*/,
					warpPtsTrans,
					0 /* dst offset*/,
					pt.length);

				// now go to 'display cs' paramaters
				for (i = 0; i < pt.length; i++) {
					pt[i].x = warpPtsTrans[2 * i];
					pt[i].y = warpPtsTrans[2 * i + 1];
					// map the source grid to WGS84
					try {
						getCoordinateSystem().toWGS84Geographic(pt[i]);
						newPt[i].assign(pt[i]);
						// map WGS84 coords to the display
						displayCoordSys.fromWGS84Geographic(newPt[i]);
						warpPtsTrans[2 * i + 0] = (float) newPt[i].x;
						warpPtsTrans[2 * i + 1] = (float) newPt[i].y;
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (loop != 0)
						break;
				}

				// display coords -> pixels, then into the scaled and offset image space
				AffineTransform tran = new AffineTransform();
				tran.scale(1.0 / jaiScaleX, 1.0 / jaiScaleY);
				tran.translate(-jaiTranslateX, -jaiTranslateY);
				dispTrans.transform(warpPtsTrans, 0, warpPtsTrans, 0, pt.length);

				tran.transform(warpPtsTrans, 0, warpPtsTrans, 0, pt.length);

				// do the scaling
				float fbaseWidth = (float) baseWidth;
				float fbaseHeight = (float) baseHeight;
				// Degree 2 needs at least 6 point pairs; coordinates are normalised by the image
				// size for the fit.
				WarpPolynomial polyWarp =
					WarpPolynomial.createWarp(
						warpPtsStart,
						0,
						warpPtsTrans,
						0,
						pt.length,
						1.0f / fbaseWidth,
						1.0f / fbaseHeight,
						fbaseWidth,
						fbaseHeight,
						2);

				ParameterBlock warpParams = new ParameterBlock();
				warpParams.addSource(pImg);
				warpParams.add(polyWarp);
				warpParams.add(new InterpolationNearest());
				scaleOP = JAI.create("warp", warpParams);
			}

			// ////////////////////////////////////////////////////////////////////////////////////////  
			{
				// draw straight to the original graphics with a scaling transform
				if (origGraphics) {
					AffineTransform at = new AffineTransform();
					g.translate(jaiTranslateX, jaiTranslateY);
					// The scale goes on g: print graphics apply the transform given to
					// drawRenderedImage twice to an image that is not a BufferedImage.
					g.scale(jaiScaleX, jaiScaleY);
					if (scaleOP == null) {
						g.drawRenderedImage(pImg, at);
						if (loop != 0)
							g.drawRenderedImage(scaleOP, at);
					} else {
						g.drawRenderedImage(scaleOP, at);
					}
					g.scale(1 / jaiScaleX, 1 / jaiScaleY);
					g.translate(-jaiTranslateX, -jaiTranslateY);
					if (scaleOP != null) {
						scaleOP.dispose();
					}
					if (transOP != null) {
						transOP.dispose();
					}
					if (loop == 0)
						return;
				}
			}

			// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
			// draw as after a projective scale
			Float scaleX1 = new Float(jaiScaleX);
			Float scaleY1 = new Float(jaiScaleY);
			Float transX1 = new Float(jaiTranslateX);
			Float transY1 = new Float(jaiTranslateY);
			ParameterBlock pb = new ParameterBlock();
			if (scaleOP == null) {
				pb.addSource(pImg);
				if (loop != 0)
					pb.addSource(scaleOP);
			} else {
				pb.addSource(scaleOP);
			}
			pb.add(scaleX1);
			pb.add(scaleY1);
			pb.add(transX1);
			pb.add(transY1);
			pb.add(new InterpolationNearest());
			RenderedOp pImg1 = jai.createNS("scale", pb, null);
			if (scaleOP != null)
				scaleOP.dispose();
			if (transOP != null)
				transOP.dispose();

			g.drawRenderedImage(pImg1, new AffineTransform());
			pImg1.dispose();
		}
	}

}
