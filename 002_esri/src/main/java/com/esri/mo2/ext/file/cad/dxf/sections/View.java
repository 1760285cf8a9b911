package com.esri.mo2.ext.file.cad.dxf.sections;

import com.esri.mo2.ext.file.cad.dxf.DXFDocument;
import com.esri.mo2.ext.file.cad.dxf.DXFTokenizer;

import java.io.IOException;

/**
 * An entry of the VIEW table: a named view. Its name and flags are kept; its other groups are
 * skipped.
 */
public class View extends Entry
{
  public View(DXFDocument document)
  {
    super(document);
  }

  /** Reads groups up to the next group 0, which is pushed back for the caller. */
  public void readDXF(DXFTokenizer tok) throws IOException
  {
    for (;;)
    {
      tok.nextToken();
      if (tok.getCode() == 0) break;
      if (!readField(tok)) tok.badInstruction();
    }
    tok.pushBack();
  }
}
