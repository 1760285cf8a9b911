package com.esri.mo2.util;

import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.UIManager;

/**
<code>Resource</code> gives static access to shared images, icons, property files and 
external text strings held in resource bundles.
<p>
The <code>getIcon</code> methods first look for an image in a folder named after the 
installed Look-And-Feel (<code>laf/(lower case LAF name)/ico/</code>) and fall back to 
the <code>ico</code> folder if it does not exist there.
</p>
*/
public class Resource 
{
	/////////////////////////
// Instance variables
	//
	//
	
	private static HashMap iconCache = new HashMap();
	private static HashMap hotSpotCache = new HashMap();
    
    /**
     * The projects location.
     */
    private static String projectsLocation;

    /**
     * The data location.
     */
    private static String dataLocation;
    
    /**
     * The default image size for getImage methods.
     */
    public static final int DEFAULT_IMAGE_SIZE = 4096;

	/**
	 * The default resource bundle full qualified package / class name.
	 */
	public static final String DefaultResourceBundleLocation = "com.esri.mo2.res.Res";
	
	/**
	 * The default images folder location relative to the <code>DefaultResourceBundleLocation</code> class.
	 *
	 * @see #getImage
	 * @see #getIcon
	 */
	public static final String DefaultIconLocation = "ico/";

	/**
	 * The default property files folder location relative to the <code>DefaultResourceBundleLocation</code> class.
	 *
	 * @see #getProperties(String propertyFileLocation)
	 */
	public static final String DefaultPropertiesLocation = "props/";

	/**
	 * Cached class of <code>DefaultResourceBundleLocation</code>, loaded on first use.
	 */
	static Class resourceClass;

	/**
	 * Parsing loops go on only while this is zero.
	 */
	public static int haltFlag;

	/////////////////
// Constructor(s)
	//
	//
	private Resource()
	{
		// Hide default constructor.  
		// Only static methods are to be used.
	}
	///////////////////
// Public method(s)
	//
	//
	/**
	Read the image hot spot from a resource located relative to a class.<p>
	The first line of the resource gives the hot spot as two integers separated by 
	spaces or a comma.
	 * 
	@return The image hotspot if any can be read else null.

	@param classContext    a class used to reference the stream for the <code>location</code>
	@param location        a resource location relative to the class

	@exception IOException if the resource is not found or cannot be loaded
	*/
    public static Point getImageHotSpot( Class classContext, String location ) throws IOException
    {
        // getResourceAsStream resolves a location without a leading '/' against the package of
        // classContext. A missing resource yields null, which the stream overload turns into
        // IOException.
        Point pntr = getImageHotSpot(classContext.getResourceAsStream( location ));
        
        return pntr;
    }
    
    /**
	Read the image hot spot from a file.<p>
	The first line of the file gives the hot spot as two integers separated by 
	spaces or a comma.
	 * 
	@return The image hotspot if any can be read else null.

	@param loactionFile    the file to read

	@exception IOException if the file is not found or cannot be read
	*/
    public static Point getImageHotSpot( File loactionFile ) throws IOException
    {
        // FileInputStream throws FileNotFoundException, an IOException, when the file is missing.
        Point pntr = getImageHotSpot(new FileInputStream(loactionFile));
        
        return pntr;
    }

