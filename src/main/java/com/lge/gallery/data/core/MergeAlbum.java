/*
 * Presents several media sets as one album, with their items interleaved in the order of a given
 * comparator. Each source is read through a small page cache. At every multiple of the page size,
 * mIndex records how far each source had been consumed at that merged position, so getMediaItem
 * can resume a merge from the nearest checkpoint instead of from the start. When any source has
 * newer data, reload bumps the version, clears the cover and the index, and recomputes the name
 * and supported operations. Counts, sizes, deletion and rotation are passed through to every
 * source.
 */
package com.lge.gallery.data.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.NoSuchElementException;
import java.util.SortedMap;
import java.util.TreeMap;

public abstract class MergeAlbum extends MediaSet implements ContentListener {
    private static final String TAG = "MergeAlbum";
    protected final MediaSet[] mSources;
    protected final Comparator<MediaItem> mComparator;
    /**
     * Maps a merged position to an array of consumed-item counts, one per source. invalidateCache
     * seeds key 0 with all zeros as the starting point, and while the map is empty getMediaItem
     * returns nothing.
     */
    protected final TreeMap<Integer, int[]> mIndex = new TreeMap<Integer, int[]>();
    protected int mSupportedOperation;
    protected String mName;
    /**
     * Stays true until the first call to reload.
     */
    protected boolean mIsFirst = true;
    protected MediaItem mCoverItem;
    private FetchCache[] mFetcher;

    public MergeAlbum(Path path, Comparator<MediaItem> comparator,
            MediaSet[] mediaSets, boolean allowCache) {
        super(path, -1L);
        mSources = mediaSets;
        mComparator = comparator;
        mName = mSources.length == 0 ? "" : mSources[0].getName();

        // Starts with every bit set, so the AND keeps only the operations that every source
        // supports; with no sources, nothing is supported.
        int operation = mSources.length == 0 ? 0 : ~0;
        for (MediaSet set : mSources) {
            // Registers on each source so that onContentDirty can forward their changes to this
            // album's listeners.
            set.addContentListener(this);
            operation = operation & set.getSupportedOperations();
        }
        mSupportedOperation = operation;
        // Without caching each source is still read through a fetcher, one item at a time.
        mFetcher = new FetchCache[mSources.length];
        for (int i = 0, n = mSources.length; i < n; ++i) {
            mFetcher[i] = new FetchCache(mSources[i], allowCache ? getCachePageSize() : 1);
        }
    }

    public MergeAlbum(Path path, Comparator<MediaItem> comparator, MediaSet[] mediaSets) {
        this(path, comparator, mediaSets, true);
    }

    /**
     * Recomputed after a reload because the sources' names and operations may have changed;
     * updateFurtherData then lets the subclass refresh its own derived state.
     */
    private void updateData() {
        int operation = mSources.length == 0 ? 0 : ~0;
        for (MediaSet set : mSources) {
            operation = operation & set.getSupportedOperations();
        }
        mSupportedOperation = operation;
        mName = mSources.length == 0 ? "" : mSources[0].getName();
        updateFurtherData();
    }

    protected abstract int getCachePageSize();
    protected abstract void updateFurtherData();
    /**
     * Drops every fetcher page and restarts the index with a single checkpoint at position 0,
     * where no source has been consumed.
     */
    protected void invalidateCache() {
        for (int i = 0, n = mFetcher.length; i < n; ++i) {
            mFetcher[i].invalidate();
        }
        mIndex.clear();
        mIndex.put(0, new int[mFetcher.length]);
    }

    @Override
    public int getMediaItemCount() {
        return getTotalMediaItemCount();
    }

    @Override
    public long getMediaItemSize() {
        return getTotalMediaItemSize();
    }

