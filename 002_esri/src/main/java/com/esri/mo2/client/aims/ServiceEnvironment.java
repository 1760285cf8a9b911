package com.esri.mo2.client.aims;

import com.esri.mo2.util.BaseUtil;
import com.esri.mo2.util.Environment;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.UiFontException;
import com.esri.mo2.xml.aims.rr.ServiceEnvironmentElement;

import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * This class provides environment related information.
 */
public final class ServiceEnvironment extends Environment {


    /**
     * One flag per capability index 0 to 3; a flag stays true unless that capability's key appears
     * in the service's capability list.
     */
    private boolean[] capabilityFlags;


    /**
     * Creates a <code>ServiceEnvironment</code> object from the configuration
     * information contained in a <code>ServiceEnvironmentElement</code>.
     *
     * @param elt ServiceEnvironmentElement
     */
    ServiceEnvironment( ServiceEnvironmentElement elt ) throws IOException
    {

        setCapabilityFlags( null );

        // With no element, the inherited defaults are kept and no capability list is applied.
        if( elt != null )
        {
            setLocale( elt.getLocale() );
            setFont( elt.getFont() );
            setFontColor( elt.getFontColor() );
            setCoordSeparator( elt.getCoordSeparator() );
            setTupleSeparator( elt.getTupleSeparator() );
            setResolution( elt.getResolution() );
            setServiceCapabilities( elt.getCapabilities() );
        }//if

        // Bit set for the warning: 0x01 means the font family is not installed and 0x02 means the
        // locale language differs from the JVM default, so 0x03 means both.
        int code = 0;
        String fntName = getFont().getName();

        if( false == isFontAvailable( fntName ) )
        {
            code += 0x01;
        }//if

        Locale defLocale = Locale.getDefault();

        // Only the language is compared, so en_US against en_GB raises no warning.
        if( false == getLocale().getLanguage().equals( defLocale.getLanguage() ) )
        {
            code += 0x02;
        }//if

        UiFontException eFnt = null;

        switch( code )
        {
            case 0x01:
                eFnt = new UiFontException( fntName );
                break;

            case 0x02:
                eFnt = new UiFontException( getLocale() );
                break;

            case 0x03:
                eFnt = new UiFontException( fntName, getLocale() );
                break;
        }//switch
        // Code 0 creates no exception; a mismatch is only logged, and construction still succeeds.
        if( eFnt != null )
        {
            MessageCentre.get().log( this, eFnt );
        }//if
    }

    /**
     * Checks whether a font family with the given name is installed locally.
     *
     * @param name font family name
     * @return true if the font family is available
     */
    private final boolean isFontAvailable( String name )
    {
        boolean available = false;
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();

        String[] fntNames = ge.getAvailableFontFamilyNames();

        for( int i = 0; i < fntNames.length; i++ )
        {
            // Family names match case-insensitively.
            if( fntNames[i].equalsIgnoreCase( name ) )
            {
                available = true;
                break;
            }//if
        }//for i

        return available;
    }

    /**
     * Sets all capability flags, then clears the ones whose key appears in the list.
     *
     * @param related capability names, may be null
     */
    private void setCapabilityFlags( String[] related )
    {

        // A fresh array on each call, so flags cleared by an earlier list do not carry over.
        capabilityFlags = new boolean[ServiceCapabilities.CAPABILITY_COUNT];
        for( int i = 0; i < capabilityFlags.length; i++ )
        {
            capabilityFlags[i] = true;
        }//for i

        if( related != null )
        {

            for( int j = 0; j < related.length; j++ )
            {

                for( int i = 0; i < ServiceCapabilities.CAPABILITY_COUNT; i++ )
                {

                    String capability = ServiceCapabilities.getCapabilityKey( i );

                    // Tokens are compared as given, so surrounding spaces prevent a match.
                    if( related[j].equalsIgnoreCase( capability ) )
                    {
                        capabilityFlags[i] = false;
                    }//if
                }//for i
            }//for j
        }//if
    }

    /**
     * @return ServiceCapabilities built from the capability flags
     */
    ServiceCapabilities createServiceCapabilities()
    {

        ServiceCapabilities capabilities = new ServiceCapabilities();

        for( int i = 0; i < capabilityFlags.length; i++ )
        {

            capabilities.addServiceCapability( i, true, capabilityFlags[i], false );
        }//for i

        return capabilities;
    }

    /**
     * Creates a <code>ServiceEnvironment</code> object with all capability
     * flags set.
     */
    public ServiceEnvironment()
    {

        capabilityFlags = new boolean[ServiceCapabilities.CAPABILITY_COUNT];
        for( int i = 0; i < capabilityFlags.length; i++ )
        {
            capabilityFlags[i] = true;
        }//for i
    }

    /**
     * Sets the capabilities of the Service containing the layer.
     *
     * @param capabilities comma separated capability names
     */
    public void setServiceCapabilities( String capabilities )
    {
        String[] related = null;

        // An empty attribute passes null, leaving every flag set; StringTokenizer drops empty
        // tokens, so "a,,b" yields two names.
        if( false == BaseUtil.isEmptyAttribute( capabilities ) )
        {
            StringTokenizer tok = new StringTokenizer( capabilities, "," );
            List aux = new LinkedList();
            while( tok.hasMoreTokens() )
            {
                aux.add( tok.nextToken() );
            }//while
            related = new String[aux.size()];
            aux.toArray( related );
        }//if

        this.setCapabilityFlags( related );
    }


}//ServiceEnvironment
