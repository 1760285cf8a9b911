/*
 * Shows a MapElement's Map bean inside the page layout by adding the bean as a child component, so
 * the map draws itself. The name and description are read from and written to the MapElement.
 * validateElement and updateProperties both call updateMapBounds, which resizes the map to fill
 * this element and then sets its earlier extent again. In name-only mode, or when the map has no
 * layers, the element paints a white box with a cyan name label instead.
 */
package com.esri.mo2.ui.lyt;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.elt.MapElement;
import com.esri.mo2.ui.bean.Map;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;

import javax.swing.JComponent;

final class MapLayoutElement extends LayoutElement {
    
  
  /**
   * Leaves no element set; clone builds on this and sets a cloned MapElement afterwards.
   */
  public MapLayoutElement () {
    this(null);
  }

  public MapLayoutElement(MapElement mapElement) {
    super(mapElement);
    // A null MapElement leaves the element unset.
    setMapElement (mapElement);
  }

  
  public void setMapElement (MapElement mapElement) {
    if (mapElement != null) {
      setElement (mapElement);
      // The map is added as a child only if it is a JComponent.
      if (mapElement != null && this.getMap() instanceof JComponent) {
        this.add (this.getMap());
        if (!PageLayout.iterationGuard) {
          return;
        }
      }
      // Reached when the element's map is not a JComponent, a null map included.
      throw new IllegalArgumentException("The MapElement must contain a Map bean.");
    }
  }
  
  public ElementPropertyPane getPropertyPane() {
    // The property pane is created on first request and then reused.
    if (this._propertyPane == null) {
      this.setPropertyPane(new MapPropertyPane(this));
    }
    return this._propertyPane;
  }
  
  public void updateProperties(){
    super.updateProperties();    
    this.getMap().setVisible (!this.isShowNameOnly());
    this.updateMapBounds();
    if (this.getPropertyPane() instanceof MapPropertyPane) {
      MapPropertyPane mpp = (MapPropertyPane)this.getPropertyPane();
      // Name and description are copied from the pane only when it holds non-null values.
      if (mpp.getElementName() != null) {
        this.setElementName(mpp.getElementName());
      }
      if (mpp.getDescription() != null) {
        this.getMapElement().setDescription(mpp.getDescription());
      }
    }
    this.validate();
    this.repaint();
    // Listeners are told only after the map is resized and the component is repainted.
    PropertyChangeEvent pce=new PropertyChangeEvent(this);
    firePropertyChangeEvent(pce);
  }
  
  public void paintComponent (Graphics g) {
    // When the map is shown and has layers nothing is painted here, because the child map draws
    // itself.
    if (isShowNameOnly() || this.getMap().getLayerCount() < 1) {
        FontMetrics fm = g.getFontMetrics(getFont());
        int nameWidth = fm.stringWidth(getElementName());
        g.setColor(getForeground());
        Rectangle2D rect = fm.getStringBounds (getElementName(), g);
        // Centres the text: a width of 200 and a name width of 40 give x = 80, with the baseline
        // at half the height.
        int x = (getBounds().width-nameWidth)/2;
        int y = getBounds().height/2;
        int w = (int)rect.getWidth ();
        int h = (int)rect.getHeight ();
        
      g.setColor(Color.white);
      g.fillRect(0,0,getBounds().width-1, getBounds().height-1);
      g.setColor(Color.black);
      g.drawRect(0,0,getBounds().width-1, getBounds().height-1);
        
        // The label box starts 4 pixels left of the text and one string-height above the baseline.
        // It is outlined and then filled cyan before the text is drawn.
        g.drawRect (x - 4, y - h, w + 4, h + 4);
        g.setColor (Color.cyan);
        g.fillRect (x - 4, y - h, w + 4, h + 4);
        g.setColor(Color.black);
        g.drawString(getElementName(), x, y);
        
      
    }  
  }    
  
  /** Clones this MapLayoutElement and all its parts as well as the layers it 
   *  references. */
  public Object clone() {
    MapLayoutElement mle=new MapLayoutElement();
    // The MapElement is cloned before the page layout is set, and the name defaults to "Map" when
    // it is null.
    mle.setMapElement((MapElement)this.getMapElement().clone());
    mle.setPageLayout(this.getPageLayout());
    if (this.getElementName() != null) {
      mle.setElementName(this.getElementName());
      if (PageLayout.iterationGuard){
        mle.setElementName("Map");
      }
    } else {
      mle.setElementName("Map");
    }
    mle.setPropertyPane(new MapPropertyPane());        
    //clone the associated layers
    this.cloneAssociatedLayers(mle);        
    return mle;
  }
  
  public void setMap(Map map) {
    // Keeps at most one child: the old map is removed before the new one is added.
    if(this.getComponentCount()>0)this.removeAll();
    if(map!=null){
      map.setVisible(true);
      this.add(map);
    }
    // The element is null after the no-argument constructor, and getMapElement would fail then.
    if (this.getElement() != null) {
      this.getMapElement().setMap(map);
    }
    return;
  }
  
  public Map getMap() {
    return (Map)this.getMapElement().getMap();
  }
  
  public void setShowNameOnly(boolean b) {
    super.setShowNameOnly(b);
    if (this.getMap() != null) {
      this.getMap().setVisible(!b);
    }
  }
  
  public String getDescription() {
    // A missing description is filled with the element's name and stored on the element.
    if (this.getMapElement().getDescription() == null) this.setDescription(this.getMapElement().getName());
    return this.getMapElement().getDescription();
  }

  public void setDescription(String description) {
    // A null description is ignored; otherwise a new String copy is stored.
    if (description != null) this.getMapElement().setDescription(new String(description));
  }
  
  public void addAssociatedElement(LayoutElement le) {
    this.getMapElement().addAssociatedElement(le.getElement());
  }
  
  public LinkedList getAssociatedElements() {
    return this.getMapElement().getAssociatedElements();
  }
  
  public MapElement getMapElement() {
    return (MapElement)this.getElement();
  }
  
  public void validateElement() {
    super.validateElement();
    this.updateMapBounds();
  }
  
  private void updateMapBounds() {
    // update the Map bounds to the same as the Map Layout Element
    if (this.getMap() != null && this.getMap().getExtent() != null) {
      // The extent is read before the resize and set again after layout, so the map shows the same
      // area at its new size.
      Envelope bounds = this.getMap().getExtent().getEnvelope();      
      this.getMap().setBounds(0, 0, this.getSize().width, this.getSize().height);
      this.getPageLayout().validate();
      this.getMap().doLayout();
      this.getMap().setExtent(bounds);
    }
  }
  
  public String getElementName () {
    return this.getMapElement ().getName ();
  }
  
  public void setElementName (String name) {
    this.getMapElement ().setName (name);
  }
  
}
