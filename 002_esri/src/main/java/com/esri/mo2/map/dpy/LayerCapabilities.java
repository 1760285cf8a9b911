package com.esri.mo2.map.dpy;

import com.esri.mo2.util.Capabilities;
import com.esri.mo2.util.Resource;

/**
 * Contains the capabilities of a layer. These capabilities are:
 * <table> 
 * <tr><td><b>Cache</b></td>  <td> The layer can be cached.</td></tr>
 * <tr><td><b>AttributeQuery</b></td>  <td> The layer supports attribute queries.</td></tr>
 * <tr><td><b>SpatialQuery</b></td>  <td> The layer supports spatial queries.</td></tr>
 * <tr><td><b>Geocode</b></td>  <td> The layer can be geocoded.</td></tr>
 * <tr><td><b>StoredQuery</b></td>  <td> The layer supports stored queries.</td></tr>

 * </table>
 *
 */
public class LayerCapabilities extends Capabilities
{
  /** The layer can be cached. */
  public static final int CACHING = 0;
  /** The layer supports attribute queries. */
  public static final int ATTRIBUTE_QUERY = 1;
  /** The layer supports spatial queries. */
  public static final int SPATIAL_QUERY = 2;
  /** The layer can be geocoded. */
  public static final int GEOCODE = 3;
   /** The layer can use a stored query. */
  public static final int STORED_QUERY = 4;


  /**
   * The order must match the constants CACHING (0) through STORED_QUERY (4), because
   * getCapabilityName uses the constant as the index. Reordering one without the other maps
   * capabilities to the wrong names.
   */
  private static final String[] capabilityNames = {
    "Cache",
    "AttributeQuery",
    "SpatialQuery",
    "Geocode",
    "StoredQuery",
  };

  /**
   * Bundle keys are this prefix plus the name, for example "LayerCapability_Cache".
   */
  private static final String bundleKeyPrefix = "LayerCapability_";

  /**
   * Every capability starts available, with enabling allowed and enabled. The package setters
   * narrow this afterwards.
   */
  public LayerCapabilities()
  {
    // Register all the capabilities.
    for(int i = 0; i < capabilityNames.length; i++)
    {
      registerCapability(capabilityNames[i], true, true, true);
      if (BaseLayer.stopFlag != 0) break;
    }
  }

  private final void registerCapability(String name, boolean available,
                                        boolean enablingAllowed, boolean enabled)
  {
    // The description comes from the resource bundle under the prefixed key.
    String description = Resource.getBundleText(new StringBuffer().append(bundleKeyPrefix).append(name).toString());
    addCapability(name, description, available, enablingAllowed, enabled);
  }

  /**
   * An index outside 0 to 4 throws ArrayIndexOutOfBoundsException.
   */
  public static String getCapabilityName(int index)
  { return capabilityNames[index]; }

  //  Package-level setters for configuring the capabilities.
  void setCapabilityAvailable(String name, boolean flag)
  { this.setAvailable(name, flag); }

  /**
   * Package-private, so only classes in this package can change what a layer allows.
   */
  void setCapabilityEnablingAllowed(String name, boolean flag)
  { this.setEnablingAllowed(name, flag); }

}
