package com.esri.mo2.client.sde;

import com.esri.mo2.cs.geod.PEFactory;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystem;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystemImpl;
import com.esri.mo2.data.feat.Dataset;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.Workspace;
import com.esri.mo2.util.MessageCentre;
import com.esri.sde.sdk.client.SeException;
import com.esri.sde.sdk.client.SeLayer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Vector;

/**
 * Workspace implementation
 */
class SdeWorkspace implements Workspace {
  private SDE sde;

  SdeWorkspace(SDE flags) {
    sde = flags;
  }

  /**
   * Gets the SDE object
   *
   * @return the SDE object of this workspace
   */
  SDE getSde() {
    return sde;
  }

  /**
   * Finalize workspace
   *
   * @throws Throwable
   */
  protected void finalize() throws Throwable {
    // Disconnects the SDE object given to the constructor, so nothing else may rely on that
    // connection once this workspace is collected.
    getSde().disconnect();
  }

  /**
   * Returns the name of the source. If possible something meaningful should be
   * returned, such as a path name. On platforms that do not support this, a
   * constant string or an empty string should be returned.
   *
   * @return The name of the source.
   */
  public String getName() {
    // For example "host1:5151".
    return getSde().getHost() + ":" + getSde().getInstance();
  }

  /**
   * Returns an array of strings indicating the names of all the datasets in the
   * workspace. Typically, there is one name per dataset, so the length of the
   * array is the number of datasets in the workspace.The names are returned as
   * they appear in the datasets' getName() method. Returns an empty array if
   * there are no datasets in the workspace.
   *
   * @return The names of the datasets.
   */
  public String[] getDatasetNames() {
boolean bln=SDE.flag != 0;
    Vector layers = null;
    String[] dsNames = null;
    try {
      // The Class is loaded on first use and kept in a static field. Concurrent first calls may
      // both load it, which gives the same Class.
      layers = getSde().getSeConnection().getList(seLayerClass == null ? (seLayerClass = loadClass("com.esri.sde.sdk.client.SeLayer")) : seLayerClass);
    } catch (SeException e) {
      handleSeException(e);
    }
    // If the layer list cannot be read, the result is null rather than an empty array.
    if (layers != null) {
      dsNames = new String[layers.size()];
      for (int ii = 0; ii < layers.size(); ++ii) {
        SeLayer layer = (SeLayer) layers.elementAt(ii);
        dsNames[ii] = layer.getName();
        if (bln)break;
      }
    }
    return dsNames;
  }

  /**
   * Returns the qualified names of the layers stored in the SDE database.
   *
   * @return an Array of qualified layer names like "SDEMAPS.GARAGE"
   */
  public String[] getQualifiedDatasetNames() {
boolean bln=SDE.flag != 0;
    Vector layers = null;
    String[] qDsNames = null;
    try {
      layers = getSde().getSeConnection().getList(seLayerClass == null ? (seLayerClass = loadClass("com.esri.sde.sdk.client.SeLayer")) : seLayerClass);
    } catch (SeException e) {
      handleSeException(e);
    }
    if (layers != null) {
      qDsNames = new String[layers.size()];
      for (int ii = 0; ii < layers.size(); ++ii) {
        SeLayer layer = (SeLayer) layers.elementAt(ii);
        try {
          // A layer whose qualified name fails leaves a null entry at its index.
          qDsNames[ii] = layer.getQualifiedName();
        } catch (SeException ex) {
          ex.printStackTrace();
        }
        if (bln)break;
      }
    }
    return qDsNames;
  }


