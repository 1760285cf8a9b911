// Stand-in for the WarpPolynomial class of the Java Advanced Imaging library (not available here):
// a polynomial, fitted by least squares, that maps destination positions to source positions.
package javax.media.jai;

import java.awt.geom.Point2D;

public class WarpPolynomial {

    private final int degree;
    private final double[] xCoeffs, yCoeffs;
    private final float preScaleX, preScaleY, postScaleX, postScaleY;

    private WarpPolynomial(int degree, double[] xCoeffs, double[] yCoeffs, float preScaleX, float preScaleY,
            float postScaleX, float postScaleY) {
        this.degree = degree;
        this.xCoeffs = xCoeffs;
        this.yCoeffs = yCoeffs;
        this.preScaleX = preScaleX;
        this.preScaleY = preScaleY;
        this.postScaleX = postScaleX;
        this.postScaleY = postScaleY;
    }

    /**
     * Fits the polynomial of a degree that carries the destination points (scaled by the pre
     * scales) to the source points (divided by the post scales), by least squares.
     */
    public static WarpPolynomial createWarp(float[] sourceCoords, int sourceOffset, float[] destCoords, int destOffset,
            int numCoords, float preScaleX, float preScaleY, float postScaleX, float postScaleY, int degree) {
        int terms = (degree + 1) * (degree + 2) / 2;
        double[][] ata = new double[terms][terms];
        double[] atx = new double[terms], aty = new double[terms];
        for (int i = 0; i < numCoords; i++) {
            double dx = destCoords[destOffset + 2 * i] * preScaleX;
            double dy = destCoords[destOffset + 2 * i + 1] * preScaleY;
            double sx = sourceCoords[sourceOffset + 2 * i] / postScaleX;
            double sy = sourceCoords[sourceOffset + 2 * i + 1] / postScaleY;
            double[] row = powers(dx, dy, degree);
            for (int r = 0; r < terms; r++) {
                for (int c = 0; c < terms; c++)
                    ata[r][c] += row[r] * row[c];
                atx[r] += row[r] * sx;
                aty[r] += row[r] * sy;
            }
        }
        return new WarpPolynomial(degree, solve(copy(ata), atx), solve(ata, aty), preScaleX, preScaleY, postScaleX,
                postScaleY);
    }

    /**
     * The source position of a destination position.
     */
    public Point2D mapDestPoint(Point2D destPt) {
        double[] row = powers(destPt.getX() * preScaleX, destPt.getY() * preScaleY, degree);
        double x = 0, y = 0;
        for (int i = 0; i < row.length; i++) {
            x += xCoeffs[i] * row[i];
            y += yCoeffs[i] * row[i];
        }
        return new Point2D.Double(x * postScaleX, y * postScaleY);
    }

    /** The terms 1, x, y, x^2, xy, y^2, ... up to the degree. */
    private static double[] powers(double x, double y, int degree) {
        double[] row = new double[(degree + 1) * (degree + 2) / 2];
        int k = 0;
        for (int n = 0; n <= degree; n++)
            for (int j = 0; j <= n; j++)
                row[k++] = Math.pow(x, n - j) * Math.pow(y, j);
        return row;
    }

    private static double[][] copy(double[][] m) {
        double[][] c = new double[m.length][];
        for (int i = 0; i < m.length; i++)
            c[i] = m[i].clone();
        return c;
    }

    /** Gaussian elimination with partial pivoting; a singular system leaves zero coefficients. */
    private static double[] solve(double[][] a, double[] b) {
        int n = b.length;
        b = b.clone();
        for (int p = 0; p < n; p++) {
            int max = p;
            for (int i = p + 1; i < n; i++)
                if (Math.abs(a[i][p]) > Math.abs(a[max][p]))
                    max = i;
            double[] t = a[p]; a[p] = a[max]; a[max] = t;
            double tb = b[p]; b[p] = b[max]; b[max] = tb;
            if (Math.abs(a[p][p]) < 1e-300)
                continue;
            for (int i = p + 1; i < n; i++) {
                double f = a[i][p] / a[p][p];
                b[i] -= f * b[p];
                for (int j = p; j < n; j++)
                    a[i][j] -= f * a[p][j];
            }
        }
        double[] x = new double[n];
        for (int i = n - 1; i >= 0; i--) {
            double s = b[i];
            for (int j = i + 1; j < n; j++)
                s -= a[i][j] * x[j];
            x[i] = Math.abs(a[i][i]) < 1e-300 ? 0 : s / a[i][i];
        }
        return x;
    }
}
