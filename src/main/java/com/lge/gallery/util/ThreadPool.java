/*
 * Each submitted job is wrapped in a Worker. The Worker is at once the Runnable given to the
 * executor, the Future returned to the caller and the JobContext passed to the job. Four threads
 * serve an unbounded queue, so submit does not block, and extra jobs wait in arrival order. When a
 * job returns or throws, the worker marks itself done, wakes threads blocked in get, and then
 * calls the listener on the worker thread.
 */
package com.lge.gallery.util;

import android.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs jobs on a fixed set of background threads. A job can see through its JobContext whether it
 * was cancelled, and be told at the moment it is.
 */
public class ThreadPool {
    private static final String TAG = "ThreadPool";
    private static final int CORE_POOL_SIZE = 4;

    public interface Job<T> {
        T run(JobContext jc);
    }

    public interface JobContext {
        boolean isCancelled();

        void setCancelListener(CancelListener listener);
    }

    public interface CancelListener {
        void onCancel();
    }

    private final Executor mExecutor;

    public ThreadPool() {
        // With core and maximum both 4 and an unbounded queue, the pool stays at four threads, and
        // daemon threads do not keep the process alive.
        mExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, CORE_POOL_SIZE, 10, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), r -> {
                    Thread thread = new Thread(r, "thread-pool");
                    thread.setDaemon(true);
                    return thread;
                });
    }

    public <T> Future<T> submit(Job<T> job, FutureListener<T> listener) {
        Worker<T> worker = new Worker<T>(job, listener);
        mExecutor.execute(worker);
        return worker;
    }

    public <T> Future<T> submit(Job<T> job) {
        return submit(job, null);
    }

    private static class Worker<T> implements Runnable, Future<T>, JobContext {
        private final Job<T> mJob;
        private final FutureListener<T> mListener;
        private volatile boolean mIsCancelled;
        private boolean mIsDone;
        private T mResult;
        private CancelListener mCancelListener;

        Worker(Job<T> job, FutureListener<T> listener) {
            mJob = job;
            mListener = listener;
        }

        @Override
        public void run() {
            // A job cancelled before a thread picks it up is skipped, but it is still marked done
            // and its listener is called, with a null result.
            if (!mIsCancelled) {
                try {
                    mResult = mJob.run(this);
                } catch (Throwable e) {
                    Log.w(TAG, "Exception in running a job", e);
                }
            }
            synchronized (this) {
                mIsDone = true;
                notifyAll();
            }
            if (mListener != null) {
                mListener.onFutureDone(this);
            }
        }

        @Override
        public void cancel() {
            CancelListener listener;
            synchronized (this) {
                // Repeated cancels return here, so cancel fires the cancel listener at most once.
                if (mIsCancelled) {
                    return;
                }
                mIsCancelled = true;
                listener = mCancelListener;
            }
            if (listener != null) {
                listener.onCancel();
            }
        }

        @Override
        public synchronized T get() {
            while (!mIsDone) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    Log.w(TAG, "interrupted while waiting for a job", e);
                    // An interrupt ends the wait early with null even though the job may still be
                    // running.
                    return null;
                }
            }
            return mResult;
        }

        @Override
        public synchronized boolean isDone() {
            return mIsDone;
        }

        @Override
        public boolean isCancelled() {
            return mIsCancelled;
        }

        @Override
        public void setCancelListener(CancelListener listener) {
            boolean cancelled;
            synchronized (this) {
                mCancelListener = listener;
                cancelled = mIsCancelled;
            }
            // A listener set after a cancel is called at once, so a job does not miss a cancel
            // that came first.
            if (cancelled && listener != null) {
                listener.onCancel();
            }
        }
    }
}
