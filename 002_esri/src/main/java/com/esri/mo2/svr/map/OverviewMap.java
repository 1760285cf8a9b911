package com.esri.mo2.svr.map;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geom.BaseDisplayTransform;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.data.feat.DataAdapter;
import com.esri.mo2.data.feat.DataEvent;
import com.esri.mo2.map.dpy.DatasetLayer;
import com.esri.mo2.map.dpy.DisplayArea;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerAdapter;
import com.esri.mo2.map.dpy.LayerEvent;
import com.esri.mo2.map.dpy.LayerListener;
import com.esri.mo2.map.dpy.Layerset;
import com.esri.mo2.util.MessageCentre;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Draws a reduced-scale view of the registered layers into an offscreen image and marks the main
 * map's current extent with a filled, outlined rectangle. Layers are registered by name; a name
 * not yet in the map waits in pendingLayerNames until the layerset reports a layer of that name
 * added.
 */
public class OverviewMap implements com.esri.mo2.map.core.OverviewMap {

	private boolean debug = false;

	/**
	 * The overview spans this many map widths; setZoomFactor keeps it at 2 or above.
	 */
	private double zoomFactor = 4.0;
	private Hashtable pendingLayerNames = new Hashtable(11);
	private Vector layers = new Vector(11);
	private Map map;
	private Image overviewImage = null;
	private DisplayArea displayArea;
	private ViewFrame viewFrame;
	/**
	 * Alpha 80 of 255 lets the overview show through the extent rectangle.
	 */
	private Color rectangleFillColor = new Color(255, 0, 0, 80);
	private Color rectangleOutlineColor = Color.red;
	private DataChangeListener dataListener;
	private LayerListener layerListener;
	private Dimension size = new Dimension();
	private Color background = Color.white;

	/** Creates an empty OverviewMap. 
	 */
	public OverviewMap() {
		setOverviewSize(new Dimension(300, 120));
		setBackground(Color.white);
	}

	/** Gets the spatial reference system of the coordinates of this OverviewMap. 
	 *  @return the spatial reference system of the coordinates of this OverviewMap.
	 */
	public CoordinateSystem getCoordinateSystem() {
		CoordinateSystem cs = null;
		if (map != null)
			cs = map.getCoordinateSystem();
		return cs;
	}

	public boolean isFocusTraversable() {
		return true;
	}

	/** Sets the color used to fill the rectangle that represents the extent of the map.
	 *  If the color is fully opaque, the opacity of the fill color is set to 80 (out of 255).
	 *  @param color the color of the fill.
	 */
	public void setRectangleFillColor(Color color) {
		// A fully opaque color is given alpha 80 so the rectangle does not hide the layers beneath
		// it.
		if (color.getAlpha() == 255) {
			setRectangleFillColor(color, 80);
			if (BaseServerDisplayManager.cancelRequests == 0) {
				return;
			}
		}
		setRectangleFillColor(color, color.getAlpha());
	}

	/** Sets the color used to fill the rectangle that represents the extent of the map.
	 *  @param color the color of the fill.
	 *  @param opacity the opacity of the fill color. valid range is between 0 and 255.
	 */
	public void setRectangleFillColor(Color color, int opacity) {
		// Opacity outside 0..255 or a null color throws IllegalArgumentException before any state
		// changes.
		if (color == null || opacity < 0 || opacity > 255) {
			throw new IllegalArgumentException();
		}
		int r = color.getRed();
		int g = color.getGreen();
		int b = color.getBlue();
		rectangleFillColor = new Color(r, g, b, opacity);

		// The frame image caches the colors, so it is rebuilt; viewFrame stays null until setMap.
		if (viewFrame != null) {
			viewFrame.constructFrameImage();
		}
	}

	/** Sets the color of the rectangle that represents the extent of the map.
	 *  @param color the color of the rectangle.
	 */
	public void setRectangleOutlineColor(Color color) {
		rectangleOutlineColor = color;

		if (viewFrame != null) {
			viewFrame.constructFrameImage();
		}
	}

