package com.esri.mo2.map.dpy;

import com.esri.mo2.data.feat.MapDataset;

import java.awt.Font;
import java.util.Locale;

/**
 * The <code>LayerInfo</code> interface is an object that indicates what kind
 * and from which dataset the <code>Layer</code> comes.
 * <LI> An array of objects implementing the LayerInfo interface comes from the
 * {@link LayerSource#getLayerInfo()} method.
 * This is an example of calling it.
 * 
 * <p>
 * <ul>
 * <code>
 * // Get the LayerInfo array from the source
 * LayerInfo[] infos = layerSource.getLayerInfo();<br>  
 * System.out.println("* Detailed component info: ");<br>
 * for (int i = 0; i < infos.length; i++)<br>
 * { // List info for each component<br>
 * System.out.println("Info #" + i);<br>
 * System.out.println("Name:   " + infos[i].getName());<br>
 * System.out.println("Type:   " + infos[i].getType());<br>
 * System.out.println("Size:   " + infos[i].getSize());<br>
 * System.out.println("Unit:   " + infos[i].getMapUnit());<br>
 * System.out.println("Font:   " + infos[i].getDisplayFont());<br>
 * System.out.println(" "); <br>
 * }<br>
 * 
 * </code>
 * </ul>
 *
 */
public interface LayerInfo extends Comparable
{
  /**
  * Returns the name of a Layer.
  */
  public String getName();

  /**
  * Returns the type of component.
  */
  public int getType();

  /**
   * Returns the size value of this component, printed next to the name and type in the example
   * above.
   */
  public int getSize();

  /**
  * Get the <code>MapDataset</code> that the <code>LayerInfo</code>
  * derived from.
  */
  public MapDataset getDataset();

  /**
  * Get the map unit of this <code>LayerInfo</code>.
  */
  public int getMapUnit();

  /**
  * Sets the default display font of a Layer.
  */
  public void setDisplayFont(Font font);

  /**
  * Returns  the default display font of a Layer.
  */
  public Font getDisplayFont();

  /**
  * Sets the locale of a Layer.
  */
  public void setLocale(Locale locale);

  /**
  * Returns the locale of a Layer.
  */
  public Locale getLocale();

  /**
  * Checks whether a capability is available.
  */
  public boolean isAvailable(int capability);

  /**
  * Checks whether a capability is enabled.
  */
  public boolean isEnabled(int capability);

  /**
  * Checks whether enabling a capability is allowed.
  */
  public boolean isEnablingAllowed(int capability);
  
  /**
   * Increment the number of the Layers using this LayerInfo.
   */
  public void addUser();
  
  /**
   * Release resources used by this LayerInfo.
   */
  public void dispose();
}
