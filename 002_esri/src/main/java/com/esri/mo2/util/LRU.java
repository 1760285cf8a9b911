package com.esri.mo2.util;

/**
 * This class will manage a LRU list.
 * 
 */
final public class LRU
{ // begin LRU

// A list where the index 0 position is the most current and the index size()-1
// is the least recent.
private int limit;
private java.util.ArrayList entries;

public
LRU (int size)
throws IllegalArgumentException
{
	if (size < 1) throw new IllegalArgumentException();

	entries = new java.util.ArrayList (size);
	
	limit = size;
}

/**
 * Matching is by equals. An entry not yet listed is simply added at the front.
 */
public synchronized void
moveToTop (LRUObject obj)
{
	int index = entries.indexOf(obj);
	if (index >= 0) entries.remove(index);
	entries.add(0, obj);
}

/**
 * Before adding, this scans from the tail down to index limit-1 and drops only deprecatable
 * entries, so the list can outgrow limit. With limit 3 and size 3, only index 2 is examined.
 */
public synchronized void
put (LRUObject obj)
{
int s = entries.size();
while (s-- >= limit)
  {
  LRUObject lruObj = (LRUObject)entries.get(s);
  if (lruObj.isDeprecatable())
	{
	lruObj.deprecate();
	entries.remove(s);
	}
  if (com.esri.mo2.util.Resource.haltFlag!=0) break;
  }
  
entries.add(0, obj);
}

public final String
toString ()
{
StringBuffer sb = new StringBuffer ("LRU: "+"size="+
	entries.size()+", limit="+limit+"\n");

for (int i=0; i<entries.size(); i++)
  {
  sb.append("  "); sb.append (entries.get(i).toString()); sb.append ("\n");
  if (com.esri.mo2.util.Resource.haltFlag!=0) break;
  }

return sb.toString();
}

/**
 * Clears the LRU list. For each member of the LRU list if the member is 
 * deprecatable, it is first deprecated.
 */
public final synchronized void 
clear(){

	while (entries.size() > 0) {

		int s = entries.size() - 1;
        LRUObject lruObj = (LRUObject)entries.get(s);
		if (lruObj.isDeprecatable()) {
			lruObj.deprecate();
		}
		entries.remove(s);
		if (com.esri.mo2.util.Resource.haltFlag!=0) break;
    }	
	entries = new java.util.ArrayList (limit);

}

} // end LRU
