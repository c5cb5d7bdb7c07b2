/*
 * Builds a DRM image request whose target size comes from MediaItem.getTargetSize for the request
 * type. It decodes the original through DrmDecodeUtils into an ARGB_8888 bitmap.
 */
package com.lge.gallery.vr.drm.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lge.gallery.appinterface.GalleryApp;
import com.lge.gallery.data.core.MediaItem;
import com.lge.gallery.util.ThreadPool;
import com.lge.gallery.vr.drm.DrmDecodeUtils;
import com.lge.gallery.vr.drm.DrmState;

/**
 * Image variant that decodes through the DRM decoder rather than plain file decoding. It passes
 * MEDIA_TYPE_IMAGE to the base request.
 */
public class LocalDrmImageRequest extends DrmCacheRequest {

    public LocalDrmImageRequest(GalleryApp application, MediaItem mediaItem,
            DrmState drmState, int type) {
        super(application, mediaItem, drmState, type,
                MediaItem.getTargetSize(type), MediaItem.MEDIA_TYPE_IMAGE);
        mLocalFilePath = mediaItem.getFilePath();
    }

    @Override
    public Bitmap onDecodeOriginal(ThreadPool.JobContext jc, int type) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // ARGB_8888 gives eight bits per channel, alpha included.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // The size is recomputed from the type argument of this call, not from the type given to
        // the constructor.
        return DrmDecodeUtils.requestDrmDecode(this.mApplication.getAndroidContext(), jc,
                mLocalFilePath, options, MediaItem.getTargetSize(type));
    }
}
