/*
 * Called with a job's future after the job ends, even when it failed or was cancelled.
 */
package com.lge.gallery.util;

public interface FutureListener<T> {
    void onFutureDone(Future<T> future);
}
