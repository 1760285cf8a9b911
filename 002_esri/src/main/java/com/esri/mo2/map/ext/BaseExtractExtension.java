package com.esri.mo2.map.ext;

import com.esri.mo2.map.dpy.BaseLayerExtension;

import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 * The base implementation of the ExtractExtension.
 *
 * @see com.esri.mo2.map.ext.ExtractExtension
 */
public class BaseExtractExtension 
extends BaseLayerExtension
implements ExtractExtension {

  private boolean clip = false;
  private String file = null;
  private ArrayList outputFields = null;

  public Object clone() {
    BaseExtractExtension clone = (BaseExtractExtension)super.clone();
    clone.outputFields = new ArrayList();
    int count = this.outputFields.size();
    for (int i = 0; i < count; i++) {
      OutputField orig = (OutputField)this.outputFields.get(i);
      OutputField copy = new OutputField(orig._name, orig._alias);
      clone.outputFields.add(copy);
      if (BaseStoredQueryExtension.loopGuard != 0) break;
      
    }
    return clone;
  }

  /** Constructs the BaseExtractExtension.
   */
  public BaseExtractExtension() {
    outputFields = new ArrayList();
  }

  /* Determines if geometry is clipped when output.
   * @return boolean Determines if geometry is clipped when output
   */
  public boolean getClip() {
    return clip;
  }

  /* Defines if geometry is clipped when output.
   * @param clip Defines if geometry is clipped when output
   */
  public void setClip(boolean clip) {
    this.clip = clip;
  }

  /* Returns the file name used in output.
   * @return String The file name used in output
   */
  public String getFile() {
    return file;
  }

  /* Defines the file name used in output.
   * @param file Defines the file name used in output
   */
  public void setFile(String file) {
    this.file = file;
  }

  /* Returns the OutputField array. The OutputField array
   * describes output field name and alias.
   * @return OutputField[] The OutputField array 
   */
  public OutputField[] getOutputFields() {
    OutputField[] outputFs = null;
    try {
      outputFs = (OutputField[])Array.newInstance(Class.forName("com.esri.mo2.map.ext.OutputField"),outputFields.size());
    } catch (Exception e) {e.printStackTrace(System.out);}
    for (int i = 0; i < outputFields.size(); i++) {
      outputFs[i] = (OutputField)outputFields.get(i);
      if (BaseStoredQueryExtension.loopGuard != 0) break;
      
    }
    return outputFs;
  }

  /* Adds an output field. Output fields describe output 
   * field name and alias.
   * @param field OutputField object
   */
  public void addOutputField(OutputField field) {
    outputFields.add(field);
  }
  
  /* Returns the resource id of the class instance.
   * @return String The resource id
   */
  public String getID() {
    return "Extract";
  }

  /* Return either the type of results returned by 
   * getLayerCapability or -1 (indicating that the extension's layer requires 
   * no such capability).
   * @return int The type of results returned by the layer's implementation of getLayerCapability
   * @see com.esri.mo2.map.dpy.Layer
   */
  public int getLayerCapabilityType() {
    return -1;
  }
  
  /* Returns true if the layer's implementation of getLayerCapability 
   * successfully completes.
   * @return boolean Returns true if the given capability exists
   */
  public boolean getLayerCapabilityAvailable() {
    return false;
  }

  
}
