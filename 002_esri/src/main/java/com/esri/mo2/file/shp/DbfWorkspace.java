package com.esri.mo2.file.shp;

import com.esri.mo2.data.feat.Dataset;
import com.esri.mo2.data.feat.Workspace;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * {@link Workspace} for the dbf files in a directory
 */
public class DbfWorkspace implements Workspace {

  /**
   * Only the path is stored; it is not checked to exist.
   */
  private File directory;

  public DbfWorkspace(String directoryName) {
    this.directory = new File(directoryName);
  }//constructor

  /**
   * returns The name of this workspace (the name is read from the file name of the top-level directory
   * which points to the workspace)
  */
  public String getName() {
    return this.directory.getName();
  }//getName

  /**
   * Returns an array of the .dbf file names in this workspace's directory, sorted case-insensitively, or <code>null</code> if there are none.
  */
  public String[] getDatasetNames() {

    // get all the filenames that end with .dbf
    DbfFileFilter dbfFileFilter = new DbfFileFilter();
    CaseInsensitiveComparator caseInsensitiveComparator = new CaseInsensitiveComparator();
    // File.list returns null when the path is not a directory or cannot be read. That case and an
    // empty result are both reported as null.
    String[] fileNames = directory.list(dbfFileFilter);
    if (fileNames != null && fileNames.length > 0) {
      // File.list gives no ordering, so sort case-insensitively for a stable order.
      Arrays.sort(fileNames, caseInsensitiveComparator);
      return fileNames;
    }
    return null;
  }//getDatasetNames

  /**
   * Returns an array of datasets contained in this {@link Workspace}.
  */
  public Dataset[] getDatasets() {
    String[] datasetNames = getDatasetNames();
    if (datasetNames == null) {
      // return an array with 0 elements
      return new Dataset[0];
    }
    ArrayList array = new ArrayList(datasetNames.length);
    for (int iL = 0; iL < datasetNames.length; iL++) {
      //strip off the .dbf extension of every file name
      Dataset dataset = getDataset(datasetNames[iL].substring(0, datasetNames[iL].length() - 4));
      // Names for which getDataset returns null are left out, so the result can be shorter than
      // the name list.
      if (dataset != null) {
        array.add(dataset);
      }
      if (ShpGeometry.breakLoops) {
        break;
      }
    }//for-loop
    return (Dataset[]) array.toArray(new Dataset[array.size()]);
  }

  /**
   * Always returns <code>null</code>.
  */
  public Dataset getDataset(String name) {
    return null;
  }//getDataset

  private class DbfFileFilter implements FilenameFilter {

    public boolean accept(File dir, String name) {
      File file = new File(dir, name);
      // Lower-casing lets ".DBF" and ".Dbf" match too. Directories whose names end in ".dbf" are
      // accepted as well.
      String fileName = file.getName().toLowerCase();
      if (fileName.endsWith(".dbf")) {
        return true;
      }
      return false;

    }//accept
  }//DbfFileFilter

  private class CaseInsensitiveComparator implements Comparator {

    /**
     * Compares two <code>Strings</code> ignoring case. If <code>o1</code> is greater than
     * <code>o2</code>--or if <code>o1</code> is not
     * <code>null</code> and <code>o2</code> is
     * <code>null</code>--a positive integer will be returned. If <code>o1</code> is less than <code>o2</code> or
     * <code>o1</code> is
     * <code>null</code> and <code>o2</code> is not <code>null</code>--a negative integer will be returned. If
     * <code>o1</code> and <code>o2</code> are equal--or are both
     * <code>null</code>--0 will be returned.
    */
    public int compare(Object o1, Object o2) {
      // Nulls sort first; two nulls are equal.
      if (o1 == null) {
        return (o2 == null) ? 0 : -1;
      }
      if (o2 == null) {
        return 1;
      }

      return ((String) o1).toLowerCase().compareTo(((String) o2).toLowerCase());
    }//compare

  }//CaseInsensitiveComparator

}//DbfWorkspace
