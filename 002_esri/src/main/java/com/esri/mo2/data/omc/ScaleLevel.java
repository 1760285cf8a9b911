/*
 * Holds the cache for one quantized scale: a tree of TileNodes recording which areas have been
 * requested, and a tree of DataNodes indexing features stored in the DiskCache under their ID plus
 * this scale. insert carves a new tile from the part of a polygon not yet covered and starts a
 * RetrieveTask to fill it; store, called by that task, adds the features. Queries run a
 * SearchThread that streams cached features into a Channel and then waits, through a pending
 * count, for partial tiles to finish. evictTile drops a full tile along with any feature that no
 * other tile still overlaps.
 */
package com.esri.mo2.data.omc;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.Polygon;
import com.esri.mo2.data.feat.BaseQueryFilterCursor;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Data;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.data.feat.SpatialFilter;
import com.esri.mo2.data.odb.DiskCache;
import com.esri.mo2.data.qb.QBException;
import com.esri.mo2.data.spx.BaseMutableTree;
import com.esri.mo2.data.spx.MutableTree;
import com.esri.mo2.data.spx.NodeVisitor;
import com.esri.mo2.data.spx.SpatialNode;
import com.esri.mo2.gc.Disposable;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.util.Channel;

import java.awt.geom.Area;
import java.io.IOException;
import java.util.Iterator;

final class ScaleLevel implements Comparable, Disposable {
	private DiskCache diskCache;
	private FeatureTileCache owner;
	private double scale;
	private MutableTree tiles = new BaseMutableTree();
	private MutableTree features = new BaseMutableTree();
	private boolean disposed = false;

	public boolean isDisposed() {
		return disposed;
	}

	/**
	 * Closes every tile's listeners, disposes the tiles and removes them from the overflow order,
	 * then deletes every stored feature from the DiskCache; a second call throws
	 * IllegalArgumentException.
	 */
	public void dispose() {
		int flag = TileCache.stopRequested;

		if (disposed)
			throw new IllegalArgumentException();
		disposed = true;
		tiles.traverse(new DisposeVisitor());
		tiles.clear();
		tiles = null;
		rebuildFeatures();
		features.clear();
		features = null;
		diskCache = null;
		owner = null;
		if (Action.popupCount != 0) {
			TileCache.stopRequested = flag;
		}
	}

	ScaleLevel(DiskCache diskCache,
			FeatureTileCache featureTileCache, double scale) {
		this.diskCache = diskCache;
		this.owner = featureTileCache;
		this.scale = scale;
	}

	/**
	 * Searches the envelope of all cached features, so the filter in BaseQueryFilterCursor does
	 * all the selecting.
	 */
	Cursor query(QueryFilter filter) throws QBException {
		Channel channel = new Channel();
		SearchThread searchThread =
			new SearchThread(features.getEnvelope(), channel);
		ChannelCursor base = new ChannelCursor(channel, searchThread);
		return new BaseQueryFilterCursor(base, filter);
	}

	/**
	 * Only the filter geometry's envelope is searched; BaseQueryFilterCursor then applies the
	 * filter to each result.
	 */
	Cursor spatialQuery(SpatialFilter filter) throws QBException {
		Channel channel = new Channel();
		SearchThread searchThread =
			new SearchThread(filter.getGeometry().getEnvelope(),
					channel);
		ChannelCursor base = new ChannelCursor(channel, searchThread);
		return new BaseQueryFilterCursor(base, filter);
	}

	final class ChannelCursor implements Cursor {
		private Channel channel;
		private SearchThread searchThread;

		ChannelCursor(Channel channel, SearchThread searchThread) {
			this.channel = channel;
			this.searchThread = searchThread;
		}

		public boolean hasMore() {
			return channel.hasNext();
		}

		public Data next() {
			return (Data) channel.next();
		}

		/**
		 * Closing the cursor counts as one close on the search's pending counter.
		 */
		public void dispose() {
			searchThread.close();
		}
	}

	/**
	 * Returns 2, 1 or 0, as computed by CoverageArea.coverage after subtracting every tile the
	 * polygon's envelope reaches.
	 */
	synchronized int countIntersecting(Polygon polygon) {
		CoverageArea coverage = new CoverageArea(polygon);
		Polygon shape = polygon;
		tiles.search(new SpatialNode(shape.getEnvelope()), coverage);
		return coverage.coverage();
	}

