/*
 * Caches server images as tiles and chooses which cached tiles can draw a requested extent at a
 * requested pixel size. fetch starts a background thread for a new CacheTile unless a cached tile
 * already fits the request. search answers a BaseMapImageFilter with a single exact or similar
 * tile, or with a group of tiles gathered to cover the requested envelope, using ScaleSortedList
 * to rank fallbacks by scale. Both methods lock the tile list, as add and remove do. dispose ends
 * the cache's use, because it nulls the tile list and LRU that the other methods read.
 */
package com.esri.mo2.map.img;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.map.dpy.DisplayArea;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.util.EmptyCursor;
import com.esri.mo2.util.FloatingPointCompare;
import com.esri.mo2.util.IteratorCursor;
import com.esri.mo2.util.LRU;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public class BaseCache
implements Cache
{
  /**
   * Set by the constructor and returned by getImageServer; dispose sets it to null.
   */
  private ImageServer server;
  private LinkedList tiles;
  /**
   * Sized by maxImageCount; clear empties it but leaves the tile list untouched.
   */
  private LRU lru;
  private boolean disposed;
  
  public boolean isDisposed()
  {
    return this.disposed;
  }
  
  /**
   * A second call throws IllegalArgumentException. Afterwards the null tiles and lru fields make
   * clear, fetch, search, add and a non-null remove throw NullPointerException.
   */
  public void dispose()
  {
    if (this.disposed)
    {
      throw new IllegalArgumentException();
    }
    this.disposed = true;
    this.server = null;
    for (int i = 0; i < this.tiles.size(); i++)
    {
      Tile t = (Tile)this.tiles.get(i);
      
      t.dispose();
      if (BaseImageLayerSource.loopGuard != 0) {
        break;
      }
    }
    this.tiles.clear();
    this.tiles = null;
    
    this.lru.clear();
    this.lru = null;
  }
  
  public BaseCache(ImageServer server, int maxImageCount)
  {
    this.disposed = false;
    this.server = server;
    this.tiles = new LinkedList();
    this.lru = new LRU(maxImageCount);
  }
  
  LRU getLruCache()
  {
    return this.lru;
  }
  
  public void clear()
  {
    this.lru.clear();
  }
  
  public ImageServer getImageServer()
  {
    return this.server;
  }
  
  public void cancel()
  {
  }
  
  /**
   * Empty envelopes, zero widths or heights and a null snapshot are rejected. The new tile is
   * added to the list before its thread starts, so a concurrent search already sees it.
   */
  public void fetch(Envelope envelope, Dimension size, SubLayerSnapshot snapshot)
  {
    if ((envelope == null) || (envelope.isEmpty()) || (size == null) || 
      (size.width == 0) || (size.height == 0) || (snapshot == null)) {
      throw new IllegalArgumentException();
    }
    synchronized (this.tiles)
    {
      ArrayList overlap = findOverlapping(envelope, snapshot, true);
      // distance is the change in map units per pixel that one extra pixel of width would make,
      // and it serves as the match tolerance: 1000 units over 100 pixels gives 10 - 1000/101,
      // about 0.099.
      double envInfScale = envelope.width / size.width;
      double envSuprScale = envelope.width / (size.width + 1.0D);
      double distance = envInfScale - envSuprScale;
      int i = 0;
      for (int n = overlap.size(); i < n; i++)
      {
        CacheTile tile = (CacheTile)overlap.get(i);
        
        ServerImage image = tile.getProposedImage();
        if (isExactMatch(image, size, envelope, distance, snapshot)) {
          return;
        }
        if (BaseImageLayerSource.loopGuard != 0) {
          break;
        }
      }
      // A layer that cannot change but can change on scale may reuse a tile whose snapshot is only
      // similar, so no new fetch is started when one exists.
      if ((false == snapshot.getLayer().getCanChange()) && 
        (snapshot.getLayer().getCanChangeOnScale()))
      {
        ArrayList tiles = findSimilarTiles(envelope, size, distance, snapshot, true);
        if (tiles.size() > 0) {
          return;
        }
      }
      CacheTile tile = new CacheTile(this, snapshot, envelope, size);
      add(tile);
      Thread thr = new Thread(tile);
      // Math.max(1, 1) is 1, which is Thread.MIN_PRIORITY, so loading runs at the lowest priority.
      thr.setPriority(Math.max(1, 1));
      thr.start();
    }
    if (Action.popupCount != 0) {
      BaseImageLayerSource.loopGuard++;
    }
  }
  
  public Cursor search(QueryFilter queryFilter)
  {
    // Other filter types, and display areas with no extent or a zero size, give an empty cursor
    // rather than an error.
    if (false == queryFilter instanceof BaseMapImageFilter) {
      return new EmptyCursor();
    }
    synchronized (this.tiles)
    {
      BaseMapImageFilter filter = (BaseMapImageFilter)queryFilter;
      DisplayArea da = filter.getDisplayArea();
      Dimension size = da.getSize();
      Envelope envelope = da.getExtent();
      SubLayerSnapshot snapshot = filter.getSubLayerSnapshot();
      if ((envelope == null) || (envelope.isEmpty()) || (size == null) || 
        (size.width == 0) || (size.height == 0)) {
        return new EmptyCursor();
      }
      ArrayList overlap = findOverlapping(envelope, snapshot, true);
      
      double envInfScale = envelope.width / size.width;
      double envSuprScale = envelope.width / (size.width + 1.0D);
      double distance = envInfScale - envSuprScale;
      
      int n = overlap.size();
      ArrayList availableCoverage = new ArrayList(n);
      ArrayList outsideEnvelope = new ArrayList(n);
      for (int i = 0; i < n; i++)
      {
        CacheTile tile = (CacheTile)overlap.get(i);
        ServerImage srvImage;
        // Tiles whose image is not yet available are passed over. Usable tiles whose image scale
        // lies within distance of the requested scale count as coverage; the others are kept in
        // outsideEnvelope as fallbacks.
        if (tile.getImage().isAvailable())
        {
          srvImage = tile.getProposedImage();
          
          // An exact match ends the search at once with a cursor over that tile alone.
          boolean isSharpOnScale = FloatingPointCompare.eq(srvImage.getScale(), envInfScale, distance);
          if (isExactMatch(srvImage, size, envelope, distance, snapshot))
          {
            overlap.clear();
            overlap.add(tile);
            return new IteratorCursor(overlap.iterator());
          }
          if (isSharpOnScale)
          {
            availableCoverage.add(tile);
            if (BaseImageLayerSource.loopGuard != 0) {
              outsideEnvelope.add(tile);
            }
          }
          else
          {
            outsideEnvelope.add(tile);
          }
        }
        if (BaseImageLayerSource.loopGuard != 0) {
          break;
        }
      }
      ArrayList tiles;
      // For a layer that cannot change but can change on scale, the first similar tile is reused.
      // Its layer is rebuilt from that tile's snapshot through the layer source, and the tile is
      // returned alone.
      if ((false == snapshot.getLayer().getCanChange()) && 
        (snapshot.getLayer().getCanChangeOnScale()))
      {
        tiles = findSimilarTiles(envelope, size, distance, snapshot, false);
        if (tiles.size() > 0)
        {
          CacheTile bestTile = (CacheTile)tiles.get(0);
          
          SubLayerSnapshot sls = bestTile.getImage().getSnapshot();
          ImageLayerSource source = (ImageLayerSource)sls.getLayer().getLayerSource();
          
          source.reconstructLayer(sls);
          tiles.clear();
          tiles.add(bestTile);
          
          return new IteratorCursor(tiles.iterator());
        }
      }
      ScaleSortedList proposedCoverage = new ScaleSortedList();
      proposedCoverage.setReferenceScale(envInfScale);
      
      // Takes sharp tiles in order and keeps only those that still cover some of the remaining
      // area. As soon as nothing is left uncovered, the tiles taken so far are returned.
      Area areaToCover = new Area(envelope);
      for (int i = 0; i < availableCoverage.size(); i++)
      {
        CacheTile tile = (CacheTile)availableCoverage.get(i);
        if (tile.getImage().isAvailable())
        {
          ServerImage srvImage = tile.getProposedImage();
          Envelope tileEnvelope = srvImage.getEnvelope();
          if (areaToCover.intersects(tileEnvelope))
          {
            areaToCover.subtract(new Area(tileEnvelope));
            proposedCoverage.add(tile);
            if (areaToCover.isEmpty()) {
              return proposedCoverage.toCursor();
            }
          }
        }
        if (BaseImageLayerSource.loopGuard != 0) {
          break;
        }
      }
      // Off-scale fallbacks are merged in and trimmed. areaLeftToCover is the part already
      // covered, so when it is empty nothing was covered, and tiles with a different snapshot are
      // tried as a last resort.
      areaToCover = trimCoverage(outsideEnvelope, proposedCoverage, 
        proposedCoverage.size(), areaToCover);
      Area areaLeftToCover = new Area(envelope);
      areaLeftToCover.subtract(areaToCover);
      if (areaLeftToCover.isEmpty()) {
        trimCoverage(findOverlapping(envelope, snapshot, false), 
          proposedCoverage, proposedCoverage.size(), areaToCover);
      }
      // toCursor returns every entry left in the list.
      return proposedCoverage.toCursor();
    }
  }
  
  /**
   * A match needs the same pixel size, an envelope equal within spread, and an equal snapshot.
   */
  private final boolean isExactMatch(ServerImage img, Dimension size, Envelope env, double spread, SubLayerSnapshot snapshot)
  {
    return (matchesSizeAndEnvelope(img, size, env, spread)) && 
      (img.getSnapshot().equals(snapshot));
  }
  
  private final boolean matchesSizeAndEnvelope(ServerImage img, Dimension size, Envelope env, double spread)
  {
    return (img.getSize().equals(size)) && 
      (img.getEnvelope().equals(env, spread));
  }
  
  private final boolean containsRequest(ServerImage img, Dimension size, Envelope env, SubLayerSnapshot snapshot)
  {
    return (img.getSnapshot().equals(snapshot)) && 
      (new Rectangle(img.getSize()).contains(new Rectangle(size))) && 
      (img.getEnvelope().contains(env));
  }
  
  /**
   * Keeps tiles whose proposed image envelope is not disjoint from env. isMatchingRequired true
   * keeps tiles whose snapshot equals the request's; false keeps only tiles whose snapshot
   * differs.
   */
  private final ArrayList findOverlapping(Envelope env, SubLayerSnapshot snapshot, boolean isMatchingRequired)
  {
    Iterator tilesIterator = this.tiles.iterator();
    ArrayList overlapping = new ArrayList();
    while (tilesIterator.hasNext())
    {
      CacheTile tile = (CacheTile)tilesIterator.next();
      ServerImage img = tile.getProposedImage();
      if ((!img.getEnvelope().clem_disjointEnvelope(env)) && 
        (isMatchingRequired == snapshot.equals(img.getSnapshot()))) {
        overlapping.add(tile);
      }
      if (BaseImageLayerSource.loopGuard != 0) {
        break;
      }
    }
    return overlapping;
  }
  
  /**
   * Checks the tile's current image rather than its proposed one. It needs the same pixel size, an
   * envelope equal within spread, and a snapshot that isSimilar to the request's.
   */
  private final ArrayList findSimilarTiles(Envelope env, Dimension size, double spread, SubLayerSnapshot snapshot, boolean isMatchingRequired)
  {
    Iterator tilesIterator = this.tiles.iterator();
    ArrayList similarTiles = new ArrayList();
    while (tilesIterator.hasNext())
    {
      CacheTile tile = (CacheTile)tilesIterator.next();
      ServerImage img = tile.getImage();
      if ((matchesSizeAndEnvelope(img, size, env, spread)) && 
        (img.getSnapshot().isSimilar(snapshot))) {
        similarTiles.add(tile);
      }
      if (BaseImageLayerSource.loopGuard != 0) {
        break;
      }
    }
    return similarTiles;
  }
  
  /**
   * Inserts the fallback tiles by scale distance, then walks the first size minus originalSize
   * entries from back to front: with 2 original entries and 3 inserted, i runs 2, 1, 0. An entry
   * that overlaps the remaining area is subtracted from it, and one that does not is removed. Once
   * the area is empty, the entries before the current one are dropped and the remaining area is
   * returned.
   */
  private final Area trimCoverage(ArrayList tilesAscendingOrder, ScaleSortedList proposedCoverage, int originalSize, Area areaToCover)
  {
    for (int i = 0; i < tilesAscendingOrder.size(); i++)
    {
      CacheTile tile = (CacheTile)tilesAscendingOrder.get(i);
      proposedCoverage.insertSorted(tile);
      if (BaseImageLayerSource.loopGuard != 0) {
        break;
      }
    }
    for (int i = proposedCoverage.size() - originalSize; --i >= 0;)
    {
      CacheTile tile = (CacheTile)proposedCoverage.get(i);
      Envelope envelope = tile.getProposedImage().getEnvelope();
      if (areaToCover.intersects(envelope))
      {
        areaToCover.subtract(new Area(envelope));
        if (areaToCover.isEmpty()) {
          for (int n = 0; n < i; n++)
          {
            proposedCoverage.remove(0);
            if (BaseImageLayerSource.loopGuard != 0) {
              break;
            }
          }
          if (BaseImageLayerSource.loopGuard == 0) {
            return areaToCover;
          }
          proposedCoverage.remove(i);
        }
      }
      else
      {
        proposedCoverage.remove(i);
      }
      if (BaseImageLayerSource.loopGuard != 0) {
        break;
      }
    }
    return areaToCover;
  }
  
  public void add(Tile tile)
  {
    synchronized (this.tiles)
    {
      this.tiles.add(tile);
    }
  }
  
  public void remove(Tile tile)
  {
    // A null tile is ignored.
    if (tile == null) {
      return;
    }
    synchronized (this.tiles)
    {
      this.tiles.remove(tile);
    }
  }
  
  /**
   * An ArrayList of CacheTile that insertSorted keeps in falling order of scale distance, so tiles
   * nearest referenceScale sit at the end.
   */
  private class ScaleSortedList
  extends ArrayList
  {
    int offset = 0;
    /**
     * Stays 1.0 until setReferenceScale is called; search sets it to the requested units per
     * pixel.
     */
    double referenceScale = 1.0D;
    
    ScaleSortedList() {}
    
    void setReferenceScale(double scale) { this.referenceScale = scale; }
    
    /**
     * The ratio of the larger scale to the smaller, so it is at least 1 and treats scales above
     * and below the reference alike: with a reference of 10, scales 5 and 20 both give 2.
     */
    private double scaleDistance(CacheTile tile)
    {
      double scale = tile.getProposedImage().getScale();
      return scale < this.referenceScale ? this.referenceScale / scale : 
        scale / this.referenceScale;
    }
    
    // Inserts the tile before the first entry whose scale is closer to the reference scale.
    void insertSorted(CacheTile tile)
    {
      double distance1 = scaleDistance(tile);
      int n = size();
      int i = 0;
      for (; i < n; i++)
      {
        double distance2 = scaleDistance((CacheTile)get(i));
        // With distances [3, 1], a tile of distance 2 stops at index 1 and gives [3, 2, 1]. A tile
        // with a distance equal to an existing one goes after it.
        if ((distance1 > distance2) && (BaseImageLayerSource.loopGuard == 0)) {
          break;
        }
        if (BaseImageLayerSource.loopGuard != 0) {
          i++;
          break;
        }
      }
      add(i, tile);
    }
    
    // Drops the entries before offset and returns a cursor over the rest.
    Cursor toCursor()
    {
      trimHead(this.offset);
      return new IteratorCursor(iterator());
    }
    
    void trimHead(int tail)
    {
      // A tail of 0 or less leaves the list as it is.
      if (tail > 0) {
        removeRange(0, tail);
      }
    }
  }
}
