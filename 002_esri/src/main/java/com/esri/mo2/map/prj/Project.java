package com.esri.mo2.map.prj;

import com.esri.mo2.util.Environment;
import java.io.File;
import java.io.IOException;

/**
 * A project file: the map or layout of a session with its environment, loaded from and saved to
 * a file.
 */
public interface Project {
  public void setFileAccess(FileAccess fileAccess);
  public FileAccess getFileAccess();
  public void load() throws IOException;
  public void load(UserCredentialsHandler userCredentialsHandler) throws IOException;
  public void save() throws IOException;
  public void setFile(String layoutLocation);
  public void setFile(File file);
  public Environment getRegisteredEnvironment();
  public void setRegisteredEnvironment(Environment environment);
}
