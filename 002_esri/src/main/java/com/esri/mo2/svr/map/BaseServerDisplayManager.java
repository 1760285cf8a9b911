/*
 * Draws a layerset onto one server display in a fixed order: features first, then selection when
 * any exists, then labels when a shown feature layer has labelling, then acetate layers. Each pass
 * is a BaseRenderPass that walks the layerset with a visitor. Per-layer DisplayList entries, keyed
 * by layer name, temporarily override a layer's visibility, scale range, transparency and
 * renderers while it draws, and the old values are put back afterwards. When the extent or size
 * changes, visible dataset layers are asked to fetch data for the new area. The static
 * cancelRequests counter, once nonzero, makes several loops stop early.
 */
package com.esri.mo2.svr.map;

import com.esri.mo2.cs.geod.AngularUnit;
import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geod.LinearUnit;
import com.esri.mo2.cs.geod.Unit;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.Global;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.MapDataset;
import com.esri.mo2.map.dpy.DatasetLayer;
import com.esri.mo2.map.dpy.Display;
import com.esri.mo2.map.dpy.DisplayArea;
import com.esri.mo2.map.dpy.DisplayListener;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.GroupLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerVisitor;
import com.esri.mo2.map.dpy.Layerset;
import com.esri.mo2.map.dpy.SelectableLayer;
import com.esri.mo2.map.img.BaseMapImageFilter;
import com.esri.mo2.map.img.ImageLayer;
import com.esri.mo2.map.img.ImageServer;
import com.esri.mo2.map.img.ImageServerLayer;
import com.esri.mo2.map.img.ServerImage;
import com.esri.mo2.map.img.Tile;
import com.esri.mo2.map.lbl.BaseLabelEngine;
import com.esri.mo2.map.lbl.BaseLabeling;
import com.esri.mo2.map.lbl.LabelEngine;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Units;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.RenderingHints;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/** Display manager that draws the layers of a layerset on a server display.
 */
public class BaseServerDisplayManager implements ServerDisplayManager {

	private Layerset layerset;
	private BaseServerDisplay mapDisplay;
	private BaseLabelEngine labelEngine;
	private Envelope previousExtent;
	/**
	 * Acetate layers are drawn in insertion order, last of all the passes, and disposed in
	 * disposeResources.
	 */
	private LinkedList acetateLayers;
	/**
	 * Maps a layer name to its DisplayList; render passes look entries up by Layer.getName(), so a
	 * second put with the same name replaces the first.
	 */
	private HashMap layerDisplayLists;
	private CoordinateSystem coordinateSystem;
	private Envelope extentLimit;

	/**
	 * setCoordinateSystem overwrites this from the coordinate system's unit.
	 */
	private int mapUnit = 7;

	private boolean disposed = false;

	/**
	 * Static, so it is shared by every manager. A render pass increments it whenever
	 * Action.popupCount is nonzero, and nothing here decrements it; while it is nonzero, loops
	 * break after the current element.
	 */
	public static int cancelRequests = 0;

	public Display getLayoutDisplay() {
		return null;
	}

	public Dimension getLayoutSize() {
		return null;
	}

	public void setLayoutSize(Dimension layoutSize) {
	}

	public boolean isDisposed() {
		return disposed;
	}

	/**
	 * One-shot: a second call throws IllegalArgumentException. The label engine is disposed only
	 * if getLabelEngine ever created it.
	 */
	private void disposeResources() {

		if (disposed) {

			throw new IllegalArgumentException();
		}

		mapDisplay = null;
		if (labelEngine != null) {

			labelEngine.dispose();
			labelEngine = null;
		}

		// If cancelRequests is nonzero, only the first acetate layer is disposed; the list is
		// cleared below either way, so any remaining layers are dropped without dispose.
		for (int i = 0; i < acetateLayers.size(); i++) {
			((AcetateLayer) acetateLayers.get(i)).dispose();
			if (cancelRequests != 0) {
				break;
			}
		}

		acetateLayers.clear();
		acetateLayers = null;
		layerDisplayLists.clear();
		layerDisplayLists = null;
		disposed = true;
	}

