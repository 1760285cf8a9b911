package com.esri.mo2.file.shp;

import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.map.dpy.BaseLayerSource;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerSource;
import com.esri.mo2.map.prj.LayerSourceFactory;
import com.esri.mo2.map.prj.LayerSourceRegistry;
import com.esri.mo2.src.file.FileHandler;
import com.esri.mo2.src.sys.BaseContent;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.Folder;
import com.esri.mo2.src.sys.InvalidContent;
import com.esri.mo2.src.sys.Properties;
import com.esri.mo2.src.sys.ResourceBundle;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.WeakHashMap;

/** Enables Shapefile (ESRI's data storage format) support, providing access to geographic and attribute data. */
public class ShapefileHandler implements FileHandler {
  /**
   * extensionOf returns elements of sidecarExtensions, so filter can compare a found extension
   * with this constant using ==.
   */
  private static final String shpExtension= ".shp";

  // List of all known file extensions for Shapefiles
  private static String[] sidecarExtensions= {
    ".dbf", ".prj", ".sbn", ".sbx",
    shpExtension, ".shp.xml", ".shx" };

  // Marks which of the extensions above must exist for a Shapefile
  private static boolean[] requiredExtensions= { false, false, false, false, true, false, false };

  static {
    // Registers the factory for "shapefile" layer sources with the LayerSourceRegistry.
    LayerSourceRegistry.addFactory("shapefile", new ShapefileLayerSourceFactory());
  }

  /**
   * Marker value stored in the missing map; only whether a key maps to null is ever checked, so
   * any non-null object would do.
   */
  private static final Object lock= new Object();

  // per-thread map from lowercase file path to the Content already found for it
  private WeakHashMap recordsByThread= new WeakHashMap();

  /**
   * Returns the calling thread's map from pMap, creating and registering it on first use. The
   * outer WeakHashMap is keyed by Thread, so an entry can go once its thread is no longer
   * referenced.
   */
  private final HashMap threadMap(WeakHashMap pMap) {
    HashMap localmap;
    synchronized(pMap) {
      localmap= (HashMap)pMap.get(Thread.currentThread());
      if (localmap == null) {
        localmap= new HashMap();
        pMap.put(Thread.currentThread(), localmap);
      }
    }
    return localmap;
  }

  // per-thread map of lowercase file paths known not to form a Shapefile
  private WeakHashMap missingByThread= new WeakHashMap();

  /** Returns an empty array; the content types are provided by each Shapefile's Content.
   * @return An empty array of String. */
  public String[] getAvailableContentTypes() {
    // Handler-level types are empty; each ShapefileContent reports its own through contentTypes.
    return new String[0];
  }

  /**
   * getData's cases 0 and 1 correspond to these two entries in this order.
   */
  private static String[] contentTypes= {
    FeatureLayer.class.getName(),
    FeatureClass.class.getName() };

  /** Returns no description for any content type.
   * @return Always null.
   * @param pContentType The content type to describe. */
  public String getContentDescription(String pContentType) {
    return null;
  }

  /** Shapefile creation is not supported.
   * @param pFolder The Folder in which the dataset would be created.
   * @param pName The simple name for the dataset.
   * @param pExtension The dataformat of the dataset.
   * @return Always null. */
  public Content createContent(Folder pFolder, String pName, String pExtension) throws IOException {
    return null; // Shapefile creation not yet supported.
  }

