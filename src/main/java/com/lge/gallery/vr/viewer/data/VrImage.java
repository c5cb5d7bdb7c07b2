/*
 * Opens a media item's large-image decoder on the thread pool and hands a TileProvider for it to
 * the listener. No provider is handed over if the job is cancelled or no decoder comes back.
 * onStarted runs on the caller's thread before the job is submitted.
 */
package com.lge.gallery.vr.viewer.data;

import com.lge.gallery.data.core.MediaItem;
import com.lge.gallery.decoder.GalleryRegionDecoder;
import com.lge.gallery.util.ThreadPool;

/** A picture to show in tiles: its item's large-image decoder, cut by a TileProvider. */
public class VrImage {
    public interface OnTileProviderLoadingListener {
        void onStarted();

        /** Called on a worker thread. */
        void onLoaded(TileProvider tileProvider);
    }

    private final MediaItem mItem;
    private final ThreadPool mThreadPool;

    public VrImage(MediaItem item, ThreadPool threadPool) {
        mItem = item;
        mThreadPool = threadPool;
    }

    public void loadTileProvider(final OnTileProviderLoadingListener listener) {
        listener.onStarted();
        mThreadPool.submit(new ThreadPool.Job<Void>() {
            @Override
            public Void run(ThreadPool.JobContext jc) {
                GalleryRegionDecoder decoder = mItem.requestLargeImage().run(jc);
                // On a null decoder or cancellation, the listener gets no onLoaded call after
                // onStarted.
                if (decoder != null && !jc.isCancelled()) {
                    listener.onLoaded(new TileProvider(decoder));
                }
                return null;
            }
        });
    }
}
