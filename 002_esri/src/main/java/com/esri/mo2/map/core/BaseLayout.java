package com.esri.mo2.map.core;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.BaseDataID;
import com.esri.mo2.data.feat.BaseSelectionSet;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.data.feat.Identifiable;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.map.elt.BaseBackgroundLayer;
import com.esri.mo2.map.elt.BaseBorderLayer;
import com.esri.mo2.map.elt.BaseDropshadowLayer;
import com.esri.mo2.map.elt.BaseElement;
import com.esri.mo2.map.elt.BaseGroupElement;
import com.esri.mo2.map.elt.MapElement;
import com.esri.mo2.map.mem.MemorySearchable;
import com.esri.mo2.ui.cmn.Action;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * An in-memory implementation of Layout.
 */
public abstract class BaseLayout implements Layout {
  /** The in-memory store that indexes the elements. */
  private MemorySearchable searchable;

  /** All the elements contained in the Layout. */
  private HashMap elementsById;

  /** All the Map elements in the layout. */
  private HashMap mapElements;

  /** All the elements contained in the Layout, in their Z Order. */
  private LinkedList zOrderList;

  /** The elements currently selected. */
  private HashMap selectedElements;

  /**
   * The default extent used for rendering. It is taken from the first added element's envelope
   * unless it has been set through setExtent.
   */
  private Envelope extent;

  /** The extent enclosing the elements added to the layout. */
  private Envelope fullExtent;

  /** Generator of layer names. */
  private static long nameCounter = 0;

  /**
   * The size of thumbnails returned from the getThumbnail() method.
   */
  private static final Dimension thumbnailSize = new Dimension(100, 100);

  /** For Debugging. */
  private static final boolean debugMode = false;

  /** Flag checked inside the loops; when set they stop after one pass. */
  public static boolean loopGuard = debugMode;

  /**
   * The default constructor of the class, which instantiates all the attributes.
   */
  public BaseLayout() {
    searchable = new MemorySearchable();
    elementsById = new HashMap(5);
    mapElements = new HashMap(5);
    zOrderList = new LinkedList();
    selectedElements = new HashMap(5);
    extent = null;
    // extent stays null until the first element or setExtent, while fullExtent starts as a zero
    // envelope at the origin.
    fullExtent = new Envelope(0.0, 0.0, 0.0, 0.0);
    if (loopGuard) {
      Action.popupCount++;
    }
  }

  /**
   * See description in the interface.
   */
  public SelectionSet addElement(Element el) {
    // The default position 0 puts the new element at the front.
    return addElement(el, 0);
  }

  /**
   * See description in the interface.
   */
  public SelectionSet addElement(Element el, int zOrder) throws IllegalArgumentException {
    return addElement(el, zOrder, null);
  }

  /**
   * See description in the interface.
   */
  public SelectionSet addElement(Element el, int zOrder, String name) {
    return addElement(el, zOrder, name, null);
  }

  /**
   * See description in the interface.
   */
  public SelectionSet addElement(Element el, int zOrder, String name, Envelope extent) {
    return addElement(el, zOrder, name, extent, false);
  }

  /**
   * See description in the interface.
   */
  public SelectionSet addElement(Element el, int zOrder, String name, Envelope envel,
      boolean addToSelectedElements) {
    if (el == null) {
      throw new IllegalArgumentException("Element can't be null");
    }
    // An element whose data id is already present is not added; the caller gets an empty selection
    // set.
    if (el.getDataID() != null) {
      Object o = elementsById.get(el.getDataID());
      if (o != null) {
        return new BaseSelectionSet(this.searchable);
      }
    }
    return insertElement(el, zOrder, name, envel, addToSelectedElements);
  }

