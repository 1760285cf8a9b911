/*
 * Represents one requested region of a ScaleLevel, with a load state kept in a char: 'E' new, 'P'
 * features arriving, 'F' loaded, 'U' unloaded after a cancel. While partial, the tile keeps a list
 * of DataSinks and forwards each arriving feature to them. It closes them all when it is marked
 * full, when its listeners are cleared, or when it is disposed.
 */
package com.esri.mo2.data.omc;

import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.Polygon;
import com.esri.mo2.data.feat.Data;
import com.esri.mo2.data.spx.SpatialNode;
import com.esri.mo2.gc.Disposable;

import java.awt.geom.Area;

final class TileNode extends SpatialNode
implements Disposable {

	private Area area;
	private ScaleLevel level;
	private char state = 'E';
	private ListenerList listeners;
	private boolean disposed = false;

	public boolean isDisposed() {
		return disposed;
	}

	public void dispose() {
		if (disposed)
			throw new IllegalArgumentException();
		disposed = true;
		level = null;
		if (listeners != null) {
			listeners.closeAll();
			listeners = null;
		}
		area = null;
	}

	TileNode(Area area, ScaleLevel level) {
		// The tree indexes the tile by the area's bounding box, not its exact shape.
		super(area.getBounds2D());
		this.area = area;
		this.level = level;
	}

	ScaleLevel getLevel() {
		return level;
	}

	Area getArea() {
		return area;
	}

	Polygon toPolygon() {
		return new BasePolygon(area);
	}

	/**
	 * Only partial tiles take listeners; each registration raises the sink's counter, which
	 * closeAll later lowers.
	 */
	synchronized void addListener(DataSink dataSink) {
		if (isPartial()) {
			if (listeners == null) {
				listeners = new ListenerList();
			}
			listeners.add(dataSink);
			dataSink.incrementPartialCounter();
		}
	}

	/**
	 * Removal does not call close, so the sink's pending counter stays raised by this tile.
	 */
	synchronized void removeListener(DataSink dataSink) {
		if (listeners != null) {
			listeners.remove(dataSink);
		}
	}

	synchronized void addData(Data data) {
		if (listeners != null) {
			listeners.addData(data);
		}
	}

	final boolean isEmptyState() {
		return state == 'E';
	}

	final boolean isPartial() {
		return state == 'P';
	}

	final boolean isFull() {
		return state == 'F';
	}

	final boolean isUnloaded() {
		return state == 'U';
	}

	synchronized void markPartial() {
		state = 'P';
	}

	/**
	 * Listeners are closed before the state changes, which ends the wait of any search registered
	 * on this tile.
	 */
	synchronized void markFull() {
		clearListeners();
		state = 'F';
	}

	synchronized void markUnloaded() {
		state = 'U';
	}

	synchronized void clearListeners() {
		if (listeners != null) {
			listeners.closeAll();
			listeners = null;
		}
	}

	final class ListenerList {
		private int count;
		private DataSink[] items = new DataSink[4];

		void add(DataSink listener) {
			// Grows by two slots: 4, then 6, then 8.
			if (count == items.length) {
				DataSink[] newItems =
					new DataSink[items.length + 2];
				System.arraycopy(items, 0, newItems, 0,
						items.length);
				items = newItems;
			}
			items[count++] = listener;
		}

		/**
		 * Rebuilds the array without any entry identical to listener, keeping the others in order.
		 */
		void remove(DataSink listener) {
			int targetIdx = 0;
			int sourceIdx = 0;
			DataSink[] newItems = new DataSink[items.length];

			DataSink targetListener;

			while (sourceIdx < count) {
				targetListener = items[sourceIdx++];
				if (targetListener != listener) {
					newItems[targetIdx++] = targetListener;
				}
				if (TileCache.stopRequested != 0)
					break;
			}
			items = newItems;
			count = targetIdx;
		}

		void addData(Data data) {
			int idx = 0;
			while (idx < count) {
				items[idx++].addData(data);
				if (TileCache.stopRequested != 0)
					break;
			}
		}

		/**
		 * Entries stay in the array; each caller nulls the list right after, so this tile does not
		 * close a sink twice.
		 */
		void closeAll() {
			int idx = 0;
			while (idx < count) {
				items[idx++].close();
				if (TileCache.stopRequested != 0)
					break;
			}
		}
	}
}
// end of TileNode.java
