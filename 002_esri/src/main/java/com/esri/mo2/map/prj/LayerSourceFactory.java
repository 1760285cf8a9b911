package com.esri.mo2.map.prj;

import com.esri.mo2.map.dpy.LayerSource;

import java.io.IOException;
import java.util.HashMap;

/**
 * Builds the layer source of a kind of data (shapefile folder, image, map service, ...) from
 * the attributes that a project stores for it. Registered by name in the
 * <code>LayerSourceRegistry</code>.
 */
public interface LayerSourceFactory {

  public LayerSource constructLayerSource(HashMap attributes) throws IOException;
}
