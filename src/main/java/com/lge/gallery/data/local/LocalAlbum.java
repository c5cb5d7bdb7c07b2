/*
 * Lists one kind of local media, images or videos, from the media database. It can be limited to
 * one bucket and to 360 items, and is sorted newest first. Count and pages use the same selection,
 * arguments and order, so they agree. reload() works only after the notifier reports a change: it
 * drops the cached count, reads the album's name and directory from its first row, and takes a new
 * version. Items are shared per path, so a page reuses the object already bound to a path and
 * refreshes it from the row.
 */
package com.lge.gallery.data.local;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.lge.gallery.appinterface.GalleryApp;
import com.lge.gallery.data.core.DataManager;
import com.lge.gallery.data.core.MediaItem;
import com.lge.gallery.data.core.MediaSet;
import com.lge.gallery.data.core.Path;

import java.io.File;
import java.util.ArrayList;

/**
 * The images or the videos of one bucket, newest first; without a bucket, those of all buckets,
 * and with vrOnly only the 360 ones (camera mode 100 or 101).
 */
public class LocalAlbum extends MediaSet {
    public static final int ALL_BUCKETS = 0;
    /**
     * The id tie-break keeps the order fixed between paged queries when several items share a date
     * taken.
     */
    private static final String ORDER = MediaStore.MediaColumns.DATE_TAKEN + " DESC, "
            + MediaStore.MediaColumns._ID + " DESC";

    private final GalleryApp mApplication;
    private final boolean mIsImage;
    private final int mBucketId;
    private final boolean mVrOnly;
    private final Uri mBaseUri;
    private final String mItemPrefix;
    private final LocalChangeNotifier mNotifier;
    private String mName = "";
    private String mDirectory;
    /**
     * -1 means unknown; getMediaItemCount() fills it in and reload() resets it after a change.
     */
    private int mCount = -1;

    public LocalAlbum(Path path, GalleryApp application, boolean isImage, int bucketId, boolean vrOnly) {
        super(path, nextVersionNumber());
        mApplication = application;
        mIsImage = isImage;
        mBucketId = bucketId;
        mVrOnly = vrOnly;
        mBaseUri = isImage ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        mItemPrefix = isImage ? LocalImage.ITEM_PATH : LocalVideo.ITEM_PATH;
        // The notifier starts dirty, so the first reload() always reads the name and takes a new
        // version.
        mNotifier = new LocalChangeNotifier(application.getAndroidContext(), this::notifyContentChanged);
    }

    private String getSelection() {
        String selection = mBucketId == ALL_BUCKETS ? null
                : MediaStore.MediaColumns.BUCKET_ID + " = ?";
        if (mVrOnly) {
            // Without the camera_mode column no row can be recognized as 360, so the literal 0
            // makes the filter match nothing rather than everything.
            String vr = LocalAlbumUtils.isCameraModeFieldExist()
                    ? LocalAlbumUtils.CAMERA_MODE + " IN (" + LocalMediaItem.IMAGE_VR + ", "
                            + LocalMediaItem.VIDEO_VR + ")"
                    : "0";
            // Example: a bucket album with vrOnly gets "bucket_id = ? AND camera_mode IN (...)"
            // with the bucket id as its one argument.
            selection = selection == null ? vr : selection + " AND " + vr;
        }
        return selection;
    }

    private String[] getSelectionArgs() {
        return mBucketId == ALL_BUCKETS ? null : new String[] {String.valueOf(mBucketId)};
    }

    private Cursor query(String[] projection, String limit) {
        // A limit in "offset,count" form is passed as a query parameter; null asks for every
        // matching row.
        Uri uri = limit == null ? mBaseUri
                : mBaseUri.buildUpon().appendQueryParameter("limit", limit).build();
        return mApplication.getAndroidContext().getContentResolver().query(
                uri, projection, getSelection(), getSelectionArgs(), ORDER);
    }

    @Override
    public ArrayList<MediaItem> getMediaItem(int start, int count) {
        DataManager dataManager = mApplication.getDataManager();
        ArrayList<MediaItem> list = new ArrayList<>();
        try (Cursor cursor = query(mIsImage ? LocalImage.getProjection() : LocalVideo.getProjection(),
                start + "," + count)) {
            while (cursor != null && cursor.moveToNext()) {
                // Column 0 is the id in both projections, so the path is the item prefix followed
                // by the row's id.
                Path childPath = Path.fromString(mItemPrefix + cursor.getInt(0));
                list.add(loadOrUpdateItem(childPath, cursor, dataManager, mApplication, mIsImage));
            }
        }
        return list;
    }

    static MediaItem loadOrUpdateItem(Path path, Cursor cursor, DataManager dataManager,
            GalleryApp app, boolean isImage) {
        // Holding the lock across look-up and creation means two threads loading the same row,
        // both taking this lock, end with one object for the path.
        synchronized (DataManager.LOCK) {
            LocalMediaItem item = (LocalMediaItem) path.getObject();
            if (item == null) {
                item = isImage ? new LocalImage(path, app, cursor) : new LocalVideo(path, app, cursor);
            } else {
                item.updateContent(cursor);
            }
            return item;
        }
    }

    @Override
    public int getMediaItemCount() {
        // Counts by querying only ids with no limit; the result is reused until a reload() after a
        // change resets it.
        if (mCount < 0) {
            try (Cursor cursor = query(new String[] {MediaStore.MediaColumns._ID}, null)) {
                mCount = cursor == null ? 0 : cursor.getCount();
            }
        }
        return mCount;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public int getBucketId() {
        return mBucketId;
    }

    @Override
    public String getDirectory() {
        return mDirectory;
    }

    @Override
    public boolean isLeafAlbum() {
        return true;
    }

    @Override
    public synchronized long reload() {
        // isDirty() also clears the flag, so only the first reload() after a change does this
        // work.
        if (mNotifier.isDirty()) {
            mCount = -1;
            try (Cursor cursor = query(new String[] {MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
                    MediaStore.MediaColumns.DATA}, "0,1")) {
                // For ALL_BUCKETS the name stays empty and the directory null, because the first
                // row would name just one bucket; an empty result keeps the old values.
                if (cursor != null && cursor.moveToFirst() && mBucketId != ALL_BUCKETS) {
                    mName = cursor.getString(0);
                    mDirectory = new File(cursor.getString(1)).getParent();
                }
            }
            // The version changes only here, so callers see a new number only after a database
            // change.
            mDataVersion = nextVersionNumber();
        }
        return mDataVersion;
    }
}
