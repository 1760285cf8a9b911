package com.esri.mo2.map.prj;

import java.io.IOException;

/**
 * A project file: the map or layout of a session with its environment, loaded from and saved to
 * a file.
 */
public interface Project {
  public FileAccess getFileAccess();
  public void load() throws IOException;
  public void load(UserCredentialsHandler userCredentialsHandler) throws IOException;
  public void save() throws IOException;
}
