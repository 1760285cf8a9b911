package com.esri.mo2.ui.lyt;

import com.esri.mo2.cs.geom.Envelope;

import java.util.HashMap;
import java.util.Vector;

/**
 * A template describing the LayoutElement based and used to produce
 * layout layouts. It's essentially a map that associates
 * LayoutElement names to bounding boxes (expressed in page units).
 * 
 */
public class LayoutTemplate {

	/**
	 * Maps element name to Envelope in page units. Setting a name again replaces its envelope.
	 */
	private HashMap locations = null;  // name -> Envelope
	private Page page = null;

	/**
	 * Constructs a new layout template with an empty page.
	 * @see #setPage(com.esri.mo2.ui.lyt.Page)
	 */
	public LayoutTemplate () {
		this(new Page());
	}

	/**
	 * Constructs a new layout template with the given page.
	 * @param aPage page for this layout template.
	 * @see #setPage(com.esri.mo2.ui.lyt.Page)
	 * @see com.esri.mo2.ui.lyt.Page
	 */
	public LayoutTemplate (Page aPage) {
		
		locations = new HashMap(5);
		page = aPage;
	}

	/**
	 * Gets the bounds of the named layout element.
	 * @param aLayoutElementName the layout element name.
	 * @return The bounding box (in page units) of this layout element template.
	 */
	public Envelope getLocation (String aLayoutElementName) {
		
		// Returns null for a name that has no location.
		return (Envelope)locations.get(aLayoutElementName);
	}

	/**
	 * Associates a bounding box (expressed in page units) to the named element.
	 * @param aLayoutElementName the layout element name.
	 * @param aLayoutElementEnvelope the layout element envelope (in page units). 	 
	 */
	public void setLocation (String aLayoutElementName, Envelope aLayoutElementEnvelope) {
		
		locations.put(aLayoutElementName, aLayoutElementEnvelope);
	}

	/**
	 * Sets the page of this layout template.
	 * <p>
	 * If this template already has a page, its listeners are added to the new page.
	 * A null page is ignored.
	 * @param aPage the page.
	 * @see com.esri.mo2.ui.lyt.Page
	 * @see #getPage()
	 */
	public void setPage (Page aPage) {
		
		// A null page leaves the current page in place.
		if (aPage == null)
			return;

		if (page != null) {
			
			// transfer paper listeners from old paper to new paper
			Vector pageListeners = page.getPageListeners();
			for (int i = 0, count = pageListeners.size(); i < count; i++)
				aPage.addPageListener((PageListener)pageListeners.elementAt(i));
		}
		page = aPage;
	}

	/**
	 * Gets the page underlying this layout template.
	 * @return The page underlying this layout template.
	 * @see #setPage(com.esri.mo2.ui.lyt.Page)
	 */
	public Page getPage() {
		
		return page;
	}
}