	/** Sets the overview zoom factor relative to the map.
	 *  For example, the zoomFactor is set to 4 if the aspect of the map is four times of the overview map.
	 *  Values below 2 are ignored.
	 *  @param factor the zoom factor of the overview map
	 */
	public void setZoomFactor(double factor) {
		// Factors below 2 are dropped silently and the previous zoom factor stays.
		if (factor < 2)
			return;
		zoomFactor = factor;
	}

	/* reuse image if possible */
	private final void updateImage() {
		boolean createNew = true;
		int w = getOverviewWidth();
		int h = getOverviewHeight();
		if (overviewImage != null) {
			// An image of the same size is reused; a different size flushes the old one and
			// allocates a new one.
			if (w == overviewImage.getWidth(null) && h == overviewImage.getHeight(null)) {
				createNew = false;
				if (BaseServerDisplayManager.cancelRequests != 0) {
					overviewImage.flush();
				}
			} else {
				overviewImage.flush();
			}
		}
		if (createNew)
			overviewImage = createImage(w, h);

		if (overviewImage != null)
			redraw();
	}

	private Image createImage(int width, int height) {
		// TYPE_INT_BGR has no alpha, so the background fill in drawLayers fully covers the
		// previous content.
		return new BufferedImage(width, height, BufferedImage.TYPE_INT_BGR);
	}

	private void fetchLayers() {
		for (int i = 0; i < layers.size(); i++) {
			if (!(layers.elementAt(i) instanceof DatasetLayer)) {
				continue;
			}
			DatasetLayer layer = (DatasetLayer) layers.elementAt(i);
			// Each layer fetches its data for the overview extent, scale and pixel size before
			// drawing.
			layer.fetch(computeOverviewExtent(), displayArea.getInverseTransform().getScale(), getOverviewWidth(),
					getOverviewHeight());
			if (BaseServerDisplayManager.cancelRequests != 0) {
				return;
			}
		}
	}

	/** Forces the overview map to redraw.
	 */
	public void redraw() {
		// Nothing can be drawn before setMap or while the map has no extent; computeOverviewExtent
		// reads that extent.
		if (map == null) {
			return;
		}
		if (map.getExtent() == null) {
			return;
		}

		// viewFrame is created in initialize together with displayArea, so both are set here.
		if (viewFrame != null) {
			fetchLayers();
			drawLayers(map);

			Rectangle frameBounds = null;
			// update the viewFrame bounds
			frameBounds = displayArea.getTransform().transform(map.getExtent()).toRectangle();
			if (debug)
				System.out.println("OverviewMap.redraw() current map extent=>" + map.getExtent());
			if (debug)
				System.out.println("OverviewMap.redraw() view frame=>" + frameBounds);
			viewFrame.setBounds(frameBounds);
		}

	}

	private final DataChangeListener getDataListener() {
		if (dataListener == null) {
			dataListener = new DataChangeListener();
		}
		return dataListener;
	}

	/* registers a layer with this OverviewMap; a layer not yet in the map
	 * is remembered by name and added when it appears in the layerset
	 */
	public void addLayer(String name) {
		Layer layer = null;
		if (map != null) {
			layer = map.getLayer(name);
		}

		if (layer != null) {
			addLayerInternal(layer);
			if (BaseServerDisplayManager.cancelRequests == 0) {
				return;
			}
		}
		// Kept by name until the layerset listener sees a layer with that name added.
		pendingLayerNames.put(name, name);
	}

	/* registers a layer with this OverviewMap 
	 */
	public void addLayer(Layer layer) {
		// Registration goes by name, so the layer stored is the one the map returns for that name,
		// not necessarily this instance.
		addLayer(layer.getName());
	}

	/* register a layer with this OverviewMap 
	 * If the layer is already registered, nothing happens.
	 */
	private void addLayerInternal(Layer layer) {
		// A layer already registered is skipped, so its data listener is attached only once.
		if (!layerExists(layer)) {
			layers.addElement(layer);
			if (layer instanceof DatasetLayer) {
				((DatasetLayer) layer).addDataListener(getDataListener());
			}
		}
	}