	/**
	Read the image hot spot from the first line of a stream.<p>
	 * 
	@return The image hotspot if any can be read else null.

	@param inputStream the stream to read

	@exception IOException if the stream is null or cannot be read
	*/
    public static Point getImageHotSpot( InputStream inputStream ) throws IOException
    {
    	// The flag is read once per call, so changing Resource.haltFlag during parsing does not
    	// affect this call. While the flag is zero, every case leaves the switch through its
    	// labelled break, so each character is handled by one state only.
    	int haltFlag = Resource.haltFlag;
    	// A missing class resource arrives here as a null stream. The IOException thrown for it is
    	// what makes getIconHotSpot fall back to the ico/ folder.
    	if (inputStream == null) 
    	{
    		throw new IOException();
    	}
    	
        Point retHotspot = null;

        InputStreamReader isReader  = new InputStreamReader( inputStream );
        BufferedReader    buffReader = new BufferedReader( isReader );
        // Only the first line is parsed. An empty stream gives no line, and the method then
        // returns null.
        try {
        String lineReader = buffReader.readLine();

        if ( lineReader != null )
        {
            // Parse "x y" or "x,y" with a small state machine
            int state = 0;            
            // States are 0 start, 1 leading spaces, 2 x digits, 3 after comma, 4 after space, 5 y
            // digits, 6 separator after y, 7 rejected and 8 done. For example, "12,34" gives
            // (12,34) and " 5 , 7" gives (5,7), while "1,,2" and "-5 3" reach state 7 and give
            // null.
            final StringBuffer xCoord = new StringBuffer();
            final StringBuffer yCoord = new StringBuffer();

            nextToken:
            for( int iChar=0; iChar < lineReader.length(); iChar++){
                final char ch = lineReader.charAt(iChar);
                stateMachine:{ 
	                switch (state){
	                    case 0: { // initial charater
	                        if (ch == ' ') {
	                            state = 1;
	                            if (haltFlag == 0) break stateMachine;
	                        }
	                            
	                        // Only a digit or a space may start the line. Anything else, including
	                        // a minus sign, moves to state 7, where every remaining character is
	                        // skipped.
	                        if ( ch >= '0' && ch <= '9')
	                        {
	                            state = 2;
	                            xCoord.append( ch );
	                            if (haltFlag == 0) break stateMachine;
	                        }
	                            
	                        state = 7; // ignore all other characters
	                        if (haltFlag == 0) break stateMachine;
	                    }
	                    case 1: { // leading spaces
		                        if ( ch == ' ') break stateMachine;
		                            
		                        if ( ch >= '0' && ch <= '9')
		                        {
		                            state = 2;
		                            xCoord.append( ch );
		                            if (haltFlag == 0) break stateMachine;
		                        }
	
                            state = 7; // ignore all other characters
	                            if (haltFlag == 0) break stateMachine;
	                    }
	                    case 2: { // first coordinate
	                        if ( ch == ' ')
	                        {
	                            state = 4;
	                            if (haltFlag == 0) break stateMachine;
	                        }
	
	                        if ( ch == ',')
	                        {
	                            state = 3;
	                            if (haltFlag == 0) break stateMachine;
	                        }
	
	                        // Any character other than a space or comma is kept. So "1a 2", or a
	                        // value above Integer.MAX_VALUE, makes Integer.parseInt throw
	                        // NumberFormatException, and the method then returns null.
	                        xCoord.append( ch );  
	                        if (haltFlag == 0) break stateMachine;
	                    }
	                    case 3: { // seperator for coordinates
	                        if ( ch == ' '){
	                        	if (haltFlag == 0) break stateMachine;                    	                        	
	                        }
	
	                        // A comma directly after a comma rejects the whole line.
	                        if ( ch == ','){ 
	                            state = 7; // a second comma ends the parsing
	                        	if (haltFlag == 0) break stateMachine;	                            
	                        }
	
                            // The first character that is neither a space nor a comma starts the
                            // second coordinate.
                            state = 5;            
	                        yCoord.append( ch );	
	                        if (haltFlag == 0) break stateMachine;    
	                    }
	                    case 4: { // seperator for coordinates
	                        if ( ch == ','){
                                state = 3;             
                            	if (haltFlag == 0) break stateMachine;                            
                            }
	
	                        if ( ch == ' '){
	                        	if (haltFlag == 0) break stateMachine;                    	                        	
	                        }
	
                            // The first character that is neither a space nor a comma starts the
                            // second coordinate.
                            state = 5;            
                            yCoord.append( ch );     
	                        if (haltFlag == 0) break stateMachine;                                           
	                    }
	                    case 5: { // second coordinate
	                        // A space or comma ends the second coordinate. The point itself is
	                        // built when the next character is read.
	                        if ( ch == ' ' || ch == ',')
	                        {
	                            state = 6;
                            	if (haltFlag == 0) break stateMachine;      
	                        }
	
	                        yCoord.append( ch );  
	                        if (haltFlag == 0) break stateMachine;                    
	                    }
	                    // While the flag is zero, this runs on the first character after the
	                    // separator that ended y. State 8 then sends every later character to
	                    // default.
	                    case 6: { // both coordinates read
	                             retHotspot = new Point();
	                             retHotspot.x = Integer.parseInt( xCoord.toString() );
	                             retHotspot.y = Integer.parseInt( yCoord.toString() );                  
	                             state = 8;     
	                    }
	                    default:{
	                    	break stateMachine;
	                    }
	                } // end of stateMachine          
                }
                // With a nonzero flag, only the first character is scanned.
                if (haltFlag != 0) break nextToken;
            } // end of nexttoken
            
            // line ended while reading the second coordinate or right after it
            if (state == 5 || state == 6) {
	             retHotspot = new Point();
	             retHotspot.x = Integer.parseInt( xCoord.toString() );
	             retHotspot.y = Integer.parseInt( yCoord.toString() );                              
            }
        }
        } catch (NumberFormatException nfe) {
            retHotspot = null;
        } finally {
        // Closing the reader also closes the stream that was passed in, so callers must not reuse
        // that stream.
        buffReader.close(); // Force to release the stream.
        }
        
        return retHotspot;
    }
    	
