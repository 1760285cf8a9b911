/*
 * Provides a map toolbar that opens, saves, saves-as and closes ArcXML (.axl) project files,
 * writes the rendered map to a TIFF, BMP or JPEG image, prints the map and shows a
 * coordinate-system tree for it. Actions start disabled except Open. They are switched on by
 * setMap when the map already has layers, by a layer listener as layers come and go, and by
 * successful open or save calls. The project field holds the loaded or saved project. Open and the
 * first save or save-as replace it and close clears it, and each fires a ProjectEvent carrying its
 * local file path to registered listeners. A static lastDirectory, shared by every instance, seeds
 * each file chooser.
 */
package com.esri.mo2.ui.tb;

import com.esri.mo2.cs.geod.ReferencedCoordinateSystem;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerEvent;
import com.esri.mo2.map.dpy.LayerListener;
import com.esri.mo2.map.prj.LocalFileAccess;
import com.esri.mo2.map.prj.Project;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.bean.Print;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.ui.geod.CoordSysTreeFrame;
import com.esri.mo2.ui.geod.CoordSysTreeFrameListener;
import com.esri.mo2.ui.xml.ClientProjectHelper;
import com.esri.mo2.util.Environment;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;
import com.esri.mo2.xml.prj.LayoutProject;
import com.esri.mo2.xml.prj.MapProject;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;
import com.sun.media.jai.codec.BMPEncodeParam;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.TIFFEncodeParam;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public class ProjectToolBar extends BaseToolBar
{
  public static final String OPEN_PROJECT = "OpenProject";
  public static final String SAVE_PROJECT = "SaveProject";
  public static final String SAVE_PROJECT_AS = "SaveProjectAs";
  public static final String CLOSE_PROJECT = "CloseProject";
  public static final String MAP_IMAGE_TO_FILE = "SaveMapImageToFile";
  public static final String PROJECT_MAP = "ProjectMap";
  public static final String PRINT_LAYER = "PrintLayer";

  private ProjectLayerListener layerListener;
  private ProjectionFrame projectionFrame = null;

  private String fileExistsMessage = Resource.getBundleText("FileAlreadyExists");

  public void dispose()
  {
    projectEventMulticaster = null;

    if ( layerListener != null )
    {
      // The map is asked to remove the listener only while it is not disposed; the reference is
      // cleared in either case.
      if ( !map.isDisposed() )
        map.removeLayerListener(layerListener);

      layerListener = null;
    }

    super.dispose();
  }

  public ProjectToolBar()
  {
    // Equivalent to ProjectToolBar(true), so the default project actions are installed.
    this(true);
  }

  public ProjectToolBar(boolean addDefaultActions)
  {
    // With false no action set is created here, so actions must be supplied before setMap or any
    // method that toggles actions by name.
    if ( addDefaultActions )
      addDefaultActions();
  }

  /**
   *  Creates the toolbar actions, adds them as buttons and sets their initial enabled state.
   */
  public void addDefaultActions()
  {
    actions = new ProjectToolBarActions(this);

    //Add the toolbar actions to the button group
    setButtonAction(actions.getActionIndex(OPEN_PROJECT), true);
    // Only five actions get buttons; SAVE_PROJECT_AS and PROJECT_MAP get no button here, though
    // their enabled state is still managed below and by the layer listener.
    setButtonAction(actions.getActionIndex(SAVE_PROJECT), true);
    setButtonAction(actions.getActionIndex(CLOSE_PROJECT), true);
    setButtonAction(actions.getActionIndex(MAP_IMAGE_TO_FILE), true);
    setButtonAction(actions.getActionIndex(PRINT_LAYER), true);

    //Set the enabled state of the actions
    actions.getAction(OPEN_PROJECT).setEnabled(true);
    // Everything but Open starts disabled because there is no project or layer yet; setMap, the
    // layer listener, openProject and the save methods turn actions on later.
    actions.getAction(SAVE_PROJECT).setEnabled(false);
    actions.getAction(SAVE_PROJECT_AS).setEnabled(false);
    actions.getAction(CLOSE_PROJECT).setEnabled(false);
    actions.getAction(MAP_IMAGE_TO_FILE).setEnabled(false);
    actions.getAction(PROJECT_MAP).setEnabled(false);
    actions.getAction(PRINT_LAYER).setEnabled(false);

    refresh();
    refreshButtons();
  }

  public void setMap(Map map)
  {
    // layerListener drives the layer-dependent project actions; dispose removes it from the map
    // again.
    layerListener = new ProjectLayerListener();
    map.addLayerListener(layerListener);

    _toolbarLayerListener = new ToolBarLayerListener(this);
    map.addLayerListener(_toolbarLayerListener);

    //set the enabled state of the "save" action based on layer count
    if ( map.getLayerCount() != 0 )
    {
      // The listener only reacts to later layer events, so a map that already holds layers, e.g.
      // two layers loaded before setMap, would otherwise leave saving, image export, projection
      // and printing disabled. CLOSE_PROJECT is left alone because it follows project state, not
      // layers.
      setActionEnabled(SAVE_PROJECT,true);
      setActionEnabled(SAVE_PROJECT_AS,true);
      setActionEnabled(MAP_IMAGE_TO_FILE,true);
      setActionEnabled(PROJECT_MAP,true);
      setActionEnabled(PRINT_LAYER,true);
    }

    super.setMap(map);
  }

  public void setSelectedLayer(Layer layer)
  {
    super.setSelectedLayer(layer);
  }

  /**
   * Keeps the five layer-dependent actions in step with the layer count: any add enables them, and
   * removal disables them only once the count reaches zero, so removing one of three layers
   * changes nothing. Moves and changes leave the count alone and are ignored.
   */
  private class ProjectLayerListener implements LayerListener
  {
    public void add(LayerEvent e)
    {
      setLayerActionsEnabled(true);
      refreshButtons();
    }

    public void remove(LayerEvent e)
    {
      if (map.getLayerCount() == 0)
      {
        setLayerActionsEnabled(false);
        refreshButtons();
      }
    }

    public void move(LayerEvent e) {}
    public void change(LayerEvent e) {}

    public void removeAll(LayerEvent e)
    {
      setLayerActionsEnabled(false);
      refreshButtons();
    }

    /**
     * CLOSE_PROJECT is not part of this set; it is toggled only by open, save and close.
     */
    private void setLayerActionsEnabled(boolean active)
    {
      setActionEnabled(SAVE_PROJECT,active);
      setActionEnabled(SAVE_PROJECT_AS,active);
      setActionEnabled(MAP_IMAGE_TO_FILE,active);
      setActionEnabled(PROJECT_MAP,active);
      setActionEnabled(PRINT_LAYER,active);
    }
  }

  /**
   * File extension of ArcXML project files.
   */
  private String extension = ".axl";

  /**
   * Listeners receive the OPEN, SAVE and CLOSE events fired by this toolbar's project methods.
   */
  public void addProjectListener(ProjectListener listener)
  {
    projectEventMulticaster.add(listener);
  }

  /**
   * Public, so code outside the toolbar can also fire events through the same multicaster.
   */
  public void processProjectEvent(ProjectEvent e)
  {
    projectEventMulticaster.fireEvent(e);
  }

  /**
   * Dispatches project events to the registered project listeners.
   */
  private ProjectEventMulticaster projectEventMulticaster = new ProjectEventMulticaster();

  /**
   * lastDirectory is static, so this changes the starting folder for the choosers of every
   * ProjectToolBar, not just this one.
   */
  public void setPath(String filepath)
  {
    lastDirectory = new File(filepath);
  }

  public String getPath()
  {
    // Null until setPath is called or a chooser in any instance has been approved.
    if (lastDirectory == null) {
        return null;
    } else {
        return lastDirectory.getPath();
}
}
  /**
   * This method will save the current map project to disk as is.
   */
  public void saveProject()
  {
    // The static guard flag is read once at entry; when it is nonzero, a newly created project is
    // still written and kept, but the Close action and the SAVE event are skipped.
    int guardFlag = BaseToolBar.guardFlag;
    // With no project yet this acts like Save As with the extended filter preselected; with a
    // project it rewrites that project's file without asking.
    if (project == null)
    {
      JFileChooser fileChooser = new JFileChooser(lastDirectory);
      if (lastDirectory != null)
        fileChooser.ensureFileIsVisible(lastDirectory);

      ArcXmlFileFilter afilter = new ArcXmlFileFilter();
      ExtendedArcXmlFileFilter xfilter = new ExtendedArcXmlFileFilter();
      fileChooser.addChoosableFileFilter(afilter);
      fileChooser.addChoosableFileFilter(xfilter);
      fileChooser.setFileFilter(xfilter);

      int status = fileChooser.showSaveDialog(this);
      if (status != JFileChooser.APPROVE_OPTION)
      {
        return;
      }

      File savedFile = fileChooser.getSelectedFile();
      // lastDirectory moves to the chosen folder before creation, so it changes even if writing
      // the project fails.
      lastDirectory = fileChooser.getCurrentDirectory();

      FileFilter activeFilter = fileChooser.getFileFilter();
      // This flag becomes createProject's addExtension argument: true writes through
      // ClientProjectHelper.saveMapProject, false writes a MapProject and keeps a LayoutProject
      // for the same path.
      boolean isMapProject = activeFilter instanceof ExtendedArcXmlFileFilter;

      try
      {
        String fpath = getPathWithExtension(savedFile);
        project = createProject(fpath, map, isMapProject);
      }
      catch (Exception ae)
      {
        // On failure project stays null, so the next save prompts again.
        JOptionPane.showMessageDialog(null, ae.getMessage(), ae.toString(), JOptionPane.ERROR_MESSAGE);
        return;
      }

      if (guardFlag != 0)
        return;
    }
    else
    {
      // a newly created project has already been written by createProject
      try
      {
        // Failures here are printed to standard output as well as shown, and the existing project
        // reference is kept.
        ClientProjectHelper.saveMapProject(project, map);
      }
      catch (Exception ae)
      {
        ae.printStackTrace(System.out);
        JOptionPane.showMessageDialog(null, ae.getMessage(), ae.toString(), JOptionPane.ERROR_MESSAGE);
        return;
      }
    }
    // getProjectPath supplies the event path, which is null when the project's file access is not
    // local.
    setActionEnabled(ProjectToolBar.CLOSE_PROJECT, true);
    processProjectEvent(new ProjectEvent(getProjectPath(), ProjectEvent.SAVE));
  }

  public void saveProjectAs()
  {
    // Always prompts and replaces the current project with a newly created one at the chosen path;
    // cancelling changes nothing, not even lastDirectory.
    File savedFile;

    JFileChooser fileChooser = new JFileChooser(lastDirectory);
    if (lastDirectory != null)
      fileChooser.ensureFileIsVisible(lastDirectory);

    ArcXmlFileFilter afilter = new ArcXmlFileFilter();
    ExtendedArcXmlFileFilter xfilter = new ExtendedArcXmlFileFilter();
    fileChooser.addChoosableFileFilter(afilter);
    fileChooser.addChoosableFileFilter(xfilter);

    int status = fileChooser.showSaveDialog(this);
    if ( status == JFileChooser.APPROVE_OPTION )
    {
      savedFile = fileChooser.getSelectedFile();

      // No filter is preselected here, so isMapProject is true only when the user left the
      // extended filter active before approving.
      FileFilter activeFilter = fileChooser.getFileFilter();
      boolean isMapProject = activeFilter instanceof ExtendedArcXmlFileFilter;

      lastDirectory = fileChooser.getCurrentDirectory();

      try
      {
        String fpath = getPathWithExtension(savedFile);
        project = createProject(fpath, map, isMapProject);
      }
      catch (Exception ae)
      {
        // On failure the previous project, if any, is kept because the assignment never happened.
        JOptionPane.showMessageDialog(null, ae.getMessage(), ae.toString(), JOptionPane.ERROR_MESSAGE);
        return;
      }

      setActionEnabled(ProjectToolBar.CLOSE_PROJECT, true);
      processProjectEvent(new ProjectEvent(getProjectPath(), ProjectEvent.SAVE));
    }
  }

  public void openProject()
  {
    File openFile;

    // An open project is offered for saving first: Cancel aborts, Yes saves and fires SAVE, and No
    // or closing the dialog proceeds without saving.
    if (project != null)
    {
      int result = JOptionPane.showConfirmDialog(null, Resource.getBundleText(SAVE_PROJECT));
      if (result == JOptionPane.CANCEL_OPTION)
        return;
      else if (result == JOptionPane.YES_OPTION)
      {
        try
        {
          ClientProjectHelper.saveMapProject(project, map);
          processProjectEvent(new ProjectEvent(getProjectPath(), ProjectEvent.SAVE));
        }
        catch (Exception ae)
        {
          // A failed save only prints the trace and abandons the open, leaving the current project
          // loaded.
          ae.printStackTrace(System.out);
          return;
        }
      }
    }

    JFileChooser fileChooser = new JFileChooser(lastDirectory);
    if (lastDirectory != null)
      fileChooser.ensureFileIsVisible(lastDirectory);

    ArcXmlFileFilter filter = new ArcXmlFileFilter();
    fileChooser.setFileFilter(filter);

    int status = fileChooser.showOpenDialog(this);

    if (status == JFileChooser.APPROVE_OPTION)
    {
      openFile = fileChooser.getSelectedFile();

      // if the file doesn't already end with .axl, then try adding the .axl extension to the filename
      String filename = openFile.getName().toLowerCase();
      // Example: typing roads where only roads.axl exists yields roads.axl; typing roads.AXL that
      // does not exist skips the retry, since the lower-cased name already ends in .axl, and the
      // load below reports the error.
      if (!openFile.exists() && !filename.endsWith(".axl"))
      {
        openFile = new File(openFile.getAbsolutePath() + ".axl");
        if (!openFile.exists()) {
          JOptionPane.showMessageDialog(null, Resource.getBundleText("ProjectNotFound"));
          return;
        }
      }

      // Updated only after a file has been resolved, so a not-found abort keeps the old folder.
      lastDirectory = fileChooser.getCurrentDirectory();

      try
      {
        // project is assigned only if loading succeeds; on an exception the previous reference is
        // kept.
        project = ClientProjectHelper.loadMapProject(openFile.getAbsolutePath(), map);

        map.redraw();
        setActionEnabled(SAVE_PROJECT,true);
        setActionEnabled(SAVE_PROJECT_AS,true);
        setActionEnabled(CLOSE_PROJECT,true);
      }
      catch (Exception ae)
      {
        String errorTitle = Resource.getBundleText("ErrorBoxTitle");
        String errorMessage = Resource.getBundleText("ErrorWithProjectFile")+" "+ae.getMessage();
        JOptionPane.showMessageDialog(null, errorMessage, errorTitle, JOptionPane.ERROR_MESSAGE);
        return;
      }

      // Fired only after a successful load, with the newly loaded project's path.
      processProjectEvent(new ProjectEvent(getProjectPath(), ProjectEvent.OPEN));
    }
  }

  /**
   * Close the current map project and reset the map
   */
  public void closeProject()
  {
    // Clear the map
    map.getLayerset().clear();
    // The extent limit is reset along with the layers, so nothing from the previous map constrains
    // later extents.
    map.setExtentLimit(null);
    map.redraw();
    setActionEnabled(SAVE_PROJECT,false);
    setActionEnabled(CLOSE_PROJECT,false);
    setActionEnabled(SAVE_PROJECT_AS,false);
    // The event is fired before project is cleared so getProjectPath can still report the closed
    // file's path.
    processProjectEvent(new ProjectEvent(getProjectPath(), ProjectEvent.CLOSE));
    project = null;
  }

  /**
   * Each image filter supplies the BufferedImage type to render into and a way to force its own
   * extension onto the chosen file name.
   */
  private abstract class ImageFileFilter2 extends FileFilter
  {
    public abstract int getType();
    public abstract File checkFileName(File f);
  }

  private class TiffFileFilter extends ImageFileFilter2
  {
    public boolean accept(File f)
    {
      // Always accept directories, regardless of their extension
      if (f.isDirectory()) {
        return true;
      }

      // accept checks the upper-cased suffix without a dot, whereas checkFileName requires one: a
      // file named photoTIF is listed but would be saved as photoTIF.tif.
      String extension = f.getName().toUpperCase();
      if (!extension.endsWith("TIFF") && !extension.endsWith("TIF")) {
        return false;
      } else {
        return true;
      }
    }

    public String getDescription()
    {
      return Resource.getBundleText("TIFF_files");
    }

    public int getType()
    {
      // A four-byte type with alpha for TIFF output.
      return BufferedImage.TYPE_4BYTE_ABGR;
    }

    public File checkFileName(File f)
    {
      String filename = f.getName().toUpperCase();
      if (filename.endsWith(".TIFF") || filename.endsWith(".TIF")) {
        return f;
      } else {
        // Example: maps/city becomes maps/city.tif, while CITY.TIFF is kept as is.
        return new File(f.getPath() + ".tif");
      }
    }
  }

  private class JpegFileFilter extends ImageFileFilter2
  {
    public boolean accept(File f)
    {
      // Always accept directories, regardless of their extension
      if (f.isDirectory()) {
        return true;
      }

      String extension = f.getName().toUpperCase();
      if (!extension.endsWith("JPEG") && !extension.endsWith("JPG")) {
        return false;
      } else {
        return true;
      }
    }

    public String getDescription()
    {
      return Resource.getBundleText("JPEG_files");
    }

    public int getType()
    {
      // JPEG has no alpha channel, so an RGB type without alpha is used.
      return BufferedImage.TYPE_INT_RGB;
    }

    public File checkFileName(File f)
    {
      String filename = f.getName().toUpperCase();
      if (filename.endsWith(".JPG") || filename.endsWith(".JPEG")) {
        return f;
      } else {
        return new File(f.getPath() + ".jpg");
      }
    }
  }

  private class BmpFileFilter extends ImageFileFilter2
  {
    public boolean accept(File f)
    {
      // Always accept directories, regardless of their extension
      if (f.isDirectory()) {
        return true;
      }

      String extension = f.getName().toUpperCase();
      if (!extension.endsWith("BMP")) {
        return false;
      } else {
        return true;
      }
    }

    public String getDescription()
    {
      return Resource.getBundleText("BMP_files");
    }

    public int getType()
    {
      // Three-byte BGR without alpha for BMP output.
      return BufferedImage.TYPE_3BYTE_BGR;
    }

    public File checkFileName(File f)
    {
      String filename = f.getName().toUpperCase();
      if (filename.endsWith(".BMP")) {
        return f;
      } else {
        // Example: out/map.png becomes out/map.png.bmp, since only a .bmp suffix is recognised.
        return new File(f.getPath() + ".bmp");
      }
    }
  }

  /**
   * This method will save the map image to file
   */
  public void saveMapImageToFile()
  {
    // The guard flag is read once at entry; when it is nonzero the dialog is still shown, but
    // nothing is rendered or written and lastDirectory keeps its value.
    int guardFlag = BaseToolBar.guardFlag;
    File savedFile = null;

    JFileChooser fileChooser = new JFileChooser(lastDirectory);
    if (lastDirectory != null)
      fileChooser.ensureFileIsVisible(lastDirectory);


    fileChooser.addChoosableFileFilter(new TiffFileFilter());
    fileChooser.addChoosableFileFilter(new BmpFileFilter());
    FileFilter jpegFilter = new JpegFileFilter();
    fileChooser.addChoosableFileFilter(jpegFilter);
    // Since Java 7 adding a filter no longer selects it, and "All Files" is no image filter.
    fileChooser.setFileFilter(jpegFilter);
    // Without the accept-all filter the active filter is always one of the three image filters,
    // which the cast to ImageFileFilter2 below depends on.
    fileChooser.setAcceptAllFileFilterUsed(false);

    int status = fileChooser.showSaveDialog(this);
    if (status == JFileChooser.APPROVE_OPTION)
    {
      savedFile = fileChooser.getSelectedFile();
    }
    else
    {
      return;
}
    if (guardFlag == 0)
    {
      lastDirectory = fileChooser.getCurrentDirectory();

      // get current map size
      Rectangle mapBounds = map.getDisplayBounds();
      // The image matches the map's current display size in pixels; e.g. an 800 by 600 display
      // yields an 800 by 600 image.
      int mapWidth = mapBounds.width;
      int mapHeight = mapBounds.height;

      // get selected image type
      ImageFileFilter2 imageFilter = (ImageFileFilter2) fileChooser.getFileFilter();
      int imageType = imageFilter.getType();

      // correct extension if it is wrong
      savedFile = (imageFilter).checkFileName(savedFile);

      // check if file exists and ask to overwrite
      if ((savedFile.exists()) && (JOptionPane.showConfirmDialog(null, savedFile.getPath() + fileExistsMessage) != JOptionPane.YES_OPTION))
      {
        // Declining or closing the overwrite prompt aborts before any file is opened.
        return;
      }

      // create new image object based on the size of actual map bounds
      BufferedImage image = new BufferedImage(mapWidth, mapHeight, imageType);
      Graphics2D g = image.createGraphics();

      // draw all visible layers on off-screen image
      map.getLayerset().getDisplayManager().draw(g, mapBounds.x, mapBounds.y, mapBounds.width, mapBounds.height);

      FileOutputStream os = null;
      try
      {
        // Opening the stream truncates an existing file, which is why the overwrite prompt comes
        // first.
        os = new FileOutputStream(savedFile);

        // The encoder is picked by the filter's class: JPEG through the Sun JPEG codec, TIFF and
        // BMP through the JAI ImageCodec with default parameters.
        if (fileChooser.getFileFilter() instanceof JpegFileFilter)
        {
          JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(os);
          encoder.encode(image);
        }
        else if (fileChooser.getFileFilter() instanceof TiffFileFilter)
        {
          ImageEncoder encoder = ImageCodec.createImageEncoder("TIFF", os, new TIFFEncodeParam());
          encoder.encode(image);
        }
        else if (fileChooser.getFileFilter() instanceof BmpFileFilter)
        {
          ImageEncoder encoder = ImageCodec.createImageEncoder("BMP", os, new BMPEncodeParam());
          encoder.encode(image);
        } else {
          // No supported filter chosen
          return;
        }

        // The stream is closed here on success and again in finally; closing a FileOutputStream
        // twice has no further effect, and exceptions from the second close are discarded.
        os.flush();
        os.close();
        image.flush();

      }
      catch(Exception ex)
      {
        // Encoding or I/O errors are logged rather than shown to the user, and a partly written
        // file may remain.
        MessageCentre.get().log(this,ex);
      }
      finally
      {
        if (os != null)
        {
          try
          {
            os.close();
          }
          catch (Exception ce)
          {
          }
        }
      }
    }
  }

  /**
   * This method shows the projection properties as a tree
   */
  public void showProjectionFrame()
  {
    // The frame is built once and reused, bound to the map present at that first call; later calls
    // only refresh its current projection and show it.
    if (projectionFrame == null) {
        projectionFrame = new ProjectionFrame(map);
    }
    // The map's coordinate system must be null or a ReferencedCoordinateSystem for this cast to
    // succeed.
    projectionFrame.setCurrentProjection((ReferencedCoordinateSystem)map.getCoordinateSystem());
    projectionFrame.setVisible(true);
    }

  /**
   * This method is used to print the current map.
   */
  public void printMap()
  {
    // A new Print bean is created for each call and bound to the current map before printing.
    Print printAction = new Print();
    printAction.setMap(map);
    printAction.doPrint();
  }


  /**
   * lastDirectory caches the last directory value
   * so each file chooser can begin the where the last one left off.
   */
  private static File lastDirectory = null;

  /**
   * Null means no project: saveProject then prompts for a file and openProject skips its save
   * prompt.
   */
  private Project project = null;

  /**
   * Writes the map to path and returns the project to keep. With addExtension true,
   * ClientProjectHelper writes and returns it. Otherwise a MapProject registered with a new mo2
   * Environment and the map is saved, and a LayoutProject for the same path, not saved here, is
   * returned. Exceptions propagate to the caller's error dialog.
   */
  private Project createProject(String path, com.esri.mo2.map.core.Map amap, boolean addExtension)
      throws Exception
  {
    Project result = null;

    if (addExtension)
    {
      result = ClientProjectHelper.saveMapProject(path, amap);
    }
    else
    {
      MapProject mproj = new MapProject(path);
      mproj.setRegisteredEnvironment(new Environment()); // note use of mo2 implementation of Environment class
      mproj.setRegisteredMap(amap);
      mproj.save();

      LayoutProject lproj = new LayoutProject(path);
      lproj.setRegisteredEnvironment(new Environment()); // note use of mo2 implementation of Environment class
      result = lproj;
    }

    return result;
  }

  private String getProjectPath()
  {
    String currentPath = null;
    // Only local file access exposes a file, so other project sources give a null path in events.
    if ((project != null) && (project.getFileAccess() instanceof com.esri.mo2.map.prj.LocalFileAccess))
    {
      com.esri.mo2.map.prj.LocalFileAccess fileAccess = (com.esri.mo2.map.prj.LocalFileAccess)project.getFileAccess();
      currentPath = fileAccess.getFile().getPath();
    }
    return currentPath;
  }

  /**
   * Returns the absolute path of the file, with the project extension appended if missing.
   */
  private String getPathWithExtension(File file)
  {
    // The check is case-insensitive: C:/maps/Site.AXL is kept unchanged, while C:/maps/site
    // becomes C:/maps/site.axl.
    if (file.getAbsolutePath().toLowerCase().endsWith(extension))
      return file.getAbsolutePath();
    return file.getAbsolutePath() + extension;
  }

  /**
   * Both ArcXML filters accept directories and the same .axl suffix, case-insensitively; they
   * differ only in description and in which one the save methods see as active.
   */
  private final class ArcXmlFileFilter extends FileFilter
  {
    public boolean accept(File f)
    {
      // Always accept directories, regardless of their extension
      if (f.isDirectory()) {
        return true;
      }

      String extension = f.getName().toLowerCase();
      // The local variable shadows the field, hence the qualified outer reference.
      if (!extension.endsWith(ProjectToolBar.this.extension)) {
        return false;
      } else {
        return true;
      }
    }

    public String getDescription()
    {
      return Resource.getBundleText("ArcXML_files");
    }
  }

  private final class ExtendedArcXmlFileFilter extends FileFilter
  {
    public boolean accept(File f)
    {
      // Always accept directories, regardless of their extension
      if (f.isDirectory()) {
        return true;
      }

      String extension = f.getName().toLowerCase();
      if (!extension.endsWith(ProjectToolBar.this.extension)) {
        return false;
      } else {
        return true;
      }
    }

    public String getDescription()
    {
      return Resource.getBundleText("Extended_ArcXML_files");
    }
  }


  /**
   * Registers itself as its own listener, so the tree frame's close and apply callbacks land on
   * this frame.
   */
  private class ProjectionFrame extends CoordSysTreeFrame implements CoordSysTreeFrameListener
  {
    private Map mapBean = null;

    public ProjectionFrame(Map map)
    {
      this.addListener(this);
      mapBean = map;
    }

    public void close()
    {
      // Only hides the frame, so showProjectionFrame can reuse it.
      setVisible(false);
    }

    public void apply(ReferencedCoordinateSystem coordSys)
    {
      mapBean.setCoordinateSystem(coordSys);
      // A null system means no projection; the extent is then reset to the map's full extent.
      if (coordSys == null)
      {
        mapBean.setExtent(mapBean.getFullExtent());
      }
    }
  }

  /**
   * Convenience method for setting the enabled state of an action.
   * @param actionName
   * @param active
   */
  private void setActionEnabled(String actionName, boolean active)
  {
    // Names for which no action is returned are skipped rather than failing.
    Action act = actions.getAction(actionName);
    if (act != null)
      act.setEnabled(active);
  }

}
