package com.esri.mo2.ui.cat;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * Holds the tool bars of the catalog window in one row: the visible ones are placed left to
 * right at their preferred sizes, and the row is as high as the highest of them.
 */
class ToolbarPanel extends JPanel
{
  public void doLayout()
  {
    Insets in = getInsets();
    int x = in.left;
    Component[] comps = getComponents();
    for (int i = 0; i < comps.length; i++)
    {
      if (!comps[i].isVisible())
        continue;
      Dimension d = comps[i].getPreferredSize();
      comps[i].setBounds(x, in.top, d.width, d.height);
      x += d.width;
    }
  }

  public Dimension getPreferredSize()
  {
    Insets in = getInsets();
    int w = 0;
    int h = 0;
    Component[] comps = getComponents();
    for (int i = 0; i < comps.length; i++)
    {
      if (!comps[i].isVisible())
        continue;
      Dimension d = comps[i].getPreferredSize();
      w += d.width;
      h = Math.max(h, d.height);
    }
    return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
  }
}
