/*
 * Loads the remote features inside one tile at its level's scale, either on a new low-priority
 * thread through start or on the caller's thread through runRetrieval. Each feature is forwarded
 * to the tile's listeners and stored in the level. The tile becomes partial on the first feature
 * and full at the end; if the query's cancel was called, the tile is instead evicted and marked
 * unloaded. The TileCache overflow check then runs.
 */
package com.esri.mo2.data.omc;

import com.esri.mo2.data.feat.BaseSpatialFilter;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.QueryFilter;

final class RetrieveTask implements Runnable {
	
	private ScaleLevel level;
	private TileNode tileNode;
	private volatile boolean cancelled = false;
	private Object userObject;

	RetrieveTask(ScaleLevel level, TileNode tileNode, Object userObject) {
		this.level = level;
		this.tileNode = tileNode;
		this.userObject = userObject;
	}

	void start() {
		// A tile whose area is empty has nothing left to load, so it is marked full without
		// querying.
		if (tileNode.getArea().isEmpty()) {
			tileNode.markFull();

			if (TileCache.stopRequested == 0)
				return;
		}
		Thread thread = new Thread(this);
		int defaultPriority = thread.getPriority();
		// Example: a default priority of 5 gives max(1, 0) = 1.
		thread.setPriority(Math.max(Thread.MIN_PRIORITY,
				defaultPriority - 5));
		thread.start();
	}

	public void run() {
		Thread thread = Thread.currentThread();
		String threadName = thread.getName();
		thread.setName("Retrieve" + threadName);
		runRetrieval();
	}

	void runRetrieval() {
		Cursor cursor = null;
		try {
			TaskQuery query = new TaskQuery();
			cursor = level.retrieve(query);
			// cancelled is checked between features, so a cancel stops the loop after the current
			// feature.
			if (!cancelled && cursor.hasMore()) {
				tileNode.markPartial();
				do {
					Feature feature = (Feature) cursor.next();
					tileNode.addData(feature);
					level.store(feature);
				} while (!cancelled && cursor.hasMore());
			}
		}
		finally {
			if (cursor != null) {
				cursor.dispose();
			}
		}
		if (cancelled) {
			tileNode.clearListeners();
			level.evictTile(tileNode);
			tileNode.markUnloaded();

			if (TileCache.stopRequested != 0)
				tileNode.markFull();
		}
		else
			tileNode.markFull();

		try {
			TileCache.get().checkOverflow();
		}
		catch (Exception e) {
			e.printStackTrace(System.err);
		}
	}

	final class TaskQuery implements RemoteQuery {
		private BaseSpatialFilter filter = new BaseSpatialFilter();

		TaskQuery() {
			filter.setSubFields(level.getFields());
			filter.setGeometry(tileNode.toPolygon());
			filter.setSpatialRelation(1);
		}

		public double getScale() {
			return level.getScale();
		}

		public QueryFilter getQueryFilter() {
			return filter;
		}

		public void cancel() {
			cancelled = true;
		}

		public Object getUserObject() {
			return userObject;
		}
	}
}
// end of RetrieveTask.java
