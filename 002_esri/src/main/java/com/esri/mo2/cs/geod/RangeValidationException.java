package com.esri.mo2.cs.geod;

/**
 * Thrown when a value lies outside the range that it must keep to.
 */
public class RangeValidationException extends ValidationException
{
    public RangeValidationException()
    {
    }
}