    /**
    Load a single image from a location relative to a class.
	 * 
    @return the image resource

    @param aContext         class the location is relative to
    @param location         of the resource to load

    @exception IOException if the resource is not found or cannot be loaded
	*/
	public static Image getImage(Class aContext, String location) throws IOException
	{
		return getImage(aContext, location, DEFAULT_IMAGE_SIZE );
	}
    	
    /**
    Load a single image from a location relative to a class.
	 * 
    @return the image resource

    @param aContext         class the location is relative to
    @param location         of the resource to load
    @param imageSize        initial size of the byte buffer

    @exception IOException if the resource is not found or cannot be loaded
	*/
	public static Image getImage(Class aContext, String location, int imageSize) throws IOException
	{
		return getImage(aContext.getResourceAsStream (location), imageSize);
	}
    	
    /**
    Load a single image from a file.
	 * 
    @return the image resource

    @param file         the file to load

    @exception IOException if the file is not found or cannot be loaded
	*/
	public static Image getImage(File file) throws IOException
	{
		return getImage(file, DEFAULT_IMAGE_SIZE);
	}    	
    	
    /**
    Load a single image from a file.
	 * 
    @return the image resource

    @param file         the file to load
    @param imageSize    initial size of the byte buffer

    @exception IOException if the file is not found or cannot be loaded
	*/
	public static Image getImage(File file, int imageSize) throws IOException
	{
		return getImage(new FileInputStream(file), imageSize);
	}    	
    	
    /**
    Load a single image from a stream, which is closed afterwards.
	 * 
    @return the image resource

    @param inputStream      the stream to read
    @param imageSize        initial size of the byte buffer

    @exception IOException if the stream cannot be read
	*/
	public static Image getImage(InputStream inputStream, int imageSize) throws IOException
	{
		// The stream is read to its end one byte at a time and then closed, so the caller must not
		// reuse it.
		BufferedInputStream bufferedInputStream = new BufferedInputStream( inputStream );
        
		ByteList byteList = new ByteList( imageSize );
		
		int nextByte = bufferedInputStream.read();
		
		while ( nextByte >= 0 )
		{
			byteList.add( (byte) nextByte );
			nextByte = bufferedInputStream.read();
		}	

		bufferedInputStream.close();
		
        Image image = null;
		byte[] imageBytes = byteList.toArray();
		
        // Toolkit.createImage decodes lazily, so bytes that cannot be decoded raise no exception
        // here. getIcon therefore does not fall back to the broken icon for them.
        if (imageBytes != null)
            image = Toolkit.getDefaultToolkit().createImage(imageBytes);
        
        return image;
	}    	
    	
    /**
    Load a property object from a location relative to a class. The resource must conform 
    to standard Java property list specifications.
	 * 
    @return The property object

    @param aContext         class the location is relative to
    @param location         of the resource to load

    @exception IOException if the resource is not found or cannot be loaded
	*/
	public static Properties getProperties(Class aContext, String location) throws IOException
	{
		try 
		{
		    Properties props = new Properties();
		    
		    // A missing resource yields a null stream. Properties.load then throws
		    // NullPointerException, which is reported below as FileNotFoundException naming the
		    // location.
		    InputStream input = aContext.getResourceAsStream(location);
		    try { props.load(input); }
		    finally { input.close(); }
		    
	    	return props;
		}	
		catch (NullPointerException npe)
		{		
			throw new FileNotFoundException(location);		
		}
	}    	
    	
