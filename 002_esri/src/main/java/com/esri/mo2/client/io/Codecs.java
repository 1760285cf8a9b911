package com.esri.mo2.client.io;

import java.nio.charset.StandardCharsets;

/**
 * Base64 for text that is kept in connection strings.
 */
public class Codecs
{
  private Codecs()
  {
  }

  public static String base64Encode(String text)
  {
    return new String(Base64.encode(text.getBytes(StandardCharsets.UTF_8)));
  }

  public static String base64Decode(String text)
  {
    return new String(Base64.decode(text.toCharArray()), StandardCharsets.UTF_8);
  }
}
