package com.esri.mo2.client.io;

import java.nio.charset.StandardCharsets;

/**
 * A reversible keyed cipher for passwords kept in project files and for the secure streams.
 * Each byte of the text (UTF-8) is shifted by the byte of the row key at its position, the byte
 * of the column key at its row and the numeric key; the result is one char (0-255) per byte.
 * urlEncode makes such text safe for attributes and URLs.
 */
public class Crypto
{
  private byte[] row = "row".getBytes(StandardCharsets.UTF_8);
  private byte[] column = "column".getBytes(StandardCharsets.UTF_8);

  public Crypto()
  {
  }

  protected void setEncipherRow(String key)
  {
    if (key != null && key.length() > 0) {
      row = key.getBytes(StandardCharsets.UTF_8);
    }
  }

  protected void setEncipherColumn(String key)
  {
    if (key != null && key.length() > 0) {
      column = key.getBytes(StandardCharsets.UTF_8);
    }
  }

  private int shift(int i, int key)
  {
    return row[i % row.length] + column[(i / row.length) % column.length] + (key < 0 ? 0 : key);
  }

  /**
   * @param key an extra shift; a negative key adds none
   */
  protected String Encrypt(String text, int key)
  {
    byte[] b = text.getBytes(StandardCharsets.UTF_8);
    char[] out = new char[b.length];
    for (int i = 0; i < b.length; i++) {
      out[i] = (char) ((b[i] + shift(i, key)) & 0xFF);
    }
    return new String(out);
  }

  protected String Decrypt(String text, int key)
  {
    byte[] b = new byte[text.length()];
    for (int i = 0; i < b.length; i++) {
      b[i] = (byte) ((text.charAt(i) - shift(i, key)) & 0xFF);
    }
    return new String(b, StandardCharsets.UTF_8);
  }

  /** Letters and digits stay; every other char (0-255) becomes %XX. */
  protected String urlEncode(String text)
  {
    StringBuffer b = new StringBuffer();
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
        b.append(c);
      } else {
        b.append('%').append(HEX.charAt((c >> 4) & 0xF)).append(HEX.charAt(c & 0xF));
      }
    }
    return b.toString();
  }

  private static final String HEX = "0123456789ABCDEF";

  protected String urlDecode(String text)
  {
    StringBuffer b = new StringBuffer();
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '%' && i + 2 < text.length()) {
        b.append((char) Integer.parseInt(text.substring(i + 1, i + 3), 16));
        i += 2;
      } else {
        b.append(c);
      }
    }
    return b.toString();
  }
}
