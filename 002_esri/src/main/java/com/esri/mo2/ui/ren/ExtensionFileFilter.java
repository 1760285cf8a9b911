package com.esri.mo2.ui.ren;

import com.esri.mo2.util.Resource;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.filechooser.FileFilter;

/**
 * A simple implementation of a <tt>javax.swing.filechooser.FileFilter</tt>
 * that can filter files by their extension.
 */
public class ExtensionFileFilter extends FileFilter {
  private static String unknownTypeText = Resource.getBundleText("TypeUnknown");
  private static String hiddenFileText = Resource.getBundleText("HiddenFile");

  /**
   * Keys are lower-case extensions without the dot. Only the presence of a key matters; the value
   * is never read.
   */
  private Hashtable extensions = null;
  private String    description = null;
  private String    cachedDescription = null;
  private boolean   extensionListInDescription = true;

  /**
   * Creates an instance of <tt>ExtensionFileFilter</tt>
   * that filters no files.
   */
  public ExtensionFileFilter() {
    extensions = new Hashtable();
  }

  /**
   * Creates an instance of <tt>ExtensionFileFilter</tt>
   * that filters files with the specified extension.
   */
  public ExtensionFileFilter(String extension) {
    this(extension, null);
  }

  /**
   * Creates an instance of <tt>ExtensionFileFilter</tt>
   * that filters files with the specified extension.
   */
  public ExtensionFileFilter(String extension, String description) {
    this();
    if (extension != null) {
      addExtension(extension);
    }
    if (description != null) {
      setDescription(description);
    }
  }

  /**
   * Creates an instance of <tt>ExtensionFileFilter</tt>
   * that filters files with the specified extensions.
   */
  public ExtensionFileFilter(String[] filters) {
    this(filters, null);
  }

  /**
   * Creates an instance of <tt>ExtensionFileFilter</tt>
   * that filters files with the specified extensions.
   */
  public ExtensionFileFilter(String[] filters, String description) {
    this();
    for (int i = 0; i < filters.length; i++) {
      addExtension(filters[i]);
    }
    if (description != null) {
      setDescription(description);
    }
  }

  /**
   * Evaluates whether a file should be displayed by this filter.
   *
   * @param   f the file to test with this filter.
   * @return  true if the file should be displayed, otherwise false.
   */
  public boolean accept(File f) {
    // Directories are always accepted so they stay navigable. A null file is rejected.
    if(f != null) {
      if (f.isDirectory()) {
        return true;
      }
      if (getExtension(f) != null) {
        if(extensions.get(getExtension(f)) != null) {
          return true;
        };
      }
    }
    return false;
  }

  /**
   * Returns the lower-case extension of the given file.
   *
   * @param   f the file
   * @return  the extension of the file, or null if it has none
   */
  public String getExtension(File f) {
    // A dot at index 0 (".profile") or a trailing dot ("name.") gives null. "Map.SHP" gives "shp",
    // and "a.tar.gz" gives "gz".
    String filename;
    String ext = null;
    int i = 0;

    if (f != null) {
      filename = f.getName();
      i = filename.lastIndexOf('.');

      if (i>0 && i<filename.length()-1) {
        ext = filename.substring(i+1).toLowerCase();
      };
    }
    return ext;
  }

  /**
   * Adds an extension to the extensions accepted by this filter
   *
   * @param   extension to add
   */
  public void addExtension(String extension) {
    if (extensions == null) {
      extensions = new Hashtable(5);
    }
    // Extensions must be given without a leading dot, because ".shp" would never equal a value
    // from getExtension. Null throws, and duplicates collapse into one key.
    extensions.put(extension.toLowerCase(), this);
    cachedDescription = null;
  }

  /**
   * Returns the human readable description of this filter. For
   * example: "JPEG and GIF Image Files (.jpg, .gif)".
   *
   * @return the description of this filter
   */
  public String getDescription() {
    // The result is cached until an extension, the description or the list flag changes.
    if(cachedDescription == null) {
      if (description == null || isExtensionListInDescription()) {
        // For example, "Shapefiles" with shp gives "Shapefiles (.shp)". No description and no
        // extensions give "()". The list follows Hashtable key order, not insertion order.
        cachedDescription = description == null? "(" : description + " (";
        // build the description from the extension list
        Enumeration extensionList = extensions.keys();
        if(extensionList != null && extensionList.hasMoreElements()) {
          cachedDescription += "." + (String)extensionList.nextElement();
          while (extensionList.hasMoreElements()) {
            cachedDescription += ", ." + (String)extensionList.nextElement();
          }
        }
        cachedDescription += ")";
      } else {
        cachedDescription = description;
      }
    }
    return cachedDescription;
  }

  /**
   * Sets the human readable description of this filter. A simple
   * description may indicate the extensions this filter filters.
   *
   * @param description a readable string of this filter.
   *
   * @see #isExtensionListInDescription
   * @see FileFilter#getDescription
   */
  public void setDescription(String description) {
    this.description = description;
    cachedDescription = null;
  }

  /**
   * Determines whether the extension list is to be part of the description.
   * Setting this boolean to <tt>false</tt> can save space in the GUI.
   *
   * @param b whether extension list is to be part of the description.
   *
   * @see #setDescription
   * @see #isExtensionListInDescription
   */
  public void setExtensionListInDescription(boolean b) {
    extensionListInDescription  = b;
    cachedDescription = null;
  }


  /**
   * Returns <tt>true</tt> if the extension list is to be part of the description.
   * Default is <tt>true</tt>.
   *
   * @return whether extension list is to be part of the description.
   *
   * @see #getDescription
   * @see #setExtensionListInDescription
   */
  public boolean isExtensionListInDescription() {
    return extensionListInDescription;
  }
}
