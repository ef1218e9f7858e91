/*
 * Shifts a latitude/longitude pair by an offset computed from the point itself, which the Javadoc
 * of transform describes as going from the 84 system to the "Mars" system. transform centres the
 * point on longitude 105 and latitude 35 and gets raw offsets from the two private series. It then
 * scales them to degrees with a divisor built from a, ee and the sine and cosine of the latitude,
 * and adds them to the input.
 */
package com.syralia.base.util;

public class CoordinateTransform {
    private static final double PI = 3.14159265358979324;

    /**
     * 将84坐标系统转换成火星坐标系统
     * 注意这是传入lat，lon顺序是反过来的
     * @param wgsLat 维度
     * @param wgsLon 经度
     */
    public static double[] transform(double wgsLat, double wgsLon) {
        double a = 6378245.0;
        double ee = 0.00669342162296594323;
        // Both series take the longitude shift first and the latitude shift second, so inside them
        // x is longitude and y is latitude.
        double dlat = transformLat(wgsLon - 105.0 ,wgsLat - 35.0);
        double dlon = transformLng(wgsLon - 105.0,wgsLat - 35.0);
        double radlat = wgsLat / 180.0 * PI;
        double magic = Math.sin(radlat);
        magic = 1 - ee * magic * magic;
        double sqrtmagic = Math.sqrt(magic);
        dlat = (dlat * 180.0) / ((a * (1 - ee)) / (magic * sqrtmagic) * PI);
        dlon = (dlon * 180.0) / (a / sqrtmagic * Math.cos(radlat) * PI);
        // The result holds latitude at index 0 and longitude at index 1, the same order as the
        // arguments.
        double[] latlng = new double[2];
        latlng[0] = wgsLat + dlat;
        latlng[1] = wgsLon + dlon;
        return latlng;
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI )) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI )) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * PI) + 300 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }
}
