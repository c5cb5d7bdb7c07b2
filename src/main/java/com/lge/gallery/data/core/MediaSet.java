package com.lge.gallery.data.core;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * A set of media items and of sub-sets. reload() brings it up to date and returns a version that
 * grows with every change; listeners hear when the content may have changed.
 */
public abstract class MediaSet extends MediaObject {
    private static final int HINT_PAGE_SIZE = 500;
    private final Set<ContentListener> mListeners =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    public MediaSet(Path path, long version) {
        super(path, version);
    }

    public int getMediaItemCount() {
        return 0;
    }

    public long getMediaItemSize() {
        return 0;
    }

    public ArrayList<MediaItem> getMediaItem(int start, int count) {
        return new ArrayList<MediaItem>();
    }

    public int getTotalMediaItemCount() {
        int total = getMediaItemCount();
        for (int i = 0, n = getSubMediaSetCount(); i < n; i++) {
            total += getSubMediaSet(i).getTotalMediaItemCount();
        }
        return total;
    }

    public long getTotalMediaItemSize() {
        long total = getMediaItemSize();
        for (int i = 0, n = getSubMediaSetCount(); i < n; i++) {
            total += getSubMediaSet(i).getTotalMediaItemSize();
        }
        return total;
    }

    public int getSubMediaSetCount() {
        return 0;
    }

    public MediaSet getSubMediaSet(int index) {
        throw new IndexOutOfBoundsException();
    }

    public abstract String getName();

    public int getBucketId() {
        return 0;
    }

    public String getDateString() {
        return null;
    }

    public String getDirectory() {
        return null;
    }

    public Drawable getIcon(Context context) {
        return null;
    }

    public boolean isLeafAlbum() {
        return false;
    }

    public boolean hasCachedCover() {
        return false;
    }

    /** The first item, or the cover of the first sub-set that has one. */
    public MediaItem getCoverMediaItem() {
        ArrayList<MediaItem> items = getMediaItem(0, 1);
        if (!items.isEmpty()) {
            return items.get(0);
        }
        for (int i = 0, n = getSubMediaSetCount(); i < n; i++) {
            MediaItem cover = getSubMediaSet(i).getCoverMediaItem();
            if (cover != null) {
                return cover;
            }
        }
        return null;
    }

    public MediaItem getCoverItem() {
        return getCoverMediaItem();
    }

    public ArrayList<MediaItem> getCoverItems(int count) {
        return getMediaItem(0, count);
    }

    public abstract long reload();

    public void stopReload() {
    }

    /**
     * The position of the item with this id, or 0 when it is not in the set. Reloads the set
     * first, as a set that was never reloaded (a MergeAlbum) lists no items.
     */
    public int getHintIndex(int id, long dateInMs) {
        reload();
        for (int start = 0, n = getMediaItemCount(); start < n; start += HINT_PAGE_SIZE) {
            ArrayList<MediaItem> items = getMediaItem(start, HINT_PAGE_SIZE);
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getPath().toString().endsWith("/" + id)) {
                    return start + i;
                }
            }
        }
        return 0;
    }

    public void addContentListener(ContentListener listener) {
        mListeners.add(listener);
    }

    public void removeContentListener(ContentListener listener) {
        mListeners.remove(listener);
    }

    protected void notifyContentChanged() {
        ContentListener[] listeners;
        synchronized (mListeners) {
            listeners = mListeners.toArray(new ContentListener[0]);
        }
        for (ContentListener listener : listeners) {
            listener.onContentDirty();
        }
    }
}
