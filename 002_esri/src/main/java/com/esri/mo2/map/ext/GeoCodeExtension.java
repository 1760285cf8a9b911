package com.esri.mo2.map.ext;

import com.esri.mo2.map.dpy.LayerExtension;

import com.esri.mo2.ui.bean.PickListener;
import com.esri.mo2.util.PropertiesFileLocator;
import java.io.IOException;

/**
 * A layer extension that geocodes addresses against the layer's features in a geocoding style.
 */
public interface GeoCodeExtension extends LayerExtension {
  public void geocode(String[] definitionTagValues, PickListener pl, int maxCandidates, int minScore, boolean pinPoint) throws IOException;
  public void geocode(String[] definitionTagValues, PickListener pl) throws IOException;
  public GeoCodeStyle getStyle();
  public void setStyle(GeoCodeStyle newStyle);
  public void locateStyle(String name) throws IOException;
  public PropertiesFileLocator getStyleLocator();
  public void setStyleLocator(PropertiesFileLocator locator);
  public void setGeocodeField(int geocodeNdx, String fieldName);
  public String getGeocodeField(int geocodeNdx);
}
