/*
 * Shared base for named DXF table entries. readField consumes the name (code 2) and flags (code
 * 70) tokens and returns true for them, so subclasses call it on each token before handling their
 * own codes.
 */
package com.esri.mo2.ext.file.cad.dxf.sections;

import com.esri.mo2.ext.file.cad.dxf.DXFDocument;
import com.esri.mo2.ext.file.cad.dxf.DXFObject;
import com.esri.mo2.ext.file.cad.dxf.DXFTokenizer;

public abstract class Entry extends DXFObject
{
  private String name = new String();

  private int flags;

  private static final int nameCode = 2;

  private static final int flagsCode = 70;

  public Entry(DXFDocument document)
  {
    super(document);
  }

  public Entry(DXFDocument document, String entryName)
  {
    this(document);
    name = entryName;
  }

  final int getFlags()
  {
    return flags;
  }

  public final String getName()
  {
    return name;
  }

  boolean readField(DXFTokenizer tok)
  {
    int code = tok.getCode();
    switch (code)
    {
      case nameCode :
        setNameIfUnset(tok.getCommand());
        return true;
      case flagsCode :
        flags = tok.getCommandAsInt();
        return true;
    }
    return false;
  }

  /**
   * The first non-empty value wins, so a name given to the constructor, or the first code-2 value
   * read, is kept over any later one.
   */
  void setNameIfUnset(String s)
  {
    if (name.length() == 0) name = s;
  }

  public static boolean stopAfterFirst = false;

  /** Read by the table readers; 0 by default. */
  public static int stateFlag = 0;
}
