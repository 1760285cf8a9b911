/*
 * Defines sequential access to a CAD file: open it by name, read entities one at a time or at a
 * position, rewind, reopen and close.
 */
package com.esri.mo2.ext.file.cad.h;

import com.esri.mo2.ext.file.cad.h.entities.CADEntity;

import java.io.IOException;

public interface CADDocument {
	void open(String fileName) throws IOException;
	void close() throws IOException;
	String getName();
	CADDocument reopen() throws IOException;
	CADEntity readNext() throws IOException;
	CADEntity readNext(int position) throws IOException;
	CADHeader getHeader();
	void goToBegin();
}
