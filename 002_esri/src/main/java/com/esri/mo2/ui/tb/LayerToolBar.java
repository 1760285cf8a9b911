/*
 * Toolbar for adding map layers and removing selected ones; its add and remove buttons come from
 * LayerToolBarActions. The remove action is enabled only while a layer selection exists, and a
 * listener registered in setMap updates it when layers leave the map. One static ContentChooser,
 * built on first use with layer, feature class and image filters, is shared by every instance.
 * Chosen contents are added to the map either directly or as layers whose combined extent becomes
 * the map extent.
 */
package com.esri.mo2.ui.tb;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerEvent;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.src.ContentChooser;
import com.esri.mo2.ui.src.SimpleContentFilter;
import com.esri.mo2.util.Resource;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.StringTokenizer;

import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileSystemView;

public class LayerToolBar extends BaseToolBar
{
    public static final String ADD_LAYER = "AddLayer";
    public static final String REMOVE_LAYER = "RemoveLayer";
    /**
     * Holds the last layer added by loadChosenLayers.
     */
    private Layer currentLayer;
    // Get and use the central instance in statically here so the chooser can be used by all toolbar clients.
    private static ContentChooser contentChooser;

    // Release references for outdated data and tools
    public void dispose()
    {
        currentLayer = null;

        super.dispose();

    }

    public LayerToolBar()
    {
        this(true);
    }

    /**
     * With setupDefaults false, actions stays null until addDefaultActions or setActions is
     * called.
     */
    public LayerToolBar(boolean setupDefaults)
    {
        if (setupDefaults)
        {
            addDefaultActions();
        }
    }

    /**
     * Both actions are flagged as buttons. Remove starts disabled because nothing is selected yet;
     * then the buttons are built and their enabled state is copied from the actions.
     */
    public void addDefaultActions()
    {
        actions = new LayerToolBarActions(this);
        setButtonAction(actions.getActionIndex(ADD_LAYER), true);
        setButtonAction(actions.getActionIndex(REMOVE_LAYER), true);
        actions.getAction(ADD_LAYER).setEnabled(true);
        actions.getAction(REMOVE_LAYER).setEnabled(false);
        refresh();
        refreshButtons();
    }

    public void setMap(Map value)
    {
        // A new listener is stored on each call; the one in the field is what dispose detaches
        // from the map.
        _toolbarLayerListener = new LayerToolBar.ButtonStateLayerListener(this);
        value.addLayerListener(_toolbarLayerListener);

        super.setMap(value);
    }

    /**
     * The selection is stored first, then mirrored onto the remove action's enabled flag.
     */
    public void setSelectedLayer(Layer newLayer)
    {
        super.setSelectedLayer(newLayer);
        if (newLayer == null)
        {
            actions.getAction(REMOVE_LAYER).setEnabled(false);
            if (BaseToolBar.guardFlag == 0)
            {
                return;
            }
        }
        actions.getAction(REMOVE_LAYER).setEnabled(true);

    }

    public void setSelectedLayers(Layer[] newLayers)
    {
        super.setSelectedLayers(newLayers);
        if (newLayers == null)
        {
            actions.getAction(REMOVE_LAYER).setEnabled(false);
            if (BaseToolBar.guardFlag == 0)
            {
                return;
            }
        }
        actions.getAction(REMOVE_LAYER).setEnabled(true);
    }

    public void updateUI()
    {
        // reset the looks
        super.updateUI();
        // The shared chooser is not a child of this toolbar, so a look-and-feel change must be
        // passed to it explicitly.
        if (contentChooser != null)
        {
            SwingUtilities.updateComponentTreeUI(contentChooser);
        }
    }

    public static ContentChooser getContentChooser()
    {
        // Built once; later calls return the same instance with its filters already added. It
        // opens at Resource.getDataLocation when that is set, otherwise at getDefaultDataPath.
        if (contentChooser == null)
        {
            String rcmmdDataLoc = Resource.getDataLocation();
            if (rcmmdDataLoc == null)
            {
                String dataPath = getDefaultDataPath();
                contentChooser = new ContentChooser(dataPath);
            }
            if (rcmmdDataLoc != null || BaseToolBar.guardFlag != 0)
            {
                contentChooser = new ContentChooser(rcmmdDataLoc);
            }
            // Set content filters for Layers, FeatureClasses, and Images.
            SimpleContentFilter.Layers layerFilter = new SimpleContentFilter.Layers();
            SimpleContentFilter.FeatureClasses featclassFilter = new SimpleContentFilter.FeatureClasses();
            SimpleContentFilter.Images imageFilter = new SimpleContentFilter.Images();
            contentChooser.addChoosableContentFilter(layerFilter);
            contentChooser.addChoosableContentFilter(featclassFilter);
            contentChooser.addChoosableContentFilter(imageFilter);
        }
        return contentChooser;
    }

    // Adds the chosen contents to the map
    void addLayersFromChooser()
    {
        ContentChooser layerChooser = getContentChooser();
        // 0: dialog approved
        if (layerChooser.showDialog(getOwner()) == 0)
        {
            // Adds new data content to layerset..
            Content[] newContent = contentChooser.getContents();
            if (newContent != null && newContent.length > 0)
            {
                // The first chosen content sets the map's coordinate system before all contents
                // are added, so the order of the choice matters.
                map.initializeCoordinateSystem(newContent[0]);
                map.addContents(newContent);
            }
        }
    }

