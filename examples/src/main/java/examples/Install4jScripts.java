/*
 * Drives the compiled install4j scripts numbered 5 to 8 by reflection, one case after another in a
 * work folder. main sets up each case: a physical-memory system property and a platform compiler
 * variable for script 5, zip files added one at a time to a media folder for scripts 6 and 7, and
 * a jar with a preset timestamp for script 8. For each case it builds a fresh InstallerContext
 * through context and calls evaluate, which loads class I4jScript_Internal_n and invokes its
 * evaluate with the context and the shared ACTION. Results are printed, never checked.
 */
package examples;

import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

/**
 * Plays the install4j installer's part for the scripts of 001_part: gives each script a context
 * with the variables it reads, calls it through evaluate as the installer does, and prints what
 * it set and returned.
 * Usage: Install4jScripts [work folder]   (default: a new temp folder)
 */
public class Install4jScripts {

    /**
     * One empty action shared by every call; evaluate passes it as the second element of the
     * argument array.
     */
    static final InstallAction ACTION = new InstallAction() {};

    public static void main(String[] args) throws Exception {
        // Without an argument each run gets a new temp folder, so files left by an earlier run
        // cannot change what the scripts find.
        File work = args.length > 0 ? new File(args[0]) : Files.createTempDirectory("i4j").toFile();
        work.mkdirs();

        System.out.println("== script 5: heap size from platform and physical memory");
        String[][] machines = {{"windows", "300"}, {"macos", "100"}, {"linux", "500"}, {"windows", "2048"}};
        for (String[] m : machines) {
            // The property is in bytes, so megabytes are multiplied by 1024 twice: 300 gives
            // 314572800. It is cleared after the loop so later scripts do not see it.
            System.setProperty("install4j.physicalMemory", Long.toString(Long.parseLong(m[1]) * 1024 * 1024));
            InstallerContext ctx = context(Collections.singletonMap("sys.platform", m[0]), work);
            Object result = evaluate(5, ctx);
            System.out.println(m[0] + ", " + m[1] + " MB -> " + ctx.getVariable("xms") + " " + ctx.getVariable("xmx") + ", returned " + result);
        }
        System.clearProperty("install4j.physicalMemory");

        // Each row holds the script number, the variable it sets, then two zip names. z[3] is
        // created before z[2], so the three runs see no zip, then only z[3], then both.
        String[][] zips = {{"6", "dataZipFile", "InstallerData.zip", "InstallData.zip"},
                           {"7", "prefsZipFile", "InstallerPreferences.zip", "InstallPreferences.zip"}};
        for (String[] z : zips) {
            System.out.println("== script " + z[0] + ": finds " + z[1] + " in the media folder");
            File media = new File(work, "media" + z[0]);
            media.mkdirs();
            run(Integer.parseInt(z[0]), media, z[1], "no zip");
            new File(media, z[3]).createNewFile();
            run(Integer.parseInt(z[0]), media, z[1], z[3]);
            new File(media, z[2]).createNewFile();
            run(Integer.parseInt(z[0]), media, z[1], z[2] + " and " + z[3]);
        }

        System.out.println("== script 8: stamps lib/jdom.jar of the installation");
        File jar = new File(new File(work, "lib"), "jdom.jar");
        jar.getParentFile().mkdirs();
        jar.createNewFile();
        // A fixed timestamp is set beforehand, so the before and after lines show whether script 8
        // changed it.
        jar.setLastModified(946684800000L);
        System.out.println("before: " + new Date(jar.lastModified()));
        Object result = evaluate(8, context(Collections.<String, String>emptyMap(), work));
        System.out.println("after:  " + new Date(jar.lastModified()) + ", returned " + result);
    }

    static void run(int script, File media, String variable, String present) throws Exception {
        InstallerContext ctx = context(Collections.<String, String>emptyMap(), media);
        // The context's install folder is the media folder as well, and sys.mediaDirectory names
        // the same path as a variable.
        ctx.setVariable("sys.mediaDirectory", media.getPath());
        Object result = evaluate(script, ctx);
        System.out.println(present + " -> " + variable + " = " + ctx.getVariable(variable) + ", returned " + result);
    }

    static InstallerContext context(Map<String, String> compilerVariables, File installDir) {
        return new InstallerContext(compilerVariables, installDir);
    }

    /** As the installer does: loads the compiled script by name and calls its evaluate. */
    static Object evaluate(int n, InstallerContext ctx) throws Exception {
        // The class is looked up by name in the default package; a script number with no such
        // class throws ClassNotFoundException.
        Class<?> script = Class.forName("I4jScript_Internal_" + n);
        Method evaluate = script.getDeclaredMethod("evaluate", Object[].class);
        // Lets the method be called even when it is not public.
        evaluate.setAccessible(true);
        // The cast to Object keeps the array as the single argument instead of letting varargs
        // spread it, so evaluate receives one Object[] of the context and ACTION.
        return evaluate.invoke(script.getDeclaredConstructor().newInstance(), (Object) new Object[]{ctx, ACTION});
    }
}
