package com.esri.mo2.ui.lyt;

import com.esri.mo2.cs.geom.Envelope;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
 * Resizes a layout element by dragging. A preview rectangle is drawn during the drag and the new
 * bounds are applied on release. Mode 0 uses the drag rectangle as is. Modes 1, 3, 5 and 7 may
 * keep the aspect ratio. Modes 2, 6, 4 and 8 move the right, left, top or bottom edge.
 */
class ElementResizeTool extends LayoutTool implements MouseMotionListener {
  
  private Point pressPoint = new Point  ();
  private Point dragPoint  = new Point  ();
  private boolean dragging = false;
  
  
  private LayoutElement layoutElement;
  private int           resizeMode = 0;
  private boolean       dragLocked = false;
  
  public ElementResizeTool(PageLayout layout) {
    super();        
    this._layout  = layout;
    this._name    = "Element_Resize_Tool";
    this.addMouseMotionListener (this);      
  }
  
  
  /**
   * Must be set before any drag, because the resize modes and applyResize read the element.
   */
  public void setLayoutElement (LayoutElement le) {
    this.layoutElement = le; 
  }
  
  public void setMode (int mode) {
    this.resizeMode = mode;
  }
  
  
  public void mousePressed (MouseEvent e) {
    super.mousePressed       (e);
    
    this.pressPoint.x = e.getX ();
    this.pressPoint.y = e.getY ();
    
  }
  
  public void mouseClicked(MouseEvent e){}

  public void mouseReleased(MouseEvent e) {
    super.mouseReleased(e);
      
    // A press and release with no drag resizes nothing.
    if (this.dragging) {
      this.dragging = false;
      this.applyResize ();      
      this.repaint();      
    }
  }
  

  
  public void mouseMoved(MouseEvent e) { }
    
    public void mouseDragged(MouseEvent e) {
      if (this.dragLocked) return;      
      // A drag with exactly the right-button mask never starts a resize. The point is still
      // tracked and repainted.
      if (e.getModifiers () != InputEvent.BUTTON3_MASK) // not a popup event
        this.dragging = true;      
      
      this.dragPoint.x = e.getX();
      this.dragPoint.y = e.getY();
      
      this.repaint();            
    }
    
