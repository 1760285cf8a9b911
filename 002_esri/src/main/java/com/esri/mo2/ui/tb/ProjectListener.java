/*
 * Callback contract for project open, close and save, where each method receives the ProjectEvent
 * that names the project.
 */
package com.esri.mo2.ui.tb;

import java.util.EventListener;

public interface ProjectListener extends EventListener {

	// ---------------------------------------------------------------------------
	// ---- Methods ----------------------------------------------------------------
	// ---------------------------------------------------------------------------	

	public void open( ProjectEvent evt );
	public void close( ProjectEvent evt );
	public void save( ProjectEvent evt );
	
}