    @Override
    public ArrayList<MediaItem> getMediaItem(int start, int count) {
        ArrayList<MediaItem> result = new ArrayList<MediaItem>();
        // headMap(start + 1) holds the keys up to and including start, so its last key is the
        // closest checkpoint at or before start; with checkpoints 0 and 4 and start 5, the merge
        // resumes at 4.
        SortedMap<Integer, int[]> sub = mIndex.headMap(start + 1);
        int nextPos;
        try {
            nextPos = sub.lastKey();
        }
        catch (NoSuchElementException e) {
            Log.e(TAG, "Out of Data elements");
            return result;
        }
        int[] subPos = sub.get(nextPos);
        if (subPos == null) {
            return result;
        }
        // Cloned because the loop advances these counters, while the stored checkpoint must keep
        // describing its own position.
        subPos = subPos.clone();

        // Each slot holds its source's next unconsumed item, or null once that source is
        // exhausted.
        MediaItem[] slot = new MediaItem[mSources.length];
        for (int i = 0, n = mSources.length; i < n; ++i) {
            slot[i] = mFetcher[i].getItem(subPos[i]);
        }

        // Merge the sources in comparator order, starting from the nearest indexed position
        for (int i = nextPos, n = start + count; i < n; ++i) {
            // For example, with page size 2 and the ascending sources [a1, a3] and [a2, a4],
            // positions 0 to 3 take a1, a2, a3 and a4, and after position 1 the checkpoint 2 ->
            // [1, 1] is stored.
            int m = -1;
            for (int j = 0, k = slot.length; j < k; ++j) {
                if (slot[j] == null)
                    continue;
                if (m == -1
                        || mComparator.compare(slot[j], slot[m]) < 0) {
                    m = j;
                }
            }
            // Every source is exhausted, so the result can be shorter than count.
            if (m == -1) {
                break;
            }
            ++subPos[m];
            // Positions between the checkpoint and start are merged only to advance the counters
            // and are not returned.
            if (i >= start) {
                result.add(slot[m]);
            }
            slot[m] = mFetcher[m].getItem(subPos[m]);
            // Stores a copy at each page boundary it passes, replacing any earlier entry for the
            // same position, so later increments leave the stored counts unchanged.
            if ((i + 1) % getCachePageSize() == 0) {
                mIndex.put(i + 1, subPos.clone());
            }
        }
        return result;
    }

    public ArrayList<MediaSet> getImageMediaSubset() {
        ArrayList<MediaSet> imageAlbums = new ArrayList<MediaSet>();

        for (MediaSet set : mSources) {
            // Picks sources by looking for "/image" in their path string.
            if (set.getPath().toString().contains("/image"))
                imageAlbums.add(set);
        }

        return imageAlbums;
    }

    public int getImageItemCount(boolean withSubset) {
        int count = 0;

        for (MediaSet set : mSources) {
            if (set.getPath().toString().contains("/image"))
                count += withSubset ? set.getTotalMediaItemCount() : set.getMediaItemCount();
        }

        return count;
    }

    @Override
    public int getTotalMediaItemCount() {
        int total = 0;
        for (MediaSet set : mSources) {
            total += set.getTotalMediaItemCount();
        }
        return total;
    }

    @Override
    public long getTotalMediaItemSize() {
        long total = 0;
        for (MediaSet set : mSources) {
            total += set.getTotalMediaItemSize();
        }
        return total;
    }

    @Override
    public String getName() {
        return mName;
    }

    private void clearCovers() {
        mCoverItem = null;
    }

    @Override
    public ArrayList<MediaItem> getCoverItems(int count) {
        // Only the single-cover case is served from the merged cover; requests for more than one
        // cover, or an album without a usable first source, go to the base class.
        if (mSources.length == 0 || mSources[0] == null || count > 1) {
            return super.getCoverItems(count);
        }
        ArrayList<MediaItem> result = new ArrayList<MediaItem>();
        MediaItem cover = getCoverMediaItem();
        if (cover != null) {
            result.add(cover);
        }
        return result;
    }

