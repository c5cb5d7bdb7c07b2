package com.lge.gallery.util;

public class ThumbnailUtil {
    /** Longest side of the detail view's image; its frame is this size by size / 1.6. */
    private static final int LARGE_SCREENNAIL_SIZE = 1024;

    public static int getLargeScreenNailSize() {
        return LARGE_SCREENNAIL_SIZE;
    }
}
