/*
 * Gives a page layout's image elements their property pane and a PicturePopupMenu; each is built
 * on the first request, and later calls return that same object.
 */
package com.esri.mo2.ui.lyt;

public class ImageElementHandler
  implements ElementHandler
{
  private ImageElementPropertyPane propertyPane;
  private PicturePopupMenu contextMenu;
  private PageLayout pageLayout;

  public ImageElementHandler(PageLayout pageLayout)
  {
    this.pageLayout = pageLayout;
  }

  public ElementPropertyPane constructPropertyPane()
  {
    // Callers share the cached pane, so LayoutElement.getPropertyPane points it at its own element
    // before use.
    if (propertyPane == null) {
      propertyPane = new ImageElementPropertyPane();
    }
    return propertyPane;
  }

  public BasePopupMenu constructContextMenu() {
    if (contextMenu == null) {
      contextMenu = new PicturePopupMenu(pageLayout);
    }
    return contextMenu;
  }
}
