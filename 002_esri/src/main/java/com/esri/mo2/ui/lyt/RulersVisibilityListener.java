/*
 * Callback interface told through a RulersVisibilityEvent when ruler visibility changes.
 */
package com.esri.mo2.ui.lyt;

import java.util.EventListener;

public interface RulersVisibilityListener extends EventListener
{
  public void rulersVisibilityChanged (RulersVisibilityEvent rve);

}
