package com.esri.mo2.cs.proj;

import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.InvalidRowDataException;
import com.esri.mo2.cs.gdb.ProjectionSchema;
import com.esri.mo2.cs.geod.CalculationException;
import com.esri.mo2.cs.geod.Ellipsoid;
import com.esri.mo2.cs.geod.GeodeticObject;
import com.esri.mo2.cs.geod.InvalidDataException;
import com.esri.mo2.cs.geod.Point3D;
import com.esri.mo2.cs.geod.Unit;
import com.esri.mo2.cs.geod.Utilities;
import com.esri.mo2.cs.geod.ValidationException;
import com.esri.mo2.cs.geom.RelativeCompare;
import com.esri.mo2.ui.cmn.Action;

/**
 * Two-point equidistant projection on a sphere of the ellipsoid's radius; distances from both
 * control points are kept. Slots 2 to 7 hold lat1, lon1, lat2, lon2, false easting and false
 * northing. Latitude comes before longitude here, unlike in the constructor arguments.
 */
public class TwoPointEquidistant extends GenericProjection implements Cloneable {

   private double longitude1;
   private double longitude2;
   private double falseEasting;
   private double falseNorthing;
   private double latitude1;
   private double latitude2;

   // helpers
   private double sinLatitude1;
   private double cosLatitude1;
   private double sinLatitude2;
   private double cosLatitude2;
   private double angularDistance;
   private double azimuth;

   public TwoPointEquidistant()
   {
   }

   public TwoPointEquidistant(ProjectionSchema params, GeodeticRow row, int srid) throws InvalidRowDataException
     {
       super(params, row, srid);
       // These constructors do not call init(), so the helper fields stay zero until init() is
       // called.
       loadParameters();
     }


   public TwoPointEquidistant(Unit distanceUnit, Unit angularUnit, String[] parameterValues, int srid, ProjectionSchema params) throws InvalidDataException {
       super(distanceUnit, angularUnit, parameterValues, srid, params);
       loadParameters();
   }

   /**
    * Slot order must mirror assignValues.
    */
   private void loadParameters() {
       // Load parameters
       latitude1 = getValue(2);
       longitude1 = getValue(3);
       latitude2 = getValue(4);
       longitude2 = getValue(5);
       falseEasting = getValue(6);
       falseNorthing = getValue(7);
   }
   protected void assignValues()
     {
       super.assignValues();
       // Assign parameters
       setValue(2, latitude1);
       setValue(3, longitude1);
       setValue(4, latitude2);
       setValue(5, longitude2);
       setValue(6, falseEasting);
       setValue(7, falseNorthing);
   }

   /**
    * True only for another TwoPointEquidistant with a matching base projection and all six
    * parameters within RelativeCompare's tolerance.
    */
   public boolean isEquivalent(Object other) {
      if (other instanceof TwoPointEquidistant) {
         TwoPointEquidistant otherBase = (TwoPointEquidistant) other;
         if (this.equalProjections(otherBase)) {
            if (RelativeCompare.eq(otherBase.longitude1, longitude1) &&
               RelativeCompare.eq(otherBase.latitude1, latitude1) &&
               RelativeCompare.eq(otherBase.longitude2, longitude2) &&
               RelativeCompare.eq(otherBase.latitude2, latitude2) &&
               RelativeCompare.eq(otherBase.falseEasting, falseEasting) &&
               RelativeCompare.eq(otherBase.falseNorthing, falseNorthing)) {
               return true;
            }
         }
      }

      return false;
   }
   /**
    * Creates a new TwoPointEquidistant projection from the given units and parameter values.
    */
   public GeodeticObject createObject(Unit distanceUnit, Unit angularUnit, String[] parameterValues, int srid) throws InvalidDataException
   {
       return new TwoPointEquidistant(distanceUnit, angularUnit, parameterValues, srid, getSchema());
   }


