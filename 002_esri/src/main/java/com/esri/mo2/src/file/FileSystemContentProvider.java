/*
 * Catalog content provider for the local file system. Initialisation registers a single
 * `FileSystemConnection` with the catalog model and looks up its source. The folder context menu
 * of writable folders gains a "new" submenu built from the context-menu actions that
 * `FileSystemSource` registered.
 */
package com.esri.mo2.src.file;

import com.esri.mo2.src.cat.BaseContentProvider;
import com.esri.mo2.src.cat.CatalogModel;
import com.esri.mo2.src.cat.CreatingContextMenuAction;
import com.esri.mo2.src.sys.Folder;
import com.esri.mo2.src.sys.ResourceBundle;
import com.esri.mo2.src.sys.SourceCache;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

public class FileSystemContentProvider extends BaseContentProvider {
	
	public void initialize() throws Exception {
		super.initialize();
		
		FileSystemConnection connection = new FileSystemConnection();
		CatalogModel.get().addConnection(connection);
		SourceCache.getSource(connection);
		
	}
	public String getRootPath() {
		return null;
	}
	public String getConnectionType() {
		// The class is loaded once and cached in the static field. Later calls reuse it.
		if (connectionClass == null) {
			connectionClass = loadClass("com.esri.mo2.src.file.FileSystemConnection");
		}
		return connectionClass.getName();
	}	
	protected JPopupMenu constructFolderMenu(Folder folder) {
		JPopupMenu popup = super.constructFolderMenu(folder);		
		
		// Only writable folders get the submenu. Each registered action is pointed at this folder
		// before it is added, so the shared action objects always target the folder whose menu was
		// built last.
		if (folder instanceof WritableFileFolder) {
			JMenu menu = new JMenu(ResourceBundle.getResourceText("ContextNew"));			
			CreatingContextMenuAction action = null;	
			
			for (int iC1 = 0; iC1 < FileSystemSource.getContextMenuActionCount(); iC1++) {
				action = FileSystemSource.getContextMenuAction(iC1);				
				action.setContent(folder);
				menu.add(action);			
				if (FileSystemSource.interruptFlag != 0) break;
			}
			
			popup.addSeparator();
			popup.add(menu);		
		}
		
		return popup;
	}

	static Class connectionClass;
	/**
	 * Turns the checked `ClassNotFoundException` into a `NoClassDefFoundError` that keeps the
	 * original as its cause.
	 */
	static Class loadClass(String className) 
	{
		try 
		{
			return Class.forName(className);
		} 
		catch(ClassNotFoundException err) 
		{
			NoClassDefFoundError ncdfe = new NoClassDefFoundError();
			ncdfe.initCause(err);
			throw ncdfe;
		}
	}
	
}
