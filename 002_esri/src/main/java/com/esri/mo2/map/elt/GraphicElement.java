/*
 * Holds a polygon, line or point geometry with a symbol and keeps that geometry in local
 * coordinates whose origin is the lower corner of the inherited envelope, which records where the
 * element actually sits. Two copies are kept: m_realGeometry is the base for scaling, fitting and
 * getGeometry, while m_tempGeometry is what draw(Graphics2D) paints. Resizing, rotating and
 * flipping pass the geometry through an AffineTransform, rebuild a polygon or polyline from the
 * resulting PathIterator in shapeToGeometry, store it through replaceGeometry or setGeometry, then
 * adjust the envelope. m_graphicType, which nothing here assigns, selects both the default symbol
 * and the kind of geometry shapeToGeometry builds.
 */
package com.esri.mo2.map.elt;

import com.esri.mo2.cs.geom.BaseFeatureGeometry;
import com.esri.mo2.cs.geom.BasePath;
import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BasePolyline;
import com.esri.mo2.cs.geom.BaseRing;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.cs.geom.Ring;
import com.esri.mo2.map.dpy.Element;
import com.esri.mo2.map.dpy.GraphicsLayer;
import com.esri.mo2.map.draw.AoFillStyle;
import com.esri.mo2.map.draw.AoLineStroke;
import com.esri.mo2.map.draw.BaseSymbol;
import com.esri.mo2.map.draw.MOJGraphics2D;
import com.esri.mo2.map.draw.SimpleLineSymbol;
import com.esri.mo2.map.draw.SimpleMarkerSymbol;
import com.esri.mo2.map.draw.SimplePolygonSymbol;
import com.esri.mo2.map.draw.Symbol;
import com.esri.mo2.util.DoubleCollection;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.util.ArrayList;

public abstract class GraphicElement extends BaseElement implements Element
{
  private static final boolean debugEnabled = false;

  /**
   * Geometry painted by draw(Graphics2D); translate rebuilds it from m_realGeometry, and for
   * points it also serves as the value getGeometry returns.
   */
  protected FeatureGeometry m_tempGeometry;

  /**
   * Local-coordinate geometry that scaling, fitting into a rectangle and getGeometry start from;
   * getGeometry adds the envelope's minimum corner back to it.
   */
  protected FeatureGeometry m_realGeometry;

  /**
   * Compared against the GRAPHICELEMENT_ constants below; a value matching none gives a null
   * default symbol and a null rebuilt geometry.
   */
  protected int m_graphicType;

  private Symbol symbol;

  public static final int GRAPHICELEMENT_POLYGON = 10;
  public static final int GRAPHICELEMENT_LINE = 11;
  public static final int GRAPHICELEMENT_POINT = 12;

  public GraphicElement()
  {
  }

  public GraphicElement(FeatureGeometry geom)
  {
    setGeometry(geom);
  }

  /**
   * Deep-copies both geometries and the symbol, so transforming the clone leaves this element's
   * shapes and styling untouched.
   */
  public Object clone()
  {
    GraphicElement g = (GraphicElement)super.clone();
    if(m_tempGeometry != null)    
      g.m_tempGeometry = (FeatureGeometry)m_tempGeometry.clone();
    
    if(m_realGeometry != null)    
      g.m_realGeometry = (FeatureGeometry)m_realGeometry.clone();

    if(symbol != null)
      g.symbol = (Symbol)symbol.clone();

    return g;
  }

  public void setSymbol(Symbol s)
  {
    symbol = s;
  }

  /**
   * Builds the default symbol only once, on first request, and caches it; a later setSymbol
   * replaces it.
   */
  public Symbol getSymbol()
  {
    if (symbol == null)
      symbol = createDefaultSymbol();
    return symbol;
  }