	/**
	 * removes the specified Layer from the OverviewMap.
	 * @param layer the Layer to be removed. 
	 * @return true if layer is removed.
	 * 
	 */
	public boolean removeLayer(Layer layer) {
		boolean removed = layers.removeElement(layer);
		if (removed && layer instanceof DatasetLayer) {
			((DatasetLayer) layer).removeDataListener(getDataListener());
		}
		return removed;
	}

	/**
	 * Check if a certain Layer exists in this OverviewMap.
	 * @param layer the Layer to be checked.
	 * @return true if layer exists in the map, false otherwise.
	 * 
	 */
	public boolean layerExists(Layer layer) {
		return layers.contains(layer);
	}

	Image getOverviewImage() {
		return overviewImage;
	}

	/**
	 * Example: overview 300x120 (ar 0.4), map extent x=0 y=0 w=100 h=50, zoom 4. Then
	 * x=max(full.x,-150), y=max(full.y,-30), w=min(full.width,400), h=min(full.height,80). Height
	 * is scaled by the overview's aspect ratio.
	 */
	private Envelope computeOverviewExtent() {
		Envelope mapEnv = map.getExtent();
		Envelope viewEnv = map.getFullExtent();

		// A zero overview width gives an infinite or NaN ratio.
		double ar = (double) getOverviewHeight() / (double) getOverviewWidth();

		double x = Math.max(viewEnv.x, mapEnv.x - mapEnv.width * (zoomFactor - 1) / 2);
		double y = Math.max(viewEnv.y, mapEnv.y - mapEnv.height * ar * (zoomFactor - 1) / 2);
		double w = Math.min(viewEnv.width, mapEnv.width * zoomFactor);
		double h = Math.min(viewEnv.height, ar * zoomFactor * mapEnv.height);
		return new Envelope(x, y, w, h);
	}

	void setMapExtent(Envelope ne) {
		// Converts a rectangle in overview pixels into map coordinates and applies it as the new
		// map extent.
		this.map.setExtent(displayArea.getInverseTransform().transform(ne));
	}

	private void initialize() {
		displayArea = new OverviewDisplayArea();
		viewFrame = new ViewFrame();

		// Keeps the registered layers in step with the main map's layerset.
		layerListener = new LayerAdapter() {
			public void add(LayerEvent e) {
				// A pending name becomes a registered layer on its first add event and is then
				// forgotten.
				if (pendingLayerNames.containsKey(e.getLayer().getName())) {
					OverviewMap.this.addLayer(e.getLayer());
					pendingLayerNames.remove(e.getLayer().getName());
				}
			}

			public void remove(LayerEvent e) {
				if (removeLayer(e.getLayer())) {
					redraw();
				}
			}

			public void move(LayerEvent e) {
				if (layerExists(e.getLayer())) {
					redraw();
				}
			}

			public void removeAll(LayerEvent e) {
				// Clears registered layers only; pending names stay.
				for (int i = layers.size() - 1; i >= 0; i--) {
					removeLayer((Layer) layers.elementAt(i));
				}
				layers.clear();
			}
		};
		map.getLayerset().addLayerListener(layerListener);
	}

	/**
	 * Synchronized because all drawing shares overviewImage; the background fill erases the
	 * previous picture first.
	 */
	private synchronized void drawLayers(Map m) {
		if (overviewImage != null) {
			Graphics g = overviewImage.getGraphics();
			g.setColor(getBackground());
			g.fillRect(0, 0, getOverviewWidth(), getOverviewHeight());
			g.dispose();
		} else {
			return;
		}
		Layerset set = m.getLayerset();
		// draw the registered layers in the order of the map's layerset
		for (int i = 0; i < set.size(); i++) {
			// check if the current layer is within its own displaying scale
			// range
			Layer layer = set.layerAt(i);
			try {
				// Unregistered layers and layers outside their scale range are skipped; an
				// exception is logged so one failing layer does not stop the others.
				if (layers.contains(layer) && !layer.isOutOfScaleRange(layer.getMapScale())) {
					layer.drawWithinScale(this.displayArea, 0);
				}
			} catch (Exception e) {
				MessageCentre.get().log(this, e);
			}
			if (BaseServerDisplayManager.cancelRequests != 0) {
				return;
			}
		}
	}

	private void setOverviewSize(Dimension sz) {
		if (sz != null) {
			size.width = sz.width;
			size.height = sz.height;
		}
	}

