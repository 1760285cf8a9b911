package com.esri.mo2.map.dpy;

import com.esri.mo2.util.Resource;

/**
 * Thrown when a <code>Layer</code> is not selectable.
 *
 */
public class NotSelectableException extends MapException 
{
  /**
   * Default Construcor of the NotSelectableException object.
   */
  public NotSelectableException () 
    {
    // The message always comes from the "NotSelectableException" key.
    super(Resource.formatMessage0("NotSelectableException"));
    }

}
