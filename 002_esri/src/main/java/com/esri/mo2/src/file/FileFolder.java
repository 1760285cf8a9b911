/*
 * Presents a file-system directory as a catalog folder. `getContents` lists the non-hidden entries
 * and passes them to each registered `FileHandler` in turn. The handlers append the `Content`
 * objects they recognise to one shared list. Each subdirectory is then added as a child folder,
 * and the result is sorted and given this folder as parent. `createFolder` returns a
 * `WritableFileFolder` for directories that can be written to, and a plain `FileFolder` otherwise.
 */
package com.esri.mo2.src.file;

import com.esri.mo2.src.sys.BaseFolder;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.ui.cmn.Action;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;

class FileFolder extends BaseFolder implements FileContent 
{
	private File file;
	private String name;
	
	FileFolder(File file) 
	{
		this.file = file;
		name = file.getName();
		// A drive root has an empty name, so the absolute path is used instead. For example, "C:\"
		// gives indexOf = 1 and the name is cut to "C:". A root without ":\", such as "/", keeps
		// its full path.
		if(name.length() == 0)  // Handle the case where file represents a root of a drive
		{  
			name = file.getAbsolutePath();
			int i = name.indexOf(":\\");
			if(i != -1)
				name = name.substring(0, i+1);
		}
	}
	public String getName() 
	{
		return name;
	}
	public File getFile() 
	{
		return file;
	}
    /**
     * Directories become folders; anything else goes through the handlers. Because `setParent` is
     * called on the result, the file must be a directory or one that some handler accepts.
     */
    Content createChild(File childFile) 
	{
		Content result = null;
		if(childFile.isDirectory())
			result = createFolder(childFile);
		else
			result = findFileContent(childFile);
		result.setParent(this);
		return result;
	}	
	FileFolder createFolder(File file) 
	{
		if(file.canWrite())
			return new WritableFileFolder(file);
		else
			return new FileFolder(file);
	}
	/**
	 * Each handler filters a one-element array into `result`. The first handler that adds anything
	 * decides the content, and null is returned when no handler claims the file.
	 */
	private final Content findFileContent(File file) 
	{
		LinkedList result = new LinkedList();
		File[] files = { file };
		for(int iHandler = 0, s = FileSystemSource.getFileHandlerCount(); iHandler < s; iHandler++) 
		{  
			// Iterate through available FileHandlers
			FileHandler handler = FileSystemSource.getFileHandler(iHandler);
			handler.filter(files, result);
			if(result.size() > 0) 
			{
				return (Content) result.getFirst();
			}
            if(FileSystemSource.interruptFlag != 0) break;
		}
		return null;
	}
	public synchronized Content[] getContents() throws IOException 
	{
		int i;
        i = FileSystemSource.interruptFlag;
		LinkedList contentsList = new LinkedList();
		
		HiddenFileFilter filter = new HiddenFileFilter();
		// `listFiles` returns null when the path is not a readable directory, and that case ends
		// with an empty array.
		File[] files = file.listFiles(filter);
		if(files != null) {
			int handlerCount = FileSystemSource.getFileHandlerCount();
			for(int iHandler = 0; iHandler < handlerCount; iHandler++) 
			{  // Iterate through available FileHandlers
				// Each handler appends content only for the files it recognises. Directories are
				// not added here; the loop below adds them.
				FileSystemSource.getFileHandler(iHandler).filter(files, contentsList);
				if(i != 0) {
					Action.popupCount++;
					break;
				}
			}
			// Directories are added as child folders
			for(int iFile = 0; iFile < files.length; iFile++) 
			{		    
				File child = files[iFile];
				if(child != null && child.isDirectory())
					contentsList.add(createChild(child));
				if(i != 0) break;
			}
		}
			
		Content[] result = new Content[contentsList.size()];
		contentsList.toArray(result);
		// Every element must be `Comparable` with the others, or the sort throws
		// `ClassCastException`.
		Arrays.sort(result);		
		for(int iC1 = 0; iC1 < result.length; iC1++) {
			result[iC1].setParent(this);
			if(i != 0) break;
		}
		return result;
	}
	private final class HiddenFileFilter implements FileFilter 
	{
		public boolean accept(File f) 
		{
			return false == f.isHidden();
		}
	}	
}
