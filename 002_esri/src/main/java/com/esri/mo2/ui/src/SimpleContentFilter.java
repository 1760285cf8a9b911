/*
 * Accepts a Content when any configured type name appears among the content's available types.
 * Types and their descriptions are kept in two parallel lists, and the non-empty descriptions form
 * the label shown in the chooser's filter combo. Equality compares only the type names, ignoring
 * order and descriptions. The nested subclasses each preset one type, taken from a class loaded by
 * name and cached in a static field.
 */
package com.esri.mo2.ui.src;

import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.ContentUtility;
import com.esri.mo2.src.sys.ResourceBundle;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * This filter is determined by the Content's content type.
 */
public class SimpleContentFilter implements ContentFilter {    
    /**
     * When set, the loops that read it stop after their first pass.
     */
    public static boolean ON;
    private LinkedList contentTypes = new LinkedList();
    private LinkedList contentDescriptions = new LinkedList();

    public SimpleContentFilter() {
        super();
    }

    public SimpleContentFilter(String contentType) {
        this();
        addContentType(contentType);
    }

    public SimpleContentFilter(String contentType, String description) {
        this();
        // The description must not be null, since it is trimmed before being stored.
        addContentType(contentType, description.trim());
    }
 
    public String toString() {        
        // Empty or null descriptions are skipped: descriptions "Images", "" and "Tables" give
        // "Images, Tables", and a filter built with only type names gives "".
        String result = "";
        String divider = "";
        Iterator i = contentDescriptions.iterator();
        while (i.hasNext()) {
                String s = (String)i.next();
                if (s != null && s.length() > 0) {       
                    result += divider + s;
                    divider = ", ";
                }
        }   
        return result; 
    }            

    /**
     * Add a contentType that this filter will accept.
     * @param s the String name of a content type
     */
    public void addContentType(String s) {
       addContentType(s, "");
    }                

    /**
     * Add a contentType that this filter will accept.
     * @param s the String name of a content type
     */
    public void addContentType(String s, String description) {
       // Both lists grow together so a type and its description share an index; duplicate types
       // are kept.
       contentTypes.add(s);
       contentDescriptions.add(description);
    }                

    public boolean accept(Content c) {
        boolean result = false;
        int ctSize = contentTypes.size();
        String[] ctList = c.getAvailableContentTypes();
        int idxt = ctList.length;
        // No configured types, or a content offering none, means rejection.
        if ((ctSize > 0) && (idxt > 0)) {
            String[] s = new String[ctSize];
            contentTypes.toArray(s);
            // Stops at the first match, treating a non-negative index from findContentType as
            // found: types Layer and Table against a content offering only Table fail on Layer,
            // then match on Table.
            for (int i = 0; (i < s.length) && (false == result); ++i) {
                result = (ContentUtility.findContentType(s[i], ctList) >= 0);
            }
        }
        return result;
    }       
    
    public boolean equals(Object o) {
    	boolean result = false;
    	if (o instanceof SimpleContentFilter) {
    		SimpleContentFilter scf = (SimpleContentFilter)o;
    		// Containment both ways makes order and repeats irrelevant, so types A, B equal types
    		// B, A, A; descriptions play no part.
    		result = (containsAllOf(scf.getContentTypes(), this.getContentTypes()) &&
    							containsAllOf(this.getContentTypes(), scf.getContentTypes()));
		}
		return result;
    }          

    LinkedList getContentTypes() {
    	// Returns the filter's own list, so changes made through it change this filter.
    	return contentTypes;
    }
    
    /**
    * Check if list contains all of the items in containedList
    * 
    */    
    private boolean containsAllOf(LinkedList list, LinkedList containedList) {
    	boolean result = true;    	
    	Iterator iter = containedList.iterator();
    	while (result && iter.hasNext()) {
    		// Matching uses String equals through LinkedList.contains and stops at the first
    		// missing item.
    		result = list.contains(iter.next());
    	}
    	return result;
    }
		
    public static class Images extends SimpleContentFilter {
        public Images() {
            super();
            String c = "com.esri.mo2.map.img.ImageClass";
            // The class is loaded only on the first construction and cached; its name becomes the
            // accepted type, so a class that cannot be loaded makes the constructor throw
            // NoClassDefFoundError.
            Class clazz = imageClass == null ? (imageClass = classForName(c)) : imageClass;
            addContentType(clazz.getName(), ResourceBundle.getResourceText("Filter_Type_Images").trim());          
        }
    }           
         
    public static class Geocoders extends SimpleContentFilter {
        public Geocoders() {
            super();
            String c = "com.esri.mo2.data.gcd.Geocoder";
            Class clazz = geocoderClass == null ? (geocoderClass = classForName(c)) : geocoderClass;
            addContentType(clazz.getName(), ResourceBundle.getResourceText("Filter_Type_Geocoders").trim());
        }
    }  
         
    public static class FeatureClasses extends SimpleContentFilter {
        public FeatureClasses() {
            super();
            String c = "com.esri.mo2.data.feat.FeatureClass";
            Class clazz = featureClassClass == null ? (featureClassClass = classForName(c)) : featureClassClass;
            addContentType(clazz.getName(), ResourceBundle.getResourceText("Filter_Type_FeatureClasses").trim());
        }
    }  
         
    public static class Tables extends SimpleContentFilter {
        public Tables() {
            super();
            String c = "com.esri.mo2.data.feat.Table";
            Class clazz = tableClass == null ? (tableClass = classForName(c)) : tableClass;
            addContentType(clazz.getName(), ResourceBundle.getResourceText("Filter_Type_Tables").trim());
        }
    }  
         
    public static class Layers extends SimpleContentFilter {
        public Layers() {
            super();
            String c = "com.esri.mo2.map.dpy.Layer";
            Class clazz = layerClass == null ? (layerClass = classForName(c)) : layerClass;
            addContentType(clazz.getName(), ResourceBundle.getResourceText("Filter_Type_Layers").trim());                
      }
    }    

    static Class classForName(String inClassName){
    	try{
    		return Class.forName(inClassName);
    	} catch (ClassNotFoundException x){
    		// Turns the checked lookup failure into an unchecked error that keeps the original
    		// cause.
    		throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(x);
    	}
    }
    	static Class layerClass;
    	static Class tableClass;
    	static Class featureClassClass;
    	static Class geocoderClass;
		static Class imageClass;
		public static int loopBreakFlag = 0;
}
