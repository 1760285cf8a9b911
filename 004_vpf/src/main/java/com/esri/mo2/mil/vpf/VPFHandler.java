/*
 * Plugs VPF data into file browsing. Loading the class registers a layer source factory under the
 * key VPFfile. filter scans a folder's files for a table named LAT, adds the contents that
 * VpfContent derives from it, and nulls the array entries. The factory turns a property map into a
 * VpfLayerSource. New content is not offered: no content types are listed and createContent
 * returns null.
 */
package com.esri.mo2.mil.vpf;

import com.esri.mo2.map.dpy.BaseLayerSource;
import com.esri.mo2.map.dpy.LayerSource;
import com.esri.mo2.map.prj.LayerSourceFactory;
import com.esri.mo2.map.prj.LayerSourceRegistry;
import com.esri.mo2.src.file.FileHandler;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.Folder;
import com.esri.mo2.src.sys.InvalidContent;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * VPF implementations of the FileHandler interface.
 * @exclude
 */
public class VPFHandler implements FileHandler 
{
    private boolean stripExtension = false;
    /**
     * Runs once when the class is loaded, so the VPFfile factory exists only after VPFHandler is
     * loaded.
     */
    static 
    { 
    	LayerSourceRegistry.addFactory("VPFfile", new VpfLayerSourceFactory());
    }

    public String[] getAvailableContentTypes() { return new String[0]; }
    public String getContentDescription(String contentType) { return null; }
    public Content createContent(Folder parent, String contentType, String fileName) throws IOException { return null; }

    public static int totalCount;
    
    public void filter(File[] files, LinkedList contents)
    {
    	int count = 0;
        // The match ignores case and skips directories, so lat or Lat also match.
        String likelyName = "LAT";
        int matchCount = 0;
        for (count=0 ; count < files.length ; count++)
        {
            File file = files[count];
            if (file == null)
                continue;
            
            String path = file.getAbsolutePath();
            if (file.getName().equalsIgnoreCase(likelyName) &&
                file.isDirectory()==false)
            {
                matchCount++;
                String contentName = file.getName();
                String containerPath;
                // This branch cuts the last three characters, the length of LAT, from the name and
                // the path. With bJustLoad set, the full name and the parent directory are used
                // instead.
                if (stripExtension)
                {
                    int nameLen = contentName.length();
                    int extLen = likelyName.length();
                    contentName = contentName.substring(0, nameLen - extLen);
                    containerPath = path.substring(0, path.length() - extLen);
                    if (VPFBaseRow.bJustLoad)
                    {
                        contentName = file.getName();
                        containerPath = path.substring(
                            0, path.length() - file.getName().length());
                    }
                } else
                {
                    // For a path like /data/lib/LAT, this gives the parent directory with its
                    // trailing separator, /data/lib/.
                    containerPath = path.substring(
                        0, path.length() - file.getName().length());
                }
                
                try
                {
                    contents.addAll(VpfContent.getVPFContents(
                    	file, contentName));
                }
                catch (Exception e)
                {
                    // A failure while reading the table becomes an InvalidContent entry instead of
                    // escaping, so the scan still finishes.
                    contents.add(new InvalidContent(containerPath, file.getName(), e));
                }
                files[count] = null;
                // only the first matching table is handled
                if (!VPFBaseRow.bJustLoad)
                    break;
            }
        }
        
        // Once any file has matched, every entry of the array is nulled, including the ones that
        // did not match.
        if (matchCount > 0)
        {
            for (int i=0; i<files.length; i++ )
                files[i] = null;
        }
    }


	private static final class VpfLayerSourceFactory implements LayerSourceFactory 
	{
		public LayerSource constructLayerSource(HashMap properties) throws IOException 
		{
			String strDir=(String)properties.get("directory");
			
			 // type stays 0 (point) when FeatureType matches none of the four names. Matching
			 // ignores case, so Polygon gives 2. A missing FeatureType key throws
			 // NullPointerException at the first compare.
			 int type = 0;
	                            
	         String stFeatureType=(String)properties.get("FeatureType");
	         if (stFeatureType.compareToIgnoreCase("point")==0)
	         {
	        	 type = 0;
	         }
	               
	         if (stFeatureType.compareToIgnoreCase("line")==0)
	         {
	        	 type = 1;
	         }

	         if (stFeatureType.compareToIgnoreCase("polygon")==0)
	         {
	        	 type = 2;
	         }
	        
	         if (stFeatureType.compareToIgnoreCase("anno")==0)
	         {
	        	 type = 3;
	         }
	                
	         
	         VpfLayerSource nls;
	         // The directory, the type code and the FeatureFileName and LayerName properties are
	         // passed through unchanged; the name property then goes to setWsName.
	         nls = VpfLayerSource.getLayerSource(strDir, type, 
        		 (String)properties.get("FeatureFileName"),(String)properties.get("LayerName"));    		             

	                    
	         ((BaseLayerSource)nls).setWsName((String)properties.get("name"));
	                
	        return nls;             
		}
	}
}
