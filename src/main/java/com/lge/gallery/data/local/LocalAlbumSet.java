/*
 * Lists one merged album per bucket found among the images and videos of the media database.
 * Buckets that LocalBucketData puts in front come first; the rest follow in bucket-name order,
 * case-insensitive. reload() rebuilds the list only after a database change. It then reloads every
 * album and takes a new version of its own when any album's version passes it.
 */
package com.lge.gallery.data.local;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.lge.gallery.appinterface.GalleryApp;
import com.lge.gallery.data.core.MediaSet;
import com.lge.gallery.data.core.Path;
import com.lge.gallery.util.LocalBucketData;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/** All local albums, one per bucket of the media database, camera albums first. */
public class LocalAlbumSet extends MediaSet {
    public static final String PATH_ALL = "/local/all";
    private static final Uri[] BASE_URIS = {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI};

    private final GalleryApp mApplication;
    private final LocalChangeNotifier mNotifier;
    private ArrayList<MediaSet> mAlbums = new ArrayList<>();

    public LocalAlbumSet(Path path, GalleryApp application) {
        super(path, nextVersionNumber());
        mApplication = application;
        mNotifier = new LocalChangeNotifier(application.getAndroidContext(), this::notifyContentChanged);
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public int getSubMediaSetCount() {
        return mAlbums.size();
    }

    @Override
    public MediaSet getSubMediaSet(int index) {
        return mAlbums.get(index);
    }

    @Override
    public synchronized long reload() {
        if (mNotifier.isDirty()) {
            mAlbums = loadAlbums();
        }
        boolean changed = false;
        for (MediaSet album : mAlbums) {
            // Albums draw their versions from the same counter as this set, so a larger number
            // means the album changed after this set last did.
            if (album.reload() > mDataVersion) {
                changed = true;
            }
        }
        if (changed) {
            mDataVersion = nextVersionNumber();
        }
        return mDataVersion;
    }

    private ArrayList<MediaSet> loadAlbums() {
        // A LinkedHashMap keeps first-seen order and drops duplicates, so a bucket holding both
        // images and videos appears once, where it first sorted among the images.
        LinkedHashMap<Integer, Boolean> bucketIds = new LinkedHashMap<>();
        for (Uri uri : BASE_URIS) {
            try (Cursor cursor = mApplication.getAndroidContext().getContentResolver().query(uri,
                    new String[] {MediaStore.MediaColumns.BUCKET_ID}, null, null,
                    MediaStore.MediaColumns.BUCKET_DISPLAY_NAME + " COLLATE NOCASE")) {
                while (cursor != null && cursor.moveToNext()) {
                    bucketIds.put(cursor.getInt(0), true);
                }
            }
        }
        ArrayList<Integer> ordered = new ArrayList<>();
        for (int id : LocalBucketData.getInstance(mApplication.getAndroidContext()).getFrontBucketId(false)) {
            // Only front buckets present in the database are moved; remove() returns null for the
            // others, and they are skipped.
            if (bucketIds.remove(id) != null) {
                ordered.add(id);
            }
        }
        ordered.addAll(bucketIds.keySet());
        ArrayList<MediaSet> albums = new ArrayList<>();
        for (int id : ordered) {
            // Each album is fetched through the data manager by /local/all/ID, which LocalSource
            // turns into a merged image-and-video album.
            albums.add(mApplication.getDataManager().getMediaSet(Path.fromString(PATH_ALL + "/" + id)));
        }
        // Rebuilding always takes a new version, even when the same buckets come back.
        mDataVersion = nextVersionNumber();
        return albums;
    }
}
