package com.esri.mo2.ext.file.cad.dxf.sections;

import com.esri.mo2.ext.file.cad.dxf.DXFDocument;
import com.esri.mo2.ext.file.cad.dxf.DXFObject;
import com.esri.mo2.ext.file.cad.dxf.DXFTokenizer;

import java.io.IOException;
import java.util.Vector;

/**
 * The LTYPE table: the line types, each read from an LTYPE entry up to ENDTAB.
 */
public class LineTypeTable extends DXFObject
{
  private static final int ENDTAB = 35;
  private static final int LTYPE = 36;

  private Vector lineTypes = new Vector();

  public LineTypeTable(DXFDocument document)
  {
    super(document);
  }

  /**
   * Exact, case-sensitive match; an unknown name gets a new line type of that name, not added to
   * the table.
   */
  public final LineType find(String name)
  {
    for (int i = 0; i < lineTypes.size(); i++)
    {
      LineType lineType = (LineType) lineTypes.elementAt(i);
      if (lineType.getName().equals(name)) return lineType;
    }
    return new LineType(getDocument(), name);
  }

  /** Reads LTYPE entries until the ENDTAB token, which it takes. */
  public void readDXF(DXFTokenizer tok) throws IOException
  {
    for (;;)
    {
      tok.nextToken();
      if (tok.getCode() != 0) continue;
      if (tok.getKey() == ENDTAB) break;
      if (tok.getKey() == LTYPE)
      {
        LineType lineType = new LineType(getDocument());
        lineType.readDXF(tok);
        lineTypes.addElement(lineType);
      }
    }
  }
}
