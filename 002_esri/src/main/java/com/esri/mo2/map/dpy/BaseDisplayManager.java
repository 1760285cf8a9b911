/*
 * Keeps a map, a label and a selection display in step for one layerset, and turns extent and size
 * changes into background render tasks on the shared ThreadPool. setExtent and setSize make the
 * selection display the reference, copy its adopted extent to the label display, and then either
 * start a full render or reuse the old map image and render only the envelopes Mosaic.difference
 * reports as newly uncovered. Running feature tasks are tracked by display area, for cancelling
 * and pausing, and by worker thread, for draw and isCancelled. Most layerset queries use visitors
 * that throw an exception to stop the traversal early and signal "found". The manager also holds
 * thread-pool reservations for itself and for the shared dataset Cache, kept current through a
 * layer listener.
 */
package com.esri.mo2.map.dpy;

import com.esri.mo2.cs.geod.AngularUnit;
import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geod.LinearUnit;
import com.esri.mo2.cs.geod.Unit;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.Global;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.data.feat.MapDataset;
import com.esri.mo2.data.omc.Cache;
import com.esri.mo2.data.omc.Cacheable;
import com.esri.mo2.map.img.ImageLayer;
import com.esri.mo2.map.img.ImageServer;
import com.esri.mo2.map.lbl.BaseLabelEngine;
import com.esri.mo2.map.lbl.BaseLabeling;
import com.esri.mo2.map.lbl.LabelEngine;
import com.esri.mo2.sys.tp.Task;
import com.esri.mo2.sys.tp.ThreadPool;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.util.FloatingPointCompare;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Mosaic;
import com.esri.mo2.util.Units;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.WeakHashMap;

public class BaseDisplayManager implements DisplayManager {
	//thread reservations
	private static final int SELECTION_RESERVATION = 1;
	private static final int MAP_RESERVATION = 1;
	private static final int DEFAULT_RESERVATION = 1;
	private static final int LABEL_RESERVATION = 2;
	//running render tasks by the displayarea they're working on
	private WeakHashMap renderTasksByArea;
	/**
	 * Only FeatureRenderTask instances add entries here, mapping their worker thread to the task
	 * while it runs; draw treats a non-empty map as "a map render is in progress". The
	 * renderTasksByArea map above holds each feature task from construction until finishRender,
	 * keyed by its DisplayArea.
	 */
	private transient WeakHashMap threadTasks;//maps threads to render tasks
	/**
	 * At most one selection task and one label task are current; installing a new one cancels the
	 * previous one.
	 */
	private RenderTask selectionTask = null;
	private RenderTask labelTask = null;
	/**
	 * These Boolean instances serve only as monitors for selectionTask and labelTask.
	 */
	private final Boolean selectionLock = new Boolean(true),
			labelLock = new Boolean(true);
	private Layerset layerset;
	private BaseDisplay mapDisplay, labelDisplay, selectionDisplay;
	private BaseLabelEngine labelEngine;
	private Envelope previousExtent, extentLimit;
	/**
	 * Starts true so that the first extent change renders everything; setCoordinateSystem sets it
	 * again, and startMapRender and scheduleRender clear it.
	 */
	private boolean needsFullRedraw = true;
	private DisplayEventMulticaster displayEvents = new DisplayEventMulticaster();
	private LayerChangeListener layerListener;
	/**
	 * Copies the old map pixels into the resized map image when applyExtentChange reuses them.
	 */
	private ImagePainter imagePainter = new ImagePainter();
	private int mapUnit = 7;
	private static int instanceCounter = 0;
	private CoordinateSystem coordinateSystem;
	/**
	 * Appended to every task name through instanceTag, so tasks of different managers can be told
	 * apart.
	 */
	private int instanceId = ++BaseDisplayManager.instanceCounter;
	private boolean disposed = false;
	//this display has a size and extent set at the time an external
	//client of the display manager wants to request an MO2 visit
	private BaseDisplay layoutDisplay = new BaseDisplay();
	/**
	 * setLayoutSize sets the first flag and a valid setExtent sets the second; both are needed
	 * before getLayoutDisplay returns the display.
	 */
	private boolean layoutSizeSet = false,layoutExtentSet=false;
	/**
	 * Keeps track of how many extra reservations there are
	 * for requesting the dataset cache in the vm thread pool 
	 */
	private int cacheReservationCount = 0;
	/**
	 * Reused for every updateCacheReservation call and reset at the start of each one.
	 */
	private CacheReservationVisitor cacheVisitor = new CacheReservationVisitor();
	
	private String instanceTag(){return "-"+instanceId;}	
	
	/**
	 * In case an external client wants to issue its own
	 * traversals with relevant layout sizes set, it can.
	 * 
	 * The size set here may differ from the display
	 * size within the display manager
	 * 
	 * Also, the display manager sets its layout display 
	 * to have the extent passed in setExtent()
	 * 
	 * @see getLayoutDisplay()
	 */
	public void setLayoutSize(Dimension dimension) {
		// Only the size is recorded here; no render task in this class draws into the layout
		// display.
		layoutDisplay.setSize(dimension.width, dimension.height);
		layoutSizeSet = true;
	}
	
	/**
	 * Returns the layout size, or null if none has been set.
	 */
	public Dimension getLayoutSize() {
		return layoutSizeSet ? layoutDisplay.getSize() : null;
	}
	//only returned once both size and extent are set
	public Display getLayoutDisplay() {
		return (layoutSizeSet && layoutExtentSet) ? layoutDisplay : null;
	}
	
	public boolean isDisposed() {
		return disposed;
	}
	
	private void releaseResources() {
		// A second call throws IllegalArgumentException, so only the first dispose releases
		// anything.
		if (disposed)
			throw new IllegalArgumentException();
		disposed = true;
		renderTasksByArea.clear();
		renderTasksByArea = null;
		threadTasks.clear();
		threadTasks = null;
		selectionTask = null;
		labelTask = null;
		layerset=null;
		displayEvents = null;
		layerListener = null;
		// All three displays are disposed; the label engine only exists if getLabelEngine was
		// called.
		mapDisplay.dispose();
		mapDisplay = null;
		labelDisplay.dispose();
		labelDisplay = null;
		selectionDisplay.dispose();
		selectionDisplay = null;
		if (labelEngine != null) {
			labelEngine.dispose();
			labelEngine = null;
		}		
	}

