package com.esri.mo2.ui.bean;

import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.map.dpy.BaseFeatureElement;
import com.esri.mo2.map.draw.Renderer;

/**
 * A markup feature being edited in the markup tool's graphics layer, with its edit state: 0 as
 * read, 1 added in this session, 2 modified.
 */
public class MarkupFeatureElement extends BaseFeatureElement {
  private int state;

  public MarkupFeatureElement(Feature feature, Renderer renderer, Renderer selectionRenderer) {
    super(feature, renderer, selectionRenderer);
  }

  public int getState() {
    return state;
  }

  public void setState(int state) {
    this.state = state;
  }
}
