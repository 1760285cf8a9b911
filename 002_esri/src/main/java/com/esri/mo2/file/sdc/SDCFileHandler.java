/*
 * Adds .sdc files to a catalog as content entries, and registers a factory that builds layer
 * sources from a map of properties. When the class loads, the static block registers the factory
 * under "SDCfile" and resolves the two content type names that both content classes report. filter
 * claims each .sdc file in the array, sets its slot to null, and adds either an SdcContent that
 * has read the file's header or, when reading fails, an InaccessibleContent. SdcContent.getData
 * reaches the layer through SdcFolderLayerSource for the file's folder.
 */
package com.esri.mo2.file.sdc;

import com.esri.mo2.map.dpy.BaseLayerSource;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerSource;
import com.esri.mo2.map.prj.LayerSourceFactory;
import com.esri.mo2.map.prj.LayerSourceRegistry;
import com.esri.mo2.src.file.FileHandler;
import com.esri.mo2.src.sys.BaseContent;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.Folder;
import com.esri.mo2.src.sys.Properties;
import com.esri.mo2.src.sys.ResourceBundle;
import com.esri.mo2.util.IntegerList;
import com.esri.mo2.util.Resource;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;

public class SDCFileHandler
implements FileHandler
{
	/**
	 * Filled in the static block with the feature layer type name at index 0 and the feature class
	 * type name at index 1, matching cases 0 and 1 in SdcContent.getData.
	 */
	private static String[] contentTypes;
	
	/**
	 * These Class objects are cached and are loaded only while still null.
	 */
	static Class featureLayerClass;//com.esri.mo2.map.dpy.FeatureLayer;
	static Class featureClassClass;//com.esri.mo2.data.feat.FeatureClass;
	
	static {		
		LayerSourceRegistry.addFactory("SDCfile", new SdcLayerSourceFactory());

		
		contentTypes = new String[] {
			((featureLayerClass!=null)?featureLayerClass:
				(featureLayerClass=loadClass("com.esri.mo2.map.dpy.FeatureLayer"))).getName(),
			((featureClassClass!=null)?featureClassClass:
				(featureClassClass=loadClass("com.esri.mo2.data.feat.FeatureClass"))).getName()
		};
	}
	
	
public SDCFileHandler(){}
/**
 * The handler offers no content types of its own and creates no content; it only sorts existing
 * files in filter.
 */
public String[] getAvailableContentTypes(){ return new String[0]; }
public String getContentDescription(String contentType){return null;}
public Content createContent(Folder folder, String name, String contentType) throws IOException{ return null; }

public void filter(File[] files, LinkedList list){
	
	for(int i=0; i<files.length; i++) {  
			File f = files[i];
      // Null slots are passed over. The suffix test is case-sensitive, so a file ending in ".SDC"
      // is not taken.
      if(f!=null && f.getAbsolutePath().endsWith(".sdc") ) {
      				String fname = f.getName();
      				// Removes the four characters of ".sdc" to get the dataset name; for example,
      				// roads.sdc gives roads.
      				String name = fname.substring(0, fname.length()-4);
							BaseContent c = null;
      				try{
      				c = new SdcContent(f, name);
      				}catch(Exception e){
      					c=null;
      				}
      				if(c==null){ 
								c = new InaccessibleContent(fname);
      				}
      				list.add(c);              
      				files[i] = null;  
      }
      if(IntelBitInputStream.aborted) break;
    }

    return;
}

private static final class SdcLayerSourceFactory
    implements LayerSourceFactory
  {
    /**
     * Picks the folder from the properties. If "relative" or "xmldir" is missing, it uses
     * "directory". Otherwise an empty xmldir gives relative unchanged, an empty relative gives
     * xmldir, and two non-empty values resolve relative against xmldir; for example, xmldir /maps
     * and relative sdc give /maps/sdc.
     */
    public LayerSource constructLayerSource(HashMap mProps)
            throws IOException
    {
        String parentF = (String) mProps.get("relative");
        String xmlF = (String) mProps.get("xmldir");
        String dir = null;
      
        if ((parentF == null) || (xmlF == null)) dir = (String) mProps.get("directory");
        else {
            if (xmlF.length() == 0) {
                if (parentF.length() == 0) dir = parentF;
                else dir = parentF;
              } else {
                if (parentF.length() == 0) dir = xmlF;
                else dir = new File(xmlF, parentF).getAbsolutePath();
              }
          }

        BaseLayerSource result = SdcFolderLayerSource.getLayerSource(dir);
        // Sets the name stored under "name" on the source before returning it.
        result.setWsName((String) mProps.get("name"));

        return result;
    }
}


/**
 * Stands for an .sdc file whose header could not be read: it reports a no-access permission and a
 * bad-dataset icon, and it gives no data.
 */
private final class InaccessibleContent  extends BaseContent{
	private String fileName;
	public InaccessibleContent(String fileName){this.fileName=fileName;}
   public String getName(){return fileName;}
	public String getDescription(){
  	return ResourceBundle.getResourceText("TypeSdcFile");
  }
	public Properties getProperties(){
		Properties p = super.getProperties();
		p.put("Permission",  String.valueOf("No Access Right"));
		return p;    	
  }

   public Image getIcon(){
 	 return Resource.getIcon("cat/baddataset.gif");
	 }
	 
  public String[] getAvailableContentTypes(){return SDCFileHandler.contentTypes;}
  public Object getData(String type) throws IOException {return null;}
}

/**
 * Catalog entry for a readable .sdc file. The constructor reads the header once and keeps only the
 * summary values that getProperties shows.
 */
private final class SdcContent
  extends BaseContent

{
  private File file;
  private String sdcName;
  private int featureType;

  private int recordsNumber;
  private int blocksNumber;
  private String compressorCodes;


  public SdcContent(File file, String sdcName) throws IOException {

		SdcFile sdcFile = new SdcFile(file, null);
		try {
				featureType = sdcFile.getFeatureType();
		}catch(NoSuchFieldException e) {
				// The missing shape field becomes an IOException with a localized message, which
				// filter catches.
				throw new IOException(ResourceBundle.getResourceText("SdcNoShapeField"));
		}		

    this.file = file;
    this.sdcName = sdcName;

    recordsNumber=sdcFile.getRecordsNumber();
    blocksNumber=sdcFile.getBlocksNumber();
		
		buildCompressorCodes(sdcFile);			

  }

	/**
	 * Collects the distinct compressor codes of the physical fields, sorts them in ascending order
	 * and joins them with commas; for example, codes 22, 3, 22 give "3,22".
	 */
	private void buildCompressorCodes(SdcFile sdcFile){
		// The flag is read once here, so setting it later does not stop these loops.
		boolean aborted = IntelBitInputStream.aborted;

		//Build compression types	
		IntegerList compressorCodeSet = new IntegerList(10);
		int compressorCode=-1;
    for(int i=0; i<sdcFile.getPhysicalFieldsNumber(); i++) {
      compressorCode=sdcFile.getPhysicalFieldDescriptorAt(i).getCompressorCode();
      if(compressorCodeSet.indexOf(compressorCode) < 0 ) {
        compressorCodeSet.add(compressorCode);
      }  
      if (aborted){
        break;
      }    
	  }    
	  int [] codeArray = compressorCodeSet.toArray();
	  Arrays.sort(codeArray);

		StringBuffer buf = new StringBuffer();
    String delim="";
		for(int i=0; i<codeArray.length;i++){			
			buf.append(delim).append(codeArray[i]);
			delim=",";
        if (aborted){
				  break;
        }
    }      
		compressorCodes = buf.toString();  
  }

  public String getName() {
    return file.getName();
  }
  public String getDescription() {
    return ResourceBundle.getResourceText("TypeSdcFile");
  }

  public Properties getProperties() {
    Properties p = super.getProperties();
    p.put("Permission", "Public Access");
    p.put(ResourceBundle.getResourceText("FilePropSize"),  String.valueOf(file.length()));
    p.put(ResourceBundle.getResourceText("FilePropCount"), String.valueOf(recordsNumber     ));
    p.put(ResourceBundle.getResourceText("SdcBlockCount"), String.valueOf(blocksNumber  ));
    p.put(ResourceBundle.getResourceText("SdcCompressorCodes"), compressorCodes);
    return p;
  }

  public Image getIcon(){return ResourceBundle.getDatasetIcon(featureType);}

  public String[] getAvailableContentTypes() {
    return SDCFileHandler.contentTypes;
  }

  public Object getData(String type) throws IOException {
    Object data=null;
    // Content types that match neither case leave data null.
    switch(findContentType(type)) {
     case 0: data = getFeatureLayer(); break;
     // For the feature class type, the dataset is reached through the layer's info.
     case 1: data =getLayer().getLayerInfo().getDataset(); break;
   }
	 return data;
  }
private Layer getLayer() throws IOException {
     return getLayerSource().getLayer(sdcName, featureType);	
}

  private LayerSource getLayerSource() throws IOException{
    String dir = file.getParent();
    return SdcFolderLayerSource.getLayerSource(dir);
  }

  private Layer getFeatureLayer() throws IOException {
     return (FeatureLayer) getLayer();
  }
}

/**
 * Turns a missing class into a NoClassDefFoundError with the original exception as its cause; this
 * is an unchecked error, so the static block can let it propagate.
 */
static Class loadClass(String name)
{ Class cls;
  try { cls = Class.forName(name); }
  catch (ClassNotFoundException cnfe)
  { throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfe); }
  return cls;
}


}
