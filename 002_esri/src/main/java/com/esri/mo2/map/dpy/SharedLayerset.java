package com.esri.mo2.map.dpy;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.util.concurrent.ReentrantWriterPreferenceReadWriteLock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * A {@link Layerset} that can be shared between several threads. Access to the
 * layer list is guarded by read/write locks, and changes to the layer list are
 * reported to the registered {@link LayerListener}s as LayerEvents.
 *
 * <P>
 *
 * Layers added to a GroupLayer through this Layerset are tracked per group;
 * they are only added to the GroupLayer itself when the Layerset was set as
 * its owner with {@link #setOwner(Layer)}.
 */
public class SharedLayerset extends BaseGroupLayer implements Layerset {
  private DisplayManager displayManager;
  private LayerEventMulticaster layerListeners = new LayerEventMulticaster();
  /**
   * Guards mLayers, groupChildren and owners.
   */
  private ReentrantWriterPreferenceReadWriteLock structureLock = new ReentrantWriterPreferenceReadWriteLock();
  /**
   * Guards only displayManager, so reading or setting it never waits for a structure change.
   */
  private ReentrantWriterPreferenceReadWriteLock displayLock = new ReentrantWriterPreferenceReadWriteLock();
  /**
   * Keyed by each top-level GroupLayer; the value is the ArrayList of its children as this
   * Layerset sees them. Methods taking a parent cast and use this entry without a null check, so
   * every GroupLayer in mLayers needs one.
   */
  private HashMap groupChildren = new HashMap();
  private LinkedList owners = new LinkedList();

  /**
   * Clears the references held by this Layerset.
   */
  public void dispose() {
    // After this, structureLock and displayLock are null, so every method that locks throws
    // NullPointerException.
    displayManager = null;
    layerListeners.dispose();
    layerListeners = null;
    structureLock = null;
    displayLock = null;
    groupChildren.clear();
    groupChildren = null;
    owners.clear();
    owners = null;
    super.dispose();
  }

  public Object clone() {
    try {
      // The read lock keeps writers out while groupChildren is being copied.
      structureLock.readLock().acquire();
      SharedLayerset sharedLayerset = (SharedLayerset) super.clone();
      // The copy gets its own locks, so locking it never blocks the original. Owners start empty,
      // so the copy adopts no group. Each child list is cloned, so adding or removing children in
      // one set does not show in the other, but the Layer objects themselves are shared.
      sharedLayerset.structureLock = new ReentrantWriterPreferenceReadWriteLock();
      sharedLayerset.displayLock = new ReentrantWriterPreferenceReadWriteLock();
      sharedLayerset.owners = new LinkedList();
      sharedLayerset.groupChildren = new HashMap();
      Iterator it = groupChildren.entrySet().iterator();
      while (it.hasNext()) {
        Map.Entry mapentry = (Map.Entry) it.next();
        ArrayList list = (ArrayList) mapentry.getValue();
        list = (java.util.ArrayList) list.clone();
        sharedLayerset.groupChildren.put(mapentry.getKey(), list);
        // A nonzero stopFlag cuts the copy short, leaving the clone with only some of the group
        // lists.
        if (stopFlag != 0) {
          break;
        }
      }

      structureLock.readLock().release();
      return sharedLayerset;
    } catch (java.lang.InterruptedException e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Sets the {@link DisplayManager} for the shared Layerset.
   */
  public void setDisplayManager(DisplayManager manager) {
    try {
      displayLock.writeLock().acquire();
      displayManager = manager;
      displayLock.writeLock().release();
    } catch (java.lang.InterruptedException e) {
      e.printStackTrace();
    }
  }

  /**
   * Retrieves the {@link DisplayManager} associated with this Layerset.
   */
  public DisplayManager getDisplayManager() {
    try {
      displayLock.readLock().acquire();
      DisplayManager dm = displayManager;
      displayLock.readLock().release();
      return dm;
    } catch (java.lang.InterruptedException e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Adds a {@link LayerListener}
   */
  public void addLayerListener(LayerListener listener) {
    try {
      structureLock.writeLock().acquire();
      layerListeners.add(listener);
      structureLock.writeLock().release();
    } catch (java.lang.InterruptedException e) {
      e.printStackTrace();
    }
  }

  /**
   * Removes a {@link LayerListener}
   */
  public void removeLayerListener(LayerListener listener) {
    try {
      structureLock.writeLock().acquire();
      layerListeners.remove(listener);
      structureLock.writeLock().release();
    } catch (java.lang.InterruptedException e) {
      e.printStackTrace();
    }
  }

  /**
   * Fires a {@link LayerEvent}.
   */
  public void processLayerEvent(LayerEvent evt) {
    // Listeners are called on the caller's thread, and no lock is taken here.
    layerListeners.fireEvent(evt);
  }

  /**
   * Removes all Layers from the Layerset.
   */
  public void removeAllLayers() {
    try {
      structureLock.writeLock().acquire();
      // clearWithoutEvents takes the write lock a second time; this works only because the lock is
      // reentrant.
      clearWithoutEvents();
      setNeedsRedraw(REDRAW_FULL);
      // This event is fired while the write lock is still held by this thread.
      processLayerEvent(new LayerEvent(this, LayerEvent.REMOVEALL, this, this));
      structureLock.writeLock().release();
    } catch (java.lang.InterruptedException e) {
      e.printStackTrace();
    }
  }

  /**
   * Adds a Layer to the Layerset.
   * 
   * @throws IllegalArgumentException
   *           if (layer == null)
   */
  public void addLayer(Layer layer) {

    if (layer == null) {
      throw new IllegalArgumentException();
    } else {

      try {
        structureLock.writeLock().acquire();
        mLayers.add(layer);
        // Ownership is checked only here, when the layer comes in. A group passed to setOwner
        // beforehand gets this Layerset as its parent and starts with a snapshot of its current
        // children. An unowned group starts with an empty child list, and the group methods below
        // never modify the GroupLayer itself.
        if (owners.contains(layer) && (layer instanceof GroupLayer)) {
          layer.setParent(this);
          ArrayList children = childLayersOf((GroupLayer) layer);
          groupChildren.put(layer, children);
        } else if (owners.contains(layer)) {
          layer.setParent(this);
        } else if ((layer instanceof GroupLayer)) {
          ArrayList children = new ArrayList();
          groupChildren.put(layer, children);
        }

        // Entries are gathered while the write lock is held, but events are fired only after it is
        // released, so listeners run without keeping other threads out. Firing stops early once
        // stopFlag is nonzero.
        LinkedList events = new LinkedList();
        appendLayerEntries(layer, events, true);
        structureLock.writeLock().release();
        for (int i = 0; i < events.size(); i++) {
          BaseGroupLayer.LayerWithParent evt = (BaseGroupLayer.LayerWithParent) events.get(i);
          processLayerEvent(new LayerEvent(evt.layer, LayerEvent.ADD, evt.parent, this));
          if (stopFlag != 0) {
            break;
          }
        }
      } catch (java.lang.InterruptedException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Adds a Layer to the GroupLayer within the Layerset.
   * 
   * @throws IllegalArgumentException
   *           if (child == null || parent == null) || (child instanceof
   *           GroupLayer)
   */
  public void addLayer(GroupLayer parent, Layer child) {
    // A group can hold plain layers but not another group, so nesting is one level deep.
    if (child == null || parent == null) {
      throw new IllegalArgumentException();
    } else if (child instanceof GroupLayer) {
      throw new IllegalArgumentException();
    } else {
      try {
        structureLock.writeLock().acquire();

        // The parent must be a top-level layer of this set. The child is always recorded in
        // groupChildren. The GroupLayer itself receives the child, and becomes its parent, only if
        // it was passed to setOwner.
        if (mLayers.contains(parent)) {
          ArrayList children = (ArrayList) groupChildren.get(parent);
          children.add(child);
          if (owners.contains(parent)) {
            parent.addLayer(child);
            child.setParent(parent);
          }

          LinkedList events = new LinkedList();
          structureLock.writeLock().release();
          processLayerEvent(new LayerEvent(child, LayerEvent.ADD, parent, this));

        } else { // parent Layer is not in Layerset
          structureLock.writeLock().release();
          throw new LayerNotFoundException();
        }
      } catch (java.lang.InterruptedException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Adds a Layer to the Layerset without firing LayerEvents.
   * 
   * @throws IllegalArgumentException
   *           if layer == null
   */
  public void addLayerWithoutEvents(Layer layer) {
    if (layer == null) {
      throw new IllegalArgumentException();
    } else {

      try {
        structureLock.writeLock().acquire();
        mLayers.add(layer);
        if (owners.contains(layer) && (layer instanceof GroupLayer)) {
          layer.setParent(this);
          ArrayList children = childLayersOf((GroupLayer) layer);
          groupChildren.put(layer, children);
        } else if (owners.contains(layer)) {
          layer.setParent(this);
        } else if ((layer instanceof GroupLayer)) {
          ArrayList children = new ArrayList();
          groupChildren.put(layer, children);
        }
        structureLock.writeLock().release();

      } catch (java.lang.InterruptedException e) {
        e.printStackTrace();
      }
    }

  }

  /**
   * Adds a Layer to the GroupLayer within the Layerset without firing
   * LayerEvents.
   * 
   * @throws IllegalArgumentException
   *           if (child == null || parent == null) || (child instanceof
   *           GroupLayer)
   */
  public void addLayerWithoutEvents(GroupLayer parent, Layer child) {
    if (child == null || parent == null) {
      throw new IllegalArgumentException();
    } else if (child instanceof GroupLayer) {
      throw new IllegalArgumentException();
    } else {
      try {
        structureLock.writeLock().acquire();
        if (mLayers.contains(parent)) {
          ArrayList children = (ArrayList) groupChildren.get(parent);
          children.add(child);
          if (owners.contains(parent)) {
            parent.addLayer(child);
            child.setParent(parent);
          }

          structureLock.writeLock().release();
        } else {
          structureLock.writeLock().release();
          throw new LayerNotFoundException();
        }
      } catch (java.lang.InterruptedException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Retrieves the extent of the Layerset.
   */
  public Envelope getExtent() {
    try {
      structureLock.readLock().acquire();
      Envelope extent = super.getExtent();
      structureLock.readLock().release();
      return extent;
    } catch (java.lang.InterruptedException e) {
      e.printStackTrace();
      return null;
    }

  }

  /**
   * Removes the Layer at the specified index.
   * 
   * @param anIndex
   *          The index of the Layer to remove.
   * @throws IndexOutOfBoundsException
   *           If anIndex is out of bounds.
   */
  public void removeLayerAt(int anIndex) throws IndexOutOfBoundsException {
    try {
      structureLock.writeLock().acquire();
      Layer layer = (Layer) mLayers.get(anIndex);
      LinkedList events = new LinkedList();
      appendLayerEntries(layer, events, false);
      mLayers.remove(anIndex);
      owners.remove(layer);
      groupChildren.remove(layer);
      setNeedsRedraw(REDRAW_FULL);
      structureLock.writeLock().release();
      for (int i = 0; i < events.size(); i++) {
        BaseGroupLayer.LayerWithParent evt = (BaseGroupLayer.LayerWithParent) events.get(i);
        processLayerEvent(new LayerEvent(evt.layer, LayerEvent.REMOVE, evt.parent, this));
        if (stopFlag != 0) {
          break;
        }
      }

    } catch (java.lang.IndexOutOfBoundsException e) {
      structureLock.writeLock().release();
      throw e;
    } catch (java.lang.InterruptedException e) {
      e.printStackTrace();
    }
  }

  /**
   * Removes the specified Layer from the Layerset.
   * 
   * @param layer
   *          The Layer to remove.
   * @throws LayerNotFoundException
   *           If the specified Layer does not exist in the Layerset.
   */
  public void removeLayer(Layer layer) throws LayerNotFoundException {
    boolean done = false;
    if (layer == null) {
      throw new IllegalArgumentException();
    } else {
      try {
        structureLock.writeLock().acquire();
        int index = 0;
        LinkedList events = new LinkedList();
        while (index < mLayers.size()) {
          Layer tempLayer = (Layer) mLayers.get(index);
          // Top-level layers are matched by identity. A layer that is not a direct entry is looked
          // up in the child lists of the groups, where ArrayList.contains compares with equals.
          if (tempLayer == layer) {
            appendLayerEntries(layer, events, false);
            mLayers.remove(index);
            owners.remove(layer);
            groupChildren.remove(layer);
            setNeedsRedraw(REDRAW_FULL);
            structureLock.writeLock().release();
            for (int i = 0; i < events.size(); i++) {
              BaseGroupLayer.LayerWithParent evt = (BaseGroupLayer.LayerWithParent) events.get(i);
              processLayerEvent(new LayerEvent(evt.layer, LayerEvent.REMOVE, evt.parent, this));
              if (stopFlag != 0) {
                // If stopFlag is set while events are going out, the method returns without
                // throwing, even though not every event was fired.
                return;
              }
            }

            done = true;
            break;
          } else if (tempLayer instanceof BaseGroupLayer) {
            ArrayList children = (ArrayList) groupChildren.get(tempLayer);
            if (children.contains(layer)) {
              children.remove(layer);
              if (owners.contains(tempLayer)) {
                ((GroupLayer) tempLayer).removeLayer(layer);
              }
              structureLock.writeLock().release();

              appendLayerEntries(layer, events, false);
              tempLayer.setNeedsRedraw(REDRAW_FULL);

              for (int i = 0; i < events.size(); i++) {
                BaseGroupLayer.LayerWithParent evt = (BaseGroupLayer.LayerWithParent) events.get(i);
                processLayerEvent(new LayerEvent(evt.layer, LayerEvent.REMOVE, evt.parent, this));
                if (stopFlag != 0) {
                  return;
                }

              }
              done = true;
              break;
            }
          }
          index++;
          if (stopFlag != 0) {
            break;
          }
        }
        // Each found branch has already released the lock, so this release covers only the
        // not-found path. The done flag keeps the lock from being released twice.
        if (!done)
          structureLock.writeLock().release();
      } catch (java.lang.InterruptedException e) {
        e.printStackTrace();
      }
      // An interrupted acquire also leaves done false, so it too ends in LayerNotFoundException.
      if (!done) {
        throw new LayerNotFoundException();
      }
    }
  }

  /**
   * Clears the Layerset without firing LayerEvents for each Layer.
   */
  public void clearWithoutEvents() {
    try {
      structureLock.writeLock().acquire();
      mLayers.clear();
      groupChildren.clear();
      owners.clear();
      setNeedsRedraw(REDRAW_FULL);
      structureLock.writeLock().release();
    } catch (java.lang.InterruptedException e) {
      e.printStackTrace();
    }

  }

  /**
   * Unlike removeAllLayers, which fires one event for the whole set, this fires one removal event
   * for every layer and group member. The entries are collected before the lists are cleared.
   */
  public void clear() {
    try {
      structureLock.writeLock().acquire();

      LinkedList events = new LinkedList();
      int index = 0;
      while (index < mLayers.size()) {
        Layer tempLayer = (Layer) mLayers.get(index);
        appendLayerEntries(tempLayer, events, false);
        index++;
        if (stopFlag != 0) {
          break;
        }
      }

      mLayers.clear();
      groupChildren.clear();
      owners.clear();
      setNeedsRedraw(REDRAW_FULL);
      structureLock.writeLock().release();
      for (int i = 0; i < events.size(); i++) {
        BaseGroupLayer.LayerWithParent evt = (BaseGroupLayer.LayerWithParent) events.get(i);
        processLayerEvent(new LayerEvent(evt.layer, LayerEvent.REMOVE, evt.parent, this));
        if (stopFlag != 0) {
          break;
        }

      }

    } catch (java.lang.InterruptedException e) {
      e.printStackTrace();
    }
  }

  /**
   * Removes the specified Layer from the Layerset without firing LayerEvents.
   * 
   * @param layer
   *          The Layer to remove.
   * @throws LayerNotFoundException
   *           If the specified Layer does not exist in the Layerset.
   */
  public void removeLayerWithoutEvents(Layer layer) throws LayerNotFoundException {
    boolean done = false;
    try {
      structureLock.writeLock().acquire();

      // List.contains and remove compare with equals, not with identity as removeLayer does. The
      // groupChildren and owners entries are dropped only when the layer is a GroupLayer.
      done = mLayers.contains(layer);
      if (done) {
        mLayers.remove(layer);
        if (layer instanceof GroupLayer) {
          groupChildren.remove(layer);
          owners.remove(layer);
        }
      }

      if (!done) {
        int index = 0;
        while (index < mLayers.size()) {
          if (mLayers.get(index) instanceof GroupLayer) {
            ArrayList children = (ArrayList) groupChildren.get(mLayers.get(index));
            if (children.contains(layer)) {
              done = true;
              children.remove(layer);
              if (owners.contains(mLayers.get(index))) {
                ((GroupLayer) mLayers.get(index)).removeLayerWithoutEvents(layer);
              }
              ((GroupLayer) mLayers.get(index)).setNeedsRedraw(REDRAW_FULL);
              break;
            }
          }
          index++;
          if (stopFlag != 0) {
            break;
          }
        }
      }
      if (done) {
        setNeedsRedraw(REDRAW_FULL);
        structureLock.writeLock().release();
      } else {
        // The write lock is still held here. The LayerNotFoundException handler below releases it
        // and rethrows.
        throw new LayerNotFoundException();
      }
    } catch (LayerNotFoundException e) {
      structureLock.writeLock().release();
      throw e;
    } catch (java.lang.InterruptedException e) {
      e.printStackTrace();
    }
  }

  /**
   * Removes the specified Layer from the GroupLayer in the Layerset.
   * 
   * @param parent
   *          The GroupLayer to which the Layer belongs.
   * @param child
   *          The Layer to remove.
   * @throws LayerNotFoundException
   *           If the specified Layer does not exist in the Layerset.
   */
  public void removeLayer(GroupLayer parent, Layer child) throws LayerNotFoundException {
    if (child == null || parent == null) {
      throw new IllegalArgumentException();
    } else if (child instanceof GroupLayer) {
      throw new IllegalArgumentException();
    } else {
      try {
        structureLock.writeLock().acquire();
        if (mLayers.contains(parent)) {
          ArrayList children = (ArrayList) groupChildren.get(parent);
          if (children.contains(child)) {
            children.remove(child);
            if (owners.contains(parent)) {
              parent.removeLayer(child);
            }
            structureLock.writeLock().release();
            parent.setNeedsRedraw(REDRAW_FULL);
            processLayerEvent(new LayerEvent(child, LayerEvent.REMOVE, parent, this));

          } else {
            // Both not-found throws happen while the write lock is held, and the handler releases
            // it. Any new throw must stay before the release above, or the lock would be released
            // twice.
            throw new LayerNotFoundException();
          }

        } else {
          throw new LayerNotFoundException();
        }
      } catch (LayerNotFoundException e) {
        structureLock.writeLock().release();
        throw e;
      } catch (java.lang.InterruptedException e) {
        e.printStackTrace();

      }
    }
  }

  /**
   * Removes the specified Layer from the GroupLayer without firing LayerEvents.
   * 
   * @param parent
   *          The GroupLayer to which the Layer belongs.
   * @param child
   *          The Layer to remove.
   * @throws LayerNotFoundException
   *           If the specified Layer does not exist in the GroupLayer.
   */
  public void removeLayerWithoutEvents(GroupLayer parent, Layer child)
      throws LayerNotFoundException {
    if (parent == null || child == null) {
      throw new IllegalArgumentException();
    } else if (child instanceof GroupLayer) {
      throw new IllegalArgumentException();
    } else {
      try {
        structureLock.writeLock().acquire();
        if (mLayers.contains(parent)) {
          ArrayList children = (ArrayList) groupChildren.get(parent);
          if (children.contains(child)) {
            children.remove(child);
            if (owners.contains(parent)) {
              parent.removeLayer(child);
            }
            parent.setNeedsRedraw(REDRAW_FULL);
            structureLock.writeLock().release();
          } else {
            throw new LayerNotFoundException();
          }

        } else {
          throw new LayerNotFoundException();
        }
      } catch (LayerNotFoundException e) {
        structureLock.writeLock().release();
        throw e;
      } catch (java.lang.InterruptedException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Sets the Layer at the specified index.
   * 
   * @param anIndex
   *          The index of the Layer to be set.
   * @throws IndexOutOfBoundsException
   *           If anIndex is out of bounds.
   */
  public void setLayerAt(int anIndex, Layer layer) throws IndexOutOfBoundsException {
    try {
      structureLock.writeLock().acquire();
      Layer oldLayer = (Layer) mLayers.get(anIndex);

      LinkedList events = new LinkedList();
      // Old entries are collected before the replacement and new ones after it. All removal events
      // are fired before any add event.
      appendLayerEntries(oldLayer, events, false);
      mLayers.set(anIndex, layer);
      if ((layer instanceof GroupLayer) && !groupChildren.containsKey(layer)) {
        if (owners.contains(layer)) {
          groupChildren.put(layer, childLayersOf((GroupLayer) layer));
        } else {
          groupChildren.put(layer, new ArrayList());
        }
      }
      layer.setNeedsRedraw(REDRAW_FULL);

      LinkedList addedEvents = new LinkedList();
      if (owners.contains(layer)) {
        layer.setParent(this);
      }
      appendLayerEntries(layer, addedEvents, true);
      structureLock.writeLock().release();

      int index = 0;
      while (index < events.size()) {
        BaseGroupLayer.LayerWithParent evt = (BaseGroupLayer.LayerWithParent) events.get(index);
        processLayerEvent(new LayerEvent(evt.layer, LayerEvent.REMOVE, evt.parent, this));
        index++;
        if (stopFlag != 0) {
          break;
        }
      }
      index = 0;
      while (index < addedEvents.size()) {
        BaseGroupLayer.LayerWithParent evt = (BaseGroupLayer.LayerWithParent) addedEvents.get(index);
        processLayerEvent(new LayerEvent(evt.layer, LayerEvent.ADD, evt.parent, this));
        index++;
        if (stopFlag != 0) {
          break;
        }
      }
    } catch (java.lang.IndexOutOfBoundsException e) {
      structureLock.writeLock().release();
      throw e;
    } catch (java.lang.InterruptedException e) {
      e.printStackTrace();
    }
  }

  /**
   * Moves a layer from one position in the layer list to another. Other layers
   * positions are adjusted to accomodate the move. An exception is thrown if
   * the indices are out of range.
   */
  public void moveLayer(int oldIndex, int newIndex) throws IndexOutOfBoundsException {
    if (oldIndex == newIndex) {
      return;
    }

    Object element = null;
    try {
      structureLock.writeLock().acquire();

      // newIndex refers to the list after removal, so it must lie in 0..size-1. For example,
      // [A,B,C,D] with moveLayer(0,2) gives [B,C,A,D]. Every layer from min(oldIndex,newIndex) to
      // the end is then marked, here indices 0 to 3.
      element = mLayers.remove(oldIndex);
      try {
        mLayers.add(newIndex, element);
      } catch (java.lang.IndexOutOfBoundsException e) {
        mLayers.add(oldIndex, element);
        throw e;
      }

      int i = Math.min(oldIndex, newIndex);
      int size = mLayers.size();
      while (i < size) {
        ((Layer) mLayers.get(i)).setNeedsRedraw(REDRAW_PARTIAL);
        ++i;
        if (stopFlag != 0) {
          break;
        }
      }
      setNeedsRedraw(REDRAW_PARTIAL);
      structureLock.writeLock().release();
      processLayerEvent(new LayerEvent((Layer) element, LayerEvent.MOVE, this, this));
    } catch (java.lang.IndexOutOfBoundsException e) {
      // An out-of-range index is thrown while the write lock is held, so it is released before
      // rethrowing.
      structureLock.writeLock().release();
      throw e;
    } catch (java.lang.InterruptedException e) {
      e.printStackTrace();
    }
  }

  /**
   * Moves a layer from one position in the layer list to another without firing
   * LayerEvents. Other layers positions are adjusted to accomodate the move. An
   * exception is thrown if the indices are out of range.
   */
  public void moveLayerWithoutEvents(int oldIndex, int newIndex)
      throws IndexOutOfBoundsException {
    if (oldIndex == newIndex) {
      return;
    }

    Object element = null;
    try {
      structureLock.writeLock().acquire();

      element = mLayers.remove(oldIndex);
      try {
        mLayers.add(newIndex, element);
      } catch (java.lang.IndexOutOfBoundsException e) {
        mLayers.add(oldIndex, element);
        throw e;
      }

      int i = Math.min(oldIndex, newIndex);
      int size = mLayers.size();
      while (i < size) {
        ((Layer) mLayers.get(i)).setNeedsRedraw(REDRAW_PARTIAL);
        ++i;
        if (stopFlag != 0) {
          break;
        }
      }
      setNeedsRedraw(REDRAW_PARTIAL);

      structureLock.writeLock().release();

    } catch (java.lang.IndexOutOfBoundsException e) {
      structureLock.writeLock().release();
      throw e;
    } catch (java.lang.InterruptedException e) {
      e.printStackTrace();
    }
  }

  /**
   * Moves a layer from one position in the GroupLayer list to another. Other
   * layers positions are adjusted to accomodate the move. An exception is thrown
   * if the indices are out of range.
   */
  public void moveLayer(GroupLayer parent, int oldIndex, int newIndex)
      throws IndexOutOfBoundsException, LayerNotFoundException {
    if (oldIndex == newIndex) {
      return;
    }

    Object element = null;
    try {
      structureLock.writeLock().acquire();

      if (mLayers.contains(parent)) {

        ArrayList children = (ArrayList) groupChildren.get(parent);
        element = children.get(oldIndex);
        children.remove(oldIndex);
        children.add(newIndex, element);

        // The tracked list is moved first. An owned group is then moved with the same indices, so
        // both orders stay equal only if they matched beforehand.
        if (owners.contains(parent)) {
          parent.moveLayerWithoutEvents(oldIndex, newIndex);
        }

        int i = Math.min(oldIndex, newIndex);
        int size = children.size();
        while (i < size) {
          ((Layer) children.get(i)).setNeedsRedraw(REDRAW_FULL);
          ++i;
          if (stopFlag != 0) {
            break;
          }
        }
        parent.setNeedsRedraw(REDRAW_FULL);
      } else {
        throw new LayerNotFoundException();
      }
      structureLock.writeLock().release();
      processLayerEvent(new LayerEvent((Layer) element, LayerEvent.MOVE, parent, this));

    } catch (java.lang.IndexOutOfBoundsException e) {
      structureLock.writeLock().release();
      throw e;
    } catch (LayerNotFoundException e) {
      structureLock.writeLock().release();
      throw e;
    } catch (java.lang.InterruptedException e) {
      e.printStackTrace();
    }
  }

  /**
   * Moves a layer from one position in the GroupLayer list to another without
   * firing LayerEvents. Other layers positions are adjusted to accomodate the
   * move. An exception is thrown if the indices are out of range.
   */
  public void moveLayerWithoutEvents(GroupLayer parent, int oldIndex, int newIndex)
      throws IndexOutOfBoundsException, LayerNotFoundException {
    if (oldIndex == newIndex) {
      return;
    }

    try {
      structureLock.writeLock().acquire();

      if (mLayers.contains(parent)) {

        ArrayList children = (ArrayList) groupChildren.get(parent);
        children.add(newIndex, children.remove(oldIndex));

        int i = Math.min(oldIndex, newIndex);
        int size = children.size();
        while (i < size) {
          ((Layer) children.get(i)).setNeedsRedraw(REDRAW_FULL);
          ++i;
          if (stopFlag != 0) {
            break;
          }
        }
        if (owners.contains(parent)) {
          parent.moveLayerWithoutEvents(oldIndex, newIndex);
        }
        parent.setNeedsRedraw(REDRAW_FULL);
      } else {
        throw new LayerNotFoundException();
      }
      structureLock.writeLock().release();
    } catch (java.lang.IndexOutOfBoundsException e) {
      structureLock.writeLock().release();
      throw e;
    } catch (LayerNotFoundException e) {
      structureLock.writeLock().release();
      throw e;
    } catch (java.lang.InterruptedException e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns the index of the Layer with the specified name, or -1 if the Layer
   * was not found.
   * 
   * @return int The index in the layer list, or -1 if the layer was not found.
   */
  public int findLayer(String name) {
    try {
      structureLock.readLock().acquire();
      int location = super.findLayer(name);
      structureLock.readLock().release();
      return location;
    } catch (java.lang.InterruptedException e) {
      e.printStackTrace();
      return -1;
    }
  }

  /**
   * Returns the index of the Layer with the specified ID, or -1 if the Layer
   * was not found.
   * 
   * @return int The index in the layer list, or -1 if the layer was not found.
   */
  public int findLayer(int id) {
    try {
      structureLock.readLock().acquire();
      int location = super.findLayer(id);
      structureLock.readLock().release();
      return location;
    } catch (java.lang.InterruptedException e) {
      e.printStackTrace();
      return -1;
    }
  }

  /**
   * Retrieves the size of the Layerset.
   * 
   * @return int The size of the Layerset.
   */
  public int size() {
    try {
      structureLock.readLock().acquire();
      int size = mLayers.size();
      structureLock.readLock().release();
      return size;
    } catch (java.lang.InterruptedException e) {
      e.printStackTrace();
      // -1 signals an interrupted acquire; a real size is never negative.
      return -1;
    }
  }

  /**
   * Returns the same value as size().
   */
  public int getSize() {
    return size();
  }

  /**
   * 
   * Retrieves the index of the specified layer
   * 
   * 
   * 
   * @param layer
   * 
   * The layer whose index to return.
   * 
   * @return int The index of the layer, or -1 if the layer is not in the
   * layerset.
   * 
   */

  public int indexOf(Layer layer) {
    try {
      structureLock.readLock().acquire();
      int index = super.indexOf(layer);
      structureLock.readLock().release();
      return index;
    } catch (java.lang.InterruptedException e) {
      e.printStackTrace();
      return -1;
    }
  }

  /**
   * Retrieves the index of the specified layer within the GroupLayer.
   * 
   * @param parent
   *          The GroupLayer to which the layer belongs.
   * @param child
   *          The child whose index to return.
   * @return int The index of the layer within the GroupLayer.
   */
  public int indexOf(GroupLayer parent, Layer child) throws LayerNotFoundException {
    try {
      structureLock.readLock().acquire();
      if (mLayers.contains(parent)) {
        ArrayList children = (ArrayList) groupChildren.get(parent);
        // Returns -1 when the child is not in the group. Throws LayerNotFoundException when the
        // parent is not a top-level layer.
        int index = children.indexOf(child);
        structureLock.readLock().release();
        return index;
      } else {
        throw new LayerNotFoundException();
      }
    } catch (LayerNotFoundException e) {
      structureLock.readLock().release();
      throw e;
    } catch (java.lang.InterruptedException e) {
      e.printStackTrace();
      return -1;
    }
  }

  /**
   * 
   * Retrieves the Layer at the specified index.
   * 
   * 
   * 
   * @param anIndex
   * 
   * The index of the Layer to be retrieved.
   * 
   * @return {@link Layer} The Layer at anIndex in the Layerset.
   * 
   * @throws IndexOutOfBoundsException
   * 
   * If anIndex is out of bounds.
   * 
   */
  public Layer layerAt(int anIndex) throws IndexOutOfBoundsException {
    try {
      structureLock.readLock().acquire();
      Layer result = super.layerAt(anIndex);
      structureLock.readLock().release();
      return result;
    } catch (java.lang.IndexOutOfBoundsException e) {
      structureLock.readLock().release();
      throw e;
    } catch (java.lang.InterruptedException e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Retrieves the child Layer at the specified index.
   * 
   * @param anIndex
   *          The index of the child Layer to be retrieved.
   * @param parent
   *          The GroupLayer to which the Layer belongs.
   * @return {@link Layer} The Layer at anIndex in the parent.
   * @throws IndexOutOfBoundsException
   *           If anIndex is out of bounds.
   */
  public Layer layerAt(GroupLayer parent, int anIndex)
      throws IndexOutOfBoundsException, LayerNotFoundException {
    try {
      structureLock.readLock().acquire();
      Layer result = null;
      if (mLayers.contains(parent)) {
        ArrayList children = (ArrayList) groupChildren.get(parent);
        // An out-of-range index is thrown while the read lock is held, and the handler releases
        // it.
        result = (Layer) children.get(anIndex);
        structureLock.readLock().release();
      } else {
        throw new LayerNotFoundException();
      }
      return result;
    } catch (java.lang.IndexOutOfBoundsException e) {
      structureLock.readLock().release();
      throw e;
    } catch (LayerNotFoundException e) {
      structureLock.readLock().release();
      throw e;
    } catch (java.lang.InterruptedException e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Return the list of Layers in the Layerset
   * 
   * @return {@link Layer}[] A list of Layer objects.
   */

  public Layer[] getLayers() {
    try {
      structureLock.readLock().acquire();
      Layer[] layers = super.getLayers();
      structureLock.readLock().release();
      return layers;
    } catch (java.lang.InterruptedException e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Duplicates are ignored. This affects only layers added afterwards, because the add methods
   * read owners when the layer comes in.
   */
  public void setOwner(Layer layer) {
    try {
      structureLock.writeLock().acquire();
      if (!owners.contains(layer)) {
        owners.add(layer);
      }
      structureLock.writeLock().release();
    } catch (java.lang.InterruptedException e) {
      e.printStackTrace();
    }
  }

  public boolean isOwner(Layer layer) {
    return owners.contains(layer);
  }

  /*
   * Returns true if the Layerset contains the given layer, either directly or
   * as a child of one of its GroupLayers.
   */
  public boolean containsLayer(Layer layer) {
    try {
      structureLock.readLock().acquire();
      int index = 0;
      while (index < mLayers.size()) {
        // Top-level layers are compared by identity; child lists use equals through
        // ArrayList.contains.
        if (mLayers.get(index) == layer) {
          structureLock.readLock().release();
          return true;
        } else if (mLayers.get(index) instanceof GroupLayer) {
          if (((ArrayList) groupChildren.get(mLayers.get(index))).contains(layer)) {
            structureLock.readLock().release();
            return true;
          }
        }
        index++;
        if (stopFlag != 0) {
          break;
        }
      }
      structureLock.readLock().release();
      return false;
    } catch (RuntimeException e) {
      structureLock.readLock().release();
      throw e;
    } catch (java.lang.InterruptedException e) {
      e.printStackTrace();

    }
    // This is reached only after an interrupted acquire.
    return false;
  }

  /*
   * Traverses the layerset and calls back to the LayerVisitor with each Layer
   * in an appropiate order.
   */
  public void traverse(LayerVisitor visitor, boolean precedence) {
    try {
      structureLock.readLock().acquire();
      // The visitor runs while the read lock is held, so writers in other threads wait until the
      // traversal ends.
      super.traverse(visitor, precedence);
      structureLock.readLock().release();
    } catch (RuntimeException e) {
      structureLock.readLock().release();
      throw e;
    } catch (java.lang.InterruptedException e) {
      e.printStackTrace();

    }
  }

  /**
   * Builds the LayerWithParent entries that later become events. With toTopOfList true, the
   * group's own entry is added before the entries collected from its members, so add events
   * announce a group before its children. With false, it is added after them, so removal events
   * reach the children first. A layer that is not a group gives a single entry. The parent stored
   * is whatever getParent() returns at the moment of collection, so on add it already reflects the
   * setParent call above.
   */
  private void appendLayerEntries(Layer layer, LinkedList list, boolean toTopOfList) {
    if (layer instanceof GroupLayer) {
      if (toTopOfList)
        list.add(new BaseGroupLayer.LayerWithParent(layer, layer.getParent()));
      ((BaseGroupLayer) layer).collectLayers(list, toTopOfList);
      if (toTopOfList)
        return;
      list.add(new BaseGroupLayer.LayerWithParent(layer, layer.getParent()));
      if (stopFlag == 0) {
        return;
      }

    } 
      list.add(new BaseGroupLayer.LayerWithParent(layer, layer.getParent()));
   
  }

  /**
   * This is a snapshot of the group's layers at this moment. Later changes made directly on the
   * group do not reach groupChildren.
   */
  private ArrayList childLayersOf(GroupLayer layer) {
    ArrayList list = new ArrayList();
    Layer[] layers = layer.getLayers();
    for (int i = 0; i < layers.length; i++) {
      list.add(layers[i]);
      if (stopFlag != 0) {
        break;
      }
    }
    return list;
  }
}
