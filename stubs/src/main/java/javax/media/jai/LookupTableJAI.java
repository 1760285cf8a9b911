// Stand-in for the LookupTableJAI class of the Java Advanced Imaging library (not available here):
// a byte lookup table with one table per output band.
package javax.media.jai;

/**
 * Maps each sample of a one-band image through one table per output band, or each band through
 * its own table.
 */
public class LookupTableJAI {

    final byte[][] tables;

    public LookupTableJAI(byte[][] tables) {
        this.tables = tables;
    }

    public LookupTableJAI(byte[] table) {
        this(new byte[][] { table });
    }
}
