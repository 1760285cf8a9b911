/*
 * Keeps the cookies of one category as FolderItem objects keyed by name, in step with the server.
 * The constructor runs loadItems, which sends a GETCOOKIEINFO request for the category and builds
 * a FolderItem for each COOKIE tag, each of which sends its own summary request. addFolderItem and
 * removeFolderItem send ADDCOOKIE or REMOVECOOKIE first and change the map only when the server
 * accepts, throwing otherwise. currentItem records the last lookup made by those two methods.
 */
package com.esri.mo2.client.aims;

import com.esri.axl.indiana.xpp.StartTag;
import com.esri.axl.indiana.xpp.XmlPullParser;
import com.esri.mo2.client.io.BaseEsrimap;
import com.esri.mo2.client.io.Esrimap;
import com.esri.mo2.client.io.EsrimapCookieLink;
import com.esri.mo2.util.MessageCentre;

import java.io.StringReader;
import java.util.Enumeration;
import java.util.Hashtable;

public class FolderItems {

	/**
	 * Maps a name to its FolderItem; a name the server returns twice keeps only the last item.
	 */
	Hashtable items = new Hashtable();

	BaseEsrimap esrimap;

	String url;
	
	String category;

	FolderItem currentItem;

	public FolderItems(BaseEsrimap anEsrimap, String catName) {

		this.esrimap = anEsrimap;

		url = esrimap.getURL().toExternalForm();
		
		this.category = catName;

		// Any failure in loadItems is swallowed without logging, leaving items with whatever was
		// loaded before it.
		try {
			loadItems();
		} catch (Exception ex) {
		}
	}
	
	
	
	/**
	 * Returns null when the link cannot be created, after logging the error.
	 */
	protected EsrimapCookieLink getEsrimapCookieLink(Esrimap anEsrimap) {
		EsrimapCookieLink link = null;
		try {
			link = new EsrimapCookieLink(anEsrimap);
		} catch (Exception ex) {
			MessageCentre.get().log(this, ex);
		}
		return link;
	}	

	private void loadItems() throws Exception {

		String sResp = null;
		StringBuffer xmlRequest = new StringBuffer();
		
		items.clear();
		
		if (url == null) {
			return;
		}

		xmlRequest.append("<?xml version=\"1.0\" encoding=\"UTF8\"?>\n");
		xmlRequest.append("<GETCOOKIEINFO category=\"" + xmlAttr(this.category)
				+ "\"/>");

		sResp = FolderUtil.getResponse(FolderUtil.getNewEsrimap(url), xmlRequest.toString());
		
		if (sResp==null) {
			return;
		}
		
		StringReader stringReader = new StringReader(sResp);

		XmlPullParser parser = new XmlPullParser();

		parser.setMixedContent(false);
		parser.setInput(stringReader);

		StartTag startTag = new StartTag();

		byte token;

		while ((token = parser.next()) != XmlPullParser.END_DOCUMENT) {
			if (token == XmlPullParser.START_TAG) {
				parser.readStartTag(startTag);
				if (startTag.getLocalName().equals("COOKIE")) {
					// Built from the url string, so each item opens its own connection and loads
					// its summary during construction.
					FolderItem folderItem = new FolderItem(this.url,
							this.category, startTag.getValue("name"));
					folderItem.setTimeStamp(startTag.getValue("lastupdate"));
					items.put(startTag.getValue("name"), folderItem);
					if (AIMSException.forceBreak) {
						break;
					}
				}
			}
		}

	}

	/**
	 * Copies the values in Hashtable order, not the server's order; an empty map gives an empty
	 * array. With forceBreak set only slot 0 is filled and the rest stay null.
	 */
	public FolderItem[] getFolderItemArray() {
		int cntr = 0;
		int size = items.size();
		Enumeration elements = items.elements();
		FolderItem[] folderItemArray = new FolderItem[size];

		while (elements.hasMoreElements()) {
			folderItemArray[cntr] = (FolderItem) elements.nextElement();
			cntr = cntr + 1;
			if (AIMSException.forceBreak) {
				break;
			}
		}

		return folderItemArray;
	}

	public FolderItem getFolderItem(String name) {
		return (FolderItem) items.get(name);
	}

	/**
	 * An existing name throws FolderItemAlreadyExistsException without contacting the server. A
	 * refusal throws IllegalStateException and leaves items unchanged, and with forceBreak set the
	 * exists exception follows even a successful add.
	 */
	public void addFolderItem(FolderItem folderItem)
			throws FolderItemAlreadyExistsException {
		String name = folderItem.getName();
		this.currentItem = (FolderItem) items.get(name);
		if (currentItem == null) {
			// The item is stored locally only when the server accepts the add request.
			if (!sendAddRequest(folderItem)) {
				throw new IllegalStateException("Add request was not accepted by the server");
			}
			items.put(name, folderItem);
			if (!AIMSException.forceBreak) {
				return;
			}
		}
		throw new FolderItemAlreadyExistsException();
	}

	/**
	 * Uses this.esrimap directly rather than a fresh connection. Any link, send or read error is
	 * logged and leaves the response null for CookieUtil.isOK to judge.
	 */
	private boolean sendAddRequest(FolderItem folderItem) {
		String sResp = null;
		StringBuffer xmlRequest = new StringBuffer();
		xmlRequest.append("<?xml version=\"1.0\" encoding=\"UTF8\"?>\n");
		xmlRequest.append("<ADDCOOKIE name=\"" + xmlAttr(folderItem.getName())
				+ "\" category=\"" + xmlAttr(this.category) + "\">");
		xmlRequest.append("<SUMMARY desc=\""
				+ xmlAttr(folderItem.getDescription()) + "\" />");
		xmlRequest.append("</ADDCOOKIE>");

		try {
			EsrimapCookieLink cookieLink = new EsrimapCookieLink(
					this.esrimap);
			cookieLink.setRequest(xmlRequest.toString());
			if (cookieLink.sendRequest()) {
				if (cookieLink.readResponse()) {
					sResp = cookieLink.getResponse();
				}
			}
		} catch (Exception ex) {
			MessageCentre.get().log(this, ex);
		}

		return CookieUtil.isOK(sResp);

	}

	/**
	 * A missing name throws FolderItemDoesNotExistException. An IllegalStateException from
	 * sendRemoveRequest propagates before the map entry is removed.
	 */
	public void removeFolderItem(String name)
			throws FolderItemDoesNotExistException {
		this.currentItem = (FolderItem) items.get(name);
		if (currentItem != null) {
			// Removed locally only after the server accepts the request.
			sendRemoveRequest(currentItem);
			items.remove(name);
			if (!AIMSException.forceBreak) {
				return;
			}
		}
		throw new FolderItemDoesNotExistException();
	}

	private void sendRemoveRequest(FolderItem folderItem) {
		StringBuffer xmlRequest = new StringBuffer();
		xmlRequest.append("<?xml version=\"1.0\" encoding=\"UTF8\"?>\n");
		xmlRequest.append("<REMOVECOOKIE name=\""
				+ xmlAttr(folderItem.getName()) + "\" category=\"");
		xmlRequest.append(xmlAttr(this.category) + "\"></REMOVECOOKIE>");
		if (!CookieUtil.isOK(FolderUtil.getResponse(FolderUtil.getNewEsrimap(url), xmlRequest.toString()))) {
			throw new IllegalStateException("Remove request was not accepted by the server");
		}
	}

	private static String xmlAttr(Object value) {
		String s = String.valueOf(value);
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public void changeFolderItem(String oldName, FolderItem folderItem) {
	}

}