  /**
   * Reads the width of the BasicStroke of a polygon or line symbol; a marker symbol reports 0, and
   * any other or null symbol reports 1.0.
   */
  public double getSymbolLineSize()
  {
    double size = 1.0;
    boolean doAbort = com.esri.mo2.map.elt.BaseElement.abortFlag != 0;
    if(symbol instanceof SimplePolygonSymbol)
    {
      size = ((BasicStroke)((SimplePolygonSymbol)symbol).getStroke()).getLineWidth();
        if(!doAbort) return size;
    }

    if(symbol instanceof SimpleLineSymbol)
    {
      size = ((BasicStroke)((SimpleLineSymbol)symbol).getStroke()).getLineWidth();
        if(!doAbort) return size;
    }

    if(symbol instanceof SimpleMarkerSymbol)
    {
      size = 0;
    }

    return size;
  }
                         

  /**
   * A null geometry is ignored. Both copies are clones, so later changes to the caller's object do
   * not reach this element. Example: a polygon whose envelope starts at (100, 50) is stored
   * shifted by (-100, -50), and the envelope keeps (100, 50).
   */
  public void setGeometry(FeatureGeometry geom)
  {
    if (geom == null)
      return;

    m_tempGeometry = (FeatureGeometry)geom.clone();
    m_realGeometry = (FeatureGeometry)geom.clone();

    // translate (points are kept as they are)
    if (!(geom instanceof Point))
    {
      Envelope env = m_tempGeometry.getEnvelope();
      super.setEnvelope(env);            
      m_tempGeometry.translate(-env.getMinX(), -env.getMinY()); //set geometry original point to (0,0)
      m_realGeometry.translate(-env.getMinX(), -env.getMinY()); //ditto
    }
  }

  public void draw(Graphics2D g2d)
  {
    drawSymbol(g2d, getSymbol());
  }

  /**
   * The stroke is saved and restored around symbol.draw, which may set its own stroke on the
   * graphics.
   */
  private void drawSymbol(Graphics2D g2d, Symbol symbol)
  {
    if (m_tempGeometry != null && symbol != null)
    {
      Stroke origStroke = saveStroke(g2d);

      symbol.draw(m_tempGeometry, g2d, null);

      // restore original stroke
      setStroke(g2d, origStroke);
    }
  }

  /**
   * Paints with the given symbol fitted to the envelope's bounds; the angle argument is not used.
   */
  public void draw(Graphics2D g2d, Symbol shape, int angle)
  {
    drawSymbolInBounds(g2d, shape, getEnvelope().getBounds());
  }

  public void resizeElement(Envelope env)
  {
    Envelope curEnv = getEnvelope();
    Envelope newEnv = new Envelope(env);

    // Ratio of new size to current size. Example: width 50 resized to 100 gives xScale 2.
    // A zero width or height leaves that axis unscaled.
    double xScale = curEnv.getWidth() > 0 ? newEnv.getWidth() / curEnv.getWidth() : 1.0;
    double yScale = curEnv.getHeight() > 0 ? newEnv.getHeight() / curEnv.getHeight() : 1.0;

    // scaleGeometry sets the envelope size to the scaled bounds; the inherited resizeElement then
    // receives the exact requested envelope.
    scale(xScale, yScale);

    super.resizeElement(env);
  }

  public void resizeElement(double sx, double sy)
  {
    scale(sx, sy);
  }
  
  /**
   * After scaling, the envelope returned by getEnvelope is moved so its centre lies on the point.
   * Example: a 40x20 envelope and point (100, 100) end with the minimum corner at (80, 90).
   */
  public void resizeElement(double sx, double sy, java.awt.Point point)
  {
    scale(sx, sy);

    Envelope env = getEnvelope();
    env.translate(-env.getX(), -env.getY());
    env.translate(point.getX(), point.getY());
    env.translate(-env.getWidth()/2.0, -env.getHeight()/2.0);
  }

  /**
   * Draws the element scaled to fit the given rectangle.
   */
  public void draw(Graphics2D g2d, Rectangle rect)
  {
    drawSymbolInBounds(g2d, getSymbol(), rect);
  }

