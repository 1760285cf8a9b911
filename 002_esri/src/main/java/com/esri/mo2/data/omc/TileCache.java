package com.esri.mo2.data.omc;

import com.esri.mo2.cs.geom.Polygon;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.data.feat.SpatialFilter;
import com.esri.mo2.data.odb.DiskCache;
import com.esri.mo2.data.odb.DiskCacheImpl;
import com.esri.mo2.data.qb.QBException;
import com.esri.mo2.sys.tp.Task;
import com.esri.mo2.sys.tp.ThreadPool;
import com.esri.mo2.util.EmptyCursor;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Properties;

/**
 * Singleton cache of features from remote feature classes. It keeps one FeatureTileCache per class
 * identifier, all backed by one DiskCache file. Disk use above the limit is trimmed by an
 * OverflowTask.
 */
public class TileCache
{
  private static String filename;
  private static int maxObjectsInMemory;
  private static int maxBytesOnDisk;
  private static boolean clipSetting;
  private static TileCache instance;

  private HashMap featureCaches;
  private LruList cacheOrder;

  private LruList overflowOrder;
  private DiskCache diskCache;
  private LinkedList pendingOverflow;
  private boolean clipToExtent;
  private OverflowTask overflowTask;

  public static final int NONE = 0;
  public static final int PARTIAL = 1;
  public static final int COMPLETE = 2;

  public static volatile int stopRequested;

  /**
   * Defaults are 10240 objects in memory, 32 MiB (33554432 bytes) on disk, a temporary file and no
   * clipping. Each property is read separately, so a bad value reverts only that key.
   */
  static
  {
    // Set defaults
    int defaultObjectsInMemory = 10240;
    int defaultBytesOnDisk = 32 * 1024 * 1024;
    String defaultFilename = null;
    String propertyFilename = "tilecache.properties";
    boolean defaultClipToExtent = false;

    try
    {
      Properties properties = Resource.getProperties(propertyFilename);

      try
      {
        defaultObjectsInMemory =
            getIntProperty(properties, "max_objects_in_memory", defaultObjectsInMemory);
      }
      catch (Exception e) {}

      try
      {
        defaultBytesOnDisk =
            getIntProperty(properties, "max_bytes_on_disk", defaultBytesOnDisk);
      }
      catch (Exception e) {}

      try
      {
        defaultFilename = properties.getProperty("filename", defaultFilename);
      }
      catch (Exception e) {}

      try
      {
        defaultClipToExtent =
            getBooleanProperty(properties, "clip_to_extent", defaultClipToExtent);
      }
      catch (Exception e) {}
    }
    catch (Exception e)
    {
    }

    // These static settings affect only the instance that the next get() creates.
    setMaxObjectsInMemory(defaultObjectsInMemory);
    setMaxBytesOnDisk(defaultBytesOnDisk);
    setFilename(defaultFilename);
    setClipToExtent(defaultClipToExtent);
  }

  /**
   * A missing or non-integer value returns defaultValue.
   */
  private static final int getIntProperty(Properties properties, String key,
                                          int defaultValue)
  {
    int value = defaultValue;
    try
    {
      String valueString = properties.getProperty(key);
      value = Integer.parseInt(valueString);
    }
    catch (Exception e)
    {
      value = defaultValue;
    }
    return value;
  }

  /**
   * Boolean.valueOf yields false for null or for anything but "true" (ignoring case). A missing
   * key therefore gives false, not defaultValue.
   */
  private static final boolean getBooleanProperty(Properties properties,
      String key, boolean defaultValue)
  {
    boolean value = defaultValue;
    try
    {
      String valueString = properties.getProperty(key);
      value = Boolean.valueOf(valueString).booleanValue();
    }
    catch (Exception e)
    {
      value = defaultValue;
    }
    return value;
  }

  final LruList getOverflowOrder()
  {
    return overflowOrder;
  }

