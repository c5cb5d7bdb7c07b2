package com.lge.gallery.vr.viewer.util;

import android.graphics.Bitmap;

import com.lge.gallery.graphics.texture.Texture;

public class GLHelper {
    /** Uploads the bitmap as a 2D texture and returns its name; the bitmap is kept. */
    public static int createTexture(Bitmap bitmap) {
        return Texture.createTextureWithBitmap(bitmap).getTextureId();
    }
}
