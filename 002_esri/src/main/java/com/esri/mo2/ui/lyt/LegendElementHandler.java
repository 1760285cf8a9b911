/*
 * Hands out the legend element's property pane and context menu, each made on its first call and
 * reused after that.
 */
package com.esri.mo2.ui.lyt;

public class LegendElementHandler
  implements ElementHandler
{
  private LegendPropertyPane propertyPane;
  private LegendPopupMenu contextMenu;
  private PageLayout pageLayout;

  public LegendElementHandler(PageLayout pageLayout)
  {
    this.pageLayout = pageLayout;
  }

  public ElementPropertyPane constructPropertyPane()
  {
    if (propertyPane == null) {
      propertyPane = new LegendPropertyPane();
    }
    return propertyPane;
  }

  public BasePopupMenu constructContextMenu() {
    if (contextMenu == null) {
      // The menu gets the page layout passed to the constructor; the pane gets nothing.
      contextMenu = new LegendPopupMenu(pageLayout);
    }
    return contextMenu;
  }
}
