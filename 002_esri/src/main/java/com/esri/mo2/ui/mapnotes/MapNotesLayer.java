package com.esri.mo2.ui.mapnotes;

import com.esri.mo2.client.aims.BaseFolderProxy;
import com.esri.mo2.client.aims.Folder;
import com.esri.mo2.client.aims.FolderItem;
import com.esri.mo2.client.aims.FolderItems;
import com.esri.mo2.client.io.BaseEsrimap;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.map.dpy.BaseGraphicsLayer;
import com.esri.mo2.map.dpy.DisplayArea;
import com.esri.mo2.map.dpy.Element;
import com.esri.mo2.map.draw.AoLineStyle;
import com.esri.mo2.map.draw.SimplePolygonSymbol;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.net.URL;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;

/**
 * A Map Notes layer, used to hold map notes objects and display them in the map notes display mode.
 * A map notes layer holds individual map notes elements and the URL of the folder to which the layer should be submitted (if it is submitted).
 */
class MapNotesLayer extends BaseGraphicsLayer
{
	/**
	 * Layers start expanded, so a new layer shows all its elements rather than only its icon.
	 * setState accepts any int: isMinimized is true only for STATE_MINIMIZED, but drawWithinScale
	 * draws the elements only for STATE_EXPANDED, so any other value shows only the icon.
	 */
	private int state = STATE_EXPANDED;
	// 'state' is minimized (only the icon is displayed) or expanded (all map notes elements are displayed)
	private static int
		STATE_MINIMIZED = 1,
		STATE_EXPANDED  = 2;

	private boolean selected = false;		// true if the layer is selected, otherwise false;
	private SimplePolygonSymbol outlineSymbol;

	/**
	 * The icon is drawn at the centre of the extent, and its pixel width also sets the size of the
	 * clickable area while the layer is minimized.
	 */
	private ImageIcon icon = new ImageIcon(Resource.getIcon("mn/rt_redline.gif"));
	/**
	 * Used twice: it widens the visual extent of an expanded layer, and a quarter of it (5 pixels
	 * at 20) nudges the icon right and up in drawWithinScale.
	 */
	private int iconOffset = 20;			// pixel margin around the extent, also used to offset the icon

	private URL folderUrl;
	private String folderName;			// name of folder holding map notes layer
	private String details = "";		// text description/title of image folder (map notes session)

	public boolean isOnServerSide = false;

	// total size of all images in map notes layer in Kbytes
	private long totalImageSize;

	/**
		Hidden default constructor.
	*/
	private MapNotesLayer() {}

	/**
		Constructor
	*/
	public MapNotesLayer (String name)
	{
		super();
		setName(name);				// super's method

		// Set symbol for displaying map note layer's extent if it is selected
		outlineSymbol = new SimplePolygonSymbol();
		// Only a stroke is set and the paint is cleared, so the symbol is used as an outline
		// around the selected layer.
		outlineSymbol.setStroke(AoLineStyle.getStroke(1));
		outlineSymbol.setPaint(null);
	}

	/**
		Add element
		@param element Map notes element to add to this layer
	*/
	public synchronized SelectionSet addElement (Element element)
	{
	    	// The base class stores the element first; only image elements add to the KB total, so
	    	// other elements never change it.
	    	SelectionSet result = super.addElement(element);
		if (element instanceof MapNotesImageElement)
		{
			MapNotesImageElement imgElem = (MapNotesImageElement)element;
			addToTotalImageSize(imgElem.getImageSize());
		}
		return result;
	}

	/**
		Add element
		@param element Map notes element to add to this layer
	*/
	public synchronized SelectionSet addElement (Element element, int id)
	{
		SelectionSet result = super.addElement(element, id);
		if (element instanceof MapNotesImageElement)
		{
			MapNotesImageElement imgElem = (MapNotesImageElement)element;
			addToTotalImageSize(imgElem.getImageSize());
		}
		return result;
	}



	/**
		Remove element
		@param element Map notes element to remove
	*/
	public synchronized void removeElement (Element element)
	{
		// The size is subtracted whether or not the element is in the layer;
		// subtractFromTotalImageSize keeps the total from going below zero.
		if (element instanceof MapNotesImageElement)
		{
			MapNotesImageElement imgElem = (MapNotesImageElement)element;
			subtractFromTotalImageSize(imgElem.getImageSize());
		}
		super.removeElement(element);
	}

	public synchronized void removeAllElements ()
	{
	    	// Rather than subtracting image by image, the total is zeroed once every element is
	    	// gone.
	    	super.removeAllElements();
		resetTotalImageSize();
	}

