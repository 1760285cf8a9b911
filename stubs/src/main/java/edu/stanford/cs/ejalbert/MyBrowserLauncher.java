package edu.stanford.cs.ejalbert;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * A stand-in for the BrowserLauncher library (not available here): opens a URL in the user's
 * browser by handing it to java.awt.Desktop.
 */
public class MyBrowserLauncher {

    /** Opens url in the default browser; IOException when there is no browser to open it. */
    public static void openURL(String url) throws IOException {
        if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
            throw new IOException("No browser can be opened here");
        try {
            Desktop.getDesktop().browse(new URI(url));
        } catch (URISyntaxException e) {
            throw new IOException(e.getMessage());
        }
    }
}