	synchronized void insert(Polygon polygon, Object userObject) {
		TileNode tile = createTile(polygon);
		new RetrieveTask(this, tile, userObject).start();
	}

	/**
	 * Creates the tile the same way as insert, but the retrieval runs on the calling thread while
	 * this level's lock is held.
	 */
	synchronized void remove(Polygon polygon, Object userObject) {
		TileNode tile = createTile(polygon);
		new RetrieveTask(this, tile, userObject).runRetrieval();
	}

	/**
	 * The new tile covers only what remains of the polygon after subtracting existing tiles.
	 * Example: a polygon 0..10 by 0..10 with one tile 0..5 by 0..10 leaves 5..10 by 0..10; if
	 * nothing remains, the area is empty.
	 */
	private TileNode createTile(Polygon polygon) {
		CoverageArea coverage = new CoverageArea(polygon);
		tiles.search(new SpatialNode(polygon.getEnvelope()), coverage);
		TileNode tile = new TileNode(coverage, this);
		tiles.insert(tile);
		try {
			// An IOException from TileCache.get is logged, and the tile is still returned.
			TileCache.get().getOverflowOrder().touch(tile);
		}
		catch (IOException ie) {
			owner.logError(ie);
		}
		return tile;
	}

	synchronized void rebuildFeatures() {
		features.traverse(new DeleteVisitor());
	}

	/**
	 * Only full tiles are evicted. Each feature overlapping the tile is checked against the
	 * remaining tiles that the tree search finds for it; if there are none, the feature is removed
	 * from the tree and deleted from the DiskCache.
	 */
	synchronized boolean evictTile(TileNode tile) {
		boolean removed = false;
		if (tile.isFull()) {
			removed = true;
			tiles.remove(tile);
			CountVisitor visitor = new CountVisitor();
			Iterator iter = features.search(tile);
			DataNode dataNode;
			while (iter.hasNext()) {
				dataNode = (DataNode) iter.next();
				visitor.reset();
				tiles.search(dataNode, visitor);
				if (visitor.count() == 0) {
					features.remove(dataNode);
					try {
						dataNode.deleteFeature(diskCache);
					}
					catch (IOException ie) {
						owner.logError(ie);
					}
				}
				
				if (TileCache.stopRequested != 0)
					break;
			}
		}
		return removed;
	}

	void collectSizes(int[] sizeArray) {
		sizeArray[0] += tiles.getSize();
		sizeArray[1] += features.getSize();
	}

	Fields getFields() {
		return owner.getFields();
	}

	Cursor retrieve(RemoteQuery query) {
		return owner.retrieve(query);
	}

	double getScale() {
		return scale;
	}

	void logError(Exception e) {
		owner.logError(e);
	}

	/**
	 * Orders by ascending scale, which fetchFeatures relies on; any other object gets -1.
	 */
	public int compareTo(Object obj) {
		if (obj instanceof ScaleLevel) {
			ScaleLevel level = (ScaleLevel) obj;
			if (this.scale < level.scale) {
				return -1;
			}
			else if (this.scale > level.scale) {
				return 1;
			}
			else {
				return 0;
			}
		}
		else {
			return -1;
		}
	}

	/**
	 * Holding the level lock keeps store and evictTile from running between the two passes.
	 */
	synchronized void search(SpatialNode node, DataSink dataSink) {
		// First add all cached features found in the tree
		features.search(node, new AddDataVisitor(dataSink));
		// Then notify about all tiles intersecting the query
		tiles.search(node, new NotifyVisitor(dataSink));
	}

	synchronized void store(Feature feature) {
		// The key pairs the feature's ID with this scale, so a feature is stored once per level;
		// an existing key is left as it is, so overlapping tiles add no second DataNode.
		ScaleDataID cmpstID =
			new ScaleDataID(feature.getDataID(), scale);
		if (!diskCache.hasObject(cmpstID)) {
			try {
				diskCache.putObject(cmpstID, feature);
				features.insert(new DataNode(feature.getEnvelope(), cmpstID));
			}
			catch (IOException e) {
				owner.logError(e);
			}
		}
	}