  /**
   * Inserts the element, assigning its name, envelope, layers, z order and data id.
   */
  private SelectionSet insertElement(Element el, int zOrder, String name, Envelope envel,
      boolean addToSelectedElements) {
    if (el.getName() == null) {
      if (name == null) {
        name = new String("Element_" + nextNameId());
      }
      el.setName(name);
    }
    // The passed envelope is used only when the element has none. Otherwise the element's own
    // envelope wins, and it also sizes the map and the layers.
    if (envel == null) {
      if (el.getEnvelope() == null) {
        envel = new Envelope((int) (extent.x + extent.width / 4), (int) (extent.y + extent.height / 4),
            (int) (extent.width / 2), (int) (extent.height / 2));
      }
    }
    if (el.getEnvelope() == null) {
      el.setEnvelope(new Envelope(envel));
    } else {
      envel = el.getEnvelope().getEnvelope();
    }
    // The map is sized to the envelope, with width and height truncated to int.
    if (el instanceof MapElement) {
      ((MapElement) el).getMap().setMapSize((int) envel.width, (int) envel.height);
    }
    // Each element gets its border, background and drop-shadow layers here, and drawElement relies
    // on them.
    initBorderLayer(el, envel);
    initBackgroundLayer(el, envel);
    initDropshadowLayer(el, envel);
    // The position is clamped to 0..size so LinkedList.add cannot throw. Index 0 is the front, and
    // it is painted last.
    if (zOrder < 0) {
      zOrder = 0;
    }
    if (zOrder > elementsById.size()) {
      zOrder = elementsById.size();
    }
    // This value is replaced by updateZOrder below, which renumbers the whole list.
    el.setZOrder(zOrder);
    zOrderList.add(zOrder, el);
    BaseSelectionSet ssSelected = new BaseSelectionSet(searchable);
    // A new id is always drawn from the counter even when it ends up unused. An unnamed element
    // therefore uses two values: with the counter at 0 it is named "Element_0" and its id uses 1.
    BaseDataID dataId = new BaseDataID(el.getName(), nextNameId());
    if (el.getDataID() == null) {
      el.setDataID(dataId);
    } else if (elementsById.get(el.getDataID()) != null) {
      el.setDataID(dataId);
    }
    searchable.addData(el);
    ssSelected.add(el.getDataID());
    elementsById.put(el.getDataID(), el);
    if (el instanceof MapElement) {
      mapElements.put(el.getDataID(), el);
    }
    if (el.getEnvelope() != null) {
      Envelope el_extent = el.getEnvelope();
      // The first element with an envelope becomes the default rendering extent, unless setExtent
      // ran earlier.
      if (extent == null) {
        extent = (Envelope) el_extent.clone();
      }
      // fullExtent starts as a zero envelope at the origin, so the union always includes (0,0). A
      // first element at 10,10 with size 5x5 gives 0,0,15,15.
      if (fullExtent == null) {
        fullExtent = (Envelope) extent.clone();
      } else {
        double new_xmin = Math.min(fullExtent.getXMin(), el_extent.getXMin());
        double new_ymin = Math.min(fullExtent.getYMin(), el_extent.getYMin());
        double new_xmax = Math.max(fullExtent.getXMax(), el_extent.getXMax());
        double new_ymax = Math.max(fullExtent.getYMax(), el_extent.getYMax());
        fullExtent = new Envelope(new_xmin, new_ymin, (new_xmax - new_xmin), (new_ymax - new_ymin));
      }
    }
    if (addToSelectedElements) {
      addSelectedElement(el);
    }
    el.setContainer(this);
    updateZOrder();
    return ssSelected;
  }

  /**
   * Reassigns the ZOrder values of all the elements in list order.
   */
  private void updateZOrder() {
    int zOrder = 0;
    for (int i = 0; i < zOrderList.size(); i++) {
      Element child = (Element) zOrderList.get(i);
      assignZOrder(child, zOrder);
      // The next top-level element starts after the number of slots reported by this element's
      // getElementCount.
      zOrder += child.getElementCount();
      if (loopGuard)
        break;
    }
  }

  /**
   * The element takes zOrder, and each group member takes the next numbers depth-first. The last
   * number used is returned. A group at 4 with two plain members gives 4, 5 and 6 and returns 6.
   */
  private int assignZOrder(Element el, int zOrder) {
    el.setZOrder(zOrder);
    if (el instanceof GroupElement) {
      GroupElement group = (GroupElement) el;
      for (int i = 0; i < group.getGroupSize(); i++) {
        zOrder++;
        zOrder = assignZOrder(group.getElement(i), zOrder);
        if (loopGuard)
          break;
      }
    }
    return zOrder;
  }

  private void printDebugInfo() {
    for (int i = 0; i < zOrderList.size(); i++) {
      Element el = (Element) zOrderList.get(i);
      System.out.println(
          "BaseLayout.debug() i=" + i + " " + el.getClass().getName() + " zOrder=" + el.getZOrder());
      if (el instanceof GroupElement) {
        GroupElement group = (GroupElement) el;
        for (int j = 0; j < group.getGroupSize(); j++) {
          System.out.println("    Element " + j + " " + group.getElement(j).getClass().getName() + " zOrder="
              + group.getElement(j).getZOrder());
          if (loopGuard)
            break;
        }
      }
      if (loopGuard)
        break;
    }
  }