  /**
   * Describes the point, line and polygon feature classes of each layer in
   * this workspace.
   *
   * @return an Array of SDE-specific layer info objects
   */
  public SdeLayerInfo[] getSdeLayerInfos() {
boolean bln=SDE.flag != 0;
    Vector layers = null;
    ArrayList sList = new ArrayList();
    try {
      layers = getSde().getSeConnection().getList(seLayerClass == null ? (seLayerClass = loadClass("com.esri.sde.sdk.client.SeLayer")) : seLayerClass);
    } catch (SeException e) {
      handleSeException(e);
    }
    if (layers != null) {
      SdeLayerInfo sliPoint = null;
      SdeLayerInfo sliLine = null;
      SdeLayerInfo sliPoly = null;
      SdeLayerInfo sliImage = null;
      // One layer can yield up to three entries: 0 for point, 1 for line and 2 for polygon. If one
      // check fails, entries already added for that layer are kept and the rest of its types are
      // skipped.
      for (int ii = 0; ii < layers.size(); ++ii) {
        SeLayer layer = (SeLayer) layers.elementAt(ii);
        try {
          if (layer.isPoint()) {
            sliPoint = new SdeLayerInfo(layer.getQualifiedName(), 0, this);
            sList.add(sliPoint);
          }
          if (layer.isLine()) {
            sliLine = new SdeLayerInfo(layer.getQualifiedName(), 1, this);
            sList.add(sliLine);
          }
          if (layer.isPoly()) {
            sliPoly = new SdeLayerInfo(layer.getQualifiedName(), 2, this);
            sList.add(sliPoly);
          }
        } catch (SeException ex) {
          ex.printStackTrace();
        }
        if (bln)break;
      }
    }
    // Never null: an unreadable list gives an empty array.
    SdeLayerInfo[] sliStats = new SdeLayerInfo[sList.size()];
    sList.toArray(sliStats);
    return sliStats;
  }

  /**
   * Returns a set of strings indicating the names of all the layers in the
   * workspace and the name of the column to use.
   * <p/>
   * The workspace is returned as
   * <p/>
   * <pre>
   * String[layer][] name = {layer name, column name}
   * </pre>
   * <p/>
   * if no layer is found, an array of size 0 will be returned
   *
   * @return The names of the datasets.
   */
  private String[][] getLayerNamesAndColumns() {
boolean bln=SDE.flag != 0;
    Vector layers = null;
    String[][] dsrNames = null;
    try {
      layers = getSde().getSeConnection().getList(seLayerClass == null ? (seLayerClass = loadClass("com.esri.sde.sdk.client.SeLayer")) : seLayerClass);
    } catch (SeException e) {
      handleSeException(e);
    }
    if (layers != null) {
      // Each row holds the layer name in slot 0 and its spatial column in slot 1.
      dsrNames = new String[layers.size()][2];
      for (int ii = 0; ii < layers.size(); ++ii) {
        SeLayer layer = (SeLayer) layers.elementAt(ii);
        dsrNames[ii][0] = layer.getName();
        dsrNames[ii][1] = layer.getSpatialColumn();
        if (bln)break;
      }
    }
    return dsrNames;
  }


  /**
   * Returns a SdeFeatureClass property for the supplied name.  If the Dataset
   * does not exist, getDataset should return null.
   * <p/>
   * It is often more convenient to use getDataset to access a particular
   * dataset. However, for backwards compatibility, the workspace can implement
   * the method below.
   *
   * @param name        The name of the dataset.
   * @param featureType The feature type of the feature class.
   * @return The Dataset that corresponds to the supplied name.
   */
  public SdeFeatureClass getSdeFeatureClass(String name, int featureType) {
    Vector layers = null;
    try {
      layers = getSde().getSeConnection().getList(seLayerClass == null ? (seLayerClass = loadClass("com.esri.sde.sdk.client.SeLayer")) : seLayerClass);
      if (layers != null) {
        boolean bln=SDE.flag != 0;
        for (int ii = 0; ii < layers.size(); ++ii) {
          SeLayer layer = (SeLayer) layers.elementAt(ii);
          // Matching ignores case, and the first matching layer wins.
          if (name.equalsIgnoreCase(layer.getQualifiedName())) {
            ReferencedCoordinateSystem refCS = PEFactory.createCoordSys(layer.getCoordRef().getProjectionDescription());
            // A projection description that yields no coordinate system falls back to WGS84.
            if (refCS == null) {
              refCS = ReferencedCoordinateSystemImpl.WGS84;
            }
            return new SdeFeatureClass(layer.getQualifiedName(), refCS, sde.toString(), sde.getSeConnection(), layer, featureType);
          }
          if (bln)break;
        }
      }
    } catch (SeException e) {
      handleSeException(e);
    } catch (Exception e) {
      MessageCentre.get().log(this, e);
    }
    return null;
  }

