package com.esri.mo2.ui.lyt;

import com.esri.mo2.ui.src.ContentChooser;

/**
 * The tool bar of the layout view: the page tools (select, zoom, pan), printing, the elements to
 * add, and the page zooms, taken from the layout toolbar actions of a PageLayout. The tools form
 * one button group.
 */
public class LayoutToolBar extends BaseToolBar
{
  private static ContentChooser contentChooser;
  private PageLayout layout;

  public LayoutToolBar()
  {
    this(null);
  }

  public LayoutToolBar(PageLayout pageLayout)
  {
    setPageLayout(pageLayout);
  }

  /**
   * The chooser of the contents of a new map element, shared by every layout tool bar.
   */
  static ContentChooser getContentChooser()
  {
    if (contentChooser == null)
      contentChooser = new ContentChooser();
    return contentChooser;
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
    if (layout != null)
    {
      layout.getLayoutActions().removeLayoutActionListener(this);
      layout.removeElementListener(this);
    }
    layout = pageLayout;
    if (layout != null)
    {
      actions = layout.getLayoutActions().getLayoutToolBarActions();
      layout.getLayoutActions().addLayoutActionListener(this);
      layout.addElementListener(this);
      addDefaultActions();
    }
  }

  protected void addDefaultActions()
  {
    for (int i = 0; i < actions.size(); i++)
      setButtonAction(i, true);
    String[] tools = {LayoutActions.SELECT_TOOL, LayoutActions.ZOOM_IN_TOOL,
        LayoutActions.ZOOM_OUT_TOOL, LayoutActions.PAN, LayoutActions.OVERVIEWMAP_TOOL};
    for (int i = 0; i < tools.length; i++)
      if (actions.actionExists(tools[i]))
        setJoinButtonGroup(actions.getActionIndex(tools[i]), true);
    refresh();
    refreshButtons();
  }
}
