/*
 * Listens for the VR reorientation broadcast while the activity is visible. resume registers a
 * filter that matches only that action and pause unregisters it, so the two calls must be paired;
 * the activity and listener are handed to the base receiver.
 */
package com.lge.gallery.vr.util;

import android.app.Activity;
import android.content.IntentFilter;

public class VrCommonReceiver extends AbstractReceiver {
    public static final String ACTION_RECEIVE_VR_REORIENTATION = "com.lge.settings.vr.intent.action.VR_REORIENTATION";
    public static final String EXTRA_STATE = "state";
    public static final int EXTRA_VALUE_REORIENTATION = 1;

    private static final IntentFilter FILTER_VR_REORIENTATION
            = new IntentFilter(ACTION_RECEIVE_VR_REORIENTATION);

    public VrCommonReceiver(Activity activity, Listener listener) {
        super(activity, listener);
    }

    @Override
    public void resume() {
        register(FILTER_VR_REORIENTATION);
    }

    @Override
    public void pause() {
        unregister();
    }
}
