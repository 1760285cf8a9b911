package com.esri.jvp;

import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Data;
import com.esri.mo2.gc.Disposable;
import com.esri.mo2.map.core.Layout;
import com.esri.mo2.map.dpy.DisplayAdapter;
import com.esri.mo2.map.dpy.DisplayEvent;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerEvent;
import com.esri.mo2.map.dpy.LayerListener;
import com.esri.mo2.map.elt.ElementFactory;
import com.esri.mo2.map.elt.MapElement;
import com.esri.mo2.map.prj.Project;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.ui.cmn.Actions;
import com.esri.mo2.ui.cmn.Util;
import com.esri.mo2.ui.lyt.ElementEvent;
import com.esri.mo2.ui.lyt.ElementListener;
import com.esri.mo2.ui.lyt.PageLayout;
import com.esri.mo2.ui.tb.BaseToolBar;
import com.esri.mo2.ui.tb.LayerToolBar;
import com.esri.mo2.ui.tb.ProjectToolBar;
import com.esri.mo2.ui.xml.BaseUserCredentialsHandler;
import com.esri.mo2.ui.xml.ClientProjectHelper;
import com.esri.mo2.util.Environment;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;
import com.esri.mo2.xml.prj.LayoutProject;
import com.esri.mo2.xml.prj.MapProject;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * JVPProjectToolBar is a ToolBar contains all the actions that related with
 * project and layer management like saving and loading project, adding/removing layers.
 */
public class JVPProjectToolBar extends BaseToolBar
{
  public static final String NEW_ACTION = "NEW_ACTION";
  public static final String OPEN_ACTION = "OPEN_ACTION";
  public static final String SAVE_ACTION = "SAVE_ACTION";
  public static final String SAVEAS_ACTION = "SAVEAS_ACTION";

  /**
   * Releases the resources used by this object.
   */
  public void dispose()
  {
    getComponents();  
  
    _mainUI = null;
    // The nested toolbars are disposed before their references are dropped. Both must still be
    // non-null here.
    _layerToolBar.dispose();
    _layerToolBar = null;
    _projectToolBar.dispose();
    _projectToolBar = null;
    _mapProject = null;
    _layoutProject = null;
    _enableSaveListener = null;
    
    super.dispose();
  }
  
  /**
   * Releases the resources used by its inner class object.
   */
  private void disposeInnerClass()
  {
    _mainUI = null;
    _mapProject = null;
    _layoutProject = null;
    _layerToolBar = null;
    _projectToolBar = null;
    _enableSaveListener = null;
  }

  /**
   * A static member that points to the last file last visited.
   */
  private static File _lastFileVisited = null;
  // .axl file extension
  private static final String _arcXMLFileExtention = ".axl";

  /**
   * reference to the Main frame
   */
  private JVPMainUI _mainUI;
  /**
   * LayerToolBar contains all the actions that related with add and remove
   * layer from the map.
   */
  private LayerToolBar _layerToolBar = new LayerToolBar();
  /**
   * ProjectToolBar contains all the actions that related with Project like
   * PrintLayer and ProjectMap.
   */
  private ProjectToolBar _projectToolBar = new ProjectToolBar();
  /**
   * An instance of MapProject object.
   */
  private Project _mapProject = null;
  /**
   * An instance of LayoutProject object.
   */
  private LayoutProject _layoutProject;
  /**
   * Listener enable save action from user's operation on both MapView and
   * LayoutView.
   */
  private CheckSaveByMap _enableSaveListener;

  /**
   * Creates an empty toolbar; the tools are added by addDefaultActions().
   */
  public JVPProjectToolBar()
  {
    super(new Actions());
  }

  /**
   * Set ProjectToolBar's owner
   * @param mainUI ProjectToolBar's owner
   */
  public void setJVPMainUI(JVPMainUI mainUI)
  {
    _mainUI = mainUI;
    _layerToolBar.setOwner(_mainUI);
    _projectToolBar.setOwner(_mainUI);
  }

  public void updateUI()
  {
    super.updateUI();
    // JToolBar's constructor calls updateUI before this subclass's field initializers run, so
    // _layerToolBar is still null on that first call.
    if (_layerToolBar != null)
    {
      _layerToolBar.updateUI();
    }
  }