	public BaseDisplayManager(Layerset layerset) {
		int stopFlag = BaseLayer.stopFlag;
		BaseDatasetLayer.checkExpiration(true);
		this.layerset = layerset;
		// Links the layerset back to this manager before any traversal happens.
		layerset.setDisplayManager(this);
		mapDisplay = new BaseDisplay();
		labelDisplay = new BaseDisplay();
		selectionDisplay = new BaseDisplay();
		renderTasksByArea = new WeakHashMap(4);
		threadTasks = new WeakHashMap(2);
		// Must run after layerset is assigned, because the cache reservation update traverses the
		// layerset; the listener is attached afterwards so that later adds and removals keep the
		// reservation current.
		reserveThread();
		layerListener = new LayerChangeListener();
		layerset.addLayerListener(layerListener);
		if (stopFlag != 0)
		    Action.popupCount++;
	}//end constructor
	/**
	 * Disposes this manager when it is garbage collected.
	 */
	protected void finalize() throws Throwable {
		dispose();
	}//end finalize

	public void dispose() {
		// A non-null layerset marks the first call, so the pool reservations are undone only once
		// before releaseResources.
		if (layerset != null) {
			// Reverses reserveThread: one free thread fewer and no reservation for this manager.
			ThreadPool.get().modifyFreeThreadCount(-1);
			ThreadPool.get().removeReservation(this);
			// Refreshes the count first, then hands back any extra Cache reservation still held,
			// so Cache returns to the count it had before this manager.
			updateCacheReservation();
			if (cacheReservationCount > 0)
				adjustCacheReservation(-cacheReservationCount);
			layerset.removeLayerListener(layerListener);
			layerset = null;
		}
		releaseResources();
	}//end dispose

	private final void reserveThread() {
		// Adds DEFAULT_RESERVATION (one) free thread to the pool and reserves the same number for
		// this manager; dispose undoes both.
		ThreadPool.get().modifyFreeThreadCount(DEFAULT_RESERVATION);
		ThreadPool.get().setReservation(this, DEFAULT_RESERVATION);
		updateCacheReservation();
	}
	/**
	 * Changes the thread pool reservation held for the shared
	 * dataset cache by the given amount and tracks the extra count.
	 */
	private final void adjustCacheReservation(int amount){
		// Reads the Cache's current reservation and adds the amount. Example: Cache holds 3 and
		// amount is +1, so it becomes 4 and cacheReservationCount goes from 0 to 1.
		int reservation = ThreadPool.get().getReservationCount(
				Cache.get());
		ThreadPool.get().setReservation(Cache.get(), reservation + amount);
		cacheReservationCount+=amount;
	}
	private final synchronized void updateCacheReservation() {
		// The visitor throws as soon as it meets a Cacheable dataset, which ends the traversal;
		// the exception is swallowed and hasCache keeps the result. The method is synchronized
		// because layer events, the constructor and dispose all call it.
		cacheVisitor.reset();
		try {
			layerset.traverse(cacheVisitor, true);
		} catch (Exception ex) {}		
		cacheVisitor.applyReservation();
	}

	public void setMapUnit(int mapUnit) {
		this.mapUnit = mapUnit;
	}
	public int getMapUnit() {
		return this.mapUnit;
	}
	public void setCoordinateSystem(CoordinateSystem cs) {
		this.coordinateSystem = cs;
		// A null coordinate system leaves mapUnit unchanged. An angular unit sets 0; when
		// BaseLayer.stopFlag is zero the linear check is then skipped, and a linear unit takes the
		// value from Units.findUnit.
		if (cs != null) {
			Unit unit = cs.getUnit();
			checkUnit: {
				if (unit instanceof AngularUnit) {
					setMapUnit(0);
					if (BaseLayer.stopFlag == 0)
					    break checkUnit;
				}
				if (unit instanceof LinearUnit) {
					setMapUnit(Units.findUnit(unit));
				}
			}
		}
		// Any change, including null, forces a full re-render: every ImageServer cache is cleared
		// and the whole layerset is flagged REDRAW_FULL. The drawing itself happens on the next
		// setExtent, setSize or redraw call.
		needsFullRedraw = (true);
		CacheClearVisitor cacheClearVisit = new CacheClearVisitor();
		getLayerset().traverse(cacheClearVisit, true);
		getLayerset().setNeedsRedraw(Layer.REDRAW_FULL);
	}

	public CoordinateSystem getCoordinateSystem() {
		return this.coordinateSystem;
	}
	
	public void setExtentLimit(Envelope envelope) {
		// Null removes the limit; otherwise the envelope returned by getEnvelope() is stored.
		if (envelope != null)
			envelope = envelope.getEnvelope();
		extentLimit = envelope;
	}

	public Envelope getExtentLimit() {
		return extentLimit;
	}

	public RenderingHints getRenderingHints() {
		return getMapDisplay().getRenderingHints();
	}

	public void setRenderingHints(RenderingHints hints) {
		// The same hints go to all three displays so that the layers and overlays render alike.
		if (hints == null)
			throw new IllegalArgumentException();
		getMapDisplay().setRenderingHints(hints);
		getLabelDisplay().setRenderingHints(hints);
		getSelectionDisplay().setRenderingHints(hints);
	}

	public void draw(Graphics g, int xOffset, int yOffset, int width, int height) {
		// The map image is always drawn first, so overlays end up on top of it.
		getMapDisplay().draw(g, xOffset, yOffset, width, height);
		//labels and selection are only overlaid while no map render is running
		if (threadTasks.size() == 0) {		
			// Each overlay check is a full layerset traversal: labels only when a shown feature
			// layer has labelling, selection only when a shown selectable layer has a selection
			// set.
			if (needsLabelRender())
				getLabelDisplay().draw(g, xOffset, yOffset, width, height);
			if (needsSelectionRender())
				getSelectionDisplay().draw(g, xOffset, yOffset, width, height);						
		}
	}

	public Envelope getPreviousExtent() {
		// Holds the extent that was in effect before the most recent valid setExtent.
		return previousExtent == null ? null : previousExtent.getEnvelope();
	}

	public Display getLabelDisplay() {
		return labelDisplay;
	}

	/**
	 * Access the labeling engine
	 */
	public LabelEngine getLabelEngine() {
		// Created lazily on first use; label tasks also reach it from worker threads.
		if (labelEngine == null) {
			labelEngine = new BaseLabelEngine();
		}
		return labelEngine;
	}

	public Display getSelectionDisplay() {
		return selectionDisplay;
	}

	public Display getMapDisplay() {
		return mapDisplay;
	}

	/**
	 * Access the layerset on which rendering is based.
	 * 
	 * @return the layerset
	 */
	public Layerset getLayerset() {
		return layerset;
	}

	public Dimension getSize() {
		return getMapDisplay().getSize();
	}

	public Envelope getExtent() {
		Envelope eMapDpy = getMapDisplay().getExtent();
		//fall back to the layerset extent when the display has none
		if (eMapDpy == null) {
			// Seeding all three displays keeps their extents equal; null is returned when the
			// layerset has no extent either.
			eMapDpy = getLayerset().getExtent();
			if (eMapDpy != null) {
				getMapDisplay().setExtent(eMapDpy);
				getSelectionDisplay().setExtent(eMapDpy);
				getLabelDisplay().setExtent(eMapDpy);
			}
		}
		return eMapDpy;
	}