	/** Create a display with a specified layerset
	 * @param layerset the layerset to associate with the display
	 */
	public BaseServerDisplayManager(Layerset layerset) {

		this.layerset = layerset;
		// Registers this manager with the layerset, so a null layerset fails here with a
		// NullPointerException.
		this.layerset.setDisplayManager(this);
		mapDisplay = new BaseServerDisplay();

		acetateLayers = new LinkedList();
		layerDisplayLists = new HashMap();
	}

	/** Dispose the display and its resources.
	 */
	public void dispose() {
		if (layerset != null) {
			layerset = null;
		}

		// The layerset is nulled before the dispose check, so calling dispose twice clears it and
		// then throws.
		disposeResources();
	}

	public void setMapUnit(int unit) {
		mapUnit = unit;
	}

	/** Get the map unit
	 * @return the map unit
	 */
	public int getMapUnit() {
		return mapUnit;
	}

	/** Set the map's coordinate system
	 * @param coordSys the map's coordinate system
	 */
	public void setCoordinateSystem(CoordinateSystem coordSys) {
		coordinateSystem = coordSys;
		// An angular unit sets the map unit to 0 and a linear unit maps it through Units.findUnit.
		// Any other unit leaves the map unit unchanged, and a null coordSys keeps the old map
		// unit.
		if (coordSys != null) {
			Unit unit = coordSys.getUnit();
			boolean angular = unit instanceof AngularUnit;
			if (angular) {
				setMapUnit(0);
			}
			if ((!angular || cancelRequests != 0) && unit instanceof LinearUnit) {
				setMapUnit(Units.findUnit(unit));
			}
		}

		// Every image server cache is cleared recursively and a full redraw is flagged, so images
		// cached under the previous coordinate system are not reused.
		ImageCacheClearVisitor clearVisitor = new ImageCacheClearVisitor();
		getLayerset().traverse(clearVisitor, true);

		getLayerset().setNeedsRedraw(Layer.REDRAW_FULL);
	}

	/** Get the display's coordinate system
	 * @return the coordinate system of this display
	 */
	public CoordinateSystem getCoordinateSystem() {
		return coordinateSystem;
	}

	/** Set a bounding envelope to limit the map extent
	 * @param extent bounding envelope
	 */
	public void setExtentLimit(Envelope extent) {
		// A null extent removes the limit, and clipToExtentLimit then passes extents through
		// unchanged.
		if (extent != null) {
			extent = extent.getEnvelope();
		}
		extentLimit = extent;
	}

	/** Get the bounding envelope for the map
	 * @return bounding envelope for the map
	 */
	public Envelope getExtentLimit() {
		return extentLimit;
	}

	/** Get the rendering hints for the map display
	 * @return the rendering hints
	 */
	public RenderingHints getRenderingHints() {
		return getMapDisplay().getRenderingHints();
	}

	/** Set the rendering hints for the map display
	 * @param hints the rendering hints to set
	 */
	public void setRenderingHints(RenderingHints hints) {

		if (hints == null)
			throw new IllegalArgumentException();
		else
			getMapDisplay().setRenderingHints(hints);
	}

	/**
	 * @see com.esri.mo2.map.dpy.Display#draw(Graphics,int,int,int,int)
	 */
	public void draw(Graphics drawGraphics, int x, int y, int width, int height) {

		getMapDisplay().draw(drawGraphics, x, y, width, height);
	}

	/** Get the display's previous extent
	 * @return the previous extent of the display
	 */
	public Envelope getPreviousExtent() {

		// Holds the extent that was in place before the last successful setExtent; it is null
		// until then.
		return previousExtent == null ? null : previousExtent.getEnvelope();
	}

	/**
	 * @return the label display
	 */
	public Display getLabelDisplay() {
		return mapDisplay;
	}

	/** Gets the label engine for the map display
	 * @return the label engine for the map display
	 */
	public LabelEngine getLabelEngine() {
		// Created lazily on first use, and released again by disposeResources.
		if (labelEngine == null)
			labelEngine = new BaseLabelEngine();
		return labelEngine;
	}

	public Display getSelectionDisplay() {
		return mapDisplay;
	}

	private final void drawSelectionPass() {
		// A null root layer means the whole layerset is traversed, in DRAW_SELECT mode, over the
		// current extent.
		BaseRenderPass pass = new SelectionRenderPass(getMapDisplay(), null, getExtent(), Layer.DRAW_SELECT);
		pass.draw();
	}

