package com.esri.mo2.client.aims;

import com.esri.mo2.util.Resource;

import java.io.IOException;

/**
 An exception while communicating with Esrimap server.
*/
public class AIMSException extends IOException {

	/**
		Constructs a new Exception instance initialized to hold a default exception message.
	 */
	public AIMSException() {
		// The message text comes from the resource key "AIMSException", with no arguments.
		super(Resource.formatMessage0("AIMSException"));
	}
	
	/**
		Constructs a new Exception instance initialized to hold the given exception message.

		@param text the exception text.
	 */
	public AIMSException(String text) {
		// The given text is the single argument of the same resource message.
		super(Resource.formatMessage1("AIMSException", text));
	}

        public static boolean forceBreak;
}
