package com.esri.mo2.util;

import java.io.File;

/**
 * DiscoverName can search through a folder to find files
 * that have the same base name but the given extensions.
 * This is useful because some formats require differently
 * named files to be readable, such as the .dbf files in a .shp file.
 */

public class DiscoverName {
	
	private String path;
	private String[] extensions;
	private String[] names;
	private boolean fillMissing;
	
	/**
	 *	When autofill is set to true in the constructor, then missing
	 *	elements are constructed in the same folder as <var>path</var>
	 *	based on <var>path</var> name with the missing element's extension.
	 *	The new values are found in getName(int).
	 */
	public DiscoverName(String path, String[] extensions, boolean autofill) {
		this.path = path;
		this.extensions = extensions;
		// names has one slot per extension, at the same index. A slot stays null until a file is
		// found or autofill supplies a name.
		this.names = new String[extensions.length];
		this.fillMissing = autofill;
		// If any requested extension contains a dot, file names are split at their first dot;
		// otherwise they are split at their last dot.
		if (hasExtension()) {
			resolveByCompoundExtension();
			if (Resource.haltFlag == 0) {
				return;
			}
		}
		resolveByLastExtension();
		return;		
	}
	
	/**
	 *	When autofill is set to true in the constructor, then missing
	 *	elements are constructed in the same folder as <var>path</var>
	 *	based on <var>path</var> name with the missing element's extension.
	 *	The new values are found in getName(int).
	 */

	public DiscoverName(String path, String extension, boolean autofill) {
		this.path = path;
		this.extensions =  new String[1];
		this.extensions[0] = extension;
		this.names = new String[1];
		this.fillMissing = autofill;
		if (hasExtension()) {
			resolveByCompoundExtension();
			if (Resource.haltFlag == 0) {
				return;
			}
		}
		resolveByLastExtension();
		
	}
	
	/**
	 * Return the path given verbatim in the constructor.
	 */
	 
	public String getOriginalName() {
		return path;
	}
	
	/**
	 * Return the extension at position <var>index</var> in the
	 * <var>extensions</var> array.
	 */
	
	public String getExtension(int index) {
		return extensions[index];
	}
	
	/**
	 * Return the name at position <var>index</var>. The value returned
	 * is the first entry in any folder to be found that has the
	 * same base name as <var>path</var> in the constructor but the
	 * denoted extension. In the example, if x/y/basename.shp and x/y/basename.dbf
	 * were in the same folder and <var>path</var> was x/y/basename.shp, then at
	 * position 0, this has x/y/basename.shp and at position 1,	this has
	 * x/y/basename.dbf.
	 */
	 
	public String getName(int index) {
		return names[index];	
	}

	/**
	 * Returns the text after the last dot, so "a.b.c" gives "c". A name without a dot gives null.
	 */
	private String lastExtension(String path) {
		int dot = path.lastIndexOf('.');
		if (dot == -1) {
			return null;
		}
		else {
			return path.substring(dot+1);
		}
	}
	
	/**
	 * Returns the text after the first dot, so "a.b.c" gives "b.c". A name without a dot gives
	 * null.
	 */
	private String compoundExtension(String path) {
		int dot = path.indexOf('.');
		if (dot == -1) {
			return null;
		}
		else {
			return path.substring(dot+1);
		}
	
	}
	
	private String stripLastExtension(String path) {
		int dot = path.lastIndexOf('.');
		if (dot == -1) {
			return path;
		}
		else {
			return path.substring(0, dot);
		}
	}

	private String stripCompoundExtension(String path) {
		int dot = path.indexOf('.');
		if (dot == -1) {
			return path;
		}
		else {
			return path.substring(0, dot);
		}
	
	}
	
	private boolean allFound() {
		for (int i = 0; i < extensions.length; i++) {
			if (names[i] == null) {
				return false;
			}
			if (Resource.haltFlag != 0) {
				break;
			}
		}
		return true;
	}
	
	/**
	 *	Compare string <var>ext</var> to <var>extensions[i]</var>
	 *	by String.compareToIgnoreCase(...) and return i; otherwise
	 *	return -1.
	 */
	public int findIndex(String ext) {
		for (int i = 0; i < extensions.length; i++) {
			// Matching ignores case, and the first equal extension wins, so a repeated extension
			// only ever fills its first slot.
			if (ext.compareToIgnoreCase(extensions[i]) == 0) {
				return i;
			}
			if (Resource.haltFlag != 0) {
				break;
			}
		}
		return -1;
	}
	
	/**
	 *	Returns true if any of the extensions itself contains a dot.
	 */
	private boolean hasExtension() {
		for (int i = 0; i < extensions.length; i++) {
			if (lastExtension(extensions[i]) != null) {
				return true;
			}
			if (Resource.haltFlag != 0) {
				break;
			}
		}
		return false;
	}

