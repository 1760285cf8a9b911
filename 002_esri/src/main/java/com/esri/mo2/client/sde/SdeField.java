/*
 * Field that pairs the display field definition with the column's own name and type code as SDE
 * reports them.
 */
package com.esri.mo2.client.sde;

import com.esri.mo2.data.feat.BaseField;

class SdeField extends BaseField {
	private String _sdeName = null;
	private int _sdeType;
	
	SdeField(String name, String sdeName, int type, int size, int typePrec, int sdeType) {
		super(name, type, size, typePrec);
		_sdeName = sdeName;
		_sdeType = sdeType;
	}
	
	public String getInternalName() {
		return _sdeName;
	}
	
	int getSdeType() {
		return _sdeType;
	}
}
