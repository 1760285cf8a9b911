package com.esri.mo2.data.gcd;

import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.Row;
import com.esri.mo2.data.feat.Table;
import com.esri.mo2.map.mem.MemoryFeatureClass;

/**
 * Address matching service. Each field-map argument is a PropertySequence whose names and values
 * pair the address fields of the geocoder with fields of the source data, as the parameter
 * descriptions state. Failures in matching, standardizing and describing are reported as
 * GeocoderException. A caller should call dispose once the geocoder is no longer needed, so its
 * resources are released.
 */
public interface Geocoder {
	
	/**
	 * Gets the <code>PropertySequence</code> object of
	 * <code>Geocoder</code> describing the <code>Geocoder</code>.
	 * 
	 * @return The <code>PropertySequence</code> object describing the
	 *         <code>Geocoder</code>
	 *
	 * @throws <code>GeocoderException</code>
	 */
	PropertySequence describeGeocoder() throws GeocoderException;
	
	/**
	 * Releases the resources maintained by this <code>Geocoder</code> object.
	 */
	void dispose();
	/**
	 * Gets the fields that store the standardized address elements.
	 * 
	 * @return The criteria for standardized fields.
	 * @throws <code>GeocoderException</code>
	 */
	Fields getStandardizedFields() throws GeocoderException;
	
	/**
	 * Gets the fields that store the standardized intersection address elements.
	 * 
	 * @return The criteria for standardized fields.
	 * @throws <code>GeocoderException</code>
	 */
	Fields getStandardizedIntersectionFields() throws GeocoderException;
	
	/**
	 * Gets the fields that are used as input address fields.
	 * 
	 * @return The address fields.
	 * @throws <code>GeocoderException</code>
	 */
	Fields getAddressFields() throws GeocoderException;
	
	/**
	 * Returns the candidate matches to a <code>Row</code> of address data.
	 * 
	 * @param row              A <code>Row</code> object identifying the address to
	 *                         search for.
	 * @param addressFieldMap  A mapping of geocoder address fields to source
	 *                         address elements.
	 * @return A <code>MemoryFeatureClass</code> object containing the
	 *                         candidate matches.
	 * @throws GeocoderException
	 *             Exceptions thrown by methods of this class are instances of this
	 *             class.
	 */

	MemoryFeatureClass findAddressCandidates(Row row,PropertySequence addressFieldMap) throws GeocoderException;
	
	/**
	 * Returns the criteria for candidate fields.
	 * 
	 * @param addressFieldMap  A mapping of geocoder address fields to source
	 *                         address elements.
	 * @return The criteria for candidate fields.
	 * @throws <code>GeocoderException</code>
	 */
	Fields getCandidateFields(PropertySequence addressFieldMap) throws GeocoderException;
	
	/**
	 * Gets the fields that store the candidate address intersection elements.
	 * 
	 * @return The criteria for candidate fields.
	 * @throws <code>GeocoderException</code>
	 */
	Fields getIntersectionCandidateFields() throws GeocoderException;
	
	/**
	 * Geocodes a <code>Table</code> object of addresses.
	 * 
	 * @param inputTable  The input table to geocode.
	 * @param addressFieldMap  A mapping of the address field names in the source
	 *                         <code>Table</code> to the address field names
	 *                         required by the <code>Geocoder</code>.
	 * @param intersectionAddressFieldMap A mapping of the intersection address field
	 *                                    names in the source <code>Table</code> to the
	 *                                    address field names required by the
	 *                                    <code>Geocoder</code>.
	 * @return <code>FeatureClass</code> containing the results of the batch
	 *                         geocode operation.
	 * @throws GeocoderException
	 *             Exceptions thrown by methods of this class are instances of this
	 *             class.
	 */
	FeatureClass geocodeAddresses(Table inputTable, PropertySequence addressFieldMap, PropertySequence intersectionAddressFieldMap) throws GeocoderException;
	
	/**
	 * Geocodes a <code>Row</code> object of data.
	 * 
	 * @param row  A <code>Row</code> object identifying the address to match
	 * @param addressFieldMap  A mapping of <code>Geocoder</code> address
	 *                         fields to source address elements.
	 * @return A candidate <code>Feature</code> that matches the address.
	 * @throws GeocoderException
	 *             Exceptions thrown by methods of this class are instances of this
	 *             class
	 */
	Feature geocodeAddress(Row row, PropertySequence addressFieldMap) throws GeocoderException;
	
	/**
	 * Gets the locator properties of the <code>Geocoder</code>.
	 * 
	 * @return The <code>PropertySequence</code> object containing the locator
	 *         properties of the <code>Geocoder</code>.
	 */
	PropertySequence getLocatorProperties();
	
	/**
	 * Gets the default mapping of input field names to the address fields.
	 * 
	 * @return The default field mapping.
	 * @throws GeocoderException
	 */

	PropertySequence getDefaultInputFieldMapping() throws GeocoderException;
	
	/**
	 * Gets the criteria for fields that will store the result of a geocoding operation.
	 *
	 * @param intersectionAddressFieldMap A mapping of address field names to the address field
	 *        names required by the <code>Geocoder</code>.
	 * @return The criteria for result fields.
	 */
	 Fields getResultFields(PropertySequence intersectionAddressFieldMap) throws GeocoderException;
	
	/**
	 * Returns a standardized address for a <code>Row</code> of address data.
	 *
	 * @param inRow The source <code>Row</code> of address data.
	 * @param addressFieldMap A mapping of address fields to source data.
	 * @return The record formatted to the standard address field set.
	 */
	 Row standardizeAddress(Row inRow, PropertySequence addressFieldMap) throws GeocoderException;
}