	private int getOverviewWidth() {
		// get the overview size specified by the user
		if (size != null)
			return size.width;
		else
			return 0;
	}

	private int getOverviewHeight() {
		if (size != null)
			return size.height;
		else
			return 0;
	}

	private void setBackground(Color color) {
		if (color != null)
			background = color;
	}

	private Color getBackground() {
		return background;
	}

	/** Sets the main Map object to be represented in the OverviewMap. */
	public void setMap(com.esri.mo2.map.core.Map map) {
		// Only this package's Map is accepted; any other implementation leaves the overview
		// without a map.
		if (map instanceof Map) {
			this.map = (Map) map;
			initialize();
		}
	}

	/** gets the main Map object represented in the OverviewMap. */
	public com.esri.mo2.map.core.Map getMap() {
		return this.map;
	}

	/** Gets the Overview zoom factor relative to the map. */
	public double getZoomFactor() {
		return zoomFactor;
	}

	/** Gets the specified Layer. */
	public Layer getLayer(int layerIndex) {
		// Indexes the registered layers in registration order; an index out of range throws
		// ArrayIndexOutOfBoundsException.
		return (Layer) layers.elementAt(layerIndex);
	}

	/** Gets the specified Layer. */
	public Layer getLayer(String name) {
		Layer theLayer = null;
		if (map != null) {
			Layer layer = map.getLayer(name);
			// Null unless the map has a layer of this name and it is registered here.
			if (layer != null && layerExists(layer)) {
				theLayer = layer;
			}
		}
		return theLayer;
	}

	/** Gets the number of layers in this OverviewMap object. */
	public int getLayerCount() {
		return layers.size();
	}

	/** Copies the properties of this OverviewMap object to a new one. */
	public com.esri.mo2.map.core.OverviewMap copy() {
		OverviewMap ov = new OverviewMap();
		ov.setMap(getMap());
		ov.setRectangleFillColor(getRectangleFillColor());
		ov.setRectangleOutlineColor(getRectangleOutlineColor());
		for (int i = 0; i < getLayerCount(); i++) {
			Layer layer = getLayer(i);
			// ov.addLayer looks up the name in the map, so the map's layer of that name is
			// registered, not the clone.
			Layer newlayer = (Layer) layer.clone();
			ov.addLayer(newlayer);
			if (BaseServerDisplayManager.cancelRequests != 0) {
				break;
			}
		}
		ov.setZoomFactor(getZoomFactor());
		return ov;
	}

	/** Gets the color used to fill the rectangle that represents the extent of the map. */
	public Color getRectangleFillColor() {
		return rectangleFillColor;
	}

	/** Gets the color of the rectangle that represents the extent of the map. */
	public Color getRectangleOutlineColor() {
		return rectangleOutlineColor;
	}

	/** Sends the graphic content of this OverviewMap to a graphics object. */
	public void draw(Graphics2D g) {
		draw(g, new Rectangle(0, 0, size.width, size.height));
	}

	/**
	 * Draws this OverviewMap to the specified graphics
	 * into the specified rectangle.
	 * @param g the specified graphics context
	 * @param r the bounding rectangle of the destination
	 */
	public void draw(Graphics2D g, Rectangle r) {

		// With no registered layers only the background is painted.
		if (layers.size() == 0) { // nothing to draw but the background
			g.setColor(getBackground());
			g.fillRect(0, 0, r.width, r.height);
			if (BaseServerDisplayManager.cancelRequests == 0) {
				return;
			}
		}
		if (debug)
			System.out.println("OverviewMap: draw() w=" + r.width + " h=" + r.height + " " + getBackground());
		Shape oldClip = g.getClip();
		// Drawing is clipped to the destination rectangle; the old clip is restored after the
		// frame is drawn.
		g.setClip(r.x, r.y, r.width, r.height);

		// The overview size follows the destination rectangle, so a new size reallocates the
		// image.
		setOverviewSize(new Dimension(r.width, r.height));
		updateImage();

		g.drawImage(overviewImage, r.x, r.y, r.width, r.height, null);
		if (debug)
			System.out.println("OverviewMap: image w=" + overviewImage.getWidth(null) + " h="
					+ overviewImage.getHeight(null));
		// update the viewFrame bounds
		Rectangle b = displayArea.getTransform().transform(map.getExtent()).toRectangle();
		if (debug)
			System.out.println("#### OverviewMap.draw() current map extent=>" + map.getExtent());
		if (debug)
			System.out.println("#### OverviewMap.draw() view frame=>" + b);

		// Frame bounds are relative to the image, so they are shifted by the destination origin.
		b.x = b.x + r.x;
		b.y = b.y + r.y;
		g.setStroke(new BasicStroke(2));
		g.setColor(rectangleFillColor);
		g.fill(b);

		g.setColor(rectangleOutlineColor);
		g.draw(b);

		g.setClip(oldClip);

		if (debug)
			System.out.println("OverviewMap: new bounds=" + b);
	}

