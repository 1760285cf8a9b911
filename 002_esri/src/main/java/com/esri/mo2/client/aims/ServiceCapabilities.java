/*
 * Names the four service capabilities by integer type and registers them in the base Capabilities
 * list. Each type maps to a display name, a request key and a description. The description is
 * looked up in the resource bundle under 'ServiceCapability' plus the name. addServiceCapability
 * joins that name and description with the caller's flags.
 */
package com.esri.mo2.client.aims;

import com.esri.mo2.util.Capabilities;

/**
 * A running list of the service capabilities.
 */

public class ServiceCapabilities extends Capabilities {

    //These are used for string keys
    public static final int EXTRACT     = 0;
    public static final int FEATURE     = 1;
    public static final int IMAGE       = 2;
    public static final int GEOCODE     = 3;
    /**
     * Equals the number of types above; getServiceCapabilityName and getCapabilityKey each need a
     * case for every type.
     */
    public static final int CAPABILITY_COUNT  = 4; //WHEN YOU ADD A NEW CAPABILITY, MAKE SURE TO CHANGE THIS VALUE, AND IMPLEMENT THE NEW CAPABILITY

    //AIMS service capabilities' names and descriptions:
    public static String getServiceCapabilityName(int capabilityType) {
        // Types outside 0 to 3 throw IndexOutOfBoundsException, with the type as the message.
        String name;
        switch(capabilityType) {
            case ServiceCapabilities.EXTRACT:
                name = "Extract";
                break;
            case ServiceCapabilities.FEATURE:
                name = "Feature";
                break;
            case ServiceCapabilities.IMAGE:
                name = "Image";
                break;
            case ServiceCapabilities.GEOCODE:
                name = "Geocode";
                break;
            default:
               throw new IndexOutOfBoundsException(String.valueOf(capabilityType));
        }
        return name;
    }

    public static String getServiceCapabilityDescription(int capabilityType) {
        //maps type to name
        String name = ServiceCapabilities.getServiceCapabilityName(capabilityType);
        // Example: GEOCODE gives the name Geocode, so the key is ServiceCapabilityGeocode.
        String descriptionKey = "ServiceCapability" + name;
        return  com.esri.mo2.util.Resource.getBundleText(descriptionKey);
    }

    static final String getCapabilityKey(int type) {

        // Unlike getServiceCapabilityName, an unknown type returns null here instead of throwing.
        String name = null;

        switch(type) {
            case ServiceCapabilities.EXTRACT:
                name = "GET_EXTRACT";
                break;
            case ServiceCapabilities.FEATURE:
                name = "GET_FEATURES";
                break;
            case ServiceCapabilities.IMAGE:
                name = "GET_IMAGE";
                break;
            case ServiceCapabilities.GEOCODE:
                name = "GET_GEOCODE";
                break;
        }
        return name;
    }

    final void addServiceCapability(int capabilityType, boolean present, boolean enabled, boolean enablingAllowed) {
        String name = ServiceCapabilities.getServiceCapabilityName(capabilityType);
        String description = ServiceCapabilities.getServiceCapabilityDescription(capabilityType);
        // The base method takes enablingAllowed before enabled, the reverse of this method's
        // parameter order.
        super.addCapability(name, description, present, enablingAllowed, enabled);
    }

}
