/*
 * Runs the four com.esri.ia actions in a work folder and prints what each leaves behind. For
 * CopyFile, EncryptInstallDate and ManageShortcuts, main prepares files, builds a fresh
 * InstallerProxy through proxy and sets the variables the action reads. It then calls run to
 * install, and uninstall for CopyFile and ManageShortcuts, which wraps the same proxy in an
 * UninstallerProxy. LicenseAgreementPanel needs a display: showPanel puts it in a frame whose
 * GUIAccess lets the panel switch Next on and off. It then either waits for the user or clicks
 * accept and Next itself, and shows the panel a second time. The program ends through System.exit
 * in showPanel, or returns early when headless.
 */
package examples;

import com.esri.ia.CopyFile;
import com.esri.ia.EncryptInstallDate;
import com.esri.ia.LicenseAgreementPanel;
import com.esri.ia.ManageShortcuts;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.GUIAccess;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

/**
 * Plays the InstallAnywhere installer's part for com.esri.ia: runs each action's install and
 * uninstall through a proxy that substitutes the $VARIABLES$ they read, and shows the license
 * panel in an installer window (when there is a display).
 * Usage: InstallAnywhereActions [work folder] [--interactive]
 *   work folder: where the files go (default: a new temp folder)
 *   --interactive: the user answers the panel; without it the example picks accept and Next
 */
public class InstallAnywhereActions {

    public static void main(String[] args) throws Exception {
        List<String> rest = new ArrayList<String>(java.util.Arrays.asList(args));
        // remove both reports whether the flag was given and takes it out, so the first remaining
        // argument is the work folder wherever the flag stood.
        boolean interactive = rest.remove("--interactive");
        File work = !rest.isEmpty() ? new File(rest.get(0)) : Files.createTempDirectory("ia").toFile();
        work.mkdirs();

        System.out.println("== CopyFile");
        File source = new File(work, "source.txt");
        Files.write(source.toPath(), "copied text".getBytes());
        File dest = new File(work, "dest.txt");
        // No GUI access: these actions run without a window.
        InstallerProxy ip = proxy(work, null);
        ip.setVariable("$ZC_COPYFILE_SOURCE$", source.getPath());
        ip.setVariable("$ZC_COPYFILE_DESTINATION$", dest.getPath());
        run(new CopyFile(), ip);
        System.out.println("after install: " + dest.getName() + " holds \"" + new String(Files.readAllBytes(dest.toPath())) + "\"");
        // A new CopyFile instance is used, wrapped around the same proxy, so the removal works
        // from the variables set for install.
        uninstall(new CopyFile(), ip);
        System.out.println("after uninstall: " + dest.getName() + " exists: " + dest.exists());

        System.out.println("== EncryptInstallDate");
        File jar = new File(work, "app.jar");
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().putValue("Manifest-Version", "1.0");
        // A minimal jar with a manifest and one properties entry, so the entry listing printed
        // after install shows what the jar holds once the action has run.
        JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest);
        out.putNextEntry(new JarEntry("com/esri/mo2/res/Res.properties"));
        out.write("Name=value\n".getBytes());
        out.close();
        File temp = new File(work, "temp");
        temp.mkdirs();
        // A fresh proxy for each case keeps variables of an earlier action from carrying over.
        ip = proxy(work, null);
        ip.setVariable("ZC_JAR_PATH", jar.getPath());
        ip.setVariable("INSTALLER_TEMP_DIR", temp.getPath());
        run(new EncryptInstallDate(), ip);
        JarFile result = new JarFile(jar);
        for (JarEntry entry : Collections.list(result.entries()))
            System.out.println("  " + entry.getName() + " (" + entry.getSize() + " bytes)");
        result.close();
        System.out.println("with no jar path:");
        // ZC_JAR_PATH is left unset on this proxy; the install log printed below shows how the
        // action handled that.
        ip = proxy(work, null);
        run(new EncryptInstallDate(), ip);
        System.out.print("install log: " + ip.getInstallLog());

        System.out.println("== ManageShortcuts");
        File programs = new File(work, "Programs");
        File folder = new File(programs, "Vendor" + File.separator + "MOJ 2.0");
        folder.mkdirs();
        // the shortcuts stand where the action looks for them
        for (String name : new String[]{"Joview.lnk", "ReadMe.lnk"})
            new File(folder.getPath() + "\\" + name).createNewFile();
        ip = proxy(work, null);
        ip.setVariable("USER_MAGIC_FOLDER_1", folder.getPath());
        run(new ManageShortcuts(), ip);
        uninstall(new ManageShortcuts(), ip);
        // Lists what stays directly in Programs after uninstall, to show whether the vendor folder
        // was removed.
        System.out.println("left in Programs: " + java.util.Arrays.toString(programs.list()));

