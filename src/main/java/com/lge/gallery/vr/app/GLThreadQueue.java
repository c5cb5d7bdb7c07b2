package com.lge.gallery.vr.app;

import android.util.Log;

import java.util.LinkedList;
import java.util.Queue;

/**
 * FIFO queue of runnables whose methods all lock this object. When it is at its limit, the
 * oldest requests are dropped to make room for new ones.
 */
public class GLThreadQueue {

    private static final String TAG = "GLThreadQueue";

    private final int mMaxQueueSize;
    private final Queue<Runnable> mQueue;

    public GLThreadQueue(int size) {
        mMaxQueueSize = size;
        mQueue = new LinkedList<>();
    }

    public synchronized void request(Runnable runnable) {
        // Null requests are logged and ignored, so a null result from poll or peek always means
        // empty.
        if (runnable == null) {
            Log.d(TAG, "cannot request to queue! - runnable is null");
            return;
        }

        // drop the oldest requests while the queue has no room left
        while (mQueue.size() >= mMaxQueueSize) {
            mQueue.poll();
        }
        mQueue.add(runnable);
    }

    public synchronized void clear() {
        mQueue.clear();
    }

    public synchronized Runnable poll() {
        return mQueue.size() == 0 ? null : mQueue.poll();
    }

    public synchronized boolean remove(Runnable runnable) {
        return (runnable == null) ? false : mQueue.remove(runnable);
    }

    public synchronized Runnable peek() {
        return mQueue.size() == 0 ? null : mQueue.peek();
    }
}
