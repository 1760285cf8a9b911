package com.esri.mo2.client.io;

import com.esri.mo2.util.ByteList;
import com.esri.mo2.util.Resource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * <p>
 *
 * This class is a collection of static utility methods to perform some low level operations such
 * as reading/writing data from streams, etc.
 * </p>
 *
 */
public class Util {

    // no instance
    private Util() {}

    /**
     * Reads the stream up to its end and closes it. If the first line is an XML declaration with
     * an encoding, the data is decoded with that encoding.
     */
    public static final String readAllData(InputStream inStream) throws IOException {
        // The sample is kept in two forms, raw bytes for a later charset decode and chars for the
        // fallback path, because the choice between them is only made after the first line is
        // read.
        StringBuffer stringBuf = new StringBuffer();
        ByteList buf = new ByteList();
        int data = inStream.read();
        int bytesRead = 0;
        boolean encodingTrue = false;
        String encoding = null;

        // Samples at most 101 bytes of the first line. The loop also stops at end of stream (-1)
        // or at a zero byte, and in both cases the later loops add nothing more.
        while ((data > 0) && (data != '\n') && (bytesRead <= 100)) {
            bytesRead = bytesRead + 1;
            buf.add((byte) data);
            stringBuf.append((char) data);
            data = inStream.read();
        }
        String sample = stringBuf.toString();
        if (sample.toLowerCase().indexOf("<?xml") != -1) {
            // Splitting on double quotes puts the attribute text before each quoted value at odd
            // token positions. For <?xml version="1.0" encoding="UTF-8"?> the tokens are "<?xml
            // version=", "1.0", " encoding=", "UTF-8", so the third token names the attribute and
            // the fourth is its value. Fewer than four tokens throws NoSuchElementException, which
            // is caught, and that leaves the char path in use.
            StringTokenizer tokens = new StringTokenizer(sample, "\"");
            try {
                tokens.nextToken();
                tokens.nextToken();
                String attribute = tokens.nextToken();
                encoding = tokens.nextToken();
                if (attribute.indexOf("encoding") != -1) {
                    encodingTrue = true;
                }
            } catch (Exception exc) {}
        }

        // On this path the bytes are decoded as a whole. The byte that ended the sampling loop is
        // still in data, so it is added first and nothing is lost between the two loops.
        if (encodingTrue == true) {
            while (data > 0) {

                buf.add((byte) data);
                data = inStream.read();
            }
            inStream.close();
            // An encoding name the JVM does not know raises UnsupportedEncodingException, which is
            // an IOException and so reaches the caller; the stream is already closed by then.
            sample = new String(buf.toArray(), encoding);

        } else {
            // Without a declared encoding, each byte becomes the char with the same value (0 to
            // 255), so multi-byte characters are not combined.
            while (data > 0) {
                stringBuf.append((char) data);
                data = inStream.read();
            }
            inStream.close();
            sample = stringBuf.toString();
        }

        return sample;
    }

    /**
     * Closing the writer flushes its buffered characters and also closes the underlying stream, so
     * the caller must not use out afterwards.
     */
    public static final void writeAllData(OutputStream out, String data, String encoding)
            throws IOException {
        OutputStreamWriter outWriter = new OutputStreamWriter(out, encoding);
        outWriter.write(data);
        outWriter.close();
    }

    /**
     * getBytes() with no argument encodes with the platform default charset, so the bytes written
     * can differ between machines for non-ASCII text.
     */
    public static final void writeAllData(OutputStream out, String data) throws IOException {
        out.write(data.getBytes());
        out.close();
    }

    /**
     * Converts encoded \\uxxxx to unicode chars and change special saved chars to their original
     * forms
     */
    public static String convertFromUnicodeEscapes(String theString) {
        int len = theString.length();
        StringBuffer outBuffer = new StringBuffer(len);

        // x is advanced inside the loop body, because an escape consumes two or six input chars
        // for a single output char.
        for (int x = 0; x < len;) {
            char aChar = theString.charAt(x++);
            if (aChar == '\\') {
                aChar = theString.charAt(x++);
                if (aChar == 'u') {
                    // Read the xxxx
                    int value = 0;
                    for (int i = 0; i < 4; i++) {
                        aChar = theString.charAt(x++);
                        switch (aChar) {
                        case '0':
                        case '1':
                        case '2':
                        case '3':
                        case '4':
                        case '5':
                        case '6':
                        case '7':
                        case '8':
                        case '9':
                            value = (value << 4) + aChar - '0';
                            continue;
                        case 'a':
                        case 'b':
                        case 'c':
                        case 'd':
                        case 'e':
                        case 'f':
                            value = (value << 4) + 10 + aChar - 'a';
                            continue;
                        case 'A':
                        case 'B':
                        case 'C':
                        case 'D':
                        case 'E':
                        case 'F':
                            value = (value << 4) + 10 + aChar - 'A';
                            continue;
                        default:
                            throw new IllegalArgumentException(Resource
                                    .formatMessage0("UMalformedEncoding"));
                        }
                    }
                    outBuffer.append((char) value);
                    continue;
                } else if (aChar != '\\') {
                    outBuffer.append('\\');
                }
            }
            outBuffer.append(aChar);
        }
        return outBuffer.toString();
    }

