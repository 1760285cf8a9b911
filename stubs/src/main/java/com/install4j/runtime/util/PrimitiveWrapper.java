package com.install4j.runtime.util;

/**
 * A stand-in for the install4j runtime's PrimitiveWrapper: boxes a script's primitive result so
 * that evaluate can return it as an Object.
 */
public class PrimitiveWrapper {

    public static Object wrap(boolean value) {
        return Boolean.valueOf(value);
    }
}