    /**
    Load a property object relative to the default resource bundle class. Locations not 
    starting with '/' are looked up in the <code>DefaultPropertiesLocation</code> folder.<p>
	 * 
    @return The property object

    @param location         of the resource to load

    @exception IOException if the resource is not found or cannot be loaded
	*/
	public static Properties getProperties(String location) throws IOException
	{
		// Relative names are prefixed and resolved against the package of com.esri.mo2.res.Res.
		// For example, "a.properties" becomes com/esri/mo2/res/props/a.properties. A name starting
		// with '/' is taken from the class path root unchanged, and a null location throws
		// NullPointerException here.
		if (false == location.startsWith("/")) 
		{
			location = DefaultPropertiesLocation + location;
		}
			
		// The bundle class is loaded on first use and kept in resourceClass. If it cannot be
		// found, loadClass throws NoClassDefFoundError, which is not one of the declared
		// IOExceptions.
		return getProperties( (resourceClass == null) 
			  				  	? resourceClass = loadClass(DefaultResourceBundleLocation)
								: resourceClass
							, location);
	}    	
    	
    /**
    Load a property file and return it as a Java Properties object.
   	<p>
    The file must conform to standard Java property list specifications.
	 *
    @return The Properties object

    @param location the path/name of the property file to load.

    @exception IOException if the file is not found or access permission is denied.
	*/
	public static Properties getPropertiesObject(String location) throws IOException
	{
		try 
		{
		    Properties props = new Properties();
		    
		    // A missing or unreadable file throws FileNotFoundException from here. The
		    // NullPointerException caught below comes from a null location.
		    FileInputStream input = new FileInputStream(new File(location));
		    try { props.load(input); }
		    finally { input.close(); }
		    
	    	return props;
		}	
		catch (NullPointerException npe)
		{		
			throw new FileNotFoundException(location);		
		}
	}

	/**
	Load a property object from an opened file and return it as a Java Properties object. The 
	file must conform to standard Java property list specifications.
	<p>
	A console stack trace of the Exception is printed and null returned if the file cannot be read.
 	</p> * 
   	@return The property object or null
 
   	@param fisFileIn   an opened file containing Java property list specifications.
	*/
	public static final Properties getPropertiesObject(FileInputStream fisFileIn)
	{
		 Properties props = null;
			
		 try 
		 {
			// The stream is left open, and the caller that opened it must close it. Any failure,
			// including a null stream, prints the stack trace and returns null.
			props = new Properties();
		    
	    	props.load(fisFileIn);
		 }
		 catch (Exception x) {x.printStackTrace(); props = null;}
		return props;
	}	
	
    /**
    Load a property file and return the value for a specified key. A console stack trace 
    of the Exception is printed and null returned if the file cannot be read.
	 * 
    @return The property

    @param filepath		path and name of the property file to load;
    @param key   		the property key.
    @param defValue		value returned if the key does not exist

	*/
	public static final String getProperty(String filepath, String key, String defValue)
	{
		 String value = null;
			
		 try 
		 {
	    	// On a read failure the result is null, not defValue. defValue is returned only when
	    	// the file loads but lacks the key.
	    	value = getPropertiesObject(filepath).getProperty(key, defValue);
		 }
		 catch (Exception x) {x.printStackTrace();}
		
		return value;
	}	

    /**
    Load a property file and return the value for a specified key. A console stack trace 
    of the Exception is printed and null returned if the file cannot be read.
	 * 
    @return The property

    @param filepath		path and name of the property file to load;
    @param key   		the property key.
	*/
	public static final String getProperty(String filepath, String key)
	{
		 String value = null;
			
		 try 
		 {
	    	// The result is null both when the file cannot be read and when the key is absent.
	    	value = getPropertiesObject(filepath).getProperty(key);
		 }
		 catch (Exception x) {x.printStackTrace();}
		
		return value;
	}
	
    /**
    Load properties from an opened file and return the value for a specified key. A console 
    stack trace of the Exception is printed and null returned if the file cannot be read.
	 * 
    @return The property

    @param fisFileIn	FileInputStream of the properties file to load;
    @param key   		the property key.
    @param defValue		value returned if the key does not exist
	*/
	public static final String getProperty(FileInputStream fisFileIn, String key, String defValue)
	{
		 String value = null;
			
		 try 
		 {
	    	// A failed load makes getPropertiesObject return null, so getProperty throws
	    	// NullPointerException, which is caught here. The result is then null, not defValue,
	    	// and the stream stays open for the caller to close.
	    	value = getPropertiesObject(fisFileIn).getProperty(key, defValue);
		 }
		 catch (Exception x) {x.printStackTrace();}
		
		return value;
	}	
     
