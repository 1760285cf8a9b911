/*
 * Registers the project tool bar's named actions: open, save, save as, close, save map image to
 * file, projection and print. Each one routes its event to a single ProjectToolBar method and then
 * to the base Action handler. Labels come from resource bundle ids and small icons from the bean
 * info. ProjectMap is the exception: it gets the literal label "ProjectMap" and no icon. dispose
 * drops the shared tool bar reference before the base cleanup.
 */
package com.esri.mo2.ui.tb;

import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.ui.cmn.Actions;
import com.esri.mo2.util.Resource;

import java.awt.event.ActionEvent;

class ProjectToolBarActions extends Actions {

    /**
     * Clears the tool bar reference that every inner action dereferences, then lets the base class
     * release its own state.
     */
    public void dispose() {
        this.toolBar = null;
        super.dispose();
    }
    

    /**
     * The single target of all inner actions, assigned in the constructor before any action is
     * built.
     */
    ProjectToolBar toolBar;
    ProjectToolBarBeanInfo beanInfo;


    /**
     * The bean info must exist before the actions, because each putValue reads an icon source from
     * it. Each id string is a resource bundle key, resolved inside the action constructors.
     */
    public ProjectToolBarActions(ProjectToolBar toolBar) {
        this.beanInfo = new ProjectToolBarBeanInfo();


        this.toolBar = toolBar;
        Action openProject = new OpenProjectAction("Actions_Open_Project");
        openProject.putValue("SmallIcon", beanInfo.OPEN_ICON_SRC);
        addAction("OpenProject", openProject);


        /* save project */
        Action saveProject = new SaveProjectAction("Actions_Save_Project");
        saveProject.putValue("SmallIcon", beanInfo.SAVE_ICON_SRC);
        addAction("SaveProject", saveProject);


        /* save project as */
        Action saveProjectAs = new SaveProjectAsAction("Actions_Save_Project_As");
        saveProjectAs.putValue("SmallIcon", beanInfo.SAVEAS_ICON_SRC);
        addAction("SaveProjectAs", saveProjectAs);


        /* close project */
        Action closeProject = new CloseProjectAction("Actions_Close_Project");
        closeProject.putValue("SmallIcon", beanInfo.CLOSE_ICON_SRC);
        addAction("CloseProject", closeProject);


        /* save map image to file */
        Action saveMapImageToFile = new SaveMapImageToFileAction("Actions_Map_Image_To_File");
        saveMapImageToFile.putValue("SmallIcon", beanInfo.COPYTOFILE_ICON_SRC);
        addAction("SaveMapImageToFile", saveMapImageToFile);


        /* project map */
        Action projectMap = new ProjectMapAction();
        addAction("ProjectMap", projectMap);


        /* print layer */
        Action printLayer = new PrintLayerAction("Actions_Print_Layer");
        printLayer.putValue("SmallIcon", beanInfo.PRINT_ICON_SRC);
        addAction("PrintLayer", printLayer);


    }




    /**
     * Every action below takes a bundle key, resolves it to display text for the base class, and
     * calls one tool bar method before the base handler.
     */
    private class OpenProjectAction extends Action {
        public OpenProjectAction(String id) {
            super(Resource.getBundleText(id));
        }


        public void actionPerformed(ActionEvent e) {
            toolBar.openProject();
            super.actionPerformed(e);
        }
    }


    private class SaveProjectAction extends Action {
        public SaveProjectAction(String id) {
            super(Resource.getBundleText(id));
        }


        public void actionPerformed(ActionEvent e) {
            toolBar.saveProject();
            super.actionPerformed(e);
        }
    }


    private class SaveProjectAsAction extends Action {
        public SaveProjectAsAction(String id) {
            super(Resource.getBundleText(id));
        }


        public void actionPerformed(ActionEvent e) {
            toolBar.saveProjectAs();
            super.actionPerformed(e);
        }
    }


    private class CloseProjectAction extends Action {
        public CloseProjectAction(String id) {
            super(Resource.getBundleText(id));
        }


        public void actionPerformed(ActionEvent e) {
            toolBar.closeProject();
            super.actionPerformed(e);
        }
    }


    private class SaveMapImageToFileAction extends Action {
        public SaveMapImageToFileAction(String id) {
            super(Resource.getBundleText(id));
        }


        public void actionPerformed(ActionEvent e) {
            toolBar.saveMapImageToFile();
            super.actionPerformed(e);
        }
    }




    /**
     * The label "ProjectMap" is passed to the base class as is, not looked up in the resource
     * bundle.
     */
    private class ProjectMapAction extends Action {
        public ProjectMapAction() {
            super("ProjectMap");
        }


        /**
         * Shows the projection frame of the tool bar.
         */
        public void actionPerformed(ActionEvent e) {
            toolBar.showProjectionFrame();
            super.actionPerformed(e);
        }
    }


    /**
     * Registered under the key "PrintLayer", but it calls printMap on the tool bar.
     */
    private class PrintLayerAction extends Action {
        public PrintLayerAction(String id) {
            super(Resource.getBundleText(id));
        }


        public void actionPerformed(ActionEvent e) {
            toolBar.printMap();
            super.actionPerformed(e);
        }
    }
}
