/*
 * Looks in the media directory for the preferences zip, trying InstallerPreferences.zip before
 * InstallPreferences.zip; the first one found is stored as prefsZipFile and eval returns true,
 * otherwise it returns false with the variable unset.
 */
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_7 extends Script {
	private boolean eval( com.install4j.api.context.InstallerContext context, com.install4j.api.actions.InstallAction action ) throws Exception {
		java.io.File mediaDir = new java.io.File( (String) context.getVariable("sys.mediaDirectory") );
		String[] fileNames = new String[]{"InstallerPreferences.zip", "InstallPreferences.zip"};
		for (int i = 0; i < fileNames.length; i++) {
			java.io.File file = new java.io.File(mediaDir, fileNames[i]);
			if (file.exists()) {
				context.setVariable("prefsZipFile", file.toString());
				return true;
			}
		}
		return false;
	}

	/**
	 * Unwraps the context and action from args and boxes the boolean result.
	 */
	protected Object evaluate( Object[] args ) throws Exception {
		return PrimitiveWrapper.wrap( eval( (com.install4j.api.context.InstallerContext) args[0], (com.install4j.api.actions.InstallAction) args[1] ) );
	}

}
