package com.esri.mo2.file.shp;

import com.esri.mo2.data.feat.Dataset;
import com.esri.mo2.data.feat.Workspace;
import com.esri.mo2.map.dpy.BaseLayerSource;
import com.esri.mo2.map.dpy.BaseWorkspaceLayerSource;
import com.esri.mo2.util.MessageCentre;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

/** 
*	This class encapsulates a directory of shapefiles.
*	It provides an implementation of LayerSource interface.
*/
public class ShapefileFolder extends BaseWorkspaceLayerSource {

	/** 	
	  	Defines the attributes of ShapefileFolder.
	**/
	static final String[] ATTRIBUTE_NAMES = {"directory","type"};

	/**
	 * Set only through setConnection, which getLayerSource calls before registering the folder.
	 */
	private File directory;

	/**
	 * Always ends with File.separator, so a dataset name can be appended directly.
	 */
	private String directoryPath;

	private FolderWorkspace workspace = new FolderWorkspace();

	static final String SHAPEFILE_TYPE = "shapefile";

	/**
		Used to prevent direct creation of instances of this class
	*/
	private ShapefileFolder() {
	}

	/**
	  Get the <code>ShapefileFolder</code> object that was the source of the desired layer.
	  This method checks if the <code>ShapefileFolder</code> object has already been created.
	  If it has, it is retrieved from a registry. If it has not, it is created.
		This means that if the shapefile folder on disk has had shapefiles added or removed, you must call the refresh method.

		@param sourceName
					The location of the shapefile folder.

		@throws IOException
					If the location is not an existing directory.
	*/
	public static ShapefileFolder getLayerSource(String sourceName)
		throws IOException {
		if (sourceName == null)
			throw new IllegalArgumentException();
		File dir = new File(sourceName);
		if ((!dir.exists()) || (!dir.isDirectory())) {
			throw new IOException(sourceName);
		}
		boolean refresh = false; // this is a new
									// ShapefileFolder
		BaseLayerSource source = findLayerSource(dir);
		ShapefileFolder shapefileFolderSource;
		// A registry entry of another source type for the same directory is replaced by a new
		// ShapefileFolder.
		if (source == null || !(source instanceof ShapefileFolder)) {
			shapefileFolderSource = new ShapefileFolder();
			shapefileFolderSource.setConnection(dir); // needs to be set before registering
			refresh = true; // need to be refreshed
			insertLayerSource(shapefileFolderSource);
		} else {
			shapefileFolderSource = (ShapefileFolder) source;
		}
		// Only a newly registered folder is refreshed here; an existing one keeps its layer info
		// until refresh is called. A refresh IOException is logged, and the folder may come back
		// without layers.
		try {
			if (refresh) { // refresh only if the directory gets inserted into
							// the registry
				shapefileFolderSource.refresh();
			}
		} catch (IOException _e) {
			MessageCentre.get().log(shapefileFolderSource,
				"Warning: the folder " + sourceName + " can't be refreshed.", 1);
		}
		return shapefileFolderSource;
	}

	/** 	     Return a mapping of attribute names to attribute values.		     <p>	     For shapefile folder, there are two attributes:	     <table>		     <tr><td><code>directory</code>  <li> the folder that contains the layers (shapefiles)		     <tr><td><code>type</code> 		     <li> the name of this layer source type = <code>shapefile</code>		     </table>		     </p>	     @return 				The <code>HashMap</code> containing the attributes of this layer source.	*/

	public HashMap getAttributes() {
		// Start from the attributes of the base layer source.
		HashMap h = super.getAttributes();
		h.put(ATTRIBUTE_NAMES[0], directory.getAbsolutePath());
		h.put(ATTRIBUTE_NAMES[1], SHAPEFILE_TYPE);
		return h;
	}

	protected void setConnection(Object property) {
		super.setConnection(property);
		directory = (File) property;
		directoryPath = getPath();
		// With a slash separator, "data" becomes "data/"; a path that already ends in the
		// separator is kept as is.
		if (!directoryPath.endsWith(File.separator)) {
			directoryPath = new StringBuffer().append(directoryPath).append(File.separator).toString();
		}
	}

	public String getPath() {
		return directory.getPath();
	}

	/**
	  This returns the only workspace object for the shapefile folder.

	  @return Workspace.
					
	  @see Workspace
	*/

	public Workspace getWorkspace() {
		return workspace;
	}

	/**
	 * Refreshes the content: rebuilds the layer info list from the
	 * shapefiles currently in the folder.
	 * 
	 * @exception IOException
	 */
	public synchronized void refresh() throws IOException {
		String[] datasetNames = workspace.getDatasetNames();
		// Cleared before the null check, so a folder with no shapefiles ends with no layer info.
		clearLayerInfo();
		if (datasetNames == null) {
			return;
		}
		for (int i = 0; i < datasetNames.length; i++) {
			addLayerInfo(new ShapefileLayerInfo(workspace,directoryPath, datasetNames[i]));
		}
	}

	/**
	 * The workspace for shapefile folder
	 */
	private final class FolderWorkspace implements Workspace {
		FolderWorkspace() {
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.esri.mo2.data.feat.Workspace#getName()
		 */
		public String getName() {
			return directory.getName();
		}

		/**
		 * Return the name of all shapefile in the folder.
		 * 
		 * @return An array of String objects represents the names of shapefiles,
		 *         or null if there are none.
		 */
		public String[] getDatasetNames() {
			String[] names = directory.list(new FilenameFilter() {
				public boolean accept(File dir, String name) {
					// Case-insensitive match, so "ROADS.SHP" counts as a shapefile.
					return new File (dir, name).getName().toLowerCase()
							.endsWith(".shp");
				}
			});

			// An unreadable directory (list returns null) and an empty one both give null, never
			// an empty array.
			if (names == null || names.length <= 0) {
				names = null;
			} else {	// sort by file name ignoring the case
				// Sorted ignoring case so the order does not depend on the file system; nulls sort
				// first.
				Arrays.sort(names,new Comparator() {
					public int compare (Object a, Object b) {
						if (a == null) {
							return b==null ? 0 : -1;
						}
						if (b == null) {
							return 1;
						}
						return ((String)a).toLowerCase().compareTo(((String)b).toLowerCase());
						
					}
				});			
			}
			return names;
		}

		/**
		 * Call getDatasetNames to retrieve a list of the dataset name, then use
		 * the name to retrieve the dataset.
		 * 
		 * @return An array of Dataset.
		 */
		public Dataset[] getDatasets() {
			String[] names = getDatasetNames();
			if (names == null) {
				return new Dataset[0];
			}
			ArrayList datasetList = new ArrayList(names.length);
			for (int i = 0; i < names.length; i++) {

				// strip the .shp extension from the file name
				Dataset dataset = getDataset(names[i].substring(0,names[i].length() - ".shp".length()));

				// Shapefiles that fail to open are left out, so the array can be shorter than the
				// name list.
				if (dataset != null) {
					datasetList.add(dataset);
				}
			}
			int size = datasetList.size();
			return (Dataset[]) datasetList.toArray(new Dataset[size]);
		}

		/**
		 * Return the dataset represented by the name.
		 * 
		 * @return Dataset. The first feature class of the ShapefileDataset with that name,
		 *         or null if it cannot be opened.
		 */
		public Dataset getDataset(String name) {
			try {
				// Only the first feature class of the dataset is returned; any failure is logged
				// and gives null.
				return (new ShapefileDataset(this,directoryPath, name)).getFeatureClasses()[0];	
			} catch (Exception _e) {
				MessageCentre.get().log(this, _e);
				return null;
			}
		}
	}
}
