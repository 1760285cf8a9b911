// Stand-in for the InterpolationNearest class of the Java Advanced Imaging library (not available
// here): selects nearest-neighbour sampling for the warp and scale operations.
package javax.media.jai;

public class InterpolationNearest {
}
