/*
 * Receives the new item count when the set changes size.
 */
package com.lge.gallery.common;

public interface SlidingWindowListener {
    void onSizeChanged(int size);
}
