package com.esri.mo2.map.dpy;

import com.esri.mo2.data.feat.BaseCursor;
import com.esri.mo2.data.feat.BaseSelectionFilterCursor;
import com.esri.mo2.data.feat.BaseSelectionSet;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Data;
import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.data.feat.TransformationCursor;
import com.esri.mo2.map.draw.Renderer;

import java.awt.Graphics2D;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
* Container for a collection of <code>BaseFeatureElement</code>s. 
* In addition to the functionality provided by 
* <code>com.esri.mo2.map.dpy.BaseGraphicsLayer</code>, 
* BaseFeatureGraphicsLayer indexes features by the 
* <code>SelectableLayer</code> that provides the data.
*/
public class BaseFeatureGraphicsLayer extends BaseGraphicsLayer
  implements FeatureGraphicsLayer {
  /**
   * Maps each SelectableLayer to a LinkedList of the SelectableFeatureElements added for it.
   * attachElement, unregisterElement and removeAllElements keep it in step, and a layer's entry is
   * removed once its list is empty.
   */
  private HashMap elementsByLayer = new HashMap();
  private FeatureClass featureClass;
  
  /**
   * Clears the element index and disposes this layer.
   */
  public void dispose() {
    elementsByLayer.clear();
    elementsByLayer = null;
    featureClass = null;
  
    super.dispose();
  }

  public Object clone() {
    BaseFeatureGraphicsLayer clone = (BaseFeatureGraphicsLayer) super.clone();
    // super.clone leaves the clone sharing this map. A fresh map is rebuilt from the clone's own
    // elements so the two indexes stay apart.
    clone.elementsByLayer = new HashMap();
    
    Iterator it = clone.elementIterator();
    while (it.hasNext()) {
      clone.indexElement((com.esri.mo2.map.core.Element) it.next());
      if (BaseLayer.stopFlag != 0) 
        return clone;
    }

    return clone;
  }
  
  /**
   * Returns the <code>com.esri.mo2.data.feat.FeatureClass</code> that 
   * provides the data.
   * @return a <code>com.esri.mo2.data.feat.FeatureClass</code>
   */
  public FeatureClass getFeatureClass() {
    return featureClass;
  }


  /**
   * Sets the <code>com.esri.mo2.data.feat.FeatureClass</code> 
   * that provides the data. 
   * @param fc a <code>com.esri.mo2.data.feat.FeatureClass</code>
   */
  public void setFeatureClass(FeatureClass fc) {
    featureClass = fc;
  }

  
  /**
   * Turns a selection of element ids into a selection of feature DataIDs over the feature class.
   * Ids with no element are dropped, and a null selection stays null.
   */
  private SelectionSet toDataIdSelection(SelectionSet ss) {
    if (ss == null) return null;

    SelectionSet dataIdSS = new BaseSelectionSet(featureClass);
    Iterator it = ss.iterator();
    
    while (it.hasNext()) {
      Comparable id = (Comparable) it.next();
      BaseFeatureElement el = (BaseFeatureElement) getData(id);
      if (el != null) dataIdSS.add(el.getFeature().getDataID());
      if (BaseLayer.stopFlag != 0) 
        break;
    }
    
    return dataIdSS;
  }


  /**
   * Adds the features of a <code>com.esri.mo2.data.feat.SelectionSet</code> 
   * as elements with the given renderers and sets the selection's
   * <code>com.esri.mo2.data.feat.FeatureClass</code> as this layer's feature class.
   * @param target the <code>SelectableLayer</code> the features are indexed by
   * @param featureSelection a <code>com.esri.mo2.data.feat.SelectionSet</code> 
   * targeting a <code>com.esri.mo2.data.feat.FeatureClass</code>
   * @param featureRenderer custom features representation
   * @param selectionRenderer custom representation for features in selection set
   * @return the DataIDs assigned to the new elements, or null if the 
   * selection provides no data
   * @see BaseFeatureGraphicsLayer#findElements
   */
  public synchronized SelectionSet addFeatures(SelectableLayer target,
    SelectionSet featureSelection, Renderer featureRenderer, 
    Renderer selectionRenderer) {
    
    // Only selections that target a FeatureClass are accepted.
    if (featureSelection == null || 
      !(featureSelection.getTarget() instanceof FeatureClass))
      throw new IllegalArgumentException();
    
    BaseSelectionSet newSS = null;
    // A null cursor means no data. The method then returns null and leaves the feature class
    // unchanged.
    Cursor c = featureSelection.getTarget().getSelectedData(featureSelection);
    
    if (c != null) {
      // The returned set targets this layer's selectable dataset, not the feature class.
      newSS = new BaseSelectionSet(getSelectableDataset());
      while (c.hasMore()) {
        Feature f = (Feature) c.next();
        com.esri.mo2.map.core.Element el = 
          new SelectableFeatureElement(f, featureRenderer, selectionRenderer, target);
          
        newSS.add(appendElement(el));
        if (BaseLayer.stopFlag != 0) 
          break;
      }
      c.dispose();
      // Each call replaces the feature class, so after features from several classes only the last
      // one is kept.
      setFeatureClass( (FeatureClass) featureSelection.getTarget() );
    }  
    return newSS;
  }


  /**
   * Draws the features transformed into the display's coordinate system
   * when it differs from the feature class's one; otherwise draws as usual.
   */
  public synchronized void drawWithinScale(DisplayArea displayArea, int mode) {
    // The CS objects are compared by identity, not equals. This path is taken only when a feature
    // class is set.
    boolean transform = getLayerset().getDisplayManager().getCoordinateSystem() != null && 
      getFeatureClass() != null &&
      getLayerset().getDisplayManager().getCoordinateSystem() != getFeatureClass().getCoordinateSystem();
    
    if (transform) {
      drawTransformed(displayArea, mode);
      if (BaseLayer.stopFlag == 0) 
        return;
    }
    
    super.drawWithinScale(displayArea, mode);
  }
  
  private void drawTransformed(DisplayArea displayArea, int mode) {
    int stopCpy = BaseLayer.stopFlag;
    
    if (getElementCount() > 0) {
      Graphics2D g = displayArea.getGraphics();
      // The elements' features are collected once up front and reprojected into the display's CS
      // as the cursor is read.
      Cursor c = new TransformationCursor(
        new FeatureElementCursor(elementIterator()), 
        getFeatureClass().getCoordinateSystem(),
        getLayerset().getDisplayManager().getCoordinateSystem());
      
      RuntimeException runtimeEx = null;
      
      // Any runtime error is rethrown only after the cursor has been disposed.
      try {
        SelectionSet ss = toDataIdSelection(getSelectionSet());
        
        switch (mode) {
        case 0:
          if (ss == null) {
            drawCursor(g, c, 0);
            if (stopCpy == 0) break;
          }
          if (ss.size() < getElementCount()) {
            drawCursor(g, new BaseSelectionFilterCursor(c, ss, false), 0);
            if (stopCpy != 0 && ss != null)
              drawCursor(g, new BaseSelectionFilterCursor(c, ss, true), 1);
          }
          break;
        case 1:
          // Mode 1 draws only selected features, in selection mode, and draws nothing when there
          // is no selection.
          if (ss == null) break;
          drawCursor(g, new BaseSelectionFilterCursor(c, ss, true), 1);
          break;
        }
      }
      catch (RuntimeException re) {
        runtimeEx = re;
      }
      finally {
        c.dispose();
      }
      
      if (runtimeEx != null) throw runtimeEx;
    }
  }
  
  
  private void drawCursor(Graphics2D g, Cursor c, int mode) {
    while (c.hasMore()) {
      Feature f = (Feature) c.next();
      drawFeature(f, g, mode);
      if (BaseLayer.stopFlag != 0) 
        return;
    }
  }
  
  
  /**
   * Features here may be reprojected copies, so the element is found by DataID rather than by
   * identity.
   */
  private void drawFeature(Feature feature, Graphics2D g, int mode) {
    if ( feature == null ) return;
      
    BaseFeatureElement fe = findElement(feature);
    if ( fe == null ) return;

    Renderer r = null;
    switch (mode) {
      case 0: r = fe.getRenderer(); break;
      case 1: r = fe.getSelectionRenderer(); break;
      default: return;
    }
    
    if (r == null) {
      feature.draw(g, getDefaultSymbol(), mode);
      return;
    }
    
    try {
      r.drawFeature(g, feature, mode); 
    }
    catch (InterruptedException e) {
    }
  }

  
  /**
   * A linear scan per feature makes a full transformed draw quadratic in the element count.
   */
  private BaseFeatureElement findElement(Feature f) {
    Iterator i = elementIterator();
    
    while (i.hasNext()) {
      BaseFeatureElement fe = (BaseFeatureElement) i.next(); 
      if ( fe != null && fe.getFeature().getDataID().equals( f.getDataID() ) ) 
        return fe;
      if (BaseLayer.stopFlag != 0) 
        break;
    }

    return null;
  }


  /**
   * Every attached element also goes into the layer index, after the base class has assigned its
   * id.
   */
  DataID attachElement(com.esri.mo2.map.core.Element el) {
    DataID id = super.attachElement(el); 
    indexElement(el);
    return id;
  }


  /**
   * Only SelectableFeatureElements are indexed. The first element for a layer creates that layer's
   * list.
   */
  private void indexElement(com.esri.mo2.map.core.Element element) {
    if (element instanceof SelectableFeatureElement) {
      SelectableFeatureElement el = (SelectableFeatureElement) element;
      Object o = elementsByLayer.get(el.getLayer());
      if (o == null) {
        LinkedList elements = new LinkedList();
        elements.add(el);
        elementsByLayer.put(el.getLayer(), elements);
        if (BaseLayer.stopFlag == 0) 
          return;
      }
      ((LinkedList) o).add(el);
    }
  }


  void unregisterElement(Element element) {
    super.unregisterElement(element);
    
    if (element instanceof SelectableFeatureElement) {
      SelectableFeatureElement el = (SelectableFeatureElement) element;

      Object o = elementsByLayer.get( el.getLayer() );
      if (o != null) {
        LinkedList elements = (LinkedList) o;
        elements.remove(el);
        // Empty lists are dropped, so findElements returns null for that layer rather than an
        // empty set.
        if (elements.size() == 0) 
          elementsByLayer.remove(el.getLayer());
      }
    }
  }


  /**
   * Returns a <code>com.esri.mo2.data.feat.SelectionSet</code> of 
   * the elements that refer to the given <code>SelectableLayer</code>.
   * The target of the selection set is the layer's selectable dataset.
   * @param layer the <code>SelectableLayer</code> the elements were added for
   * @return a <code>com.esri.mo2.data.feat.SelectionSet</code> with 
   * target getSelectableDataset(), or null if no elements refer to the layer.
   */
  public synchronized SelectionSet findElements( SelectableLayer layer)
    {
    if (layer == null) throw new IllegalArgumentException();
    
    SelectionSet ss = null;
    Object o = elementsByLayer.get(layer);
    
    if (o != null) {
      LinkedList elements = (LinkedList) o;
      ss = new BaseSelectionSet(getSelectableDataset());
      
      Iterator i = elements.iterator();
      while (i.hasNext()) {
        ss.add(((SelectableFeatureElement) i.next()).getDataID());
        if (BaseLayer.stopFlag != 0) 
          break;
      }
    }
    return ss;
  }


  /**
   * Removes all elements from the BaseGraphicsLayer.
   */
  public synchronized void removeAllElements() {
    super.removeAllElements();
    elementsByLayer.clear();
  }


  /**
   * Remembers the SelectableLayer the feature was added for, which is the key used by the index.
   */
  private final class SelectableFeatureElement extends BaseFeatureElement
    {
    SelectableLayer layer;
    
    SelectableFeatureElement(Feature f, Renderer featureRenderer, 
      Renderer selectionRenderer, SelectableLayer l) 
    {
      super(f, featureRenderer, selectionRenderer);
      assignLayer(l);
    }


    private void assignLayer(SelectableLayer l) {
      layer = l;
    }


    SelectableLayer getLayer() {
      return layer;
    }
  }


  /**
   * Copies the features of all elements when it is constructed, so later changes to the elements
   * are not seen. peek preloads the next item into _next, and null marks the end.
   */
  private class FeatureElementCursor extends BaseCursor {
    private Iterator features;
    
    public FeatureElementCursor(Iterator elements) {
      if (elements == null) throw new IllegalArgumentException();
      
      LinkedList array = new LinkedList();
      
      while (elements.hasNext()) {
        BaseFeatureElement el = (BaseFeatureElement) elements.next();
        array.addLast(el.getFeature());
        if (BaseLayer.stopFlag != 0) 
          break;
      }
      
      this.features = array.iterator();
      peek();
    }
    

    protected void peek() {
      _next = null;
      if (features.hasNext()) _next = (Data) features.next();
    }
  }

}
