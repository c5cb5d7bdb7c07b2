/*
 * Shared base of local images and videos. It fixes the column order of the projection so that the
 * INDEX constants point at the right columns, reads those columns into the item, and works out
 * what changed. Each subclass appends one extra column, and camera_mode is added last only when
 * the database has it. A change is reported when the file's path or modified time, or the camera
 * mode, changes. DRM type is recomputed only when the file changed, and so is the camera mode when
 * the column is absent.
 */
package com.lge.gallery.data.local;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.lge.gallery.appinterface.GalleryApp;
import com.lge.gallery.common.Utils;
import com.lge.gallery.data.core.Path;
import com.lge.gallery.vr.drm.DrmHelper;
import com.lge.gallery.vr.drm.ProtectionHelper;

import java.util.ArrayList;
import java.util.Arrays;

/** An image or video of the media database: the columns both read, and how they read them. */
abstract class LocalStoreItem extends LocalMediaItem {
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
    /** The image's orientation, or the video's duration (not read). */
    static final int INDEX_EXTRA = 13;
    static final int INDEX_CAMERA_MODE = 14;

    /**
     * This order must match INDEX_ID through INDEX_HEIGHT; inserting a column shifts every later
     * index, including INDEX_EXTRA and INDEX_CAMERA_MODE.
     */
    private static final String[] COLUMNS = {
            MediaStore.MediaColumns._ID, MediaStore.MediaColumns.TITLE,
            MediaStore.MediaColumns.MIME_TYPE, "latitude", "longitude",
            MediaStore.MediaColumns.DATE_TAKEN, MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.BUCKET_ID, MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT};

    private int mWidth;
    private int mHeight;

    LocalStoreItem(Path path, GalleryApp application, Cursor cursor) {
        super(path, nextVersionNumber(), application);
        updateContent(cursor);
    }

    static String[] projection(String extraColumn) {
        ArrayList<String> columns = new ArrayList<>(Arrays.asList(COLUMNS));
        // COLUMNS has 13 entries, so the extra column lands at index 13 and camera_mode, when
        // added, at 14.
        columns.add(extraColumn);
        if (LocalAlbumUtils.isCameraModeFieldExist()) {
            columns.add(LocalAlbumUtils.CAMERA_MODE);
        }
        return columns.toArray(new String[0]);
    }

    /** Reads the shared columns; true when any of them changed. */
    @Override
    protected boolean updateFromCursor(Cursor cursor) {
        // The old values are kept before the reads overwrite them, to tell afterwards whether the
        // file changed.
        String oldPath = filePath;
        long oldModified = dateModifiedInSec;
        id = cursor.getInt(INDEX_ID);
        caption = cursor.getString(INDEX_CAPTION);
        mimeType = cursor.getString(INDEX_MIME_TYPE);
        latitude = cursor.getDouble(INDEX_LATITUDE);
        longitude = cursor.getDouble(INDEX_LONGITUDE);
        dateTakenInMs = cursor.getLong(INDEX_DATE_TAKEN);
        dateAddedInSec = cursor.getLong(INDEX_DATE_ADDED);
        dateModifiedInSec = cursor.getLong(INDEX_DATE_MODIFIED);
        filePath = cursor.getString(INDEX_DATA);
        bucketId = cursor.getInt(INDEX_BUCKET_ID);
        fileSize = cursor.getLong(INDEX_SIZE);
        // Only path and modified time decide a file change; a new caption, size or location alone
        // does not.
        boolean fileChanged = !Utils.equals(oldPath, filePath) || oldModified != dateModifiedInSec;
        if (fileChanged) {
            // Recomputed only when the file changed, so refreshing an unchanged item does not
            // check its file name again.
            mProtectionType = DrmHelper.getDrmTypeByFileName(filePath) > 0
                    ? ProtectionHelper.Type.LG_DRM : ProtectionHelper.Type.UNPROTECTED;
        }
        int oldMode = mCameraMode;
        if (LocalAlbumUtils.isCameraModeFieldExist()) {
            // Reading index 14 is valid only under this condition, because projection() added the
            // column under the same one.
            mCameraMode = cursor.getInt(INDEX_CAMERA_MODE);
        } else if (fileChanged) {
            updateCameraMode();
        }
        mWidth = cursor.getInt(INDEX_WIDTH);
        mHeight = cursor.getInt(INDEX_HEIGHT);
        // Width and height are refreshed but do not count as a change.
        return fileChanged || oldMode != mCameraMode;
    }

    @Override
    public Uri getContentUri() {
        return ContentUris.withAppendedId(mBaseUri, id);
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }
}
