package com.esri.mo2.map.dpy;

import com.esri.mo2.util.Resource;

/**
 * Exception raised for an invalid layer index.
 * 
 */
public class LayerIndexException extends MapException 
{
  /**
   * Default Construcor of the LayerIndexException object.
   */
  public LayerIndexException () 
    {
    // The message is looked up under the key "LayerIndexException" with no arguments.
    super(Resource.formatMessage0("LayerIndexException"));
    }

  /**
   * Construcor of the LayerIndexException object by specified message
   * parameter.
   *
   * @param message Detail message to the exception
   */
  public LayerIndexException (String message) 
    {
    // The detail message is passed as the single argument for the same key.
    super(Resource.formatMessage1("LayerIndexException", message));
    }
}
