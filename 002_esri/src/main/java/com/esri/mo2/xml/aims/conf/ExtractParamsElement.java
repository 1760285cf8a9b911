/*
 * Holds extract settings: a clip flag that is false until set, and an optional output file
 * description that is null until set. ExtensionHelper fills both when saving and reads them when
 * loading.
 */
package com.esri.mo2.xml.aims.conf;

public class ExtractParamsElement
{
  private boolean clip=false;
  private OutputFileElement outputFile;

  public ExtractParamsElement()
  {
  }

  public void setClip(boolean clip)
  {
    this.clip=clip;
  } 

  public boolean getClip()
  {
    return clip;
  }

  public void setOutputFile(OutputFileElement out)
  {
    this.outputFile=out;
  } 

  public OutputFileElement getOutputFile()
  {
    return this.outputFile;
  }
}
