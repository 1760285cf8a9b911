// Stand-in for the CompositeDescriptor of the Java Advanced Imaging library (not available here):
// the placement of the alpha band in the result of the "composite" operation.
package javax.media.jai.operator;

public class CompositeDescriptor {

    /** The alpha band comes after the colour bands. */
    public static final String DESTINATION_ALPHA_LAST = "DESTINATION_ALPHA_LAST";

}
