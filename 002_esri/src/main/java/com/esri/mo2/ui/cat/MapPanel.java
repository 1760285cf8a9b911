/*
 * Wraps a single Map bean that fills the panel. setLayer replaces every layer in the map's layer
 * set with the given one, makes it visible and sets the map's extent to the layer's extent. It
 * then redraws and repaints the map.
 */
package com.esri.mo2.ui.cat;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.ui.bean.Map;

import java.awt.BorderLayout;

import javax.swing.JComponent;

//*****************************************************************************
//*****************************************************************************
/**
 *  A panel to display a map of a {@link com.esri.mo2.map.dpy.Layer} object.
 */
//*****************************************************************************
//*****************************************************************************

public class MapPanel extends JComponent 
{
  //*************************************************************************
  // Private members.
  //*************************************************************************

  private BorderLayout layout = new BorderLayout ();

  /**
   * Created once for each panel and exposed by getMap, so changes made through getMap apply to the
   * map shown here.
   */
  private Map          map    = new Map ();

  
  //*************************************************************************
  // Public constructors.
  //*************************************************************************

  public MapPanel ()
  {
    try {
      init ();
    } catch (Exception ex) {
      ex.printStackTrace ();
    }
  }


  //*************************************************************************
  // Private methods.
  //*************************************************************************

  //*************************************************************************
  private void init () throws Exception
  {
    this.setLayout (layout);

    add (map, BorderLayout.CENTER);
  }
  
  
  //*************************************************************************
  /**
   *  Display a given <code>Layer</code> on the map.
   */
  //*************************************************************************
  public void setLayer (Layer layer)
  {
    // The layer is made visible before it is added, so it is drawn by the redraw that follows.
    layer.setVisible (true);
    
    // The layer set is cleared first, so the map shows only the new layer.
    map.getLayerset().clear();
   
    map.getLayerset().addLayer (layer);
    // Using the layer's own extent makes the whole layer fit the view.
    setMapExtent (layer.getExtent ());
  }
  
  
  //*************************************************************************
  private final void setMapExtent (Envelope extent)
  {
    
      // The extent is set before redraw so that the redraw uses it. repaint then asks Swing to
      // paint the component again.
      map.setExtent (extent);
      map.redraw ();
      map.repaint ();
  }

  
  //*************************************************************************
  /**
   *  @return <code>Map</code> - the map being displayed.
   */
  //*************************************************************************
  public Map getMap ()
  {
    return map;
  }
}