  /**
   * Creates and assembles the tools for this toolbar.
   * Contains the following tools:
   * <ul>
   * <li>New</li>
   * <li>Open</li>
   * <li>Save</li>
   * <li>SaveAs</li>
   * <li>PrintLayer</li>
   * <li>AddLayer</li>
   * <li>ProjectMap</li>
   * <li>RemoveLayer</li>
   * </ul>
   */
  public void addDefaultActions()
  {
    ImageIcon _icon = null;

    Action action = new NewAction(JVPUtil.getResourceText("New"));
    _icon = new ImageIcon(Resource.getIcon("cmn/new.gif"));
    action.setIconSource("cmn/new.gif");
    action.setIcon(_icon);
    addAction(action, NEW_ACTION, true);

    action = new OpenAction(JVPUtil.getResourceText("Open"));
    _icon = new ImageIcon(Resource.getIcon("cmn/openFile.gif"));
    action.setIconSource("cmn/openFile.gif");
    action.setIcon(_icon);
    addAction(action, OPEN_ACTION, true);

    action = new SaveAction(JVPUtil.getResourceText("Save"));
    _icon = new ImageIcon(Resource.getIcon("cmn/save.gif"));
    action.setIconSource("cmn/save.gif");
    action.setIcon(_icon);
    addAction(action, SAVE_ACTION, true);

    // Save and Save As start disabled, and the save listener enables them once the map or layout
    // has content.
    action.setEnabled(false);
    
    action = new SaveAsAction(JVPUtil.getResourceText("SaveAs"));
    addAction(action, SAVEAS_ACTION, false);
    action.setEnabled(false);

    action = _projectToolBar.getActions().getAction("PrintLayer");
    action.setName(JVPUtil.getResourceText("Print"));
    addAction(action, "PrintLayer", true);

    Actions actions = _layerToolBar.getActions();
    action = actions.getAction("AddLayer");
    action.setName(JVPUtil.getResourceText("AddData"));
    addAction(action, "AddLayer", true);
    action = _projectToolBar.getActions().getAction("ProjectMap");
    addAction(action, "ProjectMap", false);
    action = actions.getAction("RemoveLayer");
    addAction(action, "RemoveLayer", true);
    refresh();

  }

  public void setMap(Map map)
  {
    super.setMap(map);

    _layerToolBar.setMap(map);
    _projectToolBar.setMap(map);

    // The listener is created and registered only on the first setMap call. Later calls register
    // nothing on the new map.
    if (_enableSaveListener == null)
    {
      _enableSaveListener = new CheckSaveByMap();

      map.addLayerListener(_enableSaveListener);
      map.addDisplayListener(_enableSaveListener);
    }
  }

  public void setSelectedLayer(Layer layer)
  {
    _layerToolBar.setSelectedLayer(layer);
  }

  /**
   * Loads the specified MapProject to the Map.
   * @param aFilePath The full path of the MapProject file.
   */
  public void loadProject(String aFilePath)
  {
    doMapLoad(new File(aFilePath));
  }

  public void setSelectedLayers(Layer[] layers)
  {
    _layerToolBar.setSelectedLayers(layers);
  }

  /**
   * Registers the save listener on the given page layout.
   * @param layout the page layout, may be null.
   */
  public void setPageLayout(PageLayout layout)
  {
    if (layout != null)
    {
      // _enableSaveListener exists only after setMap, so setMap must run before this.
      layout.addElementListener(_enableSaveListener);
    }
  }

  /**
   * Inner class that represents the action of creating a new &quot;empty&quot;
   * map.
   */
  class NewAction extends Action implements Disposable
  {
    private boolean _disposed=false;
	
    public NewAction(String aString)
    {
      super(aString);
    }

    public void actionPerformed(ActionEvent e)
    {
      // Check to see if we need to save.
      if (isNeedToSave() && hasSomethingToSave())
      {
        int result = showYesNoCancelDialog();
        switch (result)
        {
          case JOptionPane.YES_OPTION:
            saveFile();
            doCleanup();
            break;
          case JOptionPane.NO_OPTION:
            doCleanup();
            break;
          case JOptionPane.CANCEL_OPTION:
          default:
            return;
        }
      }
      else
      {
        doCleanup();
      }
      // clean up for saving
      _mapProject = null;
      _layoutProject = null;

      // Enable/disable save action
      checkSaveAction();
      // update mainframe's title.
      updateTitle("");
    }
    
