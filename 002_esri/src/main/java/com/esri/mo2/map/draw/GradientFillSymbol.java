package com.esri.mo2.map.draw;

import com.esri.mo2.cs.geom.FeatureGeometry;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;

/**
 * The GradientFillSymbol implements fill with ramp color.
 */
public class GradientFillSymbol extends BaseSymbol {

    /** 
    * Constant for Forward Diagonal.
    * @serial
    */
    public static final int GRADIENTFILL_TYPE_FDIAGONAL = 0;
    /**
    * Constant for Backward Diagonal 
    * @serial
    */
    public static final int GRADIENTFILL_TYPE_BDIAGONAL = 1;
    /** 
    * Constant for Horizontal.
    * @serial
    */
    public static final int GRADIENTFILL_TYPE_HORIZONTAL = 2;
    /**
    * Constant for Vertical.
    * @serial
    */
    public static final int GRADIENTFILL_TYPE_VERTICAL = 3;
    /** 
    * Default Backward Diagonal.
    * @serial
    */
    public static final int DEFAULT_TYPE = GRADIENTFILL_TYPE_BDIAGONAL;
    /** 
    * Default Start Color.
    * @serial
    */
    public static final Color DEFAULT_STARTCOLOR  = Color.red;
    /** 
    * Default Finish Color.
    * @serial
    */
    public static final Color DEFAULT_FINISHCOLOR = Color.green;
    /**
    * Default Overlap.
    * @serial
    */
    public static final boolean DEFAULT_OVERLAP = true;
    /**
    * Default Boundary.
    * @serial
    */
    public static final boolean DEFAULT_BOUNDARY = false;
    
    /**
    * Type of gradient fill.
    * @serial
    */
    private int type = DEFAULT_TYPE;
    /**
    * Start gradient fill color.
    * @serial
    */
    private Color startColor = DEFAULT_STARTCOLOR;
    /**
    * Finish gradient fill color.
    * @serial
    */
    private Color finishColor = DEFAULT_FINISHCOLOR;
    /**
    * Overlap.
    * @serial
    */
    private boolean overlap = true;
    /**
    * Boundary.
    * @serial
    */
    private boolean boundary = false;
    /**
    * Maximum Dimension for Legend
    * @serial
    */
    private Dimension maximumSymbolSize = new Dimension(0, 0);

    
    /**
    * Draws a FeatureGeometry into a Graphics2D object using the pixel coordinates of the MapCanvas
    * @param featGeom the FeatureGeometry to be drawn
    * @param g2d the Graphics2D object to draw the FeatureGeometry into
    * @param data the data from the map
    *
    */
    public void draw(FeatureGeometry featGeom, Graphics2D g2d, Object data)
    {
        // On an MOJGraphics2D the fill goes to the underlying graphics, using the world-to-pixel
        // transform the wrapper carries.
        boolean legacyMode = BaseSymbol.legacyMode;
        if (g2d instanceof MOJGraphics2D){
            fillOriginalGeometry(featGeom, (MOJGraphics2D)g2d, data);
            if (!legacyMode)return;
        }
        fillGeometry(featGeom, g2d, data);
    }

