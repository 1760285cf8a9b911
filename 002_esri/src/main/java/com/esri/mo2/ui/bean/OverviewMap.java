package com.esri.mo2.ui.bean;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geom.BaseDisplayTransform;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.data.feat.DataAdapter;
import com.esri.mo2.data.feat.DataEvent;
import com.esri.mo2.map.dpy.DatasetLayer;
import com.esri.mo2.map.dpy.DisplayAdapter;
import com.esri.mo2.map.dpy.DisplayArea;
import com.esri.mo2.map.dpy.DisplayEvent;
import com.esri.mo2.map.dpy.DisplayListener;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerAdapter;
import com.esri.mo2.map.dpy.LayerEvent;
import com.esri.mo2.map.dpy.LayerListener;
import com.esri.mo2.map.dpy.Layerset;
import com.esri.mo2.map.draw.MOJGraphics2D;
import com.esri.mo2.util.MessageCentre;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * Reduced view of a linked Map. It holds references to the Map's own layers, chosen by name, and
 * draws them into an offscreen image with a draggable frame that marks the Map's current extent.
 */
public class OverviewMap extends JComponent implements
		com.esri.mo2.map.core.OverviewMap {
	/**
	 * Multiplier from the Map's extent to the overview extent. With 4, the overview spans four
	 * times the Map's width, limited to the full extent.
	 */
	private double zoomFactor = 4;
	/**
	 * Names asked for before the Map had a layer with that name. Each maps to itself and is
	 * consumed by the layer listener's add event.
	 */
	private Hashtable pendingLayerNames = new Hashtable(11);
	private Vector layers = new Vector(11);
	private Map map;
	private java.awt.Image image = null;
	private DisplayArea displayArea;
	private DragFrame frame;
	private Color rectangleFillColor = new Color(255, 0, 0, 80);
	private Color rectangleOutlineColor = Color.red;
	private DataGroupListener dataListener;
	private DisplayListener displayListener;
	private LayerListener layerListener;
	/**
	 * Overview extent that is reused until the frame leaves the component or shrinks too far, so
	 * small pans do not re-center the overview.
	 */
	private Envelope cachedExtent = null;
	/**
	 * Frame rectangle in overview pixels from the last redraw. isFrameOutside reads it to decide
	 * whether cachedExtent is replaced.
	 */
	private Rectangle frameBounds = null;

	/**
	 * Constructs a new OverviewMap object. OverviewMap objects can be thought
	 * of as a reduced view of a Map. These components can be <i>naive </i>,
	 * with respect to the Map that they are using, if they are used as stand
	 * alone (unlinked) components.
	 */

	public OverviewMap() {
		super();
		// Painting comes from the component's own offscreen image.
		setDoubleBuffered(false);
		setSize(new Dimension(300, 120));
		setPreferredSize(new Dimension(120, 120));
		setMinimumSize(new Dimension(120, 120));
		this.setBackground(Color.white);
		// On every resize the preferred size follows the real size, and the backing image is
		// rebuilt to match.
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				Dimension dim = new Dimension(getWidth(), getHeight());
				setPreferredSize(dim);
				resizeImage();
			}
		});
	}

	/**
	 * Gets the coordinate system of the Map linked to the OverviewMap.
	 * 
	 * @return The coordinate system.
	 */
	public CoordinateSystem getCoordinateSystem() {
		if (map != null) {
			return map.getCoordinateSystem();
		} else {
			return null;
		}
	}

	/**
	 * Returns true if this Component is focus, or request focus, traversable.
	 * 
	 * @return true
	 */

	public boolean isFocusTraversable() {
		return true;
	}

	/**
	 * Allows you to set the fill color of the <i>frame </i>in the OverviewMap
	 * which reflects the current extent of the linked map.
	 * 
	 * @param color
	 *            The new fill color.
	 */
	public void setRectangleFillColor(Color color) {
		// A fully opaque color gets alpha 80 so the map under the frame stays visible. A color
		// that already has some transparency keeps its own alpha.
		setRectangleFillColor(color, color.getAlpha() == 255 ? 80 : color
				.getAlpha());
	}

	/**
	 * Allows you to set the fill color of the <i>frame </i>in the OverviewMap
	 * which reflects the current extent of the linked map and also allows you
	 * to set the transparency value in this color.
	 * 
	 * @param color
	 *            The new fill color.
	 * @param alpha
	 *            The new transparency
	 */
	public void setRectangleFillColor(Color color, int alpha) {
		if (color == null)
			throw new IllegalArgumentException();
		if (!(alpha >= 0 && alpha <= 255))
			throw new IllegalArgumentException();
		int red = color.getRed();
		int green = color.getGreen();
		int blue = color.getBlue();
		// Only the RGB parts are copied, so the alpha argument always replaces the color's own
		// alpha.
		rectangleFillColor = new Color(red, green, blue, alpha);
		// The frame exists only after setMap. Rebuilding its image makes the new color show at the
		// next paint.
		if (frame != null) {
			frame.constructFrameImage();
		}
	}

	/**
	 * Allows you to set the outline color of the <i>frame </i>in the
	 * OverviewMap which reflects the current extent of the linked map, along
	 * the edges of the frame. If you set this to Color.white, this color will
	 * not be visible.
	 * 
	 * @param color
	 *            The new outline color.
	 */
	public void setRectangleOutlineColor(Color color) {
		rectangleOutlineColor = color;
		if (frame != null) {
			frame.constructFrameImage();
		}
	}

	/**
	 * Allows you to set a zoom factor used by the OverviewMap object as a
	 * multiplication factor to generate the <i>view </i>shown in the
	 * OverviewMap.
	 * 
	 * @param zoomFactor
	 *            The new zoom factor. The minimum accepted value is 2; values
	 *            given below 2 are ignored. The maximum accepted value is the
	 *            larger of the component's width and preferred width divided
	 *            by 10; values greater than that are clamped to it.
	 * 
	 */
	public void setZoomFactor(double zoomFactor) {
		// Values below 2 leave the current factor unchanged.
		if (zoomFactor < 2) {
			return;
		}

		this.zoomFactor = zoomFactor;
		// Upper bound is one tenth of the wider of the actual and preferred width. A width of 300
		// gives 30; an unsized component with a preferred width of 120 gives 12.
		double maxZoom = Math.max((double) getWidth(), getPreferredSize()
				.getWidth()) / 10;

		if (this.zoomFactor > maxZoom) {
			this.zoomFactor = maxZoom;
			return;
		}
		this.zoomFactor = zoomFactor;
	}

	/**
	 * Keeps the image when the size is unchanged; otherwise it flushes the old one and creates a
	 * new one. createImage returns null while the component is not displayable, and then no redraw
	 * happens.
	 */
	private final void resizeImage() {
		boolean init = true;
		int w = getWidth();
		int h = getHeight();

		if (image != null) {
			if (w == image.getWidth(null) && h == image.getHeight(null)) {
				init = false;
			} else {
				image.flush();
			}
		}
		if (init) {
			image = createImage(w, h);
		}
		if (image != null) {
			redraw();
		}
	}

	/**
	 * Draws all visible layers currently in the OverviewMap to the components
	 * graphics context.
	 * 
	 * @param graphics
	 *            The graphics to draw to.
	 */

	public void paintComponent(Graphics graphics) {
		super.paintComponent(graphics);

		// With no layers only the background is painted, without the frame.
		if (layers.size() == 0) {
			graphics.setColor(getBackground());
			graphics.fillRect(0, 0, getWidth(), getHeight());
			return;
		}

		if (graphics instanceof Graphics2D == false)
			return;
		Graphics2D g2d = (Graphics2D) graphics;
		// Layers can be added only after setMap, which also creates the frame, so the frame is set
		// whenever this point is reached.
		if (image != null) {
			g2d.drawImage(image, 0, 0, null);
			frame.draw(g2d);
		}
	}

	private void fetchLayers() {
		for (int i = 0; i < layers.size(); i++) {
			((DatasetLayer) layers.elementAt(i)).fetch(computeExtent(),
					displayArea.getInverseTransform().getScale(), getWidth(),
					getHeight());
		}
	}

	/**
	 * Cause the OverviewMap to redraw its layers and to reconstruct its
	 * <i>frame</i>.
	 */
	public void redraw() {
		if (map == null)
			return;
		if (map.getExtent() == null)
			return;

		if (frame != null) {
			// frameBounds must be current before fetching, because computeExtent checks it to
			// decide whether to keep the cached overview extent.
			frameBounds = displayArea.getTransform()
					.transform(map.getExtent()).toRectangle();
			fetchLayers();
			drawLayers(map);
			// The bounds are taken again after drawing, since fetching may have replaced the
			// cached extent and changed the transform.
			Rectangle bounds = displayArea.getTransform().transform(
					map.getExtent()).toRectangle();
			frame.setBounds(bounds);
			frameBounds = bounds;
		}
		repaint();
	}

	/**
	 * Adds a layer that has not been added to the linked Map object to the
	 * OverviewMap object.
	 * 
	 * @param layer
	 *            The layer to be added to the OverviewMap.
	 */

	public void addLayer(Layer layer) {
		// Resolved by name against the linked Map. If the Map has no layer of that name, the name
		// is kept as pending.
		addLayer(layer.getName());
	}

	private final DataGroupListener getDataListener() {
		if (dataListener == null) {
			dataListener = new DataGroupListener();
		}
		return dataListener;
	}

	/**
	 * Duplicates are ignored. One shared data listener is attached per added DatasetLayer, so
	 * grouping events trigger a redraw.
	 */
	private void addLayerIfAbsent(Layer layer) {
		if (layerExists(layer) == false) {
			layers.addElement(layer);
			if (layer instanceof DatasetLayer) {
				((DatasetLayer) layer).addDataListener(getDataListener());
			}
		}
	}

	/**
	 * Adds a layer to the OverviewMap that is in the linked Map object.
	 * 
	 * @param layerName
	 *            The name of the layer to be added to the OverviewMap.
	 */

	public void addLayer(String layerName) {
		Layer layer = null;
		if (map != null) {
			layer = map.getLayer(layerName);
		}
		if (layer != null) {
			addLayerIfAbsent(layer);
		} else {
			// Stays pending until the Map reports an added layer with this name.
			pendingLayerNames.put(layerName, layerName);
		}
	}

	/**
	 * Removes the specified layer from the OverviewMap.
	 * 
	 * @param layer
	 *            The layer to be removed from the OverviewMap.
	 * @return Whether the layer was or not the member of the layer set.
	 */

	public boolean removeLayer(Layer layer) {
		return layers.removeElement(layer);
	}

	/**
	 * Returns whether the given layer already is in the OverviewMap.
	 * 
	 * @param layer
	 *            The layer to check for presence in the OverviewMap.
	 * @return Whether the layer is in the OverviewMap (true) or not (false).
	 */

	public boolean layerExists(Layer layer) {
		return layers.contains(layer);
	}

	java.awt.Image getImage() {
		return image;
	}

	/**
	 * Overview extent around the Map extent, scaled by zoomFactor and corrected for both aspect
	 * ratios. Example: Map 400x200 px, overview 120x120 px, ratio = 2*1 = 2. A Map extent of
	 * 100x50 with zoom 4 gives dx = 150, dy = 150 and a size of 400x400, each clipped to the full
	 * extent.
	 */
	private Envelope computeExtent() {
		Envelope mapExtent = map.getExtent();
		Envelope fullExtent = map.getFullExtent();
		double ratio = ((double) map.getWidth())
				/ ((double) map.getHeight())
				* ((double) getHeight() / (double) getWidth());
		double dx = (mapExtent.width * (zoomFactor - 1)) / 2;
		double dy = (mapExtent.height * (zoomFactor - 1)) / 2 * ratio;
		double x = Math.max(fullExtent.x, mapExtent.x - dx);
		double y = Math.max(fullExtent.y, mapExtent.y - dy);
		double width = Math.min(fullExtent.width, zoomFactor * mapExtent.width);
		double height = Math.min(fullExtent.height, zoomFactor
				* mapExtent.height * ratio);
		Envelope result = new Envelope(x, y, width, height);

		// The new result is used only on the first call or when the frame no longer fits.
		// Otherwise the cached extent is returned and the result is dropped.
		if (cachedExtent == null || isFrameOutside()) {
			cachedExtent = result;
		}
		return cachedExtent;
	}

	private boolean isFrameOutside() {
		boolean result = false;

		// Before the first redraw there are no bounds, which counts as outside so the first extent
		// gets cached.
		if (frameBounds == null) {
			return !result;
		}
		int margin = 1;
		boolean isContained = frameBounds.x >= margin
				&& frameBounds.y >= margin
				&& (getWidth() - frameBounds.width - frameBounds.x) >= margin
				&& (getHeight() - frameBounds.height - frameBounds.y) >= margin;
		// Integer division. A 120 px wide component with a 20 px frame gives 6, which exceeds a
		// factor of 4. A frame rounded to no width or height exceeds any factor.
		boolean scaleHasExceeded = frameBounds.width == 0 || frameBounds.height == 0
				|| (getWidth() / frameBounds.width > zoomFactor)
				|| (getHeight() / frameBounds.height > zoomFactor);

		if (isContained == false || scaleHasExceeded) {
			result = true;
		}
		return result;
	}

	/**
	 * Converts the dragged frame from overview pixels back to map coordinates and sets that as the
	 * Map extent.
	 */
	void applyExtent(Envelope applyRect) { // Called by frame
		map.setExtent(displayArea.getInverseTransform().transform(applyRect));
		repaint();
	}

	private void initListeners() {
		if (map != null) {
			displayListener = new DisplayAdapter() {
				// Counts nested start/finish pairs so the overview redraws once, only after the
				// Map's last finish.
				int activeCount = 0;

				public synchronized void start(DisplayEvent evt) {
					activeCount++;
				}

				public synchronized void finish(DisplayEvent evt) {
					activeCount--;
					if (activeCount == 0) {
						redraw();
					}
				}
			};
			map.addDisplayListener(displayListener);

			layerListener = new LayerAdapter() {
				public void add(LayerEvent evt) {
					// Only names requested earlier are added; the pending name is then dropped.
					if (pendingLayerNames.containsKey(evt.getLayer().getName())) {
						addLayer(evt.getLayer());
						pendingLayerNames.remove(evt.getLayer().getName());
					}
				}

				public void remove(LayerEvent evt) {
					if (removeLayer(evt.getLayer())) {
						redraw();
					}
				}

				public void move(LayerEvent evt) {
					if (layerExists(evt.getLayer())) {
						redraw();
					}
				}

				// Clears the list without a redraw and leaves pending names untouched.
				public void removeAll(LayerEvent evt) {
					layers.clear();
				}
			};
			map.addLayerListener(layerListener);
		}
		displayArea = new OverviewDisplayArea();
		frame = new DragFrame();
		addMouseListener(frame);
		addMouseMotionListener(frame);
	}

	/**
	 * Walks the Map's layerset so drawing follows the Map's layer order. Only overview layers
	 * within scale range are drawn. A failing layer is logged and the rest still draw.
	 */
	private synchronized void drawLayers(Map map) {
		if (image != null) {
			Graphics graphics = image.getGraphics();
			graphics.setColor(getBackground());
			graphics.fillRect(0, 0, getWidth(), getHeight());
			Layerset layers = map.getLayerset();
			for (int i = 0; i < layers.size(); i++) {
				Layer layer = layers.layerAt(i);
				try {
					if (this.layers.contains(layer)) {
						if (false == layer.isOutOfScaleRange(layer
								.getMapScale())) {
							layer.drawWithinScale(displayArea, Layer.DRAW_FEATURE);
						}
					}
				} catch (Exception e) {
					MessageCentre.get().log(this, e);
				}
			}
		}
	}

	/**
	 * Links the OverviewMap to the given Map object.
	 * 
	 * @param juMap
	 *            The Map object to link with.
	 */

	public void setMap(com.esri.mo2.map.core.Map juMap) {
		// Only this package's Map is accepted; any other implementation leaves the link unchanged.
		if (juMap instanceof Map) {
			map = (Map) juMap;
			initListeners(); // add listeners
		}
	}

	/**
	 * Gets the Map object the OverviewMap is associated with.
	 * 
	 * @return The Map object the OverviewMap is associated or linked with.
	 */

	public com.esri.mo2.map.core.Map getMap() {
		return map;
	}

	public double getZoomFactor() {
		return zoomFactor;
	}

	/**
	 * Gets the layer at the given index, where index 0 is the bottom layer.
	 * 
	 * @param index
	 *            The index to get the layer from.
	 */

	public Layer getLayer(int index) {
		return (com.esri.mo2.map.dpy.Layer) layers.elementAt(index);
	}

	/**
	 * Returns the layer which has the given name.
	 * 
	 * @param name
	 *            The name of the layer to return.
	 */

	public Layer getLayer(String name) {
		// Requires a linked map. A layer the Map has but the overview does not gives null.
		Layer layer = map.getLayer(name);
		Layer result = null;
		if (layer != null) {
			if (layerExists(layer)) {
				result = layer;
			}
		}
		return result;
	}

	/**
	 * Gets the number of layers currently in the OverviewMap.
	 */

	public int getLayerCount() {
		return layers.size();
	}

	/**
	 * returns a copy of the OverviewMap.
	 */

	public com.esri.mo2.map.core.OverviewMap copy() {
		// addLayer(Layer) resolves by name, so the copy holds the Map's layer with that name
		// rather than the clone. The zoom factor is capped against the new component's size.
		OverviewMap ov = new OverviewMap();
		ov.setMap(getMap());
		ov.setRectangleFillColor(getRectangleFillColor());
		ov.setRectangleOutlineColor(getRectangleOutlineColor());
		for (int i = 0; i < getLayerCount(); i++) {
			ov.addLayer((Layer) getLayer(i).clone());
		}
		ov.setZoomFactor(getZoomFactor());
		return ov;
	}

	public Color getRectangleFillColor() {
		return rectangleFillColor;
	}

	public Color getRectangleOutlineColor() {
		return rectangleOutlineColor;
	}

	/**
	 * Draws all visible layers currently in the OverviewMap to the components
	 * graphics context.
	 * 
	 * @param g2d
	 *            graphics to draw to.
	 */

	@Override
	public void draw(Graphics2D g2d) {
		paintComponent(g2d);
	}

	

	/**
	 * Draws all visible layers currently in the OverviewMap graphics context.
	 * 
	 * @param g2d
	 *            graphics to draw to.
	 * @param area
	 *            Rectangle target destination rectangle.
	 */
	public void draw(Graphics2D g2d, Rectangle area) {
		// Renders into the given rectangle of any graphics, without the cached image or cached
		// extent.
		if (layers.size() == 0) {
			g2d.setColor(getBackground());
			g2d.fillRect(area.x, area.y, area.width, area.height);
			return;
		}

		Graphics2D targetGraphics2D = g2d;
		// Draws on the underlying Graphics2D. InsetDisplayArea wraps it in its own MOJGraphics2D
		// carrying the inset transform.
		if (g2d instanceof MOJGraphics2D) {
			MOJGraphics2D mojg2d = (MOJGraphics2D) g2d;
			targetGraphics2D = mojg2d.getOriginalGraphics2D();
		}

		Shape saveClip = targetGraphics2D.getClip();
		targetGraphics2D.setClip(area.x, area.y, area.width, area.height);
		InsetDisplayArea idisplayArea = renderMap(map, targetGraphics2D, area);
		Rectangle frameRect = idisplayArea.getTransform().transform(
				map.getExtent()).toRectangle();
		// The transform gives area-local pixels, so the frame is shifted by the area origin.
		frameRect.x = area.x + frameRect.x;
		frameRect.y = area.y + frameRect.y;

		targetGraphics2D.setStroke(new BasicStroke((float) 2));
		targetGraphics2D.setColor(this.rectangleFillColor);
		targetGraphics2D.fill(frameRect);
		targetGraphics2D.setColor(this.rectangleOutlineColor);
		targetGraphics2D.draw(frameRect);
		// Only the clip is restored; stroke and color stay as set here.
		targetGraphics2D.setClip(saveClip);
	}

	private synchronized InsetDisplayArea renderMap(Map map, Graphics2D g2d,
			Rectangle area) {
		// Filled with white whatever the component background is.
		g2d.setColor(Color.white);
		g2d.fillRect(area.x, area.y, area.width, area.height);
		// Layers draw at area-local coordinates; the translation is undone before returning.
		g2d.translate(area.x, area.y);

		InsetDisplayArea idisplayArea = new InsetDisplayArea(g2d, area);

		Layerset layers = map.getLayerset();
		for (int i = 0; i < layers.size(); i++) {
			Layer layer = layers.layerAt(i);
			try {
				if (this.layers.contains(layer)) {
					if (false == layer.isOutOfScaleRange(layer.getMapScale())) {
						layer.drawWithinScale(idisplayArea, Layer.DRAW_FEATURE);
					}
				}
			} catch (Exception e) {
				MessageCentre.get().log(this, e);
			}
		}
		g2d.translate(-area.x, -area.y);
		return idisplayArea;
	}

	/**
	 * Same computation as computeExtent, but uses the target area's aspect ratio and never touches
	 * the cache.
	 */
	private Envelope computeExtentFor(Rectangle area) {
		Envelope mapExtent = map.getExtent();
		Envelope fullExtent = map.getFullExtent();

		double ratio = ((double) map.getWidth())
				/ ((double) map.getHeight())
				* (area.getHeight() / area.getWidth());
		double dx = (mapExtent.width * (zoomFactor - 1)) / 2;
		double dy = (mapExtent.height * (zoomFactor - 1)) / 2 * ratio;
		double x = Math.max(fullExtent.x, mapExtent.x - dx);
		double y = Math.max(fullExtent.y, mapExtent.y - dy);
		double width = Math.min(fullExtent.width, zoomFactor * mapExtent.width);
		double height = Math.min(fullExtent.height, zoomFactor
				* mapExtent.height * ratio);
		return new Envelope(x, y, width, height);
	}

	private final class DataGroupListener extends DataAdapter {
		public void grouped(DataEvent evt) {
			redraw();
		}
	}

	/**
	 * Frame in overview pixels marking the Map extent. Dragging moves it and releasing applies it
	 * to the Map.
	 */
	private class DragFrame extends Rectangle implements MouseMotionListener,
			MouseListener {
		private Point lastPoint;
		private BufferedImage frameImage = null;

		public void draw(Graphics2D g2d) {
			if (frameImage == null) {
				constructFrameImage();
			}
			if (frameImage != null) {
				g2d.drawImage(frameImage, (int) getX(), (int) getY(),
						OverviewMap.this);
			}
		}

		public void setBounds(Rectangle rect) {
			super.setBounds(rect);
			constructFrameImage();
		}

		public void mouseDragged(MouseEvent e) {
			// Moves by the delta since the previous mouse event, not since the press.
			translate(e.getX() - lastPoint.x, e.getY() - lastPoint.y);
			lastPoint = e.getPoint();
			repaint();
		}

		public void mouseClicked(MouseEvent e) {
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}

		public void mouseMoved(MouseEvent e) {
		}

		public void mousePressed(MouseEvent e) {
			lastPoint = e.getPoint();
		}

		public void mouseReleased(MouseEvent e) {
			// The envelope is in overview pixels; applyExtent maps it to world coordinates.
			applyExtent(new Envelope(this));
		}

		public void constructFrameImage() {
			// A zero-sized frame gets no image, and the previous image stays.
			if ((int) getWidth() == 0 || (int) getHeight() == 0) {
				return;
			}

			if (frameImage != null) {
				frameImage.flush();
			}

			// ARGB so the translucent fill blends with the overview underneath.
			frameImage = new BufferedImage((int) getWidth(),
					(int) getHeight(), BufferedImage.TYPE_INT_ARGB);

			Graphics2D gf2d = frameImage.createGraphics();
			// The stroke is centered on the image border, so half of it is cut off and about 2 px
			// show.
			gf2d.setStroke(new BasicStroke((float) 4));
			gf2d.setColor(rectangleFillColor);
			Rectangle bounds = new Rectangle(0, 0, (int) getWidth(),
					(int) getHeight());

			gf2d.fill(bounds);
			gf2d.setColor(rectangleOutlineColor);
			gf2d.draw(bounds);
		}
	}

	// implements display area for use in overviewmap that uses
	// compute method to get extent for view
	private class OverviewDisplayArea implements DisplayArea {
		/**
		 * Extent comes from computeExtent, so every transform request may update the cached
		 * extent.
		 */
		public Envelope getArea() {
			return getExtent();
		}

		public CoordinateSystem getCoordinateSystem() {
			return OverviewMap.this.getCoordinateSystem();
		}

		public Envelope getExtent() {
			return computeExtent();
		}

		public Color getBackground() {
			return OverviewMap.this.getBackground();
		}

		public Dimension getSize() {
			return new Dimension(OverviewMap.this.getWidth(), OverviewMap.this
					.getHeight());
		}

		/**
		 * Draws into the offscreen image with the overview transform applied. It throws until
		 * resizeImage has created the image.
		 */
		public Graphics2D getGraphics() {
			if (getImage() == null) {
				throw new NullPointerException("baseImage is null");
			}
			Graphics2D g2d = (Graphics2D) getImage().getGraphics();
			Rectangle r = OverviewMap.this.getBounds();
			g2d.setClip(0, 0, r.width, r.height);
			g2d.setTransform(getTransform().toAffine());
			return g2d;
		}

		public Transform getTransform() {
			Envelope ex = getExtent();
			return BaseDisplayTransform.create(ex, getSize());
		}

		/**
		 * Returns null when the transform cannot be inverted.
		 */
		public Transform getInverseTransform() {
			Transform inverse = null;
			try {
				inverse = getTransform().inverse();
			} catch (Exception noe) {
			}
			return inverse;
		}

		public void clear() {
			getGraphics()
					.clearRect(0, 0, OverviewMap.this.getWidth(), OverviewMap.this.getHeight());
		}

		public void dispose() {
		}
	}

	private class InsetDisplayArea implements DisplayArea {
		private MOJGraphics2D graphics;
		private Rectangle r;

		/**
		 * The transform is fixed at construction, mapping the area-sized extent onto the area's
		 * pixel size.
		 */
		public InsetDisplayArea(Graphics2D graphics, Rectangle r) {
			BaseDisplayTransform dt = BaseDisplayTransform.create(computeExtentFor(r),
					new Dimension(r.width, r.height));
			this.graphics = new MOJGraphics2D(graphics, dt);
			this.graphics.setMapExtent(computeExtentFor(r));
			this.r = r;
		}

		public Envelope getArea() {
			return getExtent();
		}

		public CoordinateSystem getCoordinateSystem() {
			return OverviewMap.this.getCoordinateSystem();
		}

		public Envelope getExtent() {
			return computeExtentFor(r);
		}

		public Color getBackground() {
			return OverviewMap.this.getBackground();
		}

		public Dimension getSize() {
			return new Dimension(r.width, r.height);
		}

		public Graphics2D getGraphics() {
			return graphics;
		}

		public Transform getTransform() {
			return BaseDisplayTransform.create(getExtent(), new Dimension(
					r.width, r.height));
		}

		public Transform getInverseTransform() {
			Transform inverse = null;
			try {
				inverse = getTransform().inverse();
			} catch (Exception noe) {
			}
			return inverse;
		}

		public void clear() {
			getGraphics().clearRect(0, 0, r.width, r.height);
		}

		public void dispose() {
		}
	}

}
