/*
 * Callback through which observers receive class-break change events.
 */
package com.esri.mo2.ui.ren;

import java.util.EventListener;

public interface ClassBreakListener extends EventListener {
  public void classBreakChanged(ClassBreakEvent event);
}
