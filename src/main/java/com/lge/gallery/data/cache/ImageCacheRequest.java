/*
 * Looks up the cache service for mType and a key from the path and type through
 * LocalCacheProvider. On a hit, it decodes the bytes, reusing a pooled bitmap for the target size
 * if possible. On a miss, it calls the subclass's onDecodeOriginal, resizes the result, and
 * compresses it to JPEG for the cache if isNeedToCache agrees. Cancellation is checked after each
 * costly step, and a cancelled job returns null.
 */
package com.lge.gallery.data.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lge.gallery.appinterface.GalleryApp;
import com.lge.gallery.common.BitmapUtils;
import com.lge.gallery.data.core.MediaItem;
import com.lge.gallery.data.core.Path;
import com.lge.gallery.data.util.BitmapPoolSelector;
import com.lge.gallery.util.ThreadPool;

import java.io.ByteArrayOutputStream;

/**
 * Gives an item's image of one type: from the disk cache when it holds one, else decoded from the
 * original (onDecodeOriginal), fitted to the target size and stored in the cache. A
 * micro-thumbnail is cropped to a square of the target size, other types keep their shape.
 */
public abstract class ImageCacheRequest implements ThreadPool.Job<Bitmap> {
    protected GalleryApp mApplication;
    protected Path mPath;
    protected int mType;
    protected int mTargetSize;
    protected int mMediaType;

    public ImageCacheRequest(GalleryApp application, Path path, int type, int targetSize,
            int mediaType) {
        mApplication = application;
        mPath = path;
        mType = type;
        mTargetSize = targetSize;
        mMediaType = mediaType;
    }

    @Override
    public Bitmap run(ThreadPool.JobContext jc) {
        AbstractImageCacheService cache =
                LocalCacheProvider.getLocalCacheService(mApplication.getAndroidContext(), mType);
        byte[] key = LocalCacheProvider.makeKey(mPath, mType);
        // A null key skips the cache both for lookup and for storing.
        if (key != null) {
            byte[] data = cache.getImageData(key);
            if (data != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inMutable = true;
                // Decodes into a pooled mutable bitmap to avoid a new allocation when the image
                // fits.
                options.inBitmap = BitmapPoolSelector.getBitmapPool(mTargetSize).get();
                Bitmap bitmap;
                try {
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                } catch (IllegalArgumentException e) {
                    // The pooled bitmap cannot hold this image.
                    options.inBitmap = null;
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                }
                // A failed decode of cached bytes falls through to decoding the original.
                if (bitmap != null) {
                    return jc.isCancelled() ? null : bitmap;
                }
            }
        }
        // Checked before the costly decode of the original.
        if (jc.isCancelled()) {
            return null;
        }
        Bitmap bitmap = onDecodeOriginal(jc, mType);
        if (jc.isCancelled() || bitmap == null) {
            return null;
        }
        bitmap = mType == MediaItem.TYPE_MICROTHUMBNAIL
                ? BitmapUtils.resizeAndCropCenter(bitmap, mTargetSize, true)
                : BitmapUtils.resizeBySideLength(bitmap, mTargetSize, true, true);
        if (key != null && isNeedToCache(bitmap)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The next request for the same path and type finds these bytes in the cache.
            bitmap.compress(Bitmap.CompressFormat.JPEG, MediaItem.CACHED_IMAGE_QUALITY, out);
            cache.putImageData(key, out.toByteArray());
        }
        return bitmap;
    }

    /**
     * By default, caches every non-null result; subclasses override this to skip caching.
     */
    protected boolean isNeedToCache(Bitmap bitmap) {
        return bitmap != null;
    }

    public abstract Bitmap onDecodeOriginal(ThreadPool.JobContext jc, int type);
}
