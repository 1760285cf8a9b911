/*
 * Builds the two actions of a layer toolbar and registers them in the inherited action table under
 * the keys "AddLayer" and "RemoveLayer": one adds layers through a chooser and the other removes
 * the selected layers. Each action takes its label from a resource bundle key. Its handler calls
 * back into the toolbar held in toolBar before passing the event on to the base Action. The
 * toolbar must therefore be set before any action fires, and dispose clears that link.
 */
package com.esri.mo2.ui.tb;

import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.ui.cmn.Actions;
import com.esri.mo2.util.Resource;

import java.awt.event.ActionEvent;

/**
 * Defines the Actions for the LayerToolBar bean.
 */
class LayerToolBarActions extends Actions {

    /**
     * Back-reference shared by both inner actions; after dispose it is null, so firing either
     * action then throws NullPointerException.
     */
    LayerToolBar toolBar;
    LayerToolBarBeanInfo beanInfo = new LayerToolBarBeanInfo();
    /**
     * Disposes the object.
     */
    public void dispose() {
        toolBar = null;
        super.dispose();
    } //dispose()

    /**
     * Creates a new LayerToolBarActions object.
     *
     * @param toolbar The LayerToolBar on which this action operates.
     */
    public LayerToolBarActions(LayerToolBar toolbar) {
        this.toolBar = toolbar;

        Action AddLayerAction = new AddLayerAction("Actions_Add_Layer");
        AddLayerAction.putValue("SmallIcon", this.beanInfo.ADDLAYER_ICON_SRC);
        addAction("AddLayer", AddLayerAction);

        Action RemoveLayerAction = new RemoveLayerAction("Actions_Remove_Layer");
        RemoveLayerAction.putValue("SmallIcon", this.beanInfo.DELETE_ICON_SRC);
        addAction("RemoveLayer", RemoveLayerAction);


    }//LayerToolBarActions(LayerToolBar)


    private class RemoveLayerAction extends Action {

        public RemoveLayerAction(String menuText) {
            super(Resource.getBundleText(menuText));
        }//RemoveLayerAction(String)

        public void actionPerformed(ActionEvent evt) {
            toolBar.removeSelectedLayers();
            super.actionPerformed(evt);
        }//actionPerformed()
    }


    private class AddLayerAction extends Action {

        public AddLayerAction(String menuText) {
            super(Resource.getBundleText(menuText));
        }//AddLayerAction(String)

        public void actionPerformed(ActionEvent evt) {

            toolBar.addLayersFromChooser();
            super.actionPerformed(evt);
        }//actionPerformed()
    }

}//LayerToolBarActions
