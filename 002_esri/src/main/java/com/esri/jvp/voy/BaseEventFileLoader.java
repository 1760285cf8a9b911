package com.esri.jvp.voy;

import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.src.file.FileSystemConnection;
import com.esri.mo2.src.sys.Connection;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.Source;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;

/**
 * Class BaseEventFileLoader provides core functionality for reading
 * event files and constructing event feature layers.  Subclasses of
 * BaseEventFileLoader are responsible for reading files of specific types
 * and converting them into shapefiles.
 * 
 * @see AddEventThemeDialog
 */

public abstract class BaseEventFileLoader implements EventFileLoader {

  // Inner member class to represent each record read from the source file.
  protected class Record {

    /**
     * Point coordinates plus every column value of one input row, in column order, the x and y
     * columns included.
     */
    double x;
    double y;
    LinkedList attributes;

    public Record(double ix, double iy, LinkedList iattributes) {
      x = ix;
      y = iy;
      attributes = iattributes;
    }
  }

  /**
   * -1 until a caller picks a column. The loaders compare each column index against these, so -1
   * matches no column.
   */
  private int _xFieldIndex = -1;
  private int _yFieldIndex = -1;
  protected static String RESOURCE_BUNDLE_NAME = "com.esri.jvp.voy.AddEventThemeDialog"; //$NON-NLS-1$
  private String[] _fieldNames;
  /**
   * Static, so one counter is shared by every loader of either type and is never reset. Each
   * created feature takes the next value.
   */
  protected static int _fid = 1;  // used to create unique File IDs
  private String _shapefileName;
  /**
   * Once true, getShapefileName returns _shapefileName as given, ignoring the output directory,
   * input name and extension.
   */
  private boolean _shapefileNameSet = false;
  private boolean _shapefileCreated = false;
  private String _extension = new String(".shp");  //$NON-NLS-1$
  private String _outputDirectory = null;
  private String _inputName = new String("default.txt");  //$NON-NLS-1$
  /**
   * Set by a loader when DbfUtilities altered any output field name beyond letter case. The
   * loaders never clear it.
   */
  private boolean _columnsChanged = false;  // tracks quietly modified outfile field names.

  public boolean columnsChanged() {
    return _columnsChanged;
  }

  public void setColumnsChanged(boolean cc) {
    _columnsChanged = cc;
  }
  
  public void setXFieldIndex (int index) {
    _xFieldIndex = index;
  }

  public int getXFieldIndex () {
    return _xFieldIndex;
  }

  public void setYFieldIndex (int index) {
    _yFieldIndex = index;
  }
  
  public int getYFieldIndex () {
    return _yFieldIndex;
  }
  
  public String[] getFieldNames() {
    return _fieldNames;
  }

  public void setFieldNames(String[] fieldNames) {
    _fieldNames = fieldNames;
  }

  public void setShapefileCreated (boolean b) {
    _shapefileCreated = b;
  }

  public boolean getShapefileCreated () {
    return _shapefileCreated;
  }
  
  /**
   * Converts the input file into a shapefile and returns a FeatureLayer 
   * containing the loaded data.  The shapefile location will be relative
   * to the outputDirectory.
   */
  public FeatureLayer getFeatureLayer() throws IOException {
    // Convert event file to shapefile and load layer.
	convertToShapeFile();
	// convertToShapeFile has already written the file. The same getShapefileName result is then
	// looked up here, so the name used for writing and reading must resolve identically.
	Connection connection = new FileSystemConnection();
	Source eventSource = connection.constructSource();
	if (!eventSource.isConnected()) {
		eventSource.connect();
	}
	Content eventContent = eventSource.getContent(getShapefileName());
	// A missing content yields null rather than an exception, so callers must check the result.
	if (eventContent == null) {
		System.out.println("data content is null"); //$NON-NLS-1$
		return null;
	}
	String dataType = FeatureLayer.class.getName();
	return (FeatureLayer) eventContent.getData(dataType);	
  }

  public String getShapefileName() {
    if (_shapefileNameSet) {
      return _shapefileName;
    } else {
      File outputDirectory;
      // Null and empty both mean no directory, leaving the name relative to the working directory.
      if (_outputDirectory == null) {
		outputDirectory = null;
      } else if (_outputDirectory.length() == 0) {
		outputDirectory = null;
      } else {
		outputDirectory = new File(_outputDirectory);
      }
      return constructShapefileName(
				   new File(_inputName),
				   outputDirectory,
				   _extension
				   );
    }
  }

  // Explicitly set the shapefile name, overriding anything
  // that getShapefileName() would generate.
  public void setShapefileName(String sfn) {
    // Null is rejected, but any other string, even an empty one, is used verbatim.
    if (sfn == null) {
      throw new IllegalArgumentException();
    }
    _shapefileName = sfn;
    _shapefileNameSet = true;
  }

  public void setExtension(String ext) {
    if (ext == null) {
      throw new IllegalArgumentException();
    }
    _extension = ext;
  }

  public String getExtension() {
    return _extension;
  }

  public String getOutputDirectory() {
    return _outputDirectory;
  }

  public void setOutputDirectory(String od) {
    _outputDirectory = od;
  }

  public void setInputName(String in) {
    _inputName = in;
  }

    /**
     * Converts the input file's data into an ArcView shapefile.
     * This is an abstract function implemented uniquely for each
     * subclass, but it is responsible for calling setShapefileCreated(true)
     * upon success.
     */
    abstract protected void convertToShapeFile() 
    throws IOException;

    /**
     * Construct a shapefile name from the dataFile's name, converting
     * an existing file extension, if present, to fileSuffix.  Prepend
     * outputDirectory if directory not null.
     */
  private String constructShapefileName(File dataFile, File outputDirectory, 
				   String fileSuffix) {
    String shapefilePath;
    String fileName = dataFile.getName();
    // Only the last dot counts. "data.v1.csv" with ".shp" gives "data.v1.shp", and "events" gives
    // "events.shp".
    int index = fileName.lastIndexOf(".");  //$NON-NLS-1$
    if (index < 0) {
      shapefilePath = fileName.concat(fileSuffix);
    } else {
      shapefilePath = fileName.substring(0, index).concat(fileSuffix);
    }
    // A null parent leaves the plain file name.
    return new File(outputDirectory, shapefilePath).getPath();
  }
}
