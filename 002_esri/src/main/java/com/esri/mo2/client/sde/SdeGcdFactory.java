/*
 * Builds and looks up SDE-backed geocoders and geocoding styles over one shared SeConnection.
 * createGeocoder rewrites a caller's property sequence into the names the locator expects,
 * resolving the reference table's layer ID and row-id column from the connection's layer and table
 * lists. It then writes the properties to a local .loc file and creates a new SeLocator on the
 * server. getGeocoder, getGcdStyle and getAvailableGcdStyles read existing locators back,
 * filtering server locators by type 1 for geocoders and type 0 for styles.
 */
package com.esri.mo2.client.sde;

import com.esri.mo2.data.gcd.BasePropertySequence;
import com.esri.mo2.data.gcd.GcdFactory;
import com.esri.mo2.data.gcd.GcdStyle;
import com.esri.mo2.data.gcd.Geocoder;
import com.esri.mo2.data.gcd.GeocoderException;
import com.esri.mo2.data.gcd.PropertySequence;
import com.esri.sde.sdk.client.SeColumnDefinition;
import com.esri.sde.sdk.client.SeConnection;
import com.esri.sde.sdk.client.SeException;
import com.esri.sde.sdk.client.SeLayer;
import com.esri.sde.sdk.client.SeLocator;
import com.esri.sde.sdk.client.SeTable;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

class SdeGcdFactory implements GcdFactory
{
    // data members
    private SeConnection connection = null;

    // constructors
    public SdeGcdFactory(SeConnection con)
    {
		connection = con;
    }

    /**
     * The geocoder name is the text after the last '!' in geocoderDefinitionFile, or the whole
     * string when it has no '!' (lastIndexOf gives -1, so the substring starts at 0); propSeq is
     * edited in place, so the caller's sequence is changed even if creation later fails.
     */
    public Geocoder createGeocoder(PropertySequence propSeq, String geocoderDefinitionFile) throws GeocoderException
    {
    	try {

	   		// gcdLocName also used as gcd name
			String gcdLocName = geocoderDefinitionFile.substring(
				geocoderDefinitionFile.lastIndexOf('\u0021') + 1
			);

			// get the reference table name
	    	int indx = propSeq.findProperty("ReferenceDataAccessString");
			// The access string is read first because it is removed from propSeq on the next line
			// and is the only source for the reference table name.
			String reference = propSeq.getValue(indx).toString();
			
			// store the reference table fully qualified name

			propSeq.removeProperty(indx); // this is not used by the geocoding engine and must be removed

			// DefaultPath is optional, so it is removed only when findProperty finds it (index 0
			// or more).
			indx = propSeq.findProperty("DefaultPath");
			if (indx >= 0) propSeq.removeProperty(indx);
			// Drops the last two '/'-separated parts' boundaries: "db/OWNER.STREETS/SHAPE" becomes
			// "db/OWNER.STREETS" and then "OWNER.STREETS"; a string with no '/' makes substring
			// throw, which the outer catch wraps.
			int nextSlash = reference.lastIndexOf('/', reference.length());
			String qualifiedName = reference.substring(0, nextSlash);	// removing the column name
			nextSlash = qualifiedName.lastIndexOf('/', qualifiedName.length());	// locating owner
			reference = qualifiedName.substring(nextSlash + 1);
			propSeq.addProperty("RD.Val.Table1", reference);

	    	// locating the ID for the reference table
			Iterator referenceTableLayers = connection.getList(seLayerClass == null ? (seLayerClass = loadClass("com.esri.sde.sdk.client.SeLayer")) : seLayerClass).iterator();
			// The first layer whose qualified name equals the parsed name wins; the comparison is
			// exact and case-sensitive.
			SeLayer rd = null;
			while (referenceTableLayers.hasNext()) {
				SeLayer candidate = (SeLayer) referenceTableLayers.next();
				if (candidate.getQualifiedName().equals(reference)) {
					rd = candidate;
					break;
				}
			}

			if (rd == null) {
				throw new GeocoderException("SdeGcdFactory::createGeocoder -- reference data not found");
			}
			// The index table name is the prefix property plus "_J_" plus the layer ID, so prefix
			// "IDX" with ID 12 gives "IDX_J_12".
			long tableLayerID = rd.getID().longValue();
			propSeq.addProperty("RD.Val.IdxTable1", ((String) propSeq.getValue("RD.IdxTable1.Prefix")) + "_J_" + String.valueOf(tableLayerID));
			
			// verifying if the ID property exists and if not add it to the propSeq
			// locating the ID column	
			SeTable rdTable = null;
			// The same name is looked up again among tables, because the column descriptions come
			// from SeTable rather than SeLayer.
			Iterator referenceTables = connection.getList(seTableClass == null ? (seTableClass = loadClass("com.esri.sde.sdk.client.SeTable")) : seTableClass).iterator();
			while (referenceTables.hasNext()) {
				SeTable candidateTable = (SeTable) referenceTables.next();
				if (!candidateTable.getQualifiedName().equals(reference)) continue;
				rdTable = candidateTable;
				break;
			}
			if (rdTable == null) {
				throw new GeocoderException("SdeGcdFactory::createGeocoder -- reference data not found");
			}
			// Only the first column with row-id type 1 is used; if none has it, any existing
			// RD.Val.Table1.ID value is left unchanged.
			SeColumnDefinition column[] = rdTable.describe();
			String idCol = null;
			for (int i = 0; i < column.length; i++)
				if (column[i].getRowIdType() == 1) {
					idCol = column[i].getName();
					break;
				}
			if (idCol != null) {
				// Overriding an existing entry rather than adding keeps a single RD.Val.Table1.ID
				// in the sequence.
				indx = propSeq.findProperty("RD.Val.Table1.ID");
				if (indx != -1) {
					propSeq.overrideProperty(indx, "RD.Val.Table1.ID", idCol);
				} 
				else propSeq.addProperty("RD.Val.Table1.ID", idCol);
			}

			propSeq.addProperty("Name", gcdLocName);
			propSeq.addProperty("ConfigKeyword", "DEFAULTS");

			// Type 1 is the same value getGeocoder filters on, so a locator created here can later
			// be found by name there.
			SeLocator newLocator = new SeLocator(connection);

			newLocator.setName(gcdLocName);
			newLocator.setOwner(connection.getUser());
			newLocator.setType(1);
			newLocator.setCategory("Address");

			// now the properties names and values are the expected ones
			Object[] objects = propSeq.getValues();
			// Values are converted with toString because the locator takes parallel String arrays
			// of names and values.
			String[] propValues = new String[objects.length];
			for (int i = 0; i < objects.length; i++) propValues[i] = objects[i].toString();
	    	// The .loc file is written before create(), so a write failure stops the method before
	    	// anything is created on the server.
	    	writeLocFile(propSeq, gcdLocName);
			newLocator.setPropertiesValues(propSeq.getCount(), propSeq.getNames(), propValues);

			// now creating the SeLocator on the SDEServer
			newLocator.create();

			return new SdeGeocoder(newLocator, connection);

    	}
    	catch (Exception e) {
    		// Every failure, including the GeocoderExceptions thrown above, is rethrown with only
    		// its message, so error codes are not carried over.
    		throw new GeocoderException(e.getMessage());
    	}

    }

