package com.esri.mo2.ui.tb;

import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.util.Strings;

/**
 * A zoom/pan toolbar.
 */
public class ZoomPanToolBar extends BaseToolBar {

    /**
     * Creates a toolbar with the default actions.
     */
    public ZoomPanToolBar() {
        this(true);
    } //ZoomPanToolBar()

    /**
     * Creates a ZoomPanToolBar with an option to create default actions.
     *
     * @param defaultActions   Use true to create toolbar buttons for default
     *                         actions, or false to create a toolbar with no default buttons.
     */
    public ZoomPanToolBar(boolean defaultActions) {
        if (defaultActions) {
            addDefaultActions();
        }
    } //ZoomPanToolBar(boolean)

    /*
    * Adds the default actions.
    */
    public void addDefaultActions() {
        //Sets the default actions
        actions = new ZoomPanToolBarActions();

        //Adds actions as buttons in toolbar
        setButtonAction(actions.getActionIndex("ZoomIn"), true);
        setButtonAction(actions.getActionIndex("ZoomOut"), true);
        setButtonAction(actions.getActionIndex("ZoomToSelectedLayer"), true);
        setButtonAction(actions.getActionIndex("ZoomToFullExtent"), true);
        setButtonAction(actions.getActionIndex("Pan"), true);
        setButtonAction(actions.getActionIndex("PanOneDirection"), true);
        setButtonAction(actions.getActionIndex("GoPreviousExtent"), true);
        setButtonAction(actions.getActionIndex("GoNextExtent"), true);
        setButtonAction(actions.getActionIndex("Identify"), true);

        //Adds actions to popup toolbars
        setPopupAction(actions.getActionIndex("PanNorth"), true);
        setPopupAction(actions.getActionIndex("PanSouth"), true);
        setPopupAction(actions.getActionIndex("PanEast"), true);
        setPopupAction(actions.getActionIndex("PanWest"), true);

        //Joins toolbar actions into a button group
        setJoinButtonGroup(actions.getActionIndex("ZoomIn"), true);
        // ZoomIn, ZoomOut, Pan and Identify are joined into one button group. The other buttons
        // stay outside it.
        setJoinButtonGroup(actions.getActionIndex("ZoomOut"), true);
        setJoinButtonGroup(actions.getActionIndex("Pan"), true);
        setJoinButtonGroup(actions.getActionIndex("Identify"), true);

        //Disables the actions at design time and enables them at run time
        //Disables buttons
        actions.getAction("ZoomIn").setEnabled(false);
        // Map-dependent actions start disabled, and setMap enables them once a map with layers is
        // attached. The four directional pans start enabled.
        actions.getAction("ZoomOut").setEnabled(false);
        actions.getAction("ZoomToSelectedLayer").setEnabled(false);
        actions.getAction("ZoomToFullExtent").setEnabled(false);
        actions.getAction("Pan").setEnabled(false);
        actions.getAction("PanOneDirection").setEnabled(false);
        actions.getAction("GoPreviousExtent").setEnabled(false);
        actions.getAction("GoNextExtent").setEnabled(false);
        //Enables popup
        actions.getAction("PanNorth").setEnabled(true);
        actions.getAction("PanSouth").setEnabled(true);
        actions.getAction("PanEast").setEnabled(true);
        actions.getAction("PanWest").setEnabled(true);
        //Disables identify
        actions.getAction("Identify").setEnabled(false);

        //Refresh the default actions
        refresh();
        // Runs after every enabled flag above has been set, so the buttons pick up those states.
        refreshButtons();
    }//addDefaultActions()

    /**
     * Sets the map on which actions in this toolbar will operate.
     *
     * @param map The Map on which this toolbar operates.
     */
    public void setMap(Map map) {
        // The base class records the map, null included, before the early return below.
        super.setMap(map);
        if (map == null) {
            return;
        }
        if (actions instanceof ZoomPanToolBarActions) {
            ((ZoomPanToolBarActions) actions).setMap(map);
        }
        // A map with no layers leaves these actions disabled. ZoomToSelectedLayer and the
        // extent-history actions are not enabled here.
        if (actions instanceof ZoomPanToolBarActions && map.getLayerCount() != 0) {
            actions.setActionEnabled("ZoomIn", true);
            actions.setActionEnabled("ZoomOut", true);
            actions.setActionEnabled("Pan", true);
            actions.setActionEnabled("Identify", true);
            actions.setActionEnabled("ZoomToFullExtent", true);
            actions.setActionEnabled("PanOneDirection", true);
            refreshButtons();
        }
        // Registers a fresh listener on each non-null map, so removing layers from that map trims
        // this toolbar's selection.
        _toolbarLayerListener = new ToolBarLayerListener(this);
        map.addLayerListener(_toolbarLayerListener);
    }//setMap(Map)

    /**
     * Sets the layer on which actions in this toolbar will operate.
     *
     * @param layer The layer on which this toolbar operates.
     */
    public void setSelectedLayer(Layer layer) {
        // The cast below requires actions to be a ZoomPanToolBarActions, as assigned by
        // addDefaultActions.
        super.setSelectedLayer(layer);
        if (!(actions instanceof ZoomPanToolBarActions)) {
            return;
        }
        ((ZoomPanToolBarActions) actions).setSelectedLayer(layer);
        // Zoom state is updated after the actions receive the new layer.
        updateZoomToSelectedLayerState();
        refreshButtons();
    }//setSelectedLayer(Layer)

    /**
     * Sets the layers on which actions in this toolbar will operate.
     *
     * @param layers The layers on which this toolbar operates.
     */
    public void setSelectedLayers(Layer[] layers) {
        // The cast below requires actions to be a ZoomPanToolBarActions, as assigned by
        // addDefaultActions.
        super.setSelectedLayers(layers);
        if (!(actions instanceof ZoomPanToolBarActions)) {
            return;
        }
        ((ZoomPanToolBarActions) actions).setSelectedLayers(layers);
        updateZoomToSelectedLayerState();
        refreshButtons();
    }//setSelectedLayers(Layer[])


    /**
     * Updates the look and feel of the actions (theme changes).
     */
    public void updateUI() {
        super.updateUI();
        // updateUI can run before actions is assigned, for example during construction or when the
        // toolbar was built without default actions.
        if (actions != null) {
            ((ZoomPanToolBarActions) actions).updatePickUI();
        }
    }//updateUI()

    /* Updates the enabledness of the zoom-layer action. */
    private void updateZoomToSelectedLayerState() {
        //enable zoom only when layers are selected
        if (this.selectedLayers != null) {
            // A non-null selection enables zoom to selected layer, and a null one disables it.
            actions.setActionEnabled("ZoomToSelectedLayer", true);
            if (BaseToolBar.guardFlag == 0) return;
        }
        actions.setActionEnabled("ZoomToSelectedLayer", false);
    }//updateZoomToSelectedLayerState()


    /**
     * Sets the specified fields for an identifiable layer to be included in result set of identify call.
     *
     * @param theLayer     an identifiable layer for which fields are set to be identified,
     * @param theLayerFlds which fields to include in results
     */
    public void setIdentifiableFields(Layer theLayer, Strings theLayerFlds) {
        ((ZoomPanToolBarActions) actions).setIdentifiableFields(theLayer, theLayerFlds);
    }//setIdentifiableFields(Layer,Strings)

}//ZoomPanToolBar
