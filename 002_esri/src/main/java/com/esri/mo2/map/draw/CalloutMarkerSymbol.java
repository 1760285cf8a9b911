package com.esri.mo2.map.draw;

import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.cs.geom.Transform;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/** The &lt;code&gt;CalloutMarkerSymbol&lt;/code&gt; class is used to define the appearance of features with a callout marker shape.
*&lt;p&gt;
*You can tailor the callout using the following &lt;code&gt;CalloutMarkerSymbol&lt;/code&gt;
*methods: 
*&lt;code&gt;setBackColor()&lt;/code&gt;, &lt;code&gt;setInterval()&lt;/code&gt;, and 
*&lt;code&gt;setBoundaryColor()&lt;/code&gt;
*&lt;/p&gt;
*/
public class CalloutMarkerSymbol extends BaseTextSymbol{

/**
 *Default callout back color. White.
 */
  public static final Color DEFAULT_BACKCOLOR = Color.white;

/**
 *Default callout interval. 0.
 */
  public static final double DEFAULT_INTERVAL = 0;

/**
 *Default callout boundary color. Black.
 */
  public static final Color DEFAULT_BOUNDARYCOLOR = Color.black;

  private Color backColor = DEFAULT_BACKCOLOR;
  private double interval = DEFAULT_INTERVAL;
  private Color boundaryColor = DEFAULT_BOUNDARYCOLOR;


/**
 *Registers the size of the callout, the text plus the interval on each
 *side, with the label engine of the renderer's display manager.
 */
  public void prepare(String text, FeatureGeometry fg, Transform tx){
    // Empty text registers nothing; text must be non-null.
    if (text.length() == 0)
      return;
    Dimension size = getSizeTextWithEffect(text);
    // The interval pads each side. Text 80x20 with interval 4 gives 88x28, and the int cast drops
    // fractions.
    double ww = size.getWidth() + interval * 2;
    double hh = size.getHeight() + interval * 2;
    Dimension callout = new Dimension((int)ww,(int)hh);
    // The symbol must be attached to a renderer whose layer leads to a display manager.
    getRenderer().getLayer().getLayerset().getDisplayManager().getLabelEngine().add(callout, fg, this, text);
  }



/**
 *Draws the callout marker shape and text onto the 
 *specified &lt;code&gt;Graphics2D&lt;/code&gt; object.
 *@param text  Text that will be included in the callout marker.
 *@param x  Horizontal position of the text.
 *@param y  Vertical position of the text.
 *@param angleRad  Text angle; the callout is drawn unrotated.
 *@param graphics  &lt;code&gt;Graphics2D&lt;/code&gt; object onto which the symbol will be drawn.
 *@param fg  Point geometry the callout points to.
 */
  public void draw(String text,double x,double y, double angleRad, Graphics2D graphics, FeatureGeometry fg) {
    // The callout is always drawn unrotated, and the text is drawn with angle 0.
    if (graphics instanceof MOJGraphics2D) {
      this.drawCalloutOnMOJGraphics(text,x,y, angleRad,(MOJGraphics2D)graphics, fg);

      if (!BaseSymbol.legacyMode)
        return;
    }

    //plain Graphics2D
    this.drawCalloutOnGraphics(text, x, y, angleRad, graphics, fg);
  }

  private void drawCalloutOnGraphics(String text,
                                 double x, double y, double angleRad,
                                 Graphics2D g2d, FeatureGeometry fg) {

    if (text == null)
      return;

    // Only point geometries get a callout. Anything else draws nothing, not even the text.
    if (!(fg instanceof Point))
      return;

    // The current transform maps world to pixels. The identity lets the callout be painted in
    // pixels, and restoring it before the text keeps the text in world coordinates.
    AffineTransform original = g2d.getTransform();

    g2d.setTransform(new AffineTransform());

    paintCallout(original,text,x,y,angleRad,g2d,fg);

    g2d.setTransform(original);

    //now the text
    drawTextWithEffect(g2d,text,x,y,0,getFont(),getColor(),null,getOutline(),null,getGlowing(),false);
    // Resets the transparency set by paintCallout so it does not carry over to later drawing.
    g2d.setComposite(AlphaComposite.SrcOver);
  }


  private void drawCalloutOnMOJGraphics(String text,
                                        double x, double y, double angleRad,
                                        MOJGraphics2D mog2d, FeatureGeometry fg) {

    if (text == null)
      return;

    if (!(fg instanceof Point))
      return;

    //the callout is painted on the underlying graphics with the world to pixel transform
    AffineTransform original = mog2d.getWorldPixelTransform().toAffine();
    // The callout goes onto the underlying graphics, while the text still goes through the
    // MOJGraphics2D.
    Graphics2D g2d = mog2d.getOriginalGraphics2D();

    paintCallout(original,text,x,y,angleRad,g2d,fg);

    //now the text
    drawTextWithEffect(mog2d,text,x,y,0,getFont(),getColor(),null,getOutline(),null,getGlowing(),false);
    g2d.setComposite(AlphaComposite.SrcOver);
  }

