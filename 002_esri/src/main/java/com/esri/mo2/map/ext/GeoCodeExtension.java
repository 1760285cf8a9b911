package com.esri.mo2.map.ext;

import com.esri.mo2.map.dpy.LayerExtension;

import com.esri.mo2.ui.bean.PickListener;
import java.io.IOException;

/**
 * A layer extension that geocodes addresses against the layer's features in a geocoding style.
 */
public interface GeoCodeExtension extends LayerExtension {
  public void geocode(String[] definitionTagValues, PickListener pl, int maxCandidates, int minScore, boolean pinPoint) throws IOException;
  public void geocode(String[] definitionTagValues, PickListener pl) throws IOException;
  public GeoCodeStyle getStyle();
}
