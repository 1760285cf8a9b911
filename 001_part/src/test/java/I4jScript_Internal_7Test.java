/*
 * Tests a script that looks in the folder named by sys.mediaDirectory for a preferences zip and
 * stores its path in prefsZipFile. The script returns false and leaves the variable unset when no
 * zip exists. InstallPreferences.zip is used alone, and InstallerPreferences.zip is preferred once
 * both exist.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.install4j.api.context.InstallerContext;

import java.io.File;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class I4jScript_Internal_7Test {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Object run(InstallerContext ctx) throws Exception {
        ctx.setVariable("sys.mediaDirectory", tmp.getRoot().getPath());
        return new I4jScript_Internal_7().evaluate(new Object[]{ctx, null});
    }

    private InstallerContext context() {
        return new InstallerContext(Collections.<String, String>emptyMap(), tmp.getRoot());
    }

    @Test
    public void findsPreferencesZipInNameOrder() throws Exception {
        InstallerContext ctx = context();
        assertEquals(Boolean.FALSE, run(ctx));
        assertNull(ctx.getVariable("prefsZipFile"));

        File older = tmp.newFile("InstallPreferences.zip");
        // Uses a fresh context so prefsZipFile cannot linger from the run without a file.
        ctx = context();
        assertEquals(Boolean.TRUE, run(ctx));
        assertEquals(older.toString(), ctx.getVariable("prefsZipFile"));

        // The older name stays on disk, so the assertion below shows the newer name taking
        // precedence.
        File preferred = tmp.newFile("InstallerPreferences.zip");
        ctx = context();
        assertEquals(Boolean.TRUE, run(ctx));
        assertEquals(preferred.toString(), ctx.getVariable("prefsZipFile"));
    }
}
