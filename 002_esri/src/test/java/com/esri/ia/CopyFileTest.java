/*
 * Checks the CopyFile install action through an installer proxy. Each test sets the source and
 * destination variables, runs install, and then runs uninstall on an UninstallerProxy built from
 * that same proxy. The first test checks three things: the copy is byte-exact, one action object
 * does not copy twice, and uninstall deletes the destination while the source remains. The second
 * test checks that an empty destination is only reported in the install log.
 */
package com.esri.ia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CopyFileTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private InstallerProxy proxy(String source, String destination) {
        InstallerProxy ip = new InstallerProxy(null, null);
        ip.setVariable("ZC_COPYFILE_SOURCE", source);
        ip.setVariable("ZC_COPYFILE_DESTINATION", destination);
        return ip;
    }

    @Test
    public void installCopiesAndUninstallDeletesTheCopy() throws Exception {
        // larger than the 64 KB buffer, so the copy takes several reads
        byte[] data = new byte[150000];
        // A fixed seed gives the same bytes on every run, so a failed comparison can be repeated.
        new Random(1).nextBytes(data);
        File source = tmp.newFile("source.bin");
        Files.write(source.toPath(), data);
        File dest = new File(tmp.getRoot(), "dest.bin");
        InstallerProxy ip = proxy(source.getPath(), dest.getPath());

        CopyFile action = new CopyFile();
        action.install(ip);
        assertArrayEquals(data, Files.readAllBytes(dest.toPath()));
        // a second install on the same action copies nothing again
        dest.delete();
        action.install(ip);
        assertFalse(dest.exists());

        Files.write(dest.toPath(), data);
        // A fresh CopyFile does the uninstall, so the delete depends on what the proxy carries
        // over from the earlier install, not on state kept in the first action object.
        new CopyFile().uninstall(new UninstallerProxy(ip));
        assertFalse(dest.exists());
        assertTrue(source.exists());
    }

    @Test
    public void emptyDestinationIsReportedAndNothingLogged() throws Exception {
        File source = tmp.newFile("source.txt");
        InstallerProxy ip = proxy(source.getPath(), "");

        new CopyFile().install(ip);
        assertTrue(ip.getInstallLog().contains("No source or destination specified."));

        // uninstall finds no path in the log and deletes nothing
        new CopyFile().uninstall(new UninstallerProxy(ip));
        assertTrue(source.exists());
        // Only source.txt is left in the folder, which shows that neither install nor uninstall
        // created or removed any file.
        assertEquals(1, tmp.getRoot().list().length);
    }
}