    public void dispose()
    {
      // A second dispose throws. Every inner action's dispose also clears the outer toolbar's
      // references through disposeInnerClass.
      if(_disposed)
      {
        throw new IllegalArgumentException();
      }
      _disposed=true;
      disposeInnerClass();
    }
	
    public boolean isDisposed()
    {
      return _disposed;
    }

  }

  /**
   * Inner class that represents the action of opening a map.
   */
  class OpenAction extends Action implements Disposable
  {
    private boolean _disposed=false;
    public OpenAction(String aString)
    {
      super(aString);
    }

    public void actionPerformed(ActionEvent e)
    {
      openFile();
    }
    
    public void dispose()
    {
      if(_disposed)
      {
        throw new IllegalArgumentException();
      }
      _disposed=true;
      disposeInnerClass();
    }
	
    public boolean isDisposed()
    {
      return _disposed;
    }

  }

  /**
   * Inner class that represents the action of saving a map.
   */
  class SaveAction extends Action implements Disposable
   {
  	private boolean _disposed=false;
    public SaveAction(String aString)
    {
      super(aString);
    }
    public void actionPerformed(ActionEvent e)
    {
      saveFile();
    }
    public void dispose()
    {
      if(_disposed)
      {
        throw new IllegalArgumentException();
      }
      _disposed=true;
      disposeInnerClass();
    }
	
    public boolean isDisposed()
    {
      return _disposed;
    }
  }

  /**
   * Inner class that represents the action of saving a map under a new file.
   */
  class SaveAsAction extends Action implements Disposable
  {
    private boolean _disposed=false;
    public SaveAsAction(String aString)
    {
      super(aString);
    }
    public void actionPerformed(ActionEvent e)
    {
      saveAsFile();
    }
    public void dispose()
    {
      if(_disposed)
      {
        throw new IllegalArgumentException();
      }
      _disposed=true;
      disposeInnerClass();
    }

    public boolean isDisposed()
    {
      return _disposed;
    }

  }

  /**
   * Accepts directories and ArcXML (.axl) files.
   */
  private final class AxlFileFilter extends FileFilter
  {
    /**
     * Overridden so that it will accept .axl file extensions.
     */
    public boolean accept(File f)
    {
      // The match ignores case, so "MAP.AXL" is accepted.
      return (f.isDirectory() || f.getName().toLowerCase().endsWith(
        _arcXMLFileExtention));
    }

    /**
     * Overridden to return a description of the types of files accepted.
     */
    public String getDescription()
    {
      return "ArcXML files";
    }
  }

  /**
   * Accepts directories and ArcXML (.axl) files; selecting it saves the map
   * view as a layout project.
   */
  private final class ExtendedAxlFileFilter extends FileFilter
  {
    /**
     * Overridden so that it will accept .axl file extensions.
     */
    public boolean accept(File f)
    {
      return (f.isDirectory() || f.getName().toLowerCase().endsWith(
        _arcXMLFileExtention));
    }

    /**
     * Overridden to return a description of the types of files accepted.
     */
    public String getDescription()
    {
      return "Extended ArcXML files";
    }
  }

  /**
   * Listens to map layer, display and layout element changes to update the
   * save actions.
   */
  class CheckSaveByMap extends DisplayAdapter implements LayerListener,
    ElementListener,Disposable
  {
  	 private boolean _disposed=false;
    public void remove(LayerEvent e)
    {
      checkSaveAction();
    }

    public void removeAll(LayerEvent e)
    {
      checkNoLayersSaveAction();
    }

    public void add(LayerEvent e)
    {
      checkSaveAction();
    }

    public void change(LayerEvent e)
    {
      checkSaveAction();
    }

    public void move(LayerEvent e)
    {
      checkSaveAction();
    }

    public void extent(DisplayEvent e)
    {
      checkSaveAction();
    }

    public void finish(DisplayEvent e)
    {
    }

    public void elementRemoved(ElementEvent e)
    {
      checkSaveAction();
    }

    public void elementAdded(ElementEvent e)
    {
      checkSaveAction();
    }

    public void elementSelected(ElementEvent e)
    {
    }

    public void elementDeselected(ElementEvent e)
    {
    }
    public void dispose()
    {
      if(_disposed)
      {
        throw new IllegalArgumentException();
      }
      _disposed=true;
      disposeInnerClass();
    }

    public boolean isDisposed()
    {
      return _disposed;
    }
  }

