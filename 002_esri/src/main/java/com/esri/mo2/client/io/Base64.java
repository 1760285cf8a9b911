package com.esri.mo2.client.io;

/**
 * Base64 coding of bytes as characters, as the installer's date stamp and the map server's
 * legend images use it. Hands on to java.util.Base64; decoding skips characters outside the
 * alphabet, such as the line breaks of data that came in XML.
 */
public class Base64 {

    public static char[] encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data).toCharArray();
    }

    public static byte[] decode(char[] data) {
        return java.util.Base64.getMimeDecoder().decode(new String(data));
    }
}
