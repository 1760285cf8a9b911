package com.esri.mo2.ext.file.cad;

import com.esri.mo2.map.dpy.BaseLayerSource;
import com.esri.mo2.map.dpy.LayerSource;
import com.esri.mo2.map.prj.LayerSourceFactory;
import com.esri.mo2.map.prj.LayerSourceRegistry;
import com.esri.mo2.src.file.FileHandler;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.Folder;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Implementation of <code>FileHandler</code> interface for CAD (.dxf,.dwg, and .dgn)
 * file format.
 *
 * <p> The majority of the methods of this class are placeholders.
 * <p/>
 * Requires <code>esri_jni_cad.dll</code> on MS Windows or <code>esri_jni_cad.so</code> 
 * on Unix/Linux in order to read the DWG file format.
 * @see FileHandler
 * @see Content
 */

public final  class CADFileHandler implements FileHandler{
  
	/** Flag to indicate support for reading binary DWG files */
    private static boolean nativeLoaded = false;

    /** Read by the CAD folder and loader loops; 0 by default. */
    static int gate = 0;
	static{
		 // The library load is tried once, when the class loads; if it is missing, nativeLoaded
		 // stays false and filter skips DWG files instead of failing.
		 try {
			System.loadLibrary("esri_jni_cad");
			nativeLoaded = true;
		}catch(UnsatisfiedLinkError err){}		
		
		// Registering here makes the "CADfile" factory available as soon as this class is loaded.
		LayerSourceRegistry.addFactory("CADfile",new CadLayerSourceFactory());
	}
    public String[] getAvailableContentTypes() {
        return new String[0];
    }

    public java.lang.String getContentDescription(java.lang.String key) {
        return null;
    }



    public Content createContent(Folder folder, String filename, String key) throws IOException {
        return null;
    }

    /**
     * Adds a <code>CADFileFolder</code> for each file whose extension ends with
     * dxf or dgn, or with dwg when the native library is loaded.
     * @param files array of possible map objects
     * @param entries output list for new map objects
     */

    public void filter(File[] files, LinkedList entries) {
        File f = null;
        for(int i = 0;i < files.length;i++){
            f = files[i];
            if (f != null && f.isFile()){
                // create a new CADFileFolder
                String pathName = f.getAbsolutePath();
                // Takes the text after the last dot, lowercased, so "A.DXF" matches; a path with
                // no dot yields the whole path, because lastIndexOf returns -1.
                String ext = pathName.substring(pathName.lastIndexOf(".")+1).toLowerCase();
                // The match uses endsWith, so any extension ending in these letters is accepted.
                if(ext.endsWith("dxf"))
                	entries.add(new CADFileFolder(pathName));
                if (nativeLoaded && ext.endsWith("dwg"))
                	entries.add(new CADFileFolder(pathName));
                if (ext.endsWith("dgn"))
                	entries.add(new CADFileFolder(pathName));

            }
            if(CADUtil.singleStep) break;
        }
    }
    
	private final static class CadLayerSourceFactory implements LayerSourceFactory{
		public LayerSource constructLayerSource(HashMap hashMap) throws IOException{
			// When both "relative" and "xmldir" are present, the relative path is resolved against
			// xmldir, and an empty value falls back to the other; otherwise "directory" is used as
			// given.
			String relativePath = (String)hashMap.get("relative");
			String xmldir = (String)hashMap.get("xmldir");
			String directory = null;
			
			if (relativePath != null && xmldir != null){
				if (xmldir.length() == 0){
					if (relativePath.length() == 0)
						directory = relativePath;
					else
						directory = relativePath;
				}
				else{
					if (relativePath.length() == 0)
						directory = xmldir;
					else
						directory = new File(xmldir, relativePath).getAbsolutePath();
				}
			}
			else
				directory = (String)hashMap.get("directory");
			
			
			
			// 0 = point, 1 = line, 2 = polygon, 3 = annotation
			int  featureType = 0;
			// "FeatureType" must be present, since a null value throws NullPointerException; an
			// unmatched value falls through with featureType 0 (point).
			String filterFeatureType = (String)hashMap.get("FeatureType");
			if (filterFeatureType.compareToIgnoreCase("point") == 0){
				featureType = 0;
				if (!CADUtil.singleStep){
					BaseLayerSource result = CADLayerSource.getLayerSource(directory,featureType);
					result.setWsName((String)hashMap.get("name"));
					return result;
				}
			}
			if (filterFeatureType.compareToIgnoreCase("line") == 0){
				featureType = 1;
				if (!CADUtil.singleStep){
					BaseLayerSource result = CADLayerSource.getLayerSource(directory,featureType);
					result.setWsName((String)hashMap.get("name"));
					return result;
				}
			}
			if (filterFeatureType.compareToIgnoreCase("polygon") == 0){
				featureType = 2;
				if (!CADUtil.singleStep){
					BaseLayerSource result = CADLayerSource.getLayerSource(directory,featureType);
					result.setWsName((String)hashMap.get("name"));
					return result;
				}
			}
			if (filterFeatureType.compareToIgnoreCase("anno") == 0){
				featureType = 3;
			}
			
			BaseLayerSource result = CADLayerSource.getLayerSource(directory,featureType);			
			result.setWsName((String)hashMap.get("name"));
			return result;
		}	
	}

}