	private final void drawLabels() {
		BaseRenderPass pass = new LabelRenderPass(getMapDisplay(), null, getExtent(), Layer.DRAW_LABEL);
		pass.draw();
	}

	private final void drawAcetateLayers() {
		// Stops after the current layer once cancelRequests is nonzero.
		for (int i = 0; i < acetateLayers.size(); i++) {
			((AcetateLayer) acetateLayers.get(i)).draw();
			if (cancelRequests != 0) {
				break;
			}
		}
	}

	/** Add an acetate layer.
	 */
	public void addAcetateLayer(com.esri.mo2.map.core.AcetateLayer acetateLayer) {
		// A null layer is ignored; adding the same layer twice makes it draw twice.
		if (acetateLayer != null)
			acetateLayers.add(acetateLayer);
	}

	/** Get the list of acetate layers
	 * @return the list of acetate layers
	 */
	public LinkedList getAcetateLayers() {
		return acetateLayers;
	}

	/** Add a display list for a layer, keyed by layer name
	 */
	public void addLayerDisplayList(String layerName, DisplayList displayList) {
		layerDisplayLists.put(layerName, displayList);
	}

	public HashMap getLayerDisplayLists() {
		return layerDisplayLists;
	}

	/**
	 * The visitor throws at the first shown selectable layer that has a selection set, which ends
	 * the traversal early. Any RuntimeException raised during the traversal, including one thrown
	 * by a layer itself, therefore counts as true.
	 */
	private final boolean hasSelectedFeatures() {
		try {
			SelectionCheckVisitor selectionCheckVisitor = new SelectionCheckVisitor();
			getLayerset().traverse(selectionCheckVisitor, true);
			return false;
		} catch (RuntimeException ex) {
			return true;
		}
	}

	/**
	 * True when any display list holds a non-empty selection set. If cancelRequests is nonzero,
	 * the loop stops after checking one entry and returns false.
	 */
	private final boolean hasSelectionSets() {

		Iterator selIt = getLayerDisplayLists().values().iterator();
		while (selIt.hasNext()) {
			DisplayList displayList = (DisplayList) selIt.next();
			if (displayList.getSelectionSet() != null && displayList.getSelectionSet().size() > 0) {
				return true;
			}
			if (cancelRequests != 0) {
				break;
			}
		}

		return false;
	}

	/**
	 * Uses the same throw-to-exit scheme as hasSelectedFeatures, but traverses with the recursive
	 * flag false, matching LabelRenderPass.
	 */
	private final boolean hasLabelledLayers() {
		try {
			LabelCheckVisitor labelCheckVisitor = new LabelCheckVisitor();
			getLayerset().traverse(labelCheckVisitor, false);
			return false;
		} catch (RuntimeException ex) {
			return true;
		}
	}

	public Display getMapDisplay() {
		return mapDisplay;
	}

	/** Get the display's layerset
	 * @return layerset the layerset displayed
	 */
	public Layerset getLayerset() {
		return layerset;
	}

	/** Get the display size
	 * @return the display size
	 */
	public Dimension getSize() {
		return getMapDisplay().getSize();
	}

	/** Get the extent of the display
	 * @return the extent of the display
	 */
	public Envelope getExtent() {

		// When the display has no extent yet, the layerset's extent is used and stored on the
		// display, so later calls read it directly. The result is null only when both are null.
		Envelope extent = getMapDisplay().getExtent();

		if (extent == null) {

			extent = getLayerset().getExtent();
			if (extent != null) {
				getMapDisplay().setExtent(extent);
			}
		}

		return extent;
	}

	/** Set the display extent
	 * @param extent the extent to set
	 */
	public boolean setExtent(Envelope extent) {

		// An invalid extent changes nothing and returns false. The lock on mapDisplay keeps this
		// from interleaving with setSize.
		boolean changed = false;

		synchronized (mapDisplay) {

			if (Global.isValid(extent)) {

				// If the display had no extent, getExtent stores the layerset extent first, so
				// previousExtent becomes that extent rather than null.
				Envelope oldExtent = getExtent();
				getMapDisplay().setExtent(extent);

				// The non-short-circuit & evaluates both sides. A fetch happens only when a
				// transform exists and the old extent does not contain the new one: with old
				// (0,0)-(10,10), a new (2,2)-(8,8) fetches nothing, while a new (5,5)-(15,15)
				// fetches.
				boolean outsideOldExtent = getMapDisplay().getTransform() != null & (oldExtent != null && !oldExtent.clem_contain(extent));

				if (outsideOldExtent) {

					fetchDatasets(extent);
				}

				previousExtent = oldExtent;
				changed = true;
			}
		}

		return changed;
	}

