/*
 * Turns the datasets of a workspace into layer infos, then turns each info into a feature layer
 * whose renderer is colored from a per-geometry color scheme. refresh must run first: it rebuilds
 * the info list and the full extent. createLayer then picks the scheme by feature type and takes
 * that scheme's next color for the renderer.
 */
package com.esri.mo2.map.dpy;

import com.esri.mo2.data.feat.Dataset;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.MapDataset;
import com.esri.mo2.data.feat.Workspace;
import com.esri.mo2.map.draw.ColorScheme;
import com.esri.mo2.map.draw.RandomColorSchemes;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.map.draw.Util;

import java.io.IOException;

/**
 * An abstract implementation of WorkspaceLayerSource.
 */
public abstract class BaseWorkspaceLayerSource extends BaseLayerSource implements WorkspaceLayerSource {
  /**
   * Default schemes, one for each geometry type; setColorScheme overwrites all three with one
   * shared scheme.
   */
  private ColorScheme pointColorScheme =    new RandomColorSchemes.Darks();
  private ColorScheme lineColorScheme =     new RandomColorSchemes.Brights();
  private ColorScheme polygonColorScheme =  new RandomColorSchemes.Pastels();

  public void setColorScheme(ColorScheme scheme) {
    this.setPointColorScheme(scheme);
    this.setLineColorScheme(scheme);
    this.setPolygonColorScheme(scheme);
  }

  public void setPointColorScheme(ColorScheme scheme) {
    this.pointColorScheme =scheme;
  }
  public void setLineColorScheme(ColorScheme scheme) {
    this.lineColorScheme =scheme;
  }
  public void setPolygonColorScheme(ColorScheme scheme) {
    this.polygonColorScheme =scheme;
  }

  public ColorScheme getPointColorScheme() { return pointColorScheme; }
  public ColorScheme getLineColorScheme() { return lineColorScheme; }
  public ColorScheme getPolygonColorScheme() { return polygonColorScheme; }

  /**
   * Synchronized so two refreshes can't interleave clearing and adding infos. Each dataset must be
   * a MapDataset or the cast throws ClassCastException. With no workspace the info list stays
   * empty, but the full extent is still recomputed.
   */
  public synchronized void refresh() throws IOException {
    Workspace workspace = getWorkspace();
    clearLayerInfo();
    if ( workspace != null ) {
      Dataset[] datasets =  workspace.getDatasets();
		for (int i = 0; i < datasets.length; ++i) {
			MapDataset mapDataset = (MapDataset) datasets[i];
			addLayerInfo(new BaseLayerInfo(mapDataset));
			// A nonzero BaseLayer.stopFlag stops after the current dataset, leaving later datasets
			// without infos.
			if (BaseLayer.stopFlag != 0)
				break;
		}
	}
	setFullExtent(calcFullExtent());
  }

  protected Layer createLayer(LayerInfo layerInfo) {
    if (layerInfo == null) {
      throw new IllegalArgumentException();
    }
	// The info's dataset must be a FeatureClass for the cast to succeed.
	FeatureClass featureClass = (FeatureClass) layerInfo.getDataset();
    int featType = featureClass.getFeatureType();
    // Each call takes the next color from the chosen scheme, so the scheme advances once per
    // created layer.
    Renderer renderer = Util.constructRenderer(featType,getColorScheme(featType).getNext());
    return new BaseFeatureLayer(featureClass,renderer);
  }

  // feature types: 0 point, 1 line, 2 polygon
  public ColorScheme getColorScheme(int featType) {
    // Any feature type other than 0, 1 or 2 returns null.
    ColorScheme colorScheme = null;
    switch (featType) {
      case 0:
        colorScheme = pointColorScheme;
        break;
      case 1:
        colorScheme = lineColorScheme;
        break;
      case 2:
        colorScheme = polygonColorScheme;
        break;
    }
    return colorScheme;
  }
}
