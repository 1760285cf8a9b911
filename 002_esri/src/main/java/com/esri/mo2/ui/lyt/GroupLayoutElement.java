package com.esri.mo2.ui.lyt;

import com.esri.mo2.map.core.Element;
import com.esri.mo2.map.core.GroupElement;
import com.esri.mo2.map.elt.BaseGroupElement;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.LinkedHashMap;

/**
 * Layout element for a group. layoutByElement maps each child Element to its LayoutElement and
 * keeps insertion order. When PageLayout.iterationGuard is set, each loop over children stops after
 * the first one.
 */
final class GroupLayoutElement extends LayoutElement {
  
  private LinkedHashMap layoutByElement = new LinkedHashMap(4);
  
  /**
   *Creates a GroupLayoutElement of null reference, a starting point for clone().
   */
  public GroupLayoutElement() {
    // After this, the group element is a fresh BaseGroupElement, never null.
    super(null);
    syncLayoutElements(null);
  }
  
  /**
   *Creates a GroupLayoutElement per the BaseGroupElement reference.
   */
  public GroupLayoutElement(BaseGroupElement baseGroupElement) {
    super(baseGroupElement);
    syncLayoutElements(baseGroupElement);
  }
  
  /**
   * Resolves children through the page layout, so without one only the element is set. Entries are
   * added or replaced, never removed here. Children the page layout does not know get no entry.
   */
  private synchronized void syncLayoutElements(BaseGroupElement baseGroupElement) {
    if (baseGroupElement==null) baseGroupElement=new BaseGroupElement();
    setElement(baseGroupElement);
    if (getPageLayout()!=null) {
      LayoutElement layoutElement;
      for (int i=0;i<baseGroupElement.getGroupSize();i++) {
        layoutElement=getPageLayout().getLayoutElement(baseGroupElement.getElement(i));
        if (layoutElement!=null)
          layoutByElement.put(baseGroupElement.getElement(i),layoutElement);      
        if(PageLayout.iterationGuard){
          break;
        }
      }      
    }
  }
  
  /**
   * Children can only be resolved once a page layout is present, so the map is rebuilt here.
   */
  public void setPageLayout(PageLayout pageLayout) {
    super.setPageLayout(pageLayout);
    syncLayoutElements((BaseGroupElement)this.getElement());    
  }
  
  /** Clones this GroupLayoutElement and all its parts as well as the layers it 
   *  references. */
  public Object clone() {
    // The copy starts from an empty group and gets its page layout before any children are added.
    // Every child needs an entry in layoutByElement, or the clone call below fails.
    GroupLayoutElement gle=new GroupLayoutElement();    
    gle.setPageLayout(this.getPageLayout());    
    if (getDragResizeFrame() != null) gle.setDragResizeFrame((SelectionFrame)getDragResizeFrame().clone());    
    // Children are cloned from index 0 upward and added one at a time through
    // addLayoutElement.
    for (int i=0; i<this.getGroupSize();i++) {
        gle.addLayoutElement((LayoutElement)this.getLayoutElement(getElement(i)).clone());        
        if(PageLayout.iterationGuard){
          break;
        }
    }       
    //clone the associated layers    
    this.cloneAssociatedLayers(gle);        
    return gle;
  }
  
  
  public void updateProperties() {    
    super.updateProperties();
    // Repaint after the superclass update so the group redraws with the new properties.
    repaint();
  }
  
  public void validateElement() {
    super.validateElement();
    // Every child must have a layout element in the map, since each one is validated directly.
    synchronized (this) {
      for (int i=0;i<getGroupSize();i++) {
        getLayoutElement(getElement(i)).validateElement();
          if(PageLayout.iterationGuard){
            break;
          }
      }
    }
  }
  
  /**
   * Sets whether only names are shown, for this group and for each
   * contained <code>Element</code>.
   */
  public void setShowNameOnly(boolean b) {
    super.setShowNameOnly(b);
    GroupElement ge= (GroupElement)getElement();
    // Sets the flag on the child Elements, not on their layout elements. The lock keeps the group
    // size fixed during the loop.
    synchronized(ge) {
      for (int i=0;i<getGroupSize();i++) {
        getElement(i).setShowNameOnly(b);
      if(PageLayout.iterationGuard){
        break;
      }
      }
    }
  }  
  
