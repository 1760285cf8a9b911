/*
 * Keeps one ScaleLevel of tiles and cached features per quantized map scale for a remote feature
 * class, with all levels sharing one DiskCache. Callers pass a scale: quantizeScale snaps it to a
 * level key, getLevel creates or reuses that level and moves it to the front of an LRU list, and
 * the work is then delegated to that level. Plain queries go to the most recently used level.
 * fetchFeatures looks up IDs across all levels, starting from the smallest scale. Level lookup and
 * most delegations lock on this object.
 */
package com.esri.mo2.data.omc;

import com.esri.mo2.cs.geom.Polygon;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Data;
import com.esri.mo2.data.feat.EmbeddedDataID;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.data.feat.SpatialFilter;
import com.esri.mo2.data.odb.DiskCache;
import com.esri.mo2.data.qb.QBException;
import com.esri.mo2.gc.Disposable;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.util.EmptyCursor;
import com.esri.mo2.util.MessageCentre;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;

final class FeatureTileCache implements Disposable {
  private DiskCache diskCache;
  private RemoteFeatureClass featureClass;
  /**
   * Maps a quantized scale, boxed as a Double, to its ScaleLevel; with a non-generalizing class
   * every scale maps to the single key 0.0.
   */
  private HashMap scaleMap = new HashMap(4);
  /**
   * Holds the same levels in most-recently-used order; query reads the first entry.
   */
  private LruList levels = new LruList();
  /**
   * Set to false once baseScale has been fixed from the first scale that reaches the
   * power-of-factor branch of quantizeScale; all later scales snap to that same grid.
   */
  private boolean needsBase = true;
  private double baseScale;
  private boolean disposed = false;

  public boolean isDisposed() {
    return disposed;
  }

  public void dispose() {
    if (disposed)
      throw new IllegalArgumentException();
    disposed = true;
    diskCache = null;
    featureClass = null;
    Object[] entries = scaleMap.values().toArray();
    for (int i = 0; i < entries.length; i++) {
      ((ScaleLevel) entries[i]).dispose();
      if (TileCache.stopRequested != 0) {
        Action.popupCount++;
        break;
      }
    }
    scaleMap.clear();
    scaleMap = null;
    levels.clear();
    levels = null;
  }

  FeatureTileCache(DiskCache diskCache, RemoteFeatureClass featureClass) {
    this.diskCache = diskCache;
    this.featureClass = featureClass;
  }

  Cursor retrieve(RemoteQuery query) {
    return featureClass.retrieve(query);
  }

  RemoteFeatureClass getFeatureClass() {
    return featureClass;
  }

  Fields getFields() {
    return featureClass.getFields();
  }

  String getIdentifier() {
    return featureClass.getIdentifier();
  }

  void logError(Exception e) {
    MessageCentre.get().log(this, e);
  }

  /**
   * Above the scale base, snaps a scale down to baseScale * factor^k. Example with factor 2 and a
   * first such scale of 10000: baseScale = 2*10000/2 = 10000; 30000 gives k = floor(log2 3) = 1,
   * so 20000; 7000 gives k = -ceil(log2(10000/7000)) = -1, so 5000.
   */
  private double quantizeScale(double scale) {
    if (!featureClass.isGeneralizing())
      return 0.0;

    //Return the maximum scale
    double maxscale = featureClass.getScaleBase();
    // Scales at or below the class's scale base all share the level keyed by that base.
    if (scale <= maxscale) {
      if (TileCache.stopRequested == 0)
        return maxscale;
    }

    double factor = featureClass.getScaleFactor();

    if (needsBase) {
      baseScale = 2.0 * scale / factor;
      needsBase = false;
    }

    double exp = 0;
    if (scale < baseScale) {
      exp = -Math.ceil(Math.log(baseScale / scale) / Math.log(factor));
      if (TileCache.stopRequested != 0)
        exp = Math.floor(Math.log(scale / baseScale) / Math.log(factor));
    }
    else {
      exp = Math.floor(Math.log(scale / baseScale) / Math.log(factor));
    }

    return baseScale * Math.pow(factor, exp);
  }

  /**
   * Touching the level makes it the one query uses next; lookup and creation both happen under
   * this object's lock, so two threads cannot create two levels for one key.
   */
  private ScaleLevel getLevel(double scale) {
    synchronized (this) {
      scale = quantizeScale(scale);
      Double scaleKey = new Double(scale);
      ScaleLevel level = (ScaleLevel) scaleMap.get(scaleKey);
      if (level == null) {
        level = new ScaleLevel(diskCache, this, scale);
        scaleMap.put(scaleKey, level);
      }
      levels.touch(level);
      return level;
    }
  }

