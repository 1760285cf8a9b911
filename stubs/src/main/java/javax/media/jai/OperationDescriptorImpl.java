// Stand-in for the OperationDescriptorImpl class of the Java Advanced Imaging library (not
// available here): the name and parameters of an operation that a program registers.
package javax.media.jai;

/**
 * Describes an operation: its resources (GlobalName, ...), source classes and parameters.
 */
public abstract class OperationDescriptorImpl {

    private final String[][] resources;
    private final String[] paramNames;

    public OperationDescriptorImpl(String[][] resources, int numSources, Class[] sourceClasses, String[] paramNames,
            Object[] paramDefaults) {
        this.resources = resources;
        this.paramNames = paramNames;
    }

    public String getName() {
        for (int i = 0; i < resources.length; i++)
            if ("GlobalName".equals(resources[i][0]))
                return resources[i][1];
        return null;
    }

    public String[] getSupportedModes() {
        return new String[] { "rendered" };
    }

    public ParameterListDescriptor getParameterListDescriptor(String mode) {
        return new ParameterListDescriptor(paramNames == null ? 0 : paramNames.length);
    }
}
