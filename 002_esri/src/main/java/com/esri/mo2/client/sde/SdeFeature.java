/*
 * Builds a map feature from one fetched SDE row by copying each column, in order, into the base
 * feature's value array. The row id column also sets the feature's data id from the feature class
 * name and that column's integer. Unless the class reports its row id as coming from registration,
 * that column is skipped and takes no value slot. Null indicators and column types with no case
 * become null, dates are cut to whole seconds, and shape columns become geometries through the
 * given factory.
 */
package com.esri.mo2.client.sde;

import com.esri.mo2.data.feat.BaseDataID;
import com.esri.mo2.data.feat.BaseFeature;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.util.Date;
import com.esri.mo2.util.MessageCentre;
import com.esri.sde.sdk.client.SeColumnDefinition;
import com.esri.sde.sdk.client.SeError;
import com.esri.sde.sdk.client.SeException;
import com.esri.sde.sdk.client.SeInvalidValueException;
import com.esri.sde.sdk.client.SeRow;
import com.esri.sde.sdk.geom.GeometryFactory;

class SdeFeature extends BaseFeature {
	SdeFeature(GeometryFactory geomFactory, SdeFeatureClass fc, SeRow row, SeColumnDefinition[] sdeFlds, Fields fields) {
		super.setFields(fields);
		Object[] values = super.getValues();
		int j = 0;
		// j counts the value slots written and falls one behind i after a skipped row id column,
		// so values must have a slot for every column that is not skipped.
		for (int i = 0; i < sdeFlds.length; i ++) {
			SeColumnDefinition fld = sdeFlds[i];
			if (fld.getName().equalsIgnoreCase(fc.getRowIdColumnName())) {
				super.setDataID(new BaseDataID(fc.getFeatureClassName(), row.getInteger(i).intValue()));
				if (!fc.isRowIdFromRegistration()) 
				  continue;
			}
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
						// Subtracting the epoch (0 ms) changes nothing, while the integer divide
						// and multiply by 1000 drop the milliseconds, e.g. 1234567 ms becomes
						// 1234000 ms and -1500 ms becomes -1000 ms.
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

					case SeColumnDefinition.TYPE_SHAPE: 
						try {
							value = row.getGeometry(geomFactory, i);
						} catch (NullPointerException npe) {
			    			geomFactory.init(0, 0, 0);
			    			value = geomFactory.getGeometry();
			    	    } catch (SeInvalidValueException sive) {
							throw new InvalidSdeValueException();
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
