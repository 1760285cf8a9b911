package com.esri.mo2.ui.mapnotes;

import com.esri.mo2.map.dpy.ImageElement;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.Image;
import java.io.File;

/**
 * A ImageElement with a File reference to the image source and a long value 
 * representing the image size (in KBytes) suitable for use when generating
 * a folder item description to store in the geodatabase for a map notes layer.
 */
class MapNotesImageElement extends ImageElement	
{
	private File imageFile;
	private long imageSize;			// image file size in KBytes.


	/**
	 * imageSize stays 0 when no file is given, so such an element adds nothing to the layer's KB
	 * total.
	 */
	MapNotesImageElement (Image image, double x, double y, File imageFile)
	{		
		super(image, x, y);
		if (imageFile != null)
		{
			this.imageFile = imageFile;
			// Uses 1000 bytes per KB, truncates, then adds 1, so every file counts as at least 1
			// KB: 2500 bytes gives 2 + 1 = 3 and an empty file gives 1.
			imageSize = (long)(this.imageFile.length() * 0.001) + 1;
			Long sz = new Long(getImageSize());
			MessageCentre.get().log(this, Resource.formatMessage2("MapNotesImageElement_getSize", imageFile.getAbsolutePath(), sz), 0);
		}
		if (imageFile == null || MapNotesToolBar.singlePass)
		{
			MessageCentre.get().log(this, Resource.getBundleText("MapNotesImageElement_ERROR"), 2);
		}
	}

	public File getImageFile()
	{
		return imageFile;
	}


	public long getImageSize()
	{
		return imageSize;
	}
}
