/*
 * Rubber-band base for map notes tools that can host a sub tool chosen by mode, handing it the map
 * and the MapNotesTool2. constructSubTool returns null here, so setMode has no effect unless a
 * subclass returns a sub tool; unlike the drag variant, each instance keeps its own sub tool.
 */
package com.esri.mo2.ui.mapnotes;

import com.esri.mo2.ui.bean.DragTool;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.bean.RubberBandTool;

class MapNotesRubberBandTool extends RubberBandTool implements MapNotesTool {
  protected MapNotesTool2 mapNotesTool;
  protected DragTool currentTool;
  private int mode;

  public MapNotesRubberBandTool() {
  }

  public void cancel() {
  }

  public MapNotesTool constructSubTool(int newmode) {

    return null;
  }

  /**
   * A null sub tool leaves mode and child unchanged; otherwise the new tool is attached and wired
   * before it receives the mode.
   */
  public void setMode(int newmode) {
    MapNotesTool newTool = constructSubTool(newmode);
    if (newTool != null) {
      mode = newmode;
      currentTool = (DragTool) newTool;
      attachSubTool();
      newTool.setMode(newmode);
    }
  }

  public int getMode() {
    return mode;
  }

  public void setMainMap(Map map) {
    super._map = map;
  }

  public void setMapNotesTool(MapNotesTool2 tool) {
    mapNotesTool = tool;
  }

  /**
   * The sub tool must be both a DragTool and a MapNotesTool, or the casts throw. It is sized to
   * fill this tool.
   */
  private void attachSubTool() {
    removeAll();
    add(currentTool);
    ((MapNotesTool) currentTool).setMainMap(_map);
    ((MapNotesTool) currentTool).setMapNotesTool(mapNotesTool);
    currentTool.setBounds(0, 0, getWidth(), getHeight());
  }
}