	/**
	Load an icon image relative to the default resource bundle class.
	If no image is found, a broken image icon is returned.
	@return the icon image object or null
	
	@param className name of the icon image
	*/
	public static Image getIcon(String className)
	{
		return getIcon(DefaultResourceBundleLocation, className);
	}
	
	/**
	Retrieve the hot spot of an icon image relative to the default resource bundle class.
	
	@param className name of the icon image
	@return the coordinates of the icon image's hotspot or null.
	*/
	public static Point getIconHotSpot(String className)
	{
		return getIconHotSpot(DefaultResourceBundleLocation, className);
	}
	
	/**
	Load an icon image relative to the named class.
	@return the icon image object or null
	
	@param context name of the class the icon is relative to
	@param className name of the icon image
	*/
	public static Image getIcon(String context, String className)
	{
		Class resourceClass = null;
		try
		{
			// An unknown class name prints the stack trace and returns null instead of the broken
			// image icon.
			resourceClass = Class.forName(context);
		}
		catch(ClassNotFoundException ex)
		{
			ex.printStackTrace();
			return null;
		}
		
		return getIcon(resourceClass, className);
	}
	
	/**
	Retrieve the hot spot of an icon image relative to the named class.
	@return the coordinates of the icon image's hotspot or null
	
	@param context name of the class the icon is relative to
	@param className name of the icon image
	*/
	public static Point getIconHotSpot(String context, String className)
	{
		Class resourceClass = null;
		try
		{
			// An unknown class name prints the stack trace and returns null.
			resourceClass = Class.forName(context);
		}
		catch(ClassNotFoundException ex)
		{
			ex.printStackTrace();
			return null;
		}
		
		return getIconHotSpot(resourceClass, className);
	}
	
	/**
	Load an icon image relative to a class.
	Names not starting with '/' are first searched in the folder of the installed Look&Feel, 
	'laf/(lower case LAF name)/ico/', else in 'ico/'. If no image is found, a broken image 
	icon is returned.
 * 
	@return the icon image object
	
	@param context class the icon is relative to
	@param className name of the icon image

	@exception MissingResourceException if not even the broken image icon can be loaded
	*/
	public static Image getIcon(Class context, String className)
	{
		Image image = null;
		String iconFullName = "";
		if ( ! className.startsWith("/") ) // try Look&Feel folder 
		{
			String lafClassName = UIManager.getLookAndFeel().getClass().getName(); 
            // The folder name comes from the Look&Feel class name. For example,
            // javax.swing.plaf.metal.MetalLookAndFeel gives "Metal", so the path becomes
            // "laf/metal/ico/" + className. The class name must contain "LookAndFeel" after its
            // last '.', otherwise indexOf gives -1 and substring throws
            // StringIndexOutOfBoundsException.
            String lafName = new String(lafClassName.substring(lafClassName.lastIndexOf(".") + 1, lafClassName.indexOf("LookAndFeel")));				
			iconFullName = "laf/" + lafName.toLowerCase() + "/" + DefaultIconLocation + className;
	        // Entries are soft references, so the collector may clear them when memory runs short,
	        // and a cleared entry is simply loaded again below. The cache is consulted only for
	        // names without a leading '/'.
	        if (iconCache.containsKey(iconFullName)){
	            SoftReference iconReference = (SoftReference) iconCache.get(iconFullName);
				if ((image = (Image) iconReference.get()) != null) {
					return  image;
				}		        
	        }
	        
			// The ico/ fallback runs only when this lookup throws IOException.
			try { image = Resource.getImage(context, iconFullName); }
			catch (IOException ex) 
			{ 
				// Now try a local Resource folder
				className = DefaultIconLocation + className;
		        // From here on className carries the ico/ prefix, and that prefixed name is the
		        // key reported in the MissingResourceException below.
		        try { image = Resource.getImage(context, className); }
				catch (IOException ex2) 
				{
					image = null;
				}
			}
		}else{
			try { image = Resource.getImage(context, className); }
			catch (IOException ex) 
			{
				image = null;
			}
		}

		// A missing icon is never cached under its own name. Each request for it therefore repeats
		// both lookups before returning the broken icon.
		if (image == null) 
		{
			try
			{
				// The broken icon uses an absolute path, so it is found from the class path root
				// whichever class loads it. It is cached under that path.
				String brokenIconName = "/com/esri/mo2/res/ico/cmn/broken.gif";
		        if (iconCache.containsKey(brokenIconName)){
		            SoftReference iconReference = (SoftReference) iconCache.get(brokenIconName);
					if ((image = (Image) iconReference.get()) != null) {
						return  image;
					}		        
		        }
				image = Resource.getImage(
					(Resource.resourceClass == null) 
						? Resource.resourceClass = loadClass(DefaultResourceBundleLocation)
						: Resource.resourceClass, brokenIconName);
		        iconCache.put(brokenIconName, new SoftReference(image)); // cache icon.
				return image;
			}
			catch (IOException ex2) 
			{
				// MissingResourceException is unchecked, so callers receive it without a throws
				// clause.
				throw new MissingResourceException(ex2.getMessage(), Resource.class.getName(), className);
			}
		}else{
	        // An image found only in ico/ is still cached under the Look&Feel path, so later calls
	        // return it without searching again. A different Look&Feel gives a different key and a
	        // fresh lookup.
	        iconCache.put(iconFullName, new SoftReference(image)); // cache icon.			
		}

		return image;
	}
	
