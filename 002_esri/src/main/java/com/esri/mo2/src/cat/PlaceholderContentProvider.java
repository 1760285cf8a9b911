/*
 * Provider for the placeholder connection type: its connection type is the class name of b,
 * resolved once and cached.
 */
package com.esri.mo2.src.cat;

class PlaceholderContentProvider extends BaseContentProvider {
    static Class nullConnectionClass;

    public String getConnectionType() {
        Class type = nullConnectionClass != null ? nullConnectionClass : (nullConnectionClass = loadClass("com.esri.mo2.src.cat.b"));
        return type.getName();
    }

    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError, so callers need no checked-exception
     * handling.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
