package com.esri.mo2.map.prt;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geom.BaseDisplayTransform;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.Global;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.map.dpy.BaseLayerset;
import com.esri.mo2.map.dpy.DisplayArea;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerVisitor;
import com.esri.mo2.map.dpy.Layerset;
import com.esri.mo2.map.draw.MOJGraphics2D;
import com.esri.mo2.map.img.ImageServerLayer;
import com.esri.mo2.map.lbl.BaseLabeling;
import com.esri.mo2.map.lbl.LabelEngine;
import com.esri.mo2.ui.bean.AcetateLayer;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.util.Capability;
import com.esri.mo2.util.MessageCentre;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Iterator;

/**
 * This class represents a map printing service that draws a copy of the 
 * map's layers directly to the supplied graphics context. 
 */
public class BaseMapPrinter2 implements MapPrinter {
  
  private DisplayArea displayArea = null;
  private LabelEngine labelEngine;
  private Rectangle bounds;
  private LayerDrawer visitor;
  private BaseLabeling labeling;
  private Map map;
  private Layerset layerset;
  static int drawCount =0;
  public static boolean stopAfterFirst = false;
  
  private final class LayerDrawer implements LayerVisitor {
    int level;
    
    public boolean visiting(Layer layer) {
      try {
    	boolean setItBack = false;
        Capability tec = layer.getCapabilities().getCapability(0); 
        // image server layers are drawn with this capability temporarily disabled
        if (layer instanceof ImageServerLayer && tec.isOkToUse()) {
          tec.setEnabled(false);
          setItBack = true;
        }
        try {
          layer.draw(displayArea, level);
        } finally {
      	  if (setItBack) {
            tec.setEnabled(true);
      	  }
        }
      } 
      catch(InterruptedException x) {
        Thread.currentThread().interrupt();
      }
      return layer.isShown();
    }
  }
  
  /** 
   * Constructs a new map printer given a specified map and bounds.
   * @param map the map to print.
   * @param bounds the rectangular bounds in which to draw the map representation.
   */ 
  public BaseMapPrinter2(Map map, Rectangle bounds) {
    if (map == null || bounds == null || bounds.isEmpty())
      throw new IllegalArgumentException();
    Envelope extent = map.getExtent();
    if (extent == null || map.getLayerset().size() == 0) {
      throw new IllegalStateException();
    }
    this.labelEngine = map.getLayerset().getDisplayManager().getLabelEngine();
    this.bounds = new Rectangle(bounds);
    this.map = map;
    // Layers are cloned now, so later edits to the map's layers do not change the printout.
    // Extent, background and acetate layers, by contrast, are read from the map at print time.
    layerset = new BaseLayerset();
    int i = 0;
    // The copy shares the map's display manager and therefore its label engine and coordinate
    // system.
    layerset.setDisplayManager(this.map.getLayerset().getDisplayManager());
    while (i < this.map.getLayerCount()) {
      layerset.addLayer((Layer) this.map.getLayer(i).clone());
      i++;
      if (stopAfterFirst) break;
    }
  	drawCount = 0;
  }
 
  private final void drawLayerset(Layerset layerset, Envelope extent) {
    // Labels are placed once after all three levels. Levels 0 and 1 traverse with true and level 2
    // with false.
    labelEngine.init(labeling, extent, displayArea.getTransform());
    for(int level = 0; level <= 2; level++) {
      visitor.level = level;
      layerset.traverse(visitor, (level < 2));
      if (stopAfterFirst) break; 
    }
    labelEngine.process();
  }
   
  /**
   * Draws the map represented by this map printer into the specified app graphics context. 
   * The object owns the translate and clip and passes it on.
   */
  public void print(Graphics g) {
  	// Every call builds a new display area that draws straight onto g. g must be a Graphics2D, or
  	// the cast fails with ClassCastException.
  	Envelope extent = map.getExtent();
    Color backgrdColor = map.getBackground();
    Color backGround = (backgrdColor != null ? backgrdColor : Color.white);
    // Only the width and height of bounds are used, and its x and y are not applied here.
    displayArea = new PrintDisplayArea(extent,bounds.width,bounds.height,map.getLayerset().getDisplayManager().getCoordinateSystem(),(Graphics2D)g,backGround);
    visitor = new LayerDrawer();
    labeling = new BaseLabeling(displayArea.getGraphics());
    
// Layerset    
    drawLayerset(layerset, extent);
    
// Acetate
    Iterator iter = map.getAcetateLayers();
	  while(iter.hasNext()) {
      AcetateLayer acl = (AcetateLayer)iter.next();
      Layer layer = acl.getLayer();
      if (layer != null)
        drawLayerset(layer.getLayerset(), extent);
      if (stopAfterFirst) break;
    }
  }
  
  /**
   * Returns the DisplayArea for this map printer.
   * @return the DisplayArea for this map printer. 
   */
  public DisplayArea getDisplayArea() {
    return displayArea;
  }

