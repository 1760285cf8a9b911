package com.esri.mo2.util;

import java.io.IOException;
import java.util.Locale;

/**
Thrown when an attempt to apply a font for the named locale fails.
*/   
public class UiFontException extends IOException 
{
	/**
	Simply calls super and returns text from the resource bundle.
	
	@param fontName of the font that failed to load
	*/
	public UiFontException(String fontName)
	{
		// The message comes from the default bundle key UiFontExceptionF. If that key is missing,
		// the message is the exception text from the lookup.
		super(Resource.formatMessage1("UiFontExceptionF", fontName));
	}
	
	/**
	Simply calls super and returns text from the resource bundle.
	
	@param locale specification for the application
	*/
	public UiFontException(Locale locale)
	{
		// A null locale throws NullPointerException before super is called.
		super(Resource.formatMessage1("UiFontExceptionL", locale.getDisplayName()));
	}
	
	/**
	Simply calls super and returns text from the resource bundle.
	
	@param fontName of the font that failed to load
	@param locale specification for the application
	*/
	public UiFontException(String fontName, Locale locale)
	{
		super(Resource.formatMessage2("UiFontExceptionFL", fontName, locale.getDisplayName()));
	}
	
}
