package com.esri.mo2.cs.geod;

/**
 * Thrown when the longitude of an angle is out of its range.
 */
public class LongitudeOutOfRangeException extends RangeValidationException
{
    public LongitudeOutOfRangeException()
    {
    }
}