	/**
	 * Redraws all layers.
	 */
	public void redrawAllLayers() {

		// Clearing first means the feature pass draws onto an empty image.
		if (getMapDisplay() != null) {
			((BaseServerDisplay) getMapDisplay()).clear();
		}

		drawLayers(getMapDisplay().getExtent());
	}

	/** Sets the display image size
	 * @param width width of display
	 * @param height height of display
	 * @return boolean true if size was changed
	 */
	public boolean setSize(int width, int height) {

		boolean changed = false;
		Dimension oldSize = null;

		// Non-positive sizes and unchanged sizes both return false without touching the display;
		// for example, 800x600 to 800x600 does nothing.
		if (width > 0 && height > 0) {

			oldSize = mapDisplay.getSize();

			if (width != oldSize.width || height != oldSize.height) {

				synchronized (mapDisplay) {

					// The size is set first so the extent and transform read below reflect the new
					// dimensions.
					getMapDisplay().setSize(width, height);

					Envelope englobe = getExtent();

					if (englobe == null) {

						getMapDisplay().setSize(width, height);

					} else {

						// applyExtent sets the extent only when there is no inverse transform yet,
						// since fetchDatasets reads its scale.
						applyExtent(englobe);

						Envelope actualExtent = englobe.getEnvelope();

						fetchDatasets(actualExtent);

						// The size and the pre-resize extent are set again after the fetch, so the
						// display ends with the requested size showing that extent.
						getMapDisplay().setSize(width, height);
						getMapDisplay().setExtent(actualExtent);

						changed = true;
					}
				}
			}
		}

		return changed;
	}

	private final void applyExtent(Envelope extent) {

		if (getMapDisplay().getInverseTransform() == null) {

			getMapDisplay().setExtent(extent);
		}
	}

	/**
	 * The feature pass clears the display, and each later pass paints over it. Only the feature
	 * pass uses the extent argument; the other passes read getExtent().
	 */
	private final void drawLayers(Envelope extent) {
		drawFeatures(extent);

		if (hasSelectedFeatures() || hasSelectionSets()) {
			drawSelectionPass();
		}

		if (hasLabelledLayers()) {
			drawLabels();
		}

		drawAcetateLayers();
	}

	private final void drawFeatures(Envelope extent) {
		BaseRenderPass pass = new FeatureRenderPass(getMapDisplay(), null, extent, Layer.DRAW_FEATURE);
		pass.draw();
	}

	private Envelope clipToExtentLimit(Envelope extent) {

		Envelope clipTo = extent;

		if (extentLimit != null) {
			// Without a limit the same object is returned; with a limit, the intersection is
			// returned, which may be empty.
			clipTo = extent.calcIntersection(extentLimit);
		}

		return clipTo;
	}

	private final void fetchDatasets(Envelope extent) {

		// Skips fetching when the extent lies wholly outside the limit. For example, with a limit
		// of (0,0)-(100,100), an extent of (200,200)-(300,300) gives an empty intersection, so
		// nothing is fetched.
		boolean wantsFetch = clipToExtentLimit(extent.getEnvelope()).isEmpty() == false;

		if (wantsFetch) {

			// The fetch uses the display's current extent, the scale from the inverse transform
			// and the pixel size, not the extent argument.
			Envelope displayExtent = getMapDisplay().getExtent();
			Dimension size = getMapDisplay().getSize();
			double scale = getMapDisplay().getInverseTransform().getScale();

			DatasetFetchVisitor fetchVisitor = new DatasetFetchVisitor(displayExtent, scale, size.width, size.height);

			getLayerset().traverse(fetchVisitor, true);
		}

	}

	public final void redraw() {
	}

	public void redraw(Envelope aoi) {
	}

	public synchronized void addDisplayListener(DisplayListener displayListener) {
	}

	public synchronized void removeDisplayListener(DisplayListener displayListener) {
	}

	public boolean isCancelled() {
		return false;
	}

