/*
 * Tests a script that sets the variables "xms" and "xmx" from the platform and a physical memory
 * size given through the install4j.physicalMemory system property. Each case expects evaluate to
 * return true and both variables to hold heap flags in bytes. The tables check the steps per
 * platform and the 512 MB cap.
 */
import static org.junit.Assert.assertEquals;

import com.install4j.api.context.InstallerContext;

import java.io.File;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;

public class I4jScript_Internal_5Test {

    /**
     * Bytes per megabyte; it is a long, so sizes such as 4096 MB do not overflow int arithmetic.
     */
    private static final long MB = 1024L * 1024L;

    @After
    public void clearMemory() {
        // Removes the simulated memory size so it does not carry over into later tests.
        System.clearProperty("install4j.physicalMemory");
    }

    /** Runs the script on a machine with the given memory in bytes; returns "xms xmx". */
    private static String heap(String platform, long bytes) throws Exception {
        System.setProperty("install4j.physicalMemory", Long.toString(bytes));
        InstallerContext ctx = new InstallerContext(Collections.singletonMap("sys.platform", platform), new File("."));
        assertEquals(Boolean.TRUE, new I4jScript_Internal_5().evaluate(new Object[]{ctx, null}));
        // Joins with one space so the result can be compared directly with the string built by
        // flags.
        return ctx.getVariable("xms") + " " + ctx.getVariable("xmx");
    }

    private static String flags(long xms, long xmx) {
        // Converts megabytes to bytes; for example, flags(84, 512) gives "-Xms88080384
        // -Xmx536870912".
        return "-Xms" + xms * MB + " -Xmx" + xmx * MB;
    }

    @Test
    public void windowsTable() throws Exception {
        assertEquals(flags(66, 66), heap("windows", 128 * MB));
        assertEquals(flags(84, 162), heap("windows", 256 * MB));
        assertEquals(flags(84, 252), heap("windows", 300 * MB));
        assertEquals(flags(84, 343), heap("windows", 512 * MB));
        assertEquals(flags(84, 453), heap("windows", 640 * MB));
        // One megabyte above 640 already reaches the 512 MB cap.
        assertEquals(flags(84, 512), heap("windows", 641 * MB));
    }

    @Test
    public void macosTable() throws Exception {
        assertEquals(flags(48, 48), heap("macos", 100 * MB));
        assertEquals(flags(84, 144), heap("macos", 129 * MB));
        assertEquals(flags(84, 236), heap("macos", 384 * MB));
        assertEquals(flags(84, 327), heap("macos", 500 * MB));
        assertEquals(flags(84, 444), heap("macos", 600 * MB));
        assertEquals(flags(84, 512), heap("macos", 4096 * MB));
    }

    @Test
    public void otherPlatformsTakeHalfBelow640() throws Exception {
        // 500 MB on linux gives an xmx of half, 250, while xms stays 84.
        assertEquals(flags(84, 250), heap("linux", 500 * MB));
        // At 120 MB half is 60, and xms drops to the same 60.
        assertEquals(flags(60, 60), heap("unix", 120 * MB));
        assertEquals(flags(84, 512), heap("linux", 640 * MB));
    }

    @Test
    public void memoryIsTruncatedToWholeMegabytes() throws Exception {
        // 128.5 MB counts as 128, so the first row still applies
        assertEquals(flags(66, 66), heap("windows", 128 * MB + MB / 2));
    }
}
