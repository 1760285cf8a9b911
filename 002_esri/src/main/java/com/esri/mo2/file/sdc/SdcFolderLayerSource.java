/*
 * Exposes a directory of .sdc files as a layer source whose workspace turns each file into a
 * dataset. getLayerSource checks the path, reuses a layer source already registered for that
 * directory or creates and registers a new one, then refreshes it, logging rather than throwing if
 * the refresh fails. The inner workspace reads the folder field that setConnection assigns, so
 * setConnection must run before any workspace call. getDatasets lists names through
 * getDatasetNames, strips the four-character extension and opens each one through getDataset.
 */
package com.esri.mo2.file.sdc;

import com.esri.mo2.data.feat.Dataset;
import com.esri.mo2.data.feat.Workspace;
import com.esri.mo2.map.dpy.BaseLayerSource;
import com.esri.mo2.map.dpy.BaseWorkspaceLayerSource;
import com.esri.mo2.util.MessageCentre;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

class SdcFolderLayerSource extends BaseWorkspaceLayerSource {

  /**
   * Instances come only from getLayerSource, which also registers them.
   */
  private SdcFolderLayerSource() {
  }

  private static final String[] ATTRIBUTE_KEYS = new String[] {
    "directory", "type"
  };

  public static final String FOLDER_TYPE = "SDCfile";

  /**
   * Throws IllegalArgumentException on a null name and IOException when the path does not exist or
   * is not a directory.
   */
  public static SdcFolderLayerSource getLayerSource(String sdcName)
    throws IOException {

    if (sdcName == null)
      throw new IllegalArgumentException();
    File file = new File(sdcName);

    if (!file.exists() || !file.isDirectory())
      throw new IOException(sdcName);

    SdcFolderLayerSource result;
    // The lookup is keyed by the File; a registered source of another class for the same folder is
    // replaced by a new SdcFolderLayerSource.
    BaseLayerSource ls = BaseLayerSource.findLayerSource(file);
    if (ls == null || !(ls instanceof SdcFolderLayerSource)) {
      result = new SdcFolderLayerSource();
      result.setConnection(file);
      // Registering the new source lets later calls with the same path return this instance
      // instead of building another.
      BaseLayerSource.insertLayerSource(result);
      if (IntelBitInputStream.aborted && ls instanceof SdcFolderLayerSource) {
        result = (SdcFolderLayerSource)ls;
      }
    }
    else {
      result = (SdcFolderLayerSource)ls;
    }
    try {
      // A refresh failure is logged at level 1, and the source is still returned to the caller.
      result.refresh();
    }
    catch (IOException e) {
      MessageCentre.get().log(result,
        "Warning: the folder " + sdcName + " can't be refreshed.", 1);
    }
    return result;
  }

  /**
   * Adds the folder's absolute path under "directory" and FOLDER_TYPE under "type" to the base
   * attributes.
   */
  public HashMap getAttributes() {

    HashMap result = super.getAttributes();
    result.put(SdcFolderLayerSource.ATTRIBUTE_KEYS[0], folder.getAbsolutePath());
    result.put(SdcFolderLayerSource.ATTRIBUTE_KEYS[1], FOLDER_TYPE);
    return result;
  }

  /**
   * Assigned only by setConnection and null until then; getPath, getAttributes and every workspace
   * method dereference it.
   */
  private File folder;
  private SdcFolderWorkspace workspace = new SdcFolderWorkspace();

  public void setConnection(Object folder) {

    super.setConnection(folder);
    this.folder = (File)folder;
  }

  public String getPath() {
    return folder.getPath();
  }

  public Workspace getWorkspace() {
    return workspace;
  }

  private class SdcFolderWorkspace implements Workspace {

    /**
     * Opens an SdcDataset on the folder path and returns element 0 of its feature classes. Any
     * exception, including an empty feature class array, is logged and turns into a null return.
     */
    public Dataset getDataset(String datasetName) {

      try {
        return (new SdcDataset(this, folder.getPath(),
                               datasetName)).getFeatureClasses()[0];

      }
      catch (Exception ex) {
        MessageCentre.get().log(this,
          "Warninig: the file " + datasetName + " can't be read.",
                                1);
      }
      return null;
    }

    public String getName() {
      return folder.getName();
    }

    /**
     * Returns an empty array rather than null when the folder holds no .sdc files. For example,
     * "Roads.SDC" becomes the dataset name "Roads", and files whose dataset is null are left out.
     */
    public Dataset[] getDatasets() {
      String[] datasetNames = getDatasetNames();
      if (datasetNames == null)
        return new Dataset[0];
      ArrayList result = new ArrayList(datasetNames.length);
      for (int i = 0; i < datasetNames.length; i++) {
        // strip the ".sdc" extension
        String dsName = datasetNames[i].substring(0,
          datasetNames[i].length() - 4);
        Dataset dataset = getDataset(dsName);
        if (dataset != null)
          result.add(dataset);
        if (IntelBitInputStream.aborted)
          break;
      }
      return (Dataset[])result.toArray(new Dataset[result.size()]);
    }

    /**
     * The filter matches the extension case-insensitively. Returns null, not an empty array, when
     * nothing matches or the listing fails; otherwise names are sorted ignoring case, with nulls
     * first.
     */
    public String[] getDatasetNames() {
      String[] datasetNames = folder.list(new FilenameFilter() {
        public boolean accept(File dir, String name) {
          File file = new File(dir, name);
          return file.getName().toLowerCase().endsWith(".sdc");
        }
      });
      if (datasetNames == null || datasetNames.length <= 0) {
        return null;
      }
      Arrays.sort(datasetNames, new Comparator() {
        public int compare(Object o1, Object o2) {
          if (o1 == null) {
            return o2 == null? 0 : -1;
          }
          if (o2 == null) {
            return 1;
          }
          String datasetName1 = (String) o1;
          String datasetName2 = (String) o2;
          return datasetName1.toLowerCase().compareTo(datasetName2.toLowerCase());
        }
      });
      return datasetNames;
    }
  };
}
