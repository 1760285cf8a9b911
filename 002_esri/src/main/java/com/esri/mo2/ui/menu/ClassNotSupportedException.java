/*
 * Checked exception that MenuManager's constructor throws when the named class is not assignable
 * to MenuProvider, or is MenuProvider itself.
 */
package com.esri.mo2.ui.menu;

public class ClassNotSupportedException extends Exception 
{ 
	public ClassNotSupportedException(String message) 
	{ 
		// MenuManager passes the rejected class name as the message.
		super(message); 
	} 
}
