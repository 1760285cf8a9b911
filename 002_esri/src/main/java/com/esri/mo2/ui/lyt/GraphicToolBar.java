package com.esri.mo2.ui.lyt;

/**
 * The tool bar of the drawing tools of the layout view (rectangle, ellipse, circle, marker,
 * lines, polygon), taken from the graphic toolbar actions of a PageLayout. The tools form one
 * button group.
 */
public class GraphicToolBar extends BaseToolBar
{
  private PageLayout layout;

  public GraphicToolBar()
  {
    this(null);
  }

  public GraphicToolBar(PageLayout pageLayout)
  {
    setPageLayout(pageLayout);
  }

  public PageLayout getPageLayout()
  {
    return layout;
  }

  /**
   * Builds the buttons from the layout's actions. Null keeps the buttons as they are.
   */
  public void setPageLayout(PageLayout pageLayout)
  {
    layout = pageLayout;
    if (layout != null)
    {
      actions = layout.getLayoutActions().getGraphicToolBarActions();
      layout.getLayoutActions().addLayoutActionListener(this);
      addDefaultActions();
    }
  }

  protected void addDefaultActions()
  {
    for (int i = 0; i < actions.size(); i++)
    {
      setButtonAction(i, true);
      setJoinButtonGroup(i, true);
    }
    refresh();
    refreshButtons();
  }
}
