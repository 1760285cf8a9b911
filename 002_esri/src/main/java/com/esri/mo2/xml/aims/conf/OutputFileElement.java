package com.esri.mo2.xml.aims.conf;

import com.esri.mo2.map.ext.OutputField;

/**
 * The file an extract writes and the fields it keeps (OUTPUTFILE).
 */
public class OutputFileElement
{
  private String file;
  private OutputField[] outputFields;

  public OutputFileElement()
  {
  }

  public String getFile()
  {
    return file;
  }

  public void setFile(String file)
  {
    this.file = file;
  }

  public OutputField[] getOutputFields()
  {
    return outputFields;
  }

  public void setOutputFields(OutputField[] outputFields)
  {
    this.outputFields = outputFields;
  }
}