	public synchronized void removeSelectedElements ()
	{
	    	// Each element goes through removeElement so its image size leaves the total. A null
	    	// selection set removes nothing.
	    	SelectionSet selectionSet = getSelectionSet();
		if (selectionSet != null)
		{	
		    	for (Iterator iterator = selectionSet.iterator(); iterator.hasNext(); )
			{
				DataID id = (DataID)(iterator.next());
				Element element = (Element)(selectionSet.getTarget().getData(id));
				removeElement(element);
				if (MapNotesToolBar.singlePass) {
				    break;
				}
			}
		}		
	}

	/**
	* @param s The description of the image folder (session details)
	*/
	public void setDetails (String s)
	{
		details = s;
	}

	public String getDetails ()
	{
		return details;
	}


	/**
	* Set the folder URL and folder Name
	* @param u folder URL
	* @param n folder name
	*/
	public void setFolder (URL u, String n)
	{	
		folderUrl = u;
		folderName = n;
	}


	public void recalculateExtent() {
	    super.recalculateExtent();
	}


	/**
	* Submit the map notes layer to the current folder in the specified folder url (directory).
	*/
	public void submit (boolean confirmFolder)
	{
		// Any failure while opening the folder is logged and leaves catalogFolder null, so the
		// method returns before touching folder items.
		Folder catalogFolder = null;
		BaseEsrimap esrimap = null;
		try
		{
 			System.out.println(Resource.formatMessage1("MapNotesLayer_folder_url____0_", folderUrl));
			esrimap = new BaseEsrimap(folderUrl);
			BaseFolderProxy baseFolderProxy = new BaseFolderProxy(esrimap, folderName);
			catalogFolder = baseFolderProxy.getFolder();
			if (confirmFolder) {
			    StringTokenizer st = new StringTokenizer(folderUrl.toString(), "/");
			    String protocol = st.nextToken();
			    String folderUrlLabel = protocol + "//" + st.nextToken();
			    MessageCentre.get().log(this, Resource.formatMessage1("MapNotesLayer_The_MapNotes_have_been_submitted_to__0_", folderUrlLabel), 0);
			}
		}
		catch (Exception nsfex)
		{
			MessageCentre.get().log(this, nsfex);
		}
		if (catalogFolder == null)
		{
			return;
		}
		FolderItems items = catalogFolder.getFolderItems();
		// An existing item with this layer's name is removed first, so a resubmit replaces it
		// rather than adding a second one. If removal fails, the error is logged and the add is
		// still attempted.
		if (items.getFolderItem(getName()) != null)
		{
			try
			{
				items.removeFolderItem(getName());
			}
			catch (Exception ex)
			{
				MessageCentre.get().log(this, ex);
			}
		}
		try
		{
			// Item creation, the description and the element data share one try, so a failure part
			// way is logged and the steps after it are skipped.
			FolderItem folderItem = new FolderItem(esrimap, folderName, getName());
			System.out.println(Resource.formatMessage1("MapNotesLayer_mapnotes_details____0_", getDetails()));
			folderItem.setDescription(getDetails());
			System.out.println(Resource.formatMessage1("MapNotesLayer_folderItem_description____0_", folderItem.getDescription()));
  
			items.addFolderItem(folderItem);
			AxlElementCodec.addFolderItemData(this, folderItem, esrimap, folderName);
		}
		catch (Exception ex)
		{
			MessageCentre.get().log(this, ex);
		}
	}

	/**
	* Set the state of the layer
	* @param state New state
	*/
	public void setState (int state)
	{
		this.state = state;
	}

	/**
	* Set the minimized state of the layer, to minimize it, NOT minimized otherwise 
	* @param minimized true - set Layer to minimized (minimized), false - set Layer restored (NOT minimized)
	*/
	public void setMinimized (boolean minimized)
	{
		// Passing false always gives STATE_EXPANDED, whatever was set earlier through setState.
		state = (minimized) ? STATE_MINIMIZED : STATE_EXPANDED;
	}

	/**
	* Is the layer in the minimized state?
	* @return true if layer is minimized, otherwise false
	*/
	public boolean isMinimized ()
	{
		return (state == STATE_MINIMIZED);
	}

	/**
	* Set the selected state of the layer. To select the layer, specify true. To deselect the layer, specify false.
	* @param selected true - set Layer to selected, false - set Layer to unselected
	*/
	public void setSelected (boolean selected)
	{
		this.selected = selected;
	}

	/**
	* Is the layer in the selected state?
	* @return true if layer is selected, otherwise false
	*/
	public boolean isSelected ()
	{
		return selected;
	}

