package com.esri.mo2.file.shp;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.util.BitArray;
import com.esri.mo2.util.Box;
import com.esri.mo2.util.MessageCentre;

/** A true index for a shapefile that uses an sbn file.
 * The sbn file is opened for reading on the first search and closed when disposed.
 * Warning: The sbn files must be closed before writing to the shape file of the index.
 * Warning: reindexing is not handled in this class.
 */

public class ShapefileSbnIndex implements ShapefileIndex {

  private boolean disposed= false;
  private SbnFile sbnFile;
  private ShpFile shpFile;

  /** Construct an index for the sbn file belonging to the given shape file. */
  public ShapefileSbnIndex(ShpFile pFile) {
    sbnFile= new SbnFile(pFile.getName());
    shpFile= pFile;
  }

  /** Returns true if the Shapefile already has an sbn index file.
   *@return true if the index already exists */
  public static boolean exists(String pShapefilePath) {
    return SbnFile.exists(pShapefilePath);
  }

  /** Returns true if the Shapefile already has an sbn index file.
   *@return true if the index already exists */
  public boolean exists() {
    return sbnFile.exists();
  }

  /** Returns true if the Shapefile already has an sbn index file.
   *@return true if the index already exists */
  public boolean isAvailable() {
    // Available exactly when the sbn file exists; this class never builds one in the background.
    return sbnFile.exists();
  }

  /** @return a BitArray where each bit set signifies a visible shape. */
  public BitArray search(Envelope pEnvelope) {
    // Opens lazily on the first search. A failed open is only logged, and the search is still
    // attempted.
    if (!sbnFile.isOpen())
      this.open();
    return sbnFile.search(pEnvelope);
  }

  /** Open all necessary components of the spatial index*/
  public void open() {
    try {
      sbnFile.openReadOnly();
    }
    catch (Exception ex) {
      MessageCentre.get().log(this, ex);
    }
  }

  /** close the index*/
  public void close() {
    try {
      sbnFile.close();
    }
    catch (Exception ex) {
      MessageCentre.get().log(this, ex);
    }
  }

  /** Close the file if it has not yet been closed. */
  public void finalize() {
    // Closes the sbn file on garbage collection if it was left open.
    if (sbnFile.isOpen())
      this.close();
  }

  /** Builds the sbn file from the extents of all records in the shape file.
   */
  public void create() {
    // The shp file is closed afterwards only if this method opened it.
    boolean closeWhenDone= false;
    try {
      if (!shpFile.isOpen()) {
        shpFile.openReadOnly();
        closeWhenDone= true;
      }

      int lnCount= shpFile.getNumRecs();
      double[] xRange= shpFile.getFileRangeX();
      double[] yRange= shpFile.getFileRangeY();
      // A Box takes the minimum corner plus width and height, e.g. x range [10, 30] and y range
      // [5, 25] give Box(10, 5, 20, 20).
      Box fileBox= new Box(xRange[0], yRange[0], xRange[1] - xRange[0], yRange[1] - yRange[0]);

      sbnFile.openNew(lnCount, fileBox);

      ShpRecord r= null;
      ShpGeometry g;
      // Records are numbered 1 to lnCount; null geometries are skipped and so are absent from the
      // index.
      for (int cX= 1; cX <= lnCount; cX++) {
        r= shpFile.getRecord(null, cX);
        g= r.getValue(0);
        if (g.isNull()) continue;
        xRange= g.getRangeX();
        yRange= g.getRangeY();
        Box b= new Box(xRange[0], yRange[0], xRange[1] - xRange[0], yRange[1] - yRange[0]);
        sbnFile.addFeature(cX, b);
      }
      // Closed after building, so the next search reopens it read-only.
      sbnFile.close();

      if (closeWhenDone)
        shpFile.close();
    }
    catch (Exception ex) {
      MessageCentre.get().log(this, ex);
      if (closeWhenDone && shpFile.isOpen()) {
        try {
          shpFile.close();
        }
        catch (Exception ex2) {
          MessageCentre.get().log(this, ex2);
        }
      }
    }
  }

  public void dispose() {
    // A second dispose throws.
    if (disposed) {
      throw new IllegalArgumentException();
    }
    disposed= true;
    try {
      if (sbnFile.isOpen())
        sbnFile.close();
    }
    catch (Exception ex) {}
    shpFile= null;
    sbnFile= null;
  }

  /** indicate if this index has been disposed. */
  public boolean isDisposed() {
    return disposed;
  }
}