  /**
   * The class cache is dropped from both the order and the map before dispose, so the next request
   * for this class builds a fresh cache.
   */
  public final synchronized void removeLocalFeatureClass(RemoteFeatureClass
      fc)
  {
    String id = fc.getIdentifier();
    FeatureTileCache tc = (FeatureTileCache)featureCaches.get(id);
    if (tc != null)
    {
      cacheOrder.removeItem(tc);
      featureCaches.remove(id);
      tc.dispose();
    }
  }

  final synchronized void checkOverflow()
  {
    if (diskCache.getCurrentSize() > diskCache.getMaximumDiskSize())
    {
      // Schedule overflow to start after any existing overflow completes.
      OverflowTask task = new OverflowTask();
      OverflowTask existing = getOverflowTask();
      setOverflowTask(task);
      ThreadPool.get().executeAfter(task, existing);
    }
  }

  private final synchronized OverflowTask getOverflowTask()
  {
    return overflowTask;
  }

  private final synchronized void setOverflowTask(OverflowTask task)
  {
    overflowTask = task;
  }

  /**
   * Clears the field only if this task is still the latest. An older task finishing must not drop
   * a newer task that is still pending.
   */
  private final synchronized void clearOverflowTask(OverflowTask task)
  {
    if (overflowTask == task)
    {
      overflowTask = null;
    }
  }

  private final class OverflowTask implements Task
  {
    public Object getReservee()
    {
      try
      {
        return TileCache.get();
      }
      catch (Exception e)
      {
        throw new IllegalStateException(e.getLocalizedMessage());
      }
    }

    public String getName()
    {
      return "TileCache.Overflow";
    }

    /**
     * Evicts tiles one at a time from the oldest end of overflowOrder, until disk use is within
     * the limit or the list is empty.
     */
    public void run()
    {
      // Flush tiles until under size or interrupted.
      int interrupted = stopRequested;

      // Run at minimum priority.
      Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

      int flushCount = 0;
      while (getOverflowOrder().size() > 0 &&
             diskCache.getCurrentSize() > diskCache.getMaximumDiskSize())
      {
        TileNode oldest = (TileNode)getOverflowOrder().getLast();
        interrupted = stopRequested;

        // Cope with node having been unloaded already.
        if (oldest.isUnloaded())
        {
          getOverflowOrder().removeLast();

          if (interrupted == 0)
          {
            continue;
          }
        }

        // Try to evict the tile; drop it from the list if evicted.
        TileNode node = oldest;
        ScaleLevel level = oldest.getLevel();
        if (level.evictTile(node))
        {
          getOverflowOrder().removeLast();
          flushCount++;
        }
        else
        {
          break;
        }
        
        // Cope with stop requested.
        if (interrupted != 0)
        {
          break;
        }
      }

      clearOverflowTask(this);
    }
  }

  /**
   * The static clipSetting is copied here. Later setClipToExtent calls affect only instances
   * created after them.
   */
  private TileCache(int memories, int disks, String filename)
      throws IOException
  {
    featureCaches = new HashMap();
    cacheOrder = new LruList();
    overflowOrder = new LruList();
    pendingOverflow = new LinkedList();
    overflowTask = null;

    File file = new File(filename);
    diskCache = new DiskCacheImpl(file, memories, disks);

    // Copy static setting to instance.
    clipToExtent = clipSetting;
  }

  void closeDiskCache()
  {
    try
    {
      diskCache.close();
    }
    catch (IOException e)
    {
      MessageCentre.get().log(this, e);
    }
  }

  /**
   * Returns the singleton instance of TileCache or creates one if one does not exist.
   * Call the close method to close the disk cache and return the singleton to a nonexistent state.
   * One can then call this static method to reinitialize the cache (for example, after a change
   * to the cache properties).
   *
   * @return The singleton instance of the TileCache
   * @throws java.io.IOException, if there is a problem creating a disk cache
   *
   * @see #setMaxObjectsInMemory(int)
   * @see #setMaxBytesOnDisk(int)
   */
  public static final synchronized TileCache get() throws IOException
  {
    // Static and synchronized, so concurrent callers get one instance and create at most one
    // temporary file.
    if (instance == null)
    {
      if (filename == null)
      {
        // Use a temporary file that is deleted on exit.
        File file = File.createTempFile("cache", ".odb");
        file.deleteOnExit();
        // Stored in the static filename, so a get() after close() reopens the same path instead of
        // creating a new file.
        filename = file.getAbsolutePath();
      }
      instance = new TileCache(maxObjectsInMemory, maxBytesOnDisk, filename);
    }
    return instance;
  }
  /**
   * Closes the disk cache and clears the TileCache singleton created via the get method.
   * A subsequent call to get will reinitialize the cache.
   */
  public static final synchronized void close()
  {
    if (instance != null)
    {
      instance.closeDiskCache();
      instance = null;
    }
  }