	/**
	 * Get the visual extent of the layer. That is, the area of the map notes layer that should 
	 * be used to see if a mouse click happened inside it.
	 * 
	 * @param t Transform
	 * @return visual envelope of the MapNotesLayer
	 */
    	public Envelope getVisualExtent(Transform t) {
			
	    // A layer with no extent has no visual area, and containsVisually treats null as a miss.
	    Rectangle2D.Double extent = getExtent();
	    if (extent == null) return null;

	    // Minimized: a 1x1 box at the centre of the extent, grown by the icon width converted
	    // through t into map distance. Expanded: the whole extent grown by iconOffset pixels in
	    // the same way.
	    if (isMinimized()) {
		// Find the center of the extent that surrounds all the map notes
		Rectangle2D.Double rect = new Rectangle2D.Double((extent.x + extent.width/2), (extent.y + extent.height/2), 1, 1);

		// Expand the rect around the center by the size of the icon expressed 
		// in distance units
		double expandBy = t.distance(icon.getIconWidth());
		rect = AxlElementCodec.expandRect(rect, expandBy);

		// Return the extent
		return new Envelope(rect.x, rect.y, rect.width, rect.height);
	    }
	    else {
		// Take the extent surrounding the map notes
		// and expand by the icon's pixel offset expressed in distance units
		extent = AxlElementCodec.expandRect(extent, t.distance(iconOffset));
		return new Envelope(extent.x, extent.y, extent.width, extent.height);
	    }
	}


        /**
         * Is the point inside the visual area of the layer?
         * 
         * @param t Transform
         * @param p Point in pixels
         * @return true if the point is in the visual area of the MapNotesLayer
         */
    public boolean containsVisually(Transform t, Point p) {
	// The pixel point is converted into map coordinates through t so it can be compared with the
	// visual extent, which is in map units.
	com.esri.mo2.cs.geom.Point mapPoint = t.transform(new com.esri.mo2.cs.geom.Point(p.x, p.y), null);
        Rectangle2D.Double extent = getVisualExtent(t);
	if (extent == null)
	    return false;
	else
	    return extent.contains(mapPoint);
    }

	/**
	* @return Current value of the total image size of all images in map notes layer
	*/
	public long getTotalImageSize()
	{
		// Size in KB of the image elements added so far, kept in step by addElement, removeElement
		// and removeAllElements. It is never negative.
		return totalImageSize;
	}

	/**
	* Reset total image size of all images in map notes layer to 0 Kbytes
	*/
	public void resetTotalImageSize()
	{
		totalImageSize = 0;
	}

	/**
	* Add addSize to current value of total image size of all images in map notes layer and return new total
	* @param addSize The number of KBytes to add
	* @return New value for total image size of all images in map notes layer
	*/
	public long addToTotalImageSize(long addSize)
	{
		totalImageSize += addSize;
		return totalImageSize;
	}

	/**
	* Subtract subtractSize from current value of total image size of all images in map notes layer and return new total
	* @param subtractSize The number of KBytes to subtract
	* @return New value for total image size of all images in map notes layer
	*/
	public long subtractFromTotalImageSize(long subtractSize)
	{
		// The total is held at zero, so removing more KB than were counted cannot make it
		// negative.
		totalImageSize -= subtractSize;
		if (totalImageSize < 0)
		    resetTotalImageSize();
		return totalImageSize;
	}

	public void drawWithinScale (DisplayArea da, int mode)
	{
		// Nothing is drawn, not even the icon or the selection outline, when the layer has no
		// extent.
		if (getExtent() == null) return;
		boolean drawIcon = true;
		if (state == STATE_EXPANDED) {
	    	   super.drawWithinScale(da, mode);
		   drawIcon = MapNotesToolBar.singlePass;
		}
		if (drawIcon)
		{
			// draw the layer's icon at the center of its extent
			Graphics2D g = da.getGraphics();
			Envelope extent = getExtent();
			Rectangle2D.Double r = da.getTransform().transform(extent);
			AffineTransform af = da.getInverseTransform().toAffine();

			// r is the extent in pixels, so this centre is in pixels and the icon stays the same
			// size at every scale.
			double centerX = r.x + (r.width / 2.0);
			double centerY = r.y + (r.height / 2.0);

	    		final int adj = iconOffset / 4;
			// Moves the icon's top-left corner so the icon sits centred, then shifts it adj right
			// and up. For a 16-pixel icon at centre (100, 80): x = 100 - 8 + 5 = 97 and y = 80 - 8
			// - 5 = 67.
			af.translate((centerX - icon.getIconWidth()/2 + adj), (centerY - icon.getIconHeight()/2 - adj));

			g.drawImage(icon.getImage(), af, null);
		}

		// The outline uses the same visual extent as hit-testing, so the drawn box matches the
		// clickable area.
		if (isSelected()) // also draw a symbol around the map notes layer's bounding box
		{
		    	Envelope env = getVisualExtent(da.getInverseTransform());
			if (env != null)
			        outlineSymbol.draw(env, da.getGraphics(), null);
		}
	}
}
