/*
 * Collects the connections found on one path element and, after sort(), serves them ordered by
 * station. get, dump, indexOf and findEntryIndex read only the sorted array, so sort must run
 * after the last add.
 */
package com.esri.mo2.cs.geom;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

class ConnectionList {
  private Vector items = new Vector();
  private Connection2[] sorted;

  void add(Connection2 c) {
    items.add(c);
  }

  /**
   * A fresh array is built on each call, so connections added later stay hidden until sort runs
   * again; equal stations keep insertion order because Arrays.sort on objects is stable.
   */
  void sort() {
    sorted = new Connection2[items.size()];
    for(int i=0;i<items.size();i++) {
      sorted[i]=(Connection2)items.get(i);
    }
    Arrays.sort(sorted, new ConnectionComparator());
  }

  int size() { return items.size(); }

  Connection2 get(int index) {
    return sorted[index];
  }

  void dump() {
    for(int ix=0;ix<sorted.length;ix++) {
      sorted[ix].dump();
    }
  }

  /**
   * Matches the same curve object and a point equal within Cogo's relative tolerance; returns -1
   * when nothing matches.
   */
  int indexOf(Point p, PathElement c) {
    for(int ix=0;ix<sorted.length;ix++) {
      Connection2 con=sorted[ix];
      if (con.curve == c && Cogo.relativeEqual(p, con.point))
        return ix;
    }
    return -1;
  }

  /**
   * Returns -1 with fewer than two connections or when the first sits at the element's length.
   * Otherwise the second decides: at the end station, 0 only when there are exactly two; with a
   * negative cross, 1 when there are more than two, else -1; in any other case 0.
   */
  int findEntryIndex(PathElement segment) {
    int oix=-1;
    if (sorted.length > 1 && RelativeCompare.ne(sorted[0].station, segment.length)) {
      Connection2 second=sorted[1];
      if (RelativeCompare.eq(second.station, segment.length)) {
        if (sorted.length == 2) {
          return 0;
        }
      }
      else if (second.cross < 0.0) {
        if (sorted.length > 2) {
          return 1;
        }
        else {
          return oix;
        }
      }
      else {
        return 0;
      }
    }
    return oix;
  }

  private static class ConnectionComparator implements Comparator {
    public int compare(Object o1, Object o2) {
      Connection2 c1 = (Connection2)o1;
      Connection2 c2 = (Connection2)o2;
      if (c1.station > c2.station)
        return 1;
      if (c1.station < c2.station)
        return -1;
      else
        return 0;
    }
  }
}