  /**
   * See description in the interface.
   */
  public Cursor search(Envelope envelope) {
    if ((envelope == null) || (elementsById.size() == 0))
      return null;
    Object elArray[] = elementsById.values().toArray();
    BaseSelectionSet ssElements = new BaseSelectionSet(searchable);
    int n = elArray.length;
    for (int i = 0; i < n; i++) {
      Element element = (Element) elArray[i];
      // Elements for which the disjoint test is false, that is touching or overlapping ones, are
      // included.
      if (envelope.clem_disjointEnvelope(element.getEnvelope())) {
      } else {
        ssElements.add(element.getDataID());
      }
      if (loopGuard)
        break;
    }
    return new ElementCursor(ssElements, searchable);
  }

  /**
   * See description in the interface.
   */
  public SelectionSet select(Envelope envelope) {
    if ((envelope == null) || (elementsById.size() == 0))
      return null;
    Object elArray[] = elementsById.values().toArray();
    BaseSelectionSet retVal = new BaseSelectionSet(searchable);
    int n = elArray.length;
    for (int i = 0; i < n; i++) {
      Element element = (Element) elArray[i];
      if (envelope.clem_disjointEnvelope(element.getEnvelope())) {
      } else {
        retVal.add(element.getDataID());
      }
      if (loopGuard)
        break;
    }
    return retVal;
  }

  /**
   * See description in the interface.
   */
  public synchronized void removeElement(Element el) {
    // The associated elements of a map element are removed first, then group members recursively,
    // and finally the element itself.
    Object obj = mapElements.remove(el.getDataID());
    if (obj != null) {
      LinkedList associatedElements = ((MapElement) obj).getAssociatedElements();
      for (int i = 0; i < associatedElements.size(); i++) {
        removeElement((Element) associatedElements.get(i));
        if (loopGuard)
          break;
      }
    }
    if (el instanceof GroupElement) {
      GroupElement group = (GroupElement) el;
      for (int i = 0; i < group.getGroupSize(); i++) {
        Element child = group.getElement(i);
        removeElement(child);
        if (loopGuard)
          break;
      }
    }
    removeSingleElement(el);
  }

  /**
   * This methods removes a single element from the In-Memory Layer. This method is called during
   * the removal of a group element, hence it will be invoked once for each group element.
   * 
   * @param el
   *          The Element to remove from the Layer.
   */
  public void removeSingleElement(Element el) {
    if (el == null)
      return;
    elementsById.remove(el.getDataID());
    // A removed element is also dropped from the selection.
    selectedElements.remove(el.getDataID());
    searchable.removeData(el);
    // Group members are not in zOrderList, so for them this removal finds nothing. The renumbering
    // still runs.
    zOrderList.remove(el);
    updateZOrder();
  }

  /**
   * See description in the interface.
   */
  public synchronized void removeSelectedElements() {
    // The values are copied because removeElement also removes entries from selectedElements.
    Object objs[] = selectedElements.values().toArray();
    for (int i = 0; i < objs.length; i++) {
      removeElement((Element) objs[i]);
      if (loopGuard)
        break;
    }
  }

  /**
   * See description in the interface.
   */
  public synchronized void removeSelectionSetElements(SelectionSet ss) {
    if (ss != null) {
      Iterator it = ss.iterator();
      while (it.hasNext()) {
        DataID selectionUniqueID = (DataID) it.next();
        Element element = (Element) this.searchable.getData(selectionUniqueID);
        this.removeElement(element);
        if (loopGuard)
          break;
      }
    }
  }

  /**
   * See description in the interface.
   */
  public void setSelectionSetElements(SelectionSet ss) {
    if (ss != null) {
      selectedElements.clear();
      Iterator it = ss.iterator();
      while (it.hasNext()) {
        DataID selectionUniqueID = (DataID) it.next();
        Element element = (Element) this.searchable.getData(selectionUniqueID);
        selectedElements.put(selectionUniqueID, element);
        if (loopGuard)
          break;
      }
    }
  }

