/*
 * Converts points between geographic longitude and latitude in radians and transverse mercator
 * coordinates, in both directions. A spherical ellipsoid uses closed formulas, and an ellipsoid
 * uses power series in the longitude or easting offset. The five parameters come from parameter
 * slots 2 to 6, or are set directly by the ellipsoid constructor, and assignValues writes them
 * back to the same slots. init must run once the ellipsoid and parameters are in place: it builds
 * the horizon and caches the origin meridian distance that both conversions use. clone and the
 * ellipsoid constructor both call it.
 */
package com.esri.mo2.cs.proj;

import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.InvalidRowDataException;
import com.esri.mo2.cs.gdb.ProjectionSchema;
import com.esri.mo2.cs.geod.CalculationException;
import com.esri.mo2.cs.geod.Ellipsoid;
import com.esri.mo2.cs.geod.GeodeticObject;
import com.esri.mo2.cs.geod.Horizon;
import com.esri.mo2.cs.geod.InvalidDataException;
import com.esri.mo2.cs.geod.Point3D;
import com.esri.mo2.cs.geod.Unit;
import com.esri.mo2.cs.geod.Utilities;
import com.esri.mo2.cs.geod.ValidationException;
import com.esri.mo2.cs.geom.RelativeCompare;

/**
 * The ellipsoid, horizon, unit conversion and parameter storage come from the base classes; only
 * the five parameters and one cached distance are held here.
 */
public class TransverseMercator extends GenericProjection implements Cloneable {

   /**
    * Central meridian and origin latitude are in radians, since the conversions add them directly
    * to radian results.
    */
   private double centralMeridian;
   private double originLatitude;
   /**
    * Divides both offsets in toGeographic, so a zero scale factor yields infinite or NaN
    * coordinates.
    */
   private double scaleFactor;
   /**
    * False offsets are in meters: toGeographic subtracts them after convertToMKS, and
    * fromGeographic adds them before convertFromMKS.
    */
   private double falseEasting;
   private double falseNorthing;

   // meridian distance of the origin latitude, set by init()
   private double originMeridianDistance;

   /**
    * Creates an empty transverse mercator projection.
    */
   public TransverseMercator() {
   }

   /**
    * Returns true only for another TransverseMercator that passes the base comparison and whose
    * five parameters all match under RelativeCompare.eq; the cached distance is not compared
    * because init derives it from them.
    */
   public boolean isEquivalent(Object other) {
      if (other instanceof TransverseMercator) {
         TransverseMercator otherBase = (TransverseMercator) other;
         if (this.equalProjections(otherBase)) {
            if (RelativeCompare.eq(otherBase.centralMeridian, centralMeridian) &&
               RelativeCompare.eq(otherBase.originLatitude, originLatitude) &&
               RelativeCompare.eq(otherBase.scaleFactor, scaleFactor) &&
               RelativeCompare.eq(otherBase.falseEasting, falseEasting) &&
               RelativeCompare.eq(otherBase.falseNorthing, falseNorthing)) {
               return true;
            }
         }
      }

      return false;
   }

   /**
    * The slot indices must stay in step with assignValues, which writes the same fields to the
    * same slots.
    */
   private void loadParameters() {
      // Load parameters
      centralMeridian = getValue(2);
      originLatitude = getValue(3);
      scaleFactor = getValue(4);
      falseEasting = getValue(5);
      falseNorthing = getValue(6);
   }

   /**
    * Calls the base version first, then stores each parameter in the slot loadParameters reads it
    * from, so a load after an assign returns the same values.
    */
   protected void assignValues()
     {
       super.assignValues();
       // Assign parameters
       setValue(2, centralMeridian);
       setValue(3, originLatitude);
       setValue(4, scaleFactor);
       setValue(5, falseEasting);
       setValue(6, falseNorthing);
     }

   /**
    * Creates a new transverse mercator projection from the given units and parameter values.
    */
   public GeodeticObject createObject(Unit distanceUnit, Unit angularUnit, String[] parameterValues, int srid) throws InvalidDataException
     {
       // Passes this instance's schema, so the new projection reads its parameters with the same
       // layout.
       return(new TransverseMercator(distanceUnit, angularUnit, parameterValues, srid, getSchema()));
     }

