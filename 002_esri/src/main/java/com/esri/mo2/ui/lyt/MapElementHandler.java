/*
 * Hands out the map element's property pane and context menu, each made on its first call and
 * returned again on later calls.
 */
package com.esri.mo2.ui.lyt;

public class MapElementHandler
  implements ElementHandler
{
  private MapPropertyPane propertyPane;
  private MapPopupMenu contextMenu;
  private PageLayout pageLayout;

  public MapElementHandler(PageLayout pageLayout)
  {
    this.pageLayout = pageLayout;
  }

  public ElementPropertyPane constructPropertyPane()
  {
    if (propertyPane == null) {
      propertyPane = new MapPropertyPane();
    }
    return propertyPane;
  }

  public BasePopupMenu constructContextMenu() {
    if (contextMenu == null) {
      // Only the menu is built with the page layout.
      contextMenu = new MapPopupMenu(pageLayout);
    }
    return contextMenu;
  }
}
