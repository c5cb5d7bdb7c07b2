/*
 * Finds the most recently added external image whose camera_mode column equals 100, or differs
 * from 100, and returns its content Uri built from the row's _ID. It returns null when nothing
 * matches or when the query throws. The two public methods differ only in which comparison they
 * choose.
 */
package com.lge.gallery.vr.launcher;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

public class VRImageProvider {

    private static final String TAG = "VRImageProvider";
    private static final String CAMERA_MODE = "camera_mode";

    public static Uri getFirst2DImageUri(Context context) {
        return getFirstImageUri(context, false);
    }

    public static Uri getFirstVRImageUri(Context context) {
        return getFirstImageUri(context, true);
    }

    private static Uri getFirstImageUri(Context context, boolean isVRImage) {
        Cursor cursor = null;
        // The limit parameter 0,1 asks the provider for just the first row of the DATE_ADDED
        // descending order, which is the newest match.
        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                .buildUpon().appendQueryParameter("limit", "0,1").build();
        String whereClause = new StringBuilder()
                .append(CAMERA_MODE)
                .append(isVRImage ? " = ?" : " != ?")
                .toString();
        try {
            cursor = context.getContentResolver().query(contentUri,
                    new String[] { MediaStore.Images.Media._ID },
                    whereClause,
                    new String[] { String.valueOf(100) },
                    MediaStore.Images.Media.DATE_ADDED + " DESC");

            if (cursor != null && cursor.moveToNext()) {
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        String.valueOf(cursor.getInt(0)));
            } else {
                Log.e(TAG, "No VR Image.");
                return null;
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            // Runs on every exit, including the returns inside try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