   public TransverseMercator(Unit distanceUnit, Unit angularUnit, String[] parameterValues, int srid, ProjectionSchema projParams) throws InvalidDataException
     {
       super(distanceUnit, angularUnit, parameterValues, srid, projParams);
       // Must follow super(...), which receives the parameter values that getValue reads back
       // here.
       loadParameters();
     }


   public TransverseMercator(ProjectionSchema projParams, GeodeticRow row, int srid) throws InvalidRowDataException
     {
       super(projParams, row, srid);
       loadParameters();
     }

   /**
    * Copies the parameters over the base clone and reruns init so the copy gets a horizon and
    * cached distance built from them.
    */
   public Object clone() {
     Object ret = super.clone();
     ((TransverseMercator) ret).centralMeridian = this.centralMeridian;
     ((TransverseMercator) ret).originLatitude = this.originLatitude;
     ((TransverseMercator) ret).scaleFactor = this.scaleFactor;
     ((TransverseMercator) ret).falseNorthing = this.falseNorthing;
     ((TransverseMercator) ret).falseEasting = this.falseEasting;
     try {
       ((TransverseMercator) ret).init();
     } catch (ValidationException e) {
       // When init fails, the caller receives null rather than an exception, so callers must check
       // the result.
       ret = null;
     }
     return(ret);
   }


   public GeodeticObject createObject (GeodeticRow row, int srid)
     throws InvalidRowDataException
     {
       return new TransverseMercator(getSchema(), row, srid);
     }

   /**
    * Instantiates a TransverseMercator projection System.
    * @param  ellipsoid    Ellipsoid to use.
    * @param  longitude0   Central meridian.
    * @param  latitude0    Latitude of origin.
    * @param  scaleFactor  Scale Factor.
    * @param  dx0          False easting.
    * @param  dy0          False northing.
    * @exception ValidationException Projection cannot be initialized.
    */
   public TransverseMercator (Ellipsoid ellipsoid, double longitude0, double
                              latitude0, double scaleFactor,
                              double dx0, double dy0)
     throws ValidationException {

       // Every field init reads is assigned before init is called.
       _ellipsoid = ellipsoid;
       falseEasting = dx0;
       falseNorthing = dy0;
       centralMeridian = longitude0;
       originLatitude = latitude0;
       this.scaleFactor = scaleFactor;

       init();
   }


   public void init()
        throws ValidationException
     {
       int dbg = BaseProjection.DEBUG;
       // With no ellipsoid, init returns at once and leaves the horizon and the cached distance
       // unset.
       if (_ellipsoid == null) return;

       if (!_ellipsoid.isSphere()) {
         // For an ellipsoid, the horizon is a band PI/6 (30 degrees) either side of the central
         // meridian. This keeps the series conversions to points near that meridian.
         makeHorizon(centralMeridian - Math.PI/6.0, centralMeridian + Math.PI/6.0, -1.5706963267948966, 1.5706963267948966);
         // Both conversions offset northings by this distance. An origin latitude of 0 gives 0, so
         // northings are then measured from the equator.
         originMeridianDistance = _ellipsoid.meridianDistance(originLatitude);
         if (dbg == 0) return;
       }

       double topMeridian;
       // Picks the meridian opposite the central one within PI: a central meridian of -1.0 gives
       // about 2.14, and 1.0 gives about -2.14.
       if (centralMeridian < 0) {
         topMeridian = centralMeridian + Math.PI;
         if (dbg != 0)
           topMeridian = centralMeridian - Math.PI;
       } else {
         topMeridian = centralMeridian - Math.PI;
       }

       // the sphere is covered by the front hemisphere plus the northern and southern halves of the back hemisphere
       makeHorizon(centralMeridian - 1.5707961522619713, centralMeridian + 1.5707961522619713, -1.5706963267948966, 1.5706963267948966);
       // Kept aside because each makeHorizon call replaces _horizon.
       Horizon west = _horizon;
       makeHorizon(topMeridian - 1.5707961522619713, topMeridian + 1.5707961522619713, 1.0E-4, 1.5706963267948966);
       // Joins the front hemisphere with the northern half of the back hemisphere.
       DoubleHorizon north = new DoubleHorizon(west, _horizon);

       makeHorizon(topMeridian - 1.5707961522619713, topMeridian + 1.5707961522619713, -1.5706963267948966, -1.0E-4);
       // Adds the southern half of the back hemisphere, giving a nested DoubleHorizon of three
       // pieces.
       Horizon south = new DoubleHorizon(north, _horizon);

       _horizon = south;
   }


