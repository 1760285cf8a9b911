/*
 * Builds selection sets of data IDs over an in-memory source and checks add, subtract, intersect
 * and membership.
 */
package com.esri.mo2.data.feat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.esri.mo2.map.mem.MemorySearchable;
import org.junit.Test;

public class SelectionSetTest {
    private static DataID id(int i) {
        return new BaseDataID("t", i);
    }

    @Test
    public void addSubtractAndIntersect() {
        BaseSelectionSet set = new BaseSelectionSet(new MemorySearchable());
        set.add(id(1));
        set.add(id(2));
        // A separate BaseDataID with the same table and number counts as the one already added, so
        // the size stays 2.
        set.add(new BaseDataID("t", 2));
        assertEquals(2, set.size());
        set.subtract(id(1));
        assertFalse(set.in(id(1)));
        assertTrue(set.in(id(2)));

        BaseSelectionSet other = new BaseSelectionSet(set.getTarget());
        other.add(id(3));
        // Adding another set merges its IDs into this one, giving {2, 3}; intersecting with {3}
        // then leaves only 3.
        set.add(other);
        BaseSelectionSet keep = new BaseSelectionSet(set.getTarget());
        keep.add(id(3));
        set.intersect(keep);
        assertEquals(1, set.size());
        assertTrue(set.in(id(3)));
    }
}
