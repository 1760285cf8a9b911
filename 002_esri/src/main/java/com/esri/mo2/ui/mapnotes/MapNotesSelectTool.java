/*
 * Rubber-band tool that replaces the map notes layer's selection with the elements the sketched
 * geometry picks out, then refreshes the view. setMapNotesLayer must be called before use.
 */
package com.esri.mo2.ui.mapnotes;

import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.data.feat.BaseSpatialFilter;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.util.MessageCentre;

import java.awt.event.MouseEvent;

class MapNotesSelectTool extends MapNotesRubberBandTool {
  private MapNotesLayer mapNotesLayer;

  public MapNotesSelectTool() {
    super();
  }

  public void setMapNotesLayer(MapNotesLayer dataLayer) {
    mapNotesLayer = dataLayer;
  }

  protected void rubberbandCompleted() {
    FeatureGeometry geometry = getGeometry();
    if (geometry == null)
      return;
    selectByGeometry(geometry);
  }

  /**
   * Overridden with an empty body, so a click alone selects nothing here; selection comes only
   * from a completed rubber band.
   */
  public void mouseClicked(MouseEvent e) {

  }

  /**
   * Queries the layer's dataset with a spatial filter on the sketch. A failure to apply the
   * selection is logged, and the refresh still runs.
   */
  private void selectByGeometry(FeatureGeometry geometry) {
    BaseSpatialFilter filter = new BaseSpatialFilter();
    filter.setSpatialRelation(1);
    filter.setGeometry(geometry);
    SelectionSet aSelectionSet = mapNotesLayer.getSelectableDataset().select(filter);

    try {
      mapNotesLayer.setSelectionSet(aSelectionSet);
    } catch (Exception ex) {
      MessageCentre.get().log(this, ex);
    }
    mapNotesTool.refresh();
  }
}