  /**
   * Used by both Map and Layout file path. The layout .axl doesn't differ
   * from Map .axl, therefore we need to explicitly affix the file ending
   * if not already apparent.
   * @param f the File object.
   * @return The absolute path including the .axl extension.
   */
  private String checkext(File f)
  {
    String result = null;

    String filePath = f.getAbsolutePath();
    // The check ignores case, so "a.AXL" is kept as it is, while "C:\p\a" becomes "C:\p\a.axl".
    if (filePath.toLowerCase().endsWith(_arcXMLFileExtention))
    {
      result = filePath;
    }
    else
    {
      result = f.getAbsolutePath() + _arcXMLFileExtention;
    }

    return result;
  }

  /**
   * Enable or disable SaveAction for Map and Layout view.
   */
  private void checkSaveAction()
  {
    boolean enabled = false;
    // In map view, Save needs at least one layer. In layout view, it needs at least one page
    // layout element. Save As follows the same rule.
    if (_mainUI.getJVPMapPanel().isMapView())
    {
      enabled = (_mainUI.getMap().getLayerCount() > 0);
    }
    else
    {
      enabled = _mainUI.getJVPMapPanel().hasPageLayoutElements();
    }
    getActions().getAction(SAVE_ACTION).setEnabled(enabled);
    getActions().getAction(SAVEAS_ACTION).setEnabled(enabled);
  }

  /**
   * Enable or disable SaveAction for Map and Layout view after all layers
   * were removed.
   */
  private void checkNoLayersSaveAction()
  {
    boolean enabled = false;
    if (_mainUI.getJVPMapPanel().isMapView())
    {
      // After all layers are removed, map view never allows saving.
      enabled = false;
    }
    else
    {
      enabled = _mainUI.getJVPMapPanel().hasPageLayoutElements();
    }
    getActions().getAction(SAVE_ACTION).setEnabled(enabled);
    getActions().getAction(SAVEAS_ACTION).setEnabled(enabled);
  }

  /**
   * Enables or disables the SaveAction.
   */
  private void enableSaveAction(boolean b)
  {
    // Only Save is changed here. Save As keeps its current state.
    getActions().getAction(SAVE_ACTION).setEnabled(b);
  }

  /**
   * Checks to see if we should save the open map.
   * @return true if we should save the open map.
   */
  private boolean isNeedToSave()
  {
    // The enabled state of Save doubles as the unsaved-changes flag. Each successful save path
    // disables it again.
    return getActions().getAction(SAVE_ACTION).isEnabled();
  }

  /**
   * Checks to see if we have something need to be saved.
   * @return true if the Map has layers or the page layout has elements.
   */
  private boolean hasSomethingToSave()
  {
    return (_mainUI.getMap().getLayerset().size() > 0)
      || _mainUI.getJVPMapPanel().hasPageLayoutElements();
  }

  /**
   * Performs cleanup when we create a new empty map.
   */
  private void doCleanup()
  {
    // Remove all layers from the Map
    _mainUI.getMap().removeAllLayers();
    _mainUI.getMap().setExtentLimit(null);
    _mainUI.getMap().redraw();
    //remove all acetate layers
    Iterator it = _mainUI.getMap().getAcetateLayers();
    while (it.hasNext())
    {
      _mainUI.getMap().remove((Component) it.next());
    }
    // remove all data frames from the Toc
    int count = _mainUI.getJVPTocPanel().getToc().getAllDataFrameNodes().size();
    // Removing index 0 count times empties the list, because the remaining nodes shift down after
    // each removal. The count is read before the loop starts.
    for (int i = 0; i < count; i++)
    {
      _mainUI.getJVPTocPanel().getToc().removeDataFrame(0);
    }
    if (_mainUI.getJVPMapPanel().hasPageLayout())
    {
      _mainUI.getJVPMapPanel().getPageLayout().removeAllElements();
    }

    // add a new data frame to the Toc
    if (_mainUI.getJVPMapPanel().hasPageLayout())
    {
      _mainUI.getJVPTocPanel().getToc().addDataFrame();
    }
    else
    {
      // With no page layout, the new data frame's insertion is hidden from the map panel's
      // handler.
      _mainUI.getJVPMapPanel().setIgnoreDataFrameInserted(true);
      _mainUI.getJVPTocPanel().getToc().addDataFrame();
      _mainUI.getJVPMapPanel().setIgnoreDataFrameInserted(false);
    }
  }

