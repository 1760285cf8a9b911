package com.esri.mo2.file.shp;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.spx.BaseTree;
import com.esri.mo2.data.spx.SpatialNode;
import com.esri.mo2.util.BitArray;
import com.esri.mo2.util.MessageCentre;

import java.util.Iterator;

/**
 * Implements an in-memory ShapefileIndex that is built in the background and
 * falls back to a manual search until it is ready.
 */

public class ShapefileMemoryIndex implements ShapefileIndex {

  private ShpFile shpFile;
  private ShapefileManualIndex manualIndex;
  private BackgroundTree tree;
  private boolean disposed= false;

  /** Construct a MemoryIndex with a Shapefile. */
  public ShapefileMemoryIndex(ShpFile pFile, boolean pClone) {
    if (pClone)
      shpFile= new ShpFile(pFile.getName());
    else
      shpFile= pFile;

    // The fallback always clones from pFile, so it has its own ShpFile whatever pClone is.
    manualIndex= new ShapefileManualIndex(pFile, true);
    tree= new BackgroundTree(shpFile);
  }

  /** Always true for this implementation. */
  public boolean exists() {
    return true;
  }

  /** do nothing. */
  public void open() {
  }

  /** Close the fallback manual index. */
  public void close() {
    manualIndex.close();
  }

  /* @return true.
   * Index is always available. */
  public boolean isAvailable() {
    return true;
  }

  /** Returns a BitArray in which each bit set signifies a shape that passed the spatial query.
   * @param e the envelope to search
   * @return a BitArray where each bit set signifies a visible shape. */
  public BitArray search(Envelope e) {
    // Until the tree is built, every search is a full manual scan. Once it is ready, the manual
    // index's file is closed.
    if (tree.isAvailable()) {
      manualIndex.close();
      BitArray ba= new BitArray();
      Iterator iterator= tree.search(e);
      while (iterator.hasNext()) {
        RecordNode record= (RecordNode)iterator.next();
        // Record numbers in the tree start at 1; bits start at 0.
        ba.set(record.getRecNum() - 1);
      }

      return ba;
    }
    else
      manualIndex.open();

    return manualIndex.search(e);

  }

  public void dispose() {
    if (disposed) {
      throw new IllegalArgumentException();
    }
    disposed= true;
    shpFile= null;
    manualIndex.dispose();
    manualIndex= null;
    tree.clear();
    tree= null;
  }

  /** indicate if this index has been disposed. */
  public boolean isDisposed() {
    return disposed;
  }

//-----------------------------------------------------INNER CLASSES --------------------------------------

  /** A spatial tree of the record extents, built from the shape file in a background thread.
   */
  private class BackgroundTree extends BaseTree implements Runnable {
    boolean building= false;
    long lastDate= -1;
    long lastCheck= -1;
    ShpFile file;

    public BackgroundTree(ShpFile pFile) {
      file= pFile;
    }

    /**
     * Returns false while a build runs. Otherwise the file date is read at most once every 200 ms;
     * in between, the answer is whether any build has been started. A date newer than the last
     * build starts a background rebuild and returns false.
     */
    public synchronized boolean isAvailable() {
      final long delay= 200;

      boolean returnValue= false;
      if (!building) {
        long now= System.currentTimeMillis();
        // checked recently: usable once a build has been started
        if (now - lastCheck <= delay)
          return lastDate > 0;
        lastCheck= now;
        long lastModified= file.getDate();
        if (lastModified > lastDate) {
          lastDate= lastModified;
          // rebuild in the background; not available until done
          Thread t= new Thread(this);
          // Math.max(1, 2) gives priority 2, just above the minimum.
          t.setPriority(Math.max(Thread.MIN_PRIORITY, Thread.MIN_PRIORITY + 1));
          building= true;
          t.start();
          return returnValue;
        }
        returnValue= true;
      }
      return returnValue;
    }

    /**
     * Inserts the extent of each status-4 record with non-null geometry. A failing record is
     * ignored, so one bad record does not stop the build; building is cleared after the file
     * closes.
     */
    public void run() {
      try {
      clear();
      ShpRecord r= null;
      try {
        file.openReadOnly();
        r= file.createRecord();
      }
      catch (Exception ex) {
        MessageCentre.get().log(this, ex);
      }
      for (int cX= 0; cX < file.getNumRecs(); ++cX) {
        try {
          file.getRecord(r, cX + 1);
          if (r.getStatus() == ShpRecord.OK) {
            ShpGeometry shp= r.getValue(0);
            if (!shp.isNull()) {
              double[] xrange= shp.getRangeX();
              double[] yrange= shp.getRangeY();
              insert(new RecordNode(xrange[0], yrange[0], xrange[1], yrange[1], cX + 1));
            }
          }
        }
        catch (Exception ex) {}

      }
      try {
        file.close();
      }
      catch (Exception ex) {
        MessageCentre.get().log(this, ex);
      }
      } finally {
        building= false;
      }
    }
  }

  /**
   * A record extent tagged with its 1-based record number.
   */
  private class RecordNode extends SpatialNode {
    int recNum;

    public RecordNode(double pMinX, double pMinY, double pMaxX, double pMaxY, int pRecNum) {
      super(pMinX, pMinY, pMaxX, pMaxY);
      recNum= pRecNum;
    }

    public int getRecNum() {
      return recNum;
    }
  }

}
