package com.esri.mo2.ext.file.cad.dxf.sections;

import com.esri.mo2.ext.file.cad.dxf.DXFDocument;
import com.esri.mo2.ext.file.cad.dxf.DXFTokenizer;
import com.esri.mo2.ext.file.cad.dxf.entities.Entities;
import com.esri.mo2.ext.file.cad.h.CADSimplePoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A block of the BLOCKS section: its name (group 2), base point (10, 20, 30) and the entities
 * between BLOCK and ENDBLK, which inserts place into the drawing.
 */
public class Block extends Entry
{
  private static final int ENDBLK = 33;

  /** Keys of the entity types that Entities reads. */
  private static final int[] ENTITY_KEYS = {15, 16, 17, 19, 20, 21, 22, 23, 24, 25, 26, 28, 29, 30, 31, 164};

  private CADSimplePoint basePoint = new CADSimplePoint();

  private List entities = new ArrayList();

  public Block(DXFDocument document)
  {
    super(document);
  }

  public final CADSimplePoint getBasePoint()
  {
    return basePoint;
  }

  public final List getEntities()
  {
    return entities;
  }

  /**
   * Called on the BLOCK token; reads through the ENDBLK token and its groups, and pushes back the
   * group 0 after them. Entity types that Entities does not read are skipped.
   */
  public void readDXF(DXFTokenizer tok) throws IOException
  {
    for (;;)
    {
      tok.nextToken();
      if (tok.getCode() == 0) break;
      if (readField(tok)) continue;
      switch (tok.getCode())
      {
        case 10 : basePoint.setX(tok.getCommandAsDouble()); break;
        case 20 : basePoint.setY(tok.getCommandAsDouble()); break;
        case 30 : basePoint.setZ(tok.getCommandAsDouble()); break;
        default : tok.badInstruction();
      }
    }
    Entities reader = new Entities(getDocument());
    while (tok.getKey() != ENDBLK)
    {
      if (isEntityKey(tok.getKey()))
      {
        tok.pushBack();
        entities.add(reader.readDXF(tok));
      }
      // move to the next group 0: the one an entity pushed back, or the next after a skipped one
      do
      {
        tok.nextToken();
      }
      while (tok.getCode() != 0);
    }
    do
    {
      tok.nextToken();
    }
    while (tok.getCode() != 0);
    tok.pushBack();
  }

  private static boolean isEntityKey(int key)
  {
    for (int i = 0; i < ENTITY_KEYS.length; i++)
    {
      if (ENTITY_KEYS[i] == key) return true;
    }
    return false;
  }
}
