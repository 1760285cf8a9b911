package com.esri.mo2.sys.ver;

/**
 * Contains values describing the version and build numbers of the current installation.
 *
 */
public class Version {

    /**
     * The major version number.
     */
    public static final int MAJOR_VERSION = 2;
    /**
     * The minor version number.
     */
    public static final int MINOR_VERSION = 3;
    /**
     * The revision number.
     */
    public static final int REVISION = 2;
    /**
     * The private build number.
     */
    public static final int PRIVATE_BUILD_NUMBER = 2212;
    /**
     * The special build number.
     */
    public static final int SPECIAL_BUILD_NUMBER = 1413;
    /**
     * The textual representation of the version.
     * <p>For example, "2.0.1"</p>
     */
    public static final String VERSION = String.valueOf(MAJOR_VERSION) + "." + String.valueOf(MINOR_VERSION) + "." + String.valueOf(REVISION);
    /**
     * The textual representation of the build.
     * <p>For example, "723.1234"</p>
     */
    public static final String BUILD = String.valueOf(SPECIAL_BUILD_NUMBER) + "." + String.valueOf(PRIVATE_BUILD_NUMBER);

    /**
     * A textual representation including just the major, minor and revision numbers.
     * <p>For example, "2.0.1".</p>
     */
    public static final String RELEASE_VERSION = VERSION;

    /**
     * A textual representation of the version and build numbers.
     * <p>For example, "2.0.1.723.1234".</p>
     */
    public static final String VERSION_BUILD = VERSION + "." + BUILD;

    /**
     * Holds only static constants, and the private constructor prevents instances. With the values
     * above, VERSION is "2.3.2", BUILD is "1413.2212" (special number before private) and
     * VERSION_BUILD is "2.3.2.1413.2212".
     */
    private Version() {}

    /**
     * Mutable and not final; nothing in this class sets or reads it.
     */
    public static boolean initialized = false;
}
