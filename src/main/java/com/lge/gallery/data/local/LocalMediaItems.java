package com.lge.gallery.data.local;

import android.database.Cursor;
import android.provider.MediaStore;

import com.lge.gallery.common.Utils;
import com.lge.gallery.vr.drm.DrmHelper;
import com.lge.gallery.vr.drm.ProtectionHelper;

import java.util.ArrayList;
import java.util.Arrays;

/** The media database columns that LocalImage and LocalVideo share, and how they read them. */
final class LocalMediaItems {
    static final int INDEX_ID = 0;
    static final int INDEX_CAPTION = 1;
    static final int INDEX_MIME_TYPE = 2;
    static final int INDEX_LATITUDE = 3;
    static final int INDEX_LONGITUDE = 4;
    static final int INDEX_DATE_TAKEN = 5;
    static final int INDEX_DATE_ADDED = 6;
    static final int INDEX_DATE_MODIFIED = 7;
    static final int INDEX_DATA = 8;
    static final int INDEX_BUCKET_ID = 9;
    static final int INDEX_SIZE = 10;
    static final int INDEX_WIDTH = 11;
    static final int INDEX_HEIGHT = 12;
    /** The image's orientation or the video's duration. */
    static final int INDEX_EXTRA = 13;
    static final int INDEX_CAMERA_MODE = 14;

    private static final String[] COLUMNS = {
            MediaStore.MediaColumns._ID, MediaStore.MediaColumns.TITLE,
            MediaStore.MediaColumns.MIME_TYPE, "latitude", "longitude",
            MediaStore.MediaColumns.DATE_TAKEN, MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.BUCKET_ID, MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT};

    private LocalMediaItems() {
    }

    static String[] projection(String extraColumn) {
        ArrayList<String> columns = new ArrayList<>(Arrays.asList(COLUMNS));
        columns.add(extraColumn);
        if (LocalAlbumUtils.isCameraModeFieldExist()) {
            columns.add(LocalAlbumUtils.CAMERA_MODE);
        }
        return columns.toArray(new String[0]);
    }

    /** Reads the shared columns into the item; true when any of them changed. */
    static boolean update(LocalMediaItem item, Cursor cursor) {
        String oldPath = item.filePath;
        long oldModified = item.dateModifiedInSec;
        item.id = cursor.getInt(INDEX_ID);
        item.caption = cursor.getString(INDEX_CAPTION);
        item.mimeType = cursor.getString(INDEX_MIME_TYPE);
        item.latitude = cursor.getDouble(INDEX_LATITUDE);
        item.longitude = cursor.getDouble(INDEX_LONGITUDE);
        item.dateTakenInMs = cursor.getLong(INDEX_DATE_TAKEN);
        item.dateAddedInSec = cursor.getLong(INDEX_DATE_ADDED);
        item.dateModifiedInSec = cursor.getLong(INDEX_DATE_MODIFIED);
        item.filePath = cursor.getString(INDEX_DATA);
        item.bucketId = cursor.getInt(INDEX_BUCKET_ID);
        item.fileSize = cursor.getLong(INDEX_SIZE);
        boolean fileChanged = !Utils.equals(oldPath, item.filePath) || oldModified != item.dateModifiedInSec;
        if (fileChanged) {
            item.mProtectionType = DrmHelper.getDrmTypeByFileName(item.filePath) > 0
                    ? ProtectionHelper.Type.LG_DRM : ProtectionHelper.Type.UNPROTECTED;
        }
        int oldMode = item.mCameraMode;
        if (LocalAlbumUtils.isCameraModeFieldExist()) {
            item.mCameraMode = cursor.getInt(INDEX_CAMERA_MODE);
        } else if (fileChanged) {
            item.updateCameraMode();
        }
        return fileChanged || oldMode != item.mCameraMode;
    }
}
