package com.esri.mo2.map.elt;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.core.GroupElement;
import com.esri.mo2.map.dpy.Element;
import com.esri.mo2.map.dpy.GraphicsLayer;
import com.esri.mo2.map.draw.Symbol;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.ArrayList;

/**
 * A group keeps its own envelope and applies each move or resize to that envelope first, then to
 * every child.
 */
public class BaseGroupElement extends BaseElement
    implements GroupElement, com.esri.mo2.map.dpy.Element {

  /**
   * List order is paint order: later children are painted over earlier ones. addElement rejects
   * null, so entries are never null.
   */
  private ArrayList elements = new ArrayList();

  public Object clone() {

    // super.clone() leaves the clone sharing this list, so a new list is built and every child is
    // cloned into it.
    BaseGroupElement groupElement = (BaseGroupElement) super.clone();
    int size = this.getGroupSize();
    groupElement.elements = new ArrayList(size);
    for (int i = size - 1; i >= 0; i--) {
      com.esri.mo2.map.core.Element classObject =
          (com.esri.mo2.map.core.Element) this.getElement(i).clone();
      // walking backwards, so insert at the front to keep the original order
      groupElement.elements.add(0, classObject);
      if(abortFlag != 0) break;
    }
    return groupElement;
  }

  /**
   * Child groups pass the flag on to their own children in turn.
   */
  public void setShowNameOnly(boolean flag) {
    super.setShowNameOnly(flag);
    synchronized (elements) {
      for (int i = 0; i < getGroupSize(); i++) {
        com.esri.mo2.map.core.Element elem = getElement(i);
        elem.setShowNameOnly(flag);
        if(abortFlag != 0) break;
      }
    }
  }

  /**
   * Children are drawn only outside name-only mode, each through draw(g) without the clip
   * rectangle.
   */
  public void draw(Graphics2D g, Rectangle clipper) {
    if (!isShowNameOnly()) {
      for (int i = 0; i < elements.size(); i++) {
        ( (com.esri.mo2.map.core.Element) elements.get(i)).draw(g);
        if(abortFlag != 0) break;
      }
    }
  }

  public void draw(Graphics2D g) {
   int flag = abortFlag;
   if (!isShowNameOnly() || flag != 0) {
    for (int i = 0; i < elements.size(); i++) {
      ( (com.esri.mo2.map.core.Element) elements.get(i)).draw(g);
      if(flag != 0) break;
    }
   }
  }

  /**
   * Null throws IllegalArgumentException; duplicates are allowed, so one element can appear twice.
   */
  public void addElement(com.esri.mo2.map.core.Element element) {
    if (element == null) {
      throw new IllegalArgumentException();
    }
    synchronized (elements) {
      elements.add(element);
    }
  }
  /**
   * Removes all of the elements from this GroupElement.
   */
  public void clear() {
    synchronized (elements) {
      // Removing from the end avoids shifting the remaining entries on each removal.
      for (int i = getGroupSize() - 1; i >= 0; i--) {
        elements.remove(i);
        if(abortFlag != 0) break;
      }
    }
  }

  public void removeElement(com.esri.mo2.map.core.Element element) {
    if (element == null) {
      throw new IllegalArgumentException();
    }
    synchronized (elements) {
      // Removes only the first entry equal to element; does nothing if it is absent.
      elements.remove(element);
    }
  }

  public com.esri.mo2.map.core.Element removeElement(int positionIndex) {
    com.esri.mo2.map.core.Element find;
    synchronized (elements) {
      // An out-of-range index throws here, before the list changes.
      find = getElement(positionIndex);
      elements.remove(positionIndex);
    }
    return find;
  }

  public int getGroupSize() {
    return elements.size();
  }
  public com.esri.mo2.map.core.Element getElement(int positionIndex)
      throws ArrayIndexOutOfBoundsException {
    return (com.esri.mo2.map.core.Element) elements.get(positionIndex);
  }
  /**
   * @return -1 if not found, otherwise the position
   */
  public int findElement(String name) {
    int j=abortFlag;
    // Stays -1 when no child name matches, ignoring case; otherwise the first match is returned.
    int final_index = -1;
    synchronized (elements) {
      for (int index = 0; index < getGroupSize(); index++) {
        com.esri.mo2.map.core.Element elem = getElement(index);
        if (elem.getName().equalsIgnoreCase(name)) {
          final_index = index;
          if (j == 0 ) break;
        }
        if(j != 0 ) break;
      }
    }
    return final_index;
  }

  /**
   * Moves an existing element in a group element to a new position
   * in the collection of elements.
   */
  public void moveElement(int position, com.esri.mo2.map.core.Element element) {
    // position indexes the list after the removal: [A,B,C] moving A to 2 gives [B,C,A]. An element
    // not in the group is simply inserted.
    removeElement(element);
    elements.add(position, element);
  }

  /**
   * @return position ZOrder of this group element
   */
  public int getGroupZOrder() {
    return this.getZOrder();
  }

  public int getElementCount() {
    // Counts this group plus all descendants: two plain children and a subgroup of two give 1 + 1
    // + 1 + 3 = 6.
    int current = 1;
    synchronized (elements) {
      for (int i = 0; i < getGroupSize(); i++) {
        com.esri.mo2.map.core.Element elem = getElement(i);
        current += elem.getElementCount();
        if(abortFlag != 0) break;
      }
    }
    return current;
  }

  /**
   * Draws a thumbnail image of the group element into the specified shape.
   * @param g the graphics context
   * @param shape the shape to paint within
   * @param angle the contextual angle of rotation for this shape
   */
  public void draw(Graphics2D g, Symbol shape, int angle) {
    for (int i = 0; i < elements.size(); i++) {
      ( (com.esri.mo2.map.core.Element) elements.get(i)).draw(g,shape,angle);
      if(abortFlag != 0) break;
    }
  }

  /**
   * Prints the group element by drawing it onto the specified graphics context.
   * @param g the graphics context
   * @param clipper The overall clipping rectangle
   * @param currMag The current magnification factor
   */
  public void print(Graphics2D g, Rectangle clipper,
                    float currMag) {
    this.draw(g, clipper);
  }

  public String toString() {
    return new String("[" + getClass().getName() +
                      ": element name=" + getName() +
                      ", number of elements contained=" + getGroupSize() +
                      " ]");
  }

  public void resizeElement(double scaleX, double scaleY) {
    // Each child gets the same factors and applies them to its own envelope; child offsets from
    // the group's origin are not scaled here, unlike resizeElement(Envelope).
    super.resizeElement(scaleX, scaleY);
    synchronized (elements) {
      for (int i = 0; i < getGroupSize(); i++) {
        com.esri.mo2.map.core.Element elem = getElement(i);
        elem.resizeElement(scaleX, scaleY);
        if(abortFlag != 0) break;
      }
    }
  }
  public void resizeElement(double scaleX, double scaleY,
                            Point2D centerPoint) {
    // Every child is rescaled around the same centre point as the group.
    super.resizeElement(scaleX, scaleY, centerPoint);
    synchronized (elements) {
      for (int i = 0; i < getGroupSize(); i++) {
        com.esri.mo2.map.core.Element elem = getElement(i);
        elem.resizeElement(scaleX, scaleY, centerPoint);
        if(abortFlag != 0) break;
      }
    }
  }
  public void resizeElement(Envelope Envelope) {
    // The old envelope must be read before super.resizeElement replaces it; it must exist and have
    // nonzero width and height for the factors below.
    Envelope source = getEnvelope();
    double scaleX = Envelope.width / source.width;
    double scaleY = Envelope.height / source.height;

    super.resizeElement(Envelope);
    com.esri.mo2.map.core.Element elem = null;
    synchronized (elements) {
      double width;
      double height;
      double xStart;
      double yStart;
      double dx = 0.0;
      double dy = 0.0;
      for (int i = 0; i < getGroupSize(); i++) {
        elem = getElement(i);
        Envelope ele_rec = elem.getEnvelope();
        width = ele_rec.getWidth() * scaleX;
        height = ele_rec.getHeight() * scaleY;
        //calculate x and y
        double src_left_dist = ele_rec.x - source.x;
        double src_top_dist = ele_rec.y - source.y;
        // Offsets scale with the group: 0,0,100x50 resized to 10,10,200x100 moves a 10x10 child at
        // 20,10 to 50,30 with size 20x20.
        dx = src_left_dist * scaleX;
        dy = src_top_dist * scaleY;
        xStart = Envelope.x + dx;
        yStart = Envelope.y + dy;
        elem.resizeElement(new Envelope(xStart, yStart, width, height));
        if(abortFlag != 0) break;
      }
    }
  }

  /**
   * Moves the element with specified dx and dy.
   */
  public Point2D translateElement(double dx, double dy) {
    // The group's envelope moves first, then each child by the same offset; the returned point is
    // the group's rounded offset.
    Point2D point = super.translateElement(dx, dy);
    synchronized (elements) {
      for (int i = 0; i < getGroupSize(); i++) {
        com.esri.mo2.map.core.Element elem = getElement(i);
        elem.translateElement(dx, dy);
        if(abortFlag != 0) break;
      }
    }
    return point;
  }

  /**
   * dx is offset of X, dy is offset of Y
   */
  public void move(double dx, double dy) {
    translateElement(dx, dy);
  }

  public void setLayer(GraphicsLayer layer) {
    // The layer is stored as the container, so getContainer returns it.
    super.setContainer(layer);
  }
}
