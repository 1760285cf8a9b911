/*
 * Picks JVM heap sizes from the platform and the physical memory, and stores them in the installer
 * variables xms and xmx as "-Xms"/"-Xmx" strings holding byte counts; eval always returns true.
 */
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_5 extends Script {
	private boolean eval( com.install4j.api.context.InstallerContext context, com.install4j.api.actions.InstallAction action ) throws Exception {
		// Integer division turns bytes into whole MB, so 300.9 MB counts as 300.
		int memory = (int) (com.install4j.api.SystemInfo.getPhysicalMemory() / 1024L / 1024L);
		// heap size in MB, picked from the platform and the physical memory in MB
		int result = 512;
		String platform = context.getCompilerVariable("sys.platform");
		if (platform.equals("macos")) {
			if (memory <= 128)
				result = 48;
			else if (memory <= 256)
				result = 144;
			else if (memory <= 384)
				result = 236;
			else if (memory <= 512)
				result = 327;
			else if (memory <= 640)
				result = 444;
		} else if (platform.equals("windows")) {
			if (memory <= 128)
				result = 66;
			else if (memory <= 256)
				result = 162;
			else if (memory <= 384)
				result = 252;
			else if (memory <= 512)
				result = 343;
			else if (memory <= 640)
				result = 453;
		} else {
			// Other platforms use half the memory below 640 MB, e.g. 400 MB gives 200; at 640 MB
			// or more every platform keeps 512.
			if (memory < 640)
				result = memory / 2;
		}

		// The initial heap is capped at 84 MB, e.g. windows with 300 MB gives 252 for the maximum
		// and 84 * 1048576 = 88080384 bytes here.
		long initialHeap = Math.min(result, 84) * 1024L * 1024L;
		long maximumHeap = result * 1024L * 1024L;
		context.setVariable("xms", new StringBuffer("-Xms").append(Long.toString(initialHeap)).toString());
		context.setVariable("xmx", new StringBuffer("-Xmx").append(Long.toString(maximumHeap)).toString());
		return true;
	}

	protected Object evaluate( Object[] args ) throws Exception {
		return PrimitiveWrapper.wrap( eval( (com.install4j.api.context.InstallerContext) args[0], (com.install4j.api.actions.InstallAction) args[1] ) );
	}

}