  /**
   * Any time a file is loaded or saved, we want to change the title of our main
   * frame to reflect this.
   * @param suffix string value to add at the end of the title.
   */
  void updateTitle(String suffix)
  {
    String title = _mainUI.getTitle();
    // Only text from the first " - " onward is stripped, and only if " - " does not start the
    // title. For example, "JVP - C:\a.axl" becomes "JVP".
    if (title.indexOf(" - ") > 0)
    {
      title = title.substring(0, title.indexOf(" - "));
    }

    // A suffix of 2 characters or fewer, including "", leaves just the base title.
    if ((suffix != null) && suffix.length() > 2)
    {
      title += (" - " + suffix);
    }

    _mainUI.setTitle(title);
  }

  /**
   * Open a file, launches a JFileChooser for ArcXML project files and loads
   * the chosen file into the map or layout view.
   */
  private void openFile()
  {
    // The view is captured now because the loader runs later, and the view may have changed by
    // then.
    final boolean isMapView = _mainUI.getJVPMapPanel().isMapView();
    if (hasSomethingToSave() && isNeedToSave())
    {
      // Ask whether to save the current project first
      int result = showYesNoCancelDialog();
      switch (result)
      {
        case JOptionPane.YES_OPTION:
          saveFile();
          doCleanup();
          break;
        case JOptionPane.NO_OPTION:
          doCleanup();
          break;
        case JOptionPane.CANCEL_OPTION:
        default:
          return;
      }
    }
    else
    {
      doCleanup();
    }

    //Launch the filechooser the set current directory to last visited filesystem location
    JFileChooser fc = getFileChooser();

    if (fc.showOpenDialog(map) == JFileChooser.APPROVE_OPTION)
    {
      final File file = fc.getSelectedFile();
      // The directory is static, so every instance's next chooser opens where the last one was
      // left.
      _lastFileVisited = fc.getCurrentDirectory();

      final Runnable loader = new Runnable()
      {
        public void run()
        {
          Util.showWaitingCursor(map, true);
          try
          {
            _mapProject = null;
            _layoutProject = null;
            if (isMapView)
            {
              doMapLoad(file);
            }
            else
            {
              doLayoutLoad(file);
            }
            if (_mapProject != null || _layoutProject != null)
            {
              updateTitle(file.getAbsolutePath());
            }
            map.redraw();
            _mainUI.getJVPTocPanel().getToc().refresh();
          }
          catch (Exception ex)
          {
            MessageCentre.get().log(this, ex);

            String title = Resource.getBundleText("ErrorBoxTitle");
            JOptionPane.showMessageDialog(null,
                                          Resource.
                                          getBundleText("ErrorWithProjectFile")
                                          + " " + ex.getMessage(),
                                          title,
                                          JOptionPane.ERROR_MESSAGE);

            // On failure the title and table of contents are left unchanged.
            return;
          }
          finally
          {
            Util.showWaitingCursor(map, false);
          }
        }
      };
      // The repaint clears the area left by the closed chooser. The load is deferred so the
      // waiting cursor and repaint can show before the load holds the event thread.
      map.repaint();
      SwingUtilities.invokeLater(loader);
    }
  }

  /**
   * Save file. If no project is set, asks the user for a new project file;
   * otherwise if a project is already set (i.e. from loading a project from
   * disk) then update the existing project file
   */
  private void saveFile()
  {
    if (_mainUI.getJVPMapPanel().isMapView())
    {
      saveFileForMapView();
    }
    else
    {
      saveFileForLayoutView();
    }
  }