   public Object clone() {
     // Re-runs init() so the copy's helper fields are rebuilt. Returns null if init() throws a
     // ValidationException.
     Object ret = super.clone();
     ((TwoPointEquidistant) ret).longitude1 = this.longitude1;
     ((TwoPointEquidistant) ret).latitude1 = this.latitude1;
     ((TwoPointEquidistant) ret).longitude2 = this.longitude2;
     ((TwoPointEquidistant) ret).latitude2 = this.latitude2;
     ((TwoPointEquidistant) ret).falseNorthing = this.falseNorthing;
     ((TwoPointEquidistant) ret).falseEasting = this.falseEasting;
     try {
       ((TwoPointEquidistant) ret).init();
     } catch (ValidationException e) {
       ret = null;
     }
     return(ret);
   }


   public GeodeticObject createObject (GeodeticRow row, int srid)
     throws InvalidRowDataException
     {
       return new TwoPointEquidistant(getSchema(), row, srid);
     }

   /**
    * Instantiates a TwoPointEquidistant projection System.
    * @param  ellipsoid    Ellipsoid to use.
    * @param longitude1 First longitude point.
    * @param latitude1 First latitude point.
    * @param longitude2 Second longitude point.
    * @param latitude2 Second latitude point.
    * @param dx0 False easting.
    * @param dy0 False northing.
    * @exception ValidationException Projection cannot be initialized.
    */
   public TwoPointEquidistant(Ellipsoid ellipsoid, double longitude1, double latitude1, double longitude2, double latitude2,
                              double dx0, double dy0)
     throws ValidationException {

       _ellipsoid = ellipsoid;
       falseEasting = dx0;
       falseNorthing = dy0;
       this.longitude1 = longitude1;
       this.longitude2 = longitude2;
       this.latitude1 = latitude1;
       this.latitude2 = latitude2;
       // init() must come after all fields are set, because it derives the helpers from them.
       init();
   }

   public void init()
        throws ValidationException
     {
       sinLatitude1 = Math.sin(latitude1);
       cosLatitude1 = Math.cos(latitude1);
       sinLatitude2 = Math.sin(latitude2);
       cosLatitude2 = Math.cos(latitude2);

       // The great circle distance between X and Y is
       // cos(D) = sin(xlat)*sin(ylat) + cos(xlat)*cos(ylat)*cos(xlong-ylong)
       //        clamped so that -1 <= cos(D) <= 1
       angularDistance = sinLatitude1*sinLatitude2 +
                         cosLatitude1*cosLatitude2*
                         Math.cos(Utilities.longitude180(longitude2 - longitude1)) ;
       // Rounding can push the dot product just outside [−1, 1], where acos would return NaN.
       angularDistance = angularDistance > 1.0 ? 1.0 : angularDistance < -1.0 ? -1.0 : angularDistance;
       // angularDistance D is in radians: 0 for coincident points and π for antipodal ones.
       angularDistance = Math.acos(angularDistance);
       // azimuth of the line through the two control points
       azimuth = Math.atan2(cosLatitude1*sinLatitude2*Math.cos(longitude1) - sinLatitude1*cosLatitude2*Math.cos(longitude2),
                            sinLatitude1*cosLatitude2*Math.sin(longitude2) - cosLatitude1*sinLatitude2*Math.sin(longitude1));
       // horizon centred on the azimuth
       makeHorizon(azimuth, -Math.PI/2, Math.PI/2);
   }