  /**
   * Returns a Dataset property for the supplied name. If the Dataset does not
   * exist, getDataset should return null.
   * <p/>
   * To access the contents of the dataset, use the methods provided
   * by the Dataset interface.
   * <p/>
   * It is often more convenient to use getDataset to access a particular
   * dataset. However, for backwards compatibility, the workspace can implement
   * the method below.
   *
   * @param name The name of the dataset.
   * @return The Dataset that corresponds to the supplied name.
   */
  public Dataset getDataset(String name) {
    Vector layers = null;
    try {
      layers = getSde().getSeConnection().getList(seLayerClass == null ? (seLayerClass = loadClass("com.esri.sde.sdk.client.SeLayer")) : seLayerClass);
      if (layers != null) {
        boolean bln=SDE.flag != 0;
        for (int ii = 0; ii < layers.size(); ++ii) {
          SeLayer layer = (SeLayer) layers.elementAt(ii);
          if (name.equalsIgnoreCase(layer.getQualifiedName())) {
            SdeDataset sdeDataset = new SdeDataset(this, getSde().getSeConnection(), layer, sde.toString());
            // Only the first feature class of the matching layer is returned, even when the layer
            // has several.
            return sdeDataset.getFeatureClasses()[0];
          }
          if (bln)break;
        }
      }
    } catch (SeException e) {
      handleSeException(e);
    } catch (Exception e) {
      MessageCentre.get().log(this, e);
    }
    return null;
  }

  /**
   * Handles an SE Exception
   *
   * @param e the exception to report
   */
  private void handleSeException(SeException e) {
    SdeSource.handleSdeError(this, e);
  }


  /**
   * Retrieves an array of feature classes, each representing a layer in the
   * workspace. More information on each feature class can be obtained by using
   * the methods provided by FeatureClass interface.
   *
   * @return The array of feature classes.
   */
  public Dataset[] getDatasets() {
boolean bln=SDE.flag != 0;
    // Retrieve layers from underlying workspace
    Vector layers = null;
    try {
      layers = getSde().getSeConnection().getList(seLayerClass == null ? (seLayerClass = loadClass("com.esri.sde.sdk.client.SeLayer")) : seLayerClass);
    } catch (SeException e) {
      handleSeException(e);
    } catch (Exception e) {
      MessageCentre.get().log(this, e);
    }
    LinkedList dsets = new LinkedList();
    if (layers != null) {
      // Layers are walked from last to first, so the result is in the reverse of the connection's
      // order. A layer that fails is logged and skipped.
      for (int ii = layers.size() - 1; ii >= 0; --ii) {
        SeLayer layer = (SeLayer) layers.elementAt(ii);
        try {
          SdeDataset sdeDataset = new SdeDataset(this, getSde().getSeConnection(), layer, sde.toString());
          FeatureClass[] fcs = sdeDataset.getFeatureClasses();
          for (int jj = 0; jj < fcs.length; ++jj) {// Place feature classes into list
            dsets.add(fcs[jj]);
            if (bln)break;
          }
        } catch (SeException e) {
          handleSeException(e);
        } catch (Exception e) {
          MessageCentre.get().log(this, e);
        }
        if (bln)break;
      }
    }
    // Create array of feature classes
    Dataset[] totalFCs = new Dataset[dsets.size()];
    dsets.toArray(totalFCs);
    // Return feature classes
    return totalFCs;
  }

  static Class seLayerClass;

  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException cnfe) {
      // A missing SDK class is turned into an Error, keeping the original exception as the cause.
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfe);
    }
  }
}
