/*
 * Tests a script that looks in the folder named by sys.mediaDirectory for a data zip and stores
 * its path in dataZipFile. The script returns false and leaves the variable unset when no zip
 * exists. InstallData.zip is taken when it is alone, and InstallerData.zip wins once both exist.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.install4j.api.context.InstallerContext;

import java.io.File;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class I4jScript_Internal_6Test {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Object run(InstallerContext ctx) throws Exception {
        // Points the script at the temporary folder, so only files created by the test are seen.
        ctx.setVariable("sys.mediaDirectory", tmp.getRoot().getPath());
        return new I4jScript_Internal_6().evaluate(new Object[]{ctx, null});
    }

    private InstallerContext context() {
        return new InstallerContext(Collections.<String, String>emptyMap(), tmp.getRoot());
    }

    @Test
    public void findsDataZipInNameOrder() throws Exception {
        InstallerContext ctx = context();
        assertEquals(Boolean.FALSE, run(ctx));
        assertNull(ctx.getVariable("dataZipFile"));

        File older = tmp.newFile("InstallData.zip");
        // Uses a new context for each run, so a path stored by the previous run cannot satisfy the
        // assertion.
        ctx = context();
        assertEquals(Boolean.TRUE, run(ctx));
        assertEquals(older.toString(), ctx.getVariable("dataZipFile"));

        // InstallData.zip is still present here, so this checks the preference between the two
        // names.
        File preferred = tmp.newFile("InstallerData.zip");
        ctx = context();
        assertEquals(Boolean.TRUE, run(ctx));
        assertEquals(preferred.toString(), ctx.getVariable("dataZipFile"));
    }
}
