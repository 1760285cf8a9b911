/*
 * Reads, holds and writes the 100-byte header of a VFile: seven integer fields at bytes 0 to 27,
 * then 72 bytes of user data. A header is either built from a file code and record length for a
 * new file, or parsed from 100 bytes read from disk. It is turned back into bytes with toBytes.
 * Record and file lengths are held in 16-bit words and converted to bytes by the getters. Every
 * setter raises mModified, so callers can tell that the header must be rewritten.
 */
package com.esri.mo2.file.shp;

import com.esri.mo2.util.BigEndian;

/**
 * Fixed 100-byte file header whose integer fields are stored big-endian. VFileHeaderExtended keeps the
 * same fields but stores them little-endian.
 */
class VFileHeader {
	public static final int SIZE = 100;

	// 0-3
	protected int mFileCode;
	// 4-7
	protected int mUserFileType;
	// 8-11
	protected int mRecSize;
	// 12-15
	protected int mFreePtr;
	// 16-19
	protected int mNotUsed;
	// 20-23
	protected int mFreeSaved;
	// 24-27
	protected int mFileSize;

	/**
	 * The 72 bytes from offset 28 to the end of the header; null only after the no-argument
	 * constructor.
	 */
	protected byte[] mUserData;

	/**
	 * Raised by each setter and cleared only by the constructors; toBytes leaves it as it is.
	 */
	protected boolean mModified;

	/**
	 * Leaves every field zero, the code UNKNOWN and the user data null. VFileHeaderExtended(byte[]) runs
	 * this implicitly before filling the fields.
	 */
	VFileHeader() {
		mFileCode = FileCodes.UNKNOWN;
		mUserFileType = 0;
		mRecSize = 0;
		mFreePtr = 0;
		mNotUsed = 0;
		mFreeSaved = 0;
		mFileSize = 0;
		mUserData = null;
		mModified = false;
	}

	/**
	 * Starts the header of a new, empty file. Fixed-length codes need a record of at least 2
	 * bytes, stored as words rounded up: 5 bytes gives 3 words, so getRecordSize reports 6.
	 * Variable-length codes keep 0, and any other code is rejected.
	 */
	VFileHeader(int fileCode, int bytesPerRec) {
		switch (fileCode) {
		case FileCodes.FIXED_SEQUENTIAL:
		case FileCodes.FIXED_RANDOM:
			if (bytesPerRec < 2) {
				throw new IllegalArgumentException();
			}
			mRecSize = (bytesPerRec + 1) / 2;
			break;
		case FileCodes.VARIABLE_SEQUENTIAL:
		case FileCodes.VARIABLE_RANDOM:
			mRecSize = 0;
			break;
		default:
			throw new IllegalArgumentException();
		}
		mFileCode = fileCode;
		mUserFileType = 0;
		mFreePtr = 0;
		mNotUsed = 0;
		mFreeSaved = 0;
		// 50 words, so a new file is just the 100-byte header.
		mFileSize = SIZE / 2;
		mUserData = new byte[SIZE - 28];
		for (int i = 0; i < mUserData.length; ++i) {
			mUserData[i] = 0;
		}
		mModified = false;
	}

	/**
	 * Parses a header read from disk; anything but exactly 100 bytes is rejected before any field
	 * is read.
	 */
	VFileHeader(byte[] buff) {
		if (buff == null) {
			throw new IllegalArgumentException();
		}
		if (buff.length != SIZE) {
			throw new IllegalArgumentException();
		}
		mFileCode = BigEndian.getInteger(buff, 0);
		mUserFileType = BigEndian.getInteger(buff, 4);
		mRecSize = BigEndian.getInteger(buff, 8);
		mFreePtr = BigEndian.getInteger(buff, 12);
		mNotUsed = BigEndian.getInteger(buff, 16);
		mFreeSaved = BigEndian.getInteger(buff, 20);
		mFileSize = BigEndian.getInteger(buff, 24);
		mUserData = new byte[SIZE - 28];
		System.arraycopy(buff, 28, mUserData, 0, mUserData.length);
		mModified = false;
	}

	/**
	 * Writes into the caller's 100-byte buffer when one is given, so it can be reused, or into a
	 * new one when null; the same buffer is returned.
	 */
	byte[] toBytes(byte[] buff) {
		if (buff == null) {
			buff = new byte[SIZE];
		} else if (buff.length != SIZE) {
			throw new IllegalArgumentException();
		}
		BigEndian.putInteger(buff, 0, mFileCode);
		BigEndian.putInteger(buff, 4, mUserFileType);
		BigEndian.putInteger(buff, 8, mRecSize);
		BigEndian.putInteger(buff, 12, mFreePtr);
		BigEndian.putInteger(buff, 16, mNotUsed);
		BigEndian.putInteger(buff, 20, mFreeSaved);
		BigEndian.putInteger(buff, 24, mFileSize);
		System.arraycopy(mUserData, 0, buff, 28, SIZE - 28);
		return buff;
	}

	/**
	 * Shows the fields as stored, with lengths in words. User data appears as two hex digits per
	 * byte, high nibble first, each byte followed by a space. mNotUsed is not printed.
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

		sb.append("[Unix format]");
		sb.append(" ]");
		return sb.toString();
	}

	/**
	 * Compares every stored field and all 72 user bytes but skips mNotUsed and mModified, so two
	 * headers that differ only in the unused word still match.
	 */
	boolean isSameHeader(VFileHeader header) {
		if (header.mFileCode != mFileCode) {
			return false;
		}
		if (header.mUserFileType != mUserFileType) {
			return false;
		}
		if (header.mRecSize != mRecSize) {
			return false;
		}
		if (header.mFreePtr != mFreePtr) {
			return false;
		}
		if (header.mFreeSaved != mFreeSaved) {
			return false;
		}
		if (header.mFileSize != mFileSize) {
			return false;
		}
		for (int i = 0; i < SIZE - 28; ++i) {
			if (header.mUserData[i] != mUserData[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns a copy, so changes to it do not reach the header until passed to setUserData.
	 */
	byte[] getUserData() {
		byte[] ret = new byte[SIZE - 28];
		System.arraycopy(mUserData, 0, ret, 0, ret.length);
		return ret;
	}

	/**
	 * Copies the bytes in rather than keeping the array, so the caller may reuse it.
	 */
	void setUserData(byte[] buff) {
		if (buff.length != SIZE - 28) {
			throw new IllegalArgumentException();
		}
		System.arraycopy(buff, 0, mUserData, 0, SIZE - 28);
		mModified = true;
	}

	int getRecordSize() {
		return mRecSize * 2;
	}

	int getFileLength() {
		return mFileSize * 2;
	}

	void setFileLengthBytes(int len) {
		if (len < VFileHeader.SIZE) {
			throw new IllegalArgumentException();
		}
		// Uses the same rounding as the record size: 101 bytes gives 51 words, so
		// getFileLength then reports 102.
		mFileSize = (len + 1) / 2;
		mModified = true;
	}

	int getFileType() {
		return mFileCode;
	}

	boolean isModified() {
		return mModified;
	}

	void addToFileLength(int len) {
		// the file size is kept in 16-bit words, so odd byte counts round up
		mFileSize += (len + 1) / 2;
		mModified = true;
	}

	int getUserFileType() {
		return mUserFileType;
	}

	void setUserFileType(int newType) {
		mUserFileType = newType;
		mModified = true;
	}

}