	/**
	 * Sets the extent and determines what rendering occurs.
	 * 
	 * A full redraw happens when one is pending, when there was no
	 * previous transform or extent, or when the scale has changed.
	 * Otherwise only the newly uncovered areas are rendered.
	 * 
	 * Invalid extents are ignored.
	 */
	public boolean setExtent(Envelope extent) {
		int stopFlag = BaseLayer.stopFlag;
		boolean displayChange = false;
		//Invariant: after resets, geographic extent of map, label should be the same as selection 
		Envelope newViewExtent=null;
		// Extent, size and redraw changes all lock mapDisplay so they never interleave; the EXTENT
		// event is fired after the lock is released.
		synchronized (mapDisplay) {
			// An invalid extent changes nothing and the method returns false without an event.
			if (Global.isValid(extent)) {
				//allow an external client to run MO2 visits with the same parameters used
				//to issue a render traversal
				layoutDisplay.setExtent(extent);
				layoutExtentSet=true;
				
				// getExtent may itself seed all displays from the layerset when none has an extent
				// yet.
				Envelope oldViewExtent = getExtent();
				// The old transform is captured before the extent changes so the two scales can be
				// compared.
				Transform oldTransform = getSelectionDisplay().getTransform();
				getSelectionDisplay().setExtent(extent);
				newViewExtent = getSelectionDisplay().getExtent();//don't just pass extent
				getLabelDisplay().setExtent(newViewExtent);//synch new ext
				
				Transform newTransform = getSelectionDisplay().getTransform();
				render: {
					// Without a transform, the map display only stores the extent; when
					// BaseLayer.stopFlag is zero no fetch or render follows.
					if (newTransform == null) {
						getMapDisplay().setExtent(newViewExtent);
						if (stopFlag == 0)
						    break render;
					}
					
					// Datasets fetch for the new view before any render task starts.
					fetchDatasets(newViewExtent);

					// if full redraw, new extent, otherwise mosaic
					if (needsFullRedraw || 
							null==oldTransform || 
							null==oldViewExtent ||
							FloatingPointCompare.ne(
									oldTransform.getScale(), newTransform.getScale())) {
						getMapDisplay().setExtent(newViewExtent);
						refreshDisplays(newViewExtent);
						displayChange = true;
						if (stopFlag != 0)
						    displayChange = applyExtentChange(
								oldViewExtent, newViewExtent, false);
					} else {// issue redraw for the different areas of new extent
						displayChange = applyExtentChange(
								oldViewExtent, newViewExtent, false);
					}
				}
				// Recorded for every valid extent, whether or not the display changed.
				previousExtent = oldViewExtent;
			}
		}
		if (displayChange) {
			processDisplayEvent(new DisplayEvent(newViewExtent, DisplayEvent.EXTENT));
		}
		return displayChange;
	}
	
	public boolean setSize(int width, int height) {
		int stopFlag = BaseLayer.stopFlag;
		boolean displayChange = false;
		Envelope newViewExtent=null;
		// Non-positive or unchanged sizes do nothing and return false.
		if (width > 0 && height > 0) {
			Dimension oldSize = mapDisplay.getSize();
			if (width != oldSize.width || height != oldSize.height) {
				synchronized (mapDisplay) {
					// The selection and label displays get the new size first, while the map
					// display keeps its old size and image, so applyExtentChange can still reuse
					// those pixels.
					getSelectionDisplay().setSize(width, height);
					getLabelDisplay().setSize(width, height);
					Envelope oldViewExtent = getExtent();
					resize: {
						// With no extent yet there is nothing to render, so only the map display
						// is resized.
						if (oldViewExtent == null) {
							getMapDisplay().setSize(width, height);
							if (stopFlag == 0)
							    break resize;
						}
						resetSelectionExtent(oldViewExtent);
						// A positive old size means a scale already exists, so the extent is
						// recomputed to keep it; the first real size keeps the extent as it is.
						if (oldSize.width>0&&oldSize.height>0){
							newViewExtent=computeSelectionEnvelope(oldViewExtent);
						}else{
							newViewExtent = oldViewExtent;
						}
						getSelectionDisplay().setExtent(newViewExtent);
						getLabelDisplay().setExtent(newViewExtent);

						fetchDatasets(newViewExtent);
						// A pending full redraw renders everything; otherwise applyExtentChange
						// tries to reuse the old image.
						if (needsFullRedraw) {
							getMapDisplay().setSize(width, height);
							getMapDisplay().setExtent(newViewExtent);
							refreshDisplays(newViewExtent);
							displayChange = true;
							if (stopFlag != 0)
							    displayChange = applyExtentChange(
								oldViewExtent, newViewExtent, true);
						} else {
							displayChange = applyExtentChange(oldViewExtent, newViewExtent, true);
						}
					}
				}
			}
		}
		if (displayChange) {
			processDisplayEvent(new DisplayEvent(newViewExtent, DisplayEvent.EXTENT));
		}
		return displayChange;
	}
	/**
	 * Sets the selection display extent if it has no inverse transform yet.
	 */
	private final void resetSelectionExtent(Envelope extent){
		// The extent is only set here when the selection display has no inverse transform, so
		// computeSelectionEnvelope then has one to use.
		if (getSelectionDisplay().getInverseTransform()!=null)return;
		getSelectionDisplay().setExtent(extent);
	}
	
	/**
	 * Recomputes the extent for the selection display's current size,
	 * keeping the top edge of the given extent in place.
	 */
	private final Envelope computeSelectionEnvelope(Envelope viewExtent) {
		// The selection display already has the new size, and its inverse transform turns pixels
		// into map units. Example at one unit per pixel: old extent y 0..50, height grows 50→80,
		// so height=80 and y=0+50−80=−30; the top edge stays at 50.
		Envelope geoEnv = viewExtent.getEnvelope();
		Transform trans = getSelectionDisplay().getInverseTransform();
		Dimension oldSize = getSelectionDisplay().getSize();
		geoEnv.width = trans.distance(oldSize.width);
		geoEnv.height = trans.distance(oldSize.height);
		geoEnv.y = viewExtent.y + viewExtent.height - geoEnv.height;
		return geoEnv;
	}

	private final void refreshDisplays(Envelope viewExtent) {
		// Cancelling first stops the feature tasks still running, each cancel waiting for its
		// task, before the new tasks register. Selection and label tasks are replaced through
		// setSelectionTask and setLabelTask instead.
		cancelPendingTasks();
		startMapRender(viewExtent);
		if (needsSelectionRender())
			startSelectionRender();
		if (needsLabelRender())
			startLabelRender();
	}
	