	/**
	 * One drawing pass. Its display area is clipped to the extent limit in the manager's
	 * coordinate system. draw calls start, walks the layerset with LayerRenderVisitor, then finish
	 * disposes the area. Subclasses hook start, finish and cancel, and the running flag is guarded
	 * by doneLock.
	 */
	private abstract class BaseRenderPass {

		DisplayArea displayArea;
		int drawMode;
		Layer currentLayer;
		LayerVisitor visitor;
		boolean traverseRecursively;

		private Layer rootLayer;
		private boolean running = false;
		private boolean cancelled = false;

		private boolean waiting = false;
		/**
		 * new Integer always yields a distinct object, so these monitors belong to this pass
		 * alone.
		 */
		private Integer waitLock = new Integer(0);
		private Integer doneLock = new Integer(0);

		BaseRenderPass(Display display, Layer layer, Envelope extent, int mode) {

			rootLayer = layer;
			drawMode = mode;
			displayArea = display.createDisplayArea(clipToExtentLimit(extent), getCoordinateSystem());
			visitor = new LayerRenderVisitor();
			traverseRecursively = true;

			// Each pass built while Action.popupCount is nonzero raises the shared counter, which
			// makes the manager's loops break early from then on.
			if (Action.popupCount != 0) {
				cancelRequests++;
			}
		}

		public Object getReservee() {
			return BaseServerDisplayManager.this;
		}

		final DisplayArea getDisplayArea() {
			return displayArea;
		}

		final Layer getRootLayer() {
			return rootLayer;
		}

		final Layer getCurrentLayer() {
			return currentLayer;
		}

		/**
		 * Ignored unless the pass is running; otherwise it wakes every thread waiting on waitLock.
		 */
		final void setWaiting(boolean waiting) {
			if (running) {
				synchronized (waitLock) {
					this.waiting = waiting;
					waitLock.notifyAll();
				}
			}
		}

		void cancel() {
			cancelled = true;
			if (waiting) {
				setWaiting(false);
			}
		}

		final boolean isPassCancelled() {
			return cancelled;
		}

		void finish() {
			synchronized (doneLock) {
				running = false;
				displayArea.dispose();
				doneLock.notifyAll();
			}
		}

		/**
		 * Blocks until finish clears running. An interrupt ends the wait only when cancelRequests
		 * is nonzero; otherwise the loop keeps waiting.
		 */
		final void awaitCompletion() {
			synchronized (doneLock) {
				while (running) {
					try {
						doneLock.wait();
					} catch (InterruptedException e) {
						if (cancelRequests != 0) {

							break;
						}
					}
				}
			}
		}

		void start() {
			synchronized (doneLock) {
				running = true;
			}
		}

		/**
		 * RenderInterruptedException is swallowed silently, while other exceptions are logged.
		 * finishIfRunning then disposes the display area even after a failure.
		 */
		public final void draw() {
			if (!isPassCancelled()) {
				try {
					start();
					traverseLayers();
				} catch (RenderInterruptedException e) {
				} catch (Exception e) {
					MessageCentre.get().log(this, e);
				}
			}
			finishIfRunning();
		}

		void finishIfRunning() {
			if (running) {
				finish();
			}
		}

		/**
		 * Acts as a backstop that disposes the display area if draw never finished.
		 */
		protected void finalize() {
			finishIfRunning();
		}

		private final void traverseLayers() throws RenderInterruptedException {
			getLayerset().traverse(visitor, traverseRecursively);
		}

