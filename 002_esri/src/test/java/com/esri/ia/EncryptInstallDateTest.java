/*
 * Checks the EncryptInstallDate install action, which works on the jar named by ZC_JAR_PATH and is
 * given INSTALLER_TEMP_DIR as a temp folder. The first test builds a small jar with a manifest and
 * one class entry, then runs install. It checks that the manifest and the existing entry survive
 * and that a com/esri/mo2/res/e.properties entry holding a twelve-character Base64 value is added.
 * The second test checks that an empty jar path is logged and that no temp.jar appears in the temp
 * folder.
 */
package com.esri.ia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zerog.ia.api.pub.InstallerProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EncryptInstallDateTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private InstallerProxy proxy(String jarPath, File tempDir) {
        InstallerProxy ip = new InstallerProxy(null, null);
        ip.setVariable("ZC_JAR_PATH", jarPath);
        ip.setVariable("INSTALLER_TEMP_DIR", tempDir.getPath());
        return ip;
    }

    @Test
    public void addsTheDateEntryAndKeepsTheJar() throws Exception {
        File jar = tmp.newFile("app.jar");
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().putValue("Manifest-Version", "1.0");
        manifest.getMainAttributes().putValue("Main-Class", "a.Main");
        // Passing the manifest to the JarOutputStream constructor writes it into the jar, where
        // JarFile.getManifest later reads it back.
        JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest);
        out.putNextEntry(new JarEntry("a/Main.class"));
        out.write(new byte[]{1, 2, 3});
        out.close();

        new EncryptInstallDate().install(proxy(jar.getPath(), tmp.newFolder("temp")));

        JarFile result = new JarFile(jar);
        try {
            assertEquals("a.Main", result.getManifest().getMainAttributes().getValue("Main-Class"));
            // A size of 3 shows that the entry's bytes were carried into the rewritten jar, not
            // just its name.
            assertEquals(3, result.getEntry("a/Main.class").getSize());
            JarEntry date = result.getJarEntry("com/esri/mo2/res/e.properties");
            InputStream in = result.getInputStream(date);
            // Base64 output is plain ASCII, so each byte becomes one character for the pattern
            // check.
            String text = new String(in.readAllBytes(), "US-ASCII");
            in.close();
            // eight date digits come out as twelve characters of the Base64 alphabet
            assertTrue(text, text.matches("[A-Za-z0-9+/=]{12}"));
        } finally {
            result.close();
        }
    }

    @Test
    public void emptyJarPathIsReportedAndWritesNoTempJar() throws Exception {
        File temp = tmp.newFolder("temp");
        InstallerProxy ip = proxy("", temp);

        new EncryptInstallDate().install(ip);

        assertTrue(ip.getInstallLog().contains("No jar path specified."));
        assertFalse(new File(temp, "temp.jar").exists());
    }
}