  private void paintCallout(AffineTransform original,
                            String text,
                            double x, double y, double angle,
                            Graphics2D g2d, FeatureGeometry geo) {
    // Callers have checked that the geometry is a Point; the cast requires Point to be a
    // Point2D.Double.
    double xPt = ((java.awt.geom.Point2D.Double)geo).x;
    double yPt = ((java.awt.geom.Point2D.Double)geo).y;

    // Set transparency 0=transparent; 1=opaque
    g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) getTransparency()));
    // Turn on antialiasing
    if (getAntialiasing()) {
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                           RenderingHints.VALUE_ANTIALIAS_ON);
      if (BaseSymbol.legacyMode)
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                             RenderingHints.VALUE_ANTIALIAS_OFF);
    }
    else
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                           RenderingHints.VALUE_ANTIALIAS_OFF);

    // The drawn box is the text size plus the interval on each side, matching the size
    // registered in prepare.
    Dimension size = getSizeTextWithEffect(text);
    double w2 = size.getWidth()/2 + interval;
    double h2 = size.getHeight()/2 + interval;

    // For an anchor at pixel (100,50), text 40x10 and interval 0, the box is l=80, t=45, r=120, b=55.
    Point2D.Double orig = new Point2D.Double();

    // need to transform text anchor point to pixels
    original.transform(new Point2D.Double(x,y), orig);

    // box around the text, centered on the anchor
    double l = orig.x - w2;
    double t = orig.y - h2;
    double r = orig.x + w2;
    double b = orig.y + h2;

    // need to transform feature point to pixels
    original.transform(new Point2D.Double(xPt,yPt), orig);
    // orig is reused to receive the feature point in pixels.
    double xPt2 = orig.x;
    double yPt2 = orig.y;
    int dir = classifyQuadrant(l,t,r,b,xPt2,yPt2);

    // The four tests in classifyQuadrant cover every point, so -1 comes only from NaN coordinates
    // and then nothing is painted.
    if (dir > 0) {
      //draw callout: shadow, back, border
      if (getShadow() != null) {
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) .5));
        g2d.setColor(getShadow());
        // The shadow is the same outline offset 5 px right and 4 px down at half opacity. The
        // symbol's transparency is restored afterwards.
        Shape polySh = buildCalloutPath(dir,(float)(l + 5),(float)(t + 4),(float)(r + 5),(float)(b + 4),(float)xPt2, (float)yPt2);
        g2d.fill(polySh);
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) getTransparency()));
      }

      Shape polySh = buildCalloutPath(dir,(float)l,(float)t,(float)r,(float)b,(float)xPt2, (float)yPt2);

      // With a null back color the outline is drawn but not filled.
      if (getBackColor() != null) {
        g2d.setColor(getBackColor());
        g2d.fill(polySh);
      }

      g2d.setColor(getBoundaryColor());
      g2d.draw(polySh);
    }
  }

/**
 *Sets the background color of the callout marker.
 *@param backColor The &lt;code&gt;Color&lt;/code&gt; to use for the background color of the callout marker.
 */
  public void setBackColor(Color backColor) {
    this.backColor = backColor;
  }

/**
 *Accessor method to retrieve the background color of the callout marker.
 *@return The &lt;code&gt;Color&lt;/code&gt; to use for the background color of the callout marker.
 */
  public Color getBackColor() {
    return backColor;
  }

/**
 *Sets the interval between text and the border of the callout marker.
 *@param interval  The interval between text and the border of the callout marker.
 */
  public void setInterval(double interval) {
    this.interval = interval;
  }

/**
 *Returns the interval between text and the border of the callout marker.
 *@return  The interval between text and the border of the callout marker.
 */
  public double getInterval() {
    return interval;
  }

/**
 *Sets the color to be used for the callout marker, boundary, or border color.
 *@param boundaryColor  Boundary/border color.
 */
  public void setBoundaryColor(Color boundaryColor) {
    this.boundaryColor = boundaryColor;
  }

/**
 *Returns the color to be used for the callout marker, boundary, or border color.
 *@return  Boundary/border color.
 */
  public Color getBoundaryColor() {
    return boundaryColor;
  }

