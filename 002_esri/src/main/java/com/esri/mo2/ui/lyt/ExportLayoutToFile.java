/*
 * Renders a page layout for printing. print walks the layout's element map, records each element's
 * z-order, and paints one element per z-order value, counting down to zero. paintElement draws
 * each element in up to four layers (drop shadow, background, the element itself or its group
 * members, then border). getElementRectangle builds each layer's envelope in page-extent units,
 * and scaleToPage fits it onto the PageFormat's width and height. pageLayout must be set before
 * print runs, since it supplies the element map, the z-orders and the page extent.
 */
package com.esri.mo2.ui.lyt;

import com.esri.mo2.cs.geom.BaseTransform;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.core.Element;
import com.esri.mo2.map.draw.MOJGraphics2D;
import com.esri.mo2.map.prt.BaseExportToFile;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class ExportLayoutToFile
extends BaseExportToFile
{
  private PageLayout pageLayout;

  /**
   * _fileName and _random are inherited from BaseExportToFile; the random integer gives each
   * default PostScript file in the working directory a distinct name.
   */
  public ExportLayoutToFile()
  {
    // default file name
    _fileName = System.getProperty("user.dir") + "/layout_ouput_" + _random.nextInt() + ".ps";
  }

  public ExportLayoutToFile(PageLayout pageLayout_)
  {
    // Runs the no-argument constructor first so the default file name is assigned before the
    // layout is stored.
    this();
    pageLayout = pageLayout_; 
  }

  public ExportLayoutToFile(PageLayout pageLayout_, String fileName_)
  {
    this(pageLayout_);
    // Called after the default name is set, so the given name replaces the random one.
    setFileName(fileName_);
  }

  public void setPageLayout(PageLayout pageLayout_)
  {
    pageLayout = pageLayout_; 
  }
 
  /**
   * Only page index 0 exists, so the whole layout always prints as a single page.
   */
  public int print(Graphics g, PageFormat pf, int pageIndex)
  throws PrinterException
  {
    boolean iterationGuard = PageLayout.iterationGuard;
    if (pageIndex > 0)
    {
      return Printable.NO_SUCH_PAGE;
    }

    // draw the layout: all layout elements in the hashmap ordered by their current zorder
    LinkedHashMap elmgrp = pageLayout.getLayoutElementMap();
    // collect the elements with their z-order
    int zindex, maxz=0;
    int[] zorder;
    LayoutElement[] lyt;
   
    // lyt and zorder are parallel arrays: zorder[i] holds the z-order of lyt[i]. maxz starts at 0,
    // so elements with a negative z-order are never reached by the paint loop.
    zorder = new int[elmgrp.size()];
    lyt = new LayoutElement[elmgrp.size()];
    zindex = 0;
    for (Iterator itr = elmgrp.values().iterator();  itr.hasNext();)
    {
      LayoutElement le = (LayoutElement)itr.next();
      lyt[zindex] = le;
      zorder[zindex] = pageLayout.findZOrder(le.getElement());
      if( zorder[zindex] > maxz )
      {
        maxz = zorder[zindex];
      }
      zindex++;
      
      if (iterationGuard) break;
    }
    
    // paint from the highest z-order down to zero
    while(maxz >= 0)
    {
      // Reset to -1 so a z-order value held by no element paints nothing. When two elements share
      // a value, only the first in map order is chosen.
      zindex = -1;
      for(int j=0; j<zorder.length; j++)
      {
        if(maxz == zorder[j])
        {
          zindex = j;
          if(!iterationGuard) break;
        }
        
        if(iterationGuard) break;
      }
      
      if( zindex >= 0)
      {
        // With z-orders {2,0,1}, lyt[0] is painted first, then lyt[2], then lyt[1]. The element
        // with z-order 0 is drawn last and ends up on top.
        paintElement((Graphics2D)g, pf, lyt[zindex]);
      }
      maxz--;
      
      if (iterationGuard) break;
    }

    return Printable.PAGE_EXISTS;
  } 

  private void paintElement(Graphics2D g2, PageFormat pf, LayoutElement le)
  {
    boolean iterationGuard = PageLayout.iterationGuard;
    // draw element drop shadow layer
    if( le.getElementDropshadow() != null )
    {
      Rectangle r2 = getElementRectangle( pf, le, 0 );
      le.getElementDropshadow().print( g2, r2);
    }
    
    // draw element background layer
    if( le.getElementBackground() != null )
    {
      Rectangle r2 = getElementRectangle( pf, le, 1 );
      le.getElementBackground().print( g2, r2 );
    }

    // The element draw may change the clip, so it is saved here and restored before the border,
    // which is painted unclipped.
    Shape clip = g2.getClip();
    // draw element layer
    Rectangle r2 = getElementRectangle( pf, le, 2 );

    if(le instanceof GroupLayoutElement)
    {
      GroupLayoutElement gle = (GroupLayoutElement)le;
      // Group members are painted from the last index down to the first. Each goes through
      // paintElement, so each gets its own shadow, background and border.
      for( int i = gle.getGroupSize() - 1; i >= 0; i--)
      {
        Element el = gle.getElement(i);
        LayoutElement le1 = gle.getLayoutElement(el);
        paintElement(g2, pf, le1);
        
        if (iterationGuard) break;
      }
    }
    if(!(le instanceof GroupLayoutElement) || iterationGuard)
    {
      MOJGraphics2D mojG2 = new MOJGraphics2D(g2, new BaseTransform());
      le.getElement().draw( mojG2, r2 );
    }
    g2.setClip( clip );
    
    // draw element border layer
    if( le.getElementBorder() != null )
    {
      Rectangle r2b = getElementRectangle( pf, le, 3 );
      le.getElementBorder().print( g2, r2b);
    }
  }

  /**
   * Layer codes are 0 shadow, 1 background, 2 element and 3 border. Any other value returns null.
   */
  private Rectangle getElementRectangle( PageFormat pf, LayoutElement le, int layer )
  {
    Envelope layerEnvelope = null;
    Rectangle rect = null;
    if( layer == 3 )
    {
      // border layer
      Envelope env = le.getElement().getEnvelope();
      Point2D layerLocation = new Point2D.Double();
      // Border and background start at the element's origin minus their gaps and take their size
      // from the layer, not from the element envelope.
      layerLocation.setLocation(env.getX() - le.getElement().getBorderLayer().getXGap(),
        env.getY() - le.getElement().getBorderLayer().getYGap());
      Dimension2D layerSize = le.getElement().getBorderLayer().getLayerSize();

      layerEnvelope = new Envelope( layerLocation.getX(), layerLocation.getY(),
        layerSize.getWidth(), layerSize.getHeight());
    }
    else if( layer == 2 )
    {
      // element layer
      layerEnvelope = le.getElement().getEnvelope();
    }
    else if( layer == 1 )
    {
      // background layer
      Envelope env = le.getElement().getEnvelope();
      Point2D layerLocation = new Point2D.Double();
      layerLocation.setLocation(env.getX() - le.getElement().getBackgroundLayer().getXGap(),
        env.getY() - le.getElement().getBackgroundLayer().getYGap());
      Dimension2D layerSize = le.getElement().getBackgroundLayer().getLayerSize();

      layerEnvelope = new Envelope( layerLocation.getX(), layerLocation.getY(),
        layerSize.getWidth(), layerSize.getHeight());
    }
    else if( layer == 0 )
    {
      // dropshadow layer
      Point2D layerLocation = le.getElement().getDropshadowLayer().getLayerLocation();
      Dimension2D layerSize = le.getElement().getDropshadowLayer().getLayerSize();

      // The shadow uses its layer's own location shifted by its offsets, independent of the
      // element envelope.
      layerEnvelope = new Envelope( 
        layerLocation.getX() + le.getElement().getDropshadowLayer().getXOffset(),
        layerLocation.getY() + le.getElement().getDropshadowLayer().getYOffset(),
        layerSize.getWidth(), layerSize.getHeight());
    }

    if( layerEnvelope != null )
    {
      Envelope pageEnv = new Envelope( 0,0, pf.getWidth(), pf.getHeight() );
      Envelope dataEnv = pageLayout.getPageExtent();
      rect = scaleToPage( layerEnvelope, pageEnv, dataEnv );
    }
    
    return rect;
  }

  private Rectangle scaleToPage(Envelope rect, Envelope pf, Envelope env)
  {
    // One uniform factor, the smaller ratio, keeps the aspect ratio. The spare space on the other
    // axis is halved to centre the extent. For example, with a 612x792 page and a 10x10 extent,
    // the factor is 61.2 and y_offset is 180. A 1,1,2,2 envelope becomes 61,151,122,122.
    double xfactor = pf.width/env.width;
    double yfactor = pf.height/env.height;
    double factor = 0;
    double x_offset = 0;
    double y_offset = 0;

    if(xfactor > yfactor)
    {
      factor = yfactor;  // use the smaller factor
    }
    else
    {
      factor = xfactor;
    }

    // When both ratios are equal, neither offset is set and the extent fills the page exactly.
    if(factor < xfactor)
    {
      x_offset = pf.width - ( factor * env.width );
    }

    if(factor < yfactor)
    {
      y_offset = pf.height - ( factor * env.height );
    }

    Rectangle imgRect;
  
    // The int casts truncate toward zero rather than round.
    imgRect = new Rectangle((int) ((rect.x * factor) + x_offset/2),
                            (int) ((rect.y * factor) + y_offset/2),
                            (int) (rect.width * factor),
                            (int) (rect.height * factor));

    return imgRect;
  }
}
