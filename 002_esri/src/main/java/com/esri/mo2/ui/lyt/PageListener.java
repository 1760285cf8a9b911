/*
 * Callbacks Page invokes after its size, orientation, printer margins, margin visibility or unit
 * change; each event carries the page.
 */
package com.esri.mo2.ui.lyt;

import java.util.EventListener;

public abstract interface PageListener extends EventListener
{
  public abstract void pageSizeChanged(PageEvent event);

  public abstract void pageOrientationChanged(PageEvent event);

  public abstract void printerMarginChanged(PageEvent event);

  public abstract void pagePropertyChanged(PageEvent event);

  public abstract void pageUnitChanged(PageEvent event);
}