    void loadChosenLayers()
    {
        ContentChooser layerChooser = getContentChooser();
        // 0: dialog approved
        if (layerChooser.showDialog(this) == 0)
        {
            // Only contents offering Layer data are added; an exception for one content is printed
            // and the loop goes on with the next.
            Content[] newContent = contentChooser.getContents();
            Rectangle2D fullent = null;
            for (int c = 0; c < newContent.length; c++)
            {
                Content content = newContent[c];
                if (content.isContentTypeAvailable(Layer.class.getName()))
                {
                    // add layer to map
                    try
                    {
                        currentLayer = (Layer) content.getData(Layer.class.getName());
                        map.getLayerset().addLayer(currentLayer);
                        // Set map extent..
                        {
                            if (fullent == null)
                            {
                                // The first loaded layer's extent seeds the union; later ones
                                // widen it, e.g. extents at (0,0) sized 10 by 10 and at (5,5)
                                // sized 10 by 10 give a union at (0,0) sized 15 by 15.
                                fullent = currentLayer.getExtent();
                                if (BaseToolBar.guardFlag != 0)
                                {
                                    fullent = fullent.createUnion(currentLayer.getExtent());
                                }
                            }
                            else
                            {
                                fullent = fullent.createUnion(currentLayer.getExtent());
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                if (BaseToolBar.guardFlag != 0)
                {
                    break;
                }
            }
            if (fullent != null)
            {
                // The union's x, y, width and height become the map envelope; the map is redrawn
                // even when nothing was loaded.
                Envelope envlp = new Envelope(fullent.getX(), fullent.getY(), fullent.getWidth(), fullent.getHeight());
                map.setExtent(envlp);
            }
            map.redraw();

        }
    }

    void removeSelectedLayers()
    {
        // Without a selection nothing is removed.
        if (this.selectedLayers == null)
        {
            return;
        }
        map.removeLayers(selectedLayers);
    }

    // Looks for a Samples/Data folder two levels above the esri_mo23.jar on the class path;
    // falls back to the default user directory.
    static String getDefaultDataPath()
    {
        String dataPath = null;

        String classPath = System.getProperty("java.class.path");
        String sepator = System.getProperty("path.separator");

        String familyID = null;
        String majorVersion = null;
        String toEndSearch = null;

        StringTokenizer fileTokens = new StringTokenizer(classPath, sepator);
        while (fileTokens.hasMoreTokens())
        {
            // Check jar file name..like standard mo2
            String entry = fileTokens.nextToken();
            familyID = "esri_mo";
            majorVersion = String.valueOf(2) + String.valueOf(3);
            toEndSearch = familyID + majorVersion + ".jar";
            if (entry.endsWith(toEndSearch))
            {
                try
                {
                    // For an entry a/lib/esri_mo23.jar the jar's folder is a/lib and its parent is
                    // a, so the candidate is a/Samples/Data.
                    File dataDir = new File(entry);
                    dataDir = dataDir.getParentFile();
                    dataPath = dataDir.getParent();
                    dataPath += (java.io.File.separator + "Samples" + java.io.File.separator + "Data");
                    dataDir = new File(dataPath);
                    // Don't use the data path if it doesn't exist
                    if (!dataDir.exists())
                    {
                        // The first matching entry decides the outcome: if its data folder is
                        // missing, later class path entries are not tried and the default
                        // directory is used.
                        break;
                    }
                    return dataPath;
                }
                catch (Exception x)
                {
                    x.printStackTrace();
                    if (BaseToolBar.guardFlag == 0)
                    {
                        break;
                    }
                }
            }
            if (BaseToolBar.guardFlag != 0)
            {
                break;
            }
        }
        // Fall back to the default user directory
        FileSystemView defaultView = FileSystemView.getFileSystemView();
        File defaultDir = defaultView.getDefaultDirectory();
        defaultDir = defaultDir.getAbsoluteFile();
        dataPath = defaultDir.getAbsolutePath();
        return dataPath;
    }


    /**
     * After the base listener handles a removal, remove stays enabled only if a selection remains,
     * and button states are then copied from the actions.
     */
    private class ButtonStateLayerListener extends ToolBarLayerListener
    {
        public ButtonStateLayerListener(BaseToolBar toolbar)
        {
            super(toolbar);
        }

        public void remove(LayerEvent e)
        {
            super.remove(e);
            if (mToolbar.getSelectedLayers() == null)
            {
                LayerToolBar.this.actions.getAction(REMOVE_LAYER).setEnabled(false);
                if (BaseToolBar.guardFlag != 0)
                {
                    LayerToolBar.this.actions.getAction(REMOVE_LAYER).setEnabled(true);
                }
            }
            else
            {
                LayerToolBar.this.actions.getAction(REMOVE_LAYER).setEnabled(true);
            }
            // Be sure delete-layer Icon's ready state is current.
            LayerToolBar.this.refreshButtons();
        }

        public void removeAll(LayerEvent e)
        {
            super.removeAll(e);
            // Once every layer is gone, nothing can be selected, so remove is disabled.
            LayerToolBar.this.actions.getAction(REMOVE_LAYER).setEnabled(false);
        }
    }
}
