package com.esri.mo2.data.omc;

import com.esri.mo2.data.feat.BaseCursor;
import com.esri.mo2.data.feat.BaseSelectionSet;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Data;
import com.esri.mo2.data.feat.Identifiable;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.sys.tp.Task;
import com.esri.mo2.sys.tp.ThreadPool;
import com.esri.mo2.util.Channel;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Process-wide in-memory cache of Identifiable items, keyed by their Cacheable target and data ID.
 * Once there are more than maxSize items, the least recently used are evicted.
 */
public final class Cache
{
  private static final String CACHE_PROPERTIES_FILE = "cache.properties";
  private static final String CACHE_SIZE_KEY = "cache.size";
  private static final int DEFAULT_SIZE = 40*1024;

  /**
   * One reusable key for lookups and removals. lookup and evictOldest set it and read it under the
   * instance lock, so concurrent probes do not overwrite each other's key.
   */
  private final ProbeKey probeKey = new ProbeKey(null, null);
  private final Map entries = new TreeMap();
  private final RecencyList lruList = new RecencyList();
  /**
   * Counts entries, not bytes, because size() is the number of nodes in the recency list.
   */
  private static int maxSize = DEFAULT_SIZE;
  private static Cache instance = new Cache();

  static
  {
    // A cache.size that is missing or not an int falls back to DEFAULT_SIZE, which is 40960
    // entries.
    try
    {
      Properties properties = Resource.getProperties(CACHE_PROPERTIES_FILE);
      String value = properties.getProperty(CACHE_SIZE_KEY);
      maxSize = Integer.parseInt(value);
    }
    catch (Exception e)
    {
      maxSize = DEFAULT_SIZE;
    }
    System.err.println("Cache: size=" + maxSize);
  }

  public static Cache get()
  {
    return instance;
  }

  public synchronized void flush()
  {
    // Drops the probe key's references to old targets along with the entries.
    setProbeKey(null, null);
    entries.clear();
    lruList.clear();
  }

  private Cache()
  {
  }

  /**
   * Returns a Cursor over the data of the SelectionSet, served from the
   * cache where possible.
   * The target of the SelectionSet must implement Cacheable.
   * @throws IllegalArgumentException if SelectionSet target is not Cacheable.
   */
  public final Cursor select(SelectionSet selectionSet)
  {    
    if (!(selectionSet.getTarget() instanceof Cacheable))
    {
      throw new IllegalArgumentException();
    }

    // Create a channel for corouting between the cursor and a SelectTask.
    Channel channel = new Channel();

    // Create the task and schedule it.
    SelectTask task = new SelectTask(channel, selectionSet);
    ThreadPool.get().execute(task);

    return new ChannelCursor(channel, task);
  }
    
  /**
   * Evicts until size() is at most maxSize, then inserts, so the cache can hold maxSize + 1
   * entries. For example, with maxSize 40960 and 40960 entries, nothing is evicted and the count
   * becomes 40961.
   */
  private final void putEntry(Cacheable cacheable, Identifiable identifiable)
  {
    // Make sure there is room for the new CacheNode
    while (size() > maxSize)
    {
      evictOldest();

      if (TileCache.stopRequested != 0)
      {
        break;
      }
    }

    CacheNode node = new CacheNode(cacheable, identifiable);
    // Stored keys need their own instance, because the shared probeKey is overwritten on every
    // lookup.
    ProbeKey probeKey = new ProbeKey(cacheable, identifiable.getDataID());
    insertEntry(probeKey, node);
  }

  private final synchronized CacheNode lookup(Cacheable cacheable,
                                              Comparable key)
  {
    setProbeKey(cacheable, key);
    return (CacheNode)entries.get(probeKey);
  }

  /**
   * The list must not be empty. putEntry calls this only while size() exceeds maxSize.
   */
  private final synchronized void evictOldest()
  {
    CacheNode oldest = lruList.removeOldest();
    setProbeKey(oldest.cacheable, oldest.identifiable.getDataID());
    entries.remove(probeKey);
    // Cleared after leaving both the list and the map, so the node keeps no references to the
    // target or the item.
    oldest.clear();
  }

