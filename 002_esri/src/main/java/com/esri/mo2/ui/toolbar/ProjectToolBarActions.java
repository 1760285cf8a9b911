/*
 * Builds the named set of toolbar actions for project handling: open, save, save as, close, saving
 * the map image to a file, showing the projection frame, and printing. Each action gets its label
 * from a resource-bundle key and, for all but one, an icon from the toolbar's bean info. Each
 * action is registered under a string key through addAction. Every inner action holds no state of
 * its own and, when fired, calls one method on the shared toolBar field and then the base Action's
 * actionPerformed.
 */
package com.esri.mo2.ui.toolbar;

import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.ui.cmn.Actions;
import com.esri.mo2.ui.tb.ProjectToolBar;
import com.esri.mo2.ui.tb.ProjectToolBarBeanInfo;
import com.esri.mo2.util.Resource;

import java.awt.event.ActionEvent;

class ProjectToolBarActions extends Actions {
    
    /**
     * Shared by every inner action and read only when an action fires, so the toolbar passed in
     * must be ready by then, not at construction.
     */
    ProjectToolBar toolBar;
    /**
     * A fresh instance per action set, used here only to read the icon source fields.
     */
    ProjectToolBarBeanInfo toolBarBeanInfo = new ProjectToolBarBeanInfo();
    
    public ProjectToolBarActions(ProjectToolBar toolBar){
        super();
        
        // Assigned before the actions are built so that no action can be registered while the
        // field is still unset.
        this.toolBar = toolBar;
        
        {// initialize the actions
            
            // One variable is reused for every action; addAction receives each instance before the
            // variable is reassigned.
            Action action;
            
            // Each registration follows the same steps: a bundle-text label, an optional
            // SMALL_ICON, then addAction under a fixed key that callers use for lookup.
            action = new OpenProjectAction(Resource.getBundleText("Actions_Open_Project"));
            action.putValue(Action.SMALL_ICON, toolBarBeanInfo.OPEN_ICON_SRC);
            addAction("OpenProject", action);
            
            action = new SaveProjectAction(Resource.getBundleText("Actions_Save_Project"));
            action.putValue(Action.SMALL_ICON, toolBarBeanInfo.SAVE_ICON_SRC);
            addAction("SaveProject", action);
            
            action = new SaveProjectAsAction(Resource.getBundleText("Actions_Save_Project_As"));
            action.putValue(Action.SMALL_ICON, toolBarBeanInfo.SAVEAS_ICON_SRC);
            addAction("SaveProjectAs", action);
            
            action = new CloseProjectAction(Resource.getBundleText("Actions_Close_Project"));
            action.putValue(Action.SMALL_ICON, toolBarBeanInfo.CLOSE_ICON_SRC);
            addAction("CloseProject", action);
            
            action = new SaveMapImageAction(Resource.getBundleText("Actions_Map_Image_To_File"));
            action.putValue(Action.SMALL_ICON, toolBarBeanInfo.COPYTOFILE_ICON_SRC);
            addAction("SaveMapImageToFile", action);
            
            // Unlike the others, this action gets no bundle label and no icon; its display name is
            // the literal given in its constructor.
            action = new ProjectMapAction();
            addAction("ProjectMap", action);
            
            action = new PrintLayerAction(Resource.getBundleText("Actions_Print_Layer"));
            action.putValue(Action.SMALL_ICON, toolBarBeanInfo.PRINT_ICON_SRC);
            addAction("PrintLayer", action);
            
        }
        
    }
    
    /**
     * All seven inner classes share this shape: the toolbar method runs first, then the base
     * actionPerformed, so the base handling sees the result of the toolbar call.
     */
    private class OpenProjectAction extends Action{
        
        public OpenProjectAction(String displayName){
            super(displayName);
        }
        
        public void actionPerformed(ActionEvent event) {
            toolBar.openProject();
            super.actionPerformed(event);
        }
    }
    
    private class SaveProjectAction extends Action{
        
        public SaveProjectAction(String displayName){
            super(displayName);
        }
        
        public void actionPerformed(ActionEvent event) {
            toolBar.saveProject();
            super.actionPerformed(event);
        }
    }
    
    private class SaveProjectAsAction extends Action{
        
        public SaveProjectAsAction(String displayName){
            super(displayName);
        }
        
        public void actionPerformed(ActionEvent event) {
            toolBar.saveProjectAs();
            super.actionPerformed(event);
        }
    }
    
    
    private class CloseProjectAction extends Action{
        
        public CloseProjectAction(String displayName){
            super(displayName);
        }
        
        public void actionPerformed(ActionEvent event) {
            toolBar.closeProject();
            super.actionPerformed(event);
        }
    }
    
    private class SaveMapImageAction extends Action{
        
        public SaveMapImageAction(String displayName){
            super(displayName);
        }
        
        public void actionPerformed(ActionEvent event) {
            toolBar.saveMapImageToFile();
            super.actionPerformed(event);
        }
    }
    
    private class ProjectMapAction extends Action{
        
        public ProjectMapAction(){
            // The display name equals the registration key "ProjectMap" rather than coming from
            // the resource bundle.
            super("ProjectMap");
        }
        
        public void actionPerformed(ActionEvent event) {
            toolBar.showProjectionFrame();
            super.actionPerformed(event);
        }
    }
    
    private class PrintLayerAction extends Action{
        
        public PrintLayerAction(String displayName){
            super(displayName);
        }
        
        public void actionPerformed(ActionEvent event) {
            // Registered under "PrintLayer" but forwards to the toolbar's printMap method.
            toolBar.printMap();
            super.actionPerformed(event);
        }
    }
    
}
