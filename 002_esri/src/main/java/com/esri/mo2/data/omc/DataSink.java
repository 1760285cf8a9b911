/*
 * Receives search results; each incrementPartialCounter is later matched by one close.
 */
package com.esri.mo2.data.omc;

import com.esri.mo2.data.feat.Data;

interface DataSink {
	void incrementPartialCounter();

	void addData(Data data);

	void close();
}
// end of DataSink.java