  /**
   * Save file for LayoutView
   */
  private void saveFileForLayoutView()
  {
    if (_layoutProject == null)
    {
      JFileChooser fc = getFileChooser();

      if (fc.showSaveDialog(map) == JFileChooser.APPROVE_OPTION)
      {
        File file = fc.getSelectedFile();
        _lastFileVisited = fc.getCurrentDirectory();
        try
        {
          doLayoutSaveAsNewFile(file);
          getActions().getAction(SAVE_ACTION).setEnabled(false);
          updateTitle(file.getAbsolutePath());
        }
        catch (Exception ex)
        {
          MessageCentre.get().log(this, ex);
        }
      }
    }
    else
    {
      try
      {
        doLayoutSave();
        getActions().getAction(SAVE_ACTION).setEnabled(false);
      }
      catch (Exception ex)
      {
        MessageCentre.get().log(this, ex);
      }
    }
  }

  /**
   * Save file for MapView
   */
  private void saveFileForMapView()
  {
    // An open layout project is saved from map view too. doMapSave then rebuilds its single map
    // element from the current map.
    if (_mapProject == null && _layoutProject == null)
    {
      JFileChooser fc = getFileChooser();

      if (fc.showSaveDialog(map) == JFileChooser.APPROVE_OPTION)
      {
        File file = fc.getSelectedFile();
        _lastFileVisited = fc.getCurrentDirectory();
        try
        {
          // Choosing the extended filter saves the map view wrapped in a new page layout as a
          // layout project. Any other filter, including the chooser's accept-all filter, saves a
          // plain map project.
          boolean isExtendedAxlFilterSelected =
            fc.getFileFilter() instanceof ExtendedAxlFileFilter;

          doMapSaveAsNewFile(file, isExtendedAxlFilterSelected);
          if (_mapProject != null || _layoutProject != null)
          {
            getActions().getAction(SAVE_ACTION).setEnabled(false);

            updateTitle(file.getAbsolutePath());
          }
        }
        catch (Exception ex)
        {
          MessageCentre.get().log(this, ex);
        }
      }
    }
    else
    {
      try
      {
        doMapSave();
        getActions().getAction(SAVE_ACTION).setEnabled(false);
      }
      catch (Exception ex)
      {
        MessageCentre.get().log(this, ex);
      }
    }
  }

  /**
   * Save a file as
   */
  private void saveAsFile()
  {
    // Clearing both projects forces saveFile to show the chooser and write to a new file.
    _mapProject = null;
    _layoutProject = null;
    saveFile();
  }

  /**
   * Get FileChooser, initialized to the last visited directory or the
   * projects location.
   * @return A JFileChooser object.
   */
  private JFileChooser getFileChooser()
  {
    File startDirectory;
    // The chooser opens in the last visited directory, or in the projects location if none has
    // been visited yet. If that location is null too, it opens in JFileChooser's default
    // directory.
    if (_lastFileVisited == null)
    {
      String dir = JVPUtil.getProjectsLocation();
      startDirectory = dir != null ? new File(dir) : null;
    }
    else
    {
      startDirectory = _lastFileVisited;
    }
    JFileChooser fileChooser = new JFileChooser(startDirectory);

    if (_lastFileVisited != null)
    {
      fileChooser.ensureFileIsVisible(_lastFileVisited);
    }

    final FileFilter axlFilter = new AxlFileFilter();
    final FileFilter extendedAxlFilter = new ExtendedAxlFileFilter();

    // Map view offers both filters with the extended one preselected. Layout view offers only the
    // extended one.
    if (_mainUI.getJVPMapPanel().isMapView())
    {
      fileChooser.addChoosableFileFilter(extendedAxlFilter);
      fileChooser.addChoosableFileFilter(axlFilter);
      fileChooser.setFileFilter(extendedAxlFilter);
    }
    else
    {
      fileChooser.addChoosableFileFilter(extendedAxlFilter);
    }
    return fileChooser;
  }

