package com.esri.mo2.ui.cat;

import javax.swing.JComponent;

/**
 * A tab of the catalog's property panel: its title and the component it shows.
 */
class PropertyPanelTab
{
  private String title;
  private JComponent content;

  PropertyPanelTab(String title, JComponent content)
  {
    this.title = title;
    this.content = content;
  }

  String getTitle()
  {
    return title;
  }

  JComponent getContent()
  {
    return content;
  }

  void setContent(JComponent content)
  {
    this.content = content;
  }
}