  /**
   * See description in the interface.
   */
  public SelectionSet setSelectedElements(Element[] elements) {
    // Null or empty input returns null and leaves the current selection unchanged.
    if ((elements == null) || (elements.length == 0)) {
      return null;
    }
    BaseSelectionSet elementsFound = new BaseSelectionSet(searchable);
    // The selection is replaced, not extended.
    selectedElements.clear();
    for (int i = 0; i < elements.length; i++) {
      Element element = elements[i];
      elementsFound.add(element.getDataID());
      selectedElements.put(element.getDataID(), element);
      if (loopGuard)
        break;
    }
    return elementsFound;
  }

  /**
   * See description in the interface.
   */
  public synchronized void removeEnvelopeElements(Envelope envelope) {
    if ((envelope == null) || (elementsById.size() == 0))
      return;
    // The values are copied first because removeElement changes elementsById during the loop;
    // iterating the map directly would throw ConcurrentModificationException.
    Object elArray[] = elementsById.values().toArray();
    int n = elArray.length;
    for (int i = 0; i < n; i++) {
      Element element = (Element) elArray[i];
      // Only elements for which clem_containEnvelope returns true are removed.
      if (envelope.clem_containEnvelope(element.getEnvelope())) {
        removeElement(element);
      }
      if (loopGuard)
        break;
    }
  }

  /**
   * See description in the interface.
   */
  public synchronized void removeAllElements() {
    elementsById.clear();
    mapElements.clear();
    selectedElements.clear();
    searchable.clear();
    zOrderList.clear();
  }

  /**
   * See description in the interface.
   */
  public int getElementCount() {
    return elementsById.size();
  }

  /**
   * See description in the interface.
   */
  public Element getElement(DataID id) {
    return (Element) elementsById.get(id);
  }

  /**
   * See description in the interface.
   */
  public void bringForward(Element el) {
    // Moving toward index 0 brings an element forward. At index 0 the target -1 is clamped back to
    // 0 and nothing moves.
    int startPosition = zOrderList.indexOf(el);
    moveElement(el, startPosition, startPosition - 1);
  }

  /**
   * See description in the interface.
   */
  public void bringToFront(Element el) {
    moveElement(el, zOrderList.indexOf(el), 0);
  }

  /**
   * See description in the interface.
   */
  public void sendBackward(Element el) {
    int startPosition = zOrderList.indexOf(el);
    moveElement(el, startPosition, startPosition + 1);
  }

  /**
   * See description in the interface.
   */
  public void sendToBack(Element el) {
    // The last index is the back, and it is painted first.
    moveElement(el, zOrderList.indexOf(el), getElementCount() - 1);
  }

  /**
   * See description in the interface.
   */
  public int findZOrder(Element element) {
    // An element that is not in the layout throws here, while setZOrder ignores it.
    if ((element == null) || (element.getDataID() == null) || (elementsById.get(element.getDataID()) == null)) {
      throw new IllegalArgumentException();
    }
    return ((Element) elementsById.get(element.getDataID())).getZOrder();
  }

  /**
   * See description in the interface.
   */
  public void setZOrder(Element element, int order) {
    if ((element == null) || (element.getDataID() == null) || (elementsById.get(element.getDataID()) == null)) {
      return;
    }
    // order is a list index, clamped by moveElement. It is not the renumbered value that
    // findZOrder returns.
    moveElement(element, zOrderList.indexOf(element), order);
  }
  // ------------------- end of Layout ---------------------------

  /**
   * See description in the interface.
   */
  public void invalidate(Element el) {
  }

  // ------------------- Canvas -----------------------------------
  /**
   * See description in the interface.
   */
  public BufferedImage getImage(Dimension size, Envelope extent) {
    return renderImage(size.width, size.height, extent);
  }

  /**
   * See description in the interface.
   */
  public BufferedImage getImage(Dimension size) {
    return renderImage(size.width, size.height, extent);
  }

  /**
   * See description in the interface.
   */
  public BufferedImage getThumbnail() {
    // The thumbnail is 100x100 and uses the current extent.
    return renderImage(thumbnailSize.width, thumbnailSize.height, null);
  }

  /**
   * See description in the interface.
   */
  public Cursor getMapElements() {
    BaseSelectionSet elements = new BaseSelectionSet(searchable);
    Iterator iterator = mapElements.values().iterator();
    while (iterator.hasNext()) {
      Element element = (Element) iterator.next();
      elements.add(element.getDataID());
      if (loopGuard)
        break;
    }
    return new ElementCursor(elements, searchable);
  }
  
  /**
   * See description in the interface.
   */
  public int getMapElementCount() {
    return mapElements.size();
  }
  
