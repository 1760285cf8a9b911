/*
 * Serves a whole image source as one group layer whose data come from a lazily built image server.
 * The constructor makes a single ImageServerProxy and a SourceLayerInfo around it, and every group
 * layer made by createGroupLayer shares them. createGroupLayer fills the group with one sub-layer
 * per inherited sub-layer info, and reconstructLayer rebuilds it from a snapshot. The proxy stores
 * the coordinate system, listeners and extents until the first data call builds a
 * DelegateImageServer, then replays them into it and forwards calls to it.
 */
package com.esri.mo2.map.img;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.DataEvent;
import com.esri.mo2.data.feat.DataListener;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.MapDataset;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.data.feat.Workspace;
import com.esri.mo2.gc.Disposable;
import com.esri.mo2.map.dpy.BaseFeatureLayer;
import com.esri.mo2.map.dpy.BaseLayerInfo;
import com.esri.mo2.map.dpy.BaseLayerSource;
import com.esri.mo2.map.dpy.DisplayArea;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.GroupLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerInfo;
import com.esri.mo2.map.draw.BaseSimpleRenderer;

import java.awt.Dimension;
import java.util.LinkedList;

/**
 * The base implementation of an ImageLayerSource, where a single ImageServerLayer represents all of the layer
 * information provided by the source. The image server behind it is created lazily on first use.
 */
public abstract class BaseImageLayerSource extends BaseLayerSource implements ImageLayerSource
{
	/**
	 * Passed to both the proxy and its delegate, where 0 means no cache is built; the constructor
	 * rejects negatives, so BaseImageServer's negative-means-default rule never applies here.
	 */
	private int cacheLimit;
	private ImageServerProxy serverProxy;
	private SourceLayerInfo layerInfo;
	public static final int DEFAULT_CACHE_LIMIT = 5;
	private static final int ZERO_VALUE = 0;
	/**
	 * Every loop in this class visits all elements only while this is 0; any other value stops
	 * each loop after its first element.
	 */
	public static int loopGuard;

	public BaseImageLayerSource(String name)
	{
		// The literal 5 matches DEFAULT_CACHE_LIMIT.
		this(name, 5);
	}

