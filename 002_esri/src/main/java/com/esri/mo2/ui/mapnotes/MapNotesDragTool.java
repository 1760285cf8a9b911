/*
 * Drag-tool base for map notes that hosts a sub tool chosen by mode and passes it the map and the
 * MapNotesTool2. constructSubTool returns null here, so setMode changes nothing unless a subclass
 * builds a sub tool.
 */
package com.esri.mo2.ui.mapnotes;

import com.esri.mo2.ui.bean.DragTool;
import com.esri.mo2.ui.bean.Map;

class MapNotesDragTool extends DragTool implements MapNotesTool {
  protected MapNotesTool2 mapNotesTool;
  /**
   * Static, so one sub tool is shared by every MapNotesDragTool.
   */
  protected static DragTool currentTool;
  private int mode;

  public MapNotesDragTool() {
  }

  public void cancel() {}

  public MapNotesTool constructSubTool(int newmode)
  {return null;}

  /**
   * The mode changes only when a sub tool is built, and the sub tool gets the mode after it is
   * attached and wired.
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
   * removeAll keeps a single sub tool as the only child, sized to fill this tool.
   */
  private void attachSubTool() {
    removeAll();

    add(currentTool);
    ((MapNotesTool) currentTool).setMainMap(_map);
    ((MapNotesTool) currentTool).setMapNotesTool(mapNotesTool);
    currentTool.setBounds(0, 0, getWidth(), getHeight());
  }
}
