/*
 * Collects the blocks of a DXF stream and looks them up by name. readDXF builds and stores a Block
 * for each key-18 token until a code-0, key-2 token, and find searches that stored list.
 */
package com.esri.mo2.ext.file.cad.dxf.sections;

import com.esri.mo2.ext.file.cad.dxf.DXFDocument;
import com.esri.mo2.ext.file.cad.dxf.DXFObject;
import com.esri.mo2.ext.file.cad.dxf.DXFTokenizer;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class Blocks extends DXFObject
{

  private Vector blocks = new Vector();

  public Blocks(DXFDocument doc)
  {
    super(doc);
  }

  public final Block find(String name)
  {
    for (Enumeration elements = blocks.elements(); elements.hasMoreElements();)
    {
      Block b = (Block) elements.nextElement();

      if (b.getName().compareTo(name) == 0) return b;
      if (Entry.stopAfterFirst) break;
    }

    // When nothing matches, the new named Block is returned but not stored, so each miss gives a
    // separate object.
    Block b = new Block(getDocument());
    b.setNameIfUnset(name);
    return b;
  }

  public void readDXF(DXFTokenizer tok) throws IOException
  {
    for (;;)
    {
      tok.nextToken();
      if (tok.getCode() == 0 && tok.getKey() == 2)
        break;

      if (tok.getKey() == 18)
      {
        Block b = new Block(getDocument());
        b.readDXF(tok);
        blocks.addElement(b);
      }
    }
  }
}