	public BaseImageLayerSource(String name, int cacheLimit)
	{
		// A null name or a negative limit throws IllegalArgumentException; a limit of 0 is
		// accepted.
		if (name != null && cacheLimit >= 0)
		{
			this.cacheLimit = cacheLimit;
			this.serverProxy = new BaseImageLayerSource.ImageServerProxy(name, this.cacheLimit);
			this.layerInfo = new BaseImageLayerSource.SourceLayerInfo(this.serverProxy);
		} else
		{
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Each call builds a new group layer, so callers never share one, though all of them share the
	 * same proxy.
	 */
	public Layer[] getLayers()
	{
		return new Layer[]
		{
			this.createGroupLayer()
		};
	}

	public Layer getLayer(String name, int id)
	{
		Object layer = null;
		// Only the single layerInfo can match; any other name or id returns null.
		if (0 == BaseLayerInfo.compare(this.layerInfo, name, id))
		{
			layer = this.createGroupLayer();
		}

		return (Layer)layer;
	}

	public LayerInfo[] getLayerInfo()
	{
		return new LayerInfo[]
		{
			this.layerInfo
		};
	}

	/**
	 * Reports one layer for the whole source, while getNumSubLayers and getSubLayerInfo read the
	 * inherited list of sub-layer infos behind it.
	 */
	public int size()
	{
		return 1;
	}

	public int getNumSubLayers()
	{
		return super.size();
	}

	public LayerInfo getSubLayerInfo(int index)
	{
		return super.getLayerInfo(index);
	}

	public void reconstructLayer(SubLayerSnapshot snapshot)
	{
		// The snapshot must be non-null, hold a layer and that layer must belong to this source,
		// or IllegalArgumentException is thrown.
		if (snapshot != null && snapshot.getLayer() != null && snapshot.getLayer().getLayerSource() == this)
		{
			ImageServerLayer groupLayer = snapshot.getLayer();
			// The group's lock is saved and lifted so clear and addLayer are allowed, then
			// restored after the loop.
			boolean canChange = groupLayer.getCanChange();
			groupLayer.setCanChange(true);
			groupLayer.clear();
			int size = snapshot.size();
			int index = 0;

			while (true)
			{
				if (index < size)
				{
					LayerInfo info = snapshot.getLayerInfo(index);
					// Source and info are set explicitly here, whereas populateGroupLayer relies
					// on makeLayer for that.
					Layer subLayer = this.createLayer(info);
					subLayer.setLayerSource(this);
					subLayer.setLayerInfo(info);
					groupLayer.addLayer(subLayer);
					++index;
					if (loopGuard == ZERO_VALUE)
					{
						continue;
					}
				}

				groupLayer.setCanChange(canChange);
				break;
			}

		} else
		{
			throw new IllegalArgumentException();
		}
	}

	public void populateGroupLayer(ImageServerLayer groupLayer)
	{

		// The proxy becomes the group's dataset before sub-layers are added, so every group layer
		// reads through the same lazily built delegate.
		groupLayer.setDataset(this.serverProxy);
		int numSubLayers = this.getNumSubLayers();
		int index = 0;

		while (true)
		{
			if (index < numSubLayers)
			{
				groupLayer.addLayer(this.makeLayer(this.getSubLayerInfo(index)));
				++index;
				if (BaseImageLayerSource.loopGuard == 0)
					continue;
			}

			return;
		}
	}

	protected BaseImageServerLayer createGroupLayer()
	{
		// The group is unlocked while it is set up and filled, then locked before it is returned;
		// reconstructLayer unlocks it again temporarily.
		BaseImageServerLayer groupLayer = new BaseImageServerLayer();
		groupLayer.setCanChange(true);
		this.setupLayer(groupLayer, this.layerInfo);
		this.populateGroupLayer(groupLayer);
		groupLayer.setCanChange(false);
		return groupLayer;
	}

	/**
	 * Null info, or a dataset that is neither a FeatureClass nor an ImageClass, throws
	 * IllegalArgumentException; FeatureClass is checked first.
	 */
	protected Layer createLayer(LayerInfo info) {
		Object layer;
		if (info == null)
		{
			throw new IllegalArgumentException();
		} else
		{
			MapDataset dataset = info.getDataset();
			if (dataset instanceof FeatureClass) {
				layer = this.createFeatureLayer(info);

			} else
			{
				if (!(dataset instanceof ImageClass))
				{
					throw new IllegalArgumentException();
				}

				layer = this.createImageLayer(info);

			}
		}

		return (Layer)layer;
	}

	public int getCacheLimit()
	{
		return this.cacheLimit;
	}

	protected FeatureLayer createFeatureLayer(LayerInfo info) {
		BaseImageLayerSource.FeatureSubLayer layer = new BaseImageLayerSource.FeatureSubLayer();
		layer.setDataset(info.getDataset());
		// A renderer with no legend classes keeps feature sub-layers out of the legend.
		layer.setRenderer(new BaseImageLayerSource.ZeroLegendRenderer());
		return layer;
	}

	protected ImageLayer createImageLayer(LayerInfo info) {
		BaseImageLayerSource.ImageSubLayer layer = new BaseImageLayerSource.ImageSubLayer();
		layer.setDataset(info.getDataset());
		return layer;
	}

	/**
	 * With no sub-layers it throws before changing anything; otherwise each BaseFeatureClassProxy
	 * or BaseImageClassProxy dataset gets the extent as its default, other datasets are skipped,
	 * and the extent is then merged into the proxy.
	 */
	protected void applyDefaultExtent(Envelope extent) throws MissingSubLayersException
	{
		int guard = BaseImageLayerSource.loopGuard;
		int numSubLayers = this.getNumSubLayers();
		if (numSubLayers == 0)
		{
			throw new MissingSubLayersException();
		}
		for (int index = 0; index < numSubLayers; ++index)
		{
			LayerInfo info = this.getSubLayerInfo(index);
			MapDataset dataset = info.getDataset();
			if (dataset instanceof BaseFeatureClassProxy)
			{
				BaseFeatureClassProxy featureProxy = (BaseFeatureClassProxy) dataset;
				featureProxy.setDefaultExtent(extent.getEnvelope());
				if (guard == 0)
					continue;
			}
			if (dataset instanceof BaseImageClassProxy)
			{
				BaseImageClassProxy imageProxy = (BaseImageClassProxy) dataset;
				imageProxy.setDefaultExtent(extent.getEnvelope());
				if (guard == 0)
					continue;
			}
			if (guard != 0)
				break;
		}

		this.serverProxy.addExtent(extent.getEnvelope());
	}

	/**
	 * Called before super.setVisible, so isVisible still reports the old state; only a real change
	 * on a layer whose parent is shown marks the parent for redraw.
	 */
	private final void redrawParentOnVisibility(final Layer layer, boolean visible) {
		if (visible != layer.isVisible())
		{
			GroupLayer parent = layer.getParent();
			if (parent != null)
			{
				if (parent.isShown())
				{
					byte phase = 0;
					byte redraw = 1;
					parent.setNeedsRedraw(phase, redraw);
				}
			}
		}
	}

	private final class FeatureSubLayer extends BaseFeatureLayer
	{
		public FeatureSubLayer()
		{
		}

		public void setVisible(boolean visible) {
			BaseImageLayerSource.this.redrawParentOnVisibility(this, visible);
			super.setVisible(visible);
		}

		/**
		 * Clears this layer's redraw flag for the given phase and draws only in phase 1 while
		 * shown.
		 */
		public void draw(DisplayArea area, int phase) throws InterruptedException {
			byte redraw = 0;
			this.setNeedsRedraw(phase, redraw);
			if (phase == 1 && this.isShown())
			{
				this.drawWithinScale(area, phase);
			}

		}

		public void fetch(Envelope extent, double d, int i, int j)
		{
		}
	}

	private final class ImageSubLayer extends BaseImageLayer
	{
		public ImageSubLayer()
		{
		}

		public void setVisible(boolean visible) {
			BaseImageLayerSource.this.redrawParentOnVisibility(this, visible);
			super.setVisible(visible);
		}

		/**
		 * Only clears the redraw flag; this sub-layer draws nothing itself.
		 */
		public void draw(DisplayArea area, int phase) throws InterruptedException {
			byte redraw = 0;
			this.setNeedsRedraw(phase, redraw);
		}

		public void fetch(Envelope extent, double d, int i, int j)
		{
		}
	}

	/**
	 * Also extends BaseImageServer, so before the delegate exists it can keep its own coordinate
	 * system, status and image layer source.
	 */
	private final class ImageServerProxy extends BaseImageServer implements Disposable {
		private String sourceName;
		private int cacheSize;
		private BaseImageLayerSource.DelegateImageServer delegate;
		/**
		 * The superclass constructor's setCoordinateSystem call reaches the override below and
		 * sets this flag, but field initializers run after the super constructor and reset it to
		 * false. Only later calls count, so otherwise the delegate keeps its own WGS84 default.
		 */
		private boolean coordSystemSet = false;
		/**
		 * Both lists are replayed whenever a delegate is built, including after dispose.
		 */
		private LinkedList recordedListeners = new LinkedList();
		private LinkedList pendingExtents = new LinkedList();

		/**
		 * Drops only the delegate; the next data call builds a fresh one and replays the stored
		 * state.
		 */
		public void dispose() {
			if (this.delegate != null) {
				this.delegate.dispose();
				this.delegate = null;
			}
		}

		ImageServerProxy(String name, int cacheSize) {
			super(BaseImageLayerSource.this, name, cacheSize);
			this.sourceName = name;
			this.cacheSize = cacheSize;
		}

		/**
		 * Builds the delegate only when none exists, then replays in order: coordinate system if
		 * set, status, listeners, then extents.
		 */
		public void createObject() {
			int guard = BaseImageLayerSource.loopGuard;
			if (this.delegate == null) {
				this.delegate = BaseImageLayerSource.this.new DelegateImageServer(this.sourceName, this.cacheSize);
				if (this.coordSystemSet) {
					this.delegate.setCoordinateSystem(super.getCoordinateSystem());
				}

				this.delegate.setCoordinateSystemStatus(super.getCoordinateSystemStatus());
				int index = 0;

				while (true) {
					if (index < this.recordedListeners.size()) {
						this.delegate.addDataListener((DataListener)this.recordedListeners.get(index));
						++index;
						if (guard == 0) {
							continue;
						}
					}

					index = 0;

					while (index < this.pendingExtents.size()) {
						this.delegate.mergeExtent((Envelope)this.pendingExtents.get(index));
						++index;
						if (guard == 0) {
							continue;
						}
						break;
					}
					break;
				}

			}
		}

		/**
		 * Builds the delegate first so the merge reaches it, then stores the extent for replay
		 * into any later delegate.
		 */
		void addExtent(Envelope extent) {
			this.createObject();
			this.delegate.mergeExtent(extent);
			this.pendingExtents.add(extent);
		}

		public Cache getCache() {
			this.createObject();
			return this.delegate.getCache();
		}

		public Cursor search(QueryFilter filter) {
			this.createObject();
			return this.delegate.search(filter);
		}

		/**
		 * This getter and the coordinate-system getters and setters do not force creation; without
		 * a delegate they use the proxy's own state.
		 */
		public ImageLayerSource getImageLayerSource() {
			return this.delegate != null?this.delegate.getImageLayerSource():super.getImageLayerSource();
		}

		public void setImageLayerSource(ImageLayerSource source) {
			if(this.delegate != null)
				delegate.setImageLayerSource(source);
			else
				super.setImageLayerSource(source);

		}

		public Cursor searchDirect(QueryFilter filter) {
			this.createObject();
			return this.delegate.searchDirect(filter);
		}

		public Tile queryTile(Envelope extent, Dimension size, SubLayerSnapshot snapshot) {
			this.createObject();
			return this.delegate.queryTile(extent, size, snapshot);
		}

		public void retrieve(Tile tile) {
			this.createObject();
			this.delegate.retrieve(tile);
		}

		public void dispatchEvent(DataEvent event) {
			this.createObject();
			this.delegate.dispatchEvent(event);
		}

		public synchronized void addDataListener(DataListener listener) {
			this.createObject();
			this.delegate.addDataListener(listener);
			this.recordedListeners.add(listener);
		}

		/**
		 * Unlike addDataListener, removal never creates the delegate.
		 */
		public synchronized void removeDataListener(DataListener listener) {
			if (this.delegate != null) {
				this.delegate.removeDataListener(listener);
			}

			this.recordedListeners.remove(listener);
		}

		public void invalidate() {
			this.createObject();
			this.delegate.invalidate();
		}

		public void fetch(Envelope extent, double d, int i, int j) {
			this.createObject();
			this.delegate.fetch(extent, d, i, j);
		}

		/**
		 * Once a delegate exists, the system goes only to it, and neither the proxy's own system
		 * nor the flag changes.
		 */
		public void setCoordinateSystem(CoordinateSystem system) {
			if (this.delegate != null) {
				this.delegate.setCoordinateSystem(system);
				return;
			}

			super.setCoordinateSystem(system);
			this.coordSystemSet = true;
		}

		public CoordinateSystem getCoordinateSystem() {
			return this.delegate != null?this.delegate.getCoordinateSystem():super.getCoordinateSystem();
		}

		public Envelope getExtent() {
			this.createObject();
			return this.delegate.getExtent();
		}

		public boolean getCoordinateSystemStatus() {
			return this.delegate != null?this.delegate.getCoordinateSystemStatus():super.getCoordinateSystemStatus();
		}

		/**
		 * The status is stored on the proxy even when a delegate exists, so a later delegate
		 * starts with it.
		 */
		public void setCoordinateSystemStatus(boolean status) {
			if (this.delegate != null) {
				this.delegate.setCoordinateSystemStatus(status);
			}

			super.setCoordinateSystemStatus(status);
		}

		public String getName() {
			this.createObject();
			return this.delegate.getName();
		}

		public Workspace getWorkspace() {
			this.createObject();
			return this.delegate.getWorkspace();
		}
	}

	private final class DelegateImageServer extends BaseImageServer {
		boolean firstExtent = true;

		DelegateImageServer(String name, int cacheSize) {
			super(BaseImageLayerSource.this, name, cacheSize);
		}

		/**
		 * The first extent is taken as is; later ones are unioned with the current extent, so
		 * (0,0)-(10,10) then (5,5)-(20,20) gives (0,0)-(20,20).
		 */
		void mergeExtent(Envelope extent) {
			if (!this.firstExtent) {
				Envelope union = new Envelope();
				Envelope.union(this.getExtent(), extent, union);
				extent = union;
			}

			this.setExtent(extent);
			this.firstExtent = false;
		}


		public void setCoordinateSystemStatus(boolean status)
		{
			super.setCoordinateSystemStatus(status);
		}
	}

	private final class ZeroLegendRenderer extends BaseSimpleRenderer
	{
		private ZeroLegendRenderer()
		{
		}

		public int getLegendClassCount()
		{
			return 0;
		}
	}

	private final class SourceLayerInfo extends BaseLayerInfo {
		SourceLayerInfo(ImageServerProxy server) {
			super(server);
		}

		/**
		 * Level 0 is always reported available, whatever the superclass says.
		 */
		public boolean isAvailable(int level) {
			boolean available = super.isAvailable(level);
			int zero = 0;
			if (level == zero) {
				available = true;
			}

			return available;
		}
	}
}
