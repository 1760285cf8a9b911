package com.esri.mo2.util;

import java.util.ArrayList;

/**
<code>Strings</code> holds a list of Strings and name/value pairs, with methods 
to add elements and to check for the existence of a specific String.
*/ 
public class Strings 
{
	/**
	Array list for holding the set of Names or String elements.
	*/
	private ArrayList items;

	/**
	The constructor simply instances the item ArrayList.
	*/
	public Strings() 
	{
		items = new ArrayList();
	}
	
	/**
	Returns the size of the list
	@return The size of the internal list    
	*/
	public int size() 
	{
		return items.size();
	}
	
	/**
	Access the internal ArrayList's get method.

	@return The Object at index
	@param index 
	*/
	public Object get(int index) 
	{
		// This returns Object because the list holds both String and NameValuePair entries, so
		// check the type before casting. An index out of range throws IndexOutOfBoundsException.
		return items.get(index);
	}

	/**
	Adds a String to the list
	@param value 
	*/
	public void add(String value) 
	{
        items.add(value);
	}
	
	/**
	Adds a name/value pair to the list
	@param value 
	*/
	public void add(NameValuePair value) 
	{
		items.add(value);
	}
	
	/**
	Check if a String exists in the list
	@param value 
	*/
	public boolean contains(String value) 
	{
		// The match uses equals, and a null value matches a stored null.
		return items.contains(value);
	}
	
}//@@end Strings class

// EOF Strings.java
