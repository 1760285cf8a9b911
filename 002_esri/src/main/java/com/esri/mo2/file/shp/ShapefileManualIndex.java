package com.esri.mo2.file.shp;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.util.BitArray;
import com.esri.mo2.util.MessageCentre;

import java.io.IOException;

/** ShapefileManualIndex treats a Shapefile object as a SpatialIndex, but manually searches
 * through the entire shapefile for a spatial query.
 */

public class ShapefileManualIndex implements ShapefileIndex {

  private ShpFile shpFile;
  /**
   * True when this index must close the file itself. It is false when the caller already had the
   * file open, so close and dispose then leave it open.
   */
  private boolean openedByIndex;
  private boolean disposed= false;

  /** Construct a ShapefileManualIndex with Shapefile pFile.
   * @param pFile a Shapefile object
   *@param pClone true to use a separate ShpFile on the same path */
  public ShapefileManualIndex(ShpFile pFile, boolean pClone) {
    // assume the file will be opened and closed by this object
    if (pClone) {
      // A separate ShpFile on the same path, so opening and closing here does not change pFile's
      // open state.
      shpFile= new ShpFile(pFile.getName());
      openedByIndex= true;
      return;
    }
    shpFile= pFile;
    if (pFile.isOpen())
      openedByIndex= false;
    else
      openedByIndex= true;
  }

  /** Returns true for this implementation.
   *@return true if the index already exists otherwise false. */
  public boolean exists() {
    return true;
  }

  /** Returns true for this implementation.
   *@return true if the index is ready to use otherwise false. */
  public boolean isAvailable() {
    return true;
  }

  /** Returns a BitArray in which each bit set signifies a shape that passed the spatial query.
   * @param pEnvelope the envelope to search
   * @return a BitArray where each bit set signifies a visible shape. */
  public BitArray search(Envelope pEnvelope) {

    BitArray returnValue= null;
    try {
      returnValue= new BitArray();
      Envelope e= new Envelope();

      openFile();
      // This object will be used to save memory and speed for this
      // entire method.

      ShpRecord r= shpFile.createRecord();
      // getRecord numbers records from 1 while bits start at 0, so record cX + 1 maps to bit cX.
      for (int cX= 0; cX < shpFile.getNumRecs(); ++cX) {
        shpFile.getRecord(r, cX + 1);
        // Only records with status 4 and non-null geometry are tested; all others leave their bit
        // clear.
        if (r.getStatus() == ShpRecord.OK) {
          ShpGeometry shp= r.getValue(0);
          if (shp.isNull()) continue;
          double[] xrange= shp.getRangeX();
          double[] yrange= shp.getRangeY();
          e.x= xrange[0];
          e.y= yrange[0];
          e.width= xrange[1] - xrange[0];
          e.height= yrange[1] - yrange[0];

          // The bit is set whenever clem_disjointEnvelope returns false for this record's extent.
          if (!e.clem_disjointEnvelope(pEnvelope))
            returnValue.set(cX);
        }
      }

      closeFile();

    }
    catch (Exception exc) {
      // On failure the error is logged and the bits set so far are returned.
      MessageCentre.get().log(this, exc);
      try {
        closeFile();
      }
      catch (Exception ex) {
        MessageCentre.get().log(this, ex);
      }
    }

    return returnValue;
  }

  /** Open all necessary components of the spatial index*/
  public void open() {
    try {
      openFile();
    }
    catch (Exception ex) {
      MessageCentre.get().log(this, ex);
    }
  }

  /** close the index*/
  public void close() {
    try {
      closeFile();
    }
    catch (Exception ex) {
      MessageCentre.get().log(this, ex);
    }
  }

  /** open the shape file if necessary but throw exceptions */
  private void openFile() throws IOException {
    if (shpFile.isOpen()) return;
    shpFile.openReadOnly();
  }

  /** close the shape file if this index opened it, but throw exceptions */
  private void closeFile() throws IOException {
    // Closes only a file this index opened.
    if (!shpFile.isOpen() || !openedByIndex) return;
    shpFile.close();
  }

  /** Close the file and release it; throws if already disposed.
   */
  public void dispose() {
    // A second dispose throws.
    if (disposed)
      throw new IllegalArgumentException();
    disposed= true;
    try {
      closeFile();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    shpFile= null;
  }

  /** indicate if this index has been disposed. */
  public boolean isDisposed() {
    return disposed;
  }

}