  /** Filter only Shapefiles from the specified array of Files and add them to the specified collection of Content.
   * The entries in the input array that correspond to Shapefiles are set to null upon completion.
   * @param pFiles The array of Files to be analyzed; entries corresponding to Shapefiles are set to null upon completion.
   * @param pContentAccumulator list of Content instances, for example Shapefiles to be added to the Folder's collection. */
  public void filter(final File[] pFiles, final LinkedList pContentAccumulator) {
    // Each thread gets its own pair of maps, so concurrent filter calls on one handler do not see
    // each other's entries. Both are cleared at the end, so they only group files within a single
    // call.
    HashMap localMap= threadMap(recordsByThread);
    HashMap localMapMissing= threadMap(missingByThread);

    // Entries set to null, whether by an earlier handler or by this loop, are skipped.
    for (int nX= 0; nX < pFiles.length; nX++) {
      File file= pFiles[nX];

      if (file == null) continue;

      String fullname= file.getAbsolutePath();
      // Keys are lowercase so sidecar files group case-insensitively, e.g. "Roads.SHP" and
      // "roads.dbf" share the prefix "...\roads".
      String name= fullname.toLowerCase();

      // Null when the name ends in none of the sidecar extensions; such files stay in the array
      // for other handlers.
      String extension= extensionOf(name);
      String simplename= file.getName(); // In case we create a new Content to add to folder

      // Are we already aware of this dataset?
      Object lnkFile= localMap.get(name);
      if (lnkFile != null) {
        // Already added for another file of the same Shapefile,
        // so remove it from the array.
        pFiles[nX]= null;
      }
      // Skip files already known not to form a Shapefile and files of unknown extension
      else if (localMapMissing.get(name) == null && extension != null) {
        // Example: "C:\data\Roads.shp.xml" gives extension ".shp.xml" (8 chars), lowPart "Roads"
        // and lowPath "C:\data\Roads".
        final int extensionLength= extension.length();

        final String dir= file.getParent();

        // The base name (without extension)
        final String lowPart= simplename.substring(0, simplename.length() - extensionLength);

        // Path of the shapefile (without extension)
        final String lowPath= fullname.substring(0, fullname.length() - extensionLength);

        // Lowercase path without extension, used as key prefix in the maps
        final String pathLower= name.substring(0, lowPath.length());

        try {
          // Opens the .shp to read its header; throws if it cannot be read, leaving lnkFile null.
          lnkFile= new ShapefileContent(lowPath, lowPart, dir);
        }
        catch (Exception ex) {
          // Unreadable Shapefile: keep it as invalid content if its required files exist
          if (hasRequiredFiles(lowPath))
            lnkFile= new InvalidContent(lowPath, lowPart, ex);
        }

        // Every sidecar key of this base path is marked missing, so the other files of the same
        // base are skipped without another open attempt.
        if (lnkFile == null) {
          // Not a qualified source; input does not have required files
          putForAllExtensions(localMapMissing, pathLower, lock);
        }
        else {
          // The content will later be added to the Folder's collection so remove it from the input array.
          putForAllExtensions(localMap, pathLower, lnkFile); // validated or not
          pContentAccumulator.add(lnkFile);
          pFiles[nX]= null;
        }
      }

      // Runs whether the content was just created or found in the map. The name is set only when
      // the .shp entry itself is seen, so it keeps that file's original case; until then getName
      // returns null.
      if (extension == shpExtension && lnkFile instanceof ShapefileContent)
        ((ShapefileContent)lnkFile).setName(simplename);

    } // End for

    // The maps do not survive this call; the next filter call rescans from scratch.
    localMap.clear();
    localMapMissing.clear();
  } // End filter(...)

  /** Returns the extension of specified name. */
  private final String extensionOf(final String pName) {
    // The first matching suffix in array order wins. A name ending in ".shp.xml" does not end in
    // ".shp", so the two never conflict.
    for (int cX= 0; cX < sidecarExtensions.length; ++cX)
      if (pName.endsWith(sidecarExtensions[cX]))
        return sidecarExtensions[cX];
    return null;
  }

  /**
   * Example: "c:\data\roads" is stored as "c:\data\roads.dbf", "c:\data\roads.prj", ...,
   * "c:\data\roads.shx", all mapped to pValue.
   */
  private final void putForAllExtensions(final HashMap pMap, final String pPath, final Object pValue) {
    for (int cX= 0; cX < sidecarExtensions.length; ++cX)
      // Path with filter extension
      pMap.put(pPath + sidecarExtensions[cX], pValue);
  }

  /**
   * True only if every extension flagged in requiredExtensions exists; currently that is just
   * ".shp". The loop stops at the first missing file.
   */
  private final boolean hasRequiredFiles(final String pPath) {
    String path;
    boolean returnValue= true;

    for (int cX= 0; returnValue && cX < sidecarExtensions.length; ++cX)
      if (requiredExtensions[cX]) {
        // Path with filter extension
        path= pPath + sidecarExtensions[cX];
        returnValue= new File(path).exists();
      }
    return returnValue;
  }

  // ------------------------------------- INNER CLASSES -----------------------------------------

