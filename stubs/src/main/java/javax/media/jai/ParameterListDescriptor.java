// Stand-in for the ParameterListDescriptor of the Java Advanced Imaging library (not available
// here): the parameter count of an operation descriptor.
package javax.media.jai;

public class ParameterListDescriptor {

    private final int numParameters;

    ParameterListDescriptor(int numParameters) {
        this.numParameters = numParameters;
    }

    public int getNumParameters() {
        return numParameters;
    }
}
