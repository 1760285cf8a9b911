/*
 * Swing file-chooser filter that shows directories plus files whose extension from
 * ExportToFileDialog.getFileExtension equals "ps" exactly; its description is outputFileLabel
 * followed by "(*.ps)".
 */
package com.esri.mo2.ui.dlg;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class PsFileFilter extends FileFilter
	{
	
	public PsFileFilter() {
		super();
	}
	
	public boolean accept(File f) 
		{
		boolean ok = f.isDirectory();
		String ext = null;
		if ( !ok )
			{
			ext = ExportToFileDialog.getFileExtension(f);
			if ( ext != null ) 
				ok = ok || ext.equals ("ps");
			}
		return ok;
		}
	  
	public String getDescription() 
		{
		return new StringBuffer().append(
			ExportToFileDialog.outputFileLabel ).append ( "(*." ).append(
			"ps").append(")").toString();
      }
		
	}
