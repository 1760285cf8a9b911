/*
 * Folder for one connection: its name comes from the provider, and listing it connects the cached
 * source on demand and returns the source's root contents reparented under this folder.
 */
package com.esri.mo2.src.cat;

import com.esri.mo2.src.sys.Connection;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.Source;
import com.esri.mo2.src.sys.SourceCache;
import com.esri.mo2.util.Resource;

import java.awt.Image;
import java.io.IOException;

public class ConnectionFolder extends ProviderFolder {
	Connection connection;

	public ConnectionFolder(Connection connection, ConnectionContentProvider provider) {
		this.setName(provider.getConnectionName(connection));
		this.connection = connection;
		this.setProvider(provider);
	}

	public Connection getConnection() {
		return this.connection;
	}

	/**
	 * Connects lazily, so the first listing may block on the data source; the roots get this
	 * folder as parent before they are returned.
	 */
	public Content[] getContents() throws IOException {
		Source source = SourceCache.getSource(this.connection);
		if (false == source.isConnected()) {
			source.connect();
		}

		Content[] roots = source.getRoots();
		int index = 0;

		while (index < roots.length) {
			roots[index].setParent(this);
			++index;
			if (CatalogModel.interruptFlag != 0) {
				break;
			}
		}

		return roots;
	}

	public Image getOpenedIcon() {
		return Resource.getIcon("cmn/folderopened.gif");
	}

	public Image getIcon() {
		return Resource.getIcon("cmn/folderclosed.gif");
	}
}