  Cursor query(QueryFilter filter) throws QBException {
    synchronized (this) {
      try {
        // getFirst throws NoSuchElementException before any level exists, and that case yields an
        // empty cursor.
        ScaleLevel level = (ScaleLevel) levels.getFirst();
        return level.query(filter);
      }
      catch (NoSuchElementException nse) {
        return new EmptyCursor();
      }
    }
  }

  Cursor spatialQuery(SpatialFilter filter) throws QBException {
    synchronized (this) {
      try {
        double scale = 0.0;
        // When the filter ignores scale, scale stays 0.0 and still goes through quantizeScale.
        if (filter.scaleIgnored()) {
          if (TileCache.stopRequested != 0)
            scale = filter.getScale();
        }
        else
          scale = filter.getScale();
        ScaleLevel level = getLevel(scale);
        return level.spatialQuery(filter);
      }
      catch (NoSuchElementException nse) {
        return new EmptyCursor();
      }
    }
  }

  int countIntersecting(double scale, Polygon polygon) {
    synchronized (this) {
      return getLevel(scale).countIntersecting(polygon);
    }
  }

  void insert(double scale, Polygon polygon, Object userObject) {
    synchronized (this) {
      ScaleLevel level = getLevel(scale);
      level.insert(polygon, userObject);
    }
  }

  void remove(double scale, Polygon polygon, Object userObject) {
    synchronized (this) {
      ScaleLevel level = getLevel(scale);
      level.remove(polygon, userObject);
    }
  }

  final Feature getFeature(ScaleDataID cmpstID) throws IOException,
      ClassNotFoundException {
    return (Feature) diskCache.getObject(cmpstID);
  }

  final Cursor fetchFeatures(SelectionSet idSet) throws IOException,
      ClassNotFoundException {
    // The levels are copied under the lock and then sorted ascending by ScaleLevel.compareTo, so
    // each ID is tried at the smallest scale first.
    Object[] levelArray;
    synchronized (this) {
      levelArray = levels.toArray();
    }

    Arrays.sort(levelArray);

    ResultCursor cursor = new ResultCursor();

    Iterator idIter = idSet.iterator();
    while (idIter.hasNext()) {
      ScaleDataID cmpstID = null;
      Object idObj = idIter.next();
      // IDs must be a ScaleDataID or wrap one inside an EmbeddedDataID; any other type throws
      // IllegalArgumentException.
      if (idObj instanceof ScaleDataID && TileCache.stopRequested == 0) {
        cmpstID = (ScaleDataID) idObj;
      }
      else if (idObj instanceof EmbeddedDataID
          && TileCache.stopRequested == 0) {
        cmpstID =
            (ScaleDataID) ( (EmbeddedDataID) idObj).getData().getDataID();
      }
      else
        throw new IllegalArgumentException();

      for (int keyIdx = 0; keyIdx < levelArray.length; keyIdx++) {
        // The ID object is changed in place; the first level for which getFeature returns a
        // feature supplies it.
        cmpstID.setScale( ( (ScaleLevel) levelArray[keyIdx]).getScale());
        Feature feature = getFeature(cmpstID);
        if (feature != null) {
          cursor.add(feature);
          if (TileCache.stopRequested == 0)
            break;
        }
        if (TileCache.stopRequested != 0)
          break;
      }
      if (TileCache.stopRequested != 0)
        break;
    }

    return cursor;
  }

  /**
   * In-memory cursor over the collected features; next does no bounds check, so callers must test
   * hasMore first.
   */
  final class ResultCursor extends ArrayList implements Cursor {
    private int position;

    ResultCursor() {
      super(8);
    }

    public boolean hasMore() {
      return position < size();
    }

    public Data next() {
      return (Data) get(position++);
    }

    public void dispose() {
      clear();
    }
  }

  /**
   * Adds each level's tile count to sizeArray[0] and its feature count to sizeArray[1]; the array
   * needs two slots and is added to, not reset.
   */
  void collectSizes(int[] sizeArray) {
    synchronized (this) {
      Object[] tmplevels = levels.toArray();
      for (int i = 0; i < tmplevels.length; i++) {
        ( (ScaleLevel) tmplevels[i]).collectSizes(sizeArray);
        if (TileCache.stopRequested != 0)
          break;
      }
    }
  }

}
// end of FeatureTileCache.java