	private final void startMapRender(Envelope viewExtent) {
		// Clearing the flag lets later same-scale pans use the mosaic path.
		needsFullRedraw = false; 
		// A null layer means every layer is rendered and the buffer is cleared first. The
		// constructor registers the task in renderTasksByArea before it executes, so it can be
		// cancelled or paused at once.
		FeatureRenderTask task = new FeatureRenderTask(getMapDisplay(), null, viewExtent, Layer.DRAW_FEATURE);
		ThreadPool.get().execute(task);
	}

	private final void cancelPendingTasks() {
		// Feature tasks extend BaseRenderTask, so each cancel blocks until that task stops. When
		// BaseLayer.stopFlag is non-zero, only the first entry is cancelled.
		synchronized (renderTasksByArea) {
			Iterator keys = renderTasksByArea.keySet().iterator();
			RenderTask task;
			while (keys.hasNext()) {
				task = (RenderTask)renderTasksByArea.get(keys.next());
				if (task != null)
					task.cancel();
				if (BaseLayer.stopFlag != 0)
				    break;
			}
		}
	}

	private boolean applyExtentChange(Envelope oldViewExtent, Envelope newViewExtent,
			boolean sizeChanged) {
		int stopFlag = BaseLayer.stopFlag;
		boolean changed = false;
		Dimension newSize = getSelectionDisplay().getSize();
		// While feature tasks are still running, the old image may be incomplete, so a full
		// refresh of the new extent is started instead of reusing it.
		if (renderTasksByArea.size() > 0) {
			if (sizeChanged)
				getMapDisplay().setSize(newSize.width, newSize.height);
			getMapDisplay().setExtent(newViewExtent);
			refreshDisplays(newViewExtent);
			changed = true;
			if (stopFlag == 0)
			    return changed;
		}
		// The envelopes are the parts of the new extent that Mosaic.difference reports outside the
		// old one; any result means something must be rendered fresh.
		Envelope[] newEnvelopes = Mosaic.difference(
				newViewExtent.getEnvelope(), oldViewExtent.getEnvelope());
		boolean movedAndScaled = newEnvelopes != null && newEnvelopes.length > 0;
		// Captured before the resize, so its width and height are still the old ones.
		BufferedImage oldImage = getMapDisplay().getImage();
		int oldWidth = oldImage.getWidth();
		int oldHeight = oldImage.getHeight();
		getMapDisplay().setSize(newSize.width, newSize.height, false);
		getMapDisplay().setExtent(newViewExtent);
		// The old extent is mapped through the new transform to get the rectangle where the old
		// pixels belong. Example at one unit per pixel: old x 0..100, new x 20..120, so the old
		// image is drawn starting at pixel x=−20.
		Rectangle area = getMapDisplay().getTransform().transform(
				oldViewExtent).toRectangle();
		Graphics2D g2d = getMapDisplay().getImage().createGraphics();
		imagePainter.start(oldImage, g2d, area.x, area.y, area.x + area.width,
				area.y + area.height, oldWidth, oldHeight, true);
		if (movedAndScaled) {
			// The first new envelope goes through refreshDisplays, which also starts the overlays;
			// the others get their own map tasks, which run alongside it.
			refreshDisplays(newEnvelopes[0]);
			for (int i = 1; i < newEnvelopes.length; i++) {
				this.startMapRender(newEnvelopes[i]);
				if (stopFlag != 0)
				    break;
			}
			changed = true;
			if (stopFlag == 0)
			    return changed;
		}
		// When nothing new is uncovered, only the overlays that are needed re-render, and the
		// result is true only if one of them started.
		if (needsSelectionRender()) {
			startSelectionRender();
			changed = true;
		}
		if (needsLabelRender()) {
			startLabelRender();
			changed = true;
		}
		return changed;
	}

	/**
	 * Clip a parameter extent to the DisplayManager extent limit, if it exists
	 */
	private Envelope clipToExtentLimit(Envelope envelope) {
		Envelope e = envelope;
		if (extentLimit != null) {
			// Without a limit, the argument itself is returned.
			e=envelope.calcIntersection(extentLimit);
		}
		return e;
	}

	/**
	 * Lets the visible, in-range dataset layers fetch their data for the
	 * selection display's extent, unless the given extent clipped to the
	 * extent limit is empty.
	 */
	private final void fetchDatasets(Envelope extent) {
		 // Clipping only decides whether to fetch at all; the visitor is given the selection
		 // display's own extent, scale and size, not the clipped envelope.
		 Envelope clippedEnv=clipToExtentLimit(extent.getEnvelope());
		 if(!clippedEnv.isEmpty()){
			 Envelope selectionExtent = getSelectionDisplay().getExtent();
			 Dimension size = getSelectionDisplay().getSize();
			 double scale = getSelectionDisplay().getInverseTransform().getScale();			 			 
			 DatasetFetchVisitor fetchingVisitor = new DatasetFetchVisitor(selectionExtent, scale, size.width, size.height);
			 getLayerset().traverse(fetchingVisitor, true);
		 }
	}
	
	private final void startSelectionRender() {
		// The task covers the whole current extent, and setSelectionTask cancels the previous
		// selection task and waits for it to stop.
		RenderTask task = new SelectionRenderTask(getSelectionDisplay(), null, getExtent(),
				Layer.DRAW_SELECT);
		setSelectionTask(task);
		ThreadPool.get().execute(task);
	}

	private final void startLabelRender() {
		// Replacing the label task cancels the previous one without waiting and resets the label
		// engine.
		RenderTask task = new LabelRenderTask(getLabelDisplay(), null, getExtent(),
				Layer.DRAW_LABEL);
		setLabelTask(task);
		ThreadPool.get().execute(task);				
	}

	private final boolean needsSelectionRender() {
	    // The visitor throws when it finds a shown layer with a selection set; a traversal that
	    // completes means no selection render is needed.
	    boolean result = true;
	    try {
	        getLayerset().traverse(new SelectionVisitor(), true);
	        result = false;
	    }
	    catch (RuntimeException re) {
	    }
	    return result;
	}

	private final boolean needsLabelRender() {
        boolean result = true;
        try {
        	// Traverses with visitAll false, the same setting LabelRenderTask uses.
        	getLayerset().traverse(new LabelingVisitor(), false);
        	result = false;
        }
        catch (RuntimeException re) {
        }
        return result;
    }

	public final void redraw() {
		// Does nothing until some extent exists.
		if (getExtent()!=null)
			redraw(getExtent());
	}
	/**
	 * If any visible layer is partly transparent, marks every layer
	 * as needing a full map redraw.
	 */
	private void markRedrawFlags() {
		// The visitor throws at the first visible image layer with transparency below 1 or the
		// first visible non-opaque feature layer; in that case every layer is flagged for a full
		// feature redraw.
		TransparencyVisitor transparencyVisitor = new TransparencyVisitor();
		try {
			getLayerset().traverse(transparencyVisitor, true);
		} catch (RuntimeException ex) {
			getLayerset()
					.traverse(new RedrawMarkVisitor(), true);
		}
	}

