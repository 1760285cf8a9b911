/*
 * Source for the local file system. It keeps two static registries, one of `FileHandler` plug-ins
 * and one of "create" context-menu actions, both filled from the provider lookup when the class
 * loads. Folders read the handlers while listing their contents, and the content provider reads
 * the actions when it builds menus. Path lookup adds the current directory's drive letter to paths
 * that have none. The roots come from `File.listRoots`, each wrapped as a read-only or writable
 * root folder.
 */
package com.esri.mo2.src.file;

import com.esri.mo2.src.cat.CreatingContextMenuAction;
import com.esri.mo2.src.sys.BaseSource;
import com.esri.mo2.src.sys.Connection;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.Source;
import com.esri.mo2.sys.spi.Provider;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.ui.ren.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class FileSystemSource extends BaseSource implements Source {	
	
	/**
	 * Both registries are guarded by synchronising on the list itself. A count and a later `get`
	 * each take the lock separately.
	 */
	private static ArrayList fileHandlers = new ArrayList();
	private static ArrayList contextMenuActions;
	static Class fileHandlerClass;
	static Class contextMenuActionClass;
	
	static {
		try
		{
			// Provider objects registered under the `FileHandler` interface name are added in the
			// order returned. A failure is printed, leaving the handlers added so far, possibly
			// none.
			for (Iterator it = Provider.getProviderObjects(fileHandlerClass == null ? (fileHandlerClass = loadClass("com.esri.mo2.src.file.FileHandler")).getName() : fileHandlerClass.getName()); it.hasNext();)
				addFileHandler((FileHandler) it.next());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		contextMenuActions = new ArrayList();
		try
		{
			for (Iterator it = Provider.getProviderObjects(contextMenuActionClass == null ? (contextMenuActionClass = loadClass("com.esri.mo2.src.cat.CreatingContextMenuAction")).getName() : contextMenuActionClass.getName()); it.hasNext();)
				addContextMenuAction((CreatingContextMenuAction) it.next());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	
	public static void addFileHandler(FileHandler handler) {
		synchronized (fileHandlers) {
			fileHandlers.add(handler);
		}
	}	
	
	public static void addContextMenuAction(CreatingContextMenuAction action) {
		synchronized (contextMenuActions) {
			contextMenuActions.add(action);
		}
	}	
	
	public static void removeFileHandler(FileHandler handler) {
		synchronized (fileHandlers) {
			fileHandlers.remove(handler);
		}
	}	
	
	public static void removeFileHandler(CreatingContextMenuAction action) {
		synchronized (contextMenuActions) {
			contextMenuActions.remove(action);
		}
	}	
	
	public static int getFileHandlerCount() {
		synchronized (fileHandlers) {
			return fileHandlers.size();
		}
	}
	
	public static int getContextMenuActionCount() {
		synchronized (contextMenuActions) {
			return contextMenuActions.size();
		}
	}	
	
	public static FileHandler getFileHandler(int idx) {
		synchronized (fileHandlers) {
			return (FileHandler) fileHandlers.get(idx);		
		}
	}
	
	public static CreatingContextMenuAction getContextMenuAction(int idx) {
		synchronized (contextMenuActions) {
			return (CreatingContextMenuAction) contextMenuActions.get(idx);		
		}
	}
	
	public Content getContent(String path) throws IOException {		
		// If the current directory is "C:\work" and the path is "\data\roads.shp", the path
		// becomes "C:\data\roads.shp". A relative "data" becomes "C:data". When the current
		// directory has no drive letter, the path is left unchanged.
		final String USERDIR = driveLetter(System.getProperty("user.dir"));
		
		if (null != USERDIR && null == driveLetter(path)) {
			//prefix a path without a drive letter with the drive of the current dir
			path = joinPath(USERDIR, path);	
		}
		
		return super.getContent(path);
	}
	
	private final String joinPath(String drive, String path) {
		StringBuffer sb = new StringBuffer(drive);
		sb.append(':');		
		sb.append(path);
		return sb.toString();
	}	
	
	/**
	 * Returns the first character when the second one is ':'. For example, "D:\x" gives "D". Null,
	 * or a string shorter than two characters, gives null.
	 */
	private final String driveLetter(String path) {
		String letter = null;
		if (path != null && path.length() > 1 && path.charAt(1) == ':') {		
			letter = path.substring(0, 1);			
		}
		return letter;
	}
	
	/**
	 * Returns the Source class specific roots to include in filesystem paths
	 * For other sources this method typically returns a single root but for
	 * filesystems there is usually multiple roots, eg. one to C: drive, one to D: drive,  etc.
	 */
	public Content[] getRoots() throws IOException 
	{
		int i = interruptFlag;
		File[] rootFiles = File.listRoots();
		// A null result from `listRoots` is treated as zero roots.
		int fileCount = (rootFiles == null)? 0 : rootFiles.length;
		Content[] roots = new Content[fileCount];
		for(int iFile = 0; iFile < fileCount; iFile++) 
		{
			roots[iFile] = createRoot(rootFiles[iFile]);
			if(i != 0) break;
		}
		if(Action.popupCount != 0)
			interruptFlag = ++i;
		return roots;
	}	
	
	private Content createRoot(File rootFile) 
	{		
        // On Windows, the A:\ and B:\ roots are always read-only, and `canWrite` is never called
        // for them. Any other root is writable exactly when `canWrite` reports so.
        if ((Util.getOSName().indexOf("windows") != -1) && 
               (rootFile.getPath().equalsIgnoreCase("A:\\") || rootFile.getPath().equalsIgnoreCase("B:\\")))
            {
                return new ReadOnlyRootFolder(rootFile);
            }    
		
		return (rootFile.canWrite())? (Content) new WritableRootFolder(rootFile) : (Content) new ReadOnlyRootFolder(rootFile);
	}
	
	/**
	 * Connection lifecycle calls do nothing, and the source always reports that it is connected.
	 */
	public void connect() throws IOException {}	
	public void refresh() throws IOException {}	
	public void disconnect() throws IOException {}
	public boolean isConnected() { return true; }	

	//loads a class by name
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
	
	/**
	 * Root folders supply their own connection, a new `FileSystemConnection`, through
	 * `constructConnection`.
	 */
	private final class ReadOnlyRootFolder extends FileFolder
	{
		ReadOnlyRootFolder(File file)
		{
			super(file);
		}
		protected Connection constructConnection()
		{
			return new FileSystemConnection();
		}
	}
	private final class WritableRootFolder extends WritableFileFolder
	{
		WritableRootFolder(File file)
		{
			super(file);
		}
		protected Connection constructConnection()
		{
			return new FileSystemConnection();
		}
	}
    /**
     * Shared static flag read by folder listing, root listing, handler lookup, menu building and
     * case-insensitive file lookup. While it is nonzero, those loops stop after their first pass.
     */
    public static int interruptFlag;
	
}