    @Override
    public MediaItem getCoverMediaItem() {
        if (mSources.length == 0 || mSources[0] == null) {
            return super.getCoverMediaItem();
        }
        if (mCoverItem != null) return mCoverItem;
        MediaItem result = null;
        // Keeps whichever source cover the comparator orders first, skipping sources without a
        // cover; the result is cached in mCoverItem until reload clears it.
        for (MediaSet set : mSources) {
            if (result == null) {
                result = set.getCoverItem();
            }
            else {
                MediaItem item = set.getCoverItem();
                if (item != null && (mComparator.compare(result, item)) > 0) {
                    result = item;
                }
            }
        }
        // If no source has a cover, nothing is cached, and every call asks the base class again.
        if (result != null)
            mCoverItem = result;
        return result != null ? result : super.getCoverMediaItem();
    }

    @Override
    public long reload() {
        boolean changed = false;
        // Every source is reloaded without stopping at the first change; a source counts as
        // changed when its version is newer than this album's.
        for (MediaSet source : mSources) {
            if (source.reload() > mDataVersion) {
                changed = true;
            }
        }
        if (changed) {
            mDataVersion = nextVersionNumber();
            clearCovers();
            updateData();
            invalidateCache();
        }
        mIsFirst = false;
        return mDataVersion;
    }

    @Override
    public void onContentDirty() {
        notifyContentChanged();
    }

    @Override
    public int getSupportedOperations() {
        return mSupportedOperation;
    }

    @Override
    public void delete() {
        for (MediaSet set : mSources) {
            set.delete();
        }
    }

    @Override
    public void rotate(int degrees) {
        for (MediaSet set : mSources) {
            set.rotate(degrees);
        }
    }

    @Override
    public boolean isLeafAlbum() {
        return true;
    }

    /**
     * The icon and source type come from the first source, so these methods require at least one
     * source.
     */
    @Override
    public Drawable getIcon(Context context) {
        return mSources[0].getIcon(context);
    }

    @Override
    public int getSourceType() {
        return mSources[0].getSourceType();
    }

    @Override
    public boolean hasCachedCover() {
        // True as soon as any single source reports a cached cover.
        boolean hasCovers = false;
        for (MediaSet set : mSources) {
            if (set.hasCachedCover()) {
                hasCovers = true;
                break;
            }
        }
        return hasCovers;
    }

    /**
     * Holds a window of up to PAGE_SIZE consecutive items from one source behind a soft reference,
     * so memory pressure can drop the window and the next access reads the page again.
     */
    private static class FetchCache {
        private final int PAGE_SIZE;
        private SoftReference<ArrayList<MediaItem>> mCacheRef;
        private int mStartPos;
        private MediaSet mBaseSet;

        public FetchCache(MediaSet baseSet, int pageSize) {
            mBaseSet = baseSet;
            PAGE_SIZE = pageSize;
        }

        public void invalidate() {
            mCacheRef = null;
        }

        public MediaItem getItem(int index) {
            ArrayList<MediaItem> cache = null;
            boolean update = false;
            // A new page is read when there is none, when the index falls outside the window, or
            // when the soft reference was cleared; the new window then begins at the requested
            // index.
            if (mCacheRef == null || index < mStartPos || index >= mStartPos + PAGE_SIZE) {
                update = true;
            } else {
                cache = mCacheRef.get();
                if (cache == null) {
                    update = true;
                }
            }
            if (update) {
                cache = mBaseSet.getMediaItem(index, PAGE_SIZE);
                mCacheRef =  new SoftReference<ArrayList<MediaItem>>(cache);
                mStartPos = index;
            }
            synchronized (cache) {
                index -= mStartPos;
                // Indexes past the end of the source give null, which getMediaItem treats as that
                // source being exhausted.
                MediaItem item = (index >= 0 && index < cache.size()) ? cache.get(index) : null;
                return item;
            }
        }
    }

}
