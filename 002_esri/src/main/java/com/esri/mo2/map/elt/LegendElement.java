package com.esri.mo2.map.elt;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.core.Legend;
import com.esri.mo2.map.core.Map;
import com.esri.mo2.map.draw.Symbol;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * The LegendElement class inherits from BaseElement. It is constructed with a legend
 * and is used to display that legend.
 */
public class LegendElement extends BaseElement
{
  /**
   * Null after the default constructor. Most methods dereference it and throw NullPointerException
   * until setLegend() is called.
   */
  private Legend legend;

  /**
   * Default constructor.
   */
  public LegendElement()
  {
    this(null);
  }

  /**
   *  Construct the LegendElement class with a legend.
   * @param legend   Legend. A legend must be pre-set (eg show title ) before it is passed to this class.
   */
  public LegendElement(Legend legend)
  {
    this.legend = legend;
  }

  /**
   * Gets the legend
   * @return Legend
   */
  public Legend getLegend()
  {
    return legend;
  }

  /**
   * Set the legend
   * @param newLegend Legend. Should previous set the title, show progress bar etc before passing to this class.
   */
  public void setLegend(Legend newLegend)
  {
    legend = newLegend;
  }

  public Dimension getLegendSize()
  {
    return legend.getLegendSize();
  }

  public void setLegendSize(Dimension size)
  {
    legend.setLegendSize(size);
  }

  public void resizeElement(Envelope env)
  {
    super.resizeElement(env);
    // The legend size follows the new envelope, truncated to whole units. Example: 120.7 x 80.2
    // gives 120 x 80.
    legend.setLegendSize(new Dimension((int)env.width, (int)env.height));
  }

  public void resizeElement(double sx, double sy)
  {
    super.resizeElement(sx, sy);
    Envelope env = getEnvelope();
    // The base class scales the envelope first, and the legend then takes the resulting size.
    legend.setLegendSize(new Dimension((int)env.getWidth(), (int)env.getHeight()));
  }

  public void draw(Graphics2D g2d)
  {
    legend.draw( g2d );
  }

  /**
   * Draws the legend into the given rectangle.
   */
  public void draw(Graphics2D g2d, Rectangle rect)
  {
    legend.draw(g2d, rect);
  }

  /**
   * Overrides the draw method in the BaseElement class; draws into the element's bounds.
   */
  public void draw(Graphics2D g2d, Symbol symbol, int angle)
  {
    // Draws into the envelope's integer bounds.
    draw(g2d,getEnvelope().getBounds());
  }

  /**
   * Returns the legend item count.
   * This is the number of legend items shown in the legend.
   * @return the legend item count 
   */
  public int getLegendCount()
  {
    return legend.getLegendItemCount();
  }

  /**
   * Returns a copy of the LegendElement.
   * @return A copy of the LegendElement
   */
  public Object clone()
  {
    LegendElement aoElt = (LegendElement)super.clone();
    // The legend is cloned so the copy can be resized without changing this element's legend.
    aoElt.setLegend((Legend)legend.clone());
    return aoElt;
  }

  public void print(Graphics2D g2d, Rectangle pageFormat, float pageScale)
  {
    // pageScale is not used.
    draw(g2d, pageFormat);
  }
  public void setMap(Map map)
  {
    legend.setMap(map);
  }
  public Map getMap()
  {
    return legend.getMap();
  }
}
