package com.esri.mo2.ui.lyt;

import java.util.EventListener;

/**
 * Page's fire methods invoke these synchronously, one callback per kind of change.
 */
public abstract interface PageListener extends EventListener
{
  public abstract void pageSizeChanged(PageEvent paramPageEvent);

  public abstract void pageOrientationChanged(PageEvent paramPageEvent);

  public abstract void printerMarginChanged(PageEvent paramPageEvent);

  public abstract void pagePropertyChanged(PageEvent paramPageEvent);

  public abstract void pageUnitChanged(PageEvent paramPageEvent);
}
