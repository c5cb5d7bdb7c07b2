/*
 * onCreate sets the DRM feature flag and initialises the sound and vibrate managers. The getters
 * create their objects on first call; being synchronized, concurrent first calls get the same
 * instance.
 */
package com.lge.gallery.app;

import android.app.Application;
import android.content.Context;

import com.lge.gallery.appinterface.GalleryApp;
import com.lge.gallery.data.core.DataManager;
import com.lge.gallery.util.ThreadPool;
import com.lge.gallery.vr.LGConfig;
import com.lge.gallery.vr.app.SoundManager;
import com.lge.gallery.vr.app.VibrateManager;
import com.lge.gallery.vr.drm.DrmHelper;

/** The application: one DataManager and one ThreadPool for all screens. */
public class VrGalleryApp extends Application implements GalleryApp {
    private DataManager mDataManager;
    private ThreadPool mThreadPool;

    @Override
    public void onCreate() {
        super.onCreate();
        LGConfig.setFeatureUseLgDrm(DrmHelper.LGDRM);
        SoundManager.init(this);
        VibrateManager.init(this);
    }

    @Override
    public synchronized DataManager getDataManager() {
        // The DataManager constructor clears Path's object table, so creating it only once keeps
        // already-made media objects reachable.
        if (mDataManager == null) {
            mDataManager = new DataManager(this);
        }
        return mDataManager;
    }

    @Override
    public synchronized ThreadPool getThreadPool() {
        if (mThreadPool == null) {
            mThreadPool = new ThreadPool();
        }
        return mThreadPool;
    }

    @Override
    public Context getAndroidContext() {
        return this;
    }
}