  /**
   * Show a Yes/No/Cancel Dialog
   * @return A flag to indicate user's choice.
   */
  private int showYesNoCancelDialog()
  {
    String message = JVPUtil.getResourceText("NewAction_Msg");
    String title = JVPUtil.getResourceText("NewAction_Title");
    int result = JOptionPane.showConfirmDialog(map, message, title,
      JOptionPane.YES_NO_CANCEL_OPTION);
    return result;
  }

  /**
   * Save as map into a new ArcXML file.
   * @param file The file to be saved.
   * @param asLayout A flag indicating whether a Map or Layout.
   */
  private void doMapSaveAsNewFile(File file, boolean asLayout)
  {
    try
    {
      if (!asLayout)
      {
        MapProject mapProject = new MapProject(checkext(file));
        mapProject.setRegisteredEnvironment(new Environment());
        mapProject.setRegisteredMap(map);
        mapProject.save();
        _mapProject = mapProject;
      }
      else
      {
        LayoutProject layoutProject = new LayoutProject(checkext(file));
        layoutProject.setRegisteredEnvironment(new Environment());

        Layout layout = new PageLayout();
        MapElement mapElement =
          ElementFactory.createMapElement(_mainUI.getJVPTocPanel().
                                          getToc().getActiveDataFrame(),
                                          _mainUI.getMap());

        mapElement.setDataViewStatus(true);

        layout.addElement(mapElement);
        layoutProject.setRegisteredLayout(layout);
        layoutProject.setActiveMapElement(mapElement);

        layoutProject.save();
        _layoutProject = layoutProject;
      }
    }
    catch (Exception ex)
    {
      javax.swing.JOptionPane.showMessageDialog(null, ex.getMessage(),
                                                ex.toString(),
                                                javax.swing.JOptionPane.ERROR_MESSAGE);
    }
  }
  /**
   * Map Save into the current ArcXML project file.
   */
  private void doMapSave()
  {
    try
    {
      if (_mapProject != null)
      {
        _mapProject.save();
      }
      else if (_layoutProject != null)
      {

        MapElement mapElement =
          ElementFactory.createMapElement(_mainUI.getJVPTocPanel().
                                          getToc().getActiveDataFrame(),
                                          _mainUI.getMap());

        mapElement.setDataViewStatus(true);
        // The saved layout always ends up holding exactly one element, the map element for the
        // active data frame.
        _layoutProject.getRegisteredLayout().removeAllElements();
        _layoutProject.getRegisteredLayout().addElement(mapElement);
        _layoutProject.setActiveMapElement(mapElement);
        _layoutProject.save();
      }
    }
    catch (Exception ex)
    {
      javax.swing.JOptionPane.showMessageDialog(null, ex.getMessage(),
                                                ex.toString(),
                                                javax.swing.JOptionPane.ERROR_MESSAGE);
      throw new RuntimeException(ex);
    }
  }

