package com.lge.gallery.util;

import android.content.Context;
import android.provider.MediaStore;

/**
 * Tells the sets that show media in order to reload when the order inputs of an item change
 * without a change in the media database.
 */
public class SortingOrderManager {
    private static SortingOrderManager sInstance;
    private final Context mContext;

    private SortingOrderManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized SortingOrderManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SortingOrderManager(context);
        }
        return sInstance;
    }

    /** The local sets observe the media database, so a change notice there makes them reload. */
    public void fakeChanged() {
        mContext.getContentResolver().notifyChange(MediaStore.Files.getContentUri("external"), null);
    }
}
