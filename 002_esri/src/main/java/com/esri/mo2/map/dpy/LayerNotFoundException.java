package com.esri.mo2.map.dpy;

import com.esri.mo2.util.Resource;

/**
 * Exception to be raised when a layer is not found by the specified parameter.
 * 
 */
public class LayerNotFoundException extends MapException 
{
  /**
   * Default Construcor of the LayerNotFoundException object.
   */
  public LayerNotFoundException () 
    {
    // There is no detail constructor; the message always comes from the "LayerNotFoundException"
    // key.
    super(Resource.formatMessage0("LayerNotFoundException"));
    }
}
