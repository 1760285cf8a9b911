package com.esri.mo2.ui.cat;

import java.util.ArrayList;

import javax.swing.JTabbedPane;

/**
 * The tabbed pane of the catalog that shows the property tabs of the selected node.
 */
class PropertyPanel extends JTabbedPane
{
  private ArrayList tabs = new ArrayList();

  void addPropertyTab(PropertyPanelTab tab)
  {
    tabs.add(tab);
    addTab(tab.getTitle(), tab.getContent());
  }

  PropertyPanelTab getTab(int index)
  {
    return (PropertyPanelTab) tabs.get(index);
  }

  /**
   * Puts tab at index and shows its current content there.
   */
  void replaceTab(PropertyPanelTab tab, int index)
  {
    tabs.set(index, tab);
    setTitleAt(index, tab.getTitle());
    setComponentAt(index, tab.getContent());
  }

  public void removeAll()
  {
    tabs.clear();
    super.removeAll();
  }
}
