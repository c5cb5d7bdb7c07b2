package com.lge.gallery.contentmanager;

import android.net.Uri;

public interface BulkDeleteListener {
    /** Deletes the content at the URI; false when it could not be deleted. */
    boolean onDelete(Uri uri, Object extra);
}
