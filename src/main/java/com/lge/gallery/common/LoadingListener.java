/*
 * Receives notices when AlbumDataAdapter's reload passes start and finish.
 */
package com.lge.gallery.common;

public interface LoadingListener {
    void onLoadingStarted();

    void onLoadingFinished();

    void onLoadingInitially();
}
