package com.esri.mo2.util;

import java.util.HashMap;

/**
 * utility class to repesent externally controlled application properties.
 * 
 */
public final class AppValues {

    /**
     * Holds static state only; the private constructor blocks instances.
     */
    private AppValues() { }

    /**
     * property that if true, specifies that the application should print debug
     * messages. The default is false.
     */
    public static final int DEBUG_MODE = 1;

    /**
     * Backs DEBUG_MODE and starts false until setBooleanProperty changes it.
     */
    private static boolean debugMode = false;

    /**
     * set one of the boolean application properties. You can turn off debugging
     * mode by passing in DEBUG_MODE, false as parameters.
     * 
     * @param key the symbolic name of the property to set.
     * @param value the value to assign to the property.
     */
    public static void setBooleanProperty(int key, boolean value) {
        // A new boolean key needs a case here and in getBooleanProperty; any other key throws
        // IllegalArgumentException.
        switch (key) {
        case DEBUG_MODE:
            debugMode = value;
            break;
        default:
            throw new IllegalArgumentException();
        }
    }

    /**
     * get one of the boolean application properties.
     * 
     * @param key the symbolic name of the property to get.
     * 
     * @return the value associated with the given key.
     * @throws IllegalArgumentException if the key is not a known property.
     */
    public static boolean getBooleanProperty(int key) {
        switch (key) {
        case DEBUG_MODE:
            return debugMode;
        default:
            throw new IllegalArgumentException();
        }
    }

    // records the names of the system properties that have been accessed
    // through this class.
    private static HashMap knownProperties = new HashMap();

    /**
     * Wrapper method to <code>System.getProperty()</code>. If a
     * java.lang.SecurityException is thrown, this returns null instead of
     * rethrowing the exception.
     * 
     * @param key the symbolic name of the system property to get.
     * 
     * @return the current value of the system property, or null if the property
     *         is not defined or a SecurityException occured.
     */
    public static String getSystemProperty(String key) {
        try {
            // The name is recorded before the read, so it is kept even when the read throws
            // SecurityException.
            registerProperty(key);
            return System.getProperty(key);
        } catch (java.lang.SecurityException e) {
            return null;
        }
    }

    /**
     * Wrapper method to <code>System.getProperty()</code>. If a
     * java.lang.SecurityException is thrown, this returns the passed-in
     * default value instead of rethrowing the exception.
     * 
     * @param key the symbolic name of the system property to get.
     * 
     * @param def is the value to return by default.
     * 
     * @return the current value of the system property, or default if the
     *         property is not defined or a SecurityException occured.
     */
    public static String getSystemProperty(String key, String def) {
        try {
            registerProperty(key);
            // System.getProperty(key, def) also returns def when the key is unset, so def covers
            // both the unset and the denied case.
            return System.getProperty(key, def);
        } catch (java.lang.SecurityException e) {
            return def;
        }
    }

    /**
     * Wrapper method to <code>System.setProperty()</code>. If a
     * java.lang.SecurityException is thrown, this returns null instead of
     * rethrowing the exception.
     * 
     * @param key the symbolic name of the system property to set.
     * 
     * @param value the value to set the system property to.
     * 
     * @return the previous value of the system property, or null if the
     *         property is not defined or a SecurityException occured.
     */
    public static String setSystemProperty(String key, String value) {
        try {
            registerProperty(key);
            // System.setProperty returns the value being replaced, or null if there was none.
            return System.setProperty(key, value);
        } catch (java.lang.SecurityException e) {
            return null;
        }
    }

    /**
     * The map is used as a set of names. Each key is stored once, always with a null value.
     */
    private static void registerProperty(String key) {
        if (!knownProperties.containsKey(key)) {
            knownProperties.put(key, null);
        }
    }
}