   /**
    * Computes the longitude and latitude of a point given in the
    * TwoPointEquidistant projection.
    * @param  point the x and y values used as input are the projected
    *         coordinates. After the call, x is the longitude and y is
    *         the latitude of the point, in radians.
    * @exception CalculationException Point cannot be projected.
    */
   public void toGeographic (Point3D point)
     throws CalculationException {
     int dbg = BaseProjection.DEBUG;

     // convert to meters
     convertToMKS(point) ;

     // remove the false origin
     double dDX = point.x - falseEasting;
     double dDY = point.y - falseNorthing ;
     double dDelLong = Utilities.longitude180(longitude2 - longitude1);
     double dSinDelLong = Math.sin(dDelLong) ;
     double dCosDelLong = Math.cos(dDelLong) ;
     double dTanAngDD2 = Math.tan(angularDistance/2) ;

     // angular distances of the point from the two control points
     double dMagnify = _ellipsoid.getRadius() ;
     // Dividing by the radius turns planar offsets into arc lengths on a unit sphere.
     double dDXPrime=dDX/dMagnify;
     double dDYPrime=dDY/dMagnify;
     // The control points lie at x = ∓D/2, y = 0, so dCX1 and dCX2 are the distances to the first
     // and second point.
     double dDXDifference = angularDistance/2;
     double dCX1 = Math.sqrt( (dDXPrime + dDXDifference) * (dDXPrime + dDXDifference) + dDYPrime * dDYPrime ) ;
     double dCX2 = Math.sqrt( (dDXPrime - dDXDifference) * (dDXPrime - dDXDifference) + dDYPrime * dDYPrime ) ;

     double dCosCX1 = Math.cos(dCX1);
     double dCosCX2 = Math.cos(dCX2);
     double dNominator = dCosCX1 + dCosCX2;
     double dDenominator = dCosCX1 - dCosCX2;

     // position of the point in the system whose equator passes through both control points
     double dOmega = -Math.atan2(dDenominator, dTanAngDD2*dNominator);
     // Divides by sin(D/2), so coincident control points give a non-finite value here.
     double dTanY0 = Math.sqrt( dTanAngDD2 * dNominator * (dTanAngDD2 * dNominator) + dDenominator * dDenominator ) / (2*Math.sin(angularDistance/2));
     // Clamped to [−1, 1] before acos.
     dTanY0 = (dTanY0 > 1.0) ? 1.0 : (dTanY0 < -1.0) ? -1.0 : dTanY0;
     // The sign of the northing picks the side of the line through the control points.
     double dX0 = dDYPrime >= 0 ? Math.acos(dTanY0) : -Math.acos(dTanY0) ;
     double dSinX0 = Math.sin(dX0) ;
     double dCosX0 = Math.cos(dX0);

     // pole of that system
     // PHI1
     double dS1Numerator = cosLatitude2*dSinDelLong;
     double dS1Denominator = cosLatitude1*sinLatitude2 - sinLatitude1*cosLatitude2*dCosDelLong;
     double dPhi1 = Math.atan2(dS1Numerator, dS1Denominator);
     // PHIP
     double dSinPhiP = cosLatitude1*Math.sin(dPhi1);
     dSinPhiP = (dSinPhiP > 1.0) ? 1.0 : (dSinPhiP < -1.0) ? -1.0 : dSinPhiP;
     double dPhiP = Math.asin( dSinPhiP );
     // DELTAP
     double dCosDeltaP = sinLatitude1*sinLatitude2 +
                         cosLatitude1*cosLatitude2*dCosDelLong;
     dCosDeltaP = (dCosDeltaP > 1.0) ? 1.0 : (dCosDeltaP < -1.0) ? -1.0 : dCosDeltaP;
     double dDeltaP = Math.acos( dCosDeltaP );
     // LAMBDAP
     double dTanLambdaPNumerator = Math.cos(dPhi1);
     double dTanLambdaPDenominator = sinLatitude1;
     double dLambdaP = Math.atan2(cosLatitude1*dTanLambdaPNumerator, dTanLambdaPDenominator);
     double dLambdaP2 = dLambdaP - (dDeltaP / 2) ;
     // Wrapped into ±π before it is used in the rotation below.
     dLambdaP2 = Utilities.longitude180(dLambdaP2);

     // rotate back from the oblique system
     double dSinOmegaLambda = Math.sin(dOmega - dLambdaP2);
     double dCosOmegaLambda = Math.cos(dOmega - dLambdaP2);
     // PHI
     double dSinPhi = Math.sin(dPhiP) * dSinX0 + Math.cos(dPhiP) * dCosX0 * dCosOmegaLambda;
     // Clamped so asin cannot return NaN.
     dSinPhi = (dSinPhi > 1.0) ? 1.0 : (dSinPhi < -1.0) ? -1.0 : dSinPhi;
     double dPhi = Math.asin( dSinPhi );
     // LAMBDA, relative to the azimuth
     double dLambda = Math.atan2( dCosX0 * dSinOmegaLambda,
                                  Math.sin(dPhiP) * dCosX0 * dCosOmegaLambda - Math.cos(dPhiP) * dSinX0 );

     point.y = dPhi;
     // The longitude comes out relative to the azimuth, so the azimuth is added back and the
     // result wrapped.
     point.x = Utilities.longitude180(dLambda+azimuth);
     if (dbg != 0) {
       int count = Action.popupCount;
       count++;
       Action.popupCount = count;
     }
     return;
   }

