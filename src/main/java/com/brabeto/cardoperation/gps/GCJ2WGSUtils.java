/*
 * WGSLat and WGSLon each test the point against a latitude and longitude box and, inside it,
 * subtract the matching part of offset; offset computes both parts, so converting one point with
 * both calls computes it twice. The offset is evaluated at the given point rather than at the true
 * one, which is where the small error comes from.
 */
package com.brabeto.cardoperation.gps;

/**
 * Converts the GCJ-02 coordinates that AMap reports in mainland China back to WGS-84, by taking off
 * the offset GCJ-02 adds at that point (a first-order inverse, good to a few metres). Points
 * outside China carry no offset and are returned as they are.
 */
public class GCJ2WGSUtils {

    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    public static double WGSLat(double lat, double lon) {
        return outOfChina(lat, lon) ? lat : lat - offset(lat, lon)[0];
    }

    public static double WGSLon(double lat, double lon) {
        return outOfChina(lat, lon) ? lon : lon - offset(lat, lon)[1];
    }

    private static boolean outOfChina(double lat, double lon) {
        // Longitudes 72.004 to 137.8347 and latitudes 0.8293 to 55.8271 count as inside; for
        // example (51.5, -0.1) fails the longitude test and is returned unchanged.
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    /** The latitude and longitude GCJ-02 adds at this point, in degrees. */
    private static double[] offset(double lat, double lon) {
        // Both terms are measured from longitude 105 and latitude 35.
        double x = lon - 105.0;
        double y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + wave(x, y, Math.PI);
        dLat += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        dLat += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + wave(x, y, Math.PI);
        dLon += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        dLon += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = lat / 180.0 * Math.PI;
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        // Turns the offsets into degrees by dividing by the length of a radian along the meridian,
        // A(1-EE)/magic^1.5, and along the parallel, A/sqrtMagic times the cosine of the latitude.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{dLat, dLon};
    }

    /**
     * pi is always Math.PI here, and the same term feeds both dLat and dLon.
     */
    private static double wave(double x, double y, double pi) {
        return (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
    }
}
