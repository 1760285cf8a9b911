/*
 * Plugs ArcIMS connections into the catalog: it supplies the root label and icons, shows a modal
 * dialog that adds an ArcIms4Connection to the CatalogModel, and labels each connection by its URL
 * and username, never its password. Its static initializer registers two layer source factories,
 * under the keys ImsImageServer and ImsFeatureServer, that rebuild image or feature service layer
 * sources from an attribute map holding url, service and name. Both factories prompt for
 * credentials when the server demands them, and on success add a matching connection to the
 * catalog.
 */
package com.esri.mo2.client.aims;

import com.esri.mo2.client.io.AuthenticationFailedException;
import com.esri.mo2.client.io.AuthenticationRequiredException;
import com.esri.mo2.map.dpy.BaseLayerSource;
import com.esri.mo2.map.dpy.LayerSource;
import com.esri.mo2.map.prj.LayerSourceFactory;
import com.esri.mo2.map.prj.LayerSourceRegistry;
import com.esri.mo2.src.cat.CatalogModel;
import com.esri.mo2.src.cat.ConnectionContentProvider;
import com.esri.mo2.src.sys.Connection;
import com.esri.mo2.src.sys.ResourceBundle;
import com.esri.mo2.ui.xml.BaseUserCredentialsHandler;
import com.esri.mo2.xml.aims.rr.BaseAimsConnection;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.HashMap;

public class ArcIms4ContentProvider extends ConnectionContentProvider {

	public String getRootPath() {

		return(ResourceBundle.getResourceText("TypeInternetRoot"));
	}
	
	public String getConnectionType() {

		// Resolves the ArcIms4Connection class once and caches it in the static connectionClass,
		// so later calls reuse it; the connection type string is that class's fully qualified
		// name.
		return(ArcIms4ContentProvider.connectionClass == null ? (ArcIms4ContentProvider.connectionClass = loadClass("com.esri.mo2.client.aims.ArcIms4Connection")) : ArcIms4ContentProvider.connectionClass).getName();
	}
	
	protected String getRootOpenIconResource() {

		return("cat/isroot.gif");
	}
	
	protected String getRootClosedIconResource() {

		// Open and closed root nodes share the same image.
		return(getRootOpenIconResource());
	}
	
	public String getConnectionName(Connection connection) {

		ArcIms4Connection icon = (ArcIms4Connection)connection;
		
		// Uses the password-free form, URL then @ then username, so the catalog label never shows
		// the password.
		return(icon.toStringWithoutPassword());
	}
	
	protected void openAddConnectionDialog(Object event) {

		// The event must be a MouseEvent whose source component is used to place the dialog; any
		// other event type fails this cast.
		MouseEvent mEvent = (MouseEvent)event;
		
		AddConnectionDialog dialog = getAddConnectionDialog();
		
		dialog.setLocationRelativeTo((Component)mEvent.getSource());
		// The dialog is made modal, so setVisible blocks until the user closes it and isAccepted
		// can be read right after.
		dialog.setVisible(true);
		if (dialog.isAccepted()) {

			try {
					// A connection is added only when the dialog produced a URL; any failure while
					// creating or adding it is printed and the dialog result is dropped.
					if (dialog.getConnectionUrl() != null) {
						ArcIms4Connection conn = dialog.createConnection();
						CatalogModel.get().addConnection(conn);
				}
			} catch (Exception x) {
				
				x.printStackTrace();
			}
		}
	}
	
	protected String getAddConnectionName() {

		return(ResourceBundle.getResourceText("TypeIms4AddConnection"));
	}
	
	private AddConnectionDialog getAddConnectionDialog() {
		
		// Builds the dialog on first use and keeps it in the field, so later calls reuse the same
		// modal instance and its title.
		if (null == addConnectionDialog) {

			addConnectionDialog = new AddConnectionDialog();
			addConnectionDialog.setModal(true);
			addConnectionDialog.setTitle(ResourceBundle.getResourceText("ArcIMS4_Dialog_Title"));
		}

		return(addConnectionDialog);
	}

