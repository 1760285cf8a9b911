/*
 * Keeps one overlay layer in its own visible layerset named "Acetate" and draws it onto a map's
 * display. setMap must run before draw: it gives the layerset the map's display manager, and each
 * layer draw takes its target display area from the map. draw walks the layerset with the inner
 * LayerDrawer visitor once per pass, and an interrupted layer draw ends the remaining passes.
 */
package com.esri.mo2.svr.map;

import com.esri.mo2.gc.Disposable;
import com.esri.mo2.map.dpy.BaseLayerset;
import com.esri.mo2.map.dpy.DisplayArea;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerVisitor;
import com.esri.mo2.util.MessageCentre;

public class AcetateLayer
  implements com.esri.mo2.map.core.AcetateLayer,Disposable
{
  private com.esri.mo2.map.core.Map map = null;
  private Layer layer;
  private BaseLayerset layerset;
  private LayerDrawer drawer;

  public  boolean isDisposed() {
    return disposed;
  }

  /**
   * Works only once; a second call throws IllegalArgumentException.
   */
  public void dispose() {
    if(disposed)
      throw new IllegalArgumentException();

    layer = null;
    map = null;
    layerset.clear();
    layerset = null;
    drawer = null;

    disposed = true;
  }


  private  boolean disposed = false;

  public AcetateLayer()
  {
    layerset = new BaseLayerset();
    layerset.setVisible(true);
    layerset.setName("Acetate");
    drawer = new LayerDrawer();
  }

  public AcetateLayer(Layer l)
  {
    this();
    setLayer(l);
    if (l!=null)
      layer.setVisible(true);
  }

  public void setLayer(Layer l)
  {
    // The old layer is taken out of the layerset so it is no longer drawn, and a failed removal is
    // only logged; passing null leaves no layer set.
    if (layer!=null) {
      try {
        layerset.removeLayer(layer);
      } catch (Exception ex) {
              MessageCentre.get().log(this, ex);
      }
    }
    layer = l;
    if (l!=null)
      layerset.addLayer(l);
  }

  public void setMap(com.esri.mo2.map.core.Map m)
  {
    map = m;
    layerset.setDisplayManager(m.getLayerset().getDisplayManager());
  }

  private final com.esri.mo2.map.dpy.DisplayArea getDisplayArea()
          throws Exception
  {
    // Only the first display area of the map display is used.
    if (map!=null)
      return (com.esri.mo2.map.dpy.DisplayArea)
              map.getLayerset().
              getDisplayManager().getMapDisplay().
              getDisplayAreas().next();
    else
      throw new Exception("Map is not set yet!");
  }

  public Layer getLayer() {
    return layer;
  }


  public void draw()
  {
    if (layer!=null) {
      try {
        // passes are drawn in the order 0, 2, 1
        drawPass(0);
        drawPass(2);
        drawPass(1);
      } catch (DrawInterruptedException ex) {
              ex.printStackTrace();
      }
    }
  }

  private final void drawPass(int pass)
          throws DrawInterruptedException
  {
    drawer.setPass(pass);
    layerset.traverse(drawer,true);
  }



  private final class LayerDrawer
          implements LayerVisitor
  {
    int pass;

    void setPass(int i) {
      pass = i;
    }

    public boolean visiting(Layer l)
    {
      drawLayer(l);
      return l.isShown();
    }

    final void drawLayer(Layer l)
      throws DrawInterruptedException
    {
      try{
        l.draw(getDisplayArea(),pass);
      }catch (InterruptedException ex) {
        // The unchecked DrawInterruptedException carries the interrupt out of visiting, which
        // declares no checked exception, and draw catches it to skip the remaining passes; any
        // other failure, such as an unset map, is printed and the traversal goes on.
        throw new DrawInterruptedException();
      }catch (Exception ex) {
                ex.printStackTrace();
      }
    }
  }


  private final class DrawInterruptedException
          extends RuntimeException
  {
  }
}
