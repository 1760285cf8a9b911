/*
 * Runs the shared cache's select on a selection set whose source fails partway through retrieval.
 * The cursor it returns must hand out the row that did arrive and then raise the source's failure
 * instead of ending quietly. FailingSource serves both as the set's target and as the source the
 * cache retrieves from.
 */
package com.esri.mo2.data.omc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.esri.mo2.data.feat.BaseDataID;
import com.esri.mo2.data.feat.BaseRow;
import com.esri.mo2.data.feat.BaseSelectionSet;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Data;
import com.esri.mo2.data.feat.Identifiable;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.data.feat.Selectable;
import com.esri.mo2.data.feat.SelectionSet;
import org.junit.Test;

/**
 * The shared cache of selected items: what its cursor hands out when the source of the items that
 * are not cached yet fails.
 */
public class CacheTest {
    /** Hands out the first of the rows asked for, then loses its connection. */
    private static final class FailingSource implements Selectable, Cacheable {
        /**
         * Each call gives a fresh cursor whose sent flag stays false until next has been called
         * once.
         */
        public Cursor retrieve(SelectionSet set) {
            return new Cursor() {
                private boolean sent;

                // Reports one row before the first next and throws on every call after it.
                public boolean hasMore() {
                    if (sent)
                        throw new IllegalStateException("connection lost");
                    return true;
                }

                public Data next() {
                    // Only ID 1 is ever sent, whatever the set asks for.
                    sent = true;
                    BaseRow row = new BaseRow();
                    row.setDataID(new BaseDataID("cache", 1));
                    return row;
                }

                public void dispose() {
                }
            };
        }

        public SelectionSet select(QueryFilter filter) {
            return null;
        }

        public Identifiable getData(Comparable id) {
            return null;
        }

        public Cursor getSelectedData(SelectionSet set) {
            return null;
        }
    }

    @Test
    public void aFailedRetrievalReachesTheCursorAfterTheItemsThatCame() {
        // The set asks for IDs 1 and 2, but the source delivers only 1, so the second one never
        // arrives.
        SelectionSet set = new BaseSelectionSet(new FailingSource());
        set.add(new BaseDataID("cache", 1));
        set.add(new BaseDataID("cache", 2));
        Cursor cursor = Cache.get().select(set);
        assertTrue(cursor.hasMore());
        assertEquals(new BaseDataID("cache", 1), ((Identifiable) cursor.next()).getDataID());
        try {
            // The second hasMore must pass on the source's IllegalStateException; the catch checks
            // that its message still carries "connection lost".
            cursor.hasMore();
            fail("the second row never came, so the cursor must not end as if complete");
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage().indexOf("connection lost") >= 0);
        }
    }
}