  protected void finalize() throws Throwable
  {
    synchronized (TileCache.class)
    {
      if (instance == this)
      {
        close();
      }
    }
  }

  /**
   * Creates the class cache on first use and marks it most recently used. Callers hold the
   * cacheOrder lock and then this method takes the instance lock, so that order must stay the same
   * everywhere.
   */
  private final synchronized FeatureTileCache getFeatureCache(RemoteFeatureClass
      fc)
  {
    String id = fc.getIdentifier();
    FeatureTileCache tc = (FeatureTileCache)featureCaches.get(id);

    if (tc == null)
    {
      tc = new FeatureTileCache(diskCache, fc);
      featureCaches.put(id, tc);
    }

    cacheOrder.touch(tc);
    return tc;
  }

  /**
   * Gets a Feature from the TileCache.
   *
   * @param fc The FeatureClass associated with the Feature to get
   * @param sdid The ScaleDataID that indexes the Feature
   * @return The Feature
   * @throws java.io.IOException
   * @throws java.lang.ClassNotFoundException
   */
  public final Feature getData(RemoteFeatureClass fc, ScaleDataID sdid)
  throws IOException, ClassNotFoundException
  {
    FeatureTileCache tileCache;
    // The class cache is found under cacheOrder and used under its own lock after cacheOrder is
    // released. Work on one feature class then does not block lookups for another.
    synchronized(cacheOrder)
    {
      tileCache = getFeatureCache(fc);
    }
    synchronized(tileCache)
    {
      return tileCache.getFeature(sdid);
    }
  }

  /**
   * 
   * @param fc The FeatureClass
   * @param subset The SelectionSet of the features to get.
   * @return A Cursor of the selected data
   * @throws java.io.IOException
   * @throws java.lang.ClassNotFoundException
   */
  public final Cursor getSelectedData(RemoteFeatureClass fc, SelectionSet subset)
  throws IOException, ClassNotFoundException
  {
    FeatureTileCache tileCache;
    synchronized(cacheOrder)
    {
      tileCache = getFeatureCache(fc);
    }
    synchronized(tileCache)
    {
      return tileCache.fetchFeatures(subset);
    }
  }

  /**
   * @param fc The FeatureClass
   * @param scale The scale
   * @param extent of the search. If null, COMPLETE is returned.
   * @return NONE, PARTIAL or COMPLETE
   */
  public int isVisited(RemoteFeatureClass fc, double scale, Polygon extent)
  {
    // Clip the extent to the extent of the feature class if requested.
    if (getClipToExtent() && extent != null)
    {
      extent = fc.getExtent().intersection(extent);
    }

    // A null extent returns COMPLETE without creating or touching any feature cache.
    int level = COMPLETE;

    // Do nothing if cannot clip to a nil geometry.
    if (extent != null)
    {
      FeatureTileCache tileCache;
      synchronized(cacheOrder)
      {
        tileCache = getFeatureCache(fc);
      }
      synchronized(tileCache)
      {
        level = tileCache.countIntersecting(scale, extent);
      }
    }

    return level;
  }


  public void fetch(RemoteFeatureClass fc, double scale, Polygon extent,
                    Object callback)
  {
    FeatureTileCache tileCache;
    synchronized(cacheOrder)
    {
      tileCache = getFeatureCache(fc);
    }
    synchronized(tileCache)
    {
      tileCache.insert(scale, extent, callback);
    }
  }

