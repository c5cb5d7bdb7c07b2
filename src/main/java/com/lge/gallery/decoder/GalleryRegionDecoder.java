package com.lge.gallery.decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;

import java.io.IOException;

/** Decodes rectangles of a large image without decoding all of it. */
public class GalleryRegionDecoder {
    private final BitmapRegionDecoder mDecoder;

    private GalleryRegionDecoder(BitmapRegionDecoder decoder) {
        mDecoder = decoder;
    }

    /** The decoder of the image file, or null when it cannot be read. */
    public static GalleryRegionDecoder newInstance(String filePath) {
        try {
            return new GalleryRegionDecoder(BitmapRegionDecoder.newInstance(filePath));
        } catch (IOException e) {
            return null;
        }
    }

    public int getWidth() {
        return mDecoder.getWidth();
    }

    public int getHeight() {
        return mDecoder.getHeight();
    }

    public Bitmap decodeRegion(Rect rect, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return mDecoder.decodeRegion(rect, options);
    }

    public void recycle() {
        mDecoder.recycle();
    }
}
