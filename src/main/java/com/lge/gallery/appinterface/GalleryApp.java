/*
 * Gives access to the shared data manager, thread pool and Android context.
 */
package com.lge.gallery.appinterface;

import android.content.Context;

import com.lge.gallery.data.core.DataManager;
import com.lge.gallery.util.ThreadPool;

public interface GalleryApp {
    DataManager getDataManager();

    ThreadPool getThreadPool();

    Context getAndroidContext();
}
