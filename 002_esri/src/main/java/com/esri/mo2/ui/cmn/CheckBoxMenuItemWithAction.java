package com.esri.mo2.ui.cmn;

import javax.swing.JCheckBoxMenuItem;

/**
 * A check box menu item that takes its text, icon and enabled state from an Action and runs it
 * when chosen.
 */
public class CheckBoxMenuItemWithAction extends JCheckBoxMenuItem {
  public CheckBoxMenuItemWithAction(Action action, boolean checked) {
    super(action);
    setSelected(checked);
  }
}
