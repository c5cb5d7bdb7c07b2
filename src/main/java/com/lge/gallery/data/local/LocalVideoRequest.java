/*
 * Builds a video's thumbnail as a cached image request. The base class gets the target size for
 * the requested type and the video media type, and calls onDecodeOriginal when it needs the frame
 * itself.
 */
package com.lge.gallery.data.local;

import android.graphics.Bitmap;

import com.lge.gallery.appinterface.GalleryApp;
import com.lge.gallery.common.BitmapUtils;
import com.lge.gallery.data.cache.ImageCacheRequest;
import com.lge.gallery.data.core.MediaItem;
import com.lge.gallery.data.core.MediaObject;
import com.lge.gallery.data.core.Path;
import com.lge.gallery.util.ThreadPool;

/** A video's thumbnail: a frame of the video. */
class LocalVideoRequest extends ImageCacheRequest {
    private final int mId;
    private final String mLocalFilePath;

    LocalVideoRequest(GalleryApp application, Path path, int type, int id, String localFilePath) {
        super(application, path, type, MediaItem.getTargetSize(type), MediaObject.MEDIA_TYPE_VIDEO);
        mId = id;
        mLocalFilePath = localFilePath;
    }

    @Override
    public Bitmap onDecodeOriginal(ThreadPool.JobContext jc, int type) {
        // The database id and the file path both go to the helper to find the video, and only the
        // bitmap field of its result is returned.
        return BitmapUtils.createVideoThumbnailSelective(
                mApplication.getAndroidContext(), mId, mLocalFilePath).bitmap;
    }
}