	/**
	Retrieve the hot spot of an icon image relative to a class.
	Names not starting with '/' are first searched in the folder of the installed Look&Feel, 
	'laf/(lower case LAF name)/ico/', else in 'ico/'.
 * 
	@return the coordinates of the icon image object's hotspot or null
	
	@param context class the icon is relative to
	@param className name of the icon image
	*/
	public static Point getIconHotSpot(Class context, String className)
	{
		Point hotSpot = null;
		String iconFullName = "";
		if ( ! className.startsWith("/") ) // try Look&Feel folder 
		{
			String lafClassName = UIManager.getLookAndFeel().getClass().getName(); 
            // The folder rule is the same as in getIcon, and the hot spot resource is looked up
            // under the icon name itself.
            String lafName = new String(lafClassName.substring(lafClassName.lastIndexOf(".") + 1, lafClassName.indexOf("LookAndFeel")));				
			iconFullName = "laf/" + lafName.toLowerCase() + "/" + DefaultIconLocation + className;
	        if (hotSpotCache.containsKey(iconFullName)){
	            SoftReference iconReference = (SoftReference) hotSpotCache.get(iconFullName);
				if ((hotSpot = (Point) iconReference.get()) != null) {
					return  hotSpot;
				}		        
	        }
			// The ico/ fallback runs only on IOException, that is, when the resource is missing. A
			// found resource whose first line does not parse gives null without trying ico/.
			try { hotSpot = Resource.getImageHotSpot(context, iconFullName); }
			catch (IOException ex) 
			{
				// Now try a local Resource folder
				className = DefaultIconLocation + className;
		        try { hotSpot = Resource.getImageHotSpot(context, className); }
				catch (IOException ex2) 
				{
					hotSpot = null;
				}
			}
		}else{
			try { hotSpot = Resource.getImageHotSpot(context, className); }
			catch (IOException ex) 
			{
				hotSpot = null;
			}
		}

		// Only found hot spots are cached, so an icon without one is searched for again on every
		// call.
		if (hotSpot != null) {
	        hotSpotCache.put(iconFullName, new SoftReference(hotSpot)); // cache hot spot.			
		}

		return hotSpot;
	}

	/**
	Load a String from the default ResourceBundle. The keyName parameter must be of a form understood by 
	ResourceBundle.getString().
  	<p>
   ** Note: Use of method other than simple key lookup should consider using 
	<a href=#formatMessage(java.lang.String, java.lang.Object[])><code>formatMessage</code></a>.

   @return A String for the key, or the text of the Exception if the key cannot be read.
 
	@param keyName a string of form understood by ResourceBundle.getString()
	*/
	public static String getBundleText(String keyName)
	{
		return getBundleText(DefaultResourceBundleLocation, keyName);
	}
    
