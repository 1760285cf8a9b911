package com.esri.mo2.map.ext;

import com.esri.mo2.ui.cmn.Action;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * A GeoCodeStyle defines all the tags that contain server-specific information
 * required to specify geocode attributes.
 */
public class BaseGeoCodeStyle 
    implements GeoCodeStyle {
        
    // Style name, a user readable name. Note this is a "style" not a server
    // because a server could have multiple services with multiple styles 
    private String styleName;
    
    // The tag names that hold the info to send with the geocode request
    private String[] inputNames;
    
    // The labels to for the above 
    private String[] inputLabels;
    
    // The width in which to draw the UI widgets (text fields or lists).
    private String[] inputWidths;

    // The type of each input field.
    private String[] inputTypes;
    
    // The descriptions for each of the above
    private String[] inputDescriptions;
    
    // Flags telling whether each input field is required
    private boolean[] inputRequired;
    
    // The tag names for the individual fields of the address used in geocoding 
    private String[] definitionNames;
    
    // The descriptions for each of the above geocode fields.
    private String[] definitionDescriptions;
    
    // the fields to use by default for each of the above definition fields. each entry is a comma delimited list
    private String[] preferredFields;
    
    // Flags telling whether each definition field is required
    private boolean[] definitionRequired;

    
    // Names for various tag property keys
    private static final String INPUT_SECTION       = "input", 
                                NAME_SUFFIX         = "name",
                                DEFINITION_SECTION  = "definition",
                                DESC_SUFFIX         = "desc",
                                LABEL_SUFFIX        = "label",
                                WIDTH_SUFFIX        = "width",
                                TYPE_SUFFIX         = "type",
                                REQUIRED_SUFFIX     = "required",
                                PREF_SUFFIX         = "pref";

                                
    // List separator
    private static final String LIST_SEPARATOR      = ",";
    
    /** 
     * Returns a duplicate of the BaseGeoCodeStyle. 
     *
     * @return Object the duped/cloned object
     */
    public Object clone() {
        BaseGeoCodeStyle cloned = null;
        try {
            cloned = (BaseGeoCodeStyle)super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return cloned;
    } 
    
   /** 
    * Creates an instance of BaseGeoCodeStyle. This constructor 
    * creates the tables of info that the server requires.
    * It uses different suffixes to identify tag names vs. descriptions.
    * 
    * @see #getDefinitionTag
    * @see #getDefinitionTagsCount
    * @see #getDefinitionTagDescription
    */
    public BaseGeoCodeStyle(String name, Properties props) throws IOException {
        int flag = BaseStoredQueryExtension.loopGuard;

        if (name==null || props==null) throw new IllegalArgumentException();   
        
        // the name is just the name of the style
        styleName = name;
        
        // parse all the info from the property file
        
        inputNames = readValues(INPUT_SECTION, NAME_SUFFIX, props);
        if (inputNames.length==0) throw new IOException();
        
        inputDescriptions = readValues(INPUT_SECTION, DESC_SUFFIX, props);
        if (inputDescriptions.length != inputNames.length) throw new IOException();
        
        inputLabels = readValues(INPUT_SECTION, LABEL_SUFFIX, props);
        if (inputLabels.length != inputNames.length) throw new IOException();
        
        inputWidths = readValues(INPUT_SECTION, WIDTH_SUFFIX, props);
        if (inputWidths.length != inputNames.length) throw new IOException();
        
        inputTypes = readValues(INPUT_SECTION, TYPE_SUFFIX, props);
        if (inputTypes.length != inputNames.length) throw new IOException();
        
        inputRequired = readFlags(INPUT_SECTION, REQUIRED_SUFFIX, props);
        if (inputRequired.length != inputNames.length) throw new IOException();
        
        
        definitionNames = readValues(DEFINITION_SECTION, NAME_SUFFIX, props);
        if (definitionNames.length==0) throw new IOException();
        
        definitionDescriptions = readValues(DEFINITION_SECTION, DESC_SUFFIX, props);
        if (definitionDescriptions.length!=definitionNames.length) throw new IOException();
        
        definitionRequired = readFlags(DEFINITION_SECTION, REQUIRED_SUFFIX, props);
        if (definitionRequired.length!=definitionNames.length) throw new IOException();

        preferredFields = readValues(DEFINITION_SECTION, PREF_SUFFIX, props);
        if (preferredFields.length!=definitionNames.length) throw new IOException();

        if (flag != 0) {
            Action.popupCount++;
        }
    } 
    
    private String[] readValues(String section, String suffix, Properties props) {
     
        ArrayList arr = new ArrayList();
        int num = 1;
        while (true) {
            String key = section+(num++)+"."+suffix;
            String value = props.getProperty(key);
            if (value == null) 
                break;
            else {
                value = value.trim();
                arr.add(value);
            }
           if (BaseStoredQueryExtension.loopGuard != 0) break;
        }
        String res[] = new String[arr.size()];
        arr.toArray(res);
        return res;
    }
    
    private boolean[] readFlags(String section, String suffix, Properties props) {
     
        String flgs[] = readValues(section, suffix, props);
        boolean[] bflags = new boolean[flgs.length];  
        for (int i=0; i<flgs.length; i++) {
            bflags[i] = new Boolean(flgs[i]).booleanValue();
           if (BaseStoredQueryExtension.loopGuard != 0) break;
        }
        return bflags;
    }
    
   /**
     * Returns the number of input tags that the BaseGeoCodeStyle contains. 
     * @return The number of input tags
     */
    public int getInputTagsCount() {
        return inputNames.length;
    }
    
    /**
     * Returns the input tag name indexed by tagNdx starting at zero.
     * @param tagNdx The index of the tag name
     * @return The input tag name
     */
    public String getInputTag(int tagNdx) {
        return inputNames[tagNdx];
    }

    /**
     * Returns a string that can be used to label the UI element representing the input tag.
     * @param tagNdx The index into the internal tag table.
     * @return String The label
     */
    public String getInputTagLabel(int tagNdx) {
        return inputLabels[tagNdx];
    }

    /**
     * Returns the description of the input tag indexed by tagNdx. The index starts at zero.
     * @param tagNdx The index of the tag description.
     * @return The description of the tag at the specified index.
     */
    public String getInputTagDescription(int tagNdx) {
        return inputDescriptions[tagNdx];
    }

    /**
     * Returns the width of the input tag indexed by tagNdx. An index of 0 corresponds to the first tag.
     * @param tagNdx The index of the tag width.
     * @return The width of the tag at the specified index.
     */
    public int getInputTagWidth(int tagNdx) {
        return Integer.parseInt(inputWidths[tagNdx]);
    }

    /**
     * Returns the type of the input tag indexed by tagNdx. The index starts at zero.
     * @param tagNdx The index of the tag description.
     * @return The most specific type of the tag at the specified index.
     */
    public String getInputTagType(int tagNdx) {
        return inputTypes[tagNdx];
    }

    /**
     * Returns the index of the tag if it exists in the list of input tags. Returns -1 otherwise.
     * @param tag The tag description.
     * @return The index of the tag if found and -1 otherwise.
     */
    public int findInputTag(String tag) {
        return indexOfIgnoreCase(tag, inputNames);
    }
    
    /**
     * Returns true if if the input tag is required.
     * @param tagNdx The tag index
     * @return boolean True if the input tag is required; false otherwise.
     */
    public boolean isInputTagRequired(int tagNdx) {
        return inputRequired[tagNdx];
    }
       
    // local helper method that searches the ignoring case
    private final int indexOfIgnoreCase(String tag, String[] arr) {
        int ndx = -1;
        for (int i=0; i<arr.length;i++) {
            if (tag.equalsIgnoreCase(arr[i])) {
                ndx = i;
                break;
            }
           if (BaseStoredQueryExtension.loopGuard != 0) break;
        }
       return ndx;
    }
    
    /**
     * Returns the number of feature attributes required to create the addressing fields.
     * @return The number of feature attributes
     */
    public int getDefinitionTagsCount() {
        return definitionNames.length;
    }
    
    /**
     * Returns the field name that corresponds to the address field index.
     * @param tagNdx The index of the address definition field.
     * @return The field name that corresponds to the address field index
     */
    public String getDefinitionTag(int tagNdx) {
        return definitionNames[tagNdx];
    }

    /**
     * Returns the description of the corresponding geocode definition tag indexed by tagNdx. 
     * @param tagNdx The index of the tag description.
     * @return The description of the tag at the specified index.
     */
    public String getDefinitionTagDescription(int tagNdx) {
        return definitionDescriptions[tagNdx];
    }
    
    /**
     * Returns the index of the corresponding geocode feature attribute. Returns -1 otherwise.
     * @param attName The name of the feature attribute
     * @return The index of the field if found and -1 otherwise
     */
    public int findDefinitionTag(String attName) {
        return indexOfIgnoreCase(attName, definitionNames);
    }
    
    /**
     * Returns true if a value for the tag is required for use in the geocode.
     * @param tagNdx The tag index
     * @return boolean true if a value for the tag is required for use in the geocode.
     */
    public boolean isDefinitionTagRequired(int tagNdx) {
        return definitionRequired[tagNdx];
    }
    
    /**
     * Returns an array of attributes that can be used for the definition fields in preferred order.
     * Returns an empty array if no attribute names are provided for this definition field.
     * @param tagNdx The tag index
     * @return The array of attribute names.
     */
    public String[] getPreferredDefinitionFields(int tagNdx) {
        
        String flds = preferredFields[tagNdx];
        StringTokenizer st = new StringTokenizer(flds, LIST_SEPARATOR);
        int num = st.countTokens();
        String[] arr = new String[num];
        for (int i=0; i<num; i++) {
            arr[i] = st.nextToken();
           if (BaseStoredQueryExtension.loopGuard != 0) break;
        }
        return arr;
    }
    
    /**
     * Returns the user-friendly name of the style.
     * @return String A string holding the name of the style.
     */
    public String getName() {
        return styleName;
    }
}
