/*
 * Builds a plain attribute row from one fetched SDE row, using the data id the caller gives rather
 * than one read from the row. Each column, in order, fills the next value slot. Null indicators
 * and types with no case, such as shapes, become null, dates are cut to whole seconds, and a BLOB
 * that fails to read is logged and left null.
 */
package com.esri.mo2.client.sde;

import com.esri.mo2.data.feat.BaseRow;
import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.util.Date;
import com.esri.mo2.util.MessageCentre;
import com.esri.sde.sdk.client.SeColumnDefinition;
import com.esri.sde.sdk.client.SeError;
import com.esri.sde.sdk.client.SeException;
import com.esri.sde.sdk.client.SeRow;

class SdeRow extends BaseRow {
	SdeRow(SdeTable table, SeRow row, SeColumnDefinition[] sdeFlds, Fields fields, DataID id) {
		super.setFields(fields);
		Object[] values = super.getValues();
		// No column is skipped, so j always equals i and values needs at least as many slots as
		// sdeFlds has entries.
		int j = 0;
		super.setDataID(id);
		for (int i = 0; i < sdeFlds.length; i ++) {
			SeColumnDefinition fld = sdeFlds[i];
			Object value = null;
			// only an indicator of 2 means the column holds a value
			if (row.getIndicator(i) != 2) {
				value = null;
			} else {
				switch (fld.getType()) {
					case SeColumnDefinition.TYPE_STRING:
					case SeColumnDefinition.TYPE_NSTRING:
						value = row.getString(i);
						break;

					case SeColumnDefinition.TYPE_INT16:
						value = row.getShort(i);
						break;
								
					case SeColumnDefinition.TYPE_INT32:
						value = row.getInteger(i);
						break;
								
					case SeColumnDefinition.TYPE_FLOAT32:
						value = row.getFloat(i);
						break;
								
					case SeColumnDefinition.TYPE_FLOAT64:
						value = row.getDouble(i);
						break;
								
					case SeColumnDefinition.TYPE_DATE: 
						java.util.Date date = SdeFeatureClass.toGmtTime(row.getDate(i));
						java.util.Date d1970 = new java.util.Date(0);
						// The integer divide and multiply drop milliseconds, e.g. 1699 ms becomes
						// 1000 ms.
						java.util.Date d = new java.util.Date(((date.getTime() - d1970.getTime()) / 1000) * 1000);
						value = new Date(d.getTime());
						break;
								
					case SeColumnDefinition.TYPE_BLOB: 
						try {
		        	    	value = row.getBlob(i);
		        	    } catch (SeException se) {
		        	    	SeError err = se.getSeError();
							MessageCentre.get().log(this, err.getErrDesc(), 2);
							MessageCentre.get().log(this, se);
		        	    }
						break;

				}
			}	
			
			values[j++] = value;
		}
	}
}
