// Stand-in for MRJFileUtils of the old Apple Mac OS Java runtime (MRJ, not available here): only the
// member that the viewer calls, opening a URL in the browser, handed on to java.awt.Desktop.
package com.apple.mrj;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

public class MRJFileUtils {

    private MRJFileUtils() {
    }

    /**
     * Opens the URL in the user's browser.
     * @param url the URL to show
     * @throws IOException if the URL is malformed or no browser can be started
     */
    public static void openURL(String url) throws IOException {
        try {
            Desktop.getDesktop().browse(new URI(url));
        } catch (URISyntaxException | UnsupportedOperationException ex) {
            throw new IOException(ex.getMessage(), ex);
        }
    }
}