  /**
   * Scales a clone of m_realGeometry by the rectangle's size over the envelope's size, then moves
   * it to the rectangle's corner. Example: envelope 50x25, rectangle 100x100 at (10, 20) gives
   * factors 2 and 4 and a shift of (10, 20).
   */
  private void drawSymbolInBounds(Graphics2D g2d, Symbol symbol, Rectangle destRect)
  {
    if (null != destRect)
    {
      FeatureGeometry fg = (FeatureGeometry) m_realGeometry.clone();
      fg = fitGeometryToRectangle(destRect, fg);

      if (null != fg)
      {
        fg.translate(destRect.getX(), destRect.getY());

        Stroke origStroke = saveStroke(g2d);

        symbol.draw(fg, g2d, null);

        // restore original stroke
        setStroke(g2d, origStroke);
      }
    }
  }

  //saves and returns the original stroke from the graphic object
  protected Stroke saveStroke(Graphics2D g2d)
  {
    // For MOJGraphics2D the stroke is read from the wrapped original Graphics2D, the same object
    // setStroke later restores it on.
    Stroke origStroke;
    if ((g2d instanceof MOJGraphics2D))
    {
      Graphics2D originalG2D = ((MOJGraphics2D)g2d).getOriginalGraphics2D();
      origStroke = originalG2D.getStroke();
    }
    else
      origStroke = g2d.getStroke();

    return origStroke;
  }

  //sets the original stroke on the graphic object
  protected void setStroke(Graphics2D g2d, Stroke origStroke)
  {
    boolean doAbort = abortFlag != 0;
    if ((g2d instanceof MOJGraphics2D))
    {
      Graphics2D originalG2D = ((MOJGraphics2D)g2d).getOriginalGraphics2D();
      originalG2D.setStroke(origStroke);   // restore original stroke
      if(!doAbort) return;
    }
    g2d.setStroke(origStroke);   // restore original stroke
  }

  public int getGraphicType()
  {
    return m_graphicType;
  }

  public void scale(double sx, double sy)
  {
    scaleGeometry(sx, sy);
  }

  /**
   * Returns map coordinates. Example: local corners (0, 0) and (10, 5) with envelope minimum (100,
   * 50) become (100, 50) and (110, 55). A point comes back as the stored object itself, not a
   * copy.
   */
  public FeatureGeometry getGeometry()
  {
    if(m_tempGeometry instanceof Point)
      return m_tempGeometry; //donot translate

    FeatureGeometry geom = (FeatureGeometry)m_realGeometry.clone();
    if(getEnvelope() != null)
      geom.translate(getEnvelope().getXMin(), getEnvelope().getYMin());

    return geom;
  }

  /**
   * m_tempGeometry is rebuilt from m_realGeometry before shifting, so any earlier difference
   * between the two copies is dropped; the envelope is left unchanged here.
   */
  public void translate(double tx, double ty)
  {
    m_tempGeometry = (FeatureGeometry)m_realGeometry.clone();
    m_tempGeometry.translate(tx, ty);
    m_realGeometry.translate(tx, ty);
  }

  public void flipHorizontally()
  {
    flipGeometry(0);
  }

  public void flipVertically()
  {
    flipGeometry(1);
  }

  public void rotate(double theta)
  {
    rotateGeometry(theta);
  }

  /**
   * Scales the geometry by the ratio of new to current envelope size, then stores the new
   * envelope. Example: current 20x10, new 40x30 gives scale 2 and 3. With no current envelope the
   * geometry is left as is.
   */
  public void setEnvelope(Envelope newEnv)
  {
    boolean doAbort = abortFlag != 0;
    // scale geometry and set the envelope
    Envelope curEnv = getEnvelope();
    if (curEnv != null)
    {
      double xScale = 0, yScale = 0;
      if (curEnv.getWidth() > 0)
      {
        xScale = newEnv.getWidth() / curEnv.getWidth();
          if (doAbort) xScale = 0.0;
      }
      if (curEnv.getHeight() > 0)
      {
        yScale = newEnv.getHeight() / curEnv.getHeight();
          if (doAbort) yScale = 0.0;
      }

      scaleGeometry(xScale, yScale);
    }
    // Replaces the envelope scaleGeometry derived from integer bounds with the exact requested
    // one, position included.
    super.setEnvelope(newEnv);
  }

