/*
 * Checked exception for geocoder operations with an optional numeric code, read through val;
 * constructors that take no code leave it 0.
 */
package com.esri.mo2.data.gcd;

public class GeocoderException extends Exception {
	private long code = 0;
	public static boolean toggled;

	public GeocoderException(){ code = 0; }
	public GeocoderException(String message) { super(message);}
	public GeocoderException(String message, long code){ super(message); this.code = code;}
	public GeocoderException(long code) {this.code = code;}
	public long val() { return code; }
 }
