/*
 * Writes a BufferedImage to an output stream as BMP through the JAI "encode" operation, and
 * describes itself to the host with its one extension, a description looked up in a resource
 * bundle, and a single file filter built from that same extension and text.
 */
package com.esri.mo2.ext.img;

import com.esri.mo2.map.img.BaseImageFileFilter;
import com.esri.mo2.map.img.ImageFileFilter;
import com.esri.mo2.map.img.ImageFilterProvider;
import com.esri.mo2.map.img.ImageWriter;
import com.esri.mo2.util.Resource;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.media.jai.JAI;

/**
 * This component is a BMP Image Writer to support .bmp
 * images. It uses Java Advanced Image (JAI) functionality.
 */


public class BMPImageWriter implements ImageWriter, ImageFilterProvider {

	private String[] extensions = {"bmp"};
	private Hashtable attributes;
	private String bundleName = "com.esri.mo2.res.ext.img.img";
	
	public BMPImageWriter() {
		attributes = new Hashtable();
	}
	
	
	
	public ImageWriter createInstance() {
		// The new writer starts with its own empty attribute table, so attributes set on this
		// instance are not carried over.
		return new BMPImageWriter();
	}

	public void exportImage(OutputStream out, BufferedImage bi) {

		JAI.create("encode",bi,out,"bmp",null);

	}

	public String[] getListOfExtension()
	{
		// Returns the field array itself, so changing it also changes the extensions used by
		// getFilters.
		return this.extensions;
	}
	
	
	public String getDescription()
	{
		return Resource.getBundleText(bundleName,"BMP_WRITER");
	}
	
	public void setAttribute(String key,String value)
	{
		this.attributes.put(key,value);
	}
	
	public Hashtable getListAttributes()
	{
		return this.attributes;
	}

	
	public ImageFileFilter[] getFilters()
	{
		ImageFileFilter[] imageFileFilters = new ImageFileFilter[1];
		// Uses the same bundle key as getDescription, so the filter label matches the writer
		// description.
		imageFileFilters[0] = new BaseImageFileFilter(this.extensions,Resource.getBundleText(bundleName,"BMP_WRITER"));	
		
		return imageFileFilters;
	}

}
