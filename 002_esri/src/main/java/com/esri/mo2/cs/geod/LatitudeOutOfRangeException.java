package com.esri.mo2.cs.geod;

/**
 * Thrown when the latitude of an angle is out of its range.
 */
public class LatitudeOutOfRangeException extends RangeValidationException
{
    public LatitudeOutOfRangeException()
    {
    }
}
