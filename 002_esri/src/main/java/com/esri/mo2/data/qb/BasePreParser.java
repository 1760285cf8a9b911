package com.esri.mo2.data.qb;

import java.text.ParseException;

/**
 * Turns the {ts 'yyyy-MM-dd HH:mm:ss'} parameters that QueryEnvironment.encodeDate writes into
 * quoted date literals; other parameters are left.
 */
public class BasePreParser implements PreParser {
    public String substitute(String name, String value) throws ParseException {
        if (!"ts".equalsIgnoreCase(name)) return null;
        QueryEnvironment.parseDate(value);
        return new StringBuffer().append('\'').append(value).append('\'').toString();
    }
}
