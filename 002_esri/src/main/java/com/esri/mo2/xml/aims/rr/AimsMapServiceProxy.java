package com.esri.mo2.xml.aims.rr;

/**
 * A map service of a map server: its description, features and geocoding (AimsFeatureService,
 * and AimsImageService for its images).
 */
public interface AimsMapServiceProxy
{
}
