package com.esri.mo2.util;

import com.esri.mo2.data.text.DoubleConversion;

import java.awt.Color;
import java.util.StringTokenizer;

/**
 * The Base Utility Class provides useful methods for general purposes.
 * 
 * 
 */
public class BaseUtil {
    /**
     * These are the default separators: a space within a coordinate pair and ";" between pairs.
     */
    public static final String csdef_11 = " ";
    public static final String tsdef_11 = ";";

    // The next available uniqueId.
    private static long uniqueIdCounter = 0;

    // the current version flag (change according to the actual shape file
    // version)
    private static boolean versionFlag = true;

    // coordinate separator for the current version of shape file
    public static String currentCs = csdef_11;

    // ordinate separator for the current version of shape file
    public static String currentTs = tsdef_11;

    public BaseUtil() { }

    /**
     * Returns new unique id. Read only.
     * 
     * @return the next unique identifier
     */
    public static long getNextUniqueId() {
        // Post-increment makes the first id 0.
        return uniqueIdCounter++;
    }

    /**
     * Returns whether or not the current version is 1.1 Read only.
     * 
     * @return The currrent version being 1.1.
     * 
     */
    public static boolean isVerion_11() {
        // When true, replaceSeparators returns its input unchanged.
        return versionFlag;
    }

    /**
     * Sets the version number to be current.
     * 
     * Write only.
     * 
     * @param version The currrent version.
     * 
     */
    public static void setVersion_11(boolean version) {
        versionFlag = version;
    }

    /**
     * Sets the coordinate separator and the ordinate separator to defaults.
     * 
     * Write only.
     *  
     */
    public static void setCoordinateSeparatorsToDefaults() {
        // This overwrites the public fields, discarding any separators callers set.
        currentCs = csdef_11;
        currentTs = tsdef_11;
    }

    /**
     * Returns a Color that was set or may be requested. If the string is
     * currupted, the default value is returned. If the color value needs to
     * point to a linked symbol, set the default to null and everywhere this
     * return value is used, check to see if it's null. If it is use the
     * linkedcolor else use the returned value. Read Only.
     * 
     * @param aValue the getValue for the string.
     * 
     * @param def the default Color.
     * 
     * @return The parsed Color, or the default if the string cannot be parsed.
     *  
     */
    public static Color getColor(String aValue, Color def) {
        Color result = def;
        try {
            // get the color value.
            StringTokenizer st = new StringTokenizer(aValue, ", ");
            // Both commas and spaces delimit, so "255,0,0" and "255 0 0" both parse. Only 3 or 4
            // fields are used; any other count returns def.
            int numTokens = st.countTokens();
            if ((numTokens >= 3) && (numTokens <= 4)) {
                String red = st.nextToken();
                String green = st.nextToken();
                String blue = st.nextToken();
                // With no fourth field the color is fully opaque.
                String alpha = "255";
                if (numTokens > 3) {
                    alpha = st.nextToken();
                }
                // create the actual new color
                result =
                    new Color(Integer.parseInt(red), Integer.parseInt(green),
                        Integer.parseInt(blue), Integer.parseInt(alpha));
            }
        } catch (Exception e) { }
        // Any failure inside the try returns def. That covers a non-number, a component outside
        // 0..255 rejected by Color, and a null value.
        return result;
    }

    /**
     * This writes the text getColor reads. Alpha is left out when it is 255 or more, so
     * (10,20,30,255) gives "10,20,30" and (10,20,30,128) gives "10,20,30,128".
     */
    public static String setColor(int red, int green, int blue, int alpha) {
        StringBuffer sb = new StringBuffer();
        sb.append(red);
        sb.append(",");
        sb.append(green);
        sb.append(",");
        sb.append(blue);
        if (alpha < 255) {
            sb.append(",");
            sb.append(alpha);
        }
        return sb.toString();
    }

    /**
     * Returns an integer that was set or may be requested. If the string is
     * currupted, the default value is returned. Read Only.
     * 
     * @param aValue the getValue for the string.
     * 
     * @param def the default value.
     * 
     * @return The parsed integer, or the default if the string is empty or
     *         cannot be parsed.
     *  
     */
    public static int getInteger(String aValue, int def) {
        int result = def;
        // Null and "" return def without parsing.
        if (false == isEmptyAttribute(aValue)) {
            try {
                result = Integer.parseInt(aValue);
            } catch (Exception e) {
                result = def;
            }
        }
        return result;
    }

    /**
     * Returns the attribute ignoring cases.
     * 
     * @param attr the attribute to search.
     * 
     * @param attrs the arrtibutes to search within.
     * 
     * @return The actual attribute in the list we're searching within
     *         Attributes[].
     *  
     */
    static String findIgnoreCase(String attr, String[] attrs) {
        // Returns the stored spelling of the match. If nothing matches it throws
        // IllegalArgumentException.
        for (int i = 0; i < attrs.length; i++) {
            if (attr.equalsIgnoreCase(attrs[i])) {
                return attrs[i];
            }
        }
        throw new IllegalArgumentException();
    }

