package com.esri.mo2.ext.file.cad.dxf.sections;

import com.esri.mo2.ext.file.cad.dxf.DXFDocument;
import com.esri.mo2.ext.file.cad.dxf.DXFTokenizer;

import java.io.IOException;

/**
 * An entry of the LTYPE table: a line type's name (group 2) and flags; its pattern groups are
 * skipped.
 */
public class LineType extends Entry
{
  /** The line type of objects that take their layer's. */
  public static final LineType BYLAYER = new LineType(null, "BYLAYER");

  public LineType(DXFDocument document)
  {
    super(document);
  }

  public LineType(DXFDocument document, String name)
  {
    super(document, name);
  }

  /** Reads groups up to the next group 0, which is pushed back for the caller. */
  public void readDXF(DXFTokenizer tok) throws IOException
  {
    for (;;)
    {
      tok.nextToken();
      if (tok.getCode() == 0) break;
      if (readField(tok)) continue;
      tok.badInstruction();
    }
    tok.pushBack();
  }
}
