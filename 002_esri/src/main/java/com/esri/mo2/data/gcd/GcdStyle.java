package com.esri.mo2.data.gcd;

import java.util.ArrayList;

/**
 * The settings of one geocoding style.
 */
public interface GcdStyle {
    int getEndOffset() throws GeocoderException;

    /** The FieldEntry of each field the style asks for. */
    ArrayList getFieldEntries() throws GeocoderException;

    ArrayList getFieldsWithAliases() throws GeocoderException;

    String getIntersectionConnectors() throws GeocoderException;

    int getMinCandidateScore() throws GeocoderException;

    int getMinMatchScore() throws GeocoderException;

    int[] getOutputSettings() throws GeocoderException;

    int getSideOffset() throws GeocoderException;

    int getSpellingSensitivity() throws GeocoderException;

    PropertySequence getStyleFileData();
}
