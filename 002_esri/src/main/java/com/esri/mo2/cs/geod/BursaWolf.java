package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.InvalidRowDataException;
import com.esri.mo2.cs.geom.RelativeCompare;
import com.esri.mo2.ui.cmn.Action;

/**
 * An implementation of a BursaWolf seven parameter transformation between
 * Datums
 */
public class BursaWolf extends BaseDatumTransformation {
    /**
     * translation in X-direction in meters
     */
    protected double _dx;

    /**
     * translation in Y-direction in meters
     */
    protected double _dy;

    /**
     * translation in Z-direction in meters
     */
    protected double _dz;

    /**
     * Rotation of source around X-axis in radians
     */
    protected double _xrot;

    /**
     * Rotation of source around Y-axis in radians
     */
    protected double _yrot;

    /**
     * Rotation of source around Z-axis in radians
     */
    protected double _zrot;

    /**
     * scale difference in parts per million
     */
    protected double _k;

    /**
     * scale ratio
     */
    protected double _k1;

    protected double[][] M;

    protected double[][] I;

    BursaWolf() {}

    /**
     * creates a seven parameter transformation from a row of information and an
     * offset
     * 
     * @param row
     *            the source information
     * @param offset
     *            alignment offset into data
     * @exception InvalidRowDataException
     */
    public BursaWolf(GeodeticRow row, int offset) throws InvalidRowDataException {
        this(row, offset, true);
    }

    /**
     * creates a seven parameter transformation from a row of information and an
     * offset
     * 
     * @param row
     *            the source information
     * @param offset
     *            alignment offset into data
     * @param forward
     *            whether the matrix is for the forward transform
     * @exception InvalidRowDataException
     */
    protected BursaWolf(GeodeticRow row, int offset, boolean forward) throws InvalidRowDataException {

        // Seven parameters are read from columns offset through offset + 6, so the row must be
        // longer than offset + 6.
        if (row.getLength() <= offset + 6)
            throw new InvalidRowDataException(row);

        // Any parse failure is reported as an InvalidRowDataException for the row.
        try {
            _dx = Double.parseDouble(row.getColumn(0 + offset));
            _dy = Double.parseDouble(row.getColumn(1 + offset));
            _dz = Double.parseDouble(row.getColumn(2 + offset));
            // Arc-seconds become radians: 1" = pi / 648000 ≈ 4.8481e-6 rad, so 1.5" becomes
            // 7.272e-6 rad.
            _xrot = Double.parseDouble(row.getColumn(3 + offset)) * .00000484813681109536;
            _yrot = Double.parseDouble(row.getColumn(4 + offset)) * .00000484813681109536;
            _zrot = Double.parseDouble(row.getColumn(5 + offset)) * .00000484813681109536;
            _k = Double.parseDouble(row.getColumn(6 + offset));
        } catch (Exception e) {
            throw new InvalidRowDataException(row);
        }

        // Parts per million become a scale ratio. For example, _k = 2.5 gives 1.0000025.
        _k1 = 1.0 + 0.000001 * _k;

        // Rotation signs are flipped for the reverse convention. getPEString negates them again,
        // so the rotations written out equal the row values exactly when forward is false.
        if (forward == false) {
            _xrot = -_xrot;
            _yrot = -_yrot;
            _zrot = -_zrot;
        }
        computeMatrices();
    }

    private void computeMatrices() {
        M = new double[3][3];
        I = new double[3][3];

        double sx = Math.sin(_xrot);
        double sy = Math.sin(_yrot);
        double sz = Math.sin(_zrot);
        double cx = Math.cos(_xrot);
        double cy = Math.cos(_yrot);
        double cz = Math.cos(_zrot);

        M[0][0] = cy * cz;
        M[0][1] = cx * sz + sx * sy * cz;
        M[0][2] = sx * sz - cx * sy * cz;

        M[1][0] = -cy * sz;
        M[1][1] = cx * cz - sx * sy * sz;
        M[1][2] = sx * cz + cx * sy * sz;

        M[2][0] = sy;
        M[2][1] = -sx * cy;
        M[2][2] = cx * cy;

        // For a pure rotation this determinant is 1, up to rounding.
        double determinant = M[0][0] * M[1][1] * M[2][2] - M[0][0] * M[1][2] * M[2][1] - M[0][1] * M[1][0] * M[2][2] + M[0][1] * M[1][2] * M[2][0] + M[0][2] * M[1][0] * M[2][1] - M[0][2] * M[1][1] * M[2][0];

        I[0][0] = (M[1][1] * M[2][2] - M[1][2] * M[2][1]) / determinant;
        I[0][1] = (-M[0][1] * M[2][2] + M[0][2] * M[2][1]) / determinant;
        I[0][2] = (M[0][1] * M[1][2] - M[0][2] * M[1][1]) / determinant;
        I[1][0] = (-M[1][0] * M[2][2] + M[1][2] * M[2][0]) / determinant;
        I[1][1] = (M[0][0] * M[2][2] - M[0][2] * M[2][0]) / determinant;
        I[1][2] = (-M[0][0] * M[1][2] + M[0][2] * M[1][0]) / determinant;
        I[2][0] = (M[1][0] * M[2][1] - M[1][1] * M[2][0]) / determinant;
        I[2][1] = (-M[0][0] * M[2][1] + M[0][1] * M[2][0]) / determinant;
        I[2][2] = (M[0][0] * M[1][1] - M[0][1] * M[1][0]) / determinant;
    }

