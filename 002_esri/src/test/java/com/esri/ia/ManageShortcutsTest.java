/*
 * Checks that ManageShortcuts removes shortcuts on uninstall. The setup builds Programs/Vendor/MOJ
 * 2.0 holding five shortcut files. Install runs with USER_MAGIC_FOLDER_1 pointing at the innermost
 * folder, then uninstall runs through an UninstallerProxy wrapping the same proxy. The shortcuts
 * must go, along with the folders left empty above them, while Programs itself stays.
 */
package com.esri.ia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ManageShortcutsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File programs;
    private File vendor;
    private File folder;

    /** Programs/Vendor/MOJ 2.0 holding the shortcuts, where the action looks for them. */
    @Before
    public void shortcuts() throws Exception {
        programs = tmp.newFolder("Programs");
        vendor = new File(programs, "Vendor");
        folder = new File(vendor, "MOJ 2.0");
        folder.mkdirs();
        for (String name : new String[]{"Joview.lnk", "JoviewPlus.lnk", "Tutorial.lnk", "ReadMe.lnk", "Programmer's Reference.lnk"})
            new File(folder.getPath() + "\\" + name).createNewFile();
    }

    private void installAndUninstall() throws Exception {
        // Both proxy arguments are null; the shortcut folder reaches the action only as the
        // USER_MAGIC_FOLDER_1 variable.
        InstallerProxy ip = new InstallerProxy(null, null);
        ip.setVariable("USER_MAGIC_FOLDER_1", folder.getPath());
        new ManageShortcuts().install(ip);
        // A fresh instance does the uninstall, so what it needs must come through the proxy, not
        // through instance fields set during install.
        new ManageShortcuts().uninstall(new UninstallerProxy(ip));
    }

    @Test
    public void removesShortcutsAndEmptyFoldersUpToPrograms() throws Exception {
        installAndUninstall();
        assertFalse(folder.exists());
        assertFalse(vendor.exists());
        assertTrue(programs.exists());
    }

    @Test
    public void keepsFoldersThatAreNotEmpty() throws Exception {
        // An extra non-shortcut file keeps MOJ 2.0 non-empty. The shortcut must still be removed,
        // while the folder and Vendor above it remain.
        File other = new File(folder, "notes.txt");
        other.createNewFile();
        installAndUninstall();
        assertFalse(new File(folder.getPath() + "\\Joview.lnk").exists());
        assertTrue(other.exists());
        assertTrue(vendor.exists());
    }
}
