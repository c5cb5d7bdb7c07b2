/*
 * Produces a thumbnail for a DRM-protected video. It opens a DRM session on the file path, gives
 * up when judgeRight reports nonzero, then builds the thumbnail from mId and the path. After that
 * it tears the session down with deleteDecryptionInfo followed by destroy, on both the rejected
 * path and the normal path. For TYPE_THUMBNAIL requests it also raises the target size to 960 and
 * shrinks sources larger than full HD.
 */
package com.lge.gallery.vr.drm.data;

import android.graphics.Bitmap;

import com.lge.gallery.appinterface.GalleryApp;
import com.lge.gallery.common.BitmapUtils;
import com.lge.gallery.data.core.MediaItem;
import com.lge.gallery.util.ThreadPool;
import com.lge.gallery.vr.drm.DrmHelper;
import com.lge.gallery.vr.drm.DrmState;

public class LocalDrmVideoRequest extends DrmCacheRequest {

    private static final int LARGE_VIDEO_THUMBNAIL = 960;
    /**
     * Passed to createVideoThumbnailSelective together with the path.
     */
    private int mId;

    public LocalDrmVideoRequest(GalleryApp application, MediaItem mediaItem,
            DrmState drmState, int type, int id) {
        super(application, mediaItem, drmState, type,
                MediaItem.getTargetSize(type), MediaItem.MEDIA_TYPE_VIDEO);
        mId = id;
    }

    @Override
    public Bitmap onDecodeOriginal(ThreadPool.JobContext jc, int type) {
        Bitmap bitmap = null;
        DrmHelper.Session session = DrmHelper.Session.create(mLocalFilePath,
                mApplication.getAndroidContext());
        // A null session skips the rights check, and thumbnail creation still goes ahead without
        // decryption info.
        if (session != null) {
            session.createDecryptionInfo();
            if (session.judgeRight() != 0) {
                session.deleteDecryptionInfo();
                session.destroy();
                return null;
            }
        }
        // Runs while the decryption info is still in place. The session is released only after the
        // thumbnail exists.
        BitmapUtils.VideoThumbnailData thumbnailData = BitmapUtils.createVideoThumbnailSelective(
                mApplication.getAndroidContext(), mId, mLocalFilePath);
        bitmap = thumbnailData.bitmap;
        // A thumbnail request switches the target size to 960. Sources over full HD are resized by
        // side length to 960.
        if (bitmap != null && type == MediaItem.TYPE_THUMBNAIL) {
                mTargetSize = LARGE_VIDEO_THUMBNAIL;
                //DRM large video thumbnail is only available for max 1080p
                if(thumbnailData.isOverFHD) {
                    bitmap = BitmapUtils.resizeBySideLength(bitmap, LARGE_VIDEO_THUMBNAIL, true, true);
                }
        }
        // The same teardown order as the rejected path: decryption info first, then the session.
        if (session != null) {
            session.deleteDecryptionInfo();
            session.destroy();
        }
        // Cancellation is checked only after the decode and the cleanup, so a cancelled job still
        // does the work but returns null.
        if (bitmap != null && !jc.isCancelled()) {
            return bitmap;
        } else {
            return null;
        }
    }
}
