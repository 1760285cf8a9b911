package com.esri.mo2.data.qb;

import java.text.ParseException;

/**
 * Replaces a {name 'value'} parameter of a where clause; null leaves it as it is.
 */
public interface PreParser {
    String substitute(String name, String value) throws ParseException;
}
