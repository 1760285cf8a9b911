/*
 * Overrides Crypto's encrypt, decrypt, URL encode and URL decode methods as public methods, each
 * forwarding its arguments unchanged to the superclass.
 */
package com.esri.mo2.xml.aims.conf;

import com.esri.mo2.client.io.Crypto;

public class Crypto2 extends Crypto
{
	public Crypto2() {
		super();
	}

  public String Encrypt(String text,int key){
	return super.Encrypt(text,key);
  }
  public String urlEncode(String retVal) {
	return super.urlEncode(retVal);
  }

  public String Decrypt(String text,int key){
	return super.Decrypt(text,key);
  }
  public String urlDecode(String strin) {
	return super.urlDecode(strin);
  }
 
}
