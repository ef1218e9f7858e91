/*
 * Decides whether a longitude/latitude point lies in at least one of a fixed set of allowed
 * bounding boxes and in none of a set of excluded boxes. getInstance creates the single shared
 * checker and fills both arrays through initRects. isAllowed then tests the point against the
 * boxes with containsPoint. The arrays stay null until initRects runs, so callers must get the
 * checker through getInstance.
 */
package com.syralia.base.util;

public class GeoRegionChecker {

    private GeoRect[] allowedRects;

    private GeoRect[] excludedRects;

    /**
     * Given the addRect parameter order, the first and third numbers of each entry bound longitude
     * and the second and fourth bound latitude; corner order does not matter because addRect sorts
     * each pair.
     */
    private void initRects() {
        allowedRects = new GeoRect[] {
                new GeoRect().addRect(49.2204, 79.4462, 42.8899, 96.33),
                new GeoRect().addRect(54.1415, 109.6872, 39.3742, 135.0002),
                new GeoRect().addRect(42.8899, 73.1246, 29.5297, 124.143255),
                new GeoRect().addRect(29.5297, 82.9684, 26.7186, 97.0352),
                new GeoRect().addRect(29.5297, 97.0253, 20.414096, 124.367395),
                new GeoRect().addRect(20.414096, 107.975793, 17.871542, 111.744104),
        };

        excludedRects = new GeoRect[]{
                new GeoRect().addRect(25.398623, 119.921265, 21.785006, 122.497559),
                new GeoRect().addRect(22.284, 101.8652, 20.0988, 106.665),
                new GeoRect().addRect(21.5422, 106.4525, 20.4878, 108.051),
                new GeoRect().addRect(55.8175, 109.0323, 50.3257, 119.127),
                new GeoRect().addRect(55.8175, 127.4568, 49.5574, 137.0227),
                new GeoRect().addRect(44.8922, 131.2662, 42.5692, 137.0227),
        };
    }

    public class GeoRect {
        public double minLat;
        public double maxLng;
        public double maxLat;
        public double minLng;
        public GeoRect next = null;

        // Normalises the two corner points into min/max bounds on a reused rectangle.
        public GeoRect addRect(double lngWest, double latNorth, double lngEast, double latSouth) {
            // The bounds are stored on the linked next rectangle, which is created once and
            // returned in place of the receiver. The arrays therefore hold those next objects, and
            // a second call on the same receiver would overwrite the first box.
            if (next == null) {
                next = new GeoRect();
            }
            next.minLat = Math.min(latNorth, latSouth);
            next.maxLng = Math.max(lngWest, lngEast);
            next.maxLat = Math.max(latNorth, latSouth);
            next.minLng = Math.min(lngWest, lngEast);
            return next;
        }
    }

    public static GeoRegionChecker instance;

    public static GeoRegionChecker getInstance() {
        if (instance == null) {
            instance = new GeoRegionChecker();
            instance.initRects();
        }
        return instance;
    }

    private boolean containsPoint(GeoRect geoRect, double lng, double lat) {
        if (geoRect.minLat <= lat && geoRect.maxLat >= lat
                && geoRect.maxLng >= lng && geoRect.minLng <= lng) {
            return true;
        }
        return false;
    }

    /**
     * Bounds are inclusive and exclusion wins over any allowed match. Example: lng 45, lat 80
     * falls in the first allowed box (longitude 42.8899 to 49.2204, latitude 79.4462 to 96.33). No
     * excluded box spans longitude 45, the nearest ending at 44.8922, so the result is true.
     */
    public boolean isAllowed(double lng, double lat) {
        boolean contain = false;

        for (int i = 0; i < allowedRects.length; i++) {
            GeoRect rect = allowedRects[i];
            if (containsPoint(rect, lng, lat)) {
                contain = true;
                break;
            }
        }

        if (contain) {
            for (int j = 0; j < excludedRects.length; j++) {
                GeoRect rect = excludedRects[j];
                if (containsPoint(rect, lng, lat)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
