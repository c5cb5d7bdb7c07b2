/*
 * Base for broadcast listeners tied to an Activity. A single inner BroadcastReceiver logs each
 * action and passes the intent on to the Listener given at construction. Subclasses choose in
 * resume and pause which IntentFilters to register and when to unregister, using register and
 * unregister.
 */
package com.lge.gallery.vr.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public abstract class AbstractReceiver {
    private static final String TAG = "AbstractReceiver";

    protected final Activity mActivity;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            Log.d(TAG, "Broadcast Receive, action : " + action);

            if (mListener == null) {
                Log.d(TAG, "registered listener is null");
            } else {
                mListener.onReceive(intent);
                Log.d(TAG, "onReceive returned");
            }
        }
    };
    
    /**
     * Final and set once in the constructor. It may be null, in which case broadcasts are only
     * logged.
     */
    protected final Listener mListener;
    
    public interface Listener {
        public void onReceive(Intent intent);
    }

    public AbstractReceiver(Activity activity, AbstractReceiver.Listener receiverListener) {
        mActivity = activity;
        mListener = receiverListener;
    }

    public abstract void resume();

    public abstract void pause();

    /**
     * Each call registers the same receiver object with one more filter. A null filter is ignored.
     */
    protected void register(IntentFilter filter) {
        if (mReceiver != null && filter != null) {
            mActivity.registerReceiver(mReceiver, filter);
        }
    }

    /**
     * Removes the receiver for every filter it was registered with. Android throws
     * IllegalArgumentException if the receiver is not currently registered.
     */
    protected void unregister() {
        if (mReceiver != null) {
            mActivity.unregisterReceiver(mReceiver);
        }
    }
}
