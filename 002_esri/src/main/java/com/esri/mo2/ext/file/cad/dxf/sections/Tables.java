/*
 * Reads the TABLES section by scanning group-0 tokens for TABLE starts and sending each to the
 * line-type, view or viewport table. It picks the table by the key of the token that follows
 * TABLE. The three tables are created once in the constructor and filled in place. Other tokens
 * are passed over until a group-0 ENDSEC ends the loop.
 */
package com.esri.mo2.ext.file.cad.dxf.sections;

import com.esri.mo2.ext.file.cad.dxf.DXFDocument;
import com.esri.mo2.ext.file.cad.dxf.DXFObject;
import com.esri.mo2.ext.file.cad.dxf.DXFTokenizer;

import java.io.IOException;

/**
 * The TABLES section: the LTYPE, VIEW and VPORT tables are read; other tables are skipped.
 */
public class Tables extends DXFObject
{
  private static final int ENDSEC = 2;
  private static final int TABLE = 7;
  private static final int ENDTAB = 35;
  private static final int LTYPE = 36;
  private static final int VIEW = 37;
  private static final int VPORT = 38;

  private LineTypeTable lineTypeTable;
  private ViewTable viewTable;
  private VportTable vportTable;

  public Tables(DXFDocument document)
  {
    super(document);
    lineTypeTable = new LineTypeTable(document);
    viewTable = new ViewTable(document);
    vportTable = new VportTable(document);
  }

  public final LineTypeTable getLineTypeTable()
  {
    return lineTypeTable;
  }

  /** Reads the tables until the ENDSEC token, which it takes. */
  public void readDXF(DXFTokenizer tok) throws IOException
  {
    for (;;)
    {
      tok.nextToken();
      if (tok.getCode() != 0) continue;
      if (tok.getKey() == ENDSEC) break;
      if (tok.getKey() != TABLE) continue;
      // The key of this name token picks the reader; each table reader then reads on from here.
      tok.nextToken(); // the group 2 naming the table
      switch (tok.getKey())
      {
        case LTYPE : lineTypeTable.readDXF(tok); break;
        case VIEW : viewTable.readDXF(tok); break;
        case VPORT : vportTable.readDXF(tok); break;
        default :
          // An unread table is skipped up to a group-0 ENDTAB. A token with the ENDTAB key but a
          // nonzero code does not stop it.
          do
          {
            tok.nextToken();
          }
          while (tok.getCode() != 0 || tok.getKey() != ENDTAB);
      }
    }
  }
}