    /**
     * Load a String from a ResourceBundle. The keyName parameter must be of a form understood by 
     * ResourceBundle.getString().
     *  <p>
     ** Note: Use of method other than simple key lookup should consider using 
     * <a href=#formatMessage(java.lang.String, java.lang.Object[])><code>formatMessage</code></a>.
     * @param bundleName
     * @param keyName
     * @return the String for the key, or the text of the Exception if the key cannot be read.
     */
    public static String getBundleText(String bundleName, String keyName)
    {
        String keyValue = null;

        try 
        { 
            // ResourceBundle.getBundle uses the default locale. Any failure, such as a missing
            // bundle or key, is returned as the exception text, so the return type does not tell
            // an error from a real value.
            keyValue = ResourceBundle.getBundle(bundleName).getString(keyName); 
        }
        catch (Exception ex) 
        { 
            keyValue = ex.toString(); 
        }
        
        return keyValue;
    }
    
	/**
   Load a string from the default ResourceBundle, tokenize it using the delimiters as 
   a sequence of characters, and return an array of strings.

   @return An array of string values, or the text of the Exception as an array of one on error.

   @param keyName using the formatting key rules of a property.
   @param delimiters to use as characters set in the tokenization.
	*/
	public static String[] getBundleArray(String keyName, String delimiters)
	{
		return getBundleArray(DefaultResourceBundleLocation, keyName, delimiters);
	}
	
	/**
   Load a string from a ResourceBundle, tokenize it using the delimiters as a 
   sequence of characters, and return an array of strings.

   @param bundleName full name of the class extension that provides the bundle.
   @param keyName using the formatting key rules of a property.
   @param delimiters to use as characters set in the tokenization.

   @return An array of string values, or the text of the Exception as an array of one on error.

    @see #DefaultResourceBundleLocation
	*/
	public static String[] getBundleArray(String bundleName, String keyName, String delimiters)
	{
		// The flag is read once, as in getImageHotSpot. A nonzero flag stops after the first token
		// and leaves the remaining entries null.
		int haltFlag = Resource.haltFlag;
		String[] keyValue = null;
		try 
		{
			String bundleTxt = ResourceBundle.getBundle(bundleName).getString(keyName);
			
			StringTokenizer keyTokens = new StringTokenizer (bundleTxt, delimiters);

			// The array is sized by countTokens before the loop. Each delimiter character splits
			// the text and runs of delimiters yield no empty tokens, so "a,,b;c" with ",;" gives
			// {"a","b","c"}. An empty value gives an empty array.
			keyValue = new String[keyTokens.countTokens()];
			int nextValue = 0;
			while ( keyTokens.hasMoreTokens () )
			{ 
				keyValue[nextValue] = keyTokens.nextToken();
				nextValue++;
				if (haltFlag != 0) break;
			}         
		}
		catch (Exception ex) 
		{ 
			keyValue = new String[1];
			keyValue [0] = ex.toString(); 
		}
        
		return keyValue;
	}
    
    /**
     * Format a message from the default resource bundle using MessageFormat.
     * @param keyName
     * @param arguments
     * @return the formatted message, or the text of the Exception on error.
     */
    public static String formatMessage(String keyName, Object[] arguments)
    {
        return formatMessage(DefaultResourceBundleLocation, keyName, arguments);
    }
    
    /**
     * Format a message from a resource bundle using MessageFormat.
     * @param bundleName
     * @param keyName
     * @param arguments
     * @return the formatted message, or the text of the Exception on error.
     * @see java.text.MessageFormat
     */
    public static String formatMessage(String bundleName, String keyName, Object[] arguments)
    {
        String l_message = null;
               
        try
        {
            // A missing key yields exception text from getBundleText, and that text is then used
            // as the pattern. In a pattern a single quote starts quoted text, so a literal
            // apostrophe must be written twice.
            String bundleMessage = getBundleText(bundleName, keyName);
            MessageFormat formatter = new MessageFormat(bundleMessage);
            // For example, the pattern "Font {0} failed" with {"Arial"} gives "Font Arial failed".
            // A placeholder with no matching argument stays as "{0}" in the output.
            l_message = formatter.format(arguments);
        }
        catch (Exception ex)
        {
            // An IllegalArgumentException from a malformed pattern is returned here as its text.
            l_message = ex.toString();
        }
        
        return l_message; 
    }
     
