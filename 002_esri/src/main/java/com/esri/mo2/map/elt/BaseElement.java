package com.esri.mo2.map.elt;

import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.Cogo;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.PointCollection;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.map.core.BackgroundLayer;
import com.esri.mo2.map.core.BorderLayer;
import com.esri.mo2.map.core.DropshadowLayer;
import com.esri.mo2.map.core.Element;
import com.esri.mo2.map.core.ElementContainer;
import com.esri.mo2.map.draw.Symbol;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * An abstract base implementation of the <code>Element</code> interface. New elements
 * may be created by extending this class.
 * @see Element
 */
public abstract class BaseElement implements Element {

  /**
   * Starts at 1 by 1, and setMinSize ignores null, so getMinSize never returns null.
   */
  private Dimension2D minSize = new Dimension(1, 1);

  protected ElementContainer _container;

  protected boolean _selected = false;
  protected int _z;
  protected boolean _dominant;
  protected boolean _showNameOnly;
  protected boolean _isResizable = true;
  protected boolean _preserveAspectRatio;
  protected String _name = "Element";

  protected BorderLayer _border;
  protected BackgroundLayer _background;
  protected DropshadowLayer _dropshadow;

  protected DataID _dataid;

  /**
   * Null until setEnvelope or resizeElement(Envelope) stores one; setEnvelope ignores null, so
   * once set it cannot be cleared through it.
   */
  private Envelope envelope;

  private boolean debugLogging = false;
  /**
   * When non-zero, the loops that check this flag stop early.
   */
  public static int abortFlag = 0;

  /**
   * Associates this element with an <code>ElementContainer</code>.
   * @param container Container of this element.
   */
  public void setContainer(ElementContainer container) {
    _container = container;
  }
   /**
   * Gets the associated <code>ElementContainer</code> of this element.
   * @return <code>ElementContainer</code> containing this element.
   */
  public ElementContainer getContainer() {
    return _container;
  }

  /**
   * Specifies whether this element is dominant.
   * @param flag <code>true</code> for dominant, <code>false</code> otherwise.
   */
  public void setDominant(boolean flag) {
    _dominant = flag;
  }
   /**
   * Determines whether this element is dominant.
   * @return <code>true</code> if this element is dominant, <code>false</code> otherwise.
   */
  public boolean isDominant() {
    return _dominant;
  }

  /**
   * Gets the data id associated with this element.
   */
  public DataID getDataID() {
    return _dataid;
  }
   /**
   * Associates a data ID with this element. A null ID is ignored.
   * @param dataid The data ID to be associated with this element.
   */
  public void setDataID(DataID dataid) {
    if (debugLogging) {
      System.out.println("BaseElement.setDataID() " + dataid);
    }
    // A null ID is skipped, so once an ID is set this method cannot clear it.
    if (dataid != null)
      _dataid = dataid;
  }

  /**
   * @param border the border layer of this element.
   * @see BorderLayer
   */
  public void setBorderLayer(BorderLayer border) {
    // Null clears the field; only a non-null layer is pointed back at this element.
    _border = border;
    if (_border != null)
      _border.setElement(this);
  }
  /**
   * @return the border layer of this element.
   * @see BorderLayer
   */
  public BorderLayer getBorderLayer() {
    return _border;
  }

  /**
   * @param background the background layer of this element.
   * @see BackgroundLayer
   */
  public void setBackgroundLayer(BackgroundLayer background) {
    _background = background;
    if (_background != null)
      _background.setElement(this);
  }
  /**
   * @return the background layer of this element.
   * @see BackgroundLayer
   */
  public BackgroundLayer getBackgroundLayer() {
    return _background;
  }

  /**
   * @param dropshadow the dropshadow layer of this element.
   * @see DropshadowLayer
   */
  public void setDropshadowLayer(DropshadowLayer dropshadow) {
    _dropshadow = dropshadow;
    if (_dropshadow != null) {
      _dropshadow.setElement(this);
    }
  }
  /**
   * @return the dropshadow layer of this element.
   * @see DropshadowLayer
   */
  public DropshadowLayer getDropshadowLayer() {
    return _dropshadow;
  }

