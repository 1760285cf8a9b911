package com.esri.mo2.file.shp;

import com.esri.mo2.cs.geod.PEFactory;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystemImpl;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.BaseGeoDataset;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.FeatureDataset;
import com.esri.mo2.data.feat.Workspace;
import com.esri.mo2.util.DiscoverName;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class ShapefileDataset extends BaseGeoDataset implements FeatureDataset {

  private Workspace workspace;
  private int featureClassIndex;
  private FeatureClass featureClass;
  private FeatureClass[] featureClasses;
  static final String SHP_EXTENSION = ".shp";

  public ShapefileDataset(Workspace workspace, String path, String name) throws IOException {
    super();

    // Positions matter: 0 shp, 1 shx and 3 prj are read below by index.
    String[] SHAPEFILE_EXT = new String[]{"shp", "shx", "dbf", "prj"};
    String fullPath;
    Envelope envelope;
    ShpFile shapeFile;
    DiscoverName discoverName;

    this.workspace = workspace;

    // get the full path of the shapefile
    fullPath = new File(path, name).getAbsolutePath();

    // setup the dataset name
    setName(name);

    // open the shape file, just to get the bounds
    // get the dbf and shp file names
    discoverName = new DiscoverName(fullPath, SHAPEFILE_EXT, true);
    shapeFile = new ShpFile(discoverName.getName(0), discoverName.getName(1));
    // Opened only to read the bounds and the shape type, then closed right away.
    shapeFile.openReadOnly();
    double[] xs = shapeFile.getFileRangeX();
    double[] ys = shapeFile.getFileRangeY();
    int type = shapeFile.getFileType();

    // cleanup
    shapeFile.close();

    // create the extent
    envelope = new Envelope(xs[0], ys[0], xs[1] - xs[0], ys[1] - ys[0]);
    setExtent(envelope);

    // try and read the projection from the prj file, else WGS84
    try {
      String prjName = discoverName.getName(3);
      BufferedReader buffReader;
      buffReader = new BufferedReader(new FileReader(prjName));
      try {
        setCoordinateSystem(PEFactory.createCoordSys(buffReader.readLine()));
        setCoordinateSystemStatus(true);
      } finally {
        buffReader.close();
      }
    } catch (Exception e) {
      setCoordinateSystem(ReferencedCoordinateSystemImpl.WGS84);
    }

    // Point and multipoint type codes in plain, Z and M forms select index 0, the polyline codes
    // select 1, and the polygon codes select 2. Any other code is rejected with IOException.
    switch (type) {
      case ShpGeometry.POINT:
      case ShpGeometry.MULTIPOINT:
      case ShpGeometry.POINTZ:
      case ShpGeometry.MULTIPOINTZ:
      case ShpGeometry.POINTM:
      case ShpGeometry.MULTIPOINTM:
        // point feature class
        featureClassIndex = 0;
        break;

      case ShpGeometry.POLYLINE:
      case ShpGeometry.POLYLINEZ:
      case ShpGeometry.POLYLINEM:
        // polyline feature class
        featureClassIndex = 1;
        break;

      case ShpGeometry.POLYGON:
      case ShpGeometry.POLYGONZ:
      case ShpGeometry.POLYGONM:
        // polygon feature class
        featureClassIndex = 2;
        break;

      default:
        throw new IOException();
    }

    // The dataset always holds exactly one feature class; featureClassIndex only decides which
    // index getFeatureClass answers for.
    featureClasses = new ShapefileFeatureClass[1];
    featureClass = new ShapefileFeatureClassWrapper(this.workspace, path, name);
    featureClasses[0] = featureClass;
  }

  /**
   * Returns the workspace that contains this dataset.
   */
  public Workspace getWorkspace() {
    return workspace;
  }

  /**
   * Returns all the feature classes that are part of this dataset.
   */
  public FeatureClass[] getFeatureClasses() {
    featureClasses[0] = featureClass;
    return featureClasses;
  }

  /**
   * Returns the specified feature class from the feature classes that are part
   * of this dataset. If the feature class does not exist this method returns
   * <B>null</B>.
   *
   * @param index The index of the feature class to find.
   */
  public FeatureClass getFeatureClass(int index) {
    // Any index other than the one derived from the shape type returns null.
    return (index == featureClassIndex) ? featureClass : null;
  }
} // end class ShapefileDataset
