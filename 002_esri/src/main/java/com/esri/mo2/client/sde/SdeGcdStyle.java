/*
 * Answers geocoding-style queries by reading the property names and values stored on one
 * SeLocator. Single numeric settings are fetched with getSingleProperty and parsed as int, giving
 * 0 when the property is absent. The field and output-setting methods instead load all properties
 * into a BasePropertySequence and search it by name or name prefix. SeException is converted to
 * GeocoderException with the SDE extended message and code, except in getStyleFileData, which
 * prints the error and returns what it has.
 */
package com.esri.mo2.client.sde;

import com.esri.mo2.data.gcd.BasePropertySequence;
import com.esri.mo2.data.gcd.FieldEntry;
import com.esri.mo2.data.gcd.GcdStyle;
import com.esri.mo2.data.gcd.GeocoderException;
import com.esri.mo2.data.gcd.PropertySequence;
import com.esri.sde.sdk.client.SeException;
import com.esri.sde.sdk.client.SeLocator;

import java.util.ArrayList;

/**
* This a proxy class to <code>SeLocator</code>, it represents the style definitions
* of the SDE SeConnection and java proxy class.
*/
class SdeGcdStyle implements GcdStyle
{
	/**
	 * Every getter reads this locator live, so results reflect the locator's current server-side
	 * properties.
	 */
	private SeLocator locator;

  // constructors
  public SdeGcdStyle(SeLocator locator)
  {
		this.locator = locator;
  }

	/**
	 * A non-numeric value makes Integer.parseInt throw NumberFormatException, which is not caught
	 * here; the same holds for the other integer getters.
	 */
	public int getEndOffset() throws GeocoderException
	{
		int val = 0;

		try {
			String o = locator.getSingleProperty("EndOffset");
			if (o != null) val = Integer.parseInt(o);

		} catch (SeException se) {
			throw new GeocoderException(se.getSeError().getExtErrMsg(), se.getSeError().getExtError());
		}

  	return val;
	}

	/**
	 * One entry per property name starting with "RD.Val.Table1", excluding the Shape and ID
	 * fields; aliases are all values stored under that name, and description and required flag
	 * come from the matching RD.Table1.Column value.
	 */
	public ArrayList getFieldEntries() throws GeocoderException
	{
    try {
      String[] props = locator.getProperties();
      String[] vals = locator.getValues();
      PropertySequence propSeq = new BasePropertySequence(props, vals);

      String[] addressTokens = null;
      String[] tableTokens = null;
      String filterOutFld1 = "Shape";
      String filterOutFld2 = "ID";
      String fieldProp = "";
      String requiredProp = "";

	  ArrayList fieldEntries = new ArrayList();

      // required property names to query
      String[] propsQuery = new String[] {
		"RD.Val.Table1"
	  };

      // addressTokens will be an array of property name strings (required properties)
      addressTokens = propSeq.findNamesStartingWith(propsQuery[0]);

      if (addressTokens == null) {
      	throw new GeocoderException(new String("com.esri.mo2.client.sde.SdeGcdStyle::getFieldEntries--required property not found in SeLocator"), -1L);
      }

      // tableTokens will be an array of property value strings (required properties)
      tableTokens = propSeq.findAllValues("RD.Table1.Column");

      // now get the field names
      for (int i = 0; i < addressTokens.length; i++) {
        String aTokenKey = addressTokens[i];
        String[] fieldAliases = propSeq.findAllValues(aTokenKey);

		// The field name is the text after the last dot, so "RD.Val.Table1.ZIP" gives "ZIP" and
		// "RD.Val.Table1.ID" gives "ID", which is then skipped.
		int lastDot = aTokenKey.lastIndexOf('.');
        String fieldName = aTokenKey.substring(lastDot + 1, aTokenKey.length());

		// skip the "ID" and "Shape" field of the reference
		if (fieldName.equals(filterOutFld1) || fieldName.equals(filterOutFld2)) continue;

        FieldEntry fEntry = new FieldEntry(fieldName);
        for (int j = 0; j < fieldAliases.length; j++) {
          fEntry.addAlias(fieldAliases[j]);
        }

        // Reset for each field so a field with no matching column value gets an empty description
        // and required false.
        fieldProp = "";
        requiredProp = "";
        for (int k = 0; k < tableTokens.length; k++) {
          // Exact match: the first token whose column name (the text before the first comma)
          // equals the field name is used.
          if (!tableTokens[k].split(",", 2)[0].trim().equals(fieldName)) continue;
          // For "ZIP, Zip Code ,TRUE" the commas sit at 3 and 14; the description is the substring
          // from 5 to 13, trimmed to "Zip Code", and the required flag is the text after the last
          // comma, "TRUE".
          int fPropDeli = tableTokens[k].indexOf(",");
          int rPropDeli = tableTokens[k].indexOf(",", fPropDeli + 1);
          int rUpdel = tableTokens[k].lastIndexOf(",");
          fieldProp = tableTokens[k].substring(fPropDeli + 2, rPropDeli - 1).trim();
          // The TRUE default applies only when no comma is found past position 0.
          if (rUpdel > 0) {
            requiredProp = tableTokens[k].substring(rUpdel + 1);
		  } else {
            requiredProp = "TRUE";
		  }
          break;
        }
        fEntry.setFieldDescription(fieldProp);
        // Only the exact string "TRUE" counts as required; any other spacing or case gives false.
        fEntry.setRequiredProperty(requiredProp.equals("TRUE") ? true : false);

        fieldEntries.add(fEntry);
      }

      return fieldEntries;

    }
    catch (SeException se) {
		throw new GeocoderException(se.getSeError().getExtErrMsg(), se.getSeError().getExtError());
    }
	}

