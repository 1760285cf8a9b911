/*
 * Plug-in that recognises files. `filter` appends a `Content` for each file in the array it
 * understands, and `createContent` builds new content of one of its advertised types inside a
 * folder.
 */
package com.esri.mo2.src.file;

import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.Folder;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;

public interface FileHandler
{
	public Content  createContent(Folder parent, String fileNamBase,String contentType)throws IOException ;
	public void filter(File[] files, LinkedList objects);
	public String[] getAvailableContentTypes();
	public String getContentDescription(String contentType);
}