		/**
		 * Display-list rules come first. An invisible entry skips the layer. A zero maximum falls
		 * back to the layer's own maximum: with list min 1000, list max 0 and layer max 50000, a
		 * map scale of 20000 draws, but 500 is skipped.
		 */
		final void renderLayer(Layer layer) throws RenderInterruptedException {

			try {

				currentLayer = layer;

				int mode = drawMode;

				DisplayList displayList = getDisplayList(layer.getName());

				boolean applyDisplayList = false;

				if (displayList != null) {
					if (!displayList.isVisible()) {
						return;
					}

					if ((displayList.getMaximumScale() > 0) || (displayList.getMinimumScale() > 0)) {

						double maxScale = displayList.getMaximumScale();

						if (maxScale == 0) {
							maxScale = layer.getMaximumScale();
						}

						if (isOutsideScaleRange(layer.getMapScale(), maxScale, displayList.getMinimumScale())) {
							return;
						}
					}

					// Overrides apply when the list has a renderer or label renderer, or when it
					// has a selection set during a DRAW_SELECT pass.
					applyDisplayList = displayList.getRenderer() != null || displayList.getLabelRenderer() != null || (displayList.getSelectionSet() != null && mode == Layer.DRAW_SELECT);

					if (layer instanceof ImageLayer) {
						ImageLayer imageLayer = (ImageLayer) layer;

						if (imageLayer.getTransparency() != displayList.getTransparency()) {
							applyDisplayList = true;
						}

						Color transpColor1 = imageLayer.getTransparentColor();
						Color transpColor2 = displayList.getTransparentColor();

						if (transpColor1 != null && transpColor2 != null) {
							// Colors are compared by reference, so two equal but distinct Color
							// objects still trigger the override.
							if (transpColor1 != transpColor2) {
								applyDisplayList = true;
							}
						}
					}
				}

				if (applyDisplayList) {
					// The override, draw and restore all happen under the layer's monitor, and
					// finally restores the layer even if drawing throws.
					synchronized (layer) {
						DisplayList oldProperties = applyDisplayList(layer, displayList);
						try {
							drawLayer(layer);
						} finally {
							restoreLayer(layer, oldProperties);
						}
					}
					return;
				}

				if (isLayerShown(layer, displayList)) {
					drawLayer(layer);
				}

			} catch (InterruptedException e) {
				// This is unchecked so it can pass out through the visitor's visiting method; draw
				// swallows it.
				throw new RenderInterruptedException();
			}
		}

		/**
		 * Image server layers are queried through their dataset with a filter built from this
		 * pass's area, scale and sublayer snapshot, with the cache off. Only the first tile from
		 * the cursor is drawn, using the layer's transparency settings. All other layers draw
		 * themselves.
		 */
		private final void drawLayer(Layer myLayer) throws InterruptedException {

			if (myLayer instanceof ImageServerLayer) {

				ImageServerLayer serverLayer = (ImageServerLayer) myLayer;

				BaseMapImageFilter filter = new BaseMapImageFilter();

				filter.setSubFields(null);
				filter.setScale(myLayer.getMapScale());
				filter.setGeometry(displayArea.getExtent());
				filter.setDisplayArea(displayArea);
				filter.setSpatialRelation(1);

				filter.setSubLayerSnapshot(serverLayer.constructSubLayerSnapshot());

				boolean enableCache = false;
				filter.setUseCache(enableCache);

				Cursor cursor = serverLayer.getDataset().search(filter);
				if (cursor.hasMore()) {
					Tile tile = (Tile) cursor.next();
					ServerImage image = tile.getImage();

					image.setTransparency(serverLayer.getTransparency());
					image.setTransparentColor(serverLayer.getTransparentColor());

					image.draw(displayArea.getGraphics(), null, drawMode);
				}

				return;
			}

			myLayer.draw(displayArea, drawMode);
		}

		/**
		 * Both bounds are inclusive: with min 1000 and max 50000, 1000 and 50000 are inside and
		 * 999 is outside. A max of 0 puts every positive scale outside.
		 */
		private boolean isOutsideScaleRange(double currentScale, double maxScale, double minScale) {
			return currentScale < minScale || currentScale > maxScale;
		}

		/**
		 * When a display list exists, its visibility and scale decide, not layer.isShown().
		 */
		private boolean isLayerShown(Layer layer, DisplayList displayList) {
			if (displayList != null) {
				return displayList.isVisible() && isWithinScale(layer, displayList);
			} else {
				return layer.isShown();
			}
		}

		/**
		 * When the list's maximum is 0, the layer's own min/max pair is used, and the list's
		 * minimum is ignored.
		 */
		private final boolean isWithinScale(Layer layer, DisplayList displayList) {

			if (displayList.getMaximumScale() > 0) {
				return isOutsideScaleRange(layer.getMapScale(), displayList.getMaximumScale(), displayList.getMinimumScale()) == false;
			} else {
				return isOutsideScaleRange(layer.getMapScale(), layer.getMaximumScale(), layer.getMinimumScale()) == false;
			}
		}

