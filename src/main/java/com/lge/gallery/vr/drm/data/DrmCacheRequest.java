/*
 * Adds DRM checks to the base cached image request. run skips decoding when the item's DRM status
 * is locked. isNeedToCache keeps bitmaps decoded under limited-licence states out of the cache.
 * The constructor captures the item, its protection type and its file path once, and both checks
 * use those captured values. Subclasses decode from the protected mLocalFilePath.
 */
package com.lge.gallery.vr.drm.data;

import android.graphics.Bitmap;

import com.lge.gallery.appinterface.GalleryApp;
import com.lge.gallery.data.cache.ImageCacheRequest;
import com.lge.gallery.data.core.MediaItem;
import com.lge.gallery.util.ThreadPool;
import com.lge.gallery.vr.drm.DrmHelper;
import com.lge.gallery.vr.drm.DrmState;
import com.lge.gallery.vr.drm.DrmUtils;

public abstract class DrmCacheRequest extends ImageCacheRequest {

    /**
     * Protected so that subclass decoders read the same path that isNeedToCache passes to the DRM
     * state query.
     */
    protected String mLocalFilePath;
    private MediaItem mItem;
    /**
     * Optional. When it is null, isNeedToCache skips the licence query entirely.
     */
    private DrmState mDrmState;
    private int mProtectionType;

    public DrmCacheRequest(GalleryApp application, MediaItem mediaItem,
            DrmState state, int type, int targetSize, int mediaType) {
        super(application, mediaItem.getPath(), type,targetSize,mediaType);
        mItem = mediaItem;
        mDrmState = state;
        // Read once here, so a later change on the item is not seen by isNeedToCache.
        mProtectionType = mediaItem.getProtectionType();
        mLocalFilePath = mItem.getFilePath();
    }

    @Override
    public Bitmap run(ThreadPool.JobContext jc) {
        // A locked item returns null without decoding. Any other status goes through the normal
        // cached decode path.
        if (DrmUtils.getDrmStatus(mItem, mApplication.getAndroidContext()) == DrmHelper.DrmStatus.STATUS_LOCK) {
            return null;
        } else {
            return super.run(jc);
        }
    }

    @Override
    protected boolean isNeedToCache(Bitmap bitmap) {
        if (mDrmState != null) {
            // Queried on each call rather than at construction, so the answer reflects the licence
            // at the moment the cache decision is made.
            int decodingState = mDrmState.getDecodingState(
                    mApplication.getAndroidContext(), mLocalFilePath,
                    mProtectionType);
            // Limited rights (remaining, expired or interval licences) keep the bitmap out of the
            // cache. With no DrmState, the base rule decides.
            if (decodingState == DrmUtils.DRM_DECODING_STATE_LICENSE_REMAINED
                    || decodingState == DrmUtils.DRM_DECODING_STATE_IN_VALID_INTERVAL
                    || decodingState == DrmUtils.DRM_DECODING_STATE_VALID_INTERVAL_AND_LICENSE_REMAINED
                    || decodingState == DrmUtils.DRM_DECODING_STATE_LICENSE_EXPIRED) {
                return false;
            }
        }
        return super.isNeedToCache(bitmap);
    }
}
