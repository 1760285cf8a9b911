package com.esri.mo2.ext.file.cad.dxf;

import com.esri.mo2.util.MessageCentre;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

/**
 * Reads an ASCII DXF file as a sequence of group tokens: a group code line followed by a value
 * line. The value of a group 0 (object type), 2 (name) or 9 (header variable) that is a keyword
 * the readers know gets a key number (for example SECTION 6, LINE 23, $EXTMAX 96); any other
 * value has key -1. A token can be pushed back once so that the next nextToken returns it again.
 * Reading past the end of the file throws EOFException.
 */
public class DXFTokenizer {

   /** Read once by DXFDocument at the start of open and readSections; off by default. */
   public static boolean toggle = false;

   private static final HashMap KEYS = new HashMap();

   private static void key(String word, int key) {
      KEYS.put(word, Integer.valueOf(key));
   }

   static {
      // sections and their markers
      key("BLOCKS", 1);
      key("ENDSEC", 2);
      key("EOF", 3);
      key("ENTITIES", 4);
      key("HEADER", 5);
      key("SECTION", 6);
      key("TABLE", 7);
      key("TABLES", 8);
      // entities and block markers
      key("ARC", 15);
      key("ATTDEF", 16);
      key("ATTRIB", 17);
      key("BLOCK", 18);
      key("CIRCLE", 19);
      key("ELLIPSE", 20);
      key("3DFACE", 21);
      key("INSERT", 22);
      key("LINE", 23);
      key("3DLINE", 24);
      key("POINT", 25);
      key("POLYLINE", 26);
      key("SEQEND", 27);
      key("SHAPE", 28);
      key("SOLID", 29);
      key("TEXT", 30);
      key("TRACE", 31);
      key("VERTEX", 32);
      key("ENDBLK", 33);
      key("LWPOLYLINE", 164);
      // tables
      key("LAYER", 34);
      key("ENDTAB", 35);
      key("LTYPE", 36);
      key("VIEW", 37);
      key("VPORT", 38);
      // header variables
      key("$ACADVER", 41);
      key("$ANGBASE", 42);
      key("$ANGDIR", 43);
      key("$AUNITS", 47);
      key("$AXISUNIT", 50);
      key("$CECOLOR", 52);
      key("$CELTYPE", 53);
      key("$CLAYER", 56);
      key("$EXTMAX", 96);
      key("$EXTMIN", 97);
      key("$INSBASE", 105);
      key("$LIMMAX", 107);
      key("$LIMMIN", 108);
      key("$LUNITS", 110);
      key("$MIRRTEXT", 113);
      key("$SKPOLY", 122);
      key("$TEXTSIZE", 141);
      key("$TEXTSTYLE", 142);
      key("$THICKNESS", 143);
      key("$TRACEWID", 144);
      key("$UCSNAME", 145);
      key("$UCSORG", 146);
      key("$UCSXDIR", 147);
      key("$UCSYDIR", 148);
   }

   private final BufferedReader reader;
   private final boolean verbose;
   private int code;
   private String command = "";
   private int key = -1;
   private boolean pushedBack;
   private int lineNumber;

   public DXFTokenizer(String fileName, boolean verbose) throws IOException {
      this.reader = new BufferedReader(new FileReader(fileName));
      this.verbose = verbose;
   }

   /** Moves to the next token, or back to the pushed-back one. */
   public void nextToken() throws IOException {
      if (pushedBack) {
         pushedBack = false;
         return;
      }
      String codeLine = readLine();
      String valueLine = readLine();
      try {
         code = Integer.parseInt(codeLine.trim());
      }
      catch (NumberFormatException e) {
         throw new IOException("DXF: bad group code \"" + codeLine + "\" at line " + (lineNumber - 1));
      }
      command = valueLine.trim();
      key = -1;
      if (code == 0 || code == 2 || code == 9) {
         Integer k = (Integer) KEYS.get(command.toUpperCase());
         if (k != null) key = k.intValue();
      }
   }

   private String readLine() throws IOException {
      String line = reader.readLine();
      if (line == null) throw new EOFException("DXF: unexpected end of file");
      lineNumber++;
      return line;
   }

   /** Makes the next nextToken return the current token again. */
   public void pushBack() {
      pushedBack = true;
   }

   public int getCode() {
      return code;
   }

   public String getCommand() {
      return command;
   }

   public int getKey() {
      return key;
   }

   /** The value as a number; a value that is not one reads as 0. */
   public double getCommandAsDouble() {
      try {
         return Double.parseDouble(command);
      }
      catch (NumberFormatException e) {
         badInstruction();
         return 0.0;
      }
   }

   public int getCommandAsInt() {
      try {
         return Integer.parseInt(command);
      }
      catch (NumberFormatException e) {
         return (int) getCommandAsDouble();
      }
   }

   /**
    * Called for a group the reader does not handle; the group is skipped (and reported when the
    * tokenizer is verbose).
    */
   public void badInstruction() {
      if (verbose) {
         MessageCentre.get().log(this, "DXF: group " + code + " \"" + command + "\" skipped at line "
               + lineNumber, 2);
      }
   }

   public void close() throws IOException {
      reader.close();
   }
}
