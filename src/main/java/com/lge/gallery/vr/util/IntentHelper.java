/*
 * Broadcasts a content uri as a recently used photo or video. The action is chosen by isVideo, and
 * a boolean extra marks the intent as coming from VR. Nothing is sent when context or uri is null.
 */
package com.lge.gallery.vr.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class IntentHelper {
    private static final String TAG = "IntentHelper";

    private static final String ACTION_UPDATE_VIDEO = "com.lge.videoplayer.intent.action.UPDATE_RECENT_VIDEO";
    private static final String ACTION_UPDATE_PHOTO = "com.lge.gallery.intent.action.UPDATE_RECENT_PHOTO";

    private static final String EXTRA_BOOLEAN_KEY_VR = "is_from_vr"; 
    
    public static void sendBroadcastRecentContent(final Context context, final Uri uri,
            final boolean isVideo) {

        if (context == null || uri == null) {
            return;
        }

        // isVideo selects the video action; otherwise the photo action is used.
        final Intent intent = (isVideo) ? new Intent(ACTION_UPDATE_VIDEO)
                : new Intent(ACTION_UPDATE_PHOTO);
        intent.setData(uri);
        intent.putExtra(EXTRA_BOOLEAN_KEY_VR, true);

        Log.i(TAG, "sendBroadcastRecentContent : " + uri);

        context.sendBroadcast(intent);
    }
}