	static Class loadClass(String className) {

		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Turns a missing class into an unchecked error with the lookup failure as its cause,
			// so callers need no try block.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
	
	static {

		// Runs once when this class is initialized; the key ImsFeatureServer equals
		// FeatureServer.FOLDER_TYPE, the type that FeatureServer.getAttributes writes.
		LayerSourceRegistry.addFactory("ImsImageServer", new ImageServerSourceFactory());
		LayerSourceRegistry.addFactory("ImsFeatureServer", new FeatureServerSourceFactory());
	}

	private static final class ImageServerSourceFactory implements LayerSourceFactory {
		
	    public LayerSource constructLayerSource(HashMap attrs) throws IOException {

	    	boolean stubVariable = AIMSException.forceBreak;
			String url = (String)attrs.get("url");
			String service = (String)attrs.get("service");

			// Starts with no credentials; they are only added after the server asks for them.
			BaseAimsConnection connection = new BaseAimsConnection(url, service, null, null);

			BaseUserCredentialsHandler credentialsHandler = new BaseUserCredentialsHandler(null);
			BaseLayerSource layerSource = null;

			// Up to three tries: on AuthenticationRequiredException the handler prompts, the
			// connection is rebuilt with the new credentials and another try runs while i is below
			// 2; a rejected login shows an error and asks again under the same limit. A cancelled
			// prompt or an exhausted third try ends in an AuthenticationFailedException.
			for (int i = 0; i < 3; i++) {

				try {
					layerSource = ImageServer.getLayerSource(connection.getURL().toString(), connection.getServiceName(), connection.getUsername(), connection.getPassword());
				} catch (AuthenticationRequiredException e) {

					if (credentialsHandler.askCredentials(e)) {

						connection = new BaseAimsConnection(connection.getURL().toString(), connection.getServiceName(), credentialsHandler.getUserName(), credentialsHandler.getPassword());
						if (!stubVariable && i < 2) continue;
					}

					// Turns a refused or exhausted prompt into an authentication failure carrying
					// the proxy, realm and the credentials that were tried.
					throw new AuthenticationFailedException(e.getServiceProxy(), e.getRealm(), e.getUsername(), e.getPassword());
				} catch (AuthenticationFailedException e) {

					if (credentialsHandler.showErrorAndAskAgain(e)) {

						connection = new BaseAimsConnection(connection.getURL().toString(), connection.getServiceName(), credentialsHandler.getUserName(), credentialsHandler.getPassword());
						if (!stubVariable && i < 2) continue;
					}

					throw(e);
				}

				if (stubVariable) break;
			}

			// Tags the layer source with the name entry of the attribute map.
			layerSource.setWsName((String)attrs.get("name"));

			// add the connection of the successfully retrieved layer source to the catalog
	    	ArcIms4Connection aConnection = new ArcIms4Connection(url, connection.getUsername(), connection.getPassword());
	    	// CatalogModel.get() may return null; then no connection is recorded, but the layer
	    	// source is still returned.
	    	if (CatalogModel.get() != null) {

	    		CatalogModel.get().addConnection(aConnection);
	    	}
	
			return(layerSource);
	    }
	}
	
	/**
	 * Same credential loop and catalog update as the image factory, except that the source is
	 * built through FeatureServer.getLayerSource.
	 */
	private static final class FeatureServerSourceFactory implements LayerSourceFactory {

	    public LayerSource constructLayerSource(HashMap attrs) throws IOException {

	    	boolean stubVariable = AIMSException.forceBreak;
			String url = (String)attrs.get("url");
			String service = (String)attrs.get("service");
			
			BaseAimsConnection connection = new BaseAimsConnection(url, service, null, null);
			
			BaseUserCredentialsHandler credentialsHandler = new BaseUserCredentialsHandler(null);
			BaseLayerSource layerSource = null;

			for (int i = 0; i < 3; i++) {

				try {
					layerSource = FeatureServer.getLayerSource(connection.getURL().toString(), connection.getServiceName(), connection.getUsername(), connection.getPassword());
				} catch (AuthenticationRequiredException e) {

					if (credentialsHandler.askCredentials(e)) {

						connection = new BaseAimsConnection(connection.getURL().toString(), connection.getServiceName(), credentialsHandler.getUserName(), credentialsHandler.getPassword());
						if (!stubVariable && i < 2) continue;
					}

					throw new AuthenticationFailedException(e.getServiceProxy(), e.getRealm(), e.getUsername(), e.getPassword());
				} catch (AuthenticationFailedException e) {

					if (credentialsHandler.showErrorAndAskAgain(e)) {

						connection = new BaseAimsConnection(connection.getURL().toString(), connection.getServiceName(), credentialsHandler.getUserName(), credentialsHandler.getPassword());
						if (!stubVariable && i < 2) continue;
					}

					throw(e);
				}

				if (stubVariable) break;
			}

			layerSource.setWsName((String)attrs.get("name"));

			// add the connection of the successfully retrieved layer source to the catalog
			ArcIms4Connection aConnection = new ArcIms4Connection(url, connection.getUsername(), connection.getPassword());
			if (CatalogModel.get() != null) {

				CatalogModel.get().addConnection(aConnection);
			}
	
			return(layerSource);
	    }
	}
	
	private AddConnectionDialog addConnectionDialog;
    static Class connectionClass;
}
