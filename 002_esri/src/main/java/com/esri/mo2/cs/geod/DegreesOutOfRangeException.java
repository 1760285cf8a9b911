package com.esri.mo2.cs.geod;

/**
 * Thrown when the degrees of an angle is out of its range.
 */
public class DegreesOutOfRangeException extends RangeValidationException
{
    public DegreesOutOfRangeException()
    {
    }
}