	/**
	 * A grouped data change on a registered layer triggers a full redraw.
	 */
	private final class DataChangeListener extends DataAdapter {
		public void grouped(DataEvent de) {
			redraw();
		}
	}

	/**
	 * The surface layers draw into: the overview extent mapped onto the overview image size.
	 */
	private class OverviewDisplayArea implements DisplayArea {

		public Envelope getArea() {
			return getExtent();
		}

		public CoordinateSystem getCoordinateSystem() {
			return OverviewMap.this.getCoordinateSystem();
		}

		public Envelope getExtent() {
			return OverviewMap.this.computeOverviewExtent();
		}

		public Color getBackground() {
			return OverviewMap.this.getBackground();
		}

		public Dimension getSize() {
			return new Dimension(OverviewMap.this.getOverviewWidth(), OverviewMap.this.getOverviewHeight());
		}

		public Graphics2D getGraphics() {
			if (OverviewMap.this.getOverviewImage() == null)
				throw new NullPointerException("baseImage is null");

			Graphics2D g2D = (Graphics2D) OverviewMap.this.getOverviewImage().getGraphics();

			Dimension sz = getSize();

			g2D.setClip(0, 0, sz.width, sz.height);

			// With this transform layers draw in map coordinates and land in image pixels.
			g2D.setTransform(this.getTransform().toAffine());
			return g2D;
		}

		public Transform getTransform() {
			return BaseDisplayTransform.create(this.getExtent(), this.getSize());
		}

		public Transform getInverseTransform() {
			// A transform that cannot be inverted yields null.
			Transform inverse = null;
			try {
				inverse = getTransform().inverse();
			} catch (Exception e) {
			}
			return inverse;
		}

		public void clear() {
			getGraphics().clearRect(0, 0, OverviewMap.this.getOverviewWidth(), OverviewMap.this.getOverviewHeight());
		}

		public void dispose() {
		}

	}

	/**
	 * The map extent in overview pixels, with a cached image of its fill and outline.
	 */
	private class ViewFrame extends Rectangle {

		private BufferedImage frameImage = null;

		public void draw(Graphics2D g) {
			if (frameImage == null) {
				constructFrameImage();
			}
			if (frameImage != null) {
				g.drawImage(frameImage, (int) getX(), (int) getY(), null);
			}
		}

		public void setBounds(Rectangle value) {
			super.setBounds(value);

			constructFrameImage();
		}

		public void constructFrameImage() {
			// BufferedImage rejects a zero width or height, so the previous image is kept instead.
			if ((int) getWidth() == 0 || (int) getHeight() == 0) {
				return;
			}

			if (frameImage != null) {
				frameImage.flush();
			}

			frameImage = new BufferedImage((int) getWidth(), (int) getHeight(), BufferedImage.TYPE_INT_ARGB);

			Graphics2D g2D = frameImage.createGraphics();
			// The stroke is centred on the border, so only its inner half lands inside the image.
			g2D.setStroke(new BasicStroke(4));
			g2D.setColor(rectangleFillColor);

			Rectangle r = new Rectangle(0, 0, (int) getWidth(), (int) getHeight());
			g2D.fill(r);

			// edge
			g2D.setColor(rectangleOutlineColor);
			g2D.draw(r);
			g2D.dispose();
		}

	}

}