	public void redraw(Envelope extent) {
		// The argument is only validated; the rest of the method works on the current extent.
		if (extent==null||extent.isEmpty())throw new IllegalArgumentException();		
		Dimension windowSize = getSize();
		if (windowSize.width > 0 && windowSize.height > 0) {
			synchronized(mapDisplay){
				fetchDatasets(getExtent());
				Envelope before=getExtent();
				//a layer has its map redraw flag set
				if (hasRedrawFlag(Layer.DRAW_FEATURE)){
					markRedrawFlags();
					RedrawCheckVisitor redrawVisit = new RedrawCheckVisitor();
					try {
						getLayerset().traverse(redrawVisit, true);
					} catch (IllegalArgumentException ex) {
						//redraw starting from the layer found
						redrawFrom(before, redrawVisit.getFound());
					}
					catch(UnsupportedOperationException ex2){
						//a layer asked for a full redraw
						redrawFrom(before, null);
					}
				}				
				// Selection and label flags are checked separately, so an overlay can re-render
				// without any map render.
				if (hasRedrawFlag(Layer.DRAW_SELECT)) {
					startSelectionRender();
				}
				if (hasRedrawFlag(Layer.DRAW_LABEL)) {
					startLabelRender();
				}
			}//end sync
		}//end if size>0
	}

	private final boolean hasRedrawFlag(int redrawIndex) {
		// The visitor throws at the first layer whose flag at this index is not REDRAW_NONE, so
		// true means at least one layer needs that kind of redraw.
		boolean result = true;
		try {
			getLayerset().traverse(new RedrawFlagVisitor(redrawIndex), true);
			result = false;
		}
		catch (RuntimeException re) {
		}
		return result;
	}
	/**
	 * Pauses the running map tasks, then either lets a task whose area
	 * covers the extent handle the layer, or schedules a new render of
	 * the extent starting at the given layer (all layers if null).
	 */
	private final void redrawFrom(Envelope before, Layer optFound){
		// Pausing keeps each task's current layer steady while the tasks are inspected; only
		// running tasks actually pause.
		setTasksPaused(true);
		try {
			RenderTask task = null;
			RenderTask canceled = null;
			synchronized (renderTasksByArea) {
				Iterator itr = renderTasksByArea.keySet().iterator();
				DisplayArea area;
				Envelope ueEnv = null;
				//only tasks whose area intersects the extent are considered
				while (itr.hasNext()) {
					area = (DisplayArea) itr.next();// area of current task
					task = (RenderTask) renderTasksByArea.get(area);
					if (task != null) {
						ueEnv = area.getArea();// area it represents
						// A task whose area covers the extent decides on its own through
						// cancelTaskForLayer; a task that only overlaps it is remembered, and the
						// last such task becomes the one the new render waits for.
						if (ueEnv.intersects(before)) {
							if (ueEnv.contains(before) || ueEnv.equals(before)) {
								cancelTaskForLayer(optFound,task);
								// Thrown only to leave the loop and skip scheduleRender; it is
								// caught below and ignored.
								throw new InterruptedException();
							}
							//intersection but not containment: run after this task
							canceled=task;
						}
					}//end if not null
				}//end foreach running task
				// With no overlapping task, the new render starts at once; otherwise it is queued
				// after that task.
				scheduleRender(canceled,before,optFound);
			}//end sync
		}//end try
		catch (InterruptedException ie) {
		}catch(Exception ex){
			MessageCentre.get().log(this, ex);
		}
		// Every exception is caught above, so the tasks are always resumed.
		setTasksPaused(false);
	}
	/**
	 * Cancels the task and schedules a new render of its area,
	 * unless the task can be left to continue.
	 */
	private final void cancelTaskForLayer(Layer layer,RenderTask task) 
	throws LayerNotFoundException{
		// A task with no start layer already renders every layer. Otherwise the task's start layer
		// counts as earlier when findCommonAncestor returns it, and the earlier of the two start
		// layers becomes newLayer.
		boolean setPendingToCanceled = task.getLayer() == null;
		if (!setPendingToCanceled && layer != null) {
			Layer predecessor = findCommonAncestor(layer, task.getLayer());			
			setPendingToCanceled = predecessor == task.getLayer();
		}
		Layer newLayer = setPendingToCanceled ? task.getLayer() : layer;
		//decide whether the running task can be left alone
		if (task.getCurrentLayer() == null) {
			if (setPendingToCanceled)
				return;
		} else if (layer != null && layer != task.getCurrentLayer()
				&& findCommonAncestor(layer, task.getCurrentLayer()) == task.getCurrentLayer()) {
			return;
		}
		// Example: traversal order A, B, C; the task starts at A and is drawing C; the redraw is
		// requested from B. Then newLayer=A, the current layer C lies past B, so the task is
		// cancelled and its area is re-rendered from A.
		task.cancel();
		scheduleRender(null,
				task.getArea().getArea(),
				newLayer);
	}
		
	private final void scheduleRender(RenderTask before,Envelope geoExt,Layer layer){
		// A task created with a layer keeps the existing pixels and renders from that layer
		// onward; a task created with null clears the area and renders everything.
		RenderTask task = createRenderTask(geoExt, layer);
		needsFullRedraw = (false);
			// A null predecessor means start immediately; otherwise the pool runs the task after
			// that one.
			if (before==null){
				//START IF NULL, OR IF LATER, EXEC AFTER
				ThreadPool.get().execute(task);
				if (BaseLayer.stopFlag != 0)
				    ThreadPool.get().executeAfter(task,before);
			}else{
				ThreadPool.get().executeAfter(task, before);
			}		
		// Overlays are re-rendered after every scheduled map render, if any layer needs them.
		if (needsLabelRender()) {
			startLabelRender();
		}
		if (needsSelectionRender()) {
			startSelectionRender();
		}
	}

	/** Creates a full render task, or one that renders from the given layer onward. */
	private RenderTask createRenderTask(
			Envelope geoExt,
			Layer layer) {
		// Either constructor registers the task in renderTasksByArea.
		RenderTask task = layer == null
				? (RenderTask)new FeatureRenderTask(getMapDisplay(), layer, geoExt,
						Layer.DRAW_FEATURE)
				: new PartialFeatureRenderTask(getMapDisplay(), layer, geoExt,
				Layer.DRAW_FEATURE);
		return task;
	}
	private Layer findCommonAncestor(Layer target1,Layer target2) 
	throws LayerNotFoundException{
		Layer common=null;
		// Returns null when the layerset or either layer is null, and the layerset itself when it
		// is one of the two. Otherwise it returns whichever of the two layers the traversal
		// reaches first, and throws LayerNotFoundException when it reaches neither.
		Layerset ls = getLayerset();
		//valid input
		if(ls!=null&&target1!=null&&target2!=null){
			//parent return
			if (ls==target1||ls==target2)
				common=ls;
			else{
				LayerFinder finder = new LayerFinder(target1, target2);
				try{
					// LayerFinder throws IllegalArgumentException on its first match; reaching the
					// next line means neither layer was visited.
					getLayerset().traverse(finder, true);
					//did not find any, fail
					throw new LayerNotFoundException();
				}
				catch(IllegalArgumentException ex){
					common = finder.getFound();
				}
			}
		}
		return common;
	}

