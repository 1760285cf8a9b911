package com.esri.mo2.xml.aims.rr;

import com.esri.axl.mapping.XmlMappingRegistry;
import com.esri.axl.marshal.UnMarshallingException;
import com.esri.axl.marshal.XmlInputStream;
import com.esri.axl.marshal.XmlInputStreamImpl;
import com.esri.mo2.client.aims.ServiceDetail;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.xml.aims.conf.ArcXmlElement;
import com.esri.mo2.xml.aims.conf.L10NHelper;
import com.esri.mo2.xml.aims.shr.RegistryFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Locale;

public class AimsCatalogService implements AimsCatalogServiceProxy {
	private AimsConnection connection;

	/**
	 * @param language
	 *            Language code for this Locale or the empty string
	 * @param country
	 *            Country code for this Locale or the empty string
	 * @param variant
	 *            Variant code or the empty string
	 * @return A new Locale using the language, country and variant strings to
	 *         construct the Locale. If any of the strings are null they will
	 *         be replaced with empty strings.
	 */
	public static Locale createLocale(String language, String country,
			String variant) {
		// The Locale constructor rejects null arguments, so each null is replaced with an empty
		// string first.
		if (language == null) {
			language = "";
		}
		if (country == null) {
			country = "";
		}
		if (variant == null) {
			variant = "";
		}
		return new Locale(language, country, variant);

	}

	/**
	 * Only a connection whose service name is exactly "catalog" (case-sensitive) is accepted; any
	 * other name raises an IOException with localized text.
	 */
	public AimsCatalogService(AimsConnection conn) throws IOException {
		// Check the serviceName is 'catalog' and if not then throw an
		// IOException
		if (conn.getServiceName().equals("catalog")) {
			this.connection = conn;
		} else {
			throw new IOException(L10NHelper.getResourceText("WrongServiceName"));
		}
	}

	/**
	 * Sends a bare GETCLIENTSERVICES request and parses it with the catalog registry. Returns null
	 * if unmarshalling fails, while I/O errors from the request propagate.
	 */
	public ServiceDetail[] getServiceList() throws IOException{
		try {
			String pstr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><GETCLIENTSERVICES/>";
			byte[] response = connection.responseAsByteArrayRequest(pstr, null);
			ByteArrayInputStream bais = new ByteArrayInputStream(response);
			XmlMappingRegistry reg = RegistryFactory.getAimsCatalogRegistry();
			XmlInputStream in = new XmlInputStreamImpl(bais, reg, false);
			// Raw bytes can only be turned into text for the log once the parser has found the
			// document encoding.
			if(in.getEncoding()!=null){
				MessageCentre.get().log(this, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><GETCLIENTSERVICES/> :\n " + new String(response, in.getEncoding()), 0);
			}
			ArcXmlElement arcxmle = (ArcXmlElement)in.unMarshal(ArcXmlElement.class);
			in.close();

			return arcxmle.getResponse().getServices().getServiceArray();

		} catch (UnMarshallingException umex) {
			umex.printStackTrace();
		}
		return null;
	}

	public AimsConnection getConnection() {
		return connection;
	}

}