    /**
     * The transform returned by switchTransform converts both the geometry and the gradient
     * corners, and it is set back on g2d after the fill.
     */
    private void fillGeometry(FeatureGeometry featGeom, Graphics2D g2d, Object data)  {
        boolean legacyMode = BaseSymbol.legacyMode;
        // SET TRANSPARENCY
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)getTransparency()));
        // ANTI-ALIASING
        if (getAntialiasing()) {
          g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON); 
          if (legacyMode) g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF); 
        }
        else g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

        // set alternate Affine Transform
        AffineTransform  saved = switchTransform(g2d);
        // gradient fill
        setGradientPaint(featGeom, g2d, saved);
        // The paint has to be set before the fill. Shape and gradient use the same transform, so
        // the ramp spans the feature's pixel bounds.
        g2d.fill(ShapeConverter.toShape(featGeom, saved));

        // reset transform
        g2d.setTransform(saved);
        // SET COMPOSITE
        g2d.setComposite(AlphaComposite.SrcOver);
    }

    /**
     * Here g2d's own transform is never changed, so nothing needs restoring; the wrapper's
     * transform converts geometry and gradient.
     */
    private void fillOriginalGeometry(FeatureGeometry featGeom, MOJGraphics2D mg, Object data)  {
        boolean legacyMode = BaseSymbol.legacyMode;
        // get original graphics
        Graphics2D g2d = mg.getOriginalGraphics2D();
        // SET TRANSPARENCY
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)getTransparency()));
        // ANTI-ALIASING
        if (getAntialiasing()) {
          g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON); 
          if (legacyMode) g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF); 
        }
        else g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

        // get original map transform
        AffineTransform  at = mg.getWorldPixelTransform().toAffine();

        // gradient fill
        setGradientPaint(featGeom, g2d, at);
        g2d.fill(ShapeConverter.toShape(featGeom, at));

        // SET COMPOSITE
        g2d.setComposite(AlphaComposite.SrcOver);
    }

    /**
    * Sets the type.
    * @param type 
    */
    public void setType (int type) {
        this.type = type;
    }
    /**
    * Gets the type.
    * @return type
    */
    public int getType () {
        return type;
    }
    /**
    * Sets the start color.
    * @param startColor
    */
    public void setStartColor (Color startColor) {
        this.startColor = startColor;
    }
    /**
    * Gets the start color.
    * @return startColor
    */
    public Color getStartColor () {
        return startColor;
    }
    /**
    * Sets the finish color.
    * @param finishColor
    */
    public void setFinishColor (Color finishColor) {
        this.finishColor = finishColor;
    }
    /**
    * Gets the finish color.
    * @return finishColor
    */
    public Color getFinishColor () {
        return finishColor;
    }
    /**
    * Sets setOverlap.
    * @param overlap
    */
    public void setOverlap (boolean overlap) {
        this.overlap = overlap;
    }
    /**
    * Gets Overlap.
    * @return overlap
    */
    public boolean getOverlap() {
        return overlap;
    }
    /**
    * Sets the boundary.
    * @param boundary
    */
    public void setBoundary (boolean boundary) {
        this.boundary = boundary;
    }
    /**
    * Gets the boundary.
    * @return boundary
    */
    public boolean getBoundary() {
        return boundary;
    }
    /**
    * Estimates the smallest dimension needed to draw the symbol at the maximum size at which it can be rendered.
    * @return the maximum size the symbol can be rendered
    */
    public Dimension getMaximumSymbolSize ()
    {
      // The same Dimension object is returned on every call, and it stays 0 by 0 within this
      // class.
      return maximumSymbolSize;
    }

    /**
     * The feature's bounding box is mapped to pixels, and the gradient runs between its corners.
     * Cyclic is true, so past the end points the colors repeat back and forth instead of holding
     * the end color.
     */
    private void setGradientPaint (FeatureGeometry featGeom, Graphics2D g2d, AffineTransform at) {
        boolean legacyMode = BaseSymbol.legacyMode;
        double x1, y1, x2, y2;
        double[] corners = new double[4];
        float[] dcorners = new float[4];

        Rectangle bounds = featGeom.getBounds();
        corners[0] = bounds.getMinX();
        corners[1] = bounds.getMinY();
        corners[2] = bounds.getMaxX();
        corners[3] = bounds.getMaxY();

        // The min and max corners are transformed as two points. The MINIMUM/MAXIMUM labels refer
        // to world values; under a transform that flips y, y1 is the lower edge on screen.
        at.transform(corners, 0, dcorners, 0, 2);
        x1 = dcorners[0]; // MINIMUM X
        y1 = dcorners[1]; // MINIMUM Y
        x2 = dcorners[2]; // MAXIMUM X
        y2 = dcorners[3]; // MAXIMUM Y

        GradientPaint vtg;
        switch (type)
        {
          // Backward Diagonal
          case GRADIENTFILL_TYPE_BDIAGONAL:
              // Backward diagonal: from (x1, y2) to (x2, y1).
              vtg = new GradientPaint((float)x1, (float)y2, startColor, (float)x2, (float)y1, finishColor, true);
              g2d.setPaint(vtg);
              if (!legacyMode) return;
          // Forward Diagonal
          case GRADIENTFILL_TYPE_FDIAGONAL:
          // Any unknown type gets the forward diagonal, from (x1, y1) to (x2, y2).
          default:
              vtg = new GradientPaint((float)x1, (float)y1, startColor, (float)x2, (float)y2, finishColor, true);
              g2d.setPaint(vtg);
              if (!legacyMode) return;
          // Horizontal
          case GRADIENTFILL_TYPE_HORIZONTAL:  
              // Horizontal: both points share y2, so the color changes along x only.
              vtg = new GradientPaint((float)x1, (float)y2, startColor, (float)x2, (float)y2, finishColor, true);
              g2d.setPaint(vtg);
              if (!legacyMode) return;
          // Vertical
          case GRADIENTFILL_TYPE_VERTICAL:  
              // Vertical: both points share x1, running from y2 to y1.
              vtg = new GradientPaint((float)x1, (float)y2, startColor, (float)x1, (float)y1, finishColor, true);
              g2d.setPaint(vtg);
        }
    }
}