  /*
    This function sets a new envelope for this element without scaling the geometry.
  */
  public void setEnvelopeNoScale (Envelope newEnv)
  {
    super.setEnvelope(newEnv);
  }

  /**
   * Debug text: every moveto and close line, the first six lineto coordinates, then a "*" for each
   * of the next two, and a count of all segments. For SEG_CLOSE, PathIterator fills no
   * coordinates, so that line repeats the values left in coords by the previous segment.
   */
  protected String printGeometry(FeatureGeometry geom)
  {
    boolean doAbort = abortFlag != 0;
    StringBuffer sb = new StringBuffer(20);
    sb.append("\n ========== \nmap/elt/GraphicElement.printGeometry...\n");
    sb.append("The feature geometry info...\n");
    sb.append("Bounds=" + geom.getBounds() + "\n");
    sb.append("Envelope=" + geom.getEnvelope() + "\n");

    PathIterator pi = geom.getPathIterator(null);
    double[] coords = new double[6];
    String s;
    int segType, nPrint = 5, totalPoints = 0, ptcount = 0;;
    while (!pi.isDone())
    {
      segType = pi.currentSegment(coords);
      totalPoints++;
      s = "";
      switch (segType)
      {
        case (PathIterator.SEG_LINETO):
          // print the first points, then a few markers
          if (ptcount <= nPrint)
          {
            s = "x=" + coords[0] + " y=" + coords[1] + "\n";
          }
          else if (ptcount <= nPrint+2)
            s = "*\n";
          ptcount++;
          break;
        case (PathIterator.SEG_MOVETO):
        case (PathIterator.SEG_CLOSE):
          s = "x=" + coords[0] + " y=" + coords[1] + "\n";
          break;
        default:
          break;
      }
      sb.append(s);
      pi.next();
      if (doAbort) break;
    }
    ;
    sb.append("total points=" + totalPoints);
    sb.append("\n ========== \n");
    return sb.toString();
  }

  /**
   * Prints m_tempGeometry, the copy that draw paints.
   */
  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("[com.esri.mo2.map.elt.GraphicElement]\n");
    sb.append("class=" + this.getClass().getName() + "\n");

