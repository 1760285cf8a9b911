package com.esri.mo2.data.gcd;

import java.util.ArrayList;

/**
 * Makes geocoders and reads the geocoding styles a data source offers.
 */
public interface GcdFactory {
    Geocoder createGeocoder(PropertySequence properties, String geocoderDefinitionFile) throws GeocoderException;

    GcdStyle getGcdStyle(String gcdName) throws GeocoderException;

    ArrayList getAvailableGcdStyles();

    PropertySequence createPropertySequence();
}
