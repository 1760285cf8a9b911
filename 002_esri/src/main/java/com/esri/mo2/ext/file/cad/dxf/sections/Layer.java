/*
 * Layer table entry that adds a color (code 62) and a line type (code 6) to the name and flags
 * parsed by Entry. readDXF stops at a code-0 token and pushes it back for the caller.
 */
package com.esri.mo2.ext.file.cad.dxf.sections;

import com.esri.mo2.ext.file.cad.dxf.DXFDocument;
import com.esri.mo2.ext.file.cad.dxf.DXFTokenizer;

import java.io.IOException;

public class Layer extends Entry
{
  private int color;

  private LineType lineType;

  private static final int lineTypeCode = 6;

  private static final int colorCode = 62;

  /**
   * Layer "0" without a document.
   */
  public static final Layer DEFAULT = new Layer(null, "0");

  public Layer(DXFDocument document)
  {
    super(document);
  }

  /**
   * Only this constructor sets the default color 7. The one-argument constructor leaves color at 0
   * until a code-62 token arrives.
   */
  public Layer(DXFDocument document, String name)
  {
    super(document, name);
    color = 7;
  }

  public final int getColor()
  {
    return color;
  }

  public final LineType getLineType()
  {
    if (lineType == null) return LineType.BYLAYER;
    return lineType;
  }

  /**
   * Tests bit 1 of the flags. For example, flags 5 (binary 101) reads as frozen and flags 4 as
   * not.
   */
  public final boolean isFrozen()
  {
    return (getFlags() & 1) == 1;
  }

  public void readDXF(DXFTokenizer tok) throws IOException
  {
    final boolean continueAfterBreak = Entry.stopAfterFirst;
    boolean doneFlag = false;
    while (!doneFlag)
    {
      tok.nextToken();
      if (readField(tok) && !continueAfterBreak) continue;
      switch (tok.getCode())
      {
        case 0 :
          doneFlag = true;
          if (!continueAfterBreak) continue;
        case colorCode :
          color = tok.getCommandAsInt();
          if (!continueAfterBreak) continue;
        case lineTypeCode :
          // Resolves the name through the document's line-type table, so it needs a non-null
          // document, which DEFAULT lacks.
          lineType = getDocument().getTables().getLineTypeTable().find(
            tok.getCommand());
          if (!continueAfterBreak) continue;
        default :
          tok.badInstruction();
      }
      if (continueAfterBreak) break;
    }
    tok.pushBack();
  }
}
