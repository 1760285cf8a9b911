/*
 * Sets the modification time of lib/jdom.jar under the installation directory to the current time,
 * then always reports success, because the boolean that setLastModified returns (false if the file
 * is missing) is not checked.
 */
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import java.io.File;

public class I4jScript_Internal_8 extends Script {
	private boolean eval( com.install4j.api.context.InstallerContext context, com.install4j.api.actions.InstallAction action ) throws Exception {
		File jdomJar = new File(new File(context.getInstallationDirectory(), "lib"), "jdom.jar");
		jdomJar.setLastModified(System.currentTimeMillis());
		return true;
	}

	protected Object evaluate( Object[] args ) throws Exception {
		return PrimitiveWrapper.wrap( eval( (com.install4j.api.context.InstallerContext) args[0], (com.install4j.api.actions.InstallAction) args[1] ) );
	}

}
