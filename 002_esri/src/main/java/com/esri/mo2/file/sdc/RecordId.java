package com.esri.mo2.file.sdc;

import com.esri.mo2.data.feat.BaseDataID;

/**
 * The id of a record of an SDC file: its 0-based number in the file.
 */
class RecordId extends BaseDataID {

	RecordId(int recordNumber) {
		super("SDC", recordNumber);
	}
}