  /**
   * This function loads a MapProject into this.map.
   * @param file The file to open.
   */
  private void doMapLoad(File file)
  {
    // The version number picks the project type: 0 loads a map project straight into the map, and
    // 1 loads a layout project and copies its first map element into the map. Any other value
    // loads nothing, but still reaches enableSaveAction(true).
    int version = ClientProjectHelper.checkArcXmlVersion(file);

    try
    {
      if (version == 0)
      {
        MapProject mapProject = new MapProject(file.getAbsolutePath());
        mapProject.setRegisteredEnvironment(new Environment());
        mapProject.setRegisteredMap(this.map);
        mapProject.load(new BaseUserCredentialsHandler());
        _mapProject = mapProject;

        this.map.redraw();
      }
      else if (version == 1)
      {
        LayoutProject layoutProject = new LayoutProject(file.getAbsolutePath());
        Layout layout = new PageLayout();

        layoutProject.setRegisteredEnvironment(new Environment());
        layoutProject.setRegisteredLayout(layout);
        layoutProject.load(new BaseUserCredentialsHandler());

        MapElement mapElement = null;
        Cursor cursor = layout.getElements();
        // Only the first MapElement found in the layout is used. Any later map elements are
        // ignored.
        while (cursor.hasMore())
        {
          Data data = cursor.next();
          if (data instanceof MapElement)
          {
            mapElement = (MapElement) data;
            break;
          }
        }
        // copy the layers from the map element to the map
        if (mapElement != null)
        {
          _mainUI.getJVPTocPanel().getToc().getActiveDataFrame().
            setDataFrameName(mapElement.getName());

          com.esri.mo2.map.core.Map map = mapElement.getMap();
          // The coordinate system is cleared first so that, if the layout's map has none, this map
          // ends up with none rather than keeping the old one.
          this.map.setCoordinateSystem(null);
          this.map.setMapUnit(map.getMapUnit());
          if (map.getCoordinateSystem() != null)
          {
            this.map.setCoordinateSystem(map.getCoordinateSystem());
          }
          // Layers are added in layerset order, so the map keeps the layout map's drawing order.
          for (int i = 0; i < map.getLayerset().size(); i++)
          {
            this.map.addLayer(map.getLayerset().layerAt(i));
          }

          this.map.setExtent(map.getExtent());
          this.map.setInitialExtent(map.getInitialExtent());
          this.map.setExtentLimit(map.getExtentLimit());
        }
        _layoutProject = layoutProject;
      }
    }
    catch (Exception ex)
    {
      String title = Resource.getBundleText("ErrorBoxTitle");
      JOptionPane.showMessageDialog(null,
                                    Resource.getBundleText(
          "ErrorWithProjectFile")
                                    + " "
                                    + ex.getMessage(),
                                    title,
                                    JOptionPane.ERROR_MESSAGE);

      return;
    }

    // This is reached only after a load without exceptions. It enables Save so the loaded project
    // can be written back.
    enableSaveAction(true);
  }
  /**
   * Saves the current layout project.
   */
  private void doLayoutSave()
  {
    try
    {
      _layoutProject.save();
    }
    catch (Exception ex)
    {
      throw new RuntimeException(ex);
    }
  }
  /**
   * Layout Save as ArcXML. The LayoutProject does not check for .axl,
   * so it is explicitly affixed here.
   */
  private void doLayoutSaveAsNewFile(File file)
  {
    PageLayout pageLayout = _mainUI.getJVPMapPanel().getPageLayout();

    try
    {
      // The project is stored in the field before saving, so later Saves reuse this file.
      _layoutProject = new LayoutProject();
      _layoutProject.setFile(checkext(file));
      _layoutProject.setRegisteredEnvironment(new Environment());
      _layoutProject.setRegisteredLayout(pageLayout);
      _layoutProject.save();
    }
    catch (Exception ex)
    {
      throw new RuntimeException(ex);
    }
  }
  /**
   * Loads a layout project into the page layout.
   */
  private void doLayoutLoad(File file)
  {
    PageLayout pageLayout = _mainUI.getJVPMapPanel().getPageLayout();
    // This flag is set while the page layout loads, so data frames inserted by the load are not
    // handled as user insertions. It is cleared again when the load ends.
    _mainUI.getJVPMapPanel().setIgnoreDataFrameInserted(true);

    LayoutProject layoutProject = new LayoutProject();
    layoutProject.setRegisteredLayout(pageLayout);
    layoutProject.setRegisteredEnvironment(new Environment());
    // The file is used as chosen. Unlike saving, loading adds no .axl extension.
    layoutProject.setFile(file);
    BaseUserCredentialsHandler credentialsHandler =
      new BaseUserCredentialsHandler();

    try
    {
      layoutProject.load(credentialsHandler);
    }
    catch (Exception ex)
    {
      String title = Resource.getBundleText("ErrorBoxTitle");
      JOptionPane.showMessageDialog(null,
                                    Resource.getBundleText(
          "ErrorWithProjectFile")
                                    + " "
                                    + ex.getMessage(),
                                    title,
                                    JOptionPane.ERROR_MESSAGE);

      _mainUI.getJVPMapPanel().setIgnoreDataFrameInserted(false);
      return;
    }

    _layoutProject = layoutProject;
    // This re-applies the loaded layout's scale to the page layout.
    double scale = _mainUI.getJVPMapPanel().getPageLayout().getScale();
    _mainUI.getJVPMapPanel().getPageLayout().setScale(scale);
    _mainUI.getJVPMapPanel().setIgnoreDataFrameInserted(false);
    // Unlike doMapLoad, a layout load leaves Save disabled until the user changes something.
    enableSaveAction(false);
  }
}
