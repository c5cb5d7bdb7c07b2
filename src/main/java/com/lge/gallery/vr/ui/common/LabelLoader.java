/*
 * Runs a LabelMaker on the thread pool through BitmapLoader, using the values fixed at
 * construction. When loading completes, it reports the slot index to its listener. Subclasses
 * decide in updateEntry how the label reaches its slot.
 */
package com.lge.gallery.vr.ui.common;

import android.graphics.Bitmap;

import com.lge.gallery.common.BitmapLoader;
import com.lge.gallery.common.BitmapLoaderListener;
import com.lge.gallery.util.Future;
import com.lge.gallery.util.FutureListener;
import com.lge.gallery.util.ThreadPool;

/** Builds a slot's label through its LabelMaker in the background, then tells its listener. */
public abstract class LabelLoader extends BitmapLoader {
    private final ThreadPool mThreadPool;
    private final LabelMaker mLabelMaker;
    private final BitmapLoaderListener mListener;
    protected int mSlotIndex;
    private final String mTitle;
    private final int mCount;
    private final int mTypeOrFlag;
    private final Bitmap mSource;
    private final int mRotation;

    public LabelLoader(ThreadPool threadPool, LabelMaker labelMaker, BitmapLoaderListener listener,
            int slotIndex, String title, int count, int typeOrFlag, Bitmap source, int rotation) {
        mThreadPool = threadPool;
        mLabelMaker = labelMaker;
        mListener = listener;
        mSlotIndex = slotIndex;
        mTitle = title;
        mCount = count;
        mTypeOrFlag = typeOrFlag;
        mSource = source;
        mRotation = rotation;
    }

    /** Puts the finished label into the slot it belongs to. */
    public abstract void updateEntry();

    @Override
    protected Future<Bitmap> submitBitmapTask(FutureListener<Bitmap> listener) {
        // The lambda captures the fields, so the job builds the label from the constructor's
        // values. If the job is cancelled or the source is missing, the shown makers return null.
        return mThreadPool.submit(jc -> mLabelMaker.makeLabel(jc, mTitle, mCount, mTypeOrFlag,
                mSource, mRotation), listener);
    }

    @Override
    protected void onLoadComplete(Bitmap bitmap) {
        // The listener gets the slot index and this loader, not the bitmap itself.
        if (mListener != null) {
            mListener.onLoadComplete(mSlotIndex, this);
        }
    }
}