    /**
     * clone method
     * 
     * @return the cloned object
     * @unsupported
     */
    @Override
	public Object clone() {
        BursaWolf obj = (BursaWolf) super.clone();
        obj._dx = _dx;
        obj._dy = _dy;
        obj._dz = _dz;
        obj._xrot = _xrot;
        obj._yrot = _yrot;
        obj._zrot = _zrot;
        obj._k = _k;
        obj._k1 = _k1;
        obj.computeMatrices();
        return obj;
    }

    /**
     * creates a new BursaWolf transformation from a row. As this is a creator
     * object of it self it just calls the constructor with the same name.
     * 
     * @param row
     *            the source data
     * @param offset
     *            alignment
     * @return the new object
     * @exception InvalidRowDataException
     */
    @Override
	public GeodeticObject createObject(GeodeticRow row, int offset) throws InvalidRowDataException {
        return new BursaWolf(row, offset);
    }

    /**
     * @return the PE string describing this transformation
     * @unsupported
     */
    @Override
	public String getPEString() {
        StringBuffer buf = new StringBuffer();
        buf.append("METHOD[\"Coordinate_Frame\"]");
        buf.append(",PARAMETER[").append("\"X_Axis_Translation\"").append(",").append(_dx).append("]");
        buf.append(",PARAMETER[").append("\"Y_Axis_Translation\"").append(",").append(_dy).append("]");
        buf.append(",PARAMETER[").append("\"Z_Axis_Translation\"").append(",").append(_dz).append("]");
        // Rotations are written back in arc-seconds with the sign negated.
        buf.append(",PARAMETER[").append("\"X_Axis_Rotation\"").append(",").append(-_xrot / .00000484813681109536).append("]");
        buf.append(",PARAMETER[").append("\"Y_Axis_Rotation\"").append(",").append(-_yrot / .00000484813681109536).append("]");
        buf.append(",PARAMETER[").append("\"Z_Axis_Rotation\"").append(",").append(-_zrot / .00000484813681109536).append("]");
        buf.append(",PARAMETER[").append("\"Scale_Difference\"").append(",").append(_k).append("]");

        return buf.toString();
    }

    /**
     * transforms a point using the Bursa Wolf method
     * 
     * @param p
     *            the Point to transform
     * @exception CalculationException
     */
    @Override
	public void forward(Point3D p) throws CalculationException {
    	boolean isDirty = BaseNamedGeodeticObject.flag;
        double radian = p.y;
        // p holds longitude (x), latitude (y) in radians and height (z). After this call it holds
        // earth-centred cartesian X, Y, Z.
        geodeticToCartesian(_sourceEllipsoid, p);
        // target = T + k1 * M * source, where T = (_dx, _dy, _dz).
        double temp_x = _dx + _k1 * (p.x * M[0][0] + p.y * M[0][1] + p.z * M[0][2]);
        double temp_y = _dy + _k1 * (p.x * M[1][0] + p.y * M[1][1] + p.z * M[1][2]);
        double temp_z = _dz + _k1 * (p.x * M[2][0] + p.y * M[2][1] + p.z * M[2][2]);
        p.x = temp_x;
        p.y = temp_y;
        p.z = temp_z;
        cartesianToGeodetic(_targetEllipsoid, p);
        clamp: {
            // Latitude is clamped to plus or minus pi/2, because rounding in the conversion can
            // push it slightly past a pole.
            if (p.y > 1.5707963267948966) {
                p.y = 1.5707963267948966;
                if(!isDirty) break clamp;
            }
            if (p.y < -1.5707963267948966) {
                p.y = -1.5707963267948966;
            }
        }
		if(Action.popupCount != 0) BaseNamedGeodeticObject.flag = isDirty;
    }

