/*
 * Event for opening, saving or closing a project, carrying the project name and one of the three
 * ID constants.
 */
package com.esri.mo2.ui.tb;

import java.util.EventObject;

public class ProjectEvent extends EventObject {

	// ---------------------------------------------------------------------------
	// ---- Constants --------------------------------------------------------------
	// ---------------------------------------------------------------------------	

	public static final int
		OPEN 	= 0,
		SAVE 	= 1,
		CLOSE	= 2;
		
	// ---------------------------------------------------------------------------
	// ---- Variables --------------------------------------------------------------
	// ---------------------------------------------------------------------------	

	private String name;
	private int eventId;
		
	// ---------------------------------------------------------------------------
	// ---- Methods ----------------------------------------------------------------
	// ---------------------------------------------------------------------------	
		
	public ProjectEvent( String projectName, int anId ) {
		// The name is also the event source, so getSource returns the same string as getName.
		super(projectName);
		name			= projectName;
		// The ID is stored without checks; a value other than 0, 1 or 2 makes
		// ProjectEventMulticaster call no listener method.
		eventId	= anId;
	}		

	public String getName() {
	  return name;	
	}		

	public int getID() {
	  return eventId;
	}
	
}
