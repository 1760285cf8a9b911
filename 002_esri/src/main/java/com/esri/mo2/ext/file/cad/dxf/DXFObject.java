package com.esri.mo2.ext.file.cad.dxf;

import java.io.IOException;

/**
 * Base of the objects read from a DXF file (sections, table entries, blocks, entities): each
 * belongs to a document and fills itself from the tokenizer in readDXF.
 */
public abstract class DXFObject {

   // Switches shared by the DXF, DGN and DWG readers; all off by default.
   public static boolean toggle = false;
   public static boolean toggleFlag = false;
   public static boolean toggleState = false;
   public static boolean modeFlag = false;
   public static boolean objectFlag = false;
   public static boolean gateFlag = false;
   public static boolean debugFlag = false;

   private final DXFDocument document;

   public DXFObject(DXFDocument document) {
      this.document = document;
   }

   public final DXFDocument getDocument() {
      return document;
   }

   /**
    * Reads this object's groups from the tokenizer, leaving the token that ends it (a group 0)
    * for the caller where the object's format says so.
    */
   public abstract void readDXF(DXFTokenizer tokenizer) throws IOException;
}