  /** Content describing one Shapefile found in a folder. */
  private final class ShapefileContent extends BaseContent {
    private String basePath;
    private String name;
    private String baseName;
    private String folderPath;
    private int datasetType;
    private int shapeType;
    private int recordCount;
    private int languageId;
    private String codePage;

    /**
     * Opens the Shapefile read-only only to read header values, then closes it; an IOException
     * propagates to filter.
     */
    ShapefileContent(final String pPath, final String pBaseName, final String pFolderPath) throws IOException {
      // Set the path to everything up to the first period.
      basePath= pPath;
      baseName= pBaseName;
      folderPath= pFolderPath;

      Shapefile sf= new Shapefile(basePath);
      sf.allowDuplicateFields(true);
      sf.openReadOnly();
      shapeType= sf.getFileType();
      // -1 for any shape type toDatasetType does not list; this value is passed on to
      // getDatasetIcon and getLayer.
      datasetType= toDatasetType(shapeType);
      recordCount= sf.getNumRecs();
      languageId= sf.getFileLanguageId();
      codePage= sf.getFileCodePage();
      sf.close();
    }

    void setName(final String pName) {
      name= pName;
    }

    /** Returns the name of the dataset of the file.
     * @return The file name of the underlying file. */
    public String getName() {
      return name;
    }

    /** Returns the number of bytes used by the dataset.
     * @return The total size of all existing files of the Shapefile. */
    public long getFileSize() {
      // Sums only the sidecar files that exist, giving 0 if none do.
      File f;
      long returnValue= 0L;

      for (int cX= 0; cX < sidecarExtensions.length; ++cX) {
        f= new File(basePath + sidecarExtensions[cX]);
        if (f.exists())
          returnValue+= f.length();
      }
      return returnValue;
    }

    /** Returns a brief description of the dataset.
     * @return A brief description of the dataset. */
    public String getDescription() {
      return ResourceBundle.getResourceText("TypeShapeFile");
    }

    /** Returns an object containing properties of the dataset:
     * shape type, record count, file size, language id and code page.
     * @return An object containing properties of the dataset.
     * @see Properties */
    public Properties getProperties() {
      Properties returnValue= super.getProperties();

      returnValue.put(ResourceBundle.getResourceText("ShpPropType"), getShapeTypeName());
      returnValue.put(ResourceBundle.getResourceText("ShpPropCount"), String.valueOf(recordCount));
      returnValue.put(ResourceBundle.getResourceText("FilePropSize"), String.valueOf(getFileSize()));
      returnValue.put(ResourceBundle.getResourceText("ShpPropLang"), String.valueOf(languageId));
      returnValue.put(ResourceBundle.getResourceText("ShpPropCode"), codePage);

      return returnValue;
    }

    /** Returns an icon that represents the dataset.
     * @return An icon that represents the dataset. */
    public Image getIcon() {
      return ResourceBundle.getDatasetIcon(datasetType);
    }

    /** Returns the content types this Shapefile can be read as: a FeatureLayer or a FeatureClass.
     * @return An array of String containing the supported content types. */
    public String[] getAvailableContentTypes() {
      return contentTypes;
    }

    /** Returns the FeatureLayer or the FeatureClass for the specified content type.
     * @return The object representing the specified content, or null for any other content type.
     * @param pContentType The content type; one of the values returned by getAvailableContentTypes.
     * @exception java.io.IOException If the layer cannot be read. */
    public Object getData(String pContentType) throws IOException {
      Object returnValue= null;

      // Any other content type falls through to default and returns null.
      switch (findContentType(pContentType)) {
        case 0: // Dataset as FeatureLayer
          returnValue= getFeatureLayer();
        break;

        case 1: // Dataset as FeatureClass
          returnValue= getLayer().getLayerInfo().getDataset();
        break;

        default:

      }
      return returnValue;
    }

    /**
     * If the folder's cached layer source rejects the name with IllegalArgumentException, it is
     * refreshed once and retried. A second failure propagates.
     */
    private Layer getLayer() throws IOException {
      try {
        return getLayerSource().getLayer(baseName, datasetType);
      }
      catch (IllegalArgumentException ex) {
        getLayerSource().refresh();
        return getLayerSource().getLayer(baseName, datasetType);
      }
    }