    /**
     * Transforms a point in target datum coordinate system into a point in the
     * source coordinate systems datum using the Bursa Wolf method
     * 
     * @param p
     *            the point to transform
     * @exception CalculationException
     */
    @Override
	public void inverse(Point3D p) throws CalculationException {
    	boolean isDirty = BaseNamedGeodeticObject.flag;
        double radian = p.y;               
        double origX = p.x;
        geodeticToCartesian(_targetEllipsoid, p);
        // The forward steps are undone in reverse order: subtract the translation, apply the
        // inverse rotation I, then divide by the scale ratio.
        p.x -= _dx;
        p.y -= _dy;
        p.z -= _dz;
        double temp_x = p.x;
        double temp_y = p.y;
        double temp_z = p.z;
        p.x = (I[0][0] * temp_x + I[0][1] * temp_y + I[0][2] * temp_z) / _k1;
        p.y = (I[1][0] * temp_x + I[1][1] * temp_y + I[1][2] * temp_z) / _k1;
        p.z = (I[2][0] * temp_x + I[2][1] * temp_y + I[2][2] * temp_z) / _k1;
        cartesianToGeodetic(_sourceEllipsoid, p);
        // A jump of more than 4 radians means the longitude crossed the +/-pi seam, so it is moved
        // back by 2 pi toward the original value.
        if (Math.abs(p.x - origX) > 4) {
            if (p.x < 0) {
                p.x += 2 * Math.PI;
            } else
                p.x -= 2 * Math.PI;
        }
        if (p.y > 1.5707963267948966) {
			p.y = 1.5707963267948966;
            if(!isDirty) 
            	return;
        }
        if (p.y < -1.5707963267948966) {
            p.y = -1.5707963267948966;
        }
    }

    /**
     * @unsupported
     */
    @Override
	public boolean isEquivalent(Object o) {
        if (this == o)
            return true;

        if (o instanceof BursaWolf) {
            BursaWolf t = (BursaWolf) o;
            if (RelativeCompare.eq(t._dx, this._dx) && RelativeCompare.eq(t._dy, this._dy) && RelativeCompare.eq(t._dz, this._dz) && RelativeCompare.eq(t._xrot, this._xrot) && RelativeCompare.eq(t._yrot, this._yrot) && RelativeCompare.eq(t._zrot, this._zrot) && RelativeCompare.eq(t._k, this._k))
                return true;
        }

        return false;
    }

    private void geodeticToCartesian(Ellipsoid ellipsoid, Point3D p) {
        // N is the prime-vertical radius of curvature at latitude p.y.
        double N = ellipsoid.radiusOfCurvatureN(p.y);
        double cosPhi = Math.cos(p.y);
        double lon = p.x;
        double lat = p.y;
        double height = p.z;

        p.x = (N + height) * cosPhi * Math.cos(lon);
        p.y = (N + height) * cosPhi * Math.sin(lon);
        // Z uses N(1 - e^2) because the ellipsoid is flattened at the poles.
        p.z = (N * (1 - ellipsoid.eccentricitySquared()) + height) * Math.sin(lat);

    }

    /**
     * Converts earth-centred cartesian coordinates in place into longitude,
     * latitude and ellipsoidal height.
     */ 
    private void cartesianToGeodetic(Ellipsoid ellipsoid, Point3D p) {
        double X = p.x;
        double Y = p.y;
        double Z = p.z;
        double a = ellipsoid.semiMajor();
        double e2 = ellipsoid.eccentricitySquared();
        double b = ellipsoid.semiMinor();
        double ep2 = ellipsoid.eccentricityPrimeSquared();
 
        double k0, k1, sinLat, cosLat, dp;
        double phi, lat, cosphi, sinphi;
        k0 = Math.sqrt(X * X + Y * Y);
        // This is the first Bowring-style estimate, from a parametric latitude.
        lat = Math.atan2( a * Z, b * k0);

       /* Convergence to the latitude is done in two steps. */
        sinLat = Math.sin(lat);
        cosLat = Math.cos(lat);
        phi = Math.atan2(Z + b * ep2 * sinLat * sinLat * sinLat, k0 - a * e2 * cosLat * cosLat * cosLat);

        // The first estimate is converted to a parametric latitude for the second pass.
        phi = Math.atan(Math.sqrt(1 - e2) * Math.tan(phi));
        sinphi = Math.sin(phi);
 
        cosphi = Math.cos(phi);
		k1 = Z - b * sinphi;
		dp = k0 - a * cosphi;
        p.y = Math.atan2(Z + b * ep2 * sinphi * sinphi * sinphi, k0 - a * e2 * cosphi * cosphi * cosphi);
        // On the polar axis atan2(0, 0) gives no usable longitude, so 0 is used.
        p.x = RelativeCompare.eq(k0,0) ? 0 : Math.atan2(Y, X);
		// The height takes its sign from the horizontal offset dp from the surface point.
		p.z =  dp < 0 ? -Math.sqrt(k1 * k1 + dp * dp) : Math.sqrt(k1 * k1 + dp * dp) ;
    }
}
