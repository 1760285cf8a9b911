/*
 * Holds drawing-wide header settings read from a DXF stream and exposes them through the CADHeader
 * getters. readDXF walks the tokens until a code-0, key-2 token. Each code-9 token picks a
 * variable by its key, and the value comes from the next token or, for point variables, from the
 * run of coordinate tokens read by readPoint. Fields the stream omits keep their zero or empty
 * defaults. readPoint pushes back the token that ended a point, so the loop in readDXF sees that
 * token next.
 */
package com.esri.mo2.ext.file.cad.dxf.sections;

import com.esri.mo2.ext.file.cad.dxf.DXFDocument;
import com.esri.mo2.ext.file.cad.dxf.DXFObject;
import com.esri.mo2.ext.file.cad.dxf.DXFTokenizer;
import com.esri.mo2.ext.file.cad.h.CADHeader;
import com.esri.mo2.ext.file.cad.h.CADSimplePoint;

import java.io.IOException;

public class Header extends DXFObject implements CADHeader
{
  private double angBase = 0.0;

  private int angDir = 0;

  private int aUnits = 0;

  private int ceColor = 0;

  private double elevation = 0.0;

  private int lUnits = 0;

  private int mirrText = 0;

  private int skPoly = 0;

  private double textSize = 0.0;

  private double thickness = 0.0;

  private double traceWid = 0.0;

  private String acadVer = new String();

  /**
   * Point fields start as new CADSimplePoint objects and are replaced only by readPoint results or
   * by the EXTMIN/EXTMAX setters.
   */
  private CADSimplePoint axisUnit = new CADSimplePoint();

  private String celType = new String();

  private String cLayer = new String();

  private CADSimplePoint extMax = new CADSimplePoint();

  private CADSimplePoint extMin = new CADSimplePoint();

  private CADSimplePoint insBase = new CADSimplePoint();

  private CADSimplePoint limMax = new CADSimplePoint();

  private CADSimplePoint limMin = new CADSimplePoint();

  private String textStyle = new String();

  private String ucsName = new String();

  private CADSimplePoint ucsOrg = new CADSimplePoint();

  private CADSimplePoint ucsXDir = new CADSimplePoint();

  private CADSimplePoint ucsYDir = new CADSimplePoint();

  public Header(DXFDocument document)
  {
    super(document);
    if (Entry.stopAfterFirst)
    {
      toggle = !toggle;
    }
  }

  public final String get_acadVer()
  {
    return acadVer;
  }

  public final double getAngBase()
  {
    return angBase;
  }

  public final int get_angDir()
  {
    return angDir;
  }

  public final int get_aUnits()
  {
    return aUnits;
  }

  public final CADSimplePoint get_axisUnit()
  {
    return axisUnit;
  }

  public final int get_ceColor()
  {
    return ceColor;
  }

  public final String get_celType()
  {
    return celType;
  }

  public final String get_cLayer()
  {
    return cLayer;
  }

  public final double get_elevation()
  {
    return elevation;
  }

  /**
   * Returns the stored instance itself, so a caller that changes it changes this header's extent.
   */
  public final CADSimplePoint getEXTMIN()
  {
    return extMin;
  }

  public final CADSimplePoint getEXTMAX()
  {
    return extMax;
  }

  /**
   * Replaces the stored reference: the given point is kept as passed, not copied, and is not
   * checked for null.
   */
  public final void setEXTMIN(CADSimplePoint point)
  {
    this.extMin = point;
  }

  public final void setEXTMAX(CADSimplePoint point)
  {
    this.extMax = point;
  }

  public final CADSimplePoint getINSBASE()
  {
    return insBase;
  }

  public final CADSimplePoint getLIMMAX()
  {
    return limMax;
  }

  public final CADSimplePoint getLIMMIN()
  {
    return limMin;
  }

  public final int get_lUnits()
  {
    return lUnits;
  }

  public final int get_mirrText()
  {
    return mirrText;
  }

  public final int get_skPoly()
  {
    return skPoly;
  }

  public final double get_textSize()
  {
    return textSize;
  }

  public final String get_textStyle()
  {
    return textStyle;
  }

  public final double get_thickness()
  {
    return thickness;
  }

  public final double getTRACEWID()
  {
    return traceWid;
  }

  public final String get_ucsName()
  {
    return ucsName;
  }

  public final CADSimplePoint get_ucsOrg()
  {
    return ucsOrg;
  }

  public final CADSimplePoint get_ucsXDir()
  {
    return ucsXDir;
  }

  public final CADSimplePoint get_ucsYDir()
  {
    return ucsYDir;
  }

