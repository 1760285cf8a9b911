/*
 * Supplies the property pane and context menu for overview-map layout elements, built on first
 * request and reused afterwards; the menu is a TextPopupMenu bound to the constructor's page
 * layout.
 */
package com.esri.mo2.ui.lyt;

public class OverviewMapElementHandler
  implements ElementHandler
{
  private OverviewMapPropertyPane propertyPane;
  private TextPopupMenu contextMenu;
  private PageLayout pageLayout;

  public OverviewMapElementHandler(PageLayout pageLayout)
  {
    this.pageLayout = pageLayout;
  }

  public ElementPropertyPane constructPropertyPane()
  {
    if (propertyPane == null) {
      propertyPane = new OverviewMapPropertyPane();
    }
    return propertyPane;
  }

  public BasePopupMenu constructContextMenu() {
    if (contextMenu == null) {
      contextMenu = new TextPopupMenu(pageLayout);
    }
    return contextMenu;
  }
}
