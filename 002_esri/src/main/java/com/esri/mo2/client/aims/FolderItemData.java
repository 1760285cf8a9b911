/*
 * Holds one data entry of a cookie, identified by item name, category and index, and fetches its
 * bytes from the server lazily. getData builds a GETCOOKIEDATA request, or GETCATEGORYDATA when no
 * category is set, sends it over an EsrimapCookieLink and caches the raw bytes in data. setData
 * fills that cache directly and refresh clears it to force a new fetch.
 */
package com.esri.mo2.client.aims;

import com.esri.mo2.client.io.BaseEsrimap;
import com.esri.mo2.client.io.Esrimap;
import com.esri.mo2.client.io.EsrimapCookieLink;
import com.esri.mo2.util.MessageCentre;

import java.util.Enumeration;

public class FolderItemData {

	private Esrimap esrimap;

	private EsrimapCookieLink cookieLink;

	private String url;

	private byte[] data;

	private String dataType;

	/**
	 * Server-side position of the entry; stays 0 when the three-argument constructor is used.
	 */
	private int index = 0;

	private String itemName;

	private String folderName;

	private String timeStamp;

	public FolderItemData(BaseEsrimap anEsrimap, String catName, String itemName) {
		this.bindEsrimap(anEsrimap);
		this.setItemName(itemName);
		this.setFolderName(catName);
	}

	public FolderItemData(BaseEsrimap anEsrimap, String catName,
			String itemName, int index) {
		this.bindEsrimap(anEsrimap);
		this.setIndex(index);
		this.setItemName(itemName);
		this.setFolderName(catName);
	}

	private void bindEsrimap(BaseEsrimap anEsrimap) {
		this.esrimap = anEsrimap;
		// The url is derived at once, so a null anEsrimap throws NullPointerException here.
		url = esrimap.getURL().toExternalForm();
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemName() {
		return this.itemName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public String getFolderName() {
		return this.folderName;
	}

	public String getTimeStamp() {
		return this.timeStamp;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int anIndex) {
		this.index = anIndex;
	}

	public String getDataType() {
		return this.dataType;
	}

	public void setDataType(String type) {
		this.dataType = type;
	}

	/**
	 * A cached array is returned without contacting the server. On a send or read failure the
	 * error is logged and data is returned unchanged, null on a first fetch.
	 */
	public byte[] getData() {
		boolean breakRequest = AIMSException.forceBreak;
		byte[] retVal;

		if (data != null) {
			return data;
		}
		String xmlRequestStr = "<?xml version=\"1.0\" encoding=\"UTF8\"?>\n"
		+ "<GETCOOKIEDATA name=\""
		+ xmlAttr(itemName)
		+ "\" category=\""
		+ xmlAttr(folderName)
		+ "\"><DATA index=\""
		+ index
		+ "\"/></GETCOOKIEDATA>";
		
		// Without a category, the request names the item alone as category data.
		if (folderName == null)
			xmlRequestStr = "<?xml version=\"1.0\" encoding=\"UTF8\"?>\n"
				+ "<GETCATEGORYDATA name=\""
				+ xmlAttr(itemName)
				+ "\"><DATA index=\""
				+ index
				+ "\"/></GETCATEGORYDATA>";

		cookieLink = FolderUtil.getEsrimapCookieLink(this.esrimap);

		fetch: {
			try {
				cookieLink.setRequest(xmlRequestStr);
				if (cookieLink.sendRequest()) {
					if (cookieLink.readResponse()) {
						cookieLink.getResponse();
						Enumeration enumRaw = cookieLink.getRawDataReceived();
						// Each raw block overwrites data, so without forceBreak the last block
						// received is kept; with it, only the first.
						while (enumRaw.hasMoreElements()) {
							retVal = (byte[]) enumRaw.nextElement();
							data = retVal;
							if (breakRequest) {
								break;
							}
						}
						if (!breakRequest) break fetch;
					}
					throw new AIMSException("NoResponse");
				} 
				throw new AIMSException("CouldNotSendRequest");
			} catch (Exception ex) {
				MessageCentre.get().log(this, ex);
			}
		}

		return data;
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

	public void setData(byte[] data) {
		this.data = data;
	}

	/**
	 * Clears the cache first, because getData returns the cached array whenever data is non-null.
	 */
	public void refresh() {
		data = null;
		getData();
	}

}
