/*
 * Lists image files that a registered image reader can open, and offers a folder holding several
 * of them as one image directory. Class loading registers a layer-source factory under "Imagefile"
 * and resolves the ImageClass and ImageLayer classes whose names both content types advertise.
 * filter matches each file's extension against the reader names, wraps each match in an
 * ImageFileContent and keeps it only when its properties carry a width. When more than one file is
 * kept, it also adds a DirectoryContent. Both content types answer getData by opening an
 * ImageDirectoryFolder on their folder and asking it for a layer.
 */
package com.esri.mo2.ext.img;

import com.esri.mo2.map.dpy.BaseLayerSource;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerSource;
import com.esri.mo2.map.img.ImageDirectoryFolder;
import com.esri.mo2.map.img.ImageReader;
import com.esri.mo2.map.img.ImageSupport;
import com.esri.mo2.map.prj.LayerSourceFactory;
import com.esri.mo2.map.prj.LayerSourceRegistry;
import com.esri.mo2.src.file.FileHandler;
import com.esri.mo2.src.file.FileUtility;
import com.esri.mo2.src.sys.BaseContent;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.Folder;
import com.esri.mo2.src.sys.InvalidContent;
import com.esri.mo2.src.sys.Properties;
import com.esri.mo2.src.sys.ResourceBundle;
import com.esri.mo2.util.Resource;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;