    /**
     * Formats a message in the localized style with no arguments. 
     * @param messageKey message key to use to get the message.
     * @return localized and formatted text.
     * @see Resource#formatMessage0(java.lang.String, java.lang.String)
     */
    public static String formatMessage0(String messageKey)
    {
        return formatMessage0(DefaultResourceBundleLocation, messageKey);
    }
     
    /**
     * Formats a message in the localized style with a single argument.
     * @param messageKey message key to use to get the message.
     * @param argument substitution formatting argument for the message.
     * @return localized and formatted text.
     * @see Resource#formatMessage1(java.lang.String, java.lang.String, java.lang.Object)
     */
    public static String formatMessage1(String messageKey, Object argument)
    {
        return formatMessage1(DefaultResourceBundleLocation, messageKey, argument);
    }
     
    /**
     * Formats a message in the localized style with two argument.
     * @param messageKey message key to use to get the message.
     * @param argument1 substitution formatting argument 1 for the message.
     * @param argument2 substitution formatting argument 2 for the message.
     * @return localized and formatted text.
     * @see java.text.MessageFormat
     * @see Resource#formatMessage2(java.lang.String, java.lang.String, java.lang.Object, java.lang.Object)
     */
    public static String formatMessage2(String messageKey, Object argument1, Object argument2)
    {
        return formatMessage2(DefaultResourceBundleLocation, messageKey, argument1, argument2);
    }
    
    /**
     * Formats a message in the localized style with no arguments.
     * @param bundleName resource bundle name for finding the message.
     * @param messageKey message key to use to get the message.
     * @return localized and formatted text.
     * @see Resource#formatMessage(java.lang.String, java.lang.String, java.lang.Object[])
     */
    public static String formatMessage0(String bundleName, String messageKey)
    {
        // With no arguments, every placeholder in the pattern is printed as written, for example
        // "{0}".
        return formatMessage(bundleName,messageKey, new Object[0]);
    }
    
    /**
     * Formats a message in the localized style with a single argument.
     * @param bundleName resource bundle name for finding the message.
     * @param messageKey message key to use to get the message.
     * @param argument substitution formatting argument for the message.
     * @return localized and formatted text.
     * @see Resource#formatMessage(java.lang.String, java.lang.String, java.lang.Object[])
     */
    public static String formatMessage1(String bundleName, String messageKey, Object argument)
    {
        return formatMessage(bundleName,messageKey, new Object[]{argument});
    }
     
    /**
     * Formats a message in the localized style with two arguments.
     * @param bundleName resource bundle name for finding the message.
     * @param messageKey message key to use to get the message.
     * @param argument1 substitution formatting argument 1 for the message.
     * @param argument2 substitution formatting argument 2 for the message.
     * @return localized and formatted text.
     * @see java.text.MessageFormat
     * @see Resource#formatMessage(java.lang.String, java.lang.String, java.lang.Object[])
     */
    public static String formatMessage2(String bundleName, String messageKey, Object argument1, Object argument2)
    {
        return formatMessage(bundleName, messageKey, new Object[]{argument1, argument2 });
    }
    
    /**
     * Set the projects location.
     * @param projectsLocation
     */
    public static void setProjectsLocation(String projectsLocation) 
    {
        // No check is made on the value, and both locations stay null until they are set.
        Resource.projectsLocation = projectsLocation;
    }

    /**
     * Get the projects location.
     * @return projects location.
     */
    public static String getProjectsLocation() {
        return projectsLocation;
    }

    /**
     * Set the data location.
     * @param dataLocation
     */
    public static void setDataLocation(String dataLocation) 
    {
        Resource.dataLocation = dataLocation;
    }

    /**
     * Get the data location.
     * @return data location.
     */
    public static String getDataLocation() {
        return dataLocation;
    }

    ///////////////////////////
// Static helper method(s)
    //
    //
    
    /*
     * Load the Class object for class whose name is given by the string named location.
     * Throws NoClassDefFoundError if the class cannot be found.
     * @returns The class object.
     */
    static Class loadClass(String location)  
    {
		// Wrapping the failure in NoClassDefFoundError makes it unchecked, so callers need no
		// extra throws clause. The ClassNotFoundException is kept as the cause.
		try { return (Class) Class.forName(location); }
		catch (ClassNotFoundException ex) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
		}
    }
    
}//@@end Resource class

// EOF Resource.java