  private final void setProbeKey(Cacheable cacheable, Comparable key)
  {
    probeKey.target = cacheable;
    probeKey.key = key;
  }

  private final synchronized void insertEntry(ProbeKey probeKey,
                                              CacheNode node)
  {
    lruList.pushNewest(node);
    entries.put(probeKey, node);
  }

  private final synchronized void touch(CacheNode node)
  {
    lruList.moveToFront(node);
  }

  private final synchronized int size()
  {
    return lruList.size();
  }

  /**
   * Feeds one select call through the channel. It sends cached items first, in selection order,
   * then retrieves the rest from the Cacheable.
   */
  private final class SelectTask implements Task
  {
    private Channel channel;
    private SelectionSet selectionSet;
    private boolean running = true;
    private Exception failure;

    SelectTask(Channel channel, SelectionSet selectionSet)
    {
      this.channel = channel;
      this.selectionSet = selectionSet;
    }

    public Object getReservee()
    {
      return Cache.get();
    }

    public String getName()
    {
      return "ShapefileCache";
    }

    /**
     * Only sets a flag. The loops in run check it between items, so the task ends after the
     * current item.
     */
    public void stop()
    {
      running = false;
    }

    public void run()
    {
      // Reads the static flag once, at the start of the task; later changes to it are not seen by
      // this run.
      int interrupt = TileCache.stopRequested;
      Cacheable cacheable = (Cacheable)selectionSet.getTarget();

      // Init the not-present selectionSet from the current SelectionSet
      // so that it will use same target.
      SelectionSet notPresent = new BaseSelectionSet(selectionSet.getTarget());

      // Walk the selection set and give corouting cursor those that are
      // already cached. For those that aren't record in the notPresent
      // selection set.
      Iterator iterator = selectionSet.iterator();
      while (running && iterator.hasNext())
      {
        // Check for entry in cache.
        Comparable key = (Comparable)iterator.next();
        CacheNode node = lookup(cacheable, key);
        if (node == null)
        {
          // Nope. So record so.
          notPresent.add(key);

          if (interrupt != 0 && node != null)
          {
            touch(node);
            channel.put(node.identifiable);
          }
        }
        else
        {
          // Yay we already have this one. Add it to be sent to the
          // corouting cursor.
          touch(node);
          channel.put(node.identifiable);
        }

        // Cope with interrupts.
        if (interrupt != 0)
        {
          break;
        }
      }

      // No need to fetch from source if we were stopped.
      int units = notPresent.size();
      // Skips retrieval when the task was stopped or every key was already cached.
      if (running && units > 0)
      {
        // Retrieve items now and add them to the cache. Make sure those
        // "beyond" the max that aren't saved are still sent back to the
        // corouting cursor.
        Cursor cursor = null;
        try
        {
          cursor = cacheable.retrieve(notPresent);
          // left is the number of free slots, and it is not updated as items arrive. The first
          // loop only forwards items until the uncached count drops to left; the rest are then
          // cached. For example, with maxSize 100, 90 cached and 25 missing, left is 10: 15 items
          // are forwarded uncached and the last 10 are cached.
          int left = maxSize - size();
          while (running && cursor.hasMore() && left < units)
          {
            Identifiable identifiable = (Identifiable)cursor.next();
            channel.put(identifiable);

            // Count down the items still to be fetched.
            units--;

            // Cope with interrupts.
            if (interrupt != 0)
            {
              break;
            }
          }

          // The remaining items are added to the cache and forwarded to
          // the corouting cursor.
          while (running && cursor.hasMore())
          {
            Identifiable identifiable = (Identifiable)cursor.next();
            putEntry(cacheable, identifiable);
            channel.put(identifiable);

            // Cope with interrupts.
            if (interrupt != 0)
            {
              break;
            }
          }
        }
        catch (Exception e)
        {
          MessageCentre.get().log(this, e);
          failure = e;
        }

        // Always dispose of cursor like resources.
        try
        {
          cursor.dispose();
        }
        catch (Exception e)
        {
          MessageCentre.get().log(this, e);
        }
      }

      // Close channel to notify corouting cursor there is no more data.
      channel.close();
    }
  }