	public void addDisplayListener(DisplayListener listener) {
		displayEvents.add(listener);
	}

	public void removeDisplayListener(DisplayListener listener) {
	}
	private void setSelectionTask(RenderTask task) {
		synchronized (selectionLock) {
			// Cancelling a SelectionRenderTask waits until it stops, and this happens inside the
			// lock.
			if (selectionTask != null){
				selectionTask.cancel();
			}
			selectionTask = task;
		}
	}
	private void clearSelectionTask() {
		// Runs when a selection task completes without being cancelled, so no current task is left
		// recorded.
		if (selectionTask == null)return;		
		synchronized (selectionLock) {
			selectionTask = (null);
		}
	}
	
	private void setLabelTask(RenderTask task) {
		synchronized (labelLock) {
			// LabelRenderTask.cancel does not wait, but it resets the label engine.
			if (labelTask != null){
				labelTask.cancel();
			}
			labelTask = task;
		}
	}
	private void clearLabelTask() {
		if (labelTask == null)return;		
		synchronized (labelLock) {
			labelTask = null;
		}
	}

	protected void processDisplayEvent(DisplayEvent event) {
		displayEvents.fireEvent(event);
	}

	private void setTasksPaused(boolean paused) {
		RenderTask task;
		synchronized (renderTasksByArea) {
			Iterator itr = renderTasksByArea.keySet().iterator();
			while (itr.hasNext()) {
				task = (RenderTask) renderTasksByArea.get(itr.next());
				if (task != null)
					task.setPaused(paused);
				if (BaseLayer.stopFlag != 0)
				    break;
			}
		}
	}

	public boolean isCancelled() {
		// Only threads running a feature task are in threadTasks, so layers drawing on other
		// threads always get false.
		RenderTask task = (RenderTask) threadTasks.get(Thread.currentThread());
		return task != null ? task.isTaskCancelled() : false;
	}

	private abstract class RenderTask implements Task {
		/**
		 * The area is the task's own DisplayArea, created for the clipped extent; visitAll is
		 * passed to the layerset traversal.
		 */
		DisplayArea area;
		int drawMode;
		Thread thread;
		Layer currentLayer;//layer currently being drawn
		LayerVisitor visitor;
		boolean visitAll;
		private Layer layer;		
		private boolean running = false;
		private int originalPriority,  renderPriority;
		private boolean cancelled = false,  paused = false;
	    /**
	     * Separate monitors for pausing and for the running state, so a paused wait never blocks
	     * waitUntilStopped.
	     */
	    private Integer pauseLock = new Integer(0),  runLock = new Integer(0);
	    private boolean disposed = false;

	    public boolean isDisposed(){
	    	return this.disposed;
	    }
		public void dispose(){
			this.currentLayer=null;
			this.layer=null;
			this.visitor=null;
			this.area=null;
		}
		RenderTask(Display display, Layer layer, Envelope viewExtent,
				int drawMode) {
			this.layer = layer;
			this.drawMode = drawMode;
			// The render area is clipped to the manager's extent limit and created in the
			// manager's coordinate system.
			area = display.createDisplayArea(clipToExtentLimit(viewExtent),
					getCoordinateSystem());
			// The constructing thread's priority is what finishRender later restores on the worker
			// thread; the render priority is MIN_PRIORITY + 2, and the max keeps it from dropping
			// below MIN_PRIORITY.
			originalPriority = Thread.currentThread().getPriority();
			renderPriority = Thread.MIN_PRIORITY + 2;
			renderPriority = Math.max(Thread.MIN_PRIORITY, renderPriority);
			visitor = new RenderVisitor();
			visitAll = true;
		}
		public Object getReservee() {
			// Returns the same manager object that reserveThread registers with
			// ThreadPool.setReservation.
			return BaseDisplayManager.this;
		}
		final DisplayArea getArea() {
			return this.area;
		}
		final Thread getThread() {
			return thread;
		}
		final Layer getLayer() {
			return layer;
		}
		final Layer getCurrentLayer() {
			return currentLayer;
		}

		final void setPaused(boolean paused) {
			// A task that is not running ignores pause requests, so setTasksPaused only affects
			// tasks already inside run.
			if (running) {
				synchronized (pauseLock) {
					this.paused = paused;
					pauseLock.notifyAll();
				}
			}
		}

		/**
		 * Waits while paused
		 */
		private final void waitWhilePaused() {
			synchronized (pauseLock) {
				// Interrupts are ignored and the wait continues, unless BaseLayer.stopFlag is
				// non-zero.
				while (paused) {
					try {
						pauseLock.wait();
					} catch (InterruptedException ex) {
					    if (BaseLayer.stopFlag != 0)
						break;
					}
				}
			}
		}

		/**
		 * Cancels the task. This method returns immediately (the thread may
		 * survive for some time while encountering the remaining layers).
		 */
		void cancel() {
			// A paused task is resumed so that its thread can move on and see the cancellation
			// before the next layer.
			cancelled = true;
			if (paused)
				setPaused(false);
		}

		final boolean isTaskCancelled() {
			return cancelled;
		}

		/**
		 * Checks cancellation state. If true, throws InterruptedException.
		 * If the task is paused, this method blocks until it is resumed.
		 */
		final void throwIfCancelled() throws InterruptedException {
			// Called before every layer, so cancellation takes effect between layers and never in
			// the middle of one.
			if (cancelled)
				throw new InterruptedException();
			if (paused)
				waitWhilePaused();
		}

		void markStopped() {
			synchronized (runLock) {
				running = false;
				// The display area is disposed as soon as the task stops; waiters are woken after
				// that.
				area.dispose();
				runLock.notifyAll();
			}
		}

		final void waitUntilStopped() {
			synchronized (runLock) {
				while (running) {
					try {
						runLock.wait();
					} catch (InterruptedException ex) {
					    if (BaseLayer.stopFlag != 0)
						break;
					}
				}
			}
		}

		void markRunning() {
			synchronized (runLock) {
				running = true;
			}
		}

		public final void run() {
			// A task cancelled before it starts skips rendering, but finishRender still runs, so a
			// feature task still removes itself from renderTasksByArea.
			if (!isTaskCancelled()) {
				try {
					thread = Thread.currentThread();
					markRunning();
					processDisplayEvent(new DisplayEvent(area, DisplayEvent.START));
					thread.setPriority(renderPriority);
					traverseLayers();//stops when canceled
				} catch (RenderInterruptedException e) {
				} catch (Exception ex) {
					MessageCentre.get().log(this, ex);
				}
			}
			finishRender();
			thread = null;
		}

