/*
 * Swing file-chooser filter that shows directories plus files whose extension from
 * ExportToFileDialog.getFileExtension equals the upper-case "JPEG" exactly; its description is
 * outputFileLabel followed by "(*.JPEG)".
 */
package com.esri.mo2.ui.dlg;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class JpegFileFilter extends FileFilter
	{
	
	public boolean accept(File f) 
		{
		boolean ok = f.isDirectory();
		String ext = null;
		if ( !ok ) {
			ext = ExportToFileDialog.getFileExtension(f);
			if ( ext != null ) 
				ok = ok || ext.equals ("JPEG");
			}
		return ok;
      }
	
	public String getDescription() 
		{
		return new StringBuffer().append( ExportToFileDialog.outputFileLabel 
		  ).append ( "(*." 	).append("JPEG").append(")"
		  ).toString();
      }
		
	}
