package com.esri.mo2.xml.aims.rr;

import com.esri.mo2.client.io.Base64;
import com.esri.mo2.data.feat.BaseField;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.draw.BaseLegendClass;
import com.esri.mo2.map.draw.BaseValueMapRenderer;
import com.esri.mo2.map.draw.RasterFillSymbol;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.map.draw.Symbol;
import com.sun.media.jai.codec.ByteArraySeekableStream;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.image.RenderedImage;
import java.io.IOException;

import javax.media.jai.JAI;

/**
 * Encapsulates a group of layer legend classes.
 * Each group is comprised of a group heading and a set of layer legend classes.
 * @see TocClassElement
 */
public class TocGroupElement 
{

	private String heading;
	private TocClassElement[] tocClasses;
    
    
	/**
	 * Returns null when the group has no classes, so a group that has only a heading gets no
	 * renderer. The classes must be set before this is called.
	 */
	final Renderer createRenderer(FeatureLayer layer, String valueField) throws IOException
	{
		ImageLegendRenderer lr = null;
		TocClassElement[] tocClasses = getTocClasses();
		if (tocClasses.length > 0)
		{
			lr = new ImageLegendRenderer(layer, tocClasses, valueField);
		}
		return lr;
	}

	/**
	 * @param heading
	 */
	public void setHeading(String heading) 
    {
		this.heading = heading;
	}
    
    /**
	 * @return  The heading.
	 */
	public String getHeading() 
    {
		return heading;
	}
    
    /**
	 * @param tocClasses the legend classes
	 */
	public void setTocClasses(TocClassElement[] tocClasses) 
    {
		this.tocClasses = tocClasses;
	}
    
    /**
	 * @return the legend classes
	 */
	public TocClassElement[] getTocClasses()
    {
		return tocClasses;
	}


	/**
	 * A symbol that contains image data.
	 */
	private final class ImageSymbol extends RasterFillSymbol 
	{
		private byte[] imageData;

		ImageSymbol(byte[] imageData) 
		{
			super();
			this.imageData = imageData;
		}


		boolean hasImageData() {return (imageData != null);}

		/* (non-Javadoc)
		 * @see com.esri.mo2.map.draw.RasterFillSymbol#getImage()
		 */
		public Image getImage() 
		{
			Toolkit tk = Toolkit.getDefaultToolkit();
			return tk.createImage(imageData);
		}

		/**
		 * Decodes the image data through JAI.
		 */
		RenderedImage createRenderedImage() throws IOException
		{
			ByteArraySeekableStream byteStream = new ByteArraySeekableStream(imageData);
			return JAI.create("stream", byteStream);
		}


	}

	/**
	 * A renderer for rendering image legend classes.
	 */
	private final class ImageLegendRenderer extends BaseValueMapRenderer {

		/**
		 * @param layer the layer this renderer will be applied to.
		 * @param tocClasses
		 * @param valueField
		 */
		ImageLegendRenderer(FeatureLayer layer, TocClassElement[] tocClasses, String valueField) 
		throws IOException
		{			
			super();
			BaseField field = new BaseField(valueField, 4, 10, 0);
			setField(field);		
			int referenceValue = 0;

			String heading = TocGroupElement.this.getHeading();
			// A heading becomes the first legend class. It has no image data and takes reference
			// value 0, so with a heading the image classes are numbered 1, 2, 3 and so on.
			if (TocGroupElement.this.heading != null)
			{
				addImageClass(null, heading, referenceValue++);
			}

			TocClassElement tocClass = null;	
			for (int i = 0; i < tocClasses.length; i++)
			{
				tocClass = tocClasses[i];
				String label = tocClass.getLabel();
				String encodedImage = tocClass.getImageData();
				// Classes without image data are skipped and take no reference value, so the
				// values stay consecutive over the classes kept. A null label is stored as an
				// empty string.
				if (encodedImage != null)
				{
					byte[] data = Base64.decode(encodedImage.toCharArray());
					addImageClass(data, label == null ? "" : label, referenceValue++);
				}
			}
		}

		/**
		 * Add a new legend class.
		 * @param data
		 * @param label
		 * @param referenceValue 
		 */
		private void addImageClass(byte[] data,  String label, int referenceValue) 
		{
			// Create the image symbol for the current legend class.
			ImageSymbol symbol = new ImageSymbol(data);
			// Add the legend class to the current legend group.
			addLegendClass(new BaseLegendClass(
					symbol,
					new Integer(referenceValue),
					label));
		}

        /* (non-Javadoc)
         * @see com.esri.mo2.map.draw.BaseValueMapRenderer#drawSymbolForSwatch(java.awt.Graphics2D, com.esri.mo2.map.draw.Symbol, int, int)
         */
		@Override
		protected void drawSymbolForSwatch(Graphics2D g, Symbol symbol, int width, int height) 
		{
			// The cast holds only while addImageClass is the sole source of this renderer's
			// symbols.
			ImageSymbol imageSymbol = (ImageSymbol)symbol;
			// The heading's symbol has no data, so its swatch stays blank.
			if (imageSymbol.hasImageData())
			{
				Image img;
				try 
				{
					// JAI decoding is tried first. The image is drawn at the origin with an
					// identity transform, so width and height do not scale it.
					g.drawRenderedImage(imageSymbol.createRenderedImage(), new AffineTransform());
				} 
				catch (Exception e) 
				{
					System.err.println(e.toString());
					try
					{
						// If the JAI draw failed, the AWT toolkit image is used instead. Returning
						// here keeps the broken image from being drawn over it.
						g.drawImage(imageSymbol.getImage(), 0, 0, null);
						return;
					}
					catch (Exception exc) // fail safe to broken image
					{
						// The broken image is drawn only when the toolkit drawing also threw.
						img = RasterFillSymbol.getBrokenImage();
					}
					if (img != null)
					{
						g.drawImage(img, 0, 0, null);
					}
				}
			}

		}
		/* (non-Javadoc)
		 * @see com.esri.mo2.map.draw.BaseValueMapRenderer#getLegendSubtitle()
		 */
		public String getLegendSubtitle() 
		{
			// An empty subtitle, whatever the value field.
			return "";
		}

	}

}
