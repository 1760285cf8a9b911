/*
 * Tests the license panel in two ways. getContents reads a text file from a URL and returns its
 * lines, each followed by the platform line separator. Where a display exists, the panel's radio
 * buttons drive the installer's Next button, and okToContinue stores the choice as an installer
 * variable that a later panel starts from. The proxy's anonymous GUIAccess supplies a frame and
 * copies every Next-button request into the field next, so the test can read what the panel asked
 * for.
 */
package com.esri.ia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zerog.ia.api.pub.GUIAccess;
import com.zerog.ia.api.pub.InstallerProxy;

import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LicenseAgreementPanelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Holds the last value the panel passed to setNextButtonEnabled. The second test resets it to
     * false before building another panel, so a true afterwards can only come from that panel.
     */
    private boolean next;

    @Test
    public void licenseTextIsReadLineByLine() throws Exception {
        File text = tmp.newFile("LicenseAgreement.txt");
        // The last line has no newline, so the expected text shows that a separator is still
        // appended after "second".
        Files.write(text.toPath(), "first\nsecond".getBytes());
        String sep = System.getProperty("line.separator");
        assertEquals("first" + sep + "second" + sep, LicenseAgreementPanel.getContents(text.toURI().toURL()));
    }

    /** The panel needs the installer's window, so this runs where there is a display. */
    @Test
    public void nextFollowsTheChoiceAndTheChoiceIsRecorded() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        final Frame frame = new Frame();
        frame.setFont(new Font(Font.DIALOG, Font.PLAIN, 12));
        final InstallerProxy ip = new InstallerProxy(tmp.getRoot(), new GUIAccess() {
            public Frame getFrame() { return frame; }
            public void setNextButtonEnabled(boolean enabled) { next = enabled; }
        });
        final LicenseAgreementPanel panel = new LicenseAgreementPanel();
        try {
            // Panel calls and assertions run on the event thread. invokeAndWait rethrows a failed
            // assertion wrapped in InvocationTargetException, so the test still fails.
            SwingUtilities.invokeAndWait(() -> {
                panel.setupUI(ip);
                panel.panelIsDisplayed();
                assertFalse(next);
                assertTrue(button(panel, "I do not").isSelected());
                panel.okToContinue();
                assertEquals("false", ip.substitute("$ZC_LICENSEAGREEMENT_OK$"));

                button(panel, "I accept").doClick();
                assertTrue(next);
                panel.okToContinue();
                assertEquals("true", ip.substitute("$ZC_LICENSEAGREEMENT_OK$"));

                // a later visit starts from the recorded acceptance
                next = false;
                LicenseAgreementPanel again = new LicenseAgreementPanel();
                again.setupUI(ip);
                again.panelIsDisplayed();
                assertTrue(next);
                assertTrue(button(again, "I accept").isSelected());
            });
        } finally {
            frame.dispose();
        }
    }

    /**
     * Looks only at the panel's direct children and returns the first radio button whose text
     * starts with prefix. Buttons nested in a sub-panel would not be found.
     */
    private static JRadioButton button(LicenseAgreementPanel panel, String prefix) {
        for (Component c : panel.getComponents())
            if (c instanceof JRadioButton && ((JRadioButton) c).getText().startsWith(prefix))
                return (JRadioButton) c;
        throw new AssertionError("no button " + prefix);
    }
}
