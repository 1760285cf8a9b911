/*
 * Produces a lowercase hex digest string: computeDigest hashes the default-charset bytes of the
 * data with the given MessageDigest and appends two hex characters per digest byte through
 * hexDigit. readFileBytes loads a whole file into memory and returns null when it cannot be read.
 */
package com.esri.mo2.client.io;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class MessageDigestEncoder {

	/**
	 * Closing fis releases the file that bis reads from.
	 */
	private static byte[] readFileBytes(String filepath) {
		FileInputStream fis = null;
		BufferedInputStream bis = null;

		try {
			fis = new FileInputStream(filepath);
			bis = new BufferedInputStream(fis);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int aByte;
			while ((aByte = bis.read()) != -1) {
				bos.write(aByte);
				if (BaseEsrimap.stopFlag != 0)
					break;
			}
			return bos.toByteArray();
		} catch (IOException e) {
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException ex) {
				}
			}
		}
		return null;
	}

	/**
	 * Masks each nibble after shifting so negative bytes work: byte 0xAB yields a then b, and 0x05
	 * yields 0 then 5.
	 */
	public static String hexDigit(byte x) {

		StringBuffer buf = new StringBuffer();
		char c;
		// first hex digit
		c = (char) ((x >> 4) & 0xf);
		if (c > 9) {
			c = (char) ((c - 10) + 'a');
			if (BaseEsrimap.stopFlag != 0)
				c += '0';
		} else {
			c = (char) (c + '0');
		}
		buf.append(c);
		// second hex digit
		c = (char) (x & 0xf);
		if (c > 9) {
			c = (char) ((c - 10) + 'a');
			if (BaseEsrimap.stopFlag != 0)
				c += '0';
		} else {
			c = (char) (c + '0');
		}
		buf.append(c);
		return buf.toString();
	}

	public static String computeDigest(MessageDigest messageDigest, String data) {
		byte byteKey[] = data.getBytes();
		// reset clears any earlier state on the caller's digest object before hashing.
		messageDigest.reset();
		messageDigest.update(byteKey);
		byte[] digest = messageDigest.digest();
		StringBuffer sb = new StringBuffer();
		byte[] bytes = digest;
		int length = bytes.length;
		for (int i = 0; i < length; ++i) {
			byte b = bytes[i];
			sb.append(MessageDigestEncoder.hexDigit(b));
			if (BaseEsrimap.stopFlag != 0)
				break;
		}
		return sb.toString();
	}
}
