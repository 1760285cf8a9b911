/*
 * Keeps the top-level list of map layers (the inherited mLayers) behind a writer-preferring
 * read-write lock, and tells registered layer listeners about additions, removals and moves. Most
 * mutators follow the same steps: take the write lock, change the list and flag a redraw, gather
 * the affected layers with their parents through collectLayerEvents, release the lock, and only
 * then fire LayerEvents. Read methods wrap the inherited queries in the read lock. A second lock
 * guards only the display manager reference. A list of owner layers is kept beside the layer list,
 * and the WithoutEvents methods change the list without notifying anyone.
 */
package com.esri.mo2.map.dpy;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.util.concurrent.ReentrantWriterPreferenceReadWriteLock;

public class BaseLayerset
		extends BaseGroupLayer
		implements Layerset {
	/**
	 * Fans each LayerEvent out to the registered LayerListeners; adding and removing listeners
	 * happens under the layers write lock, but firing takes no lock.
	 */
	private LayerEventMulticaster layerListeners;
	/**
	 * Guards mLayers and the listener set. It must be reentrant because removeAllLayers calls
	 * clearWithoutEvents while already holding the write lock.
	 */
	private ReentrantWriterPreferenceReadWriteLock layersLock;
	/**
	 * Guards displayManager alone, so reading the manager never waits on changes to the layer
	 * list.
	 */
	private ReentrantWriterPreferenceReadWriteLock displayManagerLock;
	private DisplayManager displayManager;
	/**
	 * Layers registered through setOwner. An entry is dropped only when removeLayerAt or a
	 * top-level removeLayer takes that layer out.
	 */
	private java.util.LinkedList owners;

	public BaseLayerset() {
		this.layerListeners = new LayerEventMulticaster();

		this.layersLock = new ReentrantWriterPreferenceReadWriteLock();
		this.displayManagerLock = new ReentrantWriterPreferenceReadWriteLock();
		this.owners = new java.util.LinkedList();
	}

	/**
	 * Nulls the locks and the listener set, so this must be the last call: any later method that
	 * takes a lock or fires an event dereferences null.
	 */
	public void dispose() {
		this.displayManager = null;
		this.layerListeners = null;
		this.layersLock = null;
		this.displayManagerLock = null;
		this.owners.clear();
		this.owners = null;
		super.dispose();
	}

	/**
	 * Copies under the read lock so the layer list can't change mid-copy. The copy gets its own
	 * fresh locks and an empty owner list rather than sharing the original's. Returns null if
	 * interrupted while waiting.
	 */
	public Object clone() {
		try {
			this.layersLock.readLock().acquire();
			BaseLayerset layerset = (BaseLayerset) super.clone();
			layerset.layersLock = new ReentrantWriterPreferenceReadWriteLock();
			layerset.displayManagerLock = new ReentrantWriterPreferenceReadWriteLock();
			layerset.owners = new java.util.LinkedList();
			this.layersLock.readLock().release();
			return layerset;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Writes under its own lock, independent of the layer lock, so it can run while the layer list
	 * is being changed.
	 */
	public void setDisplayManager(DisplayManager displayManager) {
		try {
			this.displayManagerLock.writeLock().acquire();
			this.displayManager = displayManager;
			this.displayManagerLock.writeLock().release();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null both when no manager is set and when interrupted while waiting for the read
	 * lock.
	 */
	public DisplayManager getDisplayManager() {
		try {
			this.displayManagerLock.readLock().acquire();
			DisplayManager displayManager = this.displayManager;
			this.displayManagerLock.readLock().release();
			return displayManager;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Registration takes the layers write lock, so it cannot interleave with a list change.
	 */
	public void addLayerListener(LayerListener listener) {
		try {
			this.layersLock.writeLock().acquire();
			this.layerListeners.add(listener);

			this.layersLock.writeLock().release();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void removeLayerListener(LayerListener listener) {
		try {
			this.layersLock.writeLock().acquire();
			this.layerListeners.remove(listener);

			this.layersLock.writeLock().release();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes no lock. The mutators call it after releasing the write lock, except removeAllLayers,
	 * which fires while still holding it.
	 */
	public void processLayerEvent(LayerEvent layerEvent) {
		this.layerListeners.fireEvent(layerEvent);
	}

	/**
	 * Unlike clear, emits one REMOVEALL event with this layerset as both layer and parent, instead
	 * of a REMOVE for each layer.
	 */
	public void removeAllLayers() {
		try {
			this.layersLock.writeLock().acquire();

			// Reentrant acquire, because this thread already holds the write lock.
			clearWithoutEvents();

			setNeedsRedraw(REDRAW_FULL);

			LayerEvent event = new LayerEvent(this, LayerEvent.REMOVEALL, this, this);

			processLayerEvent(event);

			this.layersLock.writeLock().release();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends at the end of the top level. It then fires ADD for the layer and, if it is a group,
	 * for the entries its collectLayers supplies; the group comes before its contents.
	 */
	public void addLayer(Layer layer) {
		if (layer == null) {
			throw new IllegalArgumentException();
		}
		try {
			this.layersLock.writeLock().acquire();
			this.mLayers.add(layer);

			layer.setParent(this);

			java.util.LinkedList tmpLayers2Add = new java.util.LinkedList();
			// Gathered under the lock so each entry records the parent its layer has right after
			// insertion.
			collectLayerEvents(layer, tmpLayers2Add, true);

			// Released before firing so listeners don't run while the list is locked.
			this.layersLock.writeLock().release();

			for (int i = 0; i < tmpLayers2Add.size(); i++) {
				BaseGroupLayer.LayerWithParent layerWithParent = (BaseGroupLayer.LayerWithParent) tmpLayers2Add.get(i);

				LayerEvent event = new LayerEvent(layerWithParent.layer, LayerEvent.ADD, layerWithParent.parent, this);

				processLayerEvent(event);
				// A nonzero stopFlag ends notification after the current event, so later layers
				// get no ADD.
				if (stopFlag != 0)
					break;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds a non-group layer into a group that must sit directly in the top-level list. A group
	 * nested deeper fails the contains check and ends in LayerNotFoundException. Fires a single
	 * ADD with the group as parent.
	 */
	public void addLayer(GroupLayer layer, Layer lyr) {
		if ((lyr == null) || (layer == null)) {
			throw new IllegalArgumentException();
		}

		if ((lyr instanceof GroupLayer)) {
			throw new IllegalArgumentException();
		}
		try {
			this.layersLock.writeLock().acquire();
			int n = this.mLayers.contains(layer) ? 1 : 0;
			if (n != 0) {
				layer.addLayer(lyr);

				lyr.setParent(layer);

				java.util.LinkedList tmpLayers2Add = new java.util.LinkedList();

				this.layersLock.writeLock().release();

				LayerEvent event = new LayerEvent(lyr, LayerEvent.ADD, layer, this);

				processLayerEvent(event);
				if (stopFlag == 0)
					return;
			}
			this.layersLock.writeLock().release();

			throw new LayerNotFoundException();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Makes the same list change as addLayer(Layer), but collects no descendants and fires no
	 * event.
	 */
	public void addLayerWithoutEvents(Layer layer) {
		if (layer == null) {
			throw new IllegalArgumentException();
		}
		try {
			this.layersLock.writeLock().acquire();
			this.mLayers.add(layer);

			layer.setParent(this);

			this.layersLock.writeLock().release();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same checks and insertion as addLayer(GroupLayer, Layer), but without the event; only groups
	 * held directly in the top level are accepted.
	 */
	public void addLayerWithoutEvents(GroupLayer layer, Layer lyr) {
		if ((lyr == null) || (layer == null)) {
			throw new IllegalArgumentException();
		}

		if ((lyr instanceof GroupLayer)) {
			throw new IllegalArgumentException();
		}
		try {
			this.layersLock.writeLock().acquire();
			int n = this.mLayers.contains(layer) ? 1 : 0;
			if (n != 0) {
				layer.addLayer(lyr);

				lyr.setParent(layer);
				this.layersLock.writeLock().release();

				if (stopFlag == 0)
					return;
			}
			this.layersLock.writeLock().release();

			throw new LayerNotFoundException();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Computes the inherited extent under the read lock so layers can't be added or removed
	 * meanwhile; returns null if interrupted.
	 */
	public Envelope getExtent() {
		try {
			this.layersLock.readLock().acquire();
			Envelope env = super.getExtent();

			this.layersLock.readLock().release();
			return env;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Removes the top-level layer at index n. It fires REMOVE for that layer and, if it is a
	 * group, for what it contains, with the contents before the group. An out-of-range n throws
	 * from mLayers.get before anything changes; the catch below releases the write lock and
	 * rethrows.
	 */
	public void removeLayerAt(int n) throws IndexOutOfBoundsException {
		try {
			this.layersLock.writeLock().acquire();
			Layer layer = (Layer) this.mLayers.get(n);

			java.util.LinkedList removeLayers = new java.util.LinkedList();

			// Collected before removal, while the layer is still in the list.
			collectLayerEvents(layer, removeLayers, false);

			this.mLayers.remove(n);
			// Also forgets any ownership recorded through setOwner.
			this.owners.remove(layer);

			setNeedsRedraw(REDRAW_FULL);

			this.layersLock.writeLock().release();
			// n is reused as the loop counter because the index is no longer needed.
			for (n = 0; n < removeLayers.size(); n++) {
				BaseGroupLayer.LayerWithParent layerWithParent = (BaseGroupLayer.LayerWithParent) removeLayers.get(n);

				LayerEvent event = new LayerEvent(layerWithParent.layer, LayerEvent.REMOVE, layerWithParent.parent, this);

				processLayerEvent(event);
				if (stopFlag != 0) {
					break;
				}
			}
		} catch (IndexOutOfBoundsException e) {
			this.layersLock.writeLock().release();

			throw e;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Searches the top-level layers by identity. A direct match is removed as removeLayerAt does
	 * it. Otherwise the first group whose hasLayerRecursive finds the layer removes it from its
	 * subtree. LayerNotFoundException is thrown when no top-level entry is or contains the layer.
	 */
	public void removeLayer(Layer layer)
			throws LayerNotFoundException {
		// stopFlag is read once here; every loop below tests this snapshot, not the live field.
		boolean bool = stopFlag != 0;
		if (layer == null) {
			throw new IllegalArgumentException();
		}
		try {
			this.layersLock.writeLock().acquire();

			java.util.LinkedList removeLayers = new java.util.LinkedList();
			for (int i = 0; i < this.mLayers.size(); i++) {
				Layer m = (Layer) this.mLayers.get(i);

				if (m == layer) {
					collectLayerEvents(layer, removeLayers, false);

					this.mLayers.remove(i);
					this.owners.remove(layer);

					setNeedsRedraw(REDRAW_FULL);

					this.layersLock.writeLock().release();
					for (int n = 0; n < removeLayers.size(); n++) {
						BaseGroupLayer.LayerWithParent layerWithParent = (BaseGroupLayer.LayerWithParent) removeLayers.get(n);

						LayerEvent event = new LayerEvent(layerWithParent.layer, LayerEvent.REMOVE, layerWithParent.parent, this);
						processLayerEvent(event);
						if (bool)
							break;
					}
					return;
				}

				// Nested match: owners is not touched here, so only top-level removals clear
				// ownership.
				if ((m instanceof BaseGroupLayer) && ((BaseGroupLayer) m).hasLayerRecursive(layer)) {
					collectLayerEvents(layer, removeLayers, false);

					((BaseGroupLayer) m).removeLayerRecursive(layer);

					setNeedsRedraw(REDRAW_FULL);

					this.layersLock.writeLock().release();
					for (int n = 0; n < removeLayers.size(); n++) {
						BaseGroupLayer.LayerWithParent layerWithParent = (BaseGroupLayer.LayerWithParent) removeLayers.get(n);

						LayerEvent event = new LayerEvent(layerWithParent.layer, LayerEvent.REMOVE, layerWithParent.parent, this);
						processLayerEvent(event);
						if (bool) {
							break;
						}
					}
					return;
				}
				if (bool)
					break;
			}
			// The whole list was scanned without a match, so the lock is released before the
			// not-found exception below.
			this.layersLock.writeLock().release();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		throw new LayerNotFoundException();
	}

	/**
	 * Empties the list without events. The owner list is left as it is.
	 */
	public void clearWithoutEvents() {
		try {
			this.layersLock.writeLock().acquire();

			// Calls super.clear, not clear, so this does not recurse into the event-firing
			// override below.
			super.clear();

			setNeedsRedraw(REDRAW_FULL);

			this.layersLock.writeLock().release();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes every top-level layer and fires REMOVE for each layer and its contents, collected
	 * before the list is emptied; owner entries are kept. If stopFlag is set on entry, only the
	 * first top-level layer is collected and only one event fires, yet all layers are still
	 * removed.
	 */
	public void clear() {
		boolean bool = stopFlag != 0;
		try {
			this.layersLock.writeLock().acquire();

			java.util.LinkedList removeLayers = new java.util.LinkedList();

			for (int n = 0; n < this.mLayers.size(); n++) {
				Layer layer = (Layer) this.mLayers.get(n);

				collectLayerEvents(layer, removeLayers, false);
				if (bool) {
					break;
				}
			}
			this.mLayers.clear();

			setNeedsRedraw(REDRAW_FULL);

			this.layersLock.writeLock().release();
			for (int n = 0; n < removeLayers.size(); n++) {
				BaseGroupLayer.LayerWithParent layerWithParent = (BaseGroupLayer.LayerWithParent) removeLayers.get(n);

				LayerEvent event = new LayerEvent(layerWithParent.layer, LayerEvent.REMOVE, layerWithParent.parent, this);
				processLayerEvent(event);
				if (bool)
					break;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The inherited method does the search and removal under the write lock. When the layer isn't
	 * found, the catch releases the lock and rethrows.
	 */
	public void removeLayerWithoutEvents(Layer layer)
			throws LayerNotFoundException {
		try {
			this.layersLock.writeLock().acquire();
			super.removeLayerWithoutEvents(layer);

			setNeedsRedraw(REDRAW_FULL);

			this.layersLock.writeLock().release();
		} catch (LayerNotFoundException e) {
			this.layersLock.writeLock().release();

			throw e;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes a non-group layer from a group held directly in the top-level list. It marks that
	 * group for a full redraw and fires a single REMOVE with the group as parent.
	 */
	public void removeLayer(GroupLayer layer, Layer lyr)
			throws LayerNotFoundException {
		if ((lyr == null) || (layer == null)) {
			throw new IllegalArgumentException();
		}

		if ((lyr instanceof GroupLayer)) {
			throw new IllegalArgumentException();
		}
		try {
			this.layersLock.writeLock().acquire();
			int n = this.mLayers.contains(layer) ? 1 : 0;
			if (n != 0) {
				layer.removeLayer(lyr);

				layer.setNeedsRedraw(REDRAW_FULL);

				this.layersLock.writeLock().release();

				LayerEvent event = new LayerEvent(lyr, LayerEvent.REMOVE, layer, this);

				processLayerEvent(event);
				if (stopFlag == 0)
					return;
			}
			throw new LayerNotFoundException();
		} catch (LayerNotFoundException e) {
			this.layersLock.writeLock().release();

			throw e;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same checks, removal and redraw flag as removeLayer(GroupLayer, Layer), but no event fires.
	 */
	public void removeLayerWithoutEvents(GroupLayer layer, Layer lyr)
			throws LayerNotFoundException {
		if ((layer == null) || (lyr == null)) {
			throw new IllegalArgumentException();
		}

		if ((lyr instanceof GroupLayer)) {
			throw new IllegalArgumentException();
		}
		try {
			this.layersLock.writeLock().acquire();
			int n = this.mLayers.contains(layer) ? 1 : 0;
			if (n != 0) {
				layer.removeLayer(lyr);

				layer.setNeedsRedraw(REDRAW_FULL);

				this.layersLock.writeLock().release();

				if (stopFlag == 0)
					return;
			}
			throw new LayerNotFoundException();
		} catch (LayerNotFoundException e) {
			this.layersLock.writeLock().release();

			throw e;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the top-level layer at n. REMOVE events for the old layer and its contents fire
	 * first, then ADD events for the new layer, with a group before its children. The old layer's
	 * owner entry is not cleared.
	 */
	public void setLayerAt(int n, Layer layer)
			throws IndexOutOfBoundsException {
		// Snapshot of stopFlag, as in removeLayer: when set, each event loop fires at most one
		// event.
		boolean bool = stopFlag != 0;
		try {
			this.layersLock.writeLock().acquire();
			Layer removeLayer = (Layer) this.mLayers.get(n);

			java.util.LinkedList removeLayers = new java.util.LinkedList();

			collectLayerEvents(removeLayer, removeLayers, false);

			this.mLayers.set(n, layer);

			layer.setParent(this);

			// Only the replacement is marked for a full redraw; the layerset itself is not flagged
			// here.
			layer.setNeedsRedraw(REDRAW_FULL);

			java.util.LinkedList addLayers = new java.util.LinkedList();

			collectLayerEvents(layer, addLayers, true);

			this.layersLock.writeLock().release();
			for (n = 0; n < removeLayers.size(); n++) {
				BaseGroupLayer.LayerWithParent layerWithParent = (BaseGroupLayer.LayerWithParent) removeLayers.get(n);

				LayerEvent event = new LayerEvent(layerWithParent.layer, LayerEvent.REMOVE, layerWithParent.parent, this);
				processLayerEvent(event);
				if (bool)
					break;
			}
			for (n = 0; n < addLayers.size(); n++) {
				BaseGroupLayer.LayerWithParent layerWithParent = (BaseGroupLayer.LayerWithParent) addLayers.get(n);

				LayerEvent event = new LayerEvent(layerWithParent.layer, LayerEvent.ADD, layerWithParent.parent, this);
				processLayerEvent(event);
				if (bool)
					break;
			}
		} catch (IndexOutOfBoundsException e) {
			this.layersLock.writeLock().release();
			throw e;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Moves a top-level layer from index n to index lyr as a remove followed by an insert, so lyr
	 * counts against the shortened list. Example: for [A,B,C,D], moveLayer(0,2) removes A to give
	 * [B,C,D], then inserts at 2 to give [B,C,A,D].
	 */
	public void moveLayer(int n, int lyr)
			throws IndexOutOfBoundsException {
		if (n == lyr) {
			return;
		}
		try {
			this.layersLock.writeLock().acquire();

			// An out-of-range n throws here; the outer catch releases the lock.
			Layer tmpLyr = (Layer) this.mLayers.remove(n);

			try {
				this.mLayers.add(lyr, tmpLyr);
			} catch (IndexOutOfBoundsException e) {
				// A bad target index puts the layer back at n before rethrowing, so the list ends
				// unchanged.
				this.mLayers.add(n, tmpLyr);
				throw e;
			}
			// Only a shown layer makes the others need redrawing. Every layer from the lower of
			// the two original indices to the end gets a partial redraw; for example, moving 3 to
			// 1 flags index 1 onward.
			if (tmpLyr.isShown()) {
				for (n = Math.min(n, lyr); n < this.mLayers.size(); n++) {
					((Layer) this.mLayers.get(n)).setNeedsRedraw(REDRAW_PARTIAL);

					if (stopFlag != 0)
						break;
				}
				setNeedsRedraw(REDRAW_PARTIAL);
			}
			this.layersLock.writeLock().release();

			// A single MOVE event with this layerset as parent, fired after the lock is released.
			LayerEvent event = new LayerEvent(tmpLyr, LayerEvent.MOVE, this, this);

			processLayerEvent(event);
		} catch (IndexOutOfBoundsException e) {
			this.layersLock.writeLock().release();
			throw e;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same reordering and redraw flags as moveLayer(int, int), but no event fires.
	 */
	public void moveLayerWithoutEvents(int n, int lyr)
			throws IndexOutOfBoundsException {
		if (n == lyr) {
			return;
		}
		try {
			this.layersLock.writeLock().acquire();

			Layer tmpLyr = (Layer) this.mLayers.remove(n);

			try {
				this.mLayers.add(lyr, tmpLyr);
			} catch (IndexOutOfBoundsException e) {
				this.mLayers.add(n, tmpLyr);
				throw e;
			}
			if (tmpLyr.isShown()) {
				for (n = Math.min(n, lyr); n < this.mLayers.size(); n++) {
					((Layer) this.mLayers.get(n)).setNeedsRedraw(REDRAW_PARTIAL);
					if (stopFlag != 0)
						break;
				}
				setNeedsRedraw(REDRAW_PARTIAL);
			}
			this.layersLock.writeLock().release();
		} catch (IndexOutOfBoundsException e) {
			this.layersLock.writeLock().release();
			throw e;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reorders inside a group held directly in the top-level list, using the group's own
	 * moveLayer. Unlike the top-level move, every layer from the lower index onward gets a full
	 * redraw, whether or not the moved layer is shown.
	 */
	public void moveLayer(GroupLayer layer, int n, int lyr)
			throws IndexOutOfBoundsException, LayerNotFoundException {
		if (n == lyr) {
			return;
		}
		try {
			this.layersLock.writeLock().acquire();

			int contains = this.mLayers.contains(layer) ? 1 : 0;
			if (contains != 0) {
				// Captured before the move, so the MOVE event names the layer that was at n.
				Layer tmpLyr = layer.layerAt(n);

				layer.moveLayer(n, lyr);
				for (n = Math.min(n, lyr); n < layer.size(); n++) {
					layer.layerAt(n).setNeedsRedraw(REDRAW_FULL);

					if (stopFlag != 0)
						break;
				}
				layer.setNeedsRedraw(REDRAW_FULL);

				this.layersLock.writeLock().release();

				LayerEvent event = new LayerEvent(tmpLyr, LayerEvent.MOVE, layer, this);

				processLayerEvent(event);
			} else {
				throw new LayerNotFoundException();
			}
		} catch (IndexOutOfBoundsException e) {
			this.layersLock.writeLock().release();

			throw e;
		} catch (LayerNotFoundException e) {
			this.layersLock.writeLock().release();

			throw e;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same checks, reordering and full redraws as moveLayer(GroupLayer, int, int), but no event
	 * fires.
	 */
	public void moveLayerWithoutEvents(GroupLayer layer, int n, int lyr)
			throws IndexOutOfBoundsException, LayerNotFoundException {
		if (n == lyr) {
			return;
		}
		try {
			this.layersLock.writeLock().acquire();

			int contains = this.mLayers.contains(layer) ? 1 : 0;
			if (contains != 0) {
				Layer tmpLyr = layer.layerAt(n);

				layer.moveLayer(n, lyr);
				for (n = Math.min(n, lyr); n < layer.size(); n++) {
					layer.layerAt(n).setNeedsRedraw(REDRAW_FULL);
					if (stopFlag != 0)
						break;
				}
				layer.setNeedsRedraw(REDRAW_FULL);

				this.layersLock.writeLock().release();
			} else {
				throw new LayerNotFoundException();
			}
		} catch (IndexOutOfBoundsException e) {
			this.layersLock.writeLock().release();
			throw e;
		} catch (LayerNotFoundException e) {
			this.layersLock.writeLock().release();

			throw e;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns -1 if interrupted while waiting for the read lock.
	 */
	public int findLayer(String name) {
		try {
			this.layersLock.readLock().acquire();
			int n = super.findLayer(name);
			this.layersLock.readLock().release();
			return n;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return -1;
	}

	public int findLayer(int id) {
		try {
			this.layersLock.readLock().acquire();
			int n = super.findLayer(id);
			this.layersLock.readLock().release();
			return n;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Returns -1 if interrupted, so a negative size means the count was never read.
	 */
	public int size() {
		try {
			this.layersLock.readLock().acquire();
			int n = this.mLayers.size();
			this.layersLock.readLock().release();
			return n;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return -1;
	}

	public int getSize() {
		return size();
	}

	public int indexOf(Layer layer) {
		try {
			this.layersLock.readLock().acquire();
			int n = super.indexOf(layer);
			this.layersLock.readLock().release();
			return n;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * A LayerNotFoundException from the inherited lookup releases the read lock before it
	 * propagates.
	 */
	public int indexOf(GroupLayer layer, Layer lyr)
			throws LayerNotFoundException {
		try {
			this.layersLock.readLock().acquire();
			int n = super.indexOf(layer, lyr);
			this.layersLock.readLock().release();
			return n;
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (LayerNotFoundException e) {
			this.layersLock.readLock().release();

			throw e;
		}
		return -1;
	}

	/**
	 * Exceptions from the inherited lookup release the read lock before being rethrown.
	 */
	public Layer layerAt(int n)
			throws IndexOutOfBoundsException {
		try {
			this.layersLock.readLock().acquire();
			Layer layer = super.layerAt(n);
			this.layersLock.readLock().release();
			return layer;
		} catch (IndexOutOfBoundsException e) {
			this.layersLock.readLock().release();

			throw e;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return null;
	}

	public Layer layerAt(GroupLayer layer, int n)
			throws IndexOutOfBoundsException, LayerNotFoundException {
		try {
			this.layersLock.readLock().acquire();
			Layer lyr = super.layerAt(layer, n);
			this.layersLock.readLock().release();
			return lyr;
		} catch (IndexOutOfBoundsException e) {
			this.layersLock.readLock().release();

			throw e;
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (LayerNotFoundException e) {
			this.layersLock.readLock().release();

			throw e;
		}
		return null;
	}

	/**
	 * Reads the inherited array under the read lock; returns null if interrupted.
	 */
	public Layer[] getLayers() {
		try {
			this.layersLock.readLock().acquire();
			Layer[] layers = super.getLayers();
			this.layersLock.readLock().release();
			return layers;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Adds the layer to owners at most once, compared with equals through LinkedList.contains.
	 * Unlike the list methods, this takes no lock.
	 */
	public void setOwner(Layer layer) {
		if (this.owners.contains(layer)) {
			return;
		}

		this.owners.add(layer);
	}

	public boolean isOwner(Layer layer) {
		if (this.owners.contains(layer)) {
			return true;
		}
		return false;
	}

	/**
	 * Any RuntimeException from the inherited check releases the read lock before it propagates;
	 * the method returns false if interrupted.
	 */
	public boolean containsLayer(Layer layer) {
		try {
			this.layersLock.readLock().acquire();
			boolean bool = super.containsLayer(layer);
			this.layersLock.readLock().release();
			return bool;
		} catch (RuntimeException e) {
			this.layersLock.readLock().release();
			throw e;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The whole traversal runs under the read lock, so the tree can't change while the visitor
	 * walks it. A RuntimeException from the visitor releases the lock before it propagates.
	 */
	public void traverse(LayerVisitor visitor, boolean visitParentFirst) {
		try {
			this.layersLock.readLock().acquire();
			super.traverse(visitor, visitParentFirst);
			this.layersLock.readLock().release();
		} catch (RuntimeException e) {
			this.layersLock.readLock().release();
			throw e;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	// Group layers are listed before their children when adding, after them when removing.
	private void collectLayerEvents(Layer layer, java.util.LinkedList layers, boolean add) {
		// Each entry pairs a layer with its current parent. For a group G, adding gives G followed
		// by what G.collectLayers appends, and removing gives those entries followed by G; a
		// non-group layer gives one entry.
		if ((layer instanceof GroupLayer)) {
			if (add) {
				layers.add(new BaseGroupLayer.LayerWithParent(layer, layer.getParent()));
			}

			((BaseGroupLayer) layer).collectLayers(layers, add);

			if (add)
				return;
			layers.add(new BaseGroupLayer.LayerWithParent(layer, layer.getParent()));

			if (stopFlag == 0)
				return;
		}
		layers.add(new BaseGroupLayer.LayerWithParent(layer, layer.getParent()));
	}
}
