/*
 * Rubber-band tool that turns each completed left-button sketch into a new feature element on the
 * map notes layer, then refreshes the view and records history. setMapNotesLayer must be called
 * before a sketch completes, since rubberbandCompleted uses the layer directly.
 */
package com.esri.mo2.ui.mapnotes;

import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.map.dpy.BaseFeatureElement;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class MapNotesAddTool extends MapNotesRubberBandTool {
  private MapNotesLayer mapNotesLayer;

  public MapNotesAddTool() {
    super();
  }

  public void setMapNotesLayer(MapNotesLayer dataLayer) {
    mapNotesLayer = dataLayer;
  }

  /**
   * An empty sketch adds nothing.
   */
  protected void rubberbandCompleted() {
    FeatureGeometry geometry = getGeometry();
    if (geometry == null)
      return;
    BaseFeatureElement element = AxlElementCodec.constructFeatureElement(geometry);

    mapNotesLayer.addElement(element);
    mapNotesTool.refresh();
    // History is recorded after the element is added, so it includes the new note.
    mapNotesTool.recordHistory(mapNotesLayer);
  }

  public void mousePressed(MouseEvent e) {
    //ignore right-click
    if (SwingUtilities.isLeftMouseButton(e))
      super.mousePressed(e);
  }

  /**
   * A left release in normal mode returns after the superclass handles it; right-button releases
   * and single-pass mode refresh the tool.
   */
  public void mouseReleased(MouseEvent e) {
    if (SwingUtilities.isLeftMouseButton(e)) {
      super.mouseReleased(e);
      if (!MapNotesToolBar.singlePass)
        return;
    }
    mapNotesTool.refresh();
  }
}
