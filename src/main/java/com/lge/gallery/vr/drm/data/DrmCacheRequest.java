package com.lge.gallery.vr.drm.data;

import android.graphics.Bitmap;

import com.lge.gallery.appinterface.GalleryApp;
import com.lge.gallery.data.cache.ImageCacheRequest;
import com.lge.gallery.data.core.MediaItem;
import com.lge.gallery.util.ThreadPool;
import com.lge.gallery.vr.drm.DrmState;
import com.lge.gallery.vr.drm.DrmUtils;

/**
 * Base cache request for DRM-protected media. A DRM status of 1 skips decoding, and some decoding
 * states keep the result out of the cache.
 */
public abstract class DrmCacheRequest extends ImageCacheRequest {

    protected String mLocalFilePath;
    private MediaItem mItem;
    private DrmState mDrmState;
    private int mProtectionType;

    public DrmCacheRequest(GalleryApp application, MediaItem mediaItem,
            DrmState state, int type, int targeSize, int mediaType) {
        super(application, mediaItem.getPath(), type,targeSize,mediaType);
        mItem = mediaItem;
        mDrmState = state;
        mProtectionType = mediaItem.getProtectionType();
        mLocalFilePath = mItem.getFilePath();
    }

    @Override
    public Bitmap run(ThreadPool.JobContext jc) {
        // Status 1 returns null without decoding. Any other status goes through the normal cached
        // decode path.
        if (DrmUtils.getDrmStatus(mItem, mApplication.getAndroidContext()) == 1) {
            return null;
        } else {
            return super.run(jc);
        }
    }

    @Override
    protected boolean isNeedToCache(Bitmap bitmap) {
        if (mDrmState != null) {
            int decondingState = mDrmState.getDecodingState(
                    mApplication.getAndroidContext(), mLocalFilePath,
                    mProtectionType);
            // Decoding states 3, 4, 5 and 6 keep the bitmap out of the cache. With no DrmState,
            // the base rule decides.
            if (decondingState == 3
                    || decondingState == 5
                    || decondingState == 6
                    || decondingState == 4) {
                return false;
            }
        }
        return super.isNeedToCache(bitmap);
    }
}
