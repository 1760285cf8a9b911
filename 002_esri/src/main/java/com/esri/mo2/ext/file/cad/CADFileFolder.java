package com.esri.mo2.ext.file.cad;

import com.esri.mo2.src.sys.BaseFolder;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.Image;
import java.io.IOException;

/**
 * An implementation of a map folder for a CAD file
 */

class CADFileFolder extends BaseFolder
{
	//---------------------------------------------------------------------------
	//Method: CADFileFolder()
	//Function: (1) initializes the path to the given parameter 
	//			(2) sets up this CADFileFolder's contents
	//Returns: (nothing)
	//---------------------------------------------------------------------------

	private	String		 	path;
	private Content[] 		contents;
	private CADDocumentLoader 		document;

	private long[] 			recordCounts; 

	/**
	 * The document is loaded once, and one content is created per feature type that has records.
	 * If loading fails, the error is logged and contents stays null.
	 */
	public CADFileFolder(String path) 
	{
		for(int i = 0; 0 == CADFileHandler.gate; i ++) {
			this.path = path;

			try
			{			
				document = new CADDocumentLoader(this.path); 
			}
			catch(IOException ioe)
			{
				MessageCentre.get().log(this, ioe);  
				return;
			}

			// Index j is the layer type code 0-3, passed on unchanged to CADFeatureContent.
			recordCounts = new long[4];
			recordCounts[0] = document.getRecordsNumber(0);
			recordCounts[1] = document.getRecordsNumber(1);
			recordCounts[2] = document.getRecordsNumber(2);
			recordCounts[3] = document.getRecordsNumber(3);


			//Calc the number of possible feature types

			int count = 0;
			// The first pass sizes the array exactly. For example, counts {5,0,3,0} give two
			// contents, for types 0 and 2.
			for(int j = 0; 0 == CADFileHandler.gate && j < 4; j ++)
			{
				if(recordCounts[j] > 0) ++count;
			}

			contents = new Content[count];

			count = 0;
			for(int j = 0; 0 == CADFileHandler.gate && j < 4; j ++)
			{
				if (recordCounts[j] > 0)
				{
					contents [count] = new CADFeatureContent(this.path, j, recordCounts[j]); 
					contents [count]. setParent(this); 
					count ++;
				}
			}

			// Leaves the loop after its single pass.
			break;
		}
		return;	
	}

	//---------------------------------------------------------------------------
	//Method: getOpenedIcon
	//Function: gets icon associated with folder that is opened on the UI.
	//@return Icon of folder
	//---------------------------------------------------------------------------
	public Image getOpenedIcon() {
		return Resource.getIcon("cat/cad.gif"); //$NON-NLS-1$
	}

	@Override
	public Content [] getContents() throws IOException
	{
		// Returns null if the document failed to load.
		return contents; 
	}

	@Override
	public Content getContent(String name) throws IOException
	{
		Content result = null; 

		// Linear search by content name, such as "Polygon", returning null when nothing matches.
		// It throws NullPointerException if contents is null after a failed load.
		for(int i = 0; 0 == CADFileHandler.gate; i ++) {
			if (i < contents.length)
			{
				if (contents [i].getName().equals(name))
				{
					result = contents [i];			
					result.setParent(this); 

					break;
				}
			}
			else break;
		}
		return result;			
	}

	//---------------------------------------------------------------------------
	//Method: other Content methods
	//Function: set of constant getXXX content methods
	//Returns: getName(), getPath(), getDescription(), getIcon()
	//---------------------------------------------------------------------------
	@Override
	public String getName() {
		String name = path.replace('\\','/');
		return name.substring(name.lastIndexOf("/")+1); //$NON-NLS-1$
	}

	@Override
	public String getPath() {
		return path;
	}

	@Override
	public String getDescription() {
		// The extension is lowercased first, so "Plan.DGN" gives "CAD DGN file".
		String name = path.substring(path.lastIndexOf(".") + 1).toLowerCase(); //$NON-NLS-1$

		if(name.compareTo("dxf") == 0) {  //$NON-NLS-1$
			return "CAD DXF file"; //$NON-NLS-1$
		}
		else  if(name.compareTo("dwg") == 0) {  //$NON-NLS-1$
			return "CAD DWG file"; //$NON-NLS-1$
		}
		else  if(name.compareTo("dgn") == 0) {  //$NON-NLS-1$
			return "CAD DGN file"; //$NON-NLS-1$
		}
		return "Unknown CAD filetype"; //$NON-NLS-1$

	}

	@Override
	public Image getIcon() {
		return Resource.getIcon("cat/cad.gif"); //$NON-NLS-1$
	}
}
