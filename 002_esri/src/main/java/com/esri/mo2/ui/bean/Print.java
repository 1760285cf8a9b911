package com.esri.mo2.ui.bean;

import com.esri.mo2.map.prt.BaseMapPrinter2;
import com.esri.mo2.map.prt.BaseTocPrinter2;
import com.esri.mo2.map.prt.MapPrinter;
import com.esri.mo2.map.prt.TocPrinter;
import com.esri.mo2.util.MessageCentre;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.ImageObserver;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

 /** A class for printing a Map and associated Table of Contents. 
 */

public class Print {
	
	Map						map;
	Toc 					toc;
	Rectangle				mapBounds;
	Rectangle				tocBounds;

/**
* Creates a print object with no Map and no Toc objects.
* The <I>setMap()</I> must be called before doPrint().
*/
public Print(){
	this(null);
}

/**
* Creates a print object with <I>map</I> and no Toc object.
* @param map a <B>Map</B> object to be printed
*/
public Print(Map map){
		this (map, null);
}

/**
* Creates a print object with <I>map</I> and <I>toc</I> objects.
* @param map a <B>Map</B> object to be printed
* @param toc a <B>Toc</B> object to be printed with <I>map</I>
*/
public Print (Map map, Toc toc) {
		this.toc = toc;
		this.map = map;
	}

/**
* Sets the <B>Map</B> to be printed.
*/
public void setMap(Map map){
		this.map = map;
	}
	
/**
* Sets the <B>Toc</B> to be printed with the associated Map.
*/
public void setToc(Toc toc){
		this.toc = toc;
	}

/**
* Prints a Map and associated Table of Contents with associated legend. If a Table of Contents has
* not been set, only the Map is printed.
* @exception NullPointerException If a Map which this print object associates has not been set, a NullPointerException is thrown.
*/
public void doPrint(){

	// A Map is required because the layout is sized from it. A Toc is optional.
	if (map==null)
		throw new NullPointerException("Map has not yet been set");
	
	PrinterJob pj = PrinterJob.getPrinterJob();
	
	PageFormat pf = pj.defaultPage();
	
	try{
		// Set to landscape orientation
		pf.setOrientation(PageFormat.LANDSCAPE);
	}
	catch (Exception ex){
		MessageCentre.get().log(this,ex);
	}

	// Bounds are computed for the landscape format before the dialog, and MapPrintable reads them
	// from this object's fields when printing.
	getLayoutBounds(pf);
	
	if (pj.printDialog()){
		try{
			BaseMapPrinter2 bp = new BaseMapPrinter2(map, mapBounds);
			BaseTocPrinter2 tocp = null;
			if (toc!=null){
				tocp = new BaseTocPrinter2(toc, tocBounds);
			}
			// When Map.neverSet is true, only the map is printed, even if a Toc was set.
			if(Map.neverSet) tocp = (BaseTocPrinter2) null;
			
			pj.setPrintable(new MapPrintable(bp, tocp, pf),pf);
			pj.print();
		}
		catch(Exception e){
		MessageCentre.get().log(this,e);
		}
	}
}

/**
*@param pf the Page Format to be used to create layout bounds
*/
public void getLayoutBounds(PageFormat pf){
	
	final Dimension mapSize = map.getSize();
	
	Dimension tocSize = null;
	if (toc!=null){
		tocSize = toc.getAllLegendSize();
		if(Map.neverSet) tocSize = (Dimension) null;
	}
	
	
	double w;
	if (toc!=null){
		w = mapSize.width + tocSize.width;
		if(Map.neverSet) w = mapSize.width;
	}
	else {
		w = mapSize.width;
	}
	double h = mapSize.height;
	

	// The map and legend are scaled together so that their combined width fills the imageable
	// width. For example, a 720-wide page with an 800-wide map and a 200-wide legend gives
	// 720/1000 = 0.72.
	double scale  = pf.getImageableWidth()/w;

	
	// If scaling to the width would make the content too tall, the height limits the scale
	// instead. For example, a 400x600 map on a 720x540 area would be 1080 high, so the scale
	// becomes 540/600 = 0.9.
	if (pf.getImageableWidth()*h/w > pf.getImageableHeight()){
		scale = pf.getImageableHeight()/h;
		w = scale * w;
	}
	
	
	mapBounds = new Rectangle (
						(int) Math.round(pf.getImageableX()),
						(int) Math.round(pf.getImageableY()),
						(int) Math.round(mapSize.width*scale),
						(int) Math.round(mapSize.height*scale)
						);
	
	if (toc!=null){
		// The legend sits directly right of the map, shares its top, and is given the map's scaled
		// height.
		tocBounds = new Rectangle (
							mapBounds.x+mapBounds.width,
							mapBounds.y,
							(int) Math.round(tocSize.width*scale),
							mapBounds.height
						);
		if(Map.neverSet) tocBounds = (Rectangle) null;
	}
	else {
		tocBounds = null;
	}

}


/**
 * Draws a single page from the enclosing Print's bounds and toc fields as they are when printing
 * runs.
 */
class MapPrintable implements Printable, ImageObserver{

	
	MapPrinter mapPrinter = null;
	TocPrinter tocPrinter = null;
	PageFormat pageFormat;
	int pageIndex = 0;
	
	public MapPrintable(MapPrinter mapPrinter, TocPrinter tocPrinter, PageFormat pageFormat){
		this.mapPrinter = mapPrinter;
		this.tocPrinter = tocPrinter;
		this.pageFormat = pageFormat;
	}
		
	double area(Rectangle w){
		return w.width*w.height;
	}
	
	public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height){
		return true;
		}
	
	public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException{
		
	Shape s;
	
	//only 1 page is printed
		if (pageIndex>0) return Printable.NO_SUCH_PAGE;
		
		// The original clip is saved because clipRect only narrows the clip, and the map clip
		// would otherwise exclude the legend area.
		s = g.getClip();
		g.clipRect(mapBounds.x,mapBounds.y,mapBounds.width,mapBounds.height);
		g.setColor(Color.red);
		g.drawRect(mapBounds.x,mapBounds.y,mapBounds.width,mapBounds.height);
		// The map printer draws from the origin, so the origin is moved to the map's corner first.
		g.translate(Print.this.mapBounds.x, Print.this.mapBounds.y);
		mapPrinter.print(g);
		
		// This tests the enclosing toc field, not tocPrinter.
		if (toc!=null){
		// clear to background colour here
			g.translate(-Print.this.mapBounds.x, -Print.this.mapBounds.y);
			g.setClip(s);
			g.clipRect(tocBounds.x,tocBounds.y,tocBounds.width,tocBounds.height);
			g.setColor(toc.getBackground());
			g.fillRect(tocBounds.x,tocBounds.y,tocBounds.width,tocBounds.height);
			// The saved clip is restored before clipping to the legend, so the map clip no longer
			// restricts it.
			g.setClip(s);
			g.clipRect(tocBounds.x,tocBounds.y,tocBounds.width,tocBounds.height);
			g.translate(tocBounds.x, tocBounds.y);		
			tocPrinter.print(g);
			// The origin is moved back so that the outline is drawn in page coordinates.
			g.translate(-Print.this.tocBounds.x, -Print.this.tocBounds.y);
			g.setColor(Color.red);
			g.drawRect(tocBounds.x,tocBounds.y,tocBounds.width,tocBounds.height);
		}
		
		return Printable.PAGE_EXISTS;
	}
	
}


}
