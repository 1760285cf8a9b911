package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.util.MessageCentre;

/**
 * Static library providing routine operations and mathematical functions
 * that are too useful to LEFT unavailable simply because they are static.
 *
 * 
 */
public class Utilities
{
    //tiny below is used to make sure floating point angles are near 180 or -180
    public final static double SECONDS_TO_RADIANS = 4.84813681109536e-06;
    /**
     * Absolute tolerance in radians for angleIsZero, angleIsHalfPi and cotan. DMSToRadians also
     * adds it before taking whole minutes.
     */
    public final static double EPSILON_ANGLE = 1.0e-13;
    public final static double TWO_PI = Math.PI * 2;
    public final static double PI_OVER_180 = Math.PI / 180;;
    public final static double DEGREE = Math.PI / 180; /* one degree in radians */
    public final static double PI_OVER_2 = Math.PI / 2;
    public final static double PI_OVER_4 = Math.PI / 4;
    public final static double PI_OVER_3 = Math.PI / 3;
    /**
     * This bound sits a little above PI, so a longitude of PI plus rounding noise is neither
     * wrapped by longitude180 nor rejected by validateLongitude.
     */
    public final static double PI_PLUS_TINY = 3.141592653589893;

    /**
     * Instantiates an Object using a given class name.
     * @param className a Class's name in String form
     * @return an Object, an instance of the named Class
     */
    public static Object getObject(String className)
    {
        // Any failure, including a class without a public no-argument constructor, is logged as
        // ClassNotFoundException and yields null, so callers must handle null.
        try
        {
            return Class.forName(className).newInstance();
        }
        catch (Exception e)
        {
            MessageCentre.get().log(className, new ClassNotFoundException(className));
            return null;
        }
    }

    /**
     * Zero, -0.0 and NaN all give 1, so callers that multiply by the sign treat them as positive.
     */
    public static double signum (double value)
    {
        /*
        Sign function: returns -1 for negative values and 1 otherwise (including zero).
        */
        return (value < 0.0) ? -1.0 : 1.0;
    }

    /**
     * Converts an angle in DMS notation (degrees + 0.01 * minutes + 0.0001 * seconds)
     * to radians.
     * @param dms the angle in DMS notation; its sign is carried over to the result.
     * @throws DegreesOutOfRangeException if degrees is out of range 0:360.
     * @throws MinutesOutOfRangeException if minutes is out of range 0:60.
     * @throws SecondsOutOfRangeException if seconds is out of range 0:60.
     * @return the angle in radians
     */
    public static double DMSToRadians (double dms)
                              throws DegreesOutOfRangeException,
                                     MinutesOutOfRangeException,
                                     SecondsOutOfRangeException
    {
        // Example: 49.3026 splits into 49 degrees, 30 minutes and 26 seconds, which gives
        // 49.507222 decimal degrees before conversion to radians.
        double degrees;
        double minutes;
        double seconds;
        double dmsAbs = Math.abs(dms);

        degrees = Math.floor(dmsAbs);
        if (degrees  >= 360.)
        {
            throw new DegreesOutOfRangeException();
        }

        // The epsilon lifts a fraction such as 0.30, which may be stored just below, so the floor
        // gives 30 minutes and not 29.
        minutes = Math.floor((Utilities.EPSILON_ANGLE + dmsAbs - degrees) * 100.);
        seconds = (dmsAbs - degrees - 0.01 * minutes) * 10000.;
        // Minutes are checked before seconds, so input with both out of range reports minutes.
        if (minutes >= 60.)
        {
            throw new MinutesOutOfRangeException();
        }
        else if (seconds >= 60.)
        {
            throw new SecondsOutOfRangeException();
        }

        dmsAbs = degrees + minutes / 60. + seconds / 3600.;
        // The sign is applied after conversion, so -49.3026 gives exactly the negative of the
        // result for 49.3026.
        return (signum (dms)) * decimalDegreesToRadians(dmsAbs);
    }

    /**
     * Converts a single radians number to decimal degrees and then to DMS form, and returns
     * this value as a single number.
     * @param radians to be converted to a DMS
     * @return double in DMS notation: signum * (degrees + 0.01 * minutes +0.0001 * seconds)
     */
    public static double radiansToDMS (double radians)
    {
        // Minutes are floored; seconds keep their fraction.
        double dd = radiansToDecimalDegrees (Math.abs(radians));    // spill tenths of seconds
        double degrees = Math.floor(dd);
        double minutes = Math.floor((dd - degrees) * 60.);
        double seconds = (dd - degrees - minutes / 60) * 3600.;

        // Seconds within 1e-9 of 60 roll into the next minute, and a minute count of 60 rolls into
        // the next degree, so no part comes out as 60. Degrees are not bounded after the rollover.
        if (seconds > 59.999999999)
        {
            seconds = 0.;
            minutes = minutes + 1.;
            if (minutes > 59.5)
            {
                minutes = 0.;
                degrees = degrees + 1.;
            }
        }

        return (signum(radians)) * (degrees + 0.01 * minutes + 0.0001 * seconds);
    }

