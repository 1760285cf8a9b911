/*
 * Presents a folder of .sdc files as a workspace layer source. getLayerSource checks that the path
 * is an existing directory. It then reuses the source that findLayerSource returns when that
 * source is of this class, or creates one, sets its folder and passes it to insertLayerSource, and
 * refreshes it in both cases. The inner FolderWorkspace reads the folder field that setConnection
 * stores. It lists the .sdc files, sorted without regard to case, and opens each one as an
 * SdcDataset, of which it keeps only the first feature class.
 */
package com.esri.mo2.file.sdc;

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
 * Holds SdcFile directory information.
 */
class SdcWorkspaceLayerSource extends BaseWorkspaceLayerSource {
    
    public static final String FOLDER_TYPE = "SDCfile";
    
    private static final String[] attributeKeys = 
    {
    	"directory",
    	"type"
    };
    
    private FolderWorkspace workspace = new FolderWorkspace();
    private File folder;
    
	private SdcWorkspaceLayerSource(){
	}

	/**
	 * Null gives IllegalArgumentException, and a path that is not an existing directory gives an
	 * IOException whose message is the path.
	 */
	public static SdcWorkspaceLayerSource getLayerSource(String connection) 
        	throws IOException {
		SdcWorkspaceLayerSource result = null; 
		if (connection == null) {
			throw new IllegalArgumentException();
		}	
	    File folder = new File(connection);
		if (folder.exists() && folder.isDirectory()) {
		    BaseLayerSource ls = findLayerSource(folder);
			// A source found for the folder that is of another class is not reused; a new one
			// replaces it through insertLayerSource.
			if (ls == null || !(ls instanceof SdcWorkspaceLayerSource)) {
				result = new SdcWorkspaceLayerSource();
				result.setConnection(folder);
				insertLayerSource(result);
			} else {
				result = (SdcWorkspaceLayerSource) ls;
			}
		} else {
			throw new IOException(connection);
		}
		
		// A failed refresh is logged, and the source is still returned.
		try {
			result.refresh();
		} catch (IOException e) {
			MessageCentre.get().log(result,
				"Warning: the folder " + connection + " can't be refreshed.", 1);
		}
		return result;
	}

    public HashMap getAttributes()
    {
        HashMap result = super.getAttributes();
        // The folder field is set by setConnection, which getLayerSource always calls before it
        // returns a new source.
        result.put( attributeKeys[0], folder.getAbsolutePath() );
        result.put( attributeKeys[1], FOLDER_TYPE );
        return result;
    }
    
    public void setConnection(Object connection) {
        super.setConnection(connection);
        // The connection must be a File, or the cast throws ClassCastException.
        this.folder = (File) connection;    
	}
    
    public String getPath() {
        return folder.getPath();
    }

    public Workspace getWorkspace()
    {
        return this.workspace;
    }

    private class FolderWorkspace implements Workspace 
    {
        public Dataset getDataset(String name)
        {
            Dataset valReturn = null;
            
            try {
                // If opening fails, or the dataset has no feature classes and so index 0 is out of
                // bounds, the exception is logged and null is returned.
                SdcDataset dsSdcWorkspace = new SdcDataset (this, folder.getPath(), name);
                Dataset[] fcSdcWorkspace = dsSdcWorkspace.getFeatureClasses();
                valReturn = fcSdcWorkspace[ 0 ];
            }
            catch (Exception e) {
                MessageCentre
            		.get()
            		.log( this, "Warninig: the file "+name+" can't be read.", 1 );
            }
            
            return valReturn;
        }

        public String getName() 
        {
        	return folder.getName();
        }

        public Dataset[] getDatasets()
        {
            // retrieve list of sdc files in the folder
            String[] fileNames = getDatasetNames();
            if ( fileNames == null ) {
                return new Dataset[0];
            }

            ArrayList al = new ArrayList( fileNames.length );
            // The substring drops the four-character extension, so "Roads.SDC" is opened as
            // "Roads".
            for (int i=0; i<fileNames.length; i++)
            {
                // open an sdc file and add feature classes from it to the the ArrayList 
                Dataset dataset = getDataset( fileNames[i].substring( 0, fileNames[i].length()-4 ) );
                // Files that could not be opened come back as null and are left out, so the result
                // may be shorter than the name list.
                if ( dataset != null )
                    al.add( dataset );
            }
            Dataset[] dsSdc = new Dataset[ al.size() ];
            return (Dataset[]) al.toArray( dsSdc );
        }

        /**
         * @see com.esri.mo2.data.feat.Workspace#getDatasetNames()
         */
        public String[] getDatasetNames() {
            String[] fileList = folder.list(
                new FilenameFilter() {
                    public boolean accept( File d, String name ) {
                        File f = new File( d, name );
                        // The lower-case match accepts ".sdc", ".SDC" and any other mix of case.
                        return f.getName().toLowerCase().endsWith( ".sdc" ); 
                    }
                }
            );
            
            if ( fileList != null && fileList.length > 0 ) {
                Arrays.sort(
                    fileList,
                    new Comparator() {
                        public int compare( Object a, Object b ) {
                            // Null names sort before all others, and names compare in lower case,
                            // so "b.sdc" and "A.sdc" sort as "A.sdc", "b.sdc".
                            if ( a == null ) return ( b==null ? 0 : -1 ); 
                            if ( b == null ) return 1;
                            String af = (String) a;
                            String bf = (String) b;
                            return af.toLowerCase().compareTo( bf.toLowerCase() );
                        }
                    }
                );
            }
            else {
                // An empty listing becomes null, which getDatasets turns into an empty array.
                fileList = null;
            }
            return fileList;
        }
    }
}
