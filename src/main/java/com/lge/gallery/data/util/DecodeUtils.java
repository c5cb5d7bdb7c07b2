package com.lge.gallery.data.util;

import android.graphics.Bitmap;

public class DecodeUtils {
    /** A bitmap that GL can upload: one without a config is copied to ARGB_8888. */
    public static Bitmap ensureGLCompatibleBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.getConfig() != null) {
            return bitmap;
        }
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        bitmap.recycle();
        return copy;
    }
}