		void finishRender() {
			// Only acts if markRunning happened, so the FINISH event and the priority reset never
			// occur without a START.
			if (running) {
				markStopped();
				thread.setPriority(originalPriority);
				processDisplayEvent(new DisplayEvent(area, DisplayEvent.FINISH));
			}
		}

		protected void finalize() {
			finishRender();
		}

		private final void traverseLayers() throws RenderInterruptedException {
			// The visitor receives every layer in traversal order; RenderVisitor draws them all,
			// and the partial visitor draws only from its target layer onward.
			getLayerset().traverse(visitor, visitAll);
		}

		final void renderLayer(final Layer layer)
                                        throws RenderInterruptedException
		{
			try {
				// Checking before drawing means a cancelled or paused task draws no further layer.
				throwIfCancelled();
				currentLayer=layer;
				layer.draw(this.area, this.drawMode);
			} catch (InterruptedException ex) {
				// Converted to an unchecked exception so it can pass through the layerset
				// traversal; run catches it and ends quietly.
				throw new RenderInterruptedException();
			}
		}

		private final class RenderInterruptedException
			extends RuntimeException {}

		private final class RenderVisitor implements LayerVisitor {
			public boolean visiting(Layer layer) {
				// Returns the layer's shown state after drawing it.
				renderLayer(layer);
				return layer.isShown();
			}
		}
	}

	private class FeatureRenderTask extends BaseRenderTask {
		FeatureRenderTask(Display display, Layer layer, Envelope viewExtent,
				int drawMode) {
			super(display, layer, viewExtent, drawMode);
			synchronized (renderTasksByArea) {
				// Registered at construction, so cancelPendingTasks and redrawFrom see the task
				// even before a pool thread picks it up.
				renderTasksByArea.put(this.area, this);
			}
		}

		/**
		 * @see com.esri.mo2.map.dpy.BaseDisplayManager.RenderTask#markRunning()
		 */
		final void markRunning() {
			super.markRunning();
			synchronized (threadTasks) {
				// The thread entry makes draw hold back the overlays and lets isCancelled answer
				// for this thread; the buffer is cleared only after that.
				threadTasks.put(thread, FeatureRenderTask.this);
			}
			clearBuffer();
		}

		void clearBuffer() {
			this.area.clear();
		}

		/**
		 * @see com.esri.mo2.map.dpy.BaseDisplayManager.RenderTask#markStopped()
		 */
		final void markStopped() {
			synchronized (threadTasks) {
				// The thread entry is removed before the base markStopped wakes anyone waiting in
				// waitUntilStopped.
				threadTasks.remove(thread);
			}
			super.markStopped();
		}

		/**
		 * @see com.esri.mo2.map.dpy.BaseDisplayManager.RenderTask#finishRender()
		 */
		final void finishRender() {
			super.finishRender();
			// Removal happens even when the task never ran, because the base finishRender only
			// checks the running flag.
			synchronized (renderTasksByArea) {
				renderTasksByArea.remove(FeatureRenderTask.this.area);
			}
		}

		public String getName() {
			return "RenderFeature"+instanceTag();
		}
	}
	
	/**
	 * Renders only from the task's layer onward and keeps
	 * the existing image instead of clearing it.
	 */
	private final class PartialFeatureRenderTask
			extends FeatureRenderTask {
		/**
		 * Set once the traversal reaches the target layer; each later layer is then rendered too.
		 */
		private boolean reachedTarget=false;
		PartialFeatureRenderTask(Display display, Layer layer, Envelope viewExtent,
				int drawMode) {
			super(display,layer,viewExtent,drawMode);			
			// Replaces the RenderVisitor set by the RenderTask constructor, after the
			// FeatureRenderTask constructor has already registered the task.
			visitor = new PartialFeatureVisitor();
		}

		final void clearBuffer() {
			//keeps the existing image
		}

		public String getName() {
			return "RenderFeaturePartial"+instanceTag();
		}

		private final class PartialFeatureVisitor implements LayerVisitor {
			public boolean visiting(Layer layer) {
				// Layers before the target are skipped, while their existing pixels stay in the
				// image because clearBuffer does nothing here.
				if (layer == getLayer()) {
					reachedTarget = true;
				}
				if (reachedTarget)
					renderLayer(layer);
				return true;
			}

		}
	}

	private final class LayerFinder implements LayerVisitor {
		private Layer found = null;
		private Layer layerA, layerB;

		LayerFinder(Layer a, Layer b) {
			this.layerA = a;
			this.layerB = b;
		}
	
		Layer getFound() {
			return found;
		}
	
		public boolean visiting(Layer layer) {
			// Stops the traversal at the first of the two layers it meets; findCommonAncestor
			// catches the exception and reads found.
			if (layer == layerA || layer == layerB){
				found = layer;			
				throw new IllegalArgumentException();
			}
			return true;
		}
	
	}

	private final class RedrawCheckVisitor implements LayerVisitor {
		private Layer found = null;
		Layer getFound() {
			return found;
		}
	
		public boolean visiting(Layer layer) {
			// The first flag found decides: PARTIAL records its layer, FULL only signals a full
			// redraw.
			switch (layer.getNeedsRedraw(Layer.DRAW_FEATURE)) {
			case Layer.REDRAW_PARTIAL:
				found = layer;
				throw new IllegalArgumentException();
			case Layer.REDRAW_FULL:
				throw new UnsupportedOperationException();
			default:
				return true;
			}
		}
	
	}

	private final class RedrawFlagVisitor implements LayerVisitor {
	
		private int flagIndex;
	
		RedrawFlagVisitor(int redrawIndex) {
			this.flagIndex = redrawIndex;
		}
	
		public boolean visiting(Layer layer) {
			// Any flag other than REDRAW_NONE stops the traversal and makes hasRedrawFlag return
			// true.
			if (layer.getNeedsRedraw(flagIndex) != Layer.REDRAW_NONE) {
				throw new RuntimeException();
			}
			return true;
		}
	
	}
	
	private final class RedrawMarkVisitor implements LayerVisitor {
		public boolean visiting(Layer layer) {
			// Used after a transparent layer is found, since a partial redraw would draw over
			// pixels that show through it.
			layer.setNeedsRedraw(Layer.DRAW_FEATURE, Layer.REDRAW_FULL);
			return true;
		}
	
	}

