package com.lge.gallery.common;

public interface ModelListener {
    void onWindowContentChanged(int index);

    void onSizeChanged(int size);

    /** Whether the listener has already taken in this size. */
    boolean ensureSizeChangedNotified(int size);
}