  /**
   * @param name The name of the element.
   */
  public void setName(String name) {
    _name = name;
  }
   /**
   *  Returns the name of the element.
   */
  public String getName() {
    return _name;
  }

  /**
   * Sets the flag that defines whether the element's aspect ratio is preserved.
   */
  public void setPreserveAspectRatio(boolean preserving) {
    _preserveAspectRatio = preserving;
  }
  /**
   * @return The flag that defines whether the element's aspect ratio is preserved.
   */
  public boolean isPreserveAspectRatio() {
    return _preserveAspectRatio;
  }

  /**
   * Specifies the flag that defines whether an element needs to show its name only.
   * @param flag <code>true</code> if the element should show its name only,
   * <code>false</code> by default;
   */
  public void setShowNameOnly(boolean flag) {
    _showNameOnly = flag;
  }
  /**
   * Identifies whether this element shows its name only.
   * @return <code>true</code> if the element shows its name only,
   *         <code>false</code> otherwise.
   */
  public boolean isShowNameOnly() {
    return _showNameOnly;
  }

  /**
   * Identifies whether this element is resizable.
   * @return <code>true</code> if the element is resizable, and
   *         <code>false</code> otherwise.
   */
  public boolean isResizable() {
    return _isResizable;
  }
  /**
   * Specifies whether this element can be resized.
   * @param flag <code>true</code> if the element is resizable,
   *              <code>false</code> otherwise. <code>true</code> by default.
   */
  public void setResizable(boolean flag) {
    _isResizable = flag;
  }

  /**
   * @return the number of elements including self
   */
  public int getElementCount() {
    // A single element counts only itself; groups add their children's counts.
    return 1;
  }


  /**
   * Makes a clone of the element.
   * @return a newly constructed element
   */
  public Object clone() {

    BaseElement base = null;
    try {
      // super.clone() copies every field as is, so _container and _dataid stay shared with the
      // original; minSize, the layers and the envelope are replaced below.
      base = (BaseElement) super.clone();

      //clone Dimension2D;
      if (minSize != null)
        base.setMinSize((Dimension) (minSize.clone()));
      //clone Layers
      if (_border != null)
        base.setBorderLayer((BorderLayer) (_border.clone()));
      // Layers are stored through the setters so each cloned layer's element becomes the clone
      // rather than the original.
      if (_background != null)
        base.setBackgroundLayer((BackgroundLayer) (_background.clone()));
      if (_dropshadow != null)
        base.setDropshadowLayer((DropshadowLayer) (_dropshadow.clone()));
      //clone Envelope
      if (envelope != null)
        base.setEnvelope((Envelope) envelope.clone());

    }
    catch (CloneNotSupportedException ex) {
    }

    // Stays null if super.clone() throws CloneNotSupportedException.
    return base;
  }

  /**
   * @return geometry of this element
   */
  public FeatureGeometry getGeometry() {
    // Returns the field itself, not the result of envelope.getEnvelope() as getEnvelope() does;
    // null before any envelope is stored.
    return envelope;
  }

  /**
   * Moves the element by the specified offset of x and offset of y.
   * dx is offset of X, dy is offset of Y
   */
  public void move(double dx, double dy) {
    translateElement(dx, dy);
  }

  /**
   * Resizes the element. newEnvelope as the new Envelope.
   */
  public void resizeElement(Envelope newEnvelope) {
     // Unlike setEnvelope, this goes straight to the Envelope constructor and has no null check.
     envelope = new Envelope(newEnvelope);
  }

  /**
   * Resizes the element by the specified x-axis and y-axis scale factors.
   */
  public void resizeElement(double scaleX, double scaleY) {
    // Needs an envelope already set; the origin stays put and the size is truncated to whole units
    // by Dimension, e.g. width 10.7 scaled by 1.5 gives 16.
    Dimension envDimension = new Dimension();
    envDimension.width = (int) (envelope.getWidth() * scaleX);
    envDimension.height = (int) (envelope.getHeight() * scaleY);
    // With the aspect ratio preserved both sides use the smaller factor: 100 by 50 scaled by 2 and
    // 3 becomes 200 by 100.
    double scale = (scaleX < scaleY) ? scaleX : scaleY;
    if (isPreserveAspectRatio()) {
      envDimension.width = (int) (envelope.width * scale);
      envDimension.height = (int) (envelope.height * scale);
    }
    setEnvelope(new Envelope(envelope.getX(), envelope.getY(),
        envDimension.getWidth(), envDimension.getHeight()));
  }

