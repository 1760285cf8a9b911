/*
 * Wraps one named cookie within a category on a map server and mirrors its summary and data
 * entries through XML requests. Every server-facing method builds an XML request with the name and
 * category escaped by xmlAttr. It then obtains a fresh BaseEsrimap from the stored url through
 * FolderUtil and scans the reply's start tags with XmlPullParser for SUMMARY, COOKIE, COOKIEDATA
 * or DATA. The description field is filled by loadSummary at construction and refreshed by
 * getDataElements and getDataElementAt whenever a SUMMARY tag appears. Most failures are logged to
 * MessageCentre and turned into 0, false or null results rather than thrown.
 */
package com.esri.mo2.client.aims;

import com.esri.axl.indiana.xpp.StartTag;
import com.esri.axl.indiana.xpp.XmlPullParser;
import com.esri.mo2.client.io.BaseEsrimap;
import com.esri.mo2.client.io.EsrimapCookieLink;
import com.esri.mo2.util.MessageCentre;

import java.io.StringReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class FolderItem {

	/**
	 * Local list of FolderItemData, filled only by insertDataAt and shrunk by removeData. addData
	 * and getDataElements leave it untouched, so dataSize reflects only local inserts and
	 * removals.
	 */
	Vector dataItems;
	/**
	 * Replaced with a new connection from url by loadSummary, setDescription and addData.
	 * insertDataAt and removeData only check it for null before using another fresh connection.
	 */
	BaseEsrimap esrimap;

	/**
	 * External form of the server URL and the source of every fresh connection this class opens.
	 */
	String url;
	
	String category;

	String name;

	String timeStamp;

	String description;

	int dataIndex = 0;

	/**
	 * Builds the connection from the string through FolderUtil and passes an empty name, so no
	 * summary is loaded.
	 */
	public FolderItem(String aStr, String catName) {
		this(FolderUtil.getNewEsrimap(aStr), catName, "");
	}

	public FolderItem(BaseEsrimap anEsrimap, String catName) {
		this(anEsrimap, catName, "");
	}

	/**
	 * A non-empty name triggers loadSummary. Any exception it throws is logged and the item is
	 * kept with a null description.
	 */
	public FolderItem(BaseEsrimap anEsrimap, String catName, String itemName) {
		this.esrimap = anEsrimap;
		// A null anEsrimap throws NullPointerException here, before any field but esrimap is set.
		url = esrimap.getURL().toExternalForm();
		this.category = catName;
		this.name = itemName;
		dataItems = new Vector();
		
		if (name.length() > 0) {
			try {
				loadSummary();
			} catch (Exception ex) {
				MessageCentre.get().log(this, ex);
			}
		}
	}

	/**
	 * Keeps esrimap null until loadSummary replaces it. With an empty name it stays null, and
	 * insertDataAt and removeData then return false.
	 */
	public FolderItem(String urlName, String catName, String itemName) {
		this.esrimap = null;
		url = urlName;
		category = catName;
		name = itemName;
		dataItems = new Vector();
		
		if (name.length() > 0) {
			try {
				loadSummary();
			} catch (Exception ex) {
				MessageCentre.get().log(this, ex);
			}
		}
	}
	
	/**
	 * Asks for the cookie's info and stores the desc attribute of the first SUMMARY tag. It
	 * returns quietly, leaving description unchanged, when no connection or no response is
	 * available.
	 */
	private void loadSummary() throws Exception {
		String sResp = null;
		StringBuffer xmlRequest = new StringBuffer();
		xmlRequest.append("<?xml version=\"1.0\" encoding=\"UTF8\"?>\n");
		xmlRequest.append("<GETCOOKIEINFO name=\"" + xmlAttr(name) + "\" category=\""
				+ xmlAttr(this.category) + "\"/>");
				
		esrimap = FolderUtil.getNewEsrimap(url);
		
		if (esrimap==null) {
			return;
		}
		
		sResp = FolderUtil.getResponse(esrimap, xmlRequest.toString());
		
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
				if (startTag.getLocalName().equals("SUMMARY")) {
					description = startTag.getValue("desc");
					// Stops at the first SUMMARY, so later tags in the reply are not parsed.
					break;
				}
			}
		}		
	}
	
	
	/**
	 * Escapes the five XML special characters so a value cannot end the quoted attribute early.
	 * For example, a&"b becomes a&amp;&quot;b. A null value becomes the text "null".
	 */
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

	/** @return The unique name of this in the collection.
	 * 
	*/
	public String getName() {
		return this.name;
	}

	public void setName(String name) {

		this.name = name;
	}

	public String getTimeStamp() {
		return this.timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	/** @return A description of this item.
	 * 
	*/
	public String getDescription() {
		return (this.description);
	}

	/** Set a description for this item.
	 * @param desc
	 * 
	*/
	
	public void setDescription(String desc) {
		
		// The local field is set only after a connection is obtained; a failure there is logged
		// and the old description is kept.
		try {
			esrimap = FolderUtil.getNewEsrimap(url);	
		} catch (Exception ex) {
			MessageCentre.get().log(this, ex);
			return;
		}
		
		this.description = desc;
		
		StringBuffer xmlRequest = new StringBuffer();
		xmlRequest.append("<?xml version=\"1.0\" encoding=\"UTF8\"?>\n");
		xmlRequest.append("<UPDATECOOKIE name=\"" + xmlAttr(name) + "\" category=\""
				+ xmlAttr(category) + "\">");
		xmlRequest.append("<SUMMARY desc=\"" + xmlAttr(desc) + "\" />");
		xmlRequest.append("</UPDATECOOKIE>");
		
		// The result of CookieUtil.isOK is not returned, and the local description stays set
		// whatever the server replies.
		CookieUtil.isOK(FolderUtil.getResponse(esrimap, xmlRequest.toString()));
	}	
	
	
	// Sends an ADDCOOKIEDATA request with the item's bytes attached as raw data
	// and returns the index reported by the server, or 0.
	public int addData(FolderItemData itemData) {
		int retIndex = 0;
		String sResp = null;

		StringBuffer xmlRequest = new StringBuffer();
		xmlRequest.append("<?xml version=\"1.0\" encoding=\"UTF8\"?>\n");
		xmlRequest.append("<ADDCOOKIEDATA name=\"" + xmlAttr(this.name) + "\" category=\""
				+ xmlAttr(this.category) + "\">");
		// The type travels in the XML, while the bytes travel as raw data attached to the link.
		xmlRequest.append("<DATA type=\"" + xmlAttr(itemData.getDataType()) + "\"/>");
		xmlRequest.append("</ADDCOOKIEDATA>");

		esrimap = FolderUtil.getNewEsrimap(url);
		
		if (esrimap==null) {
			return 0;
		}
		
		EsrimapCookieLink cookieLink = FolderUtil.getEsrimapCookieLink(esrimap);

		cookieLink.setRequest(xmlRequest.toString());
		
		// itemData.getData may itself contact the server when its bytes are not yet cached.
		cookieLink.addRawData(itemData.getData());

		try {
			if (cookieLink.sendRequest()) {
				if (cookieLink.readResponse())
					sResp = cookieLink.getResponse();
				else
					throw new AIMSException("NoResponse");
			} else {
				throw new AIMSException("CouldNotSendRequest");
			}
		} catch (Exception ex) {
			MessageCentre.get().log(this, ex);
			return 0;
		}
		
		StringReader stringReader = new StringReader(sResp);

		XmlPullParser parser = new XmlPullParser();

		parser.setMixedContent(false);
		parser.setInput(stringReader);

		StartTag startTag = new StartTag();

		byte token;

		try {		
			while ((token = parser.next()) != XmlPullParser.END_DOCUMENT) {
				if (token == XmlPullParser.START_TAG) {
					parser.readStartTag(startTag);
					// Only a DATA tag that follows a COOKIEDATA tag counts. Its index attribute,
					// for example "3", becomes 3, and a non-numeric index lands in the catch and
					// returns 0.
					if (startTag.getLocalName().equals("COOKIEDATA")) {
						while ((token = parser.next()) != XmlPullParser.END_DOCUMENT) {
							if (token == XmlPullParser.START_TAG) {
								parser.readStartTag(startTag);
								if (startTag.getLocalName().equals("DATA")) {
									return new Integer(startTag.getValue("index")).intValue();
								}
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			MessageCentre.get().log(this, ex);
			return 0;
		}
		
		// Reached when the reply holds no DATA tag after COOKIEDATA.
		return retIndex;

	}

	
	/**
	 * Sends an UPDATECOOKIE with the given index and type. When CookieUtil.isOK accepts the reply,
	 * the item is inserted into dataItems at the same index, and insertElementAt throws
	 * ArrayIndexOutOfBoundsException when index exceeds dataSize().
	 */
	public boolean insertDataAt(int index, FolderItemData itemData) {
		boolean retVal = false;

		StringBuffer xmlRequest = new StringBuffer();
		xmlRequest.append("<?xml version=\"1.0\" encoding=\"UTF8\"?>\n");
		xmlRequest.append("<UPDATECOOKIE name=\"" + xmlAttr(this.name)
				+ "\" category=\"" + xmlAttr(this.category) + "\">");
		xmlRequest.append("<DATA index=\"" + index + "\" type=\""
				+ xmlAttr(itemData.getDataType()) + "\"/>");
		xmlRequest.append("</UPDATECOOKIE>");

		if (esrimap==null) {
			return false;
		}	
		
		if (CookieUtil.isOK(FolderUtil.getResponse(FolderUtil.getNewEsrimap(url), xmlRequest.toString()))) {
			dataItems.insertElementAt(itemData, index);
			retVal = true;
		}

		return retVal;
	}
	
	
	/**
	 * Removes the local element before any request is built, so dataItems shrinks even when false
	 * is returned. An index outside 0..dataSize()-1 throws ArrayIndexOutOfBoundsException before
	 * the server is contacted.
	 */
	public boolean removeData(int index) {
		boolean retVal = false;

		dataItems.removeElementAt(index);

		StringBuffer xmlRequest = new StringBuffer();
		xmlRequest.append("<?xml version=\"1.0\" encoding=\"UTF8\"?>\n");
		xmlRequest.append("<REMOVECOOKIEDATA name=\"" + xmlAttr(this.name)
				+ "\" category=\"" + xmlAttr(this.category) + "\">");
		xmlRequest.append("<DATA index=\"" + index + "\"/>");
		xmlRequest.append("</REMOVECOOKIEDATA>");

		if (esrimap==null) {
			return false;
		}
		
		if (CookieUtil.isOK(FolderUtil.getResponse(FolderUtil.getNewEsrimap(url), xmlRequest.toString()))) {
			retVal = true;
		}

		return retVal;
	}

	public int dataSize() {
		return dataItems.size();
	}

	public boolean beginTrans() {
		return false;
	}

	public boolean commitTrans() {
		return false;
	}

	/**
	 * Lists each DATA entry the server reports for this cookie as a FolderItemData without
	 * fetching its bytes. It returns null when url is null, no reply arrives or parsing fails.
	 */
	public Enumeration getDataElements() {
		// When AIMSException.forceBreak is set, collection stops after the first DATA tag and a
		// SUMMARY tag ends the whole scan.
		boolean elemCntr = AIMSException.forceBreak;
		FolderItemData itemData = null;
		Hashtable hashData = new Hashtable();
		String sResp = null;
		StringBuffer xmlRequest = new StringBuffer();

		if (url == null) {
			return null;
		}
		
		xmlRequest.append("<?xml version=\"1.0\" encoding=\"UTF8\"?>\n");
		xmlRequest.append("<GETCOOKIEINFO name=\"" + xmlAttr(this.name)
				+ "\" category=\"" + xmlAttr(category) + "\"/>");
		
		sResp = FolderUtil.getResponse(FolderUtil.getNewEsrimap(url), xmlRequest.toString());

		if (sResp==null) {
			return null;
		}
		
		StringReader stringReader = new StringReader(sResp);

		XmlPullParser parser = new XmlPullParser();

		parser.setMixedContent(false);
		parser.setInput(stringReader);

		StartTag startTag = new StartTag();
		StartTag dataTag = new StartTag();

		// Gives the hashtable keys "0", "1", "2" in the order the DATA tags appear; it starts at
		// -1 so the first key is "0".
		int cntr = -1;
		
		byte token;
		
		try {
			outer: while ((token = parser.next()) != XmlPullParser.END_DOCUMENT) {
				if (token == XmlPullParser.START_TAG) {
					parser.readStartTag(startTag);
					if (startTag.getLocalName().equals("COOKIE")) {
						inner: while ((token = parser.next()) != XmlPullParser.END_DOCUMENT) {
							if (token == XmlPullParser.START_TAG) {
								parser.readStartTag(dataTag);
								if (dataTag.getLocalName().equals("DATA")) {
									// Each entry is bound to this item's current esrimap field and
									// keeps the server's index, which need not equal its key.
									itemData = new FolderItemData(esrimap, this.category, this.name, new Integer(dataTag.getValue("index")).intValue());
									itemData.setDataType(dataTag.getValue("type"));
									cntr = cntr + 1;
									hashData.put(new Integer(cntr).toString(), itemData);
									if (elemCntr) {
										break inner;
									}
								}
							}
						}
						// Without this check the outer loop would call next again after the inner
						// loop has already reached the end of the document.
						if (token == XmlPullParser.END_DOCUMENT) {
							break outer;
						}
						
					} else if (startTag.getLocalName().equals("SUMMARY")) {
						description = startTag.getValue("desc");
						if (elemCntr) {
							break outer;
						}
					}
				}
			}
		} catch (Exception ex) {
			// A parse error discards everything collected so far.
			MessageCentre.get().log(this, ex);
			return null;
		}
		
		return hashData.elements();
	}

	/**
	 * Requests info for a single index and returns the first DATA tag found inside COOKIE as
	 * FolderItemData. It returns null when the url, reply or tag is missing, or when parsing
	 * fails.
	 */
	public FolderItemData getDataElementAt(int index) {
		FolderItemData itemData = null;
		String sResp = null;
		StringBuffer xmlRequest = new StringBuffer();
		String dataElemReq = null;

		if (url == null) {
			return null;
		}

		dataElemReq = "<?xml version=\"1.0\" encoding=\"UTF8\"?>\n<GETCOOKIEINFO name=\""
			+ xmlAttr(this.name)
			+ "\" category=\""
			+ xmlAttr(this.category) + "\"> <DATA index=\"" + index
			+ "\"/> </GETCOOKIEINFO>";
		
		sResp = FolderUtil.getResponse(FolderUtil.getNewEsrimap(url), dataElemReq);
		
		if (sResp==null) {
			return null;
		}		

		StringReader stringReader = new StringReader(sResp);

		XmlPullParser parser = new XmlPullParser();

		parser.setMixedContent(false);
		parser.setInput(stringReader);

		StartTag startTag = new StartTag();
		StartTag dataTag = new StartTag();

		byte token;
		
		try {
			outer: while ((token = parser.next()) != XmlPullParser.END_DOCUMENT) {
				if (token == XmlPullParser.START_TAG) {
					parser.readStartTag(startTag);
					inner: if (startTag.getLocalName().equals("COOKIE")) {
						while ((token = parser.next()) != XmlPullParser.END_DOCUMENT) {
							if (token == XmlPullParser.START_TAG) {
								parser.readStartTag(dataTag);
								if (dataTag.getLocalName().equals("DATA")) {
									itemData = new FolderItemData(esrimap, this.category, this.name, new Integer(dataTag.getValue("index")).intValue());
									itemData.setDataType(dataTag.getValue("type"));
									return itemData;
								}
							}
						}
						// Leaves only the labelled if, so the outer loop resumes scanning rather
						// than the method returning.
						break inner;
					} else if (startTag.getLocalName().equals("SUMMARY")) {
						// SUMMARY refreshes description as a side effect of the lookup.
						description =  startTag.getValue("desc");
						if (AIMSException.forceBreak) {
							break outer;
						}
					}
				}
			}
		} catch (Exception ex) {
			MessageCentre.get().log(this, ex);
			return null;
		}
		
		return null;
	}	
}