     /**
      * Converts a single radians number to decimal degrees and then to DMS form, and returns
      * this value as a String concatenation of parts.
      * @param radians to be converted to a DMS
      * @return String in DMS notation such as 49-30'-26"
      */
     public static String radiansToDMSString (double radians)
     {
         // Same split and rollover as radiansToDMS.
         double dd = radiansToDecimalDegrees (Math.abs(radians));    // spill tenths of seconds
         double degrees = Math.floor(dd);
         double minutes = Math.floor((dd - degrees) * 60.);
         double seconds = (dd - degrees - minutes / 60) * 3600.;

         if (seconds > 59.999999999)
         {
             seconds = 0.;
             minutes = minutes + 1.;
             if (minutes > 59.5)
             {
                 minutes = 0.;
                 degrees = degrees + 1.;
             }
         }

         double dms = degrees + 0.01 * minutes + 0.0001 * seconds;

         StringBuffer sb = new StringBuffer();
         // Only the degree part carries the sign. Minutes and seconds are truncated to whole
         // numbers and padded to two digits, as in 49-05'-07".
         int value = (int) degrees;
         if (signum(radians) < 0.0)
         {
            sb.append('-');
         }
         sb.append(value).append('-');  // minus sign prefixed if the radian value is negative
         value = (int)minutes;
         if (value < 10)
         {
            sb.append('0');
         }
         sb.append(value).append("'-");

         value = (int)seconds;
         if (value < 10)
         {
            sb.append('0');
         }
         sb.append(value).append('"');

         return sb.toString();
     }

     /**
      * Converts an angle in DM notation (degrees + 0.01 * minutes) to radians.
      * @param dm the angle in DM notation; its sign is carried over to the result.
      * @throws DegreesOutOfRangeException if degrees is out of range 0:360.
      * @throws MinutesOutOfRangeException if minutes is out of range 0:60.
      * @return the angle in radians
      */
     public static double DMToRadians(double dm)
                         throws DegreesOutOfRangeException,
                         MinutesOutOfRangeException
     {
         double degrees;
         double minutes;
         double dmsAbs = Math.abs(dm);

         degrees = Math.floor(dmsAbs);

         if (degrees  >= 360.)
         {
             throw new DegreesOutOfRangeException();
         }

         // Minutes are not floored here, so fractional minutes are kept and no epsilon is needed:
         // 10.305 gives 30.5 minutes.
         minutes = (dmsAbs - degrees) * 100;

         if (minutes >= 60.)
         {
             throw new MinutesOutOfRangeException();
         }

         dmsAbs = degrees + minutes / 60.;
         return (signum (dm)) * decimalDegreesToRadians(dmsAbs);
     }

    /**
     * Converts a single radians number to decimal degrees and then to DM form, and returns
     * this value as a single number.
     * @param radians to be converted to a DM
     * @return double in DM notation: signum * (degrees + 0.01 * minutes)
     */
    public static double radiansToDM (double radians)
    {
        // Minutes are truncated, not rounded, and seconds are dropped, so there is no rollover.
        double dd = radiansToDecimalDegrees (Math.abs(radians));    // spill tenths of seconds
        double degrees = Math.floor(dd);
        double minutes = Math.floor((dd - degrees) * 60.);

        return (signum(radians)) * (degrees + 0.01 * minutes);
    }

    /**
     * Converts decimal degrees into radians.
     * @param degrees latitude or longitude to be converted
     * @return double
     */
    public static double decimalDegreesToRadians (double degrees)
    {
        return (PI_OVER_180 * degrees);
    }

    /**
     * Converts radians into degrees.
     * @param radians latitude or longitude to be converted
     * @return double
     */
    public static double radiansToDecimalDegrees (double radians)
    {
        return (radians / PI_OVER_180);
    }

    /**
     * Forces an angle to be between +PI and -PI.
     * @param value in radians to be adjusted
     * @return adjusted radians value in range -180:180
     */
    public static double angle180(double value)
    {
        // Only one full turn is added or removed, so input is expected within -3PI:3PI. Example: 4
        // rad becomes 4 - 2PI, about -2.283.
        if (value > Math.PI)
        {
            value -= TWO_PI;
        }

        if (value < -Math.PI)
        {
            value += TWO_PI;
        }

        return value;
    }

