package com.esri.mo2.map.dpy;

/**
 * The DisplayAdapter class implements an
 * empty version of the {@link DisplayListener}
 * interface. The application is thus only required to
 * create a DisplayListener and override
 * only the methods it needs.
 *
 * @see DisplayListener
 */
public class DisplayAdapter implements DisplayListener 
{
  /**
   * Called when a map drawing starts.
   */
  public void start(DisplayEvent event)
    {
    }

  /**
   * Called when a map drawing is canceled.
   */
  public void cancel(DisplayEvent event)
    {
    }

  /**
   * Called when a map drawing is completed.
   */
  public void finish(DisplayEvent event)
    {
    }

  /**
   * Called when the extent has changed.
   */
  public void extent(DisplayEvent event)
    {
    }
}
