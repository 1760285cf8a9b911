package com.esri.mo2.ui.lyt;

/**
 * This class defines the Graphic Element Handler.  It associates graphic
 * elements with their PropertyPanes and ContextMenus.
 */
public class GraphicElementHandler implements ElementHandler
{
  /**
   * Created on first request and reused for every later call.
   */
  private GraphicPropertyPane propertyPane;
  private RotatablePopupMenu contextMenu;
  private PageLayout pageLayout;
  
  /**
   * Constructs a new <code>GraphicElementHandler</code> object.
   *
   * @param pageLayout the page layout
   */
  public GraphicElementHandler(PageLayout pageLayout)
  {
    super();
    this.pageLayout = pageLayout;
  }

  /**
   * Constructs the PropertyPane for the particular element.
   *
   * @return ElementPropertyPane the property pane
   */
  public ElementPropertyPane constructPropertyPane()
  {
    // Every element handled here shares this one pane.
    if ( propertyPane == null )
    {
      propertyPane = new GraphicPropertyPane();
    }
    return propertyPane;
  }

  /**
   * Constructs the BasePopupMenu for the particular element.
   *
   * @return BasePopupMenu the popup menu
   */
  public BasePopupMenu constructContextMenu()
  {
    if ( contextMenu == null )
    {
      // The menu gets the page layout it was built with; later calls return it unchanged.
      contextMenu = new RotatablePopupMenu(pageLayout);
    }
    return contextMenu;
  }
}
