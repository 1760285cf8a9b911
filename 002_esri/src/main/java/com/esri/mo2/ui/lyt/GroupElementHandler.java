/*
 * Gives a page layout's group elements their property pane and context menu; each is built on the
 * first request, and later calls return that same object.
 */
package com.esri.mo2.ui.lyt;

public class GroupElementHandler
  implements ElementHandler
{
  private GroupElementPropertyPane propertyPane;
  private ElementPopupMenu contextMenu;
  private PageLayout pageLayout;

  public GroupElementHandler(PageLayout pageLayout)
  {
    this.pageLayout = pageLayout;
  }

  public ElementPropertyPane constructPropertyPane()
  {
    // Callers share the cached pane, so LayoutElement.getPropertyPane points it at its own element
    // before use.
    if (propertyPane == null) {
      propertyPane = new GroupElementPropertyPane();
    }
    return propertyPane;
  }

  public BasePopupMenu constructContextMenu() {
    if (contextMenu == null) {
      contextMenu = new ElementPopupMenu(pageLayout);
    }
    return contextMenu;
  }
}
