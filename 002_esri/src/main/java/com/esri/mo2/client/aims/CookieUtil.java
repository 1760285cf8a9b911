package com.esri.mo2.client.aims;

import com.esri.mo2.client.io.Esrimap;
import com.esri.mo2.client.io.EsrimapCookieLink;
import com.esri.mo2.util.MessageCentre;

import java.util.StringTokenizer;

	public class CookieUtil {
		
		/**
		 * Returns null when sending or reading fails. Exceptions are logged to MessageCentre, not
		 * thrown.
		 */
		public static String getResponse(/**
				  the Application Content Server representing ESRImap request
				*/
			Esrimap esrimap,

			/**
				  the XML command to be sent to ESRImap
				*/
			String request) {

			Object responseValues = null;
			
			try {

			EsrimapCookieLink link = new EsrimapCookieLink(esrimap);
			
			link.setRequest(request);
			if (link.sendRequest()) {

				if (link.readResponse()) {

			responseValues = link.getResponse();
			}
			}
			} catch (Exception x) {

			MessageCentre.get().log(esrimap, x);
			}
			
		// The cast is outside the try, so a non-String response throws ClassCastException to the
		// caller.
		String response = (String)responseValues;
		
		responseValues = null;
	
		return(response);
	}
	
	/**
	  Determines if the response contains an OK element.
	  */
	public static boolean isOK(/**
			  string representation of the Esrimap XMLnode
			*/

		String xmlNode) {

		if (xmlNode == null) return(false);

		// Splitting on '<' turns "<RESPONSE><OK/></RESPONSE>" into "RESPONSE>", "OK/>" and
		// "/RESPONSE>". Only an exact, case-insensitive "OK/>" token matches, so "<OK />" or
		// trailing whitespace does not.
		StringTokenizer st = new StringTokenizer(xmlNode, "<");
		String analysedXMLNode = null;
		while (st.hasMoreElements()) {

		analysedXMLNode = st.nextElement().toString();
		if (analysedXMLNode.equalsIgnoreCase("OK/>")) return(true);

		if (AIMSException.forceBreak) break;
		}

		return(false);
	}
	}
