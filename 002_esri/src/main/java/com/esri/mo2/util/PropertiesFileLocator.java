package com.esri.mo2.util;

import java.io.IOException;
import java.util.Properties;

/**
 * Object.clone is protected. Declaring it here lets callers clone through this interface.
 */
public interface PropertiesFileLocator extends java.lang.Cloneable {     
/**
* @param propertiesFileName name of the properties file to find
*/
public Properties findfile(String propertiesFileName) throws IOException;
public String getLabel(String key) throws IOException;   
public String[] getFilenames();
public Object clone();
}
