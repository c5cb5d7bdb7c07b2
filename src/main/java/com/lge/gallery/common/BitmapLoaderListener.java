/*
 * Receives the slot index and its loader when a thumbnail load ends.
 */
package com.lge.gallery.common;

public interface BitmapLoaderListener {
    void onLoadComplete(int slotIndex, BitmapLoader loader);
}