	/**
	 * @param	propSeq	a BasePropertySequence containing property data needed 
	 * to generate the Loc file.
	 * @param	fileName	the name of the file to be written; ".loc" is appended to it.
	 * @exception	GeocoderException	if the file write fails.
	 */
	private static void writeLocFile(PropertySequence propSeq, String fileName) throws GeocoderException 
	{

		// An empty name falls back to "GeoService1", giving "GeoService1.loc"; the path is
		// relative, so the file lands in the process's working directory.
		if (fileName.equals("")) fileName = "GeoService1";
        try {
			File outFile = new File(fileName +".loc");
			PrintWriter outputWriter = new PrintWriter(new FileWriter(outFile));
			try {
			int i = 0;
			int j;
			String k = "";
			String v = "";
			while (i < propSeq.getCount()) {
				String[] propSeqKeys = propSeq.getNames();
				Object[] propSeqVals = propSeq.getValues();
				if(propSeqKeys == null || propSeqVals == null) {
					throw new GeocoderException("GcdFileEmpty", -1L);
				}
				k = propSeqKeys[i];
				v = (String)propSeqVals[i];
				
				// Consecutive entries sharing the same Comment key are collected into one block;
				// the inner scan stops at the first differing key.
				if (k.startsWith("Comment")) { 
					j = i;
					Vector comments = new Vector();
					while (j < propSeqKeys.length && k.equals(propSeqKeys[j])) {
						v = (String)propSeqVals[j];
						comments.addElement(v);
						j++;
					}
					writeCommentBlock(comments, outputWriter);
					// Setting i to j - 1 lets the shared i++ below land on the first entry after
					// the comment run, e.g. comments at 3 and 4 give j = 5, i = 4, then 5.
					i = j - 1;	// it gets incremented down below
				}
				else {
					outputWriter.println(k+ " = "+ v);
				}
				i++; // this increments outside the if block (finishing off either klause)
			} 
			} finally {
				outputWriter.close();
			}
		} catch (java.io.IOException ioe) {
			throw new GeocoderException(new String("GcdLOCWriteError" + fileName +".loc"),-1L);
		}
	}

