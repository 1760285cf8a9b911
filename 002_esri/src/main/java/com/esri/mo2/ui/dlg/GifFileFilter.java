/*
 * Swing file-chooser filter that shows directories plus files whose extension, as returned by
 * ExportToFileDialog.getFileExtension, equals "gif" exactly; its description is outputFileLabel
 * followed by "(*.gif)".
 */
package com.esri.mo2.ui.dlg;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class GifFileFilter extends FileFilter
	{
	
	public GifFileFilter(){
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
				ok = ok || ext.equals ("gif");
			}
		return ok;
		}  
		
	public String getDescription() 
		{
		return new StringBuffer().append(
			ExportToFileDialog.outputFileLabel ).append ( "(*." 
			).append("gif").append(")").toString();
      }
	}