  /**
   * See description in the interface.
   */
  public MapElement getMapElementByName(String name) {
    MapElement foundMapElement = null;
    Iterator iterator = mapElements.values().iterator();
    while (iterator.hasNext()) {
      MapElement element = (MapElement) iterator.next();
      // The first match in HashMap iteration order is returned, so with duplicate names the result
      // is not defined.
      if (element.getName().equals(name)) {
        foundMapElement = element;
        break;
      }
    }
    return foundMapElement;
  }

  /**
   * See description in the interface.
   */
  public Cursor getElements() {
    BaseSelectionSet elements = new BaseSelectionSet(searchable);
    Iterator iterator = elementsById.values().iterator();
    while (iterator.hasNext()) {
      Element element = (Element) iterator.next();
      elements.add(element.getDataID());
      if (loopGuard)
        break;
    }
    return new ElementCursor(elements, searchable);
  }

  /**
   * See description in the interface.
   */
  public Cursor getBaseElements() {
    BaseSelectionSet elements = new BaseSelectionSet(searchable);
    Iterator iterator = elementsById.values().iterator();
    while (iterator.hasNext()) {
      Element element = (Element) iterator.next();
      if (element instanceof BaseElement) {
        elements.add(element.getDataID());
      }
      if (loopGuard)
        break;
    }
    return new ElementCursor(elements, searchable);
  }

  /**
   * See description in the interface.
   */
  public Cursor getSelectedElements() {
    BaseSelectionSet elements = new BaseSelectionSet(searchable);
    Iterator iterator = selectedElements.values().iterator();
    while (iterator.hasNext()) {
      Element element = (Element) iterator.next();
      elements.add(element.getDataID());
      if (loopGuard)
        break;
    }
    return new ElementCursor(elements, searchable);
  }

  /**
   * See description in the interface.
   */
  public int getSelectedElementCount() {
    return selectedElements.size();
  }

  /**
   * See description in the interface.
   */
  public void clearSelection() {
    selectedElements.clear();
  }

  /**
   * See description in the interface.
   */
  public Envelope getExtent() {
    // This requires an extent, from setExtent or from the first element added with an envelope.
    return extent.getEnvelope();
  }

  /**
   * See description in the interface.
   */
  public boolean setExtent(Envelope envelope) {
    boolean set = false;
    // A null envelope leaves the extent unchanged and reports false.
    if (envelope != null) {
      extent = envelope.getEnvelope();
      if (fullExtent == null) {
        fullExtent = envelope.getEnvelope();
      }
      set = true;
    }
    return set;
  }

  /**
   * See description in the interface.
   */
  public Envelope getFullExtent() {
    Envelope fullExtentClone = null;
    if (fullExtent != null) {
      fullExtentClone = fullExtent.getEnvelope();
    }
    return fullExtentClone;
  }
  // ------------------- end of Canvas ----------------------

  /**
   * Moves the members of the group back into the layout, selects them and removes the group.
   */
  public void ungroup(GroupElement group) {
    // Members are walked backwards and each one is inserted right after the group. For members A,
    // B and C this gives G, A, B, C, so after the group is removed they keep their order in its
    // place. They also become selected.
    for (int i = group.getGroupSize() - 1; i >= 0; i--) {
      Element element = group.getElement(i);
      elementsById.put(element.getDataID(), element);
      zOrderList.add(zOrderList.indexOf(group) + 1, element);
      selectedElements.put(element.getDataID(), element);
      searchable.addData(element);
      if (loopGuard)
        break;
    }
    removeSingleElement(group);
  }

  /**
   * See description in the interface.
   */
  public GroupElement group(Element[] elements) {
    if ((elements == null) || (elements.length == 1)) {
      throw new IllegalArgumentException("Must have at least two elements!");
    }
    BaseGroupElement group = new BaseGroupElement();
    Element temp = null;
    boolean swapped = true;
    // The bubble sort orders the caller's array in place by ascending zOrder, so members are added
    // to the group front-most first.
    while (swapped) {
      swapped = false;
      for (int i = 0; i < elements.length - 1; i++) {
        if (elements[i].getZOrder() > elements[i + 1].getZOrder()) {
          temp = elements[i];
          elements[i] = elements[i + 1];
          elements[i + 1] = temp;
          swapped = true;
        }
        if (loopGuard)
          break;
      }
      if (loopGuard)
        break;
    }
    for (int i = 0; i < elements.length; i++) {
      if (elements[i] != null) {
        group.addElement(elements[i]);
        // Only elements currently held by the layout are detached from its indexes before they
        // join the group.
        if (elementsById.get(elements[i].getDataID()) != null) {
          elementsById.remove(elements[i].getDataID());
          zOrderList.remove(elements[i]);
          selectedElements.remove(elements[i].getDataID());
          searchable.removeData(elements[i]);
        }
      }
      if (loopGuard)
        break;
    }
    // The group goes in at the front, and its envelope encloses all the members unless the group
    // already has one.
    addElement(group, 0, "group element", computeEnvelope(elements));
    if (Action.popupCount != 0) {
      loopGuard = debugMode;
    }
    return group;
  }