   /**
    * Computes the longitude and latitude of a point given in the
    * TransverseMercator projection.
    * @param  point the x and y values used as input are the projected
    *         coordinates. After the call, x is the longitude and y is
    *         the latitude of the point, in radians.
    * @exception CalculationException Point cannot be projected.
    */
   public void toGeographic (Point3D point)
     throws CalculationException {
     double x;
     double y;

     // convert to meters
     convertToMKS(point);

     // spherical case
     if (_ellipsoid.isSphere()) {
       // remove the false origin
       x = point.y - falseNorthing;
       y = point.x - falseEasting;

       // In the spherical inverse, x holds the northing and y the easting. Each is divided by
       // scale times radius to give an angle, and the northing angle is shifted by the origin
       // latitude.
       x = x / (scaleFactor * _ellipsoid.getRadius()) + originLatitude;
       y = y / (scaleFactor * _ellipsoid.getRadius());

       // Now get the longitude and latitude
       point.x = centralMeridian + Math.atan2(Utilities.sinh(y), Math.cos (x));
       // A point at the false origin with origin latitude 0 gives x = y = 0, so the longitude is
       // the central meridian and the latitude is asin(0) = 0.
       point.y = Math.asin (Math.sin (x) / Utilities.cosh(y));
       if (BaseProjection.DEBUG == 0) {
         // Adding the central meridian can carry the longitude past PI, so it is wrapped back into
         // range.
         point.x = Utilities.longitude180(point.x);
         return;
       }
     }

     // Powers of the scale factor up to the eighth, one for each series denominator.
     double scalefactor2 = scaleFactor * scaleFactor;
     double scalefactor3 = scaleFactor * scalefactor2;
     double scalefactor4 = scaleFactor * scalefactor3;
     double scalefactor5 = scaleFactor * scalefactor4;
     double scalefactor6 = scaleFactor * scalefactor5;
     double scalefactor7 = scaleFactor * scalefactor6;
     double scalefactor8 = scaleFactor * scalefactor7;

     // rectifying latitude of the foot point
     double rect_latitude = (point.y - falseNorthing) / scaleFactor + originMeridianDistance;
     // Adds back the cached origin distance, then scales meridian distance so the pole maps to
     // PI/2. For example, half the pole distance maps to PI/4 before conversion to the foot point
     // latitude mu.
     rect_latitude = Math.PI / 2 * rect_latitude / _ellipsoid.meridianDistanceToPole();
     double mu = _ellipsoid.rectifyingToLatitude(rect_latitude);

     double cosMu = Math.cos(mu); double cosMu2 = cosMu * cosMu;
     double sinMu = Math.sin(mu); double sinMu2 = sinMu * sinMu;
     // At the pole, cos mu falls to 1e-14 or less, and tan is left at 0 instead of dividing by
     // nearly zero.
     double tanMu = 0.0; if (cosMu > 1.0E-14) tanMu = sinMu / cosMu;
     double t = _ellipsoid.eccentricityPrimeSquared() * cosMu * cosMu;

     double ksi2 = 1.0 - _ellipsoid.eccentricitySquared() * sinMu2;
     double ksi = Math.sqrt(ksi2);
     // M3 is the prime vertical radius a/ksi and M3d the meridian radius a(1-e2)/ksi cubed.
     double M3 = _ellipsoid.semiMajor() / ksi;
     double M3d = _ellipsoid.semiMajor() *
                  (1.0 - _ellipsoid.eccentricitySquared()) /
                  (ksi2 * ksi);

     // The ksi names are reused: ksi becomes M3 cubed, ksi2 M3 to the fifth and ksi3 M3 to the
     // seventh, matching the series orders.
     ksi = M3 * M3 * M3; ksi2 = M3 * M3 * ksi;
     double ksi3 = M3 * M3 * ksi2;

     double h = tanMu * tanMu;
     // The easting offset: its even powers feed the latitude series and its odd powers the
     // longitude series.
     double g = point.x - falseEasting;
     double g2 = g * g;

     double eta = _ellipsoid.eccentricityPrimeSquared() * cosMu2;

     double hEta = h * eta;

     // k1 to k4 are the latitude corrections for g squared through g to the eighth, each divided
     // by the matching power of the scale factor.
     double k1 = tanMu / (2.0 * M3d * M3 * scalefactor2);
     double k2 = tanMu / (24.0 * M3d * ksi * scalefactor4) *
               (5.0 + 3.0 * h + eta * (1.0 - 4.0 * eta) - 9.0 * hEta);
     double k3 = tanMu / (720.0 * M3d * ksi2 * scalefactor6) *
               (61.0 + h * (90.0 + 45.0 * h) + eta * (46.0 + eta * (-3.0 + eta * (100.0 + 88.0 * eta))) + hEta * (-252.0 + eta * (-66.0 + eta * (84.0 - 192.0 * eta))) + h * hEta * (-90.0 + 225.0 * eta));
     double k4 = tanMu / (40320.0 * M3d * ksi3 * scalefactor8) *
               (1385.0 + h * (3633.0 + h * (4095.0 + 1575.0 * h)));
     // l3 to l9 are the longitude terms for g, g cubed, g to the fifth and g to the seventh. Each
     // divides by cos mu, so they become large near the poles.
     double l3 = 1.0 / (scaleFactor * M3 * cosMu);
     double l5 = 1.0 / (6.0 * scalefactor3 * ksi * cosMu) * (1.0 + 2.0 * h + eta);
     double l7 = 1.0 / (120.0 * scalefactor5 * ksi2 * cosMu) * (5.0 + h * (28.0 + 24.0 * h) + eta * (6.0 + eta * (-3.0 - 4.0 * eta)) + hEta * (8.0 + eta * (4.0 + 24.0 * eta)));
     double l9 = 1.0 / (5040.0 * scalefactor7 * ksi3 * cosMu) * (61.0 + h * (662.0 + h * (1320.0 + 720.0 * h)));

     // Horner form of mu - k1 g^2 + k2 g^4 - k3 g^6 + k4 g^8. With g = 0 the result is the foot
     // latitude and the central meridian.
     y = mu - g2 * ( k1 - g2 * (k2 - g2 * (k3  - g2 * k4)));
     x = centralMeridian + g * ( l3 - g2 * (l5 - g2 * (l7 - g2 * l9)));
     point.y = y; point.x = x;
     // keep the longitude within 180 degrees
     point.x = Utilities.longitude180(point.x);
     return;
   }