    sb.append(printGeometry(m_tempGeometry));
    return sb.toString();
  }

  public void setLayer(GraphicsLayer glayer)
  {
    super.setContainer(glayer);
  }

  /**
   * Polygons get a grey one-unit outline and a pale yellow fill, lines a black one-unit stroke,
   * points a black marker of width 20.
   */
  private Symbol createDefaultSymbol()
  {
    BaseSymbol sym = null;

    if (m_graphicType == GRAPHICELEMENT_POLYGON)
    {
      SimplePolygonSymbol simPolySymbol = new SimplePolygonSymbol();
      simPolySymbol.setLineColor(new Color(110,110,110));
      simPolySymbol.setStroke(new AoLineStroke(1.0F));
      simPolySymbol.setPaint(AoFillStyle.getPaint(0, new Color(255,255,190)));
      sym = simPolySymbol;
    }

    else if (m_graphicType == GRAPHICELEMENT_LINE)
    {
      SimpleLineSymbol simLineSymbol = new SimpleLineSymbol();
      simLineSymbol.setLineColor(Color.black);
      simLineSymbol.setStroke(new AoLineStroke(1.0F));
      sym = simLineSymbol;
    }

    else if (m_graphicType == GRAPHICELEMENT_POINT)
    {
      SimpleMarkerSymbol simMarkerSymbol = new SimpleMarkerSymbol();
      simMarkerSymbol.setType(0);
      simMarkerSymbol.setSymbolColor(Color.black);
      simMarkerSymbol.setOutline(Color.black);
      simMarkerSymbol.setWidth(20.0);
      sym = simMarkerSymbol;
    }
    return sym;
  }

  /**
   * The ratio is taken against the element's envelope, and scaling is about (0, 0), so the
   * geometry must be in local coordinates for its corner to stay at the origin before the caller
   * shifts it.
   */
  private FeatureGeometry fitGeometryToRectangle(Rectangle arg, FeatureGeometry geomToFit)
  {    
    int w = arg.width;
    int h = arg.height;

    Envelope env = getEnvelope();

    double factorx = w / env.getWidth();
    double factory = h / env.getHeight();

    AffineTransform af = AffineTransform.getScaleInstance(factorx, factory);
    Shape s = af.createTransformedShape(geomToFit); //they are returned in relation to the point (0,0).
    return shapeToGeometry(s);
  }

  /**
   * Scaling about (0, 0) keeps the local corner fixed. Example: local bounds 10x4 scaled by 1.5
   * and 2 become 15x8, and the envelope keeps its x and y but takes 15 by 8. Point elements are
   * never scaled.
   */
  private void scaleGeometry(double xFactor, double yFactor)
  {
    if (m_graphicType == GRAPHICELEMENT_POINT) //don't scale points
      return;

    AffineTransform af = AffineTransform.getScaleInstance(xFactor, yFactor);
    Shape s = af.createTransformedShape(m_realGeometry);

    FeatureGeometry fgeom = shapeToGeometry(s);

    replaceGeometry(fgeom);

    // reset the envelope (should not change the x, y, just the width and the height
    Rectangle origR = getEnvelope().getBounds();
    Rectangle curR = fgeom.getBounds();

    super.setEnvelope(new Envelope(origR.getX(), origR.getY(), curR.getWidth(), curR.getHeight()));
  }

  /**
   * Rotates m_tempGeometry about its own centre by theta radians, then centres the result on the
   * old envelope's centre. Example: a 20x10 shape centred at (50, 50) turned by a quarter turn
   * yields envelope (45, 40, 10, 20).
   */
  private void rotateGeometry(double angleTheta)
  {
    FeatureGeometry oldFG = m_tempGeometry;
    Envelope origEnv = m_tempGeometry.getEnvelope();
    double cenX = getEnvelope().getBounds().getCenterX();
    double cenY = getEnvelope().getBounds().getCenterY();

    // This moves m_tempGeometry itself, not a copy; replaceGeometry below swaps in the rotated
    // result.
    oldFG.translate(-origEnv.getCenterX(), -origEnv.getCenterY());

    AffineTransform at = new AffineTransform(1,0,0,1,0,0);
    at = at.getRotateInstance(angleTheta);

    Shape s = at.createTransformedShape(oldFG);

    FeatureGeometry newFG = shapeToGeometry(s);

    Rectangle r = newFG.getBounds();

    // After rotating about the origin the shape spans roughly minus half to plus half its size on
    // each axis, so this brings its minimum corner back near (0, 0).
    newFG.translate(r.getWidth()/2, r.getHeight()/2);

    double newEnvX = cenX - r.getWidth()/2;
    double newEnvY  = cenY - r.getHeight()/2;

    Envelope newEnv = new Envelope(newEnvX, newEnvY, r.getWidth(), r.getHeight());

    replaceGeometry(newFG);

    super.setEnvelope(newEnv);
  }

  // flipOption: 0 flips horizontally, 1 flips vertically
  private void flipGeometry(int flipOption)
  {
    FeatureGeometry curGeom = getGeometry();
    if(curGeom == null)
      return;
    Envelope origFGEnv = curGeom.getEnvelope();
    AffineTransform at = null;

    if(flipOption == 0)
      // an affinetransform that flips a shape horizontally  (needs to translate to keep the object in the visible area)
      at = new AffineTransform(-1,0,0,1,0,0);  //need to translate after to actually flip

    else if(flipOption == 1)
      // an affinetransform that flips a shape vertically
      at = new AffineTransform(1,0,0,-1,0,0);

    Shape s = at.createTransformedShape(curGeom);
    FeatureGeometry newFG = shapeToGeometry(s);
    newFG.translate(origFGEnv.getX(), origFGEnv.getY());

    setGeometry(newFG);

    super.setEnvelope(origFGEnv);
  }

  /**
   * Given a shape, it creates and returns a geometry representing that shape.
   * @param   s a Shape to be converted
   * @return  a FeatureGeometry representing the argument Shape
   */
  private FeatureGeometry shapeToGeometry(Shape s)
  {
    boolean doAbort = abortFlag != 0;
    BaseFeatureGeometry geom = null;

    if (m_graphicType == GRAPHICELEMENT_POLYGON)
    {
      ArrayList ring_al = new ArrayList(4);
      PathIterator pi = s.getPathIterator(null);

      double[] coords = new double[6];
      DoubleCollection xColl = new DoubleCollection(128);
      DoubleCollection yColl = new DoubleCollection(128);
      while (!pi.isDone())
      {
        int segType = pi.currentSegment(coords);

        if(segType == PathIterator.SEG_MOVETO || segType == PathIterator.SEG_LINETO)
        {
          // A moveto that follows collected points ends the open ring before starting the next.
          if(segType == PathIterator.SEG_MOVETO && xColl.size() > 0)
          {
            ring_al.add(new BaseRing(new BasePointsArray(xColl.toArray(), yColl.toArray())));
            xColl.reset();
            yColl.reset();
          }

          xColl.addDouble(coords[0]);
          yColl.addDouble(coords[1]);
        }
        if (segType == PathIterator.SEG_CLOSE)
        {
          ring_al.add(new BaseRing(new BasePointsArray(xColl.toArray(), yColl.toArray())));
          xColl.reset();
          yColl.reset();
        }
        pi.next();
       if(doAbort) break;
      }

      // A last subpath with no close segment still becomes a ring.
      if(xColl.size() > 0)
      {
        ring_al.add(new BaseRing(new BasePointsArray(xColl.toArray(), yColl.toArray())));
        xColl.reset();
        yColl.reset();
      }

      int ring_al_size = ring_al.size();
      
      if(ring_al_size < 1)
        ring_al_size=1;
        
      Ring[] ra = new Ring[ring_al_size];
      for (int i = 0; i < ring_al.size(); i++)
      {
        ra[i] = (Ring) ring_al.get(i);
     if(doAbort) break;
      }
      geom = new BasePolygon(ra);
    }
    else if (m_graphicType == GRAPHICELEMENT_LINE)
    {
      PathIterator pi = s.getPathIterator(null);

      double[] coords = new double[6];
      DoubleCollection xColl = new DoubleCollection(128);
      DoubleCollection yColl = new DoubleCollection(128);
      while (!pi.isDone())
      {
        int segType = pi.currentSegment(coords);

        if(segType == PathIterator.SEG_MOVETO || segType == PathIterator.SEG_LINETO)
        {
          xColl.addDouble(coords[0]);
          yColl.addDouble(coords[1]);
        }
        pi.next();
         if(doAbort) break;
      }

      BasePointsArray bpa = new BasePointsArray(xColl.toArray(), yColl.toArray());
      BasePath bp = new BasePath(bpa);
      geom = new BasePolyline(bp);
    }
    return geom;
  }

  /**
   * The new geometry is kept for painting and a clone for transforms, so in-place changes to one,
   * such as rotateGeometry's translate, do not alter the other.
   */
  private void replaceGeometry(FeatureGeometry fgeom)
  {
    m_tempGeometry = fgeom;
    m_realGeometry = (FeatureGeometry) fgeom.clone();    
  }
}
