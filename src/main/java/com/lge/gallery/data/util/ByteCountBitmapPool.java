package com.lge.gallery.data.util;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Keeps up to capacity unused bitmaps of one size for reuse; a bitmap given back to a full pool
 * is recycled.
 */
public class ByteCountBitmapPool {
    private final int mWidth;
    private final int mHeight;
    private final Bitmap.Config mConfig;
    private final int mCapacity;
    private final ArrayList<Bitmap> mPool = new ArrayList<>();

    public ByteCountBitmapPool(int width, int height, Bitmap.Config config, int capacity) {
        mWidth = width;
        mHeight = height;
        mConfig = config;
        mCapacity = capacity;
    }

    /** Bytes of one bitmap of the pool's size and config. */
    public int getAllocatedByteCount() {
        int bytesPerPixel = mConfig == Bitmap.Config.ARGB_8888 ? 4 : 2;
        return mWidth * mHeight * bytesPerPixel;
    }

    public synchronized void put(Bitmap bitmap) {
        if (mPool.size() < mCapacity && bitmap.isMutable()) {
            mPool.add(bitmap);
        } else {
            bitmap.recycle();
        }
    }

    /** A pooled bitmap to decode into, or null. */
    public synchronized Bitmap get() {
        return mPool.isEmpty() ? null : mPool.remove(mPool.size() - 1);
    }

    public synchronized void clear() {
        for (Bitmap bitmap : mPool) {
            bitmap.recycle();
        }
        mPool.clear();
    }

    @Override
    public synchronized String toString() {
        return "ByteCountBitmapPool[" + mWidth + "x" + mHeight + " " + mPool.size() + "/" + mCapacity + "]";
    }
}
