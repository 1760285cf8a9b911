package com.esri.mo2.util;

import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

/**
 * This is a base implementation of <code>PropertiesFileLocator</code> that uses
 * other resource files in the JAR to dispatch the resource loading. This is
 * useful if the resource files came from a different package, because resource
 * files are found relative to the package they're in. Use class loader to find
 * the package relative resource files you specifiy.
 * 
 */
public class BasePropertiesResourceFileLocator implements PropertiesFileLocator {

    private String[] filenames;
    private HashMap fileNameMap;
    private HashMap labelMap;
    private Class resourceClass;

    /**
     * Creates a non-abstract BasePropertiesResourceFileLocator from Properties
     * 
     * @param p PropertiesFile which should be formatted so that the Keys of the
     *       Properties are the numeric Index of the Property, and the Value is
     *       a comma delimited String as follows:
     *       <ul>
     *       <li>The first string is the name under which the entry is listed
     *       and looked up
     *       <li>The second string is the label of the entry
     *       <li>The third string is the properties file to load for the entry
     *       </ul>
     */
    public BasePropertiesResourceFileLocator(Properties p) {
        // This is the default package base for lookups. The two-argument constructor overwrites it
        // after this(...) returns, since this(...) must run first.
        resourceClass = BasePropertiesResourceFileLocator.class;
        if ((p == null) || (p.size() == 0)) {
            throw new IllegalArgumentException();
        }
        // first collect the numeric keys in ascending order
        IntegerList indexList = new IntegerList();
        Enumeration enumKeys = p.keys();
        while (enumKeys.hasMoreElements()) {
            // Every key must parse as an int, or NumberFormatException escapes.
            int index = Integer.parseInt((String) (enumKeys.nextElement()));
            indexList.add(index);
        }
        int[] indices = indexList.toArray();

        // The sort sets the order of getFilenames by numeric index, not enumeration order. Keys
        // "10", "2", "1" come out as 1, 2, 10.
        Arrays.sort(indices);

        int count = indices.length;
        filenames = new String[count];
        labelMap = new HashMap(count);
        fileNameMap = new HashMap(count);
        for (int i = 0; i < indices.length; i++) {
            int index = indices[i];
            String keyStr = String.valueOf(index);
            String property = p.getProperty(keyStr);
            // The value needs at least two commas. The label is everything between the first and
            // last comma, so it may itself hold commas. "roads, Main Roads, roads.properties"
            // gives symbol "roads", label "Main Roads", file "roads.properties".
            int firstComma = property.indexOf(",");
            int lastComma = property.lastIndexOf(",");
            String symbol = property.substring(0, firstComma).trim();
            filenames[i] = symbol;
            String label = property.substring(firstComma + 1, lastComma).trim();
            labelMap.put(symbol, label);
            String filename = property.substring(lastComma + 1).trim();
            fileNameMap.put(symbol, filename);
        }
    }

    /**
     * Creates a locator with the specifed props.
     * 
     * @param resourceClass the class whose package will be used to locate the
     *            resource bundles specified in the properties.
     * @param filename the properties file specifying this locator's metadata.
     */
    public BasePropertiesResourceFileLocator(Class resourceClass,
            String filename) throws IOException {
        this(Resource.getProperties(resourceClass, filename));
        this.resourceClass = resourceClass;
    }

    /**
     * The lookup key is the symbol, the first field. An unknown symbol throws IOException.
     */
    public Properties findfile(String label) throws IOException {
        String filename = (String) fileNameMap.get(label);
        if (filename == null) {
            throw new IOException();
        }
        return Resource.getProperties(resourceClass, filename);
    }

    public String getLabel(String filename) throws IOException {
        // Returns null for an unknown symbol.
        return (String) labelMap.get(filename);
    }

    public String[] getFilenames() {
        // Callers get a copy, so changing it leaves the locator's order intact.
        String[] retVal = new String[filenames.length];
        System.arraycopy(filenames, 0, retVal, 0, retVal.length);
        return retVal;
    }

    public java.lang.Object clone() {
        BasePropertiesResourceFileLocator retVal = null;

        try {
            // This is a shallow copy: the array and both maps are shared with the original. The
            // result is null if cloning is refused.
            retVal = (BasePropertiesResourceFileLocator) super.clone();

        } catch (CloneNotSupportedException e) {

        }

        return retVal;
    }
}
