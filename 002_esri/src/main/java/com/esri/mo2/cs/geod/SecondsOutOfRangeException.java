package com.esri.mo2.cs.geod;

/**
 * Thrown when the seconds of an angle is out of its range.
 */
public class SecondsOutOfRangeException extends RangeValidationException
{
    public SecondsOutOfRangeException()
    {
    }
}
