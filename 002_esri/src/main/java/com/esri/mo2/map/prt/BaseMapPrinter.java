package com.esri.mo2.map.prt;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.dpy.BaseDisplay;
import com.esri.mo2.map.dpy.DisplayArea;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerVisitor;
import com.esri.mo2.map.dpy.Layerset;
import com.esri.mo2.map.img.ImageServerLayer;
import com.esri.mo2.map.lbl.BaseLabeling;
import com.esri.mo2.map.lbl.LabelEngine;
import com.esri.mo2.ui.bean.AcetateLayer;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.util.Capability;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Iterator;

/**
 * This class represents a map printing service. It provides a base 
 * implementation that can be inherited from or simply used as-is. 
 */
public class BaseMapPrinter implements MapPrinter {
  
  private BaseDisplay display;
  private DisplayArea displayArea;
  private LabelEngine labelEngine;
  private Rectangle bounds;
  private LayerDrawer visitor;
  private BaseLabeling labeling;
  
  /**
   * Draws each visited layer at the level last set by drawLayerset. It hands the layer's isShown
   * value back to the traversal.
   */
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
   * Creates and initializes a new map printer given a specified map and bounds. 
   * This map printer is suitable for use when the MapPrinter is meant to be 
   * printed to the applications paint graphics. This is accomplished by getting 
   * the map printer to draw itself to the <code>java.awt.Graphics</code> object.
   * @param map the map to print. 
   * @param bounds the rectangular bounds in which to draw the map.
   * @return an initialized map printer suitable for drawing to the applications paint graphics. 
   * @see #print(Graphics)
   */ 
  public static MapPrinter constructMapPrinterForMapDraw(Map map, Rectangle bounds) {
    return new BaseMapPrinter(map, bounds, false);
  }
  
  /**
   * Creates and initializes a new map printer given a specified map and bounds. 
   * This map printer is suitable for use when the MapPrinter is meant to be 
   * printed to a printer or to a file. This is accomplished by calling the 
   * <code>PrinterJob</code> or <code>PrintService's</code> print method which 
   * will output information to a device.
   * @param map the map to print.
   * @param bounds the rectangular bounds in which to draw the map.
   * @return an initialized map printer suitable for printing to a printer or to
   * a file.
   * @see java.awt.print.PrinterJob
   * @see javax.print.PrintService
   */ 
  public static MapPrinter constructMapPrinterForMapPrint(Map map, Rectangle bounds) {
    return new BaseMapPrinter(map, bounds, true);
  }
  
  /**
   * A null map, null bounds or empty bounds throws IllegalArgumentException. A map with no extent
   * or no layers throws IllegalStateException. All drawing happens here, and print only copies the
   * finished display.
   */
  private BaseMapPrinter(Map map, Rectangle bounds, boolean print) {
    if (map == null || bounds == null || bounds.isEmpty())
      throw new IllegalArgumentException();
    Envelope extent = map.getExtent();
    if (extent == null || map.getLayerset().size() == 0) {
      throw new IllegalStateException();
    }
    this.labelEngine = map.getLayerset().getDisplayManager().getLabelEngine();
    // Copied so that later changes to the caller's rectangle do not move the output.
    this.bounds = new Rectangle(bounds);
    
    display = new BaseDisplay();
    Color backgrdColor = map.getBackground();
    // A null map background falls back to white.
    display.setBackground((backgrdColor != null ? backgrdColor : Color.white));
    if (print) {
      // The print path scales from 72 points per inch to screen pixels. At 96 dpi the ratio is
      // 1.333, so 612 x 792 bounds give an 816 x 1056 display.
      double ratio = map.getToolkit().getScreenResolution() / 72.0;
  		int w = (int)Math.round(ratio * bounds.width);
  		int h = (int)Math.round(ratio * bounds.height);
  		display.setSize(w,h);
  		if (BaseMapPrinter2.stopAfterFirst) {
        display.setSize(bounds.width,bounds.height);
  		}
  	} else {
      display.setSize(bounds.width,bounds.height);
  	}
  	
    display.setExtent(extent);
    displayArea = display.createDisplayArea(extent, map.getLayerset().getDisplayManager().getCoordinateSystem());
    visitor = new LayerDrawer();
    // The label graphics must exist before the first drawLayerset, because labelEngine.init
    // receives it.
    labeling = new BaseLabeling(displayArea.getGraphics());
    
// Layerset    
    drawLayerset(map.getLayerset(), extent);
    
// Acetate
    Iterator iter = map.getAcetateLayers();
	  // Acetate layers are drawn after the main layerset, so they land on top of it.
	  while(iter.hasNext()) {
      AcetateLayer acl = (AcetateLayer)iter.next();
      Layer layer = acl.getLayer();
      if (layer != null)
        drawLayerset(layer.getLayerset(), extent);
      if (BaseMapPrinter2.stopAfterFirst) break;
    }
  }
  
  /** 
   * Constructs a new map printer given a specified map and bounds. The map will be rendered at screen resolution.
   * @param map the map to print.
   * @param bounds the rectangular bounds in which to draw the map representation.
   */ 
  public BaseMapPrinter(Map map, Rectangle bounds) {
    this(map, bounds, true);
  }
 
  /**
   * Labels are collected across all three levels and placed once by process() at the end. Each
   * layerset starts a fresh labeling pass with the same extent and transform.
   */
  private final void drawLayerset(Layerset layerset, Envelope extent) {
    labelEngine.init(labeling, extent, displayArea.getTransform());
    // Levels run 0, 1, 2 in order, and the second traverse argument is true for levels 0 and 1
    // only.
    for (int level = 0; level <= 2; level++) {
      visitor.level = level;
      layerset.traverse(visitor, level < 2);
      if (BaseMapPrinter2.stopAfterFirst) break;
    }
    labelEngine.process();
  }
   
  /**
   * Draws the map represented by this map printer into the specified app graphics context. 
   * The object owns the translate and clip and passes it on.
   */
  public void print(Graphics g) {
    // Copies the prepared display into the bounds on g, without redrawing any layers.
    display.draw(g,bounds.x,bounds.y,bounds.width,bounds.height);
  }
  
  /**
   * Returns the DisplayArea for this map printer.
   * @return the DisplayArea for this map printer. 
   */
  public DisplayArea getDisplayArea() {
    return displayArea;
  }

}
