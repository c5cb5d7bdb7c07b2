package com.lge.gallery.data.local;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Watches the media database for a set: any change marks it dirty and tells the set's listeners,
 * through onDirty, so its next reload() picks the change up. It starts dirty.
 */
class LocalChangeNotifier extends ContentObserver {
    private static final Uri MEDIA_URI = Uri.parse("content://media/external");
    private final AtomicBoolean mDirty = new AtomicBoolean(true);
    private final Runnable mOnDirty;

    LocalChangeNotifier(Context context, Runnable onDirty) {
        super(null);
        mOnDirty = onDirty;
        context.getContentResolver().registerContentObserver(MEDIA_URI, true, this);
    }

    boolean isDirty() {
        return mDirty.getAndSet(false);
    }

    @Override
    public void onChange(boolean selfChange) {
        if (mDirty.compareAndSet(false, true)) {
            mOnDirty.run();
        }
    }
}
