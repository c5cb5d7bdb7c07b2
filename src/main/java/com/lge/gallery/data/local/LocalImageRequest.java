/*
 * Decodes an image file into a bitmap for the request's type. It reads only the dimensions first,
 * picks a sample size from them and the target size, then decodes, and a cancel stops the work
 * early.
 */
package com.lge.gallery.data.local;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lge.gallery.appinterface.GalleryApp;
import com.lge.gallery.common.BitmapUtils;
import com.lge.gallery.data.cache.ImageCacheRequest;
import com.lge.gallery.data.core.MediaItem;
import com.lge.gallery.data.core.MediaObject;
import com.lge.gallery.data.core.Path;
import com.lge.gallery.util.ThreadPool;

/** An image's thumbnail or screennail, decoded from its file at a sample size near the target. */
class LocalImageRequest extends ImageCacheRequest {
    private final String mLocalFilePath;

    LocalImageRequest(GalleryApp application, Path path, int type, String localFilePath) {
        super(application, path, type, MediaItem.getTargetSize(type), MediaObject.MEDIA_TYPE_IMAGE);
        mLocalFilePath = localFilePath;
    }

    @Override
    public Bitmap onDecodeOriginal(ThreadPool.JobContext jc, int type) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mLocalFilePath, options);
        // A file that cannot be decoded as an image leaves the bounds at zero or below, so null is
        // returned without a full decode.
        if (jc.isCancelled() || options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // A micro-thumbnail is cropped to a square, so its shorter side must reach the target.
        int side = type == MediaItem.TYPE_MICROTHUMBNAIL
                ? Math.min(options.outWidth, options.outHeight)
                : Math.max(options.outWidth, options.outHeight);
        // Halving the sample size, but never below 1, keeps the decoded side at or above the
        // target. Example: a 4000-pixel side with computeSampleSizeLarger returning 8 gives 4, a
        // 1000-pixel side.
        options.inSampleSize = Math.max(1, BitmapUtils.computeSampleSizeLarger(side, side, mTargetSize) / 2);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // A cancel while decoding aborts the running decode instead of waiting for it to finish.
        jc.setCancelListener(() -> options.requestCancelDecode());
        return BitmapFactory.decodeFile(mLocalFilePath, options);
    }
}
