/*
 * Displays an OverviewMapElement's OverviewMap bean as the only child of this element. The
 * component uses no layout manager, so updateOverviewBounds sets the bean's bounds to fill the
 * element. validateElement and updateProperties both call that method. In name-only mode the bean
 * is hidden and the element name is drawn centred. The description is kept on the element and
 * defaults to the element name.
 */
package com.esri.mo2.ui.lyt;

import com.esri.mo2.map.elt.OverviewMapElement;
import com.esri.mo2.ui.bean.OverviewMap;

import java.awt.FontMetrics;
import java.awt.Graphics;

final class OverviewMapLayoutElement extends LayoutElement {
  
  public OverviewMapLayoutElement() {
    this(null);
  }
  public OverviewMapLayoutElement(OverviewMapElement oMapElem) {
    super(oMapElem);
    this.setLayout(null); // so that the single contained component can be sized
    this.setOverviewMapElement(oMapElem);
  }
  
  
  public ElementPropertyPane getPropertyPane() {
    // The property pane is created on first request and then reused.
    if (this._propertyPane == null) {
      this.setPropertyPane(new OverviewMapPropertyPane (this));
    }    
    return this._propertyPane;
  }
  
  public void updateProperties(){
    super.updateProperties();    
    boolean b=this.isShowNameOnly();
    this.setShowNameOnly(b);
    // The bean is read through the element, so visibility follows the name-only flag.
    if (this.getOverviewMap() != null) {
      this.getOverviewMap().setVisible(!b);
    }
    this.updateOverviewBounds();
    PropertyChangeEvent pce=new PropertyChangeEvent(this);
    super.firePropertyChangeEvent(pce);
  }
  
  
  
  public void paintComponent (Graphics g) {
    if (isShowNameOnly()) {
      FontMetrics fm   = g.getFontMetrics(getFont());
      int nameWidth = fm.stringWidth(getElementName());      
      g.setColor(getForeground());      
      // Centred like the map label: a width of 120 and a name width of 30 give x = 45.
      g.drawString(getElementName(),(getSize().width-nameWidth)/2,getSize().height/2);
    }    
  }  
  
  /** Clones this OverviewMapLayoutElement and all its parts as well as the 
   *  layer it references. */
  public Object clone() {
    OverviewMapLayoutElement omle=new OverviewMapLayoutElement();
    // The element is cloned and set before the page layout, and the name defaults to "OverviewMap"
    // when it is null.
    omle.setOverviewMapElement((OverviewMapElement)this.getElement().clone());
    omle.setPageLayout(this.getPageLayout());
    if (this.getElementName() != null) {
      omle.setElementName(this.getElementName());
      if (PageLayout.iterationGuard){
        omle.setElementName("OverviewMap");
      }
    } else {
      omle.setElementName("OverviewMap");
    }
    // The new pane is built with no reference to the clone.
    omle.setPropertyPane(new OverviewMapPropertyPane());    
    //clone the associated layers
    this.cloneAssociatedLayers(omle);    
    return omle;
  }
  
  
  public void setOverviewMap(OverviewMap oMap) {
    // A null bean is ignored and the current child is kept; otherwise it replaces every child.
    if(oMap!=null){
      this.removeAll();
      this.add(oMap);
    }
  }
  
  public OverviewMap getOverviewMap() {
    return (OverviewMap)this.getOverviewMapElement().getOverviewMap();
  }
  
  public String getDescription() {
    // A missing description is filled with the element name and stored on the element.
    if (this.getOverviewMapElement().getDescription() == null) this.getOverviewMapElement().setDescription(this.getElementName());
    return this.getOverviewMapElement().getDescription();
  }

  public void setDescription(String description) {
    if (description != null) this.getOverviewMapElement().setDescription(new String(description));
  }  
  
  public OverviewMapElement getOverviewMapElement () {
     return (OverviewMapElement)this.getElement();
  }
  
  public void setOverviewMapElement (OverviewMapElement overviewElement) {
    if (overviewElement != null) {
      this.setElement (overviewElement);
      
      // The element has already been replaced when this check throws.
      if (!(overviewElement.getOverviewMap() instanceof OverviewMap)) throw new IllegalArgumentException("The argument OverviewMapElement must contain an OverviewMap bean!");
      
      this.setOverviewMap((OverviewMap)overviewElement.getOverviewMap ());
    }
  }
  
  public void validateElement() {
    super.validateElement();
    this.updateOverviewBounds();
  }
  
  private void updateOverviewBounds() {
    // Fills this element from (0,0); this depends on the null layout set in the constructor.
    this.getOverviewMap().setBounds(0, 0, this.getSize().width, this.getSize().height);
    this.validate(); // make sure contained component scales correctly
    this.getPageLayout().validate();
  }
  
  
}
