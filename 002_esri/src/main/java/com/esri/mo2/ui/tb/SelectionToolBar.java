/*
 * Builds the selection toolbar. It creates a SelectionToolBarActions set, adds buttons for find,
 * queries, selection, buffer and attributes, and puts four shape-based select tools in a popup
 * joined to the Select button. The buttons start disabled while the popup shapes start enabled.
 * Map, selected layers and identifiable fields are forwarded to the actions, so each method after
 * construction assumes actions is a SelectionToolBarActions.
 */
package com.esri.mo2.ui.tb;

import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.util.Strings;

public class SelectionToolBar extends BaseToolBar
{
  public SelectionToolBar()
  {
     this(true);
  }

  public SelectionToolBar(boolean addDefaultActions)
  {
    if (addDefaultActions)
    {
      addDefaultActions();
    }
  }

  public void addDefaultActions()
  {
    // Unlike ProjectToolBarActions, this set is built without a reference to the toolbar.
    actions = new SelectionToolBarActions();

    //Add the toolbar actions to the button group
    setButtonAction(actions.getActionIndex("Find"), true);
    setButtonAction(actions.getActionIndex("StoredQuery"), true);
    setButtonAction(actions.getActionIndex("Query"), true);
    setButtonAction(actions.getActionIndex("ClearSelection"), true);
    setButtonAction(actions.getActionIndex("Select"), true);
    setButtonAction(actions.getActionIndex("Buffer"), true);

    setButtonAction(actions.getActionIndex("Attributes"), true);

    //Add the select actions to the popup menu list
    setPopupAction(actions.getActionIndex("SelectByRectangle"), true);
    setPopupAction(actions.getActionIndex("SelectByCircle"), true);
    setPopupAction(actions.getActionIndex("SelectByPolyline"), true);
    setPopupAction(actions.getActionIndex("SelectByPolygon"), true);

    //Join the select tool to the popup menu button group
    setJoinButtonGroup(actions.getActionIndex("Select"), true);

    //Set the enabled state of the actions
    actions.getAction("Find").setEnabled(false);
    // The seven toolbar actions start disabled, unlike the four popup select shapes below.
    actions.getAction("StoredQuery").setEnabled(false);
    actions.getAction("Query").setEnabled(false);
    actions.getAction("Select").setEnabled(false);
    actions.getAction("Buffer").setEnabled(false);
    actions.getAction("ClearSelection").setEnabled(false);
    actions.getAction("Attributes").setEnabled(false);

    //Enable the popup menu actions
    actions.getAction("SelectByRectangle").setEnabled(true);
    actions.getAction("SelectByCircle").setEnabled(true);
    actions.getAction("SelectByPolyline").setEnabled(true);
    actions.getAction("SelectByPolygon").setEnabled(true);

    refresh();
    refreshButtons();
  }
  
  public void setMap(Map map)
  {
    // The base class gets the map first, then the actions; the casts here and below require
    // actions to be a SelectionToolBarActions.
    super.setMap(map);
    if (map != null)
      ((SelectionToolBarActions)actions).setMap(map);

    // A new ToolBarLayerListener is added to the map on each call.
    _toolbarLayerListener = new ToolBarLayerListener(this);
    map.addLayerListener(_toolbarLayerListener);
  }

  public void setSelectedLayer(Layer layer)
  {
    // Both the base toolbar and the action set record the layer, keeping their selection state in
    // step.
    super.setSelectedLayer(layer);
    ((SelectionToolBarActions)actions).setSelectedLayer(layer);
  }

  public void setSelectedLayers(Layer[] layers)
  {
    super.setSelectedLayers(layers);
    ((SelectionToolBarActions)actions).setSelectedLayers(layers);
  }

  /**
   * Handled by the actions only; the toolbar keeps no copy.
   */
  public void setIdentifiableFields(Layer lyr, Strings flds)
  {
    ((SelectionToolBarActions)actions).setIdentifiableFields(lyr, flds);
  }

  public void updateUI()
  {
    super.updateUI();
    // actions can still be null here, e.g. when updateUI runs before addDefaultActions or after
    // construction with false.
    if (actions != null)
      ((SelectionToolBarActions)actions).updateAllUI();
  }
}