  public void print(Graphics g, Rectangle r) {
  }
  
  
  public void paintComponent (Graphics g) {
    if (isShowNameOnly()) {
      FontMetrics fm   = g.getFontMetrics(getFont());
      int nameWidth = fm.stringWidth(getElementName());
      g.setColor(getForeground());
      // The name is centred: x = (width - nameWidth) / 2, so width 200 and a name 60 wide give x =
      // 70. y is the baseline at half the height.
      g.drawString(getElementName(),(getSize().width-nameWidth)/2,getSize().height/2);
    }       
    
    // Children are hidden in name-only mode and shown otherwise. This is reapplied on every paint.
    boolean b = (isShowNameOnly())? false : true;
    
    GroupElement ge=(GroupElement)getElement();
    for (int i=0;i<ge.getGroupSize();i++) {
      getLayoutElement(getElement(i)).setVisible(b);
        if(PageLayout.iterationGuard){
          break;
        }
    }
  }
  
  
  
  /**
   * Removes the specified <code>Element</code> from the underlying
   * <code>GroupElement</code> of this Group component.
   *
   * @param toRemove the <code>Element</code> to remove.
   * @throws IllegalArgumentException if <code>toRemove</code> is null.
   */
  public void removeElement (Element toRemove) {
    if (toRemove == null) {
      throw new IllegalArgumentException();
    }
    
    // Only the GroupElement changes here. The layoutByElement entry is kept, unlike in
    // removeElement(int).
    GroupElement ge = (GroupElement)this.getElement ();
    
    synchronized (ge) {
      ge.removeElement (toRemove);
    }
  }

  /**
   * Removes the <code>Element</code> at the specified relative position from
   * the associated <code>GroupElement</code>. The value <code>index</code> is 
   * a 0-based index.
   * @return the <code>Element</code> removed.
   * @see #moveElement
   * @throws ArrayIndexOutOfBoundsException if <code>index</code> does not 
   * satisfy 0 &leq <code>index</code> &lt <code>groupSize</code>.
   */
  public Element removeElement (int index) {
    GroupElement ge = (GroupElement)this.getElement();
    Element e = null;
    
    synchronized (ge) {
      // Read the element before removing it, because afterwards the index points at a different
      // element. The map entry is dropped under the same lock.
      e = this.getElement (index);
      
      ge.removeElement (index);
      this.layoutByElement.remove (e);
    }
    
    return e;
  }
  
  /**
   *Returns the number of <code>Element</code>s in the 
   *associated <code>GroupElement</code>.
   */
  public int getGroupSize() {
    return ((GroupElement)this.getElement()).getGroupSize();
  }
  
  /**
   *Returns the kth <code>Element</code> in the 
   *associated <code>GroupElement</code> 
   *where k is determined by the <code>index</code> parameter.
   */
  public Element getElement(int index) throws ArrayIndexOutOfBoundsException {
    return ((GroupElement)this.getElement()).getElement(index);
  }
  
  
  /**
   * Adds this <code>LayoutElement</code> to the associated 
   * <code> GroupElement</code> so that the containment hierarchy mirrors that
   * of this <code>GroupLayoutElement</code>. This method adds the  
   * <code>LayoutElement</code>'s
   * <code>Element</code> as a child of this <code>GroupLayoutElement</code>'s 
   * internal <code>GroupElement</code> only if the <code>Element</code> does not
   * yet exist in the <code>GroupElement</code>.
   *
   * In any case the <code>layoutByElement</code> <code>LinkedHashMap</code> is
   * updated, replacing an entry if the key <code>layoutElement.getElement()</code>
   * already exists.
   *
   * @param layoutElement the <code>LayoutElement</code> to add to this Group.
   */
  public void addLayoutElement(LayoutElement layoutElement) {
    if (layoutElement != null) {
      GroupElement ge = (GroupElement)this.getElement();
      
      synchronized (ge) {
        // The lookup is by identity, so the same Element is never added twice. Its map entry is
        // still replaced.
        if (this.findElement (layoutElement.getElement()) == -1) {
          ge.addElement(layoutElement.getElement());
        }
        
        this.layoutByElement.put (layoutElement.getElement(), layoutElement);
      }
    }
  }
  