	/**
	 * Builds entries from four parallel lists: Fields, FieldAliases, FieldsRequired values, and
	 * the property names starting with "FieldNames". Position i in each list describes the same
	 * field.
	 */
	public ArrayList getFieldsWithAliases() throws GeocoderException
	{
    try {
		String[] properties = locator.getProperties();
		String[] values = locator.getValues();
		PropertySequence propSeq = new BasePropertySequence(properties, values);
		ArrayList aliases = new ArrayList();
/*
At this point, the propSeq should have the property/value sequence related to
the "Fields" portion of the Use Address section of the .loc file)

Fields = Street Prefix Type
FieldAliases = High Number Prefix Direction
FieldNames = LEFT_ST_PREFIX_DIR
FieldNames = RIGHT_ST_PREFIX_DIR
FieldsRequired = TRUE

So, all 4 values next to the "=" must have the same number of rows
*/
		String fieldsProp = "Fields";
		String fieldAliasProp = "FieldAliases";
		String reqProp = "FieldsRequired";
		String fieldNamesProp = "FieldNames";
		String[] fields = propSeq.findAllValues(fieldsProp);
		if (fields == null)
			throw new GeocoderException(new String("com.esri.mo2.client.sde.SdeGcdStyle::getFieldsWithAliases--required property not found in SeLocator"), -1L);
		String[] fieldAliases = propSeq.findAllValues(fieldAliasProp);
		if (fieldAliases == null)
			throw new GeocoderException(new String("com.esri.mo2.client.sde.SdeGcdStyle::getFieldsWithAliases--required property not found in SeLocator"), -1L);
		String[] required = propSeq.findAllValues(reqProp);
		if (required == null)
			throw new GeocoderException(new String("com.esri.mo2.client.sde.SdeGcdStyle::getFieldsWithAliases--required property not found in SeLocator"), -1L);

		// These are property names, not values; each one is later used as a key to fetch that
		// field's synonyms.
		String[] names = propSeq.findNamesStartingWith(fieldNamesProp);	// name0 thru nameN
		if (names == null)
			throw new GeocoderException(new String("com.esri.mo2.client.sde.SdeGcdStyle::getFieldsWithAliases--required property not found in SeLocator"), -1L);

		// A count mismatch throws rather than pairing entries by position, so a partly filled
		// style fails as a whole.
		if (fields.length != fieldAliases.length || fields.length != names.length || fields.length != required.length)
			throw new GeocoderException(new String("com.esri.mo2.client.sde.SdeGcdStyle::getFieldsWithAliases"+
			"-- the number of Fields, FieldAliases, indexed FieldNames, and FieldsRequired must be the same"), -1L);
		  
		for (int i = 0; i < names.length; i++) {	// loops thru indexed FieldNames
			String synonymPrefix = names[i];
			String[] synonyms = propSeq.findAllValues(names[i]);

			FieldEntry fieldEntry  = new FieldEntry(fields[i]);
			fieldEntry.setFieldDescription(fieldAliases[i]);

			for (int k = 0; k < synonyms.length; k++) {
				fieldEntry.addAlias(synonyms[k]);
			}

			// Case-sensitive, as in getFieldEntries: only "TRUE" marks a field as required.
			if (required[i].equals("TRUE")) fieldEntry.setRequiredProperty(true);
			else fieldEntry.setRequiredProperty(false);

			aliases.add(fieldEntry);
		}
		return aliases;
    }
    catch (SeException se) {
		throw new GeocoderException(se.getSeError().getExtErrMsg(), se.getSeError().getExtError());
    }
	}

	/**
	 * Returns whatever getSingleProperty gives, with no default applied, unlike the integer
	 * getters.
	 */
	public String getIntersectionConnectors() throws GeocoderException
	{
		String intersectionConnectors = "";
		try {
			intersectionConnectors = locator.getSingleProperty("IntersectionConnectors");
		} catch (SeException se) {
			throw new GeocoderException(se.getSeError().getExtErrMsg(), se.getSeError().getExtError());
		}
		return intersectionConnectors;
	}

	/**
	 * Same pattern as getEndOffset: 0 when the property is absent.
	 */
	public int getMinCandidateScore() throws GeocoderException
	{
		int val = 0;
		try {
			String o = locator.getSingleProperty("MinimumCandidateScore");
			if (o != null) val = Integer.parseInt(o);

		} catch (SeException se) {
			throw new GeocoderException(se.getSeError().getExtErrMsg(), se.getSeError().getExtError());
		}
		return val;
	}

