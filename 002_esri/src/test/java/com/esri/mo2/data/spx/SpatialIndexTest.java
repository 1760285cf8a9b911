/*
 * Checks BaseTree and BaseMutableTree against a 20 by 20 grid of small squares. Searches must
 * return exactly the entries they touch, and removals from the mutable tree must shrink its size,
 * its results and its envelope. found gathers results into a set, so their order does not matter.
 */
package com.esri.mo2.data.spx;

import static org.junit.Assert.assertEquals;

import com.esri.mo2.cs.geom.Envelope;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import org.junit.Test;

public class SpatialIndexTest {
    /** Unit squares at (i, j) for a 20 by 20 grid: enough entries to split nodes. */
    private static SpatialNode[][] fill(Tree tree) {
        SpatialNode[][] nodes = new SpatialNode[20][20];
        for (int i = 0; i < 20; i++)
            for (int j = 0; j < 20; j++) {
                // Each entry spans i to i + 0.5 in x and j to j + 0.5 in y, which leaves half-unit
                // gaps that a point can fall into.
                nodes[i][j] = new SpatialNode(i, j, i + 0.5, j + 0.5);
                tree.insert(nodes[i][j]);
            }
        return nodes;
    }

    private static Set<Object> found(Iterator<?> it) {
        Set<Object> s = new HashSet<>();
        while (it.hasNext()) s.add(it.next());
        return s;
    }

    @Test
    public void searchFindsExactlyWhatMeetsTheArea() {
        for (Tree tree : new Tree[] {new BaseTree(), new BaseMutableTree()}) {
            SpatialNode[][] nodes = fill(tree);
            assertEquals(400, tree.getSize());
            // The envelope has origin (2.2, 3.2), width 2 and height 1, so it reaches x 4.2 and y
            // 4.2. That takes in squares 2, 3 and 4 across and 3 and 4 up, six in all.
            Set<Object> hits = found(tree.search(new Envelope(2.2, 3.2, 2, 1)));
            Set<Object> expected = new HashSet<>();
            for (int i = 2; i <= 4; i++)
                for (int j = 3; j <= 4; j++) expected.add(nodes[i][j]);
            assertEquals(expected, hits);
            // 7.25 lies in square 7 (7 to 7.5), while 7.75 lies in the gap before square 8.
            assertEquals(1, found(tree.search(7.25, 9.25)).size());
            assertEquals(0, found(tree.search(7.75, 9.25)).size());
        }
    }

    @Test
    public void removedEntriesAreNoLongerFound() {
        BaseMutableTree tree = new BaseMutableTree();
        SpatialNode[][] nodes = fill(tree);
        for (int i = 0; i < 20; i++) tree.remove(nodes[i][5]);
        assertEquals(380, tree.getSize());
        assertEquals(0, found(tree.search(new Envelope(0, 5.1, 20, 0.2))).size());
        assertEquals(20, found(tree.search(new Envelope(0, 6.1, 20, 0.2))).size());
    }

    @Test
    public void emptiedLeavesAreDroppedWithTheirBounds() {
        BaseMutableTree tree = new BaseMutableTree();
        SpatialNode[][] nodes = fill(tree);
        for (int i = 10; i < 20; i++)
            for (int j = 0; j < 20; j++) tree.remove(nodes[i][j]);
        assertEquals(200, found(tree.search(new Envelope(-1, -1, 30, 30))).size());
        // Columns 10 to 19 are gone, so the right edge is column 9's 9 + 0.5.
        assertEquals(9.5, tree.getEnvelope().getXMax(), 0.0);
    }
}