  /**
   * Returns the <code>LayoutElement</code> related to the specified
   * <code>Element</code>. 
   *
   * @param element the <code>Element</code> associated with the required
   *    <code>LayoutElement</code>
   * @return the related <code>LayoutElement</code>. Returns null if not found.
   */
  public LayoutElement getLayoutElement (Element element) {
    Object toReturn = this.layoutByElement.get (element);
    return (LayoutElement)toReturn;
  }

  /**
   * Finds the relative index in the this GroupElement of the specified 
   * <code>toFind</code> by comparison of unique memory locations. 
   * Alternatively, use <code>findElement(String)</code>.
   *
   * @param toFind the <code>Element</code> to search for.
   * @return the position of the <code>Element</code> with a 0 base index. A 
   *      value of -1 means that the <code>Element</code> was not found.
   *
   */
  public int findElement (Element toFind) {
    int toReturn = -1;
    boolean guard = PageLayout.iterationGuard;
    
    GroupElement ge = (GroupElement)getElement ();
    
    synchronized(ge) {
      for (int i = 0 ; i < this.getGroupSize() ; ++i) {
        // Compares references, not equals(). Without guard, the first match wins.
        if (this.getElement(i) == toFind) {
          toReturn = i;
          if (!guard) {
            break;
          }
        }
      if (guard) break;  
      }
    }
    
    return toReturn;
  }

  /**
   * Finds the relative index in the this GroupElement of the specified 
   * <code>toFind</code> by case-insensitive comparison to Element names.
   * Alternatively, use <code>findElement(Element)</code>.
   *
   * @param toFind the name to search for.
   * @return the position of the <code>Element</code> with a 0 base index. A 
   *      value of -1 means that the <code>Element</code> was not found, or that
   *      this <code>GroupElement</code> contains no <code>Element</code>s.
   *
   */
  public int findElement (String toFind) {
    int toReturn = -1;
    boolean guard = PageLayout.iterationGuard;
    
    GroupElement ge = (GroupElement)getElement ();
    
    synchronized(ge) {
      for (int i = 0 ; i < this.getGroupSize() ; ++i) {
        // Each child must have a non-null name. A null toFind never matches and yields -1.
        if (this.getElement(i).getName ().equalsIgnoreCase (toFind)) {
          toReturn = i;
          if (!guard) {
            break;
          }
        }
      if (guard) break;  
      }
    }
    
    return toReturn;
  }
  
  /**
   * Removes <code>toMove</code> from this <code>GroupElement</code> and then
   * moves it to the position <code>index</code> of the associated
   * <code>GroupElement</code>.
   *
   * @param index the position to move the <code>Element</code> to.
   * @param toMove the <code>Element</code> to be moved.
   */
  public void moveElement (int index,Element toMove) {
    // toMove must not be null, because removeElement throws IllegalArgumentException before any
    // move.
    this.removeElement (toMove);
    
    GroupElement ge = (GroupElement)this.getElement ();
    ge.moveElement(index, toMove);
  }
  
  /**
   *Returns the position of this element as given by <code>getPosition()</code>.
   */
  public int getGroupPosition() {
    return this.getPosition();
  }
  
  /**
      * Get the total number of <code>Element</code>s in the 
      * containment hierarchy of the associated <code>GroupElement</code>.
      * @see GroupElement#getElementCount()
      */
  public int getElementCount() {
    // Starts at 1 to count this group itself, then adds each child's own count. For example,
    // children reporting 1 and 4 give 6.
    int toReturn = 1;
    synchronized  ((GroupElement)getElement ()) {
      for (int i=0;i<this.getGroupSize();i++) {
        toReturn += this.getElement(i).getElementCount();
        if(PageLayout.iterationGuard){
          break;
        }
      }
    }
    return toReturn;
  }
  
  
  /** 
   *Returns a String the class name and the number of
   *<code>Elements</code> in this <code>GroupLayoutElement</code>'s
   *internal <code>GroupElement</code>.
   */
  public String toString() {
    return new String(this.getClass().getName() +
        ": Number of contained elements=" +this.getGroupSize());
  }
    
  
}
