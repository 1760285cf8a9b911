/*
 * Tests a script that updates the modification time of lib/jdom.jar under the folder the context
 * is given. It expects true both when the jar is missing and when it exists.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.install4j.api.context.InstallerContext;

import java.io.File;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class I4jScript_Internal_8Test {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Object run() throws Exception {
        InstallerContext ctx = new InstallerContext(Collections.<String, String>emptyMap(), tmp.getRoot());
        return new I4jScript_Internal_8().evaluate(new Object[]{ctx, null});
    }

    @Test
    public void stampsJdomJarAndIgnoresAMissingOne() throws Exception {
        // No lib folder exists yet, so this checks that a missing jar still yields true.
        assertEquals(Boolean.TRUE, run());

        File jar = new File(tmp.newFolder("lib"), "jdom.jar");
        jar.createNewFile();
        // Sets an old fixed timestamp, so only a new stamp from the script can pass the check
        // below.
        jar.setLastModified(946684800000L);
        long before = System.currentTimeMillis();
        assertEquals(Boolean.TRUE, run());
        // Allows two seconds of slack for file systems that store modification times coarsely.
        assertTrue(jar.lastModified() >= before - 2000);
    }
}
