/*
 * Gives VFileHeader a little-endian reader and writer while keeping its field layout, word-based
 * lengths and setters; only the byte order on disk and the format tag of toString differ.
 */
package com.esri.mo2.file.shp;

import com.esri.mo2.util.LittleEndian;

/**
 * Same 100-byte layout as VFileHeader, but every integer field is read and written little-endian.
 */
class VFileHeaderExtended extends VFileHeader {

	/**
	 * Byte order plays no part in a new header, so the base constructor's checks and word rounding
	 * apply unchanged.
	 */
	VFileHeaderExtended(int fileCode, int bytesPerRec) {
		super(fileCode, bytesPerRec);
	}

	/**
	 * Checks the buffer just as the base reader does, then overwrites the defaults left by the
	 * base no-argument constructor with the fields decoded little-endian.
	 */
	VFileHeaderExtended(byte[] buff) {
		if (buff == null) {
			throw new IllegalArgumentException();
		}
		if (buff.length != SIZE) {
			throw new IllegalArgumentException();
		}
		mFileCode = LittleEndian.getInteger(buff, 0);
		mUserFileType = LittleEndian.getInteger(buff, 4);
		mRecSize = LittleEndian.getInteger(buff, 8);
		mFreePtr = LittleEndian.getInteger(buff, 12);
		mNotUsed = LittleEndian.getInteger(buff, 16);
		mFreeSaved = LittleEndian.getInteger(buff, 20);
		mFileSize = LittleEndian.getInteger(buff, 24);
		mUserData = new byte[SIZE - 28];
		System.arraycopy(buff, 28, mUserData, 0, mUserData.length);
		mModified = false;
	}

	/**
	 * Overridden so a header parsed little-endian is written back in the same order; the base
	 * toBytes would swap the bytes of every field on a round trip.
	 */
	byte[] toBytes(byte[] buff) {
		if (buff == null) {
			buff = new byte[SIZE];
		} else if (buff.length != SIZE) {
			throw new IllegalArgumentException();
		}
		LittleEndian.putInteger(buff, 0, mFileCode);
		LittleEndian.putInteger(buff, 4, mUserFileType);
		LittleEndian.putInteger(buff, 8, mRecSize);
		LittleEndian.putInteger(buff, 12, mFreePtr);
		LittleEndian.putInteger(buff, 16, mNotUsed);
		LittleEndian.putInteger(buff, 20, mFreeSaved);
		LittleEndian.putInteger(buff, 24, mFileSize);
		System.arraycopy(mUserData, 0, buff, 28, SIZE - 28);
		return buff;
	}

	/**
	 * Same text as the base toString except the closing tag, which is the only part that tells the
	 * two byte orders apart.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer("[ ");
		sb.append("[code is " + mFileCode + "]");
		sb.append("[userType is " + mUserFileType + "]");
		sb.append("[reclen is " + mRecSize + "]");
		sb.append("[freePtr is " + mFreePtr + "]");
		if (mFreeSaved == 0) {
			sb.append("[free space not saved]");
		} else {
			sb.append("[free space saved]");
		}
		sb.append("[file size is " + mFileSize + "]");

		sb.append("[userData is ");
		for (int i = 0; i < SIZE - 28; ++i) {
			for (int k = 0; k < 2; ++k) {
				int value = 0;
				if (k == 0) {
					value = (mUserData[i] >> 4) & 0x0f;
				} else {
					value = mUserData[i] & 0x0f;
				}
				switch (value) {
				case 0:
					sb.append("0");
					break;
				case 1:
					sb.append("1");
					break;
				case 2:
					sb.append("2");
					break;
				case 3:
					sb.append("3");
					break;
				case 4:
					sb.append("4");
					break;
				case 5:
					sb.append("5");
					break;
				case 6:
					sb.append("6");
					break;
				case 7:
					sb.append("7");
					break;
				case 8:
					sb.append("8");
					break;
				case 9:
					sb.append("9");
					break;
				case 10:
					sb.append("A");
					break;
				case 11:
					sb.append("B");
					break;
				case 12:
					sb.append("C");
					break;
				case 13:
					sb.append("D");
					break;
				case 14:
					sb.append("E");
					break;
				case 15:
					sb.append("F");
					break;
				default:
					sb.append("*");
					break;
				}
			}
			sb.append(" ");
		}
		sb.append("]");

		sb.append("[PcArc format]");
		sb.append(" ]");
		return sb.toString();
	}
}