	/**
	 * Writes a framed block: a row of 64 semicolons, a lone ";", one ";   " line per comment, ";",
	 * then the border again. An empty vector writes nothing, though writeLocFile always passes at
	 * least one comment.
	 */
	private static void writeCommentBlock(Vector comments, PrintWriter ouputWriter) throws java.io.IOException {
		if (comments.size() == 0) return;
		ouputWriter.println();

		for (int i = 0; i < 64; i++) ouputWriter.print(";");
		ouputWriter.println();
		ouputWriter.println(";");
		for (int i = 0; i < comments.size(); i++) ouputWriter.println(";   "+ comments.elementAt(i));
		ouputWriter.println(";");
		for (int i = 0; i < 64; i++) ouputWriter.print(";");
		ouputWriter.println();
		ouputWriter.println();
	}

	/**
	 * Returns a geocoder for the first type-1 locator whose name equals gcdName exactly, or null
	 * when none matches or the list is empty.
	 */
	public Geocoder getGeocoder(String gcdName, String gcdStyleFilePath) throws GeocoderException
	{
		try {
			SeLocator[] sdeLocatorList = connection.getLocatorList("type = 1");

			if (sdeLocatorList == null || sdeLocatorList.length == 0) return null;		

			for (int i = 0; i < sdeLocatorList.length; i++) {
				if (sdeLocatorList[i].getName().equals(gcdName)) {
					return new SdeGeocoder(sdeLocatorList[i], connection);
				}
			}
		} catch (SeException se) {
			throw new GeocoderException(se.getSeError().getExtErrMsg(), se.getSeError().getExtError());
		}

		return null;
	}

	/**
	 * Same lookup as getGeocoder but over type-0 locators, wrapping the match as a style; null
	 * means no match.
	 */
	public GcdStyle getGcdStyle(String gcdName) throws GeocoderException
	{
		try {

			SeLocator[] sdeLocatorList = connection.getLocatorList("type = 0");

			if (sdeLocatorList == null || sdeLocatorList.length == 0) return null;		

			for (int i = 0; i < sdeLocatorList.length; i++) {
				if (sdeLocatorList[i].getName().equals(gcdName)) {
					return new SdeGcdStyle(sdeLocatorList[i]);
				}
			}
		} catch (SeException se) {
			throw new GeocoderException(se.getSeError().getExtErrMsg(), se.getSeError().getExtError());
		}

		return null;
	}

	/**
	 * Unlike the lookups, SDE errors are printed and not thrown, so callers get an empty or
	 * partial list instead of an exception.
	 */
	public ArrayList getAvailableGcdStyles()
	{
		ArrayList locators = new ArrayList();
		try {

			SeLocator[] sdeLocatorList = connection.getLocatorList("type = 0");

			if (sdeLocatorList == null || sdeLocatorList.length == 0) return locators;

			for (int i = 0; i < sdeLocatorList.length; i++) {
				// omit STREETMAP USA from available list
				String lName = sdeLocatorList[i].getName();

				// One fixed locator name is always left out of the list.
				if (lName.equals("StreetMap USA")) {
					continue;
				}

				locators.add(lName);
			}

			// return the names sorted
			String[] nameArray = new String[locators.size()];
			// Sorting uses String natural order, which is case-sensitive, so upper-case names come
			// before lower-case ones.
			locators.toArray(nameArray);
			java.util.Arrays.sort(nameArray);
			locators = new ArrayList(nameArray.length);
			for (int i = 0; i < nameArray.length; i++) locators.add(nameArray[i]);

		}
        catch (SeException se) {
			se.printStackTrace();
		}
		return locators;
	}

	public PropertySequence createPropertySequence()
	{
		return new BasePropertySequence();
	}

	/**
	 * Class objects are loaded on first use and cached in these static fields; a missing class
	 * becomes a NoClassDefFoundError carrying the original cause.
	 */
	static Class seLayerClass, seTableClass;
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException exc) {
			throw(NoClassDefFoundError) new NoClassDefFoundError().initCause(exc);
		}
	}

}