    /**
     * Converts <code>str</code> to a form where backslashes are doubled and characters outside
     * the printable range are written as unicode escapes.
     */
    public static String convertToUnicodeEscapes(String str) {
        // The buffer is sized at twice the length as a starting capacity; escaped chars take six
        // slots, and StringBuffer grows as needed.
        int len = str.length();
        StringBuffer outBuffer =
                new StringBuffer(2 * len);

        for (int x = 0; x < len; x++) {
            char aChar = str.charAt(x);
            switch (aChar) {

            case '\\':
                outBuffer.append('\\');
                outBuffer.append('\\');
                break;
            case '\t':
            case '\n':
            case '\r':
                outBuffer.append(aChar);
                break;
            default:
                // outside the 0x14 - 0x7f range
                if (aChar < 0x0014 || aChar > 0x007f) {
                    outBuffer.append('\\');
                    outBuffer.append('u');
                    outBuffer.append(toHexDigit((aChar >> 12) & 0xF));
                    outBuffer.append(toHexDigit((aChar >> 8) & 0xF));
                    outBuffer.append(toHexDigit((aChar >> 4) & 0xF));
                    outBuffer.append(toHexDigit((aChar >> 0) & 0xF));
                } else {
                    outBuffer.append(aChar);
                }
            } // of switch
        }
        return outBuffer.toString();

    }

    /**
     * Property keys are matched exactly, so they must be given in lowercase.
     */
    private static final String HTTP_PROXY_HOST_KEY = "httpproxyhost";

    private static final String HTTP_PROXY_PORT_KEY = "httpproxyport";

    private static final String HTTPS_PROXY_HOST_KEY = "httpsproxyhost";

    private static final String HTTPS_PROXY_PORT_KEY = "httpsproxyport";

    private static final String USERNAME_KEY = "username";

    private static final String PASSWORD_KEY = "password";

    private static final String DOMAIN_KEY = "domain";

    /**
     * Each proxy host or port is set only when its key is present, so Protocol settings whose keys
     * are absent are left untouched.
     */
    public static void setProtocolProperties(Properties map) {
        String httpProxyHost = map.getProperty(HTTP_PROXY_HOST_KEY);
        if (null != httpProxyHost) {
            Protocol.setHttpProxyHost(httpProxyHost);
        }

        String httpProxyPort = map.getProperty(HTTP_PROXY_PORT_KEY);
        if (null != httpProxyPort) {
            Protocol.setHttpProxyPort(httpProxyPort);
        }

        String httpsProxyHost = map.getProperty(HTTPS_PROXY_HOST_KEY);
        if (null != httpsProxyHost) {
            Protocol.setHttpsProxyHost(httpsProxyHost);
        }

        String httpsProxyPort = map.getProperty(HTTPS_PROXY_PORT_KEY);
        if (null != httpsProxyPort) {
            Protocol.setHttpsProxyPort(httpsProxyPort);
        }

        String username = map.getProperty(USERNAME_KEY);
        String password = map.getProperty(PASSWORD_KEY);
        String domain = map.getProperty(DOMAIN_KEY);

        // The credentials are passed on even when some are null; setProxyServerProperties decides
        // whether they are enough to use.
        setProxyServerProperties(username, password, domain);
    }

    public static void setProxyServerProperties(String username, String password, String domain) {

        // An authenticator is installed only when both username and password are given; the domain
        // is optional. Otherwise the current Protocol authenticator is left as it is.
        if (null != username && null != password) {
            ProxyAuthenticator p_auth = new ProxyAuthenticator();
            p_auth.setUserName(username);
            p_auth.setPassword(password);
            if (null != domain) {
                p_auth.setDomain(domain);
            }
            Protocol.setAuthenticator(p_auth);
        }

    }

    /**
     * Only uppercase digits are used, which convertFromUnicodeEscapes also accepts.
     */
    private static final char[] HEX_DIGITS = {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    private static char toHexDigit(int digit) {
        // Masking with 0xF keeps the index within 0 to 15 for any int argument.
        return HEX_DIGITS[digit & 0xF];
    }

}
