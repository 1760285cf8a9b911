/*
 * Presents a CAD file as a folder with one feature content for each record kind, 0 to 3, that the
 * loader reports as non-empty. The constructor opens the loader, reads each kind's count, and
 * builds the children in kind order. If opening fails, the error is logged and contents and
 * recordCounts stay null.
 */
package com.esri.mo2.ext.file.cad;

import com.esri.mo2.src.sys.BaseFolder;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.Image;
import java.io.IOException;

/**
 * <P>
 * <code>CADFile</code> represents a CAD File as a virtual folder
 * for each presented content type present in the file  
 */
class CADFile extends BaseFolder {
	
	private String path;
	private Content[] contents;
	private CADDocumentLoader reader;
	private long[] recordCounts;
	
	public CADFile(String path) {
		this.path = path;
		try {
			reader = new CADDocumentLoader(path);
		}
		catch(IOException ioe) {
			MessageCentre.get().log(this, ioe);
			return;
		}
		
		recordCounts = new long[4];
		recordCounts[0] = reader.getRecordsNumber(0);
		recordCounts[1] = reader.getRecordsNumber(1);
		recordCounts[2] = reader.getRecordsNumber(2);
		recordCounts[3] = reader.getRecordsNumber(3);
		
		int featureCount = 0;
		for(int i = 0; i < 4; i++ ) {
			if(recordCounts[i] > 0)
				featureCount++;
		}
		// The first pass sizes the array so it has no empty slots, and j advances only when a slot
		// is filled. For example, counts {5,0,3,0} give two children: kind 0 at slot 0 and kind 2
		// at slot 1.
		contents = new Content[featureCount];
		for(int i = 0, j = 0; i < 4; i++) {
			if(recordCounts[i] > 0) {
				// The loop index is passed as the feature type, so it must keep the 0 to 3 order
				// CADFileFeatureContent expects.
				contents[j] = new CADFileFeatureContent(path, i, recordCounts[i]);
				contents[j].setParent(this);
				j++;
			}
		}		
	}
	
	public Image getOpenedIcon() {
		return Resource.getIcon("cat/cad.gif");
	}
	
	public Content[] getContents() throws IOException {
		return contents;
	}
	
	public Content getContent(String name) throws IOException {
		Content content = null;
		for(int i = 0; i < contents.length; i++) {
			if(contents[i].getName().equals(name)) {
				content = contents[i];
				content.setParent(this);
				break;
			}
		}
		
		return content;
	}
	
	public String getName() {
		String name = path.replace('\\', '/');
		// Backslashes are normalised first so both separators split. With no slash, lastIndexOf
		// gives -1, so the whole string is returned.
		return name.substring(name.lastIndexOf("/") + 1);
	}
	
	public String getPath() {
		return path;
	}
	
	public String getDescription() {
		// The comparison is case-sensitive, so "a.DXF" gives the unknown description.
		String suffix = path.substring(path.lastIndexOf(".") + 1);
		if(suffix.compareTo("dxf") == 0)
			return "CAD DXF file";
		else if(suffix.compareTo("dwg") == 0)
			return "CAD DWG file";
		else if(suffix.compareTo("dgn") == 0)
			return "CAD DGN file";
		else
			return "Unknown CAD filetype";
	}
	
	public Image getIcon() {
		return Resource.getIcon("cat/cad.gif");
	}
}
