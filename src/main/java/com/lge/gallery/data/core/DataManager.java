package com.lge.gallery.data.core;

import android.net.Uri;

import com.lge.gallery.appinterface.GalleryApp;
import com.lge.gallery.data.local.LocalAlbumSet;
import com.lge.gallery.data.local.LocalMediaItem;
import com.lge.gallery.data.local.LocalSource;

/**
 * Finds media objects by path, making each once. Reloads and object creation run under LOCK.
 */
public class DataManager {
    public static final Object LOCK = new Object();
    private final LocalSource mLocalSource;

    public DataManager(GalleryApp application) {
        Path.clearObjects();
        mLocalSource = new LocalSource(application);
    }

    /** The object of the path, or null for a null or unknown path. */
    public MediaObject getMediaObject(Path path) {
        if (path == null) {
            return null;
        }
        synchronized (LOCK) {
            MediaObject object = path.getObject();
            return object != null ? object : mLocalSource.createMediaObject(path);
        }
    }

    public MediaSet getMediaSet(Path path) {
        return (MediaSet) getMediaObject(path);
    }

    /** The set of all local albums; typeBits (image 2 | video 4 ...) selects nothing else here. */
    public Path getTopSetPath(int typeBits) {
        return Path.fromString(LocalAlbumSet.PATH_ALL);
    }

    public Path findPathByUri(Uri uri) {
        return uri == null ? null : LocalSource.findPathByUri(uri);
    }

    /** The album of an item, or null when the item is unknown. */
    public Path getDefaultSetOf(Path item) {
        MediaObject object = getMediaObject(item);
        if (!(object instanceof LocalMediaItem)) {
            return null;
        }
        return Path.fromString(LocalAlbumSet.PATH_ALL + "/" + ((LocalMediaItem) object).getBucketId());
    }
}