   /**
    * Computes the x-coordinate and y-coordinate of a longitude/latitude point
    * in the TransverseMercator projection.
    * @param  point the longitude (x) and latitude (y) used as input are in
    *         radians. After the call, x and y hold the projected coordinates.
    * @exception CalculationException Point cannot be projected.
    */
   public void fromGeographic (Point3D point)
     throws CalculationException {
     int dbg = BaseProjection.DEBUG;

     if (_ellipsoid.isSphere()) {
       // The offset is wrapped first, so a central meridian of 3.0 and a longitude of -3.0 give
       // about 0.28 rather than -6.0.
       double sphereDl = Utilities.longitude180(point.x - centralMeridian);
       double sinArc = Math.cos (point.y) * Math.sin (sphereDl);
       // Easting is radius times scale times half the log of (1+s)/(1-s). An s of ±1, a point 90
       // degrees from the central meridian on the equator, gives an infinite easting.
       point.x = 0.5 * _ellipsoid.getRadius() * scaleFactor * Math.log((1.0 + sinArc) / (1.0 - sinArc)) + falseEasting;
       // At latitude 0 and offset 0 the northing is minus the origin latitude times radius and
       // scale, plus the false northing.
       point.y = _ellipsoid.getRadius() * scaleFactor * (Math.atan2(Math.tan (point.y), Math.cos (sphereDl)) - originLatitude) + falseNorthing;
       if (dbg == 0) {
         // Converts meters to the projection's distance unit, which toGeographic undoes with
         // convertToMKS.
         convertFromMKS(point);
         return;
       }
     }

     double x = point.x;
     double y = point.y;

     // ellipsoidal series expansion
     double N=_ellipsoid.radiusOfCurvatureN(y);
     double cosPhi = Math.cos(y);
     double sinPhi = Math.sin(y);
     double dl = Utilities.longitude180(x - centralMeridian);
     double tanPhi = 0.0;
     // A cosine this small is replaced by 1e-10 carrying its sign, so tan stays finite next to the
     // poles.
     if (Math.abs(cosPhi) < 1e-10) {
       tanPhi = sinPhi / (1e-10 * Utilities.signum(cosPhi));
       if (dbg != 0)
         tanPhi = sinPhi / cosPhi;
     } else {
       tanPhi = sinPhi / cosPhi;
     }

     double cosQuad = cosPhi * cosPhi;
     double cosCube = cosQuad * cosPhi;
     double cosFifth = cosQuad * cosCube;
     double cosSeventh = cosQuad * cosFifth;
     double dlQuad = dl * dl;
     double tanPhiQuad = tanPhi * tanPhi;
     // Scale factor times the prime vertical radius, the common factor of every series term.
     double k = scaleFactor * N;
     double eta2 = _ellipsoid.eccentricityPrimeSquared() * cosQuad;
     double tanPhi2 = tanPhiQuad * eta2;
     double M = _ellipsoid.meridianDistance(y);
     // Zero when the latitude equals originLatitude, so a point there on the central meridian
     // lands on the false northing.
     double M0 = scaleFactor * (M - originMeridianDistance);
     double north[] = new double[4];
     double east[] = new double[4];

     // north holds the coefficients of dl^2 to dl^8 for the northing, and east those of dl to dl^7
     // for the easting.
     north[0] = k / 2.0 * sinPhi * cosPhi;
     north[1] = k / 24.0 * sinPhi * cosCube * (5.0 - tanPhiQuad + eta2 * (9.0 + 4.0 * eta2));
     north[2] = k / 720.0 * sinPhi * cosFifth * (61.0 + tanPhiQuad * (-58.0 + tanPhiQuad) + eta2 * (270.0 + eta2 * (445.0 + eta2 * (324.0 + 88.0 * eta2))) + tanPhi2 * (-330.0 + eta2 * (-680.0 + eta2 * (-600.0 - 192.0 * eta2))));
     north[3] = k / 40320.0 * sinPhi * cosSeventh * (1385.0 + tanPhiQuad * (-3111.0 + tanPhiQuad * (543.0 - tanPhiQuad)));

     east[0] = k * cosPhi;
     east[1] = k / 6.0 * cosCube * (1.0 - tanPhiQuad + eta2);
     east[2] = k / 120.0 * cosFifth * (5.0 + tanPhiQuad * (-18.0 + tanPhiQuad) + eta2 * (14.0 + eta2 * (13.0 + 4.0 * eta2)) + tanPhi2 * (-58.0 + eta2 * (-64.0 - 24.0 * eta2)));
     east[3] = k / 5040.0 * cosSeventh * (61.0 + tanPhiQuad * (-479.0 + tanPhiQuad * (179.0 - tanPhiQuad)));

     // With dl = 0 every correction vanishes: the northing is the false northing plus M0, and the
     // easting is the false easting.
     point.y = falseNorthing + M0 + dlQuad * (north[0] + dlQuad * (north[1] + dlQuad * (north[2] + dlQuad * north[3])));
     point.x = falseEasting + dl * (east[0] + dlQuad * (east[1] + dlQuad * (east[2] + dlQuad * east[3])));
     // Results stay in meters until this converts them to the projection's unit.
     convertFromMKS(point);
     return;
   }


}
