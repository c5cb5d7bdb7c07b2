package com.lge.gallery.common;

import android.graphics.Bitmap;

import com.lge.gallery.data.util.BitmapPoolSelector;
import com.lge.gallery.util.Future;
import com.lge.gallery.util.FutureListener;

/**
 * Loads one bitmap in the background. startLoad submits the task once; when it ends the bitmap
 * is kept and onLoadComplete hears of it, unless the loader was recycled meanwhile. A cancelled
 * load can be started again.
 */
public abstract class BitmapLoader implements FutureListener<Bitmap> {
    private static final int STATE_INIT = 0;
    private static final int STATE_REQUESTED = 1;
    private static final int STATE_LOADED = 2;
    private static final int STATE_RECYCLED = 3;

    private int mState = STATE_INIT;
    private boolean mIsCanceled;
    private Future<Bitmap> mTask;
    private Bitmap mBitmap;

    public synchronized void startLoad() {
        if (mState == STATE_INIT) {
            mState = STATE_REQUESTED;
            mIsCanceled = false;
            mTask = submitBitmapTask(this);
        }
    }

    public synchronized void cancelLoad() {
        if (mState == STATE_REQUESTED) {
            mState = STATE_INIT;
            mIsCanceled = true;
            if (mTask != null) {
                mTask.cancel();
            }
        }
    }

    /** Drops the bitmap and any load in progress; the loader is done for. */
    public synchronized void recycle() {
        mState = STATE_RECYCLED;
        if (mBitmap != null) {
            BitmapPoolSelector.recycle(mBitmap);
            mBitmap = null;
        }
        if (mTask != null) {
            mTask.cancel();
        }
    }

    public synchronized boolean isRecycled() {
        return mState == STATE_RECYCLED;
    }

    public synchronized boolean isCanceled() {
        return mIsCanceled;
    }

    public synchronized boolean isRequestInProgress() {
        return mState == STATE_REQUESTED;
    }

    public synchronized Bitmap getBitmap() {
        return mBitmap;
    }

    @Override
    public void onFutureDone(Future<Bitmap> future) {
        Bitmap bitmap = future.get();
        synchronized (this) {
            mTask = null;
            if (mState == STATE_RECYCLED) {
                if (bitmap != null) {
                    BitmapPoolSelector.recycle(bitmap);
                }
                return;
            }
            if (mState == STATE_REQUESTED) {
                mState = STATE_LOADED;
                mBitmap = bitmap;
            }
        }
        onLoadComplete(mIsCanceled ? null : bitmap);
    }

    protected abstract Future<Bitmap> submitBitmapTask(FutureListener<Bitmap> listener);

    protected abstract void onLoadComplete(Bitmap bitmap);
}