  /**
   * Node of the recency list. The no-argument constructor builds the head and tail sentinels,
   * which carry no data.
   */
  private final class CacheNode
  {
    CacheNode prev;
    CacheNode next;
    Cacheable cacheable;
    Identifiable identifiable;

    CacheNode()
    {
    }

    CacheNode(Cacheable cacheable, Identifiable identifiable)
    {
      this.cacheable = cacheable;
      this.identifiable = identifiable;
    }

    void clear()
    {
      prev = null;
      next = null;
      cacheable = null;
      identifiable = null;
    }

    public String toString()
    {
      return cacheable + ":" + identifiable;
    }
  }

  /**
   * Doubly linked list between a head sentinel and a tail sentinel. The newest node sits after
   * head and the oldest before tail, and the sentinels mean neither end needs a null check.
   */
  private final class RecencyList
  {
    private CacheNode head;
    private CacheNode tail;
    private int count;

    RecencyList()
    {
      head = new CacheNode();
      tail = new CacheNode();
      head.next = tail;
      tail.prev = head;
    }

    void clear()
    {
      head.next = tail;
      tail.prev = head;
      count = 0;
    }

    /**
     * The list must be non-empty; otherwise the head sentinel would be unlinked and returned.
     */
    CacheNode removeOldest()
    {
      CacheNode oldest = tail.prev; // Last node
      CacheNode prev = oldest.prev;

      prev.next = tail;
      tail.prev = prev;

      count--;

      return oldest;
    }

    void pushNewest(CacheNode newest)
    {
      CacheNode first = head.next; // First node
      head.next = newest;     // Head to newest
      newest.next = first;    // Newest to first node

      first.prev = newest;    // First node back to newest
      newest.prev = head;     // Newest back to head

      count++;
    }

    /**
     * The item must already be in the list. Moving it does not change count.
     */
    void moveToFront(CacheNode item)
    {
      CacheNode itemPrev = item.prev;
      CacheNode itemNext = item.next;

      itemPrev.next = itemNext;    // Remove from list
      itemNext.prev = itemPrev;

      CacheNode first = head.next; // First node
      head.next = item;            // Head to item
      item.next = first;           // Item to first node

      first.prev = item;           // First node back to item
      item.prev = head;            // Item back to head
    }

    int size()
    {
      return count;
    }
  }

  /**
   * Orders by the target's hash code, then by key. TreeMap finds entries by this ordering alone,
   * not by equals.
   */
  private final class ProbeKey implements Comparable
  {
    Cacheable target;
    Comparable key;

    ProbeKey(Cacheable cacheable, Comparable key)
    {
      this.target = cacheable;
      this.key = key;
    }

    public int compareTo(Object object)
    {
      ProbeKey other = (ProbeKey)object;

      // First compare cacheables
      int d = target.hashCode() < other.target.hashCode() ? -1 : (target.hashCode() == other.target.hashCode() ? 0 : 1);
      if (d == 0)
      {
        // Same cacheable, now compare keys.
        d = key.compareTo(other.key);
      }
      return d;
    }
  }

  private final class ChannelCursor extends BaseCursor
  {
    private Channel channel;
    private SelectTask task;

    ChannelCursor(Channel channel, SelectTask task)
    {
      this.channel = channel;
      this.task = task;
      // Primes _next with the first item from the channel before the cursor is returned.
      peek();
    }

    /**
     * Stops the producing task. Later calls do nothing because the task reference is dropped.
     */
    public void dispose()
    {
      if (task != null)
      {
        task.stop();
        task = null;
      }
    }

    /**
     * After the last item, a failed retrieval of the uncached items is thrown rather than
     * reported as the end of the data.
     */
    public boolean hasMore()
    {
      if (_next == null && task != null && task.failure != null)
      {
        throw new IllegalStateException(task.failure);
      }
      return super.hasMore();
    }

    /**
     * Sets _next to the next channel item, or to null once the channel reports no more.
     */
    protected void peek()
    {
      _next = null;
      if (channel.hasNext())
      {
        _next = (Data)channel.next();
      }
    }
  }
}
