package com.esri.mo2.ui.dnd;

import com.esri.mo2.src.sys.Content;

/**
 * The contents carried by a drag and drop inside the program.
 */
public class Contents
{
  private Content[] contents;

  public Contents(Content[] contents)
  {
    this.contents = contents;
  }

  public Content[] getContents()
  {
    return contents;
  }
}