    /**
     * This shifts by PI rather than reflecting: 100 degrees, in radians, becomes -80 degrees. Only
     * one shift is made in each direction.
     */
    public static double angle90(double value)
   {
       if (value >  PI_OVER_2)
           value -= Math.PI;

       if (value < -PI_OVER_2)
           value += Math.PI;

       return value;
   }

    /*
     * Forces a longitude to be between PI and -PI, with tiny adjustment.
     * @param value radians to be adjusted
     * @return the adjusted value in range -180:180
     */
    public static double longitude180 (double value)
    {
        // Using PI_PLUS_TINY keeps a value of PI with rounding noise at +PI instead of flipping it
        // to -PI.
        if (value > PI_PLUS_TINY)
        {
            value -= TWO_PI;
        }

        if (value < -PI_PLUS_TINY)
        {
            value += TWO_PI;
        }

        return value;
    }

    public static boolean angleIsZero (double angle)
    {
        return (Math.abs(angle) < EPSILON_ANGLE);
    }

    public static boolean angleIsHalfPi (double angle)
    {
        return (angleIsZero(angle - PI_OVER_2));
    }

    public static double cotan (double x)
    {
        // Near +-PI/2 the result is taken as exactly zero. Near zero, 1e30 is returned instead of
        // an infinity.
        if (angleIsZero(Math.abs(x) - PI_OVER_2))
            return 0.0;
        else if (angleIsZero(x))
            return 1.e30;
        else
            return (1. / Math.tan(x));  //works, although may be restricted to (-PI_OVER_2:PI_OVER_2)
    }

    public static final double atan2(double y, double x)
    {
        final double kEpsilon = 1.e-28;

        double xsq = x * x;

        double xbys = xsq / (xsq + y * y);

        // The result is forced to +-PI/2 when x is zero or negligible beside y, that is when x
        // squared is under 1e-28 of x^2 + y^2, roughly |x| < 1e-14 |y|. Since signum(0) is 1, (0,
        // 0) gives +PI/2, and the NaN ratio is never consulted.
        if ( x == 0.0 || xbys < kEpsilon )
        {
            return ( PI_OVER_2 * signum( y ) );
        }
        else
        {
            return Math.atan2(y, x);
        }
    }

    /**
     * @param firstParam first item to be compared
     * @param secondParam second item to be compared
     * @return the smaller of the parameters passed in
     */
    public static final double minimum(double firstParam, double secondParam)
    {
        return firstParam < secondParam ? firstParam : secondParam;
    }

    /**
     * @param firstParam first item to be compared
     * @param secondParam second item to be compared
     * @return the larger of the parameters passed in
     */
    public static final double maximum(double firstParam, double secondParam)
    {
        return firstParam > secondParam ? firstParam : secondParam;
    }

    public static final int minimum(int firstParam, int secondParam)
    {
        return firstParam < secondParam ? firstParam : secondParam;
    }
    public static final int maximum(int firstParam, int secondParam)
    {
        return firstParam > secondParam ? firstParam : secondParam;
    }

    /**
     * One exp call serves both terms. For |arg| above about 709, exp overflows or underflows and
     * the result becomes infinite.
     */
    public static final double sinh(double arg)
    {
        double cons = Math.exp(arg);
        return (cons - 1 / cons) * .5;
    }

    public static final double cosh(double arg)
    {
        double cons = Math.exp(arg);
        return (cons + 1 / cons) * .5;
    }

    public static final double tanh(double arg)
    {
        double cons = Math.exp(arg);
        return (cons - 1 / cons) * .5 /
                ((cons + 1 / cons) * .5);
    }

    public static final void validateLatitude(double lat)
    throws LatitudeOutOfRangeException
    {
        // PI_OVER_2 plus a tiny tolerance
        if (Math.abs(lat) > 1.5707963267949965)
        {
            throw new LatitudeOutOfRangeException();
        }
    }

    /**
     * The bound is PI_PLUS_TINY, the same one longitude180 wraps at.
     */
    public static final void validateLongitude(double lon)
    throws LongitudeOutOfRangeException
    {
        if (Math.abs(lon) > PI_PLUS_TINY)
        {
            throw new LongitudeOutOfRangeException();
        }
    }