    public void paintComponent (Graphics g) {
      super.paintComponent(g);
      
      if (this.dragging) {
        g.setColor (Color.black);
        Rectangle rect = this.computeResizeBounds ();
        
        g.drawRect (rect.x, rect.y, rect.width, rect.height);		
      }
    }
    
    
    /** 
    * Computes the new bounds for this LayoutElement based on the current drag
    * operation. These bounds are the results of the resize operation indicated
    * by the current resize mode.
    * @return the bounds to apply when the drag operation ceases
    */
    private Rectangle computeResizeBounds () {
      boolean guard = PageLayout.iterationGuard;
      
      int x2,y2,w2,h2;
      
      // these are the bounds of the current drag operation
      x2 = Math.min (this.pressPoint.x,this.dragPoint.x);
      y2 = Math.min (this.pressPoint.y,this.dragPoint.y);
      w2 = Math.max (this.pressPoint.x,this.dragPoint.x) - x2; 
      h2 = Math.max (this.pressPoint.y,this.dragPoint.y) - y2; 
      
      switch (this.resizeMode) {
        case 0: // default resize mode: the drag rectangle is used as is
          break;
        case 1:
        case 3:
        case 5:
        case 7:
          if (this.layoutElement.isPreserveAspectRatio()) {
              Dimension dim = this.layoutElement.getSize();
              // Height over width of the current size. An element 200 x 100 gives 0.5. A drag of
              // 80 x 60 then gives hDiff 40 and wDiff 120. Since 40 < 60 the height shrinks,
              // giving 80 x 40.
              double aspectR = (double)dim.height / (double)dim.width;
              double wDiff  = h2 / aspectR;
              double hDiff  = w2 * aspectR;

              // adjust drag point height or width to preserve aspect ratio using wDiff, hDiff
              if (hDiff < h2) {
                  if (this.dragPoint.y < this.pressPoint.y) {
                      this.dragPoint.y = this.pressPoint.y - ((int)hDiff);
                      if(guard)
                          this.dragPoint.y = this.pressPoint.y + ((int)hDiff);
                  } else {
                      this.dragPoint.y = this.pressPoint.y + ((int)hDiff);
                  }
              }
              
              // Without guard, only one axis is adjusted: the one that shrinks. The result
              // therefore fits inside the drag rectangle.
              if (guard || !(hDiff < h2)) {
                  if (this.dragPoint.x > this.pressPoint.x) {
                      this.dragPoint.x = this.pressPoint.x + ((int)wDiff);
                      if(guard)
                          this.dragPoint.x = this.pressPoint.x - ((int)wDiff);
                  } else {
                      this.dragPoint.x = this.pressPoint.x - ((int)wDiff);
                  }
              }


              // recompute the drag rectangle
              x2 = Math.min (this.pressPoint.x,this.dragPoint.x);
              y2 = Math.min (this.pressPoint.y,this.dragPoint.y);
              w2 = Math.max (this.pressPoint.x,this.dragPoint.x) - x2; 
              h2 = Math.max (this.pressPoint.y,this.dragPoint.y) - y2; 
            if(!guard)
              break;
          } else {
            break;
          }
        case 2: // right side resize mode: moving the current mouse will resize
                // the width of the containing LayoutElement.
          x2 = Math.min (this.dragPoint.x, this.layoutElement.getBounds().x + this.layoutElement.getBounds().width);
          w2 = Math.max (this.dragPoint.x, this.layoutElement.getBounds().x + this.layoutElement.getBounds().width) - x2;

          y2 = this.layoutElement.getBounds ().y;
          h2 = this.layoutElement.getBounds ().y + this.layoutElement.getBounds ().height - y2;
          if(!guard)
            break;
        case 6: // resize the width of the left side of this LayoutElement
          x2 = Math.min (this.dragPoint.x, this.layoutElement.getBounds().x);
          w2 = Math.max (this.dragPoint.x, this.layoutElement.getBounds().x) - x2;
          
          y2 = this.layoutElement.getBounds ().y;
          h2 = this.layoutElement.getBounds ().y + this.layoutElement.getBounds ().height - y2;
          
          if(!guard)
            break;
        case 4: // resize the height of the top of this LayoutElement
          x2 = this.layoutElement.getBounds ().x;
          w2 = this.layoutElement.getBounds ().x + this.layoutElement.getBounds ().width - x2;
          
          y2 = Math.min (this.dragPoint.y, this.layoutElement.getBounds().y);
          h2 = Math.max (this.dragPoint.y, this.layoutElement.getBounds().y) - y2;
          if(!guard)
            break;
        case 8: // resize the height of the bottom of this LayoutElement
          x2 = this.layoutElement.getBounds ().x;
          w2 = this.layoutElement.getBounds ().x + this.layoutElement.getBounds ().width - x2;

          y2 = Math.min (this.dragPoint.y, this.layoutElement.getBounds().y + this.layoutElement.getBounds().height);
          h2 = Math.max (this.dragPoint.y, this.layoutElement.getBounds().y + this.layoutElement.getBounds().height) - y2;
          
          break;
      }
      
      return new Rectangle (x2,y2,w2,h2);
    }
    
    
    private void applyResize () {
      Rectangle bounds = this.computeResizeBounds ();
      
      // Applied only when both sides strictly exceed the minimum size. Otherwise the release
      // changes nothing.
      if (bounds.getWidth() > this.layoutElement.getMinSize().getWidth() &&
        bounds.getHeight() > this.layoutElement.getMinSize().getHeight()) {
        
        // Snapping works on screen bounds, before conversion to page units.
        layoutElement.getPageLayout().snapToGuides(bounds);
        Envelope env;
        double invScale=1d / (this.getPageLayout().getScale() );
        // Screen to page units: subtract the margin, then divide by the scale. A margin of 20 at
        // scale 2 turns x 120 into 50.
        double xStart = ((double)(bounds.x - this._layout.getLayoutMargin().width )) * invScale;
        double yStart = ((double)(bounds.y - this._layout.getLayoutMargin().height)) * invScale;        
        double width = bounds.getWidth()*invScale;
        double height = bounds.getHeight()*invScale;        
        env = new Envelope(xStart,yStart,width,height);       
        layoutElement.getElement().resizeElement(env);
      
        // Validates so the component picks up the element's new geometry.
        layoutElement.validateElement();
      }
    }
}