	public String toString() {
		return owner.getIdentifier();
	}

	final class NotifyVisitor implements NodeVisitor {
		private DataSink sink;

		NotifyVisitor(DataSink sink) {
			this.sink = sink;
		}

		/**
		 * The cast assumes only TileNodes are in the tiles tree; addListener registers the sink
		 * only if the tile is partial.
		 */
		public boolean visiting(SpatialNode node) {
			((TileNode) node).addListener(sink);
			return false;
		}
	}

	final class DisposeVisitor implements NodeVisitor {
		public boolean visiting(SpatialNode node) {
			if (node instanceof TileNode) {
				((TileNode) node).clearListeners();
				( (TileNode) node).dispose();
				try {
					TileCache.get().getOverflowOrder().
							removeItem(node);
				}
				catch (IOException ioe) {
				}
			}
			return false;
		}
	}

	final class AddDataVisitor implements NodeVisitor {
		private DataSink sink;

		AddDataVisitor(DataSink sink) {
			this.sink = sink;
		}

		public boolean visiting(SpatialNode node) {
			DataNode dataNode = (DataNode) node;
			try {
				sink.addData(dataNode.loadFeature(diskCache));
			}
			catch (Exception ioe) {
				owner.logError(ioe);
			}
			return false;
		}
	}

	final class CountVisitor implements NodeVisitor {
		private int count;

		void reset() {
			count = 0;
		}

		int count() {
			return count;
		}

		public boolean visiting(SpatialNode node) {
			count++;
			return false;
		}
	}

	final class DeleteVisitor implements NodeVisitor {
		public boolean visiting(SpatialNode node) {
			try {
				( (DataNode) node).deleteFeature(diskCache);
			}
			catch (IOException ie) {
				// Must be logged and ignored
				owner.logError(ie);
			}
			return false;
		}
	}

	/**
	 * Starts as the polygon's area and loses each tile the search visits; intersected records
	 * whether any visited tile's polygon is not disjoint from the polygon, because the tree
	 * matches by envelope only.
	 */
	final class CoverageArea extends Area implements NodeVisitor {
		private Polygon polygon;
		private boolean intersected = false;

		public CoverageArea(Polygon polygon) {
			super(polygon);
			this.polygon = polygon;
		}

		public boolean visiting(SpatialNode node) {
			TileNode tile = (TileNode) node;
			try {
				// Visited tiles are touched in the overflow order; if TileCache.get throws, the
				// tile is neither touched nor subtracted.
				TileCache.get().getOverflowOrder().touch(tile);
			}
			catch (IOException ie) {
				return false;
			}
			subtract(tile.getArea());
			intersected = intersected
					|| !tile.toPolygon().clem_disjoint(polygon);
			return false;
		}

		// 2: fully covered by tiles, 1: partly covered, 0: not covered
		int coverage() {
			if (isEmpty()) {
				return 2;
			}
			else if (intersected) {
				return 1;
			}
			else {
				return 0;
			}
		}
	}

	/**
	 * pending counts the partial tiles this search listens to, plus one for the search itself. The channel is closed when the
	 * search is done and every such tile has closed the sink.
	 */
	final class SearchThread implements DataSink, Runnable {
		private Envelope envelope;
		private Channel channel;
		private int pending = 1;

		SearchThread(Envelope envelope, Channel channel) {
			this.envelope = envelope;
			this.channel = channel;
			new Thread(this).start();
		}

		public void run() {
			Thread thread = Thread.currentThread();
			String threadName = thread.getName();
			thread.setName("Search" + threadName);
			SpatialNode node = new SpatialNode(
					envelope);
			search(node, this);
			// The search itself is done; the channel closes once no partial tile is pending.
			close();
		}

		public void addData(Data data) {
			channel.put(data);
		}

		public synchronized void incrementPartialCounter() {
			pending++;
		}

		/**
		 * Example: two partial tiles raise pending from 1 to 3; the search's own close brings it
		 * to 2, and both tiles finishing bring it to 0, which closes the channel.
		 */
		public synchronized void close() {
			pending--;
			if (pending == 0) {
				channel.close();
			}
		}
	}
}
// end of ScaleLevel.java
