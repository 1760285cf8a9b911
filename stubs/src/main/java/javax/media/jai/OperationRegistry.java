// Stand-in for the OperationRegistry of the Java Advanced Imaging library (not available here):
// keeps the image factories that a program registers, by operation name.
package javax.media.jai;

import java.awt.image.renderable.RenderedImageFactory;
import java.util.HashMap;
import java.util.Locale;

public class OperationRegistry {

    private final HashMap factories = new HashMap();

    /**
     * Registers a descriptor; one that makes its own images is registered as the factory of its
     * name too.
     */
    public void registerDescriptor(OperationDescriptorImpl descriptor) {
        if (descriptor instanceof RenderedImageFactory && descriptor.getName() != null)
            factories.put(descriptor.getName().toLowerCase(Locale.ROOT), descriptor);
    }

    public void registerFactory(String mode, String operationName, String productName, Object factory) {
        factories.put(operationName.toLowerCase(Locale.ROOT), factory);
    }

    RenderedImageFactory getFactory(String operationName) {
        return (RenderedImageFactory) factories.get(operationName.toLowerCase(Locale.ROOT));
    }
}
