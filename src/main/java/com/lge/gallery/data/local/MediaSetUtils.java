package com.lge.gallery.data.local;

import android.content.Context;

import com.lge.gallery.util.LocalBucketData;

public class MediaSetUtils {
    /** The localized name of a camera album, null for other albums. */
    public static String getCameraAlbumName(Context context, int bucketId) {
        return LocalBucketData.getInstance(context).getLocalizedBucketName(context, bucketId, null);
    }
}