		/**
		 * Saves the layer's visibility and scales, image transparency and color, and feature
		 * renderers into a fresh DisplayList, then copies the overrides in. Zero scales and null
		 * renderers or colors leave the layer's values unchanged. The selection set is applied but
		 * not saved.
		 */
		private DisplayList applyDisplayList(Layer layer, DisplayList displayList) {

			DisplayList oldProperties = null;

			if (displayList != null) {
				oldProperties = new DisplayList();

				oldProperties.setVisible(layer.isVisible());
				oldProperties.setMaximumScale(layer.getMaximumScale());
				oldProperties.setMinimumScale(layer.getMinimumScale());

				layer.setVisible(displayList.isVisible());

				if (displayList.getMaximumScale() > 0) {
					layer.setMaximumScale(displayList.getMaximumScale());
				}

				if (displayList.getMinimumScale() > 0) {
					layer.setMinimumScale(displayList.getMinimumScale());
				}

				if (layer instanceof ImageLayer) {
					ImageLayer imageLayer = (ImageLayer) layer;
					oldProperties.setTransparency(imageLayer.getTransparency());
					oldProperties.setTransparentColor(imageLayer.getTransparentColor());

					imageLayer.setTransparency(displayList.getTransparency());

					if (displayList.getTransparentColor() != null) {
						imageLayer.setTransparentColor(displayList.getTransparentColor());
					}
				}

				if (layer instanceof FeatureLayer) {
					FeatureLayer featureLayer = (FeatureLayer) layer;

					oldProperties.setRenderer(featureLayer.getRenderer());
					oldProperties.setSelectionRenderer(featureLayer.getSelectionRenderer());
					oldProperties.setLabelRenderer(featureLayer.getLabelRenderer());

					if (displayList.getRenderer() != null) {
						featureLayer.setRenderer(displayList.getRenderer());
					}
					if (displayList.getSelectionRenderer() != null) {
						featureLayer.setSelectionRenderer(displayList.getSelectionRenderer());
					}
					if (displayList.getLabelRenderer() != null) {
						featureLayer.setLabelRenderer(displayList.getLabelRenderer());
					}
					if (displayList.getSelectionSet() != null) {
						featureLayer.setSelectionSet(displayList.getSelectionSet());
					}
				}
			}

			return oldProperties;
		}

		/**
		 * Writes the saved values back; the selection renderer is restored only if it was
		 * non-null. Any selectable layer then has clear called on it, whether or not a display
		 * list existed.
		 */
		private void restoreLayer(Layer layer, DisplayList displayList) {
			if (displayList != null) {

				layer.setVisible(displayList.isVisible());
				layer.setMaximumScale(displayList.getMaximumScale());
				layer.setMinimumScale(displayList.getMinimumScale());

				if (layer instanceof ImageLayer) {
					ImageLayer imageLayer = (ImageLayer) layer;

					imageLayer.setTransparency(displayList.getTransparency());
					imageLayer.setTransparentColor(displayList.getTransparentColor());
				}

				if (layer instanceof FeatureLayer) {
					FeatureLayer featureLayer = (FeatureLayer) layer;

					featureLayer.setRenderer(displayList.getRenderer());
					featureLayer.setLabelRenderer(displayList.getLabelRenderer());

					if (displayList.getSelectionRenderer() != null) {
						featureLayer.setSelectionRenderer(displayList.getSelectionRenderer());
					}
				}
			}

			if (layer instanceof SelectableLayer) {
				((SelectableLayer) layer).clear();
			}
		}

		private DisplayList getDisplayList(String layerName) {
			return (DisplayList) BaseServerDisplayManager.this.getLayerDisplayLists().get(layerName);
		}

		private final class RenderInterruptedException extends RuntimeException {
		}

		private final class LayerRenderVisitor implements LayerVisitor {

			public boolean visiting(Layer layer) {

				renderLayer(layer);

				return layer.isShown();
			}
		}
	}

	/**
	 * Clears the display area in start, so each feature pass begins blank. Through
	 * LayerRenderPass, cancel waits for the pass to end.
	 */
	private class FeatureRenderPass extends LayerRenderPass {

		FeatureRenderPass(Display display, Layer layer, Envelope extent, int mode) {
			super(display, layer, extent, mode);
		}

		final void start() {
			super.start();
			clearDisplay();
		}

		void clearDisplay() {
			displayArea.clear();
		}

		final void finish() {
			super.finish();
		}

		final void finishIfRunning() {
			super.finishIfRunning();
		}