    private LayerSource getLayerSource() throws IOException {
      return ShapefileFolder.getLayerSource(folderPath);
    }

    private Layer getFeatureLayer() throws IOException {
      // Throws ClassCastException if the layer found is not a FeatureLayer.
      return (FeatureLayer)getLayer();
    }

    /**
     * Point and multipoint types with their Z and M variants map to 0, polylines to 1 and polygons
     * to 2. Any other value, including 0, maps to -1.
     */
    private int toDatasetType(final int pShapeType) {
      switch (pShapeType) {
        case ShpGeometry.POINT: case ShpGeometry.MULTIPOINT: case ShpGeometry.POINTZ: case ShpGeometry.MULTIPOINTZ: case ShpGeometry.POINTM: case ShpGeometry.MULTIPOINTM:
          return 0; // points

        case ShpGeometry.POLYLINE: case ShpGeometry.POLYLINEZ: case ShpGeometry.POLYLINEM:
          return 1; // polylines

        case ShpGeometry.POLYGON: case ShpGeometry.POLYGONZ: case ShpGeometry.POLYGONM:
          return 2; // polygons

        default:
          return -1;
      }
    }

    private String getShapeTypeName() {
      switch (shapeType) {
        case ShpGeometry.POINT: return ResourceBundle.getResourceText("GeomPOINT");
        case ShpGeometry.POLYLINE: return ResourceBundle.getResourceText("GeomPOLYLINE");
        case ShpGeometry.POLYGON: return ResourceBundle.getResourceText("GeomPOLYGON");
        case ShpGeometry.MULTIPOINT: return ResourceBundle.getResourceText("GeomMULTIPOINT");
        case ShpGeometry.POINTZ: return ResourceBundle.getResourceText("GeomPOINTZ");
        case ShpGeometry.POLYLINEZ: return ResourceBundle.getResourceText("GeomPOLYLINEZ");
        case ShpGeometry.POLYGONZ: return ResourceBundle.getResourceText("GeomPOLYGONZ");
        case ShpGeometry.MULTIPOINTZ: return ResourceBundle.getResourceText("GeomMULTIPOINTZ");
        case ShpGeometry.POINTM: return ResourceBundle.getResourceText("GeomPOINTM");
        case ShpGeometry.POLYLINEM: return ResourceBundle.getResourceText("GeomPOLYLINEM");
        case ShpGeometry.POLYGONM: return ResourceBundle.getResourceText("GeomPOLYGONM");
        case ShpGeometry.MULTIPOINTM: return ResourceBundle.getResourceText("GeomMULTIPOINTM");
        // Unlisted shape types show as an empty string in the properties.
        default: return "";
      }
    }

  }
  // --------------------------------------------------------------------------------------------------------------------------
  // Class ShapefileLayerSourceFactory
  // --------------------------------------------------------------------------------------------------------------------------
  private final static class ShapefileLayerSourceFactory implements LayerSourceFactory {

    /**
     * Resolves the folder path. When both "relative" and "xmldir" are present: an empty xmldir
     * uses relative as is, an empty relative uses xmldir, and otherwise xmldir "/maps" with
     * relative "data" gives the absolute path of "/maps/data". Otherwise "directory" is used.
     */
    public LayerSource constructLayerSource(HashMap pProperties) throws IOException {

      String relative, absolute, name, xmldir;
      relative= (String)pProperties.get("relative");
      xmldir= (String)pProperties.get("xmldir");
      absolute= null;

      if (relative != null && xmldir != null) {
        if (xmldir.length() == 0) {
          // assume the relative is an absolute path
          if (relative.length() == 0)
            absolute= relative;
          else
            absolute= relative;
        }
        else {
          if (relative.length() == 0)
            // xmldir is an absolute path, use it directly
            absolute= xmldir;
          else {
            File f= new File(xmldir, relative);
            absolute= f.getAbsolutePath();
          }
        }
      }
      else {
        // if relative or xmldir is null, just use the absolute
        // folder path
        absolute= (String)pProperties.get("directory");
      }
      BaseLayerSource layerSource= ShapefileFolder.getLayerSource(absolute);

      name= (String)pProperties.get("name");
      layerSource.setWsName(name);

      return layerSource;
    } // End of constructLayerSource()

  } // End of ShapefileLayerSourceFactory

}