  /**
   * Passes the request for the extent at the scale to the cache of the
   * feature class.
   *
   * @param fc The FeatureClass
   * @param scale The scale
   * @param extent The extent
   */
  public void fetchWait(RemoteFeatureClass fc, double scale, Polygon extent,
                        Object callback)
  {
    FeatureTileCache tileCache;
    synchronized(cacheOrder)
    {
      tileCache = getFeatureCache(fc);
    }
    synchronized(tileCache)
    {
      tileCache.remove(scale, extent, callback);
    }
  }

  /**
   * Searches a FeatureClass with the QueryFilter that specifies the
   * criteria.
   *
   * @param fc The FeatureClass
   * @param filter The query or spatial filter
   * @return A Cursor for the results
   */
  public final Cursor search(RemoteFeatureClass fc, QueryFilter filter)
  {
    Cursor cursor = null;
    // Only QBException is caught, logged and turned into an empty cursor. Any other exception
    // reaches the caller.
    try
    {
      if (filter instanceof SpatialFilter)
      {
        cursor = searchBySpatial(fc, (SpatialFilter)filter);
      }
      else
      {
        cursor = searchByQuery(fc, filter);
      }
    }
    catch (QBException qbe)
    {
      MessageCentre.get().log(this, qbe);
      cursor = new EmptyCursor(); // Log the exception and return an EmptyCursor
    }
    return cursor;
  }

  /**
   * @param fc
   * @param filter
   * @see #search
   */
  private final Cursor searchByQuery(RemoteFeatureClass fc, QueryFilter filter)
      throws QBException
  {
    FeatureTileCache tileCache;
    synchronized(cacheOrder)
    {
      tileCache = getFeatureCache(fc);
    }
    synchronized(tileCache)
    {
      return tileCache.query(filter);
    }
  }

  /**
   * Searches a FeatureClass with a SpatialFilter.
   * @see #search
   */
  private final Cursor searchBySpatial(RemoteFeatureClass fc,
                                       SpatialFilter filter)
      throws QBException
  {
    FeatureTileCache tileCache;
    synchronized(cacheOrder)
    {
      tileCache = getFeatureCache(fc);
    }
    synchronized(tileCache)
    {
      return tileCache.spatialQuery(filter);
    }
  }


  /**
   * Sets the boolean that indicates whether or not the Cache should clip
   * out-of-bounds data (queries, fetches). This value is used for new
   * TileCache instances.
   */
  public static final void setClipToExtent(boolean clip)
  {
    clipSetting = clip;
  }

  /**
   * Gets the boolean that indicates whether or not the Cache clips
   * out-of-bounds data (queries, fetches).
   */
  public final boolean getClipToExtent()
  {
    return clipToExtent;
  }

  /**
   * Sets the filename of the DiskCache.
   * @see #getFilename
   */
  public static final void setFilename(String filename)
  {
    TileCache.filename = filename;
  }

  /**
   * Gets the filename of the DiskCache.
   * @see #setFilename
   */
  public static final String getFilename()
  {
    return filename;
  }

  /**
   * Sets the maximum number of objects that can remain memory resident in the
   * DiskCache. This value is used for new TileCache instances.
   * @see #getMaxObjectsInMemory
   */
  public static final void setMaxObjectsInMemory(int maxMemories)
  {
    maxObjectsInMemory = maxMemories;
  }

  /**
   * Gets the maximum number of objects that can remain memory resident in the
   * DiskCache. This value is used for new TileCache instances.
   *
   * @see #setMaxObjectsInMemory
   */
  public static final int getMaxObjectsInMemory()
  {
    return maxObjectsInMemory;
  }

  /**
   * Sets the maximum number of bytes allowed on disk.
   * This value is used for new TileCache instances.
   *
   * @see #getMaxBytesOnDisk
   */
  public static final void setMaxBytesOnDisk(int maxDisks)
  {
    maxBytesOnDisk = maxDisks;
  }

  /**
   * Gets the maximum number of bytes allowed on disk.
   * This value is used for new TileCache instances.
   *
   * @see #setMaxBytesOnDisk
   */
  public static final int getMaxBytesOnDisk()
  {
    return maxBytesOnDisk;
  }

}