		public String getName() {
			return "RenderFeature";
		}

	}

	/**
	 * Traverses non-recursively. start primes the label engine with a labeling bound to this
	 * area's graphics.
	 */
	private final class LabelRenderPass extends BaseRenderPass {

		LabelRenderPass(Display display, Layer layer, Envelope extent, int mode) {
			super(display, layer, extent, mode);
			traverseRecursively = false;
		}

		void start() {

			super.start();

			BaseLabeling labelBin = new BaseLabeling(displayArea.getGraphics());
			getLabelEngine().init(labelBin, getExtent(), displayArea.getTransform());
		}

		void finish() {

			// process runs before super.finish disposes the display area whose graphics the
			// labeling uses, and it is skipped when the pass was cancelled.
			if (!isPassCancelled()) {
				getLabelEngine().process();
			}

			super.finish();
		}

		void cancel() {
			super.cancel();
			// Reinitializes the engine with no labeling and the map display's transform.
			getLabelEngine().init(null, getExtent(), mapDisplay.getTransform());
		}

		public String getName() {
			return "RenderLabel";
		}

	}

	/**
	 * cancel blocks the caller until the pass has finished.
	 */
	private abstract class LayerRenderPass extends BaseRenderPass {

		LayerRenderPass(Display display, Layer layer, Envelope extent, int mode) {
			super(display, layer, extent, mode);
		}

		void cancel() {
			super.cancel();

			awaitCompletion();
		}
	}

	private final class SelectionRenderPass extends LayerRenderPass {

		SelectionRenderPass(Display display, Layer layer, Envelope extent, int mode) {
			super(display, layer, extent, mode);
		}

		void start() {
			super.start();
		}

		void finish() {
			super.finish();
		}

		public String getName() {
			return "RenderSelection";
		}
	}

	/**
	 * Throws at the first shown selectable layer with a selection set, to abort the traversal;
	 * hasSelectedFeatures catches the throw.
	 */
	private final class SelectionCheckVisitor implements LayerVisitor {

		public boolean visiting(Layer layer) {

			boolean isSelected = layer.isShown();

			if (isSelected && layer instanceof SelectableLayer) {
				if (((SelectableLayer) layer).getSelectionSet() != null) {
					throw new RuntimeException();
				}
			}

			return isSelected;
		}
	}

	private final class DatasetFetchVisitor implements LayerVisitor {

		private Envelope extent;
		private double scale;
		private int width;
		private int height;

		DatasetFetchVisitor(Envelope extent, double scale, int width, int height) {
			this.extent = extent;
			this.scale = scale;
			this.width = width;
			this.height = height;
		}

		/**
		 * Visits only visible layers within their scale range. Image server layers are skipped
		 * because drawLayer queries them at draw time.
		 */
		public boolean visiting(Layer layer) {

			boolean result = layer.isVisible() && layer.isOutOfScaleRange(scale) == false;

			if (result && layer instanceof DatasetLayer) {

				DatasetLayer dsLayer = (DatasetLayer) layer;

				if (dsLayer.getExtent().intersects(extent) && layer instanceof ImageServerLayer == false) {

					dsLayer.fetch(extent, scale, width, height);
				}
			}

			return result;
		}
	}

	private final class LabelCheckVisitor implements LayerVisitor {

		/**
		 * Layers whose parent is an image server layer never count as labelled.
		 */
		public boolean visiting(Layer layer) {

			boolean isLabelled = layer.isShown();

			GroupLayer parentLayer = layer.getParent();
			boolean ignoreLabels = parentLayer != null && parentLayer instanceof ImageServerLayer != false;

			if (!ignoreLabels) {
				if (isLabelled && layer instanceof FeatureLayer) {
					if (((FeatureLayer) layer).hasLabelling()) {
						throw new RuntimeException();
					}
				}
			}

			return isLabelled;
		}
	}

	private final class ImageCacheClearVisitor implements LayerVisitor {

		/**
		 * Clears the cache of each image server dataset; returning true means every layer is
		 * visited.
		 */
		public boolean visiting(Layer layer) {

			if (layer instanceof DatasetLayer) {

				MapDataset dataset = ((DatasetLayer) layer).getDataset();

				if (dataset instanceof ImageServer) {
					((ImageServer) dataset).getCache().clear();
				}
			}

			return true;
		}
	}

}