        System.out.println("== LicenseAgreementPanel");
        // Without a display Swing cannot show the frame, so the example stops here and main
        // returns normally.
        if (GraphicsEnvironment.isHeadless()) {
            System.out.println("no display: the panel is not shown");
            return;
        }
        Files.write(new File(work, "LicenseAgreement.txt").toPath(), "Terms of the license.\n".getBytes());
        showPanel(work, interactive);
    }

    static InstallerProxy proxy(File resources, GUIAccess gui) {
        return new InstallerProxy(resources, gui);
    }

    static void run(CustomCodeAction action, InstallerProxy ip) throws Exception {
        System.out.println("install: " + action.getInstallStatusMessage());
        action.install(ip);
    }

    static void uninstall(CustomCodeAction action, InstallerProxy ip) throws Exception {
        System.out.println("uninstall: " + action.getUninstallStatusMessage());
        action.uninstall(new UninstallerProxy(ip));
    }

    /** The installer's window: the panel above a Next button that the panel enables. */
    static void showPanel(File work, boolean interactive) throws Exception {
        final JFrame frame = new JFrame("Installer");
        frame.setFont(new Font(Font.DIALOG, Font.PLAIN, 12));
        final JButton next = new JButton("Next");
        // The panel reaches the window through this GUIAccess. getFrame gives it the frame, and
        // setNextButtonEnabled drives the Next button, which is how the panel's choice turns Next
        // on or off.
        final InstallerProxy ip = proxy(work, new GUIAccess() {
            public Frame getFrame() { return frame; }
            public void setNextButtonEnabled(boolean enabled) { next.setEnabled(enabled); }
        });
        final LicenseAgreementPanel panel = new LicenseAgreementPanel();
        // Monitor for the interactive wait; it is notified both when the window closes and when
        // Next succeeds.
        final Object done = new Object();
        // DISPOSE_ON_CLOSE rather than exiting, so closing fires windowClosed, the waiting thread
        // wakes, and isDisplayable turns false.
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) { synchronized (done) { done.notify(); } }
        });
        next.addActionListener(e -> {
            // Next does nothing while the panel refuses to continue. Once it allows, the recorded
            // variable is printed and the window is disposed.
            if (panel.okToContinue()) {
                System.out.println("Next: ZC_LICENSEAGREEMENT_OK = " + ip.substitute("$ZC_LICENSEAGREEMENT_OK$"));
                frame.dispose();
                synchronized (done) { done.notify(); }
            }
        });
        // Built and shown on the event thread. invokeAndWait blocks until that is done, so the
        // printed Next state is the one after panelIsDisplayed.
        SwingUtilities.invokeAndWait(() -> {
            panel.setupUI(ip);
            frame.setTitle(panel.getTitle());
            frame.add(panel, BorderLayout.CENTER);
            frame.add(next, BorderLayout.SOUTH);
            frame.setSize(560, 480);
            frame.setVisible(true);
            panel.panelIsDisplayed();
            System.out.println("shown: Next enabled = " + next.isEnabled());
        });
        if (interactive) {
            // The loop re-checks after each wakeup and only leaves once the frame has been
            // disposed, either by Next or by closing it.
            synchronized (done) { while (frame.isDisplayable()) done.wait(); }
        } else {
            // Clicks the accept button that accept finds, then Next, all on the event thread, so
            // the state printed between the clicks is current.
            SwingUtilities.invokeAndWait(() -> {
                accept(panel).doClick();
                System.out.println("accept picked: Next enabled = " + next.isEnabled());
                next.doClick();
            });
            // a second visit preselects accept from the recorded variable
            SwingUtilities.invokeAndWait(() -> {
                // setupUI and panelIsDisplayed run again on the same proxy, the way a revisit of
                // the panel would.
                panel.setupUI(ip);
                panel.panelIsDisplayed();
                System.out.println("shown again: accept selected = " + accept(panel).isSelected() + ", Next enabled = " + next.isEnabled());
            });
        }
        // Ends the process in both modes once the panel has been handled.
        System.exit(0);
    }

    static JRadioButton accept(LicenseAgreementPanel panel) {
        // Searches only the panel's direct children. A button inside a nested container is not
        // found, and the method returns null.
        for (Component c : panel.getComponents())
            if (c instanceof JRadioButton && ((JRadioButton) c).getText().startsWith("I accept"))
                return (JRadioButton) c;
        return null;
    }
}
