/*
 * Declares taking a raw row byte buffer and splitting it into column values.
 */
package com.esri.mo2.mil.vpf;

interface RowBufferParser {
	public abstract void splitBufferByColumns() throws Exception ;	
	public abstract void setRowBuff( byte buff[] );
}
