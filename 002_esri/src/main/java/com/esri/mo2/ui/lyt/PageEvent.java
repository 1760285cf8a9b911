package com.esri.mo2.ui.lyt;

import java.util.EventObject;

/**
 * Event whose source and getPage() are both the changed page, when one is given.
 */
public class PageEvent extends EventObject
{
  private Page page;

  public PageEvent()
  {
    super(PageEvent.class);
  }

  public PageEvent(Page page) {
    super(page);
    this.page = page;
  }

  public Page getPage() {
    return page;
  }
}
