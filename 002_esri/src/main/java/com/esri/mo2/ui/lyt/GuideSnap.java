package com.esri.mo2.ui.lyt;

/**
 * The common part of the snaps to the guides that the rulers hold: name, page layout, and the
 * active and visible switches.
 */
public abstract class GuideSnap implements GraphicSnap
{
  protected String _name;
  private PageLayout pageLayout;
  private boolean active;
  private boolean visible;

  public String getName()
  {
    return _name;
  }

  public void setPageLayout(PageLayout pageLayout)
  {
    this.pageLayout = pageLayout;
  }

  public PageLayout getPageLayout()
  {
    return pageLayout;
  }

  public boolean isActive()
  {
    return active;
  }

  public void setActive(boolean active)
  {
    this.active = active;
  }

  public boolean isVisible()
  {
    return visible;
  }

  public void setVisible(boolean visible)
  {
    this.visible = visible;
  }
}
