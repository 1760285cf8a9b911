package com.esri.mo2.ui.lyt;

/**
 * <code>TextElementHandler</code> is for any text <code>Element</code> on the <code>PageLayout</code>.
 */
public class TextElementHandler implements ElementHandler
{
  private TextPropertyPane propertyPane;
  private MapPopupMenu contextMenu;
  private PageLayout pageLayout;

  /**
   * Constructs a default text element handler to an text <code>Element</code> on the <code>PageLayout</code>.
   * @param pageLayout <code>PageLayout</code>
   */
  public TextElementHandler(PageLayout pageLayout)
  {
    this.pageLayout = pageLayout;
  }

  /**
   * Returns a <code>TextPropertyPane</code>.
   * @return a <code>TextPropertyPane</code>
   */
  public ElementPropertyPane constructPropertyPane()
  {
    // Created once on first request and reused after that.
    if(propertyPane == null)
      propertyPane = new TextPropertyPane();
    return propertyPane;
  }

  /**
   * Returns a <code>MapPopupMenu</code>.
   * @return a <code>MapPopupMenu</code>
   */
  public BasePopupMenu constructContextMenu()
  {
    // Created on first request with the layout given at construction. The same menu is returned
    // after that.
    if(contextMenu == null)
      contextMenu = new MapPopupMenu(pageLayout);
    return contextMenu;
  }


}
