/*
 * Server-side display holding a single display area that is rebuilt on demand, and able to repaint
 * its image with the background colour.
 */
package com.esri.mo2.svr.map;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.dpy.BaseDisplay;
import com.esri.mo2.map.dpy.DisplayArea;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.util.Iterator;
import java.util.LinkedList;

public class BaseServerDisplay extends BaseDisplay
{
  private DisplayArea displayArea;
  private CoordinateSystem coordSystem;

  public BaseServerDisplay()
  {
  }

  public com.esri.mo2.map.dpy.DisplayArea createDisplayArea(Envelope e, CoordinateSystem coordSys)
  {
    // Existing areas are cleared so only the new one remains; the coordinate system is kept for
    // later rebuilds.
    this.clearDisplayAreas();
    displayArea = super.createDisplayArea(e,coordSys);
    coordSystem = coordSys;
    return displayArea;
  }

  public void clear () {
    if (this.getImage()!=null) {
      Graphics2D graphics = this.getImage().createGraphics();
      try {
        fillBackground(graphics,0,0,this.getImage().getWidth(),this.getImage().getHeight());
      } finally {
        graphics.dispose();
      }
    }
  }

  public Iterator getDisplayAreas() {
    // With no areas left, one is rebuilt from the current extent and the stored coordinate system,
    // which is null if createDisplayArea never ran.
    if (!super.getDisplayAreas().hasNext())
      displayArea = super.createDisplayArea(this.getExtent(), coordSystem);
    LinkedList l = new LinkedList();
    l.add(displayArea);
    return l.iterator();
  }

  private final void fillBackground(Graphics2D graphics,int x,int y, int width, int height)
  {
    // SRC makes the background replace each pixel, alpha included, rather than blend over the old
    // image.
    if(graphics.getDeviceConfiguration().getColorModel().hasAlpha())
      graphics.setComposite(AlphaComposite.getInstance( AlphaComposite.SRC));

    graphics.setColor(this.getBackground());
    graphics.fillRect(x,y,width,height);
  }
}
