/*
 * SynchronizedHandler calls lockResources before each message and unlockResources after it.
 */
package com.lge.gallery.app;

public interface Lockable {
    void lockResources();

    void unlockResources();
}
