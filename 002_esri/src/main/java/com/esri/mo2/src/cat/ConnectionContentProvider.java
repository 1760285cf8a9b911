/*
 * Base for providers whose catalog entries are live data connections. On initialize it places an
 * add-connection entry in its own root folder, and choosing that entry opens the subclass's add
 * dialog. constructContent wraps a matching connection in a folder. Folder menus gain a disconnect
 * item that closes the cached source and drops the connection from the catalog model. Subclasses
 * supply the connection type, display names and the add dialog.
 */
package com.esri.mo2.src.cat;

import com.esri.mo2.client.sde.SdeConnection;
import com.esri.mo2.client.sde.SdeConnectionFolder;
import com.esri.mo2.src.sys.BaseContent;
import com.esri.mo2.src.sys.Connection;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.Folder;
import com.esri.mo2.src.sys.ResourceBundle;
import com.esri.mo2.src.sys.Source;
import com.esri.mo2.src.sys.SourceCache;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.util.Resource;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.JPopupMenu;

public abstract class ConnectionContentProvider extends BaseContentProvider {
	/**
	 * Display name of the add-connection entry; the entry also uses it as its description.
	 */
	protected abstract String getAddConnectionName();

	protected String getAddConnectionIconResource() {
		return "cat/dbadd.gif";
	}

	public abstract String getConnectionName(Connection connection);

	protected String getConnectionOpenIconResource() {
		return "cmn/folderopened.gif";
	}

	protected String getConnectionClosedIconResource() {
		return "cmn/folderclosed.gif";
	}

	/**
	 * Looks up the root by this provider's connection type and casts it to ContentFolder, so
	 * whatever the model returns for that type must be a ContentFolder or a ClassCastException
	 * follows.
	 */
	public void initialize() throws Exception {
		int interruptFlag = CatalogModel.interruptFlag;
		super.initialize();
		AddConnectionContent addContent = new AddConnectionContent();
		String connectionType = this.getConnectionType();
		ContentFolder providerRoot = (ContentFolder) CatalogModel.get().getProviderRoot(connectionType);
		addContent.setProvider(this);
		// addContent keys the entry by getName, which resolves through the subclass's
		// getAddConnectionName.
		providerRoot.addContent(addContent);
		if (Action.popupCount != 0) {
			++interruptFlag;
			CatalogModel.interruptFlag = interruptFlag;
		}

	}

	/**
	 * Returns null, not an empty array, when the connection is null or its class name differs from
	 * getConnectionType. Otherwise it returns one folder: an SdeConnectionFolder for an
	 * SdeConnection and a ConnectionFolder for anything else.
	 */
	public Content[] constructContent(Connection connection) throws IOException {
		Content[] contents = null;
		if (connection != null && connection.getClass().getName().equals(this.getConnectionType())) {
			if (connection instanceof SdeConnection) {
				contents = new Content[] { new SdeConnectionFolder(connection, this) };
			} else {
				contents = new Content[] { new ConnectionFolder(connection, this) };
			}
		}

		return contents;
	}

	protected abstract void openAddConnectionDialog(Object source);

	/**
	 * The add-connection entry opens the subclass's add dialog; other content goes to the
	 * inherited dialog handling.
	 */
	protected void openConnectionDialog(Object source, Content content) {
		if (content instanceof AddConnectionContent) {
			this.openAddConnectionDialog(source);
			if (CatalogModel.interruptFlag == 0) {
				return;
			}
		}

		super.openConnectionDialog(source, content);
	}

	/**
	 * Extends the inherited folder menu with a separator and a disconnect item bound to this
	 * folder.
	 */
	protected JPopupMenu constructFolderMenu(Folder folder) {
		JPopupMenu menu = super.constructFolderMenu(folder);
		menu.addSeparator();
		DisconnectContextMenuAction action = new DisconnectContextMenuAction();
		action.setContent(folder);
		menu.add(action);
		return menu;
	}

	/**
	 * Catalog entry that stands for adding a new connection. It has no data, offers no content
	 * types and takes its name and icon from the enclosing provider.
	 */
	private final class AddConnectionContent extends BaseContent implements ProviderContent {
		private ContentProvider provider;

		private AddConnectionContent() {
		}

		public void setProvider(ContentProvider provider) {
			this.provider = provider;
		}

		public ContentProvider getProvider() {
			return this.provider;
		}

		public String getName() {
			return ConnectionContentProvider.this.getAddConnectionName();
		}

		public String getDescription() {
			return this.getName();
		}

		public Image getIcon() {
			return Resource.getIcon(ConnectionContentProvider.this.getAddConnectionIconResource());
		}

		public Object getData(String contentType) throws IOException {
			return null;
		}

		public String[] getAvailableContentTypes() {
			return new String[0];
		}
	}

	private class DisconnectContextMenuAction extends ContextMenuAction {
		DisconnectContextMenuAction() {
			super(ResourceBundle.getResourceText("ContextDisconnect"));
		}

		/**
		 * Assumes its content is a ConnectionFolder. It disconnects only a cached source that is
		 * currently connected, then removes the connection from the model. Any failure, including
		 * the cast, is shown in an error dialog titled like the menu item.
		 */
		public void actionPerformed(ActionEvent event) {
			try {
				Connection connection = ((ConnectionFolder) this.getContent()).getConnection();
				Source source = SourceCache.getSource(connection);
				if (source != null && source.isConnected()) {
					source.disconnect();
					CatalogModel.get().removeConnection(connection);
				}
			} catch (Exception e) {
				showError(event.getSource(), e, ResourceBundle.getResourceText("ContextDisconnect"));
			}

		}
	}
}