/**
 *Builds the outline of a callout: the box (l,t)-(r,b) with a pointer
 *to the tip point (fx,fy). The direction (1-8) selects the part of the
 *box edge the pointer leaves from.
 */
  private Shape buildCalloutPath(int direction,float l,float t,float r, float b, float fx,float fy) {
    boolean bugMode = BaseSymbol.legacyMode;

    // Start at the tip point
    GeneralPath p = new GeneralPath();

    p.moveTo(fx,fy);

    float dX = r - l;
    float dY = b - t;

    // The pointer's base spans from 20% to 40% of the box side, measured from the corner nearest
    // the tip. For a box 50 high, case 1 leaves the left edge between 10 and 20 px above the
    // bottom.
    float m1p1X = dX * (float)0.20;
    float m1p1Y = dY * (float)0.20;

    float m1p2X = dX * (float)0.20;
    float m1p2Y = dY * (float)0.20;

    // From the tip to one side of the pointer's base, around the box,
    // to the other side of the pointer's base.
    switch (direction) {
      // Any direction outside 1-8 leaves only the tip, giving an empty outline; paintCallout only
      // passes 1-8.
      case 1:
        p.lineTo(l,b - m1p1Y);
        p.lineTo(l,b);
        p.lineTo(r,b);
        p.lineTo(r,t);
        p.lineTo(l,t);
        p.lineTo(l,b - m1p1Y - m1p2Y);
        if (!bugMode) break;

      case 2:
        p.lineTo(l + m1p1X + m1p2X,b);
        p.lineTo(r,b);
        p.lineTo(r,t);
        p.lineTo(l,t);
        p.lineTo(l,b);
        p.lineTo(l + m1p1X,b);
        if (!bugMode) break;

      case 3:
        p.lineTo(r - m1p1X,b);
        p.lineTo(r,b);
        p.lineTo(r,t);
        p.lineTo(l,t);
        p.lineTo(l,b);
        p.lineTo(r - m1p1X - m1p2X,b);
        if (!bugMode) break;

      case 4:
        p.lineTo(r,b - m1p1Y - m1p2Y);
        p.lineTo(r,t);
        p.lineTo(l,t);
        p.lineTo(l,b);
        p.lineTo(r,b);
        p.lineTo(r,b - m1p1Y);
        if (!bugMode) break;

      case 5:
        p.lineTo(r,t + m1p1Y);
        p.lineTo(r,t);
        p.lineTo(l,t);
        p.lineTo(l,b);
        p.lineTo(r,b);
        p.lineTo(r,t + m1p1Y + m1p2Y);
        if (!bugMode) break;

      case 6:
        p.lineTo(r - m1p1X - m1p2X,t);
        p.lineTo(l,t);
        p.lineTo(l,b);
        p.lineTo(r,b);
        p.lineTo(r,t);
        p.lineTo(r - m1p1X,t);
        if (!bugMode) break;

      case 7:
        p.lineTo(l + m1p1X,t);
        p.lineTo(l,t);
        p.lineTo(l,b);
        p.lineTo(r,b);
        p.lineTo(r,t);
        p.lineTo(l + m1p1X + m1p2X,t);
        if (!bugMode) break;

      case 8:
        p.lineTo(l,t + m1p1Y + m1p2Y);
        p.lineTo(l,b);
        p.lineTo(r,b);
        p.lineTo(r,t);
        p.lineTo(l,t);
        p.lineTo(l,t + m1p1Y);
    }
    // back to the tip point
    p.lineTo(fx,fy);
    return p;
  }

  // Returns the direction (1-8) of the point (fx,fy) relative to the centre of the box, or -1.
  private int classifyQuadrant(double l,double t,double r, double b, double fx,double fy) {
      // Pixel coordinates, y grows downward. When the point's angle from the centre is at least
      // the diagonal's, the pointer leaves the top or bottom edge (2, 3, 6, 7), otherwise a side
      // edge (1, 4, 5, 8).
      double cx = (r + l)/2; // center x
      double cy = (b + t)/2; // center y
      double ar = Math.atan2(b - t,r - l); // angle of the box diagonal
      // Example: a box of 40x10 gives about 14 degrees for the diagonal. A point 30 px left and 5
      // px below the centre is at about 9.5 degrees and gets 1, the left edge.
      double af = Math.atan2(Math.abs(cy - fy), Math.abs(cx - fx)); // angle of the point from the center

     if ( (fx <= cx) && (fy >= cy))
       return (af >= ar)? 2 : 1;
     if ( (fx > cx) && (fy > cy))
       return (af >= ar)? 3 : 4;
     if ( (fx >= cx) && (fy <= cy))
       return (af >= ar)? 6 : 5;
     if ( (fx < cx) && (fy < cy))
       return (af >= ar)? 7 : 8;

     return -1;
  }
}
