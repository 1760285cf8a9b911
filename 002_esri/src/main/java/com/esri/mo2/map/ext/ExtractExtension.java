package com.esri.mo2.map.ext;

import com.esri.mo2.map.dpy.LayerExtension;



/**
 * A layer extension that extracts the layer's features to a file: the output fields chosen,
 * clipped or not.
 */
public interface ExtractExtension extends LayerExtension {
  public boolean getClip();
  public void setClip(boolean clip);
  public String getFile();
  public void setFile(String file);
  public OutputField[] getOutputFields();
  public void addOutputField(OutputField field);
}