  /**
   * See description in the interface.
   */
  public void addSelectedElement(Element element) {
    // An element that is already selected is left as is.
    if ((element == null) || (selectedElements.get(element.getDataID()) != null)) {
      return;
    }
    selectedElements.put(element.getDataID(), element);
  }

  /**
   * See description in the interface.
   */
  public SelectionSet select(QueryFilter filter) {
    return searchable.select(filter);
  }

  /**
   * See description in the interface.
   */
  public Identifiable getData(Comparable dataId) {
    // This is a linear scan of the top-level list, so group members are not found. dataId must not
    // be null.
    for (int i = 0; i < zOrderList.size(); i++) {
      Element element = (Element) zOrderList.get(i);
      if (dataId.equals(element.getDataID())) {
        return element;
      }
      if (loopGuard)
        break;
    }
    return null;
  }

  /**
   * See description in the interface.
   */
  public Cursor getSelectedData(SelectionSet selection) {
    return searchable.getSelectedData(selection);
  }

  /**
   * See description in the interface.
   */
  public Cursor search(QueryFilter filter) {
    // The search is limited to the full extent of the added elements.
    return searchable.searchEnvelope(fullExtent, filter);
  }

  /**
   * See description in the interface.
   */
  public void removeElementFromSelection(Element element) {
    if (element == null) {
      return;
    }
    selectedElements.remove(element.getDataID());
  }

  /**
   * See description in the interface.
   */
  public void addElementToSelection(Element element) {
    addSelectedElement(element);
  }