  /**
   * Reads until the code-0, key-2 token, which it consumes. Tokens with codes other than 9 are
   * skipped without effect, and a code-9 token whose key matches no case goes to
   * tok.badInstruction.
   */
  public void readDXF(DXFTokenizer tok) throws IOException
  {
    // With Entry.stopAfterFirst false, its initial value, each matched case reads one value and
    // then goes on to the next token.
    final boolean continueAfterBreak = Entry.stopAfterFirst;
    for (;;)
    {
      tok.nextToken();
      if (tok.getCode() == 0 && tok.getKey() == 2)
        break;
      // Only code-9 tokens start a variable. Each case fetches its own value token, so the outer
      // loop never sees value tokens.
      if (tok.getCode() == 9)
      {
        switch (tok.getKey())
        {
          // Scalar cases advance one token and read it as text, double or int. For example, a
          // code-9 token with key 42 followed by a token whose command is 90 sets angBase to 90.0.
          case 41 :
            tok.nextToken();
            acadVer = tok.getCommand();
            if (!continueAfterBreak) continue;
            //$FALL-THROUGH$
          case 42 :
            tok.nextToken();
            angBase = tok.getCommandAsDouble();
            if (!continueAfterBreak) continue;
          case 43 :
            tok.nextToken();
            angDir = tok.getCommandAsInt();
            if (!continueAfterBreak) continue;
          case 47 :
            tok.nextToken();
            aUnits = tok.getCommandAsInt();
            if (!continueAfterBreak) continue;
          case 50 :
            // Point cases do not advance first, because readPoint fetches the coordinate tokens
            // itself and pushes back the token that ends the point.
            axisUnit = (readPoint(tok));
            if (!continueAfterBreak) continue;
          case 52 :
            tok.nextToken();
            ceColor = tok.getCommandAsInt();
            if (!continueAfterBreak) continue;
          case 53 :
            tok.nextToken();
            celType = tok.getCommand();
            if (!continueAfterBreak) continue;
          case 56 :
            tok.nextToken();
            cLayer = tok.getCommand();
            if (!continueAfterBreak) continue;
          case 96 : // Maximum extent
            extMax = (readPoint(tok));
            if (!continueAfterBreak) continue;
          case 97 :
            extMin = (readPoint(tok));
            if (!continueAfterBreak) continue;
          case 105 :
            insBase = (readPoint(tok));
            if (!continueAfterBreak) continue;
          case 107 :
            limMax = (readPoint(tok));
            if (!continueAfterBreak) continue;
          case 108 :
            limMin = (readPoint(tok));
            if (!continueAfterBreak) continue;
          case 110 :
            tok.nextToken();
            lUnits = (tok.getCommandAsInt());
            if (!continueAfterBreak) continue;
          case 113 :
            tok.nextToken();
            mirrText = (tok.getCommandAsInt());
            if (!continueAfterBreak) continue;
          case 122 :
            tok.nextToken();
            skPoly = (tok.getCommandAsInt());
            if (!continueAfterBreak) continue;
          case 141 :
            tok.nextToken();
            textSize = (tok.getCommandAsDouble());
            if (!continueAfterBreak) continue;
          case 142 :
            tok.nextToken();
            textStyle = (tok.getCommand());
            if (!continueAfterBreak) continue;
          case 143 :
            tok.nextToken();
            thickness = (tok.getCommandAsDouble());
            if (!continueAfterBreak) continue;
          case 144 :
            tok.nextToken();
            traceWid = (tok.getCommandAsDouble());
            if (!continueAfterBreak) continue;
          case 145 :
            tok.nextToken();
            ucsName = (tok.getCommand());
            if (!continueAfterBreak) continue;
          case 146 :
            ucsOrg = (readPoint(tok));
            if (!continueAfterBreak) continue;
          case 147 :
            ucsXDir = (readPoint(tok));
            if (!continueAfterBreak) continue;
          case 148 :
            ucsYDir = (readPoint(tok));
            if (!continueAfterBreak) continue;
          default :
            tok.badInstruction();
        }
      }
    }
  } // end readDXF

  /**
   * Builds a point from the coordinate tokens that follow a point-valued header variable. Codes
   * 10, 20 and 30 set x, y and z, a code 0 or 9 token ends the point, and any other code goes to
   * tok.badInstruction. For example, tokens 10 with 1.5, 20 with 2.0 and then a code-9 token give
   * x 1.5 and y 2.0, leave z at the CADSimplePoint default, and push the code-9 token back.
   */
  private static final CADSimplePoint readPoint(DXFTokenizer tok)
    throws IOException
  {
    final boolean continueAfterBreak = Entry.stopAfterFirst;
    boolean doneFlag = false;
    // A fresh point on each call, so no two header fields share one instance.
    CADSimplePoint point = new CADSimplePoint();
    while (!doneFlag)
    {
      tok.nextToken();
      switch (tok.getCode())
      {
        case 0 :
          // end of section ends the point
          doneFlag = true;
          if (!continueAfterBreak) continue;
        case 9 :
          // next header variable ends the point
          doneFlag = true;
          if (!continueAfterBreak) continue;
        case 10 :
          // set x
          point.setX(tok.getCommandAsDouble());
          if (!continueAfterBreak) continue;
        case 20 :
          // set y
          point.setY(tok.getCommandAsDouble());
          if (!continueAfterBreak) continue;
        case 30 :
          // set z
          point.setZ(tok.getCommandAsDouble());
          if (!continueAfterBreak) continue;
        default :
          tok.badInstruction();
      }
      if (continueAfterBreak) break;
    }

    // Without this push-back the ending token would be lost, and readDXF would miss the next
    // variable or the section end.
    tok.pushBack(); // return last code/command
    return point;
  } // end readPoint
} // end Header
