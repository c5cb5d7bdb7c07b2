/*
 * submit wraps each job in a LimitedJob and queues it, and submitWaiting starts queued jobs while
 * fewer than the limit are running. A started LimitedJob submits itself to the pool as both job
 * and listener. When the pool finishes it, onFutureDone marks it done and frees a slot through
 * onJobDone, which starts the next waiting job, and only then calls the caller's listener. The
 * in-flight count and the queue are guarded by the limiter's lock.
 */
package com.lge.gallery.util;

import java.util.LinkedList;

/**
 * Submits jobs to a ThreadPool with at most a given number of them in flight; the rest wait in
 * order. A job cancelled while it waits is dropped.
 */
public class JobLimiter {
    private final ThreadPool mPool;
    private final LinkedList<LimitedJob<?>> mWaiting = new LinkedList<>();
    /**
     * Jobs started and not yet reported done; submitWaiting keeps it at or below mLimit.
     */
    private int mInFlight;
    private final int mLimit;

    public JobLimiter(ThreadPool pool, int limit) {
        mPool = pool;
        mLimit = limit;
    }

    public synchronized <T> Future<T> submit(ThreadPool.Job<T> job, FutureListener<T> listener) {
        LimitedJob<T> limited = new LimitedJob<T>(job, listener);
        mWaiting.addLast(limited);
        submitWaiting();
        return limited;
    }

    private synchronized void submitWaiting() {
        while (mInFlight < mLimit && !mWaiting.isEmpty()) {
            LimitedJob<?> job = mWaiting.removeFirst();
            // A job cancelled while queued is discarded without taking a slot, and its listener is
            // never called.
            if (!job.mCancelled) {
                ++mInFlight;
                job.start();
            }
        }
    }

    private synchronized void onJobDone() {
        --mInFlight;
        submitWaiting();
    }

    private class LimitedJob<T> implements ThreadPool.Job<T>, Future<T>, FutureListener<T> {
        private final ThreadPool.Job<T> mJob;
        private final FutureListener<T> mListener;
        private volatile boolean mCancelled;
        private volatile boolean mDone;
        private volatile Future<T> mFuture;

        LimitedJob(ThreadPool.Job<T> job, FutureListener<T> listener) {
            mJob = job;
            mListener = listener;
        }

        synchronized void start() {
            mFuture = mPool.submit(this, this);
        }

        @Override
        public T run(ThreadPool.JobContext jc) {
            return mJob.run(jc);
        }

        @Override
        public void onFutureDone(Future<T> future) {
            mDone = true;
            onJobDone();
            if (mListener != null) {
                mListener.onFutureDone(this);
            }
        }

        @Override
        public void cancel() {
            Future<T> future;
            synchronized (this) {
                mCancelled = true;
                future = mFuture;
            }
            if (future != null) {
                future.cancel();
            }
        }

        @Override
        public boolean isDone() {
            return mDone;
        }

        @Override
        public T get() {
            // A job still waiting, or dropped after a cancel, has no pool future, so get returns
            // null at once instead of blocking.
            return mFuture == null ? null : mFuture.get();
        }
    }
}
