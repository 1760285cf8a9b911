/*
 * Exposes the bean package's version numbers and forwards the version strings from
 * com.esri.mo2.sys.ver.Version.
 */
package com.esri.mo2.ui.bean;

/**
 * Provides access to versioning information.
 * This class cannot be instantiated.
 */
public class Version {
        
    /**
     * These int fields are compile-time constants, so classes that read them keep the values they
     * were compiled against.
     */
    public static final int MAJOR_VERSION = 2;
    public static final int MINOR_VERSION = 3;
    public static final int REVISION = 2;
    public static final int PRIVATE_BUILD_NUMBER = 2212;
    public static final int SPECIAL_BUILD_NUMBER = 1413;
    public final static String VERSION = com.esri.mo2.sys.ver.Version.VERSION;
    public final static String BUILD = com.esri.mo2.sys.ver.Version.BUILD;
    public final static String RELEASE_VERSION = com.esri.mo2.sys.ver.Version.RELEASE_VERSION;
    public final static String VERSION_BUILD = com.esri.mo2.sys.ver.Version.VERSION_BUILD;

    /**
     * Private and empty, so no instance can be created from outside the class.
     */
    private Version() {
    }
}
