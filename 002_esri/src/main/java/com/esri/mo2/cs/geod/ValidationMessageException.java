package com.esri.mo2.cs.geod;

/**
 * A validation failure that carries a message for the user.
 */
public class ValidationMessageException extends ValidationException
{
    public ValidationMessageException(String message)
    {
        super(message);
    }
}