public class ImagefileHandler
  implements FileHandler
{
  /**
   * Holds the ImageClass name first and the ImageLayer name second; getData in both content
   * classes treats type 0 as the dataset and type 1 as the layer.
   */
  private static final String[] contentTypeNames;
  static Class imageClassRef;
  static Class imageLayerRef;
  public static int state;

  /** Read by JAIImageReader and raised by PNGOptionsDialog; 0 by default. */
  public static int count;
  
  /**
   * The factory is registered before the classes are loaded; the reference fields are still null
   * here, so both loads run, and a class that is absent stops initialization with the
   * NoClassDefFoundError from loadClass.
   */
  static
  {
    LayerSourceRegistry.addFactory("Imagefile", new ImageDirectoryFactory());
    if (imageClassRef == null) {
      imageClassRef = loadClass("com.esri.mo2.map.img.ImageClass");
    }
    if (imageLayerRef == null) {
      imageLayerRef = loadClass("com.esri.mo2.map.img.ImageLayer");
    }
    contentTypeNames = new String[] { imageClassRef.getName(), imageLayerRef.getName() };
  }
  
  /**
   * Null entries in xmlfiles are skipped; content receives the accepted file entries and, when two
   * or more are accepted, one directory entry after them.
   */
  public void filter(File[] xmlfiles, LinkedList content)
  {
    // With strictMode set, the inner loop compares only the first reader name and the outer loop
    // examines only the first file.
    boolean strict = PNGOptionsDialog.strictMode;
    File xmlpath = null;
    int fileCnt = 0;
    String[] readers = ImageSupport.getListOfReaderByTypeName();
    int i = 0;
    while (i < xmlfiles.length)
    {
      File xmlfile = xmlfiles[i];
      if (xmlfile != null)
      {
        String absPath = xmlfile.getAbsolutePath();
        // Takes the text after the last dot, so "/data/a.TIF" gives "TIF"; a path with no dot
        // yields the whole path, which then matches no reader name.
        String ext = absPath.substring(absPath.lastIndexOf('.') + 1);
        // Overwritten for every non-null file, so the directory entry below uses the folder of the
        // last file examined.
        xmlpath = xmlfile.getParentFile();
        int j = 0;
        do
        {
          if (j >= readers.length) {
            break;
          }
          // Every reader name equal to the extension, ignoring case, adds its own entry, so a name
          // listed twice gives the same file twice.
          if (readers[j].compareToIgnoreCase(ext) == 0)
          {
            Content contentXML = new ImageFileContent(absPath);
            // The width key is missing only when the header was read and failed, because the JPEG
            // branch and the default filling both set it; such files are dropped.
            if (contentXML.getProperties().get("ImagePropWidth") != null)
            {
              content.add(contentXML);
              fileCnt++;
            }
          }
          j++;
        } while (!strict);
      }
      i++;
      if (strict) {
        break;
      }
    }
    // Several images in one folder are also offered as an image directory
    if (fileCnt > 1)
    {
      File imagePath = new File(xmlpath, "*ImageDirectory");
      Object contentXML;
      try
      {
        contentXML = new DirectoryContent(imagePath);
      }
      catch (Exception e)
      {
        // A failed construction is still listed, as an InvalidContent carrying the exception, so
        // the caller sees why the directory entry is unusable.
        String failedPath = FileUtility.getPathIdentifier(imagePath);
        String failedFile = FileUtility.getFileIdentifier(imagePath);
        contentXML = new InvalidContent(failedPath, failedFile, e);
      }
      content.add(contentXML);
    }
  }
  
  /**
   * Nothing can be created through this handler; createContent likewise returns null.
   */
  public String[] getAvailableContentTypes()
  {
    return new String[0];
  }
  
  public String getContentDescription(String dblip)
  {
    return null;
  }
  
  public Content createContent(Folder parent, String name, String attribute)
    throws IOException
  {
    return null;
  }
  
  /**
   * Stands for all images in one folder; it keeps no image data and opens the folder's layer
   * source again on each getData call.
   */
  private final class DirectoryContent
    extends BaseContent
  {
    private File directory;
    
    DirectoryContent(File directory)
      throws IOException
    {
      this.directory = directory;
    }
    
    public String getName()
    {
      return this.directory.getName();
    }
    
    public String getDescription()
    {
      return ResourceBundle.getResourceText("ImageDirectory");
    }
    
    String getParentPath()
    {
      return this.directory.getParent();
    }
    
    String getDisplayName()
    {
      return getName();
    }
    
    public Image getIcon()
    {
      return com.esri.mo2.src.sys.ResourceBundle.getDatasetIcon(3);
    }
    
    public String[] getAvailableContentTypes()
    {
      return ImagefileHandler.contentTypeNames;
    }
    
    /**
     * Any content type other than 0 or 1 leaves c null; type 0 loads the whole layer only to
     * return its dataset.
     */
    public Object getData(String contentTypeName)
      throws IOException
    {
      Object c = null;
      switch (findContentType(contentTypeName))
      {
      case 0: 
        c = loadLayer().getLayerInfo().getDataset();
        break;
      case 1: 
        c = loadLayer();
      }
      return c;
    }
    
    private Layer loadLayer()
      throws IOException
    {
      return openLayerSource().getLayer(getDisplayName(), 3);
    }
    
    /**
     * The folder source must have its extents initialized with this entry's name before getLayer
     * is asked for the layer.
     */
    private LayerSource openLayerSource()
      throws IOException
    {
      ImageDirectoryFolder src = ImageDirectoryFolder.getLayerSource(getParentPath());
      src.initializeExtents(getName());
      return src;
    }
  }
  
  public ImagefileHandler() {}
  
  private final class ImageFileContent
    extends BaseContent
  {
    private File file;
    private Properties properties;
    
    /**
     * When ContentApi.properties cannot be loaded, or when its "validate.images" value (default
     * "true") equals "true" ignoring case, the image header is read; any other value fills
     * "Unknown" sizes. With strictMode set, the defaults replace whatever the header read
     * produced.
     */
    ImageFileContent(String absPath)
    {
      boolean strict = PNGOptionsDialog.strictMode;
      this.file = new File(absPath);
      java.util.Properties prop = null;
      
      try
      {
        prop = Resource.getProperties("ContentApi.properties");
      }
      catch (Exception ex)
      {
        prop = null;
      }
      if (prop == null)
      {
        readImageProperties();
        if (!strict) {
          return;
        }
        fillDefaultProperties();
        return;
      }
      String s = prop.getProperty("validate.images", "true");
      if (s.compareToIgnoreCase("true") == 0)
      {
        readImageProperties();
        if (!strict) {
          return;
        }
      }
      fillDefaultProperties();
    }
    
    public String getName()
    {
      return this.file.getName();
    }
    
    public String getDescription()
    {
      String path = this.file.getAbsolutePath();
      return path.substring(path.lastIndexOf(".") + 1) + " image format";
    }
    
    public Properties getProperties()
    {
      return this.properties;
    }
    
    private void fillDefaultProperties()
    {
      this.properties = new Properties();
      
      String path = this.file.getAbsolutePath();
      String ext = path.substring(path.lastIndexOf('.') + 1);
      
      this.properties.put("Type", ext);
      this.properties.put("ImagePropWidth", "Unknown");
      this.properties.put("ImagePropHeight", "Unknown");
    }
    
    private void readImageProperties()
    {
      this.properties = new Properties();
      
      String path = this.file.getAbsolutePath();
      String ext = path.substring(path.lastIndexOf('.') + 1);
      
      this.properties.put("Type", ext);
      // JPEG headers are not read; they get "Unknown" sizes, which is enough for filter to accept
      // them.
      if ((ext.compareToIgnoreCase("jpeg") == 0) || (ext.compareToIgnoreCase("jpg") == 0)) {
        this.properties.put("ImagePropWidth", "Unknown");
        this.properties.put("ImagePropHeight", "Unknown");
        return;
      }
      ImageReader imageR = ImageSupport.createReaderByType(ext);
      if (imageR != null)
      {
        imageR.setFilename(path);
        // On a failed header read only "Type" is set, so filter drops the file; the same happens
        // when no reader exists for the extension.
        if (imageR.readHeader())
        {
          this.properties.put("ImagePropWidth", String.valueOf(imageR.getWidth()));
          this.properties.put("ImagePropHeight", String.valueOf(imageR.getHeight()));
          // AffineTransform.toString begins with "AffineTransform", 15 characters long, so
          // substring(15) keeps only the bracketed matrix.
          this.properties.put("WorldFile", String.valueOf(imageR.getAffineTransform()).substring(15));
          this.properties.put("Projection", String.valueOf(imageR.getProjection()));
        }
        imageR = null;
      }
    }
    
    public Image getIcon()
    {
      return com.esri.mo2.src.sys.ResourceBundle.getDatasetIcon(3);
    }
    
    public String[] getAvailableContentTypes()
    {
      return ImagefileHandler.contentTypeNames;
    }
    
    public Object getData(String contentTypeName)
      throws IOException
    {
      Object c = null;
      switch (findContentType(contentTypeName))
      {
      case 0: 
        c = loadLayer().getLayerInfo().getDataset();
        break;
      case 1: 
        c = loadLayer();
      }
      return c;
    }
    
    private Layer loadLayer()
      throws IOException
    {
      return openLayerSource().getLayer(getName(), 3);
    }
    
    private LayerSource openLayerSource()
      throws IOException
    {
      ImageDirectoryFolder src = ImageDirectoryFolder.getLayerSource(getParentPath());
      src.initializeExtents(getName());
      return src;
    }
    
    /**
     * Resolves the identifier from FileUtility against the file's own directory and returns the
     * parent of that path, which names the folder the layer source is opened on.
     */
    String getParentPath()
    {
      File parentDir = this.file.getParentFile();
      String path = FileUtility.getFileIdentifier(this.file);
      return new File(parentDir, path).getParent();
    }
  }
  
  /**
   * Builds an image-directory layer source from a saved configuration map; the map's "name" value
   * becomes the workspace name.
   */
  private static final class ImageDirectoryFactory
    implements LayerSourceFactory
  {
    public LayerSource constructLayerSource(HashMap config)
      throws IOException
    {
      String relative = (String)config.get("relative");
      String xmldir = (String)config.get("xmldir");
      String src = null;
      // With xmldir "/maps" and relative "img" the source is "/maps/img" made absolute; an empty
      // xmldir uses relative as given and an empty relative uses xmldir. If either key is absent,
      // the "directory" value is used instead.
      if ((relative != null) && (xmldir != null))
      {
        if (xmldir.length() == 0)
        {
          if (relative.length() == 0) {
            src = relative;
          } else {
            src = relative;
          }
        }
        else if (relative.length() == 0) {
          src = xmldir;
        } else {
          src = new File(xmldir, relative).getAbsolutePath();
        }
      }
      else {
        src = (String)config.get("directory");
      }
      LayerSource layerSource = ImageDirectoryFolder.createLayerSource(src);
      ((BaseLayerSource)layerSource).setWsName((String)config.get("name"));
      return layerSource;
    }
  }
  
  /**
   * Turns a missing class into an unchecked NoClassDefFoundError with the original exception as
   * its cause, so the static initializer needs no checked-exception handling.
   */
  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }
}
