/*
 * Base of every media object: it binds itself to its Path so the path can find it again. It also
 * carries a data version that callers compare to see whether content changed. Versions come from
 * one process-wide counter, so a later version is larger. The defaults describe an object that
 * supports nothing: unknown type, no URIs and no operations, while delete, rotate and bulkDelete
 * throw.
 */
package com.lge.gallery.data.core;

import android.net.Uri;

import com.lge.gallery.contentmanager.BulkDeleteListener;

import java.util.ArrayList;

public abstract class MediaObject {
    public static final int MEDIA_TYPE_UNKNOWN = 1;
    public static final int MEDIA_TYPE_IMAGE = 2;
    public static final int MEDIA_TYPE_VIDEO = 4;

    private static long sVersionSerial = 0;

    protected long mDataVersion;
    protected final Path mPath;

    public MediaObject(Path path, long version) {
        // Path keeps only a weak reference, so the object can be found through its path only while
        // something else still holds it.
        path.setObject(this);
        mPath = path;
        mDataVersion = version;
    }

    /**
     * Synchronized so two threads never get the same number; the first call returns 1.
     */
    public static synchronized long nextVersionNumber() {
        return ++sVersionSerial;
    }

    public Path getPath() {
        return mPath;
    }

    public long getDataVersion() {
        return mDataVersion;
    }

    public int getMediaType() {
        return MEDIA_TYPE_UNKNOWN;
    }

    public Uri getContentUri() {
        return null;
    }

    public Uri getBaseUri() {
        return null;
    }

    public int getSourceType() {
        return 0;
    }

    public MediaDetails getDetails() {
        return new MediaDetails();
    }

    public ArrayList<String> getEntryFilePaths() {
        return null;
    }

    public void bulkDelete(BulkDeleteListener listener) {
        throw new UnsupportedOperationException();
    }

    public int getSupportedOperations() {
        return 0;
    }

    public void delete() {
        throw new UnsupportedOperationException();
    }

    public void rotate(int degrees) {
        throw new UnsupportedOperationException();
    }
}
