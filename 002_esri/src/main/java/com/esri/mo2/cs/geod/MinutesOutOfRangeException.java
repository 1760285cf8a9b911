package com.esri.mo2.cs.geod;

/**
 * Thrown when the minutes of an angle is out of its range.
 */
public class MinutesOutOfRangeException extends RangeValidationException
{
    public MinutesOutOfRangeException()
    {
    }
}