  /**
   * A display area with no backing image: it wraps the caller's graphics and draws directly onto
   * it.
   */
  private final class PrintDisplayArea implements DisplayArea {

// Fields ----------------------------------------------------------------------------------------

  /** The coordinate system associated with this DisplayArea. */
  private CoordinateSystem coordinateSystem;
  /** The area assigned to this DisplayArea.*/
  private Envelope area;
  /** The extent bounding the graphics of this DisplayArea. */
  private Envelope extent;
  /** The actual envelope bounding the graphics of this DisplayArea. */
  private Envelope envelope;
  /** The bounds of the graphics within the component. */
  private Rectangle bounds;
  /** The graphics context to draw to. */
  private MOJGraphics2D mapGraphics;
  
  /** The Transform between the graphics coordinates and the component coordinates.  */
  private Transform transform = null;  
  /** The Transform between the component coordinates and the graphics coordinates. */  
  private Transform inverseTransform = null;
  /** The default (transparent) background color. */
  private final Color backgroundColor = new Color(0, 0, 0, 0);

  private int width = 0;
  private int height = 0;
  
  /**
   * Transparent, with alpha 0, until the constructor replaces it with the supplied color.
   */
  private Color background = backgroundColor;

// Constructor -----------------------------------------------------------------------------------
  
  PrintDisplayArea(Envelope area, int _width, int _height, CoordinateSystem coordSystem, Graphics2D g, Color _background) {
    if (area == null || g == null) {
      throw new IllegalArgumentException();
    }
    this.area = area;
    coordinateSystem = coordSystem;
    this.width = _width;
    this.height = _height;
    extent = area.getEnvelope();
    updateTransform(area);
    envelope = transform.transform(extent);
    // The pixel bounds come from the aspect-adjusted transform, so they can be smaller than width
    // x height on one axis.
    bounds = envelope.toRectangle();
    
    background = _background;
    mapGraphics = new MOJGraphics2D(g,transform);
    mapGraphics.setMapExtent(extent);
  	if (stopAfterFirst) {
  	  Action.popupCount++;
    }
  }

// --------------------------------------------------------------------------------------
  
  /** Adjusts the envelope to the aspect ratio of this DisplayArea. */
  private Envelope aspectEnvelope(Envelope value) {
    // Fits the envelope to the width:height ratio before the transform is built, so the map is not
    // stretched.
    return Global.setAspect(value, new Dimension(width,height));
  }

  private Transform createTransform(Envelope value) {
    return BaseDisplayTransform.create(value, new Dimension(width,height));
  }
  
  private void updateTransform(Envelope bounds) {
    setTransforms(createTransform(aspectEnvelope(bounds)));
  }
  
  /**
   * If the transform cannot be inverted, the failure is logged and inverseTransform keeps its
   * earlier value, which is null on first use.
   */
  private void setTransforms(Transform transformTo) {
    transform = transformTo;
    try {
      inverseTransform = transform.inverse();
    }
    catch (Exception x) {
      x.printStackTrace();
      MessageCentre.get().log(this, x);
    }
  }
  
  /** Sets the coordinate system associated with this map. */
  public void setCoordinateSystem(CoordinateSystem coordSystem) {  
    coordinateSystem = coordSystem;
  }
  
  /** Returns the coordinate system associated with this map. */
  public CoordinateSystem getCoordinateSystem() {  
    return coordinateSystem;
  }
  
  /** Returns the original area assigned to this DisplayArea. */
  public Envelope getArea() {  
    return area;
  }
  
  /** Returns the actual extent of this DisplayArea. */
  public Envelope getExtent() {  
    return extent;
  }

  /** Returns the actual envelope of this DisplayArea. */
  public Envelope getEnvelope() {  
    return envelope;
  }
  
  /** Returns the background color of this DisplayArea. */
  public Color getBackground() {  
    return background;
  }
  
  /** Returns the dimensions of this DisplayArea. */
  public Dimension getSize() {  
    // Size of the mapped extent in pixels, not the width and height given to the constructor.
    return bounds.getSize();
  }
  
  /** Returns the bounds of this DisplayArea. */
  public Rectangle getBounds() {  
    return bounds;
  }
  
  /**
   * Returns the graphics context associated with this DisplayArea.
   */
  public Graphics2D getGraphics() {
    return mapGraphics;
  }

  /** Does nothing. */
  public void clear() {
  }
  
  /** Does nothing. */
  public void dispose() {
  }
  
  protected void finalize() throws Throwable {
    dispose();
  }
  
  /** Returns the Transform between graphics coordinates and component coordinates */
  public Transform getTransform() {
    // Read from mapGraphics rather than the transform field, so any change mapGraphics makes to
    // its transform is seen here.
    return mapGraphics.getWorldPixelTransform();
  }
  
  /** Returns the Transform between component coordinates and graphics coordinates. */
  public Transform getInverseTransform() {
    // Returns null when the transform cannot be inverted.
    try {
      return mapGraphics.getWorldPixelTransform().inverse();
    }
    catch(Exception x) {
      return null;
    }
  }
    
  }
    
}
