/*
 * Rejects coordinates out of range and the exact pair 0, 0.
 */
package com.lge.gallery.util;

public class MapUtils {
    public static boolean isValidLocation(double latitude, double longitude) {
        return (latitude != 0 || longitude != 0)
                && Math.abs(latitude) <= 90 && Math.abs(longitude) <= 180;
    }
}
