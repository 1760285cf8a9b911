package com.esri.mo2.file.shp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * The code page file (.cpg) beside a dBASE table: one line naming the table's code page, such as
 * "UTF-8", "1252" (a Windows code page), "88591" (ISO 8859-1) or "ANSI 1251". decodeCodePage turns
 * that text into the Java encoding name that DbfFile uses (for example "Cp1252"); encodeCodePage
 * does the reverse.
 */
class CpgFile {

  private final File file;

  CpgFile(String path) {
    file = new File(path);
  }

  boolean exists() {
    return file.exists();
  }

  /** Returns the first line, trimmed, or null when the file is missing, empty or unreadable. */
  String read() {
    if (!file.exists()) return null;
    try {
      BufferedReader in = new BufferedReader(new FileReader(file));
      try {
        String line = in.readLine();
        if (line == null) return null;
        line = line.trim();
        return line.length() == 0 ? null : line;
      }
      finally {
        in.close();
      }
    }
    catch (IOException e) {
      return null;
    }
  }

  void write(String text) throws IOException {
    FileWriter out = new FileWriter(file);
    try {
      out.write(text);
    }
    finally {
      out.close();
    }
  }

  void delete() {
    if (file.exists()) file.delete();
  }

  /**
   * The Java encoding for the text of a cpg file, or null when it names none known here.
   */
  String decodeCodePage(String text) {
    String t = text.trim();
    String upper = t.toUpperCase();
    if (upper.startsWith("ANSI ") || upper.startsWith("OEM ")) {
      t = t.substring(t.indexOf(' ') + 1).trim();
      upper = t.toUpperCase();
    }
    if (upper.equals("UTF8") || upper.equals("UTF-8")) return "UTF-8";
    if (upper.matches("8859[0-9]+")) return supported("ISO8859_" + t.substring(4));
    if (upper.matches("[0-9]+")) return supported("Cp" + t);
    return supported(t);
  }

  /**
   * The cpg text for a Java encoding name, or null for none.
   */
  static String encodeCodePage(String codePage) {
    if (codePage == null || !Charset.isSupported(codePage)) return null;
    String name = Charset.forName(codePage).name().toUpperCase();
    if (name.equals("UTF-8")) return "UTF-8";
    if (name.startsWith("WINDOWS-")) return name.substring(8);
    if (name.startsWith("ISO-8859-")) return "8859" + name.substring(9);
    if (name.startsWith("X-IBM")) return name.substring(5);
    if (name.startsWith("IBM")) return name.substring(3);
    return Charset.forName(codePage).name();
  }

  private static String supported(String name) {
    try {
      return Charset.isSupported(name) ? name : null;
    }
    catch (IllegalArgumentException e) {
      return null;
    }
  }
}