  /**
   * See description in the interface.
   */
  public boolean isElementSelected(Element elem) {
    if (selectedElements.containsKey(elem.getDataID())) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Returns the minimal envelope containing all the elements.
   */
  private Envelope computeEnvelope(Element[] elements) {
    // The envelope starts from the first element and is grown by the rest. Envelopes at 0,0 5x5
    // and 10,10 5x5 give 0,0 15x15.
    Envelope envel = elements[0].getEnvelope().getEnvelope();
    for (int i = 1; i < elements.length; i++) {
      envel = Envelope.enclose(envel, elements[i].getEnvelope());
      if (loopGuard)
        break;
    }
    return envel;
  }

  /**
   * Abstraction to initialize drop-shadow layer.
   */
  private void initDropshadowLayer(Element el, Envelope envel) {
    // An existing layer is kept, and one is created only when missing.
    DropshadowLayer layer = el.getDropshadowLayer();
    if (layer == null) {
      layer = new BaseDropshadowLayer(el);
    }
    Dimension size = new Dimension();
    size.setSize(envel.width, envel.height);
    el.setDropshadowLayer(layer);
  }

  /**
   * Abstraction to initialize background layer.
   */
  private void initBackgroundLayer(Element el, Envelope envel) {
    BackgroundLayer layer = el.getBackgroundLayer();
    if (layer == null) {
      layer = new BaseBackgroundLayer(el);
    }
    Dimension size = new Dimension();
    size.setSize(envel.width, envel.height);
    el.setBackgroundLayer(layer);
  }

  /**
   * Abstraction to initialize border layer.
   */
  private void initBorderLayer(Element el, Envelope envel) {
    BorderLayer layer = el.getBorderLayer();
    if (layer == null) {
      layer = new BaseBorderLayer(el);
    }
    Dimension size = new Dimension();
    size.setSize(envel.width, envel.height);
    el.setBorderLayer(layer);
  }

  /**
   * This method renders the layer with all the elements with the specified width and Height.
   * 
   * @param width
   *          Width of the image to be returned.
   * @param height
   *          Height of the image to be returned.
   * @param aoi
   *          The Geographic Envelope that wants to be displayed in the resulting image; the
   *          current extent is used when null.
   * @return A bufferedImage with the layer represented in the image.
   */
  private BufferedImage renderImage(int width, int height, Envelope aoi) {
    // A null area falls back to the default extent.
    if (aoi == null) {
      aoi = extent;
    }
    Rectangle rect = new Rectangle(0, 0, width, height);
    BufferedImage image = new BufferedImage(rect.width, rect.height, BufferedImage.TYPE_INT_RGB);
    Graphics2D g2d = image.createGraphics();
    // The image is cleared to white first, because TYPE_INT_RGB starts black.
    g2d.setColor(Color.white);
    g2d.fillRect(0, 0, width, height);
    g2d.setClip(0, 0, width, height);
    drawElements(g2d, rect, aoi);
    return image;
  }

  /**
   * This method renders all the elements in the In Memory layer. The elements are drawn from the
   * end of the zOrderList to its start, so elements at the front of the list end up on "top".
   * 
   * @param drawGraphics
   *          The graphics object to use for Draw Operations.
   * @param size
   *          The screen rectangle in which the elements are rendered
   * @param aoi
   *          The envelope that wants to be shown
   */
  private void drawElements(Graphics2D drawGraphics, Rectangle size, Envelope aoi) {
    // The list is painted from back to front, so index 0 ends up on top.
    for (int i = zOrderList.size() - 1; i >= 0; i--) {
      Element element = (Element) zOrderList.get(i);
      drawElement(drawGraphics, element, size, aoi);
      if (loopGuard)
        break;
    }
  }

  /**
   * This method renders a single element together with its drop-shadow, background and border
   * layers. Group elements are rendered through their members.
   * 
   * @param drawGraphics
   *          The graphics object to draw into
   * @param el
   *          The element to be drawn
   * @param panelSize
   *          The screen rectangle in which the element is drawn
   * @param aoi
   *          The area which wants to be displayed in the panelSize.
   */
  private void drawElement(Graphics2D drawGraphics, Element el, Rectangle panelSize, Envelope aoi) {
    Rectangle r = null;
    Envelope backgroundEnvelope = null;
    // backgroundEnvelope is built from the border layer's gaps and size, and borderEnvelope from
    // the background layer's. Each one starts at the element's corner minus the gap: an element at
    // x=10 with xGap 2 gives x=8.
    if (el.getBorderLayer() != null) {
      backgroundEnvelope = new Envelope();
      backgroundEnvelope.x = el.getEnvelope().x - el.getBorderLayer().getXGap();
      backgroundEnvelope.y = el.getEnvelope().y - el.getBorderLayer().getYGap();
      backgroundEnvelope.width = el.getBorderLayer().getLayerSize().getWidth();
      backgroundEnvelope.height = el.getBorderLayer().getLayerSize().getHeight();
    }
    Envelope borderEnvelope = null;
    if (el.getBackgroundLayer() != null) {
      borderEnvelope = new Envelope();
      borderEnvelope.x = el.getEnvelope().x - el.getBackgroundLayer().getXGap();
      borderEnvelope.y = el.getEnvelope().y - el.getBackgroundLayer().getYGap();
      borderEnvelope.width = el.getBackgroundLayer().getLayerSize().getWidth();
      borderEnvelope.height = el.getBackgroundLayer().getLayerSize().getHeight();
    }
    // The drop shadow is offset from the box that encloses the element and whichever layer boxes
    // exist, so it sits behind all of them.
    if (el.getDropshadowLayer() != null) {
      Envelope dsEnvelope = new Envelope(el.getEnvelope());
      if (el.getBackgroundLayer() != null) {
        dsEnvelope = Envelope.enclose(dsEnvelope, borderEnvelope);
      }
      if (el.getBorderLayer() != null) {
        dsEnvelope = Envelope.enclose(dsEnvelope, backgroundEnvelope);
      }
      Envelope ae = new Envelope();
      ae.x = dsEnvelope.x + el.getDropshadowLayer().getXOffset();
      ae.y = dsEnvelope.y + el.getDropshadowLayer().getYOffset();
      ae.width = el.getDropshadowLayer().getLayerSize().getWidth();
      ae.height = el.getDropshadowLayer().getLayerSize().getHeight();
      r = toScreenRectangle(ae, panelSize, aoi);
      // The clip is saved and restored around every layer draw so a clip set by one layer does not
      // cut off the next.
      Shape oldClip = drawGraphics.getClip();
      el.getDropshadowLayer().draw(drawGraphics, r);
      drawGraphics.setClip(oldClip);
    }
    // The painting order is drop shadow, then background, then the content or the group members,
    // then the border on top.
    if (el.getBackgroundLayer() != null) {
      r = toScreenRectangle(borderEnvelope, panelSize, aoi);
      Shape oldClip = drawGraphics.getClip();
      el.getBackgroundLayer().draw(drawGraphics, r);
      drawGraphics.setClip(oldClip);
    }
    // A group paints only its members, each through this method with its own layers; it makes no
    // draw call of its own.
    if (el instanceof GroupElement) {
      GroupElement g = (GroupElement) el;
      for (int j = 0; j < g.getGroupSize(); j++) {
        drawElement(drawGraphics, g.getElement(j), panelSize, aoi);
        if (loopGuard)
          break;
      }
    } else {
      r = toScreenRectangle(el.getEnvelope(), panelSize, aoi);
      Shape oldClip = drawGraphics.getClip();
      el.draw(drawGraphics, r);
      drawGraphics.setClip(oldClip);
    }
    if (el.getBorderLayer() != null) {
      r = toScreenRectangle(backgroundEnvelope, panelSize, aoi);
      Shape oldClip = drawGraphics.getClip();
      el.getBorderLayer().draw(drawGraphics, r);
      drawGraphics.setClip(oldClip);
    }
  }

  /**
   * This method converts an envelope to a screen rectangle, scaling the area of interest into the
   * given rectangle while keeping its aspect ratio and centering it.
   * 
   * @param element
   *          The envelope to be converted(zoomed in/out)
   * @param size
   *          The screen rectangle in which the element is being drawn
   * @param areaOfInterest
   *          The Area that the user wants to see
   * @return The Rectangle that represents the element in the screenSize.
   */
  private Rectangle toScreenRectangle(Envelope element, Rectangle size, Envelope areaOfInterest) {
    // The area's x and y are subtracted from the element's position before scaling. Both ratios
    // are double divisions because the area's sizes are doubles. The smaller ratio keeps the
    // aspect ratio, and the leftover space on the other axis is split in half to centre the image.
    // For example, a 200x100 rectangle with a 100x100 area at the origin gives xRatio 2 and yRatio 1, so ratio 1
    // and xOffset 100, and an element at x=10 lands at screen x 60.
    double xRatio = size.width / areaOfInterest.width;
    double yRatio = size.height / areaOfInterest.height;
    double ratio;
    double xOffset, yOffset;
    ratio = (xRatio > yRatio ? yRatio : xRatio);
    xOffset = 0;
    yOffset = 0;
    if (ratio < xRatio) {
      xOffset = size.width - ratio * areaOfInterest.width;
    }
    if (ratio < yRatio) {
      yOffset = size.height - ratio * areaOfInterest.height;
    }
    return new Rectangle((int) (((element.x - areaOfInterest.x) * ratio) + (xOffset / 2)),
        (int) (((element.y - areaOfInterest.y) * ratio) + (yOffset / 2)),
        (int) (element.width * ratio), (int) (element.height * ratio));
  }

  /**
   * Returns a new, unique id each time. It is used for element names and to create an instance of
   * DataID for each element.
   * 
   * @return the value for the id.
   */
  private int nextNameId() {
    // The counter is static and shared by all layouts. The long value is cast to int, so it wraps
    // once it exceeds Integer.MAX_VALUE.
    return (int) nameCounter++;
  }

  /**
   * Moves an element into a new position in the zOrderList. If the index is invalid, no operation
   * is performed.
   * 
   * @param el
   *          the element to move.
   * @param indexFrom
   *          the location of the element in its current position.
   * @param indexTo
   *          the new location of the element in the layout.
   */
  private void moveElement(Element el, int indexFrom, int indexTo) {
    // indexTo is clamped into 0..count-1, and the move is skipped when indexFrom is outside the
    // list, including -1 for an absent element, or already equal to indexTo.
    if (indexTo > getElementCount() - 1) {
      indexTo = getElementCount() - 1;
    }
    if (indexTo < 0) {
      indexTo = 0;
    }
    if ((indexFrom > -1) && (indexFrom < getElementCount()) && (indexFrom != indexTo)) {
      // indexTo is the final position after removal. Moving A from 0 to 2 in A, B, C gives B, C,
      // A.
      zOrderList.remove(indexFrom);
      zOrderList.add(indexTo, el);
      updateZOrder();
    }
  }
}