	public int getMinMatchScore() throws GeocoderException
	{
		int val = 0;

		try {
			String o =  locator.getSingleProperty("MinimumMatchScore");
			if (o != null) val = Integer.parseInt(o);

		} catch (SeException se) {
			throw new GeocoderException(se.getSeError().getExtErrMsg(), se.getSeError().getExtError());
		}
		return val;
	}

	/**
	 * Each slot is 1 for "TRUE", 0 for "FALSE", and -1 for any other text or for a missing
	 * optional property. The slots are, in order, MatchIfScoresTie, WriteXYCoordFields,
	 * WriteStandardizedAddressField, WriteReferenceIDField and WritePercentAlongField.
	 */
	public int[] getOutputSettings() throws GeocoderException
	{
    try {
    	String[] props = locator.getProperties();
    	String[] vals = locator.getValues();
    	PropertySequence propSeq = new BasePropertySequence(props, vals);
    	String stringValue;
    	int MatchIfScoresTie = -1;
    	int WriteXYCoordFields = -1;
    	int WriteStandardizedAddressField = -1;
    	int WriteReferenceIDField = -1;
    	int WritePercentAlongField = -1;

		// MatchIfScoresTie and WritePercentAlongField are checked for presence first, so a locator
		// without them still yields -1 for those slots.
		if (propSeq.findProperty("MatchIfScoresTie") > -1) {
			stringValue = (String) propSeq.getValue("MatchIfScoresTie");
			if (stringValue.equals(new String("TRUE"))) {
				MatchIfScoresTie = 1;
	    	} else if (stringValue.equals(new String("FALSE"))) {
				MatchIfScoresTie = 0;
	    	}
		}
		// The three middle settings are read without a presence check, so they must exist on the
		// locator.
		stringValue = (String) propSeq.getValue("WriteXYCoordFields");
		if (stringValue.equals(new String("TRUE"))) {
			WriteXYCoordFields = 1;
    	} else if (stringValue.equals(new String("FALSE"))) {
			WriteXYCoordFields = 0;
    	}
		stringValue = (String)propSeq.getValue("WriteStandardizedAddressField");
		if (stringValue.equals(new String("TRUE"))) {
			WriteStandardizedAddressField = 1;
    	} else if (stringValue.equals(new String("FALSE"))) {
			WriteStandardizedAddressField = 0;
    	}
		stringValue = (String)propSeq.getValue("WriteReferenceIDField");
		if (stringValue.equals(new String("TRUE"))) {
			WriteReferenceIDField = 1;
    	} else if (stringValue.equals(new String("FALSE"))) {
			WriteReferenceIDField = 0;
    	}

    	if (propSeq.findProperty("WritePercentAlongField") > -1) {
		stringValue = (String) propSeq.getValue("WritePercentAlongField");
		if (stringValue.equals(new String("TRUE"))) {
				WritePercentAlongField = 1;
	    	} else if (stringValue.equals(new String("FALSE"))) {
				WritePercentAlongField = 0;
	    	}
		}

    	// Callers index this array by position, so the slot order set here must stay fixed.
    	int[] outputSettings = new int[5];
		outputSettings[0] = MatchIfScoresTie;
		outputSettings[1] = WriteXYCoordFields;
		outputSettings[2] = WriteStandardizedAddressField;
		outputSettings[3] = WriteReferenceIDField;
		outputSettings[4] = WritePercentAlongField;
		return outputSettings;
    }
    catch (SeException se) {
		throw new GeocoderException(se.getSeError().getExtErrMsg(), se.getSeError().getExtError());
    }
}

	public int getSideOffset() throws GeocoderException
	{
		int val = 0;

		try {
			String o = locator.getSingleProperty("SideOffset");
			if (o != null) val = Integer.parseInt(o);

		} catch (SeException se) {
			throw new GeocoderException(se.getSeError().getExtErrMsg(), se.getSeError().getExtError());
		}

  		return val;
	}

	public int getSpellingSensitivity() throws GeocoderException
	{
		int val = 0;
		try {
			String o = locator.getSingleProperty("SpellingSensitivity");
			if (o != null) val = Integer.parseInt(o);

		} catch (SeException se) {
			throw new GeocoderException(se.getSeError().getExtErrMsg(), se.getSeError().getExtError());
		}
		return val;
	}

	/**
	 * Adds Description, Type and Category to the locator's own properties. On an SDE error it
	 * returns null if the failure came before the sequence was built, or a sequence missing the
	 * later additions if it came after.
	 */
	public PropertySequence getStyleFileData()
  {
  	BasePropertySequence pSequence = null;
    try {
      String[] props = locator.getProperties();
      String[] vals = locator.getValues();
      pSequence = new BasePropertySequence(props, vals);
      pSequence.addProperty("Description", locator.getDescription());
      pSequence.addProperty("Type", "SE_LOCATOR_VALIDATED");
      pSequence.addProperty("Category", "Address");
    }
    catch		(SeException se) {
  		se.printStackTrace();
    }

    return pSequence;
  }
}
