/*
 * Routes bitmaps to one of two static ByteCountBitmapPool instances, one for
 * MICROTHUMBNAIL_TARGET_SIZE and one for THUMBNAIL_TARGET_SIZE, with a stub pool for every other
 * size. Callers look a pool up by target size, while recycle looks one up by the bitmap's
 * allocation byte count.
 */
package com.lge.gallery.data.util;

import android.graphics.Bitmap;
import android.util.Log;

import com.lge.gallery.data.core.MediaItem;

public class BitmapPoolSelector {
    private static final String TAG = "BitmapPoolSelector";
    private static final boolean USE_BITMAP_POOL = true;

    private static final ByteCountBitmapPool POOL_STUB = new ByteCountBitmapPool(0, 0, Bitmap.Config.ARGB_8888, 0);
    private static final ByteCountBitmapPool sThumbnailBitmapPool = new ByteCountBitmapPool(200, 200, Bitmap.Config.ARGB_8888, 64);
    private static final ByteCountBitmapPool sScreennailBitmapPool = new ByteCountBitmapPool(640, 640, Bitmap.Config.ARGB_8888, 3);

    /**
     * Read once at class load, after the pools above exist because static fields initialise in
     * order; these are the keys recycle matches bitmaps against.
     */
    private static final int THUMB_BYTE_COUNT = sThumbnailBitmapPool.getAllocatedByteCount();
    private static final int SCREENNAIL_BYTE_COUNT = sScreennailBitmapPool.getAllocatedByteCount();
    
    public static ByteCountBitmapPool getBitmapPool(int targetSize) {
        switch(targetSize) {
            case MediaItem.MICROTHUMBNAIL_TARGET_SIZE:
                return sThumbnailBitmapPool;
                
            case MediaItem.THUMBNAIL_TARGET_SIZE:
                return sScreennailBitmapPool;
                
            default:
                return POOL_STUB;
        }
    }

    public static ByteCountBitmapPool getBitmapPoolByByteCount(int byteCount) {
        int target = 0;
        // A byte count matching neither pool leaves target at 0, which is then passed through the
        // same switch as any other size.
        if (THUMB_BYTE_COUNT == byteCount) {
            target = MediaItem.MICROTHUMBNAIL_TARGET_SIZE;
        } else if (SCREENNAIL_BYTE_COUNT == byteCount) {
            target = MediaItem.THUMBNAIL_TARGET_SIZE;
        }

        return getBitmapPool(target);
    }

    public static void recycle(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        // Matching is on byte count alone, so a bitmap with the same allocation size as a pool's
        // bitmaps goes to that pool whatever its dimensions.
        getBitmapPoolByByteCount(bitmap.getAllocationByteCount()).put(bitmap);
    }

    /**
     * The stub pool is not cleared here.
     */
    public static void clear() {
        sThumbnailBitmapPool.clear();
        sScreennailBitmapPool.clear();
    }

    public static void printStatus() {
        Log.d(TAG, sThumbnailBitmapPool.toString());
        Log.d(TAG, sScreennailBitmapPool.toString());
    }
}