	private final class TransparencyVisitor implements LayerVisitor {
		public boolean visiting(Layer layer) {
			ImageLayer imageLayer = null;
			FeatureLayer fl = null;
			boolean transparentPortion = false;
			// Layersets return true and take part in no test; any other layer that is neither an
			// image layer nor a feature layer returns false.
			if (layer instanceof ImageLayer) {
				imageLayer = (ImageLayer) layer;
				transparentPortion = imageLayer.getTransparency() < 1d
						&& imageLayer.isVisible();
			} else if (layer instanceof FeatureLayer) {
				fl = (FeatureLayer) layer;
				transparentPortion = fl.isOpaque() == false
						&& fl.isVisible();
			} else if (layer instanceof BaseLayerset) {
				return true;
			}
			if (transparentPortion) {
				throw new RuntimeException();
			}
			return transparentPortion;
		}
	
	}

	private final class DatasetFetchVisitor
	    implements LayerVisitor
	{
		private Envelope extent;
		private double scale;
		private int width, height;
	
		DatasetFetchVisitor(Envelope extent, double scale, int width, int height)
		{
			this.extent = extent;
			this.scale = scale;
			this.width = width;
			this.height = height;
		}
	
		public boolean visiting(Layer layer)
		{
			// Hidden or out-of-scale layers return false and do not fetch; a dataset layer fetches
			// only when its extent intersects the view.
			boolean result = layer.isVisible() && !layer.isOutOfScaleRange(scale);
			if (result && layer instanceof DatasetLayer) {
				DatasetLayer dl = (DatasetLayer)layer;
				if (dl.getExtent().intersects(extent)) {
					dl.fetch(extent, scale, width, height);
				}
			}
	        return result;
		}
	}

	private final class LabelingVisitor implements LayerVisitor {
        public boolean visiting(Layer layer) {
        	// The first shown feature layer with labelling stops the traversal with an exception,
        	// which needsLabelRender reads as true.
        	boolean result = layer.isShown();
            if (result && (layer instanceof FeatureLayer)) {
            	FeatureLayer featureLayer = (FeatureLayer)layer;
            	if (featureLayer.hasLabelling()) {
            	    throw new RuntimeException();
            	}
            }
            return result;
        }
    }

	private final class SelectionVisitor implements LayerVisitor {
		public boolean visiting(Layer layer) {
			// The first shown selectable layer with a selection set stops the traversal with an
			// exception, which needsSelectionRender reads as true.
			boolean result = layer.isShown();
			if (result && (layer instanceof SelectableLayer)) {
				result = !((SelectableLayer)layer).hasSelectionSet();
				if (!result) {
				    throw new RuntimeException();
				}
			}
			return result;
		}

	}

	private final class SelectionRenderTask extends BaseRenderTask {
		SelectionRenderTask(Display display, Layer layer, Envelope viewExtent, int drawMode) {
			super(display,layer,viewExtent,drawMode);
		}

		void markRunning() {
			super.markRunning();
			// The selection overlay is cleared when the task starts, so the selection is redrawn
			// from scratch.
			area.clear();
		}

		void markStopped() {
			if (!isTaskCancelled()) {
				// Only a task that completes clears the current selection task; a cancelled one
				// has already been replaced by setSelectionTask.
				clearSelectionTask();
			}
			super.markStopped();
		}

		public String getName() {
			return "RenderSelection"+instanceTag();
		}
		
	}

	private final class LabelRenderTask extends RenderTask {
		LabelRenderTask(Display display,Layer layer, Envelope viewExtent, int drawMode) {
			super(display,layer,viewExtent,drawMode);
			// Traverses with visitAll false, the same setting needsLabelRender uses.
			visitAll = false;
		}

		void markRunning() {
			super.markRunning();
			area.clear();
			// The engine collects labels during the layer draws and draws them through a
			// BaseLabeling on this area's graphics, using the view extent and area transform.
			BaseLabeling labeling = new BaseLabeling(area.getGraphics());
			getLabelEngine().init(labeling,
					getExtent(),
					area.getTransform());
		}

		void markStopped() {
			if (!isTaskCancelled()) {
				// completed, so process the collected labels
				getLabelEngine().process();
				clearLabelTask();				
			}
			super.markStopped();
		}

		void cancel() {
			super.cancel();
			// Resets the engine with no labeling target, so labels collected so far are not
			// processed; unlike the other task types, this cancel does not wait for the task to
			// stop.
			getLabelEngine().init(null, getExtent(), mapDisplay.getTransform());
		}

		public String getName() {
			return "RenderLabel"+instanceTag();
		}
		
	}

	private abstract class BaseRenderTask extends RenderTask {

		BaseRenderTask(Display display, Layer layer, Envelope viewExtent,
				int drawMode) {
			super(display,layer,viewExtent, drawMode);
		}
		
		/**
		 * Cancels the task and waits until it has stopped.
		 * 
		 * @see com.esri.mo2.map.dpy.BaseDisplayManager.RenderTask#cancel()
		 */
		void cancel() {
			super.cancel();
			// Blocks the caller until the task's run has passed markStopped; a task that never
			// started returns at once because running is false.
			waitUntilStopped();
		}

	}

	private final class CacheClearVisitor implements LayerVisitor {
		public boolean visiting(Layer layer) {
			if (layer instanceof DatasetLayer) {
				DatasetLayer dl = (DatasetLayer) layer;
				MapDataset mapDataset = dl.getDataset();
				// Only datasets that are ImageServers have a cache to clear; the traversal always
				// continues.
				if (mapDataset instanceof ImageServer) {
					ImageServer is = (ImageServer) mapDataset;
					is.getCache().clear();
				}
			}
			return true;
		}
	}

	private final class LayerChangeListener
			extends LayerAdapter {

		public void add(LayerEvent e) {
			// Every add, remove or removeAll recomputes whether any dataset layer needs the shared
			// Cache.
			updateCacheReservation();
		}

		public void remove(LayerEvent e) {
			updateCacheReservation();
		}

		public void removeAll(LayerEvent e) {
			updateCacheReservation();
		}
	}
	
	private final class CacheReservationVisitor implements LayerVisitor
	{
		private boolean hasCache;
	
		final void reset() {
			hasCache = false;
		}
	
		public boolean visiting(Layer layer) {
			boolean result = true;
			if (layer instanceof DatasetLayer) {
				DatasetLayer dl = (DatasetLayer) layer;				
				MapDataset dataset = dl
						.getDataset();
				// The first Cacheable dataset stops the traversal with hasCache still true;
				// dataset layers whose dataset is not Cacheable return false.
				hasCache = dataset instanceof Cacheable;
				if (hasCache) {
				    throw new RuntimeException();
				}
				result = false;
			}
			return result;
		}
	
		final void applyReservation() {
			// The count moves between 0 and 1: the first Cacheable dataset adds one Cache
			// reservation, and when none is found any held reservation is released one step at a
			// time. When BaseLayer.stopFlag is non-zero, the release check also runs after an
			// increment.
			if (hasCache) {
				if (cacheReservationCount != 0)
					return;
				adjustCacheReservation(1);
				if (BaseLayer.stopFlag == 0)
				    return;
			}
			if (cacheReservationCount > 0) {
				adjustCacheReservation(-1);
			}
		}
	}
}