  /**
   * Resizes the element using the specified x-axis and y-axis scale factors, centered on the given point.
   */
  public void resizeElement(double scaleX, double scaleY, Point2D centerPoint) {
    if(debugLogging) {
      System.out.println("BaseElement.resizeElement()...center=" + centerPoint);
    }
    if(debugLogging)
      System.out.println("BaseElement.resizeElement(x,y,c)...begin Envelope bound="
                         + this.getEnvelope().getBounds());
    // The result is centred on centerPoint, not on the old centre, and is not truncated: 40 by 20
    // scaled by 2 around (100,100) gives x 60, y 80, 80 by 40.
    double width = envelope.getWidth() * scaleX;
    double height = envelope.getHeight() * scaleY;
    double startX = centerPoint.getX() - width / 2;
    double startY = centerPoint.getY() - height / 2;
    setEnvelope(new Envelope(startX, startY, width, height));
    if(debugLogging)
      System.out.println("BaseElement.resizeElement(x,y,c)...end Envelope bound="
                         + this.getEnvelope().getBounds());
  }

  /**
   * Translates the element the specified offset of x and offset of y.
   */
  public Point2D translateElement(double dx, double dy) {
    Point2D ptBefore = null;
    if (this.getEnvelope() != null) {
      Envelope tempEnvelope = this.getEnvelope();

      // The moved envelope comes from getEnvelope(), not the field, so it has to be stored back
      // through setEnvelope.
      tempEnvelope.translate(dx, dy);

      setEnvelope(tempEnvelope);
    }
    // The returned value is the offset, not the new position, and java.awt.Point rounds it to
    // integers: dx 2.4 gives 2, dx 2.5 gives 3. It is returned even when no envelope exists.
    Point2D ptFinal = new Point();
    ptFinal.setLocation(dx, dy);
    if(debugLogging)
      System.out.println("BaseElement.translateElement()...new Envelope bound="
                         + this.getEnvelope().getBounds());
    return ptFinal;
  }

  /**
   * Does nothing in this base class.
   */
  public void transform(Transform transform) {
  }

  /**
   * Does nothing in this base class.
   */
  public void invalidate() {
  }


  /**
   * Draws the element onto the specified graphics context.
   * @param g the graphics context
   */
  public abstract void draw(Graphics2D g);

  /**
   * Draws the element onto the specified graphics context, clipping if necessary.
   * @param g the graphics context
   * @param clipper The overall clipping rectangle
   */
  public abstract void draw(Graphics2D g, Rectangle clipper);

  /**
   * Draws the element onto the specified graphics context, clipping if necessary.
   * @param g the graphics context
   * @param clipper The overall clipping rectangle
   * @param currMag The current magnification factor
   */
  public abstract void print(Graphics2D g, Rectangle clipper,
                             float currMag);

  /**
   * Draws a thumbnail image of the element into the specified shape.
   * @param g the graphics context
   * @param shape the shape to paint within
   * @param angle the contextual angle of rotation for this shape
   */
  public abstract void draw(Graphics2D g, Symbol shape, int angle);

  /**
   * @return the outer envelope for this element
   */
  public Envelope getEnvelope() {
    if(debugLogging)
      System.out.println("# BaseElement.getEnvelope() "+this.envelope);
    // Null when no envelope has been stored.
    Envelope env = null;
    if (this.envelope != null) {
      env = envelope.getEnvelope();
    }
    return env;
  }
  /**
   * Sets the outer envelope for this element.
   * A null envelope is ignored.
   */
  public void setEnvelope(Envelope envelope) {
    if (envelope != null)
      this.envelope = envelope.getEnvelope();
  }

