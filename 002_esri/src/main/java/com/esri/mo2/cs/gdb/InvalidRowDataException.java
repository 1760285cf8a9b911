package com.esri.mo2.cs.gdb;

import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

/**
 * An exception thrown when there is something wrong with the data in the
 * GeodeticRow being used. The columns of the offending data are logged when
 * the exception is constructed.
 */
public class InvalidRowDataException extends java.lang.Exception {

	/**
	 * Constructs a GeodeticRow exception with a message String built from the
	 * GeodeticRow
	 * 
	 * @param row
	 *            a geodetic row
	 */
	public InvalidRowDataException(GeodeticRow row) {
		// The message carries the row's handle. Every column is logged as the exception is built,
		// so creating one logs even if it is never thrown.
		super(Resource.formatMessage1("InvalidRowDataException", row
				.getHandle()
				+ ""));
		for (int i = 0; i < row.getLength(); i++) {
			MessageCentre.get().log(this,
					Resource.formatMessage1("Column", row.getColumn(i)),
					1);
			if (InvalidRowDataException.flag != 0)
				break;
		}
	}

	/**
	 * Constructs a GeodeticRow exception with a message String built from the
	 * given String[]
	 * 
	 * @param data
	 *            a String array representing the columns of a geodetic row
	 */
	public InvalidRowDataException(String[] data) {
		super(Resource.formatMessage0("InvalidRowDataException2"));
		// Logs one entry per array element.
		for (int i = 0; i < data.length; i++) {
			MessageCentre.get().log(this,
					Resource.formatMessage1("Column", data[i]),
					1);
			if (InvalidRowDataException.flag != 0)
				break;
		}
	}

	public static int flag;
}
