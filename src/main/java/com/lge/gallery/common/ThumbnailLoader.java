package com.lge.gallery.common;

import android.graphics.Bitmap;

import com.lge.gallery.data.core.MediaItem;
import com.lge.gallery.util.ThreadPool;

/** Loads the thumbnail of one item of a slot; by default hands it to its listener. */
public abstract class ThumbnailLoader extends BitmapLoader {
    protected ThreadPool mThreadPool;
    protected int mSlotIndex;
    protected MediaItem mMediaItem;
    private final BitmapLoaderListener mListener;

    public ThumbnailLoader(ThreadPool threadPool, int slotIndex, MediaItem item,
            BitmapLoaderListener listener) {
        mThreadPool = threadPool;
        mSlotIndex = slotIndex;
        mMediaItem = item;
        mListener = listener;
    }

    @Override
    protected void onLoadComplete(Bitmap bitmap) {
        if (mListener != null) {
            mListener.onLoadComplete(mSlotIndex, this);
        }
    }
}
