/*
 * Supplies the property pane and context menu for north-arrow layout elements. Each is created on
 * first request and the same instance is returned afterwards; the menu gets the page layout passed
 * to the constructor.
 */
package com.esri.mo2.ui.lyt;

public class NorthArrowElementHandler
  implements ElementHandler
{
  private NorthArrowPropertyPane propertyPane;
  private NorthArrowPopupMenu contextMenu;
  private PageLayout pageLayout;

  public NorthArrowElementHandler(PageLayout pageLayout)
  {
    this.pageLayout = pageLayout;
  }

  public ElementPropertyPane constructPropertyPane()
  {
    if (propertyPane == null) {
      propertyPane = new NorthArrowPropertyPane();
    }
    return propertyPane;
  }

  public BasePopupMenu constructContextMenu() {
    if (contextMenu == null) {
      contextMenu = new NorthArrowPopupMenu(pageLayout);
    }
    return contextMenu;
  }
}
