package com.lge.gallery.util;

public interface Future<T> {
    void cancel();

    boolean isDone();

    /** Waits for the job and returns its result, null if it was cancelled or failed. */
    T get();
}