    /**
     * Returns whether the input is empty or not. Read Only.
     * 
     * @param attribute the String in question.
     * 
     * @return Whether or not the attribute is empty.
     * 
     */
    public static final boolean isEmptyAttribute(String attribute) {
        boolean emptyAttr = true;
        // Only null and "" count as empty; " " does not.
        if (attribute != null && attribute.length() != 0) {
            emptyAttr = false;
        }
        return emptyAttr;
    }

    /**
     * 
     * A Convenience Method for <CODE>doubleToString</CODE> Call to
     * com.esri.mo2.data.text.DoubleConversion.doubleToString(double value, int
     * s_len, int f_len, int min_precision, int max_precision)
     * 
     * @param d the to be converted double.
     * 
     * @param s_len the total number of characters for the string rep of double.
     * 
     * @param f_len the number of characters for the fractional part.
     * 
     * @param min_precision the minimal decimal pad.
     * 
     * @param max_precision the maximal precision.
     * 
     * @return The major string formatted in the way specified by the parameters.
     * 
     */
    public static String doubleToString(double d, int s_len, int f_len,
            int min_precision, int max_precision) {
        return DoubleConversion.doubleToString(d,
            s_len, f_len, min_precision, max_precision);
    }

    /**
     * 
     * A Convenience Method for <CODE>doubleToString</CODE> Call to
     * com.esri.mo2.data.text.DoubleConversion.doubleToString(double ).
     * 
     * @param d the double to be converted.
     * 
     * @return A string that is as precise as the string provided.
     *  
     */
    public static String doubleToString(double d) {
        return DoubleConversion.doubleToString(d);
    }

    /**
     * 
     * A Convenience Method for <CODE> stringToDouble</CODE> Call to
     * com.esri.mo2.data.text.DoubleConversion.stringToDouble(String s, double
     * def).
     * 
     * @param s the non null string to be converted.
     * 
     * @param def the default value if the string is in the wrong format.
     * 
     * @return A double who's value is equal to or close to the given string.
     *  
     */
    public static double stringToDouble(String s, double def) {
        return DoubleConversion.stringToDouble(s,
            def);
    }

    /**
     * 
     * Replace the separators between 2-dim coordinates has to be " " and
     * between n-dim coordinates has to be ";"
     * 
     * @param aCoords A string of coordinates to replace their separators if
     *            necessary.
     * 
     * @return A string that has the separators replaced to be the default for
     *         this version.
     *  
     */
    public static String replaceSeparators(String aCoords) {
        if (aCoords == null) {
            return null;
        }

        if (true == versionFlag) {
            return aCoords;
        }

        StringBuffer sb = new StringBuffer(aCoords);
        int commaCount = 0;
        // Odd-numbered commas become a space and even-numbered ones ";", so "1,2,3,4" becomes "1
        // 2;3 4". Each replacement is one character, so i stays valid.
        for (int i = 0; i < sb.length(); i++) {
            if (sb.charAt(i) == ',') {
                commaCount++;
                if ((commaCount % 2) == 0) {
                    // every 2 ","s equal ONE ";"
                    sb.replace(i, i + 1, tsdef_11);
                } else {
                    sb.replace(i, i + 1, csdef_11);
                }
            }
        }
        return sb.toString();
    }

    /**
     * 
     * Extracts the pure numeric String from a String that may also include
     * other characters, such as &quot;mi&quot; or &quot;deg&quot;.
     * <P>
     * The result starts at the first digit or sign indicator (&quot;<b>+</b>&quot;
     * or &quot;<b>-</b>&quot;) and ends at the last digit.
     * <P>
     * 
     * @param possiblyUnclean possibly unclean String that contains at least one
     *            digit
     * @return pure numeric String, or null if no digit follows the start of the
     *         number
     */
    public static String extractPureNumber(String possiblyUnclean) {
        // Find first valid numeric character:
        int firstNumeric = 0;
        boolean hasFoundNumber = false;

        // If nothing matches, firstNumeric ends at the string's length. A null argument throws
        // NullPointerException.
        for (; firstNumeric < possiblyUnclean.length(); firstNumeric++) {
            char ch = possiblyUnclean.charAt(firstNumeric);

            switch (ch) {
            // Valid numeric data, includes all digits and sign indicators:
            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':

            case '+':
            case '-':
                hasFoundNumber = true;
                break;
            }

            // Skip remainder of loop when first valid number is present:
            if (hasFoundNumber) {
                break;
            }
        }

        // Find last valid numeric character:
        int lastNumeric = possiblyUnclean.length() - 1;
        hasFoundNumber = false;

        // The backward scan stops at firstNumeric and treats only digits as the end. A sign or "."
        // can start or sit inside the result but never end it.
        for (; lastNumeric >= firstNumeric; lastNumeric--) {
            char ch = possiblyUnclean.charAt(lastNumeric);

            switch (ch) {
            // Valid numeric data, includes all digits:
            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':

                hasFoundNumber = true;
                break;
            }

            // Skip remainder of loop when last valid number is present:
            if (hasFoundNumber) {
                break;
            }
        }

        // There is no digit at or after the start. "-mi" and "deg" both return null. "+ 5 deg"
        // returns "+ 5".
        if (lastNumeric < firstNumeric) {
            return null;
        }

        return possiblyUnclean.substring(firstNumeric, lastNumeric + 1);
    }
}
