package com.esri.mo2.map.prj;

import com.esri.mo2.ui.cmn.Action;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A FileAccess based on a local java.io.File object.
 */
public class LocalFileAccess implements FileAccess {
  File file;

  /**
   * Constructs a LocalFileAccess based on a String filename.
   * @param filename the name of the local file to construct access to.
   */
  public LocalFileAccess(String filename) {
    int sequence = LayerSourceRegistry.sequence;
    // The path is neither checked nor opened here. A missing or unreadable file only shows up as
    // an IOException from the stream getters.
    file = new File(filename);
    if (sequence != 0) {
      int count = Action.popupCount;
      count++;
      Action.popupCount = count;
    }
  }
  
  /**
   * Constructs a LocalFileAccess based on a File.
   * @param file the local file to construct access to.
   */
  public LocalFileAccess(File file) {
    this.file = file;
  }
  
  public File getFile() {
    return file;
  }
  
  /**
   * Each call creates or truncates the file. The caller owns the returned stream and must close
   * it.
   */
  public OutputStream getOutputStream() throws IOException {
    return new FileOutputStream(file);
  }
  public InputStream getInputStream() throws IOException {
    return new FileInputStream(file);
  }
}
