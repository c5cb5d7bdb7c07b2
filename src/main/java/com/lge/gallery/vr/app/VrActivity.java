/*
 * Lists what the VR screens take from their hosting activity: its context, application, renderer
 * and view managers, resources, toasts and the Lockable calls.
 */
package com.lge.gallery.vr.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.lge.gallery.app.Lockable;
import com.lge.gallery.appinterface.GalleryApp;
import com.lge.gallery.vr.ui.RendererManager;

/** What the VR screens need of their activity. */
public interface VrActivity extends Lockable {
    Context getAndroidContext();

    GalleryApp getGalleryApplication();

    Activity getActivity();

    RendererManager getRendererManager();

    ViewManager getViewManager();

    void showToastMessage(String message);

    Resources getResources();
}
