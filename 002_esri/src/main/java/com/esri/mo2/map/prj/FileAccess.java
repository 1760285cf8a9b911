package com.esri.mo2.map.prj;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An interface representing a way to access file contents.
 */
public interface FileAccess {

  /** Get an OutputStream for writing to the file. */
  OutputStream getOutputStream() throws IOException;
  
  /** Get an InputStream for reading from the file. */
  InputStream getInputStream() throws IOException;

  /**
   * Returns a java.io.File object for the file, if there is one.
   * @return a java.io.File object for the file, or null.  
   */
  File getFile();
}