  /**
   * Shows the name of the element only, inside a cyan box within the
   * element's rectangle.
   */
  protected void drawShowNameOnly(Graphics g, String name) {
    // Drawing is in the element's own coordinates, from (0,0) to the envelope size, so g must
    // already be translated to the element and an envelope must exist.
    FontMetrics fm = g.getFontMetrics(g.getFont());
    int stringwidth = fm.stringWidth(name);

    g.setColor(Color.black);

    Rectangle2D txtbound = fm.getStringBounds(name, g);

    // The cast applies before the integer division: width 201 and text 60 give 141 / 2 = 70. y1 is
    // the text baseline at half height, so the box reaches up from y1 - height.
    int x1 = (int)(getEnvelope().width - stringwidth)/2;
    int y1 = (int)getEnvelope().height/2;

    int width = (int)txtbound.getWidth();
    int height = (int)txtbound.getHeight();

    g.setColor(Color.white);
    // Using width - 1 and height - 1 keeps the right and bottom edges of the outline within the
    // envelope's pixels.
    g.fillRect(0, 0, (int)getEnvelope().width - 1,
                     (int)getEnvelope().height - 1); //fill background

    g.setColor(Color.black);
    g.drawRect(0, 0, (int)getEnvelope().width - 1,
                     (int)getEnvelope().height - 1); //border
                     //draw cyan rectangle inside the bigger rectangle;
    g.drawRect(x1-4, y1-height, width+4, height+4);
    g.setColor(Color.cyan);
    g.fillRect(x1-4, y1-height, width+4, height+4);

    // The name is drawn last so it lies over the cyan box.
    g.setColor(Color.black);
    g.drawString(name, x1, y1);  //draw the name string
  }

  public void setMinSize(Dimension2D dim) {
    if (dim != null) {
      minSize = dim;
    }
  }
  public Dimension2D getMinSize() {
    return minSize;
  }

  public void setSelected(boolean flag) {
    _selected = flag;
  }
  public boolean isSelected() {
    return _selected;
  }

  /**
   * Only stores the value; nothing here reorders elements.
   */
  public void setZOrder(int z) {
    _z = z;
  }
  public int getZOrder() {
    return _z;
  }

  public String toString() {
    // Gives, e.g., "[com.esri.mo2.map.elt.BaseGroupElement:Element]" with the default name.
    return new String("[" + getClass().getName() + ":" + getName() + "]");
  }

  /**
   * Returns the smallest rectangle that can contain the Envelope when translated with the affine transformation
   * @param transform affine transformation to be applied to the object
   * @return rectangle that contains the shape
   */
  protected Rectangle getTransformedRectangle(AffineTransform transform, Envelope envelope) {
    // All four corners are transformed because under rotation or shear any corner can supply the
    // minimum or maximum.
    PointCollection points = new BasePointsArray();
    points.addPoint(new com.esri.mo2.cs.geom.Point(envelope.getMinX(),envelope.getMinY()));
    points.addPoint(new com.esri.mo2.cs.geom.Point(envelope.getMaxX(),envelope.getMinY()));
    points.addPoint(new com.esri.mo2.cs.geom.Point(envelope.getMaxX(),envelope.getMaxY()));
    points.addPoint(new com.esri.mo2.cs.geom.Point(envelope.getMinX(),envelope.getMaxY()));

    int outX[] = new int[4];
    int outY[] = new int[4];

    Cogo.transform(
      points.getXByRef(), points.getYByRef(), 0,
      4, outX, outY, 0,
      transform);

    // Bounds start at the first corner and grow. Rotating 0..10 by 0..5 by 90 degrees about the
    // origin gives corners (0,0), (0,10), (-5,10), (-5,0), hence x -5, y 0, 5 by 10.
    int x=outX[0], y=outY[0],width,height, maxX =outX[0], maxY=outY[0];

    for (int i=1; i<4; i++) {
      if (outX[i]>maxX) maxX = outX[i];
      if (outX[i]<x) x = outX[i];
      if (outY[i]>maxY) maxY = outY[i];
      if (outY[i]<y) y = outY[i];
    }
    // Width and height are the max minus the min, with no extra pixel added.
    width = maxX - x;
    height = maxY - y;
    return new Rectangle(x,y,width,height);
  }

}