    /**
     * Clips an envelope (as defined in an fictional geographic coordinate system) to the
     * horizon to obtain an Envelope in a specified horizon-bearing CoordinateSystem.
     * @param rawEnv Envelope extending the world in en fictional geographic cs whose units
     * are meters so that -1,-1 to 1,1 covers the entire world on the unit sphere; in other
     * words, the small scale map extends from -PI to PI in longitude and from -PI/2 to PI/2
     * in latitude.
     * @param horizonBearingCS CoordinateSystem in which we seek the dynamic extent of the
     * small scale map.
     * @return Envelope a rectangle in the horizon-carrying coordinate system provided which
     * lies in the SmallScaleMap, clipped to the horizon for this coordinate system.
     */
    public static final Envelope clipToHorizon (Envelope rawEnv, ReferencedCoordinateSystem horizonBearingCS)
    {
        //does the world intersects the gdbBounds and the horizon (if one exists)?

        ReferencedCoordinateTransformation toCS =
        new ReferencedCoordinateTransformation (ReferencedCoordinateSystemImpl.WGS84_IN_RADIANS, horizonBearingCS);

        //this is the world coord sys (cunning ploy to create the 3d envelopes)
        Envelope wgs84w = new Envelope (-Math.PI, -Math.PI/2, TWO_PI, Math.PI);

        // Each horizon part starts from its own copy of the world envelope. It is clipped to that
        // part, moved into horizonBearingCS and clipped to rawEnv, and surviving parts are merged
        // into one envelope.
        Horizon horizon = horizonBearingCS.getHorizon();
        Envelope testEnv = null;
        Envelope roundingTransformedEnv = null;

        for (int i = 0; i < horizon.size(); i++)
        {
            testEnv = (Envelope)wgs84w.clone();
            testEnv = (Envelope)horizon.clip(testEnv, i);

            if (testEnv == null)
            {
                continue;    //no subregions for this portion of the arc
            }
            // The first part that survives becomes the accumulator. If its clip to rawEnv gives
            // null, the accumulator stays null and the next part is taken as the first again.
            if (roundingTransformedEnv == null)
            {
                //first transformation
                roundingTransformedEnv = testEnv;
                roundingTransformedEnv = (Envelope)toCS.transform(roundingTransformedEnv);

                if (roundingTransformedEnv == null)
                {
                    continue;    //nothing to clip to: this region should be omitted
                }
                roundingTransformedEnv = (Envelope)roundingTransformedEnv.clip(rawEnv);
            }
            else
            {
                //transform the testEnv before combining
                testEnv = (Envelope)toCS.transform(testEnv);

                if (testEnv == null)
                {
                    continue;
                }
                testEnv = (Envelope)testEnv.clip(rawEnv);
                if (testEnv != null)
                {
                    roundingTransformedEnv.combineWith(testEnv);
                }
            }
        }
        toCS.dispose();
        toCS = null;

        // This is null when the horizon has no parts or none survives.
        return roundingTransformedEnv;
    }

    public static final FeatureGeometry clipToHorizonFeature(
    FeatureGeometry from,
    CoordinateSystem fromCoordSys,
    CoordinateSystem toCoordSys)
    {
        if (fromCoordSys == null || toCoordSys == null)
        {
            // Without both coordinate systems there is no horizon to clip against, and the same
            // geometry object is returned.
            return from;
        }
        else    // build clip region in fromCoordSys's units from WGS84 envelope
        {
            Envelope wgs84w = new Envelope (-Math.PI, -Math.PI/2, TWO_PI, Math.PI);

            CoordinateTransformation cs2cs = CoordinateTransformationFactory.create
                    (ReferencedCoordinateSystemImpl.WGS84_IN_RADIANS, fromCoordSys);  // CS2rad

            CoordinateTransformation fromSys2toSys = CoordinateTransformationFactory.create
                    (fromCoordSys, toCoordSys);

            Envelope clipEnv = null;    // the horizon shape we'll clip to
            FeatureGeometry geom = null;    // a partial clip of feature
            FeatureGeometry result = null;    // all transformed partial clips combined
            Horizon horiz = fromCoordSys.getHorizon();

            for (int i = 0; i < horiz.size(); i++)
            {
                // Each horizon part is cut from the world envelope in WGS84 radians and moved into
                // fromCoordSys. It clips the feature there before the piece goes to toCoordSys.
                clipEnv = (Envelope)horiz.clip(wgs84w, i);

                if (clipEnv == null)
                {
                    continue;
                }
                clipEnv = (Envelope)cs2cs.transform((Envelope)clipEnv.clone());
                geom = from.clip(clipEnv);
                if (geom == null)
                {
                    continue;
                }

                FeatureGeometry geomPart;
                // Pieces that fail to transform are dropped. The first survivor becomes the result
                // and later ones are merged into it, so null means nothing survived.
                if ( (geomPart = fromSys2toSys.transform(geom)) != null )
                {
                    if (result == null)
                    {
                        result = geomPart;    // first portion this feature
                    }
                    else
                    {
                        result.combineWith(geomPart);
                    }
                }
            }

            return result;
        }
    }
}