   /**
    * <code>fromGeographic</code> computes the x-coordinate and y-coordinate of a longitude/latitude
    * point in the TwoPointEquidistant projection.
    * @param  point the longitude (x) and latitude (y) used as input are in
    *         radians. After the call, x and y hold the projected coordinates.
    * @exception CalculationException Point cannot be projected.
    */
   public void fromGeographic (Point3D point)
     throws CalculationException {
        int dbg = BaseProjection.DEBUG;
        double dLongitude = point.x;
        double dLatitude = point.y;
        // compute sine and cosine of latitude
        double dSinLatitude = Math.sin(dLatitude);
        double dCosLatitude = Math.cos(dLatitude);

        // great circle distances from the two control points, clamped so that -1 <= cos <= 1
        double dCosuToP=sinLatitude1*dSinLatitude +
                        cosLatitude1*dCosLatitude*
                        Math.cos(Utilities.longitude180(dLongitude-longitude1)) ;
        // Clamped so acos cannot return NaN. The same is done for the second distance below.
        dCosuToP = (dCosuToP > 1.0) ? 1.0 : (dCosuToP < -1.0) ? -1.0 : dCosuToP;
        double dUToP=Math.acos(dCosuToP);

        double dCosvToP=sinLatitude2*dSinLatitude +
                        cosLatitude2*dCosLatitude*
                        Math.cos(Utilities.longitude180(dLongitude-longitude2)) ;
        dCosvToP = (dCosvToP > 1.0) ? 1.0 : (dCosvToP < -1.0) ? -1.0 : dCosvToP;
        double dVToP=Math.acos(dCosvToP);

        // give a zero distance between the control points a small nonzero value to avoid zero divides
        double dUV = angularDistance;
        if (Utilities.angleIsZero(angularDistance))
          dUV = dUV >= 0 ? 1.0E-13 : -1.0E-13;

        // side of the line through the control points on which the point lies
        double dSide = cosLatitude1*cosLatitude2*dSinLatitude*Math.sin(Utilities.longitude180(longitude2-longitude1))
                     - cosLatitude1*sinLatitude2*dCosLatitude*Math.sin(Utilities.longitude180(dLongitude-longitude1))
                     + sinLatitude1*cosLatitude2*dCosLatitude*Math.sin(Utilities.longitude180(dLongitude-longitude2));
        double dRadius = _ellipsoid.getRadius();
        // x = R(u²−v²)/(2D). For example, at the first control point u = 0 and v = D, giving
        // −RD/2; at the second it gives +RD/2; where u = v it gives 0.
        point.x = falseEasting + dRadius*(dUToP - dVToP)*(dUToP + dVToP)/(2.0*dUV);
        // The product under the root is 16·area² of the triangle with sides D, u and v, so the
        // root over 2D is its height above the baseline. abs keeps rounding on the line from
        // giving a negative root argument.
        point.y = falseNorthing + Utilities.signum(dSide)*dRadius*
                  Math.sqrt(Math.abs((-dUV + dUToP - dVToP)*
                                     (-dUV - dUToP + dVToP)*
                                     (-dUV + dUToP + dVToP)*
                                     (dUV + dUToP + dVToP)))/(2.0*dUV);
        convertFromMKS(point) ;
        if (Action.popupCount != 0) {
          dbg++;
          BaseProjection.DEBUG = dbg;
        }
        return;
   }

}