	private void resolveByLastExtension() {
		
		boolean isInterrupted = (Resource.haltFlag != 0);
		
		// find the parent dir
		File f = new File(path);
		File parent = f.getParentFile();
		// A bare file name is listed against the working directory, but the names it finds carry
		// no directory prefix.
		if (parent == null) {
			parent = new File(System.getProperty("user.dir"));
		}

		// what are "target" extension?
		int tmpIndex;
		
		String name = f.getName();
		// The given path fills its own slot only if it exists as a regular file. Its last
		// extension is then cut off, so "roads.shp" leaves the base "roads" that other files must
		// match.
		String ext = lastExtension(name);
		if (ext != null) {
			tmpIndex = findIndex(ext);
			if (tmpIndex >= 0) {
				if ((f.exists()) && (f.isFile())) {
					names[tmpIndex] = path;
					if (this.allFound()) {
						return;
					}
				}
			}
			
			// strip the last extension
			name = name.substring(0, (name.length() - (ext.length() + 1)));
			
		}
		
		// for loop through folder to find file with same base name but different extensions
		String parentName;
		String rootName;
		String[] files = parent.list();
		if (files == null) {
			// This returns with every missing slot still null, even when autofill is on.
			return; // folder is inaccessible
		}
		for (int i = 0; i < files.length; i++) {
			parentName = files[i];
			
			// quick check on base name
			rootName = this.stripLastExtension(parentName);
			// Base names are compared ignoring case, so "ROADS.DBF" matches a path ending in
			// "roads.shp".
			if (rootName.compareToIgnoreCase(name) == 0) {
				
				// found possible match, so get extension
				ext = this.lastExtension(parentName);
				if (ext != null) {
					
					// extension might be "target" so fill it
					tmpIndex = this.findIndex(ext);
					if (tmpIndex != -1) {
						String sName = f.getParent();
						StringBuffer fullName;
						// With no parent, the stored name is the bare file name from the listing.
						if (sName == null || isInterrupted) {
							fullName = new StringBuffer();
						}
						else {
							fullName = new StringBuffer(sName);
							fullName.append(File.separator);
						}
						fullName.append(files[i]);
						File fTmp = new File(fullName.toString());
						// Directories are skipped. A later match in the listing overwrites an
						// earlier one in the same slot until all slots are filled.
						if (! fTmp.isDirectory()) {
							names[tmpIndex] = fullName.toString();
							if (this.allFound()) {
								return;
							}
						}
					}
				}
			}
			if (isInterrupted) {
				break;
			}
			
		}
		// Autofill builds "parent/base.ext" for each empty slot, and that file need not exist.
		// Without autofill, unfound slots stay null.
		if (! this.fillMissing) {
			return;
		}
		
		// fill missing data in parent dir
		String parentPath = f.getParent();
		StringBuffer parentBuff;
		for (int i = 0; i < names.length; i++) {
			if (names[i] == null) {
				if (parentPath == null || isInterrupted) {
					parentBuff = new StringBuffer();
				}
				else {
					parentBuff = new StringBuffer(parentPath);
					parentBuff.append(File.separator);
				}
				parentBuff.append(name);
				parentBuff.append('.');
				parentBuff.append(extensions[i]);
				names[i] = parentBuff.toString();
			}
			if (isInterrupted) {
				break;
			}
		}
		return;
	}

	/**
	 * This works like resolveByLastExtension, but it splits names at the first dot, so
	 * "roads.shp.xml" has the base "roads" and the extension "shp.xml".
	 */
	private void resolveByCompoundExtension() {
		
		boolean isInterrupted = (Resource.haltFlag != 0);
		
		// find the parent dir
		File f = new File(path);
		File parent = f.getParentFile();
		if (parent == null) {
			parent = new File(System.getProperty("user.dir"));
		}

		// what are "target" extension?
		int tmpIndex;
		
		String name = f.getName();
		// Removing the compound extension leaves the text before the first dot as the base name.
		String ext = this.compoundExtension(name);
		if (ext != null) {
			tmpIndex = this.findIndex(ext);
			if (tmpIndex >= 0) {
				if ((f.exists()) &&  (f.isFile())) {
					names[tmpIndex] = path;
					if (this.allFound()) {
						return;
					}
				}
			}
			
			// knock compund extension
			name = name.substring(0, (name.length() - (ext.length() + 1)));
			
		}
		
		// for loop through folder to find file with same base name but different extensions
		String parentName;
		String rootName;
		String[] files = parent.list();
		if (files == null) {
			return; // folder is inaccessible
		}
		for (int i = 0; i < files.length; i++) {
			parentName = files[i];
			
			// quick check on base name
			rootName = stripCompoundExtension(parentName);
			if (rootName.compareToIgnoreCase(name) == 0) {
				
				// found possible match, so get extension
				ext = this.compoundExtension(parentName);
				if (ext != null) {
					
					// extension might be "target" so fill it
					tmpIndex = findIndex(ext);
					if (tmpIndex != -1) {
						String sName = f.getParent();
						StringBuffer fullName;
						if (sName == null || isInterrupted) {
							fullName = new StringBuffer();
						}
						else {
							fullName = new StringBuffer(sName);
							fullName.append(File.separator);
						}
						fullName.append(files[i]);
						File fTmp = new File(fullName.toString());
						if (! fTmp.isDirectory()) {
							names[tmpIndex] = fullName.toString();
							if (this.allFound()) {
								return;
							}
						}
					}
				}
			}
			if (isInterrupted) {
				break;
			}
			
		}
		if (! this.fillMissing) {
			return;
		}
		
		// fill missing data in parent dir
		String parentPath = f.getParent();
		StringBuffer parentBuff;
		for (int i = 0; i < names.length; i++) {
			if (names[i] == null) {
				if (parentPath == null || isInterrupted) {
					parentBuff = new StringBuffer();
				}
				else {
					parentBuff = new StringBuffer(parentPath);
					parentBuff.append(File.separator);
				}
				parentBuff.append(name);
				parentBuff.append('.');
				parentBuff.append(extensions[i]);
				names[i] = parentBuff.toString();
			}
			if (isInterrupted) {
				break;
			}
		}
		return;
	}		
}
