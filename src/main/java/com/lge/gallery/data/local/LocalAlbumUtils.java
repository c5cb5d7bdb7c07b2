/*
 * Records whether the image table of the media database has a camera_mode column, by querying that
 * column for at most one row. Callers read the saved answer instead of asking again.
 */
package com.lge.gallery.data.local;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

/** Whether the media database has the camera_mode column; probed once, when the data layer starts. */
public class LocalAlbumUtils {
    private static final String TAG = "LocalAlbumUtils";
    public static final String CAMERA_MODE = "camera_mode";
    private static volatile boolean sCameraModeFieldExist;

    public static void probeCameraModeField(Context context) {
        boolean exists = false;
        try (Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon()
                        .appendQueryParameter("limit", "0,1").build(),
                new String[] {CAMERA_MODE}, null, null, null)) {
            // A query naming an unknown column fails and lands in the catch, so reaching here with
            // a cursor means the column exists; a null cursor counts as absent.
            exists = cursor != null;
        } catch (Exception e) {
            Log.d(TAG, "no camera_mode column: " + e);
        }
        // volatile, so worker threads that build projections see the answer written here.
        sCameraModeFieldExist = exists;
    }

    public static boolean isCameraModeFieldExist() {
        return sCameraModeFieldExist;
    }
}
