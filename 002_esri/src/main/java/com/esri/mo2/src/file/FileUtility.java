/*
 * Static helpers for files. They open existing files or directories, split a name into an
 * identifier and a lower-cased extension, and find sibling files that share an identifier but have
 * another extension. They also rename or delete content, but only when that content is writable
 * and sits in a writable file folder.
 */
package com.esri.mo2.src.file;

import com.esri.mo2.src.sys.Folder;
import com.esri.mo2.src.sys.WritableContent;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileUtility {
	
	private FileUtility() {
		
	}
	
	/**
	 * A null name throws `IllegalArgumentException`, and a missing file throws
	 * `FileNotFoundException`. An existing path that is not a regular file throws `IOException`
	 * with the name as its message.
	 */
	public static File constructFile(String fileName) throws IOException {
		File file = getExistingFile(fileName);
		if (false == file.isFile()) throw new IOException(fileName);
		return file;		
	}
	
	/**
	 * Same checks as `constructFile`, except that the path must be a directory.
	 */
	public static File constructDirectory(String dirName) throws IOException {
		File file = getExistingFile(dirName);
		if (false == file.isDirectory()) throw new IOException(dirName);
		return file;		
	}	
	
	private static File getExistingFile(String fileName) throws IOException {
		if (fileName == null) throw new IllegalArgumentException("null file name");		

		File file = new File(fileName);

		if (false == file.exists()) throw new FileNotFoundException(fileName);

		return file;
	}
	
	/**
	 * Returns the lower-case part from the last dot ('.') on, dot included
	 */
	public static String getFileType(File file) {
		if (file == null) throw new IllegalArgumentException("null file");
		return getFileType(file.getName());
	}
	
	/**
	 * Takes the text from the last dot on. "Roads.SHP" gives ".shp", "README" gives "", and
	 * ".profile" gives the whole name.
	 */
	public static String getFileType(String fileName) {	
		if (fileName == null) throw new IllegalArgumentException("null file name");
		
		String type = "";
		int dotIdx = fileName.lastIndexOf('.');
		if (dotIdx >= 0) {
			type = fileName.substring(dotIdx).toLowerCase();	
		}
		
		return type;
		
	}	
	
	public static String getPathIdentifier(File file) {
		return getPathIdentifier(file.getAbsolutePath());
	}
	
	/**
	 * Removes the extension by its length. "/data/Roads.SHP" has type ".shp", four characters
	 * long, so the result is "/data/Roads". The type comes from the last path element only.
	 */
	public static String getPathIdentifier(String fileName) {
		String fileType = getFileType(new File(fileName));
		return fileName.substring(0, fileName.length() - fileType.length());
	}	
	
	/**
	 * Gives the name without its extension, so "/data/Roads.shp" gives "Roads".
	 */
	public static String getFileIdentifier(File file) {
		return getPathIdentifier(file.getName());
	}
	
	public static String getFileIdentifier(String fileName) {
		return getFileIdentifier(new File(fileName));
	}
	
	/**
	 * Builds a sibling with the same identifier; "Roads.shp" with ".dbf" gives "Roads.dbf" in the
	 * same directory. The file is not checked to exist.
	 */
	public static File constructFileWithNewType(File file, String type) {
		File parent = file.getParentFile();
		String id = getFileIdentifier(file);
		return new File(parent, new StringBuffer().append(id).append(type).toString());
	}	
	
	/**
	 * The exact name is tried first. If that file does not exist, the parent is searched for an
	 * entry whose identifier matches case-sensitively and whose extension matches ignoring case.
	 * The first match in listing order is returned, or null when none matches or the parent is not
	 * a directory.
	 */
	public static File constructFileWithNewTypeIgnoreCase(File file, String type) {
		File newFile = null;
		File parent = file.getParentFile();
		if (parent.isDirectory()) {
			String id = getFileIdentifier(file);
			newFile = new File(parent, new StringBuffer().append(id).append(type).toString());
			if (false == newFile.exists()) {
				File[] files = parent.listFiles(new SameIdentifierFilter(id, type));
				if (files != null && files.length >= 1) {
					newFile = files[0];
                    if(FileSystemSource.interruptFlag != 0) newFile = null;
				} else {
					newFile = null;
				}
			}
		} 
		
		return newFile;
	}
	
	
	/**
	 * Acts only on writable content inside a writable file folder, and never onto a name that
	 * already exists. Once the file is renamed, the content's name is set to newName and true is
	 * returned.
	 */
	public static boolean rename(FileContent content, String newName) {
		boolean renamed = false;
		
		if (content instanceof WritableContent) {
			Folder parent = content.getParent();
			if (parent != null && parent instanceof WritableFileFolder) {
				File file = content.getFile();
				File newFile = new File(file.getParentFile(), newName);
				if (false == newFile.exists()) {
					if (file.renameTo(newFile)) {
						((WritableContent) content).setName(newName);
						renamed = true;
					}
				}
			}
		}
		
		return renamed;
		
	}
	
	
	/**
	 * Follows the same writable-content and writable-parent rules as `rename`. `File.delete`
	 * returns false for a directory that is not empty.
	 */
	public static boolean delete(FileContent content) {
		if (content instanceof WritableContent) {
			Folder parent = content.getParent();
			if (parent != null && parent instanceof WritableFileFolder) {
				return content.getFile().delete();
			}
		}
				
		return false;
	}
	
	/**
	 * Matches files whose identifier equals the given one exactly and whose extension equals the
	 * given type ignoring case.
	 */
	private final static class SameIdentifierFilter implements FileFilter {
		private String identifierFilter;
		private String typeFilter;
		
		SameIdentifierFilter(String identifier, String type) {
			this.identifierFilter = identifier;
			this.typeFilter = type;
		}
		
		public boolean accept(File f) {
			String id = getFileIdentifier(f);
			String type = getFileType(f);	
			return (identifierFilter.equals(id) && typeFilter.equalsIgnoreCase(type));
		}
		
	}
	
	
}
