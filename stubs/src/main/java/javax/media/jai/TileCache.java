// Stand-in for the TileCache of the Java Advanced Imaging library (not available here): images are
// computed whole here, so the cache only records the capacity asked for.
package javax.media.jai;

public class TileCache {

    private long memoryCapacity;

    public void setMemoryCapacity(long memoryCapacity) {
        this.memoryCapacity = memoryCapacity;
    }
}
