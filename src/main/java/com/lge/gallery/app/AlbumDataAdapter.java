/*
 * Serves a media set's items to the grids from a background thread that refills a fixed ring of
 * slots. resume() registers the set listener and starts a ReloadTask; pause() detaches and
 * terminates it, and resume() may start a new one afterwards. Content changes and window moves
 * call notifyDirty to wake the thread. Each pass reloads the set under DataManager.LOCK,
 * applyVersion records version and size and finds the first stale slot, and applyItems fills up to
 * mLoadCount slots from there. Listener calls are posted to a SynchronizedHandler, so they run on
 * the main looper between the activity's lockResources and unlockResources.
 */
package com.lge.gallery.app;

import android.os.Handler;
import android.os.Message;

import com.lge.gallery.common.DataModel;
import com.lge.gallery.common.LoadingListener;
import com.lge.gallery.common.ModelListener;
import com.lge.gallery.common.SynchronizedHandler;
import com.lge.gallery.common.Utils;
import com.lge.gallery.data.core.ContentListener;
import com.lge.gallery.data.core.DataManager;
import com.lge.gallery.data.core.MediaItem;
import com.lge.gallery.data.core.MediaObject;
import com.lge.gallery.data.core.MediaSet;
import com.lge.gallery.vr.app.VrActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The items of one set for the thumbnail and detail grids, kept for the window
 * [mContentStart, mContentEnd) around the active window in a ring (index i in slot i % size).
 * A reload thread reloads the set, loads stale items in batches and posts the notices to the
 * main thread; the set's content changes wake it.
 */
public class AlbumDataAdapter implements DataModel {
    /**
     * Ring capacity: the content window spans at most 256 indexes, so no two indexes in it share a
     * slot.
     */
    private static final int DATA_CACHE_SIZE = 256;
    /**
     * Items fetched per reload pass in bulk mode; otherwise each pass fetches one item.
     */
    private static final int BULK_LOAD_COUNT = 32;
    private static final int MSG_LOAD_START = 1;
    private static final int MSG_LOAD_FINISH = 2;
    private static final int MSG_SIZE_CHANGED = 3;
    private static final int MSG_CONTENT_CHANGED = 4;

    private final MediaSet mSource;
    private final MediaItem[] mData = new MediaItem[DATA_CACHE_SIZE];
    /**
     * Per slot, the data version of the stored item, or -1 when the slot is empty.
     */
    private final long[] mItemVersion = new long[DATA_CACHE_SIZE];
    /**
     * Per slot, the source version at which it was last filled; applyVersion compares this with
     * the current version to find stale slots.
     */
    private final long[] mSetVersion = new long[DATA_CACHE_SIZE];
    private final int mLoadCount;
    private final Handler mMainHandler;
    /**
     * Reads mReloadTask once into a local, so a concurrent pause() that nulls the field cannot
     * turn the check into a null dereference.
     */
    private final ContentListener mSourceListener = new ContentListener() {
        @Override
        public void onContentDirty() {
            ReloadTask task = mReloadTask;
            if (task != null) {
                task.notifyDirty();
            }
        }
    };

    private int mActiveStart;
    private int mActiveEnd;
    private int mContentStart;
    private int mContentEnd;
    private int mSize;
    /**
     * Source version of the last reload seen by applyVersion; -1 until then.
     */
    private long mSourceVersion = -1L;
    private ModelListener mModelListener;
    private LoadingListener mLoadingListener;
    private volatile ReloadTask mReloadTask;

    public AlbumDataAdapter(VrActivity activity, MediaSet mediaSet, boolean useBulkLoadingMode) {
        mSource = Utils.checkNotNull(mediaSet);
        mLoadCount = useBulkLoadingMode ? BULK_LOAD_COUNT : 1;
        // A set version of -1 marks every slot as never loaded, so the first pass treats the whole
        // window as stale.
        Arrays.fill(mItemVersion, -1L);
        Arrays.fill(mSetVersion, -1L);
        // The listener fields are read here on the main thread when each message is handled, not
        // when it is posted.
        mMainHandler = new SynchronizedHandler(activity) {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case MSG_LOAD_START:
                        if (mLoadingListener != null) {
                            mLoadingListener.onLoadingStarted();
                        }
                        break;
                    case MSG_LOAD_FINISH:
                        if (mLoadingListener != null) {
                            mLoadingListener.onLoadingFinished();
                        }
                        break;
                    case MSG_SIZE_CHANGED:
                        if (mModelListener != null) {
                            mModelListener.onSizeChanged(message.arg1);
                        }
                        break;
                    case MSG_CONTENT_CHANGED:
                        if (mModelListener != null) {
                            mModelListener.onWindowContentChanged(message.arg1);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public synchronized MediaItem get(int index) {
        // The bound is the content window, not the active window: with content [392, 648),
        // get(400) works even if the active window is [500, 540).
        if (index < mContentStart || index >= mContentEnd) {
            throw new IllegalArgumentException(String.format(
                    "%s not in (%s, %s)", index, mContentStart, mContentEnd));
        }
        // Index 300 maps to slot 44; the slot is null until the reload thread has filled it.
        return mData[index % DATA_CACHE_SIZE];
    }

    @Override
    public MediaObject getMediaObject(int index) {
        return get(index);
    }

    @Override
    public synchronized int size() {
        return mSize;
    }

    @Override
    public synchronized void setActiveWindow(int start, int end) {
        // Clamps the active window into [0, size] and keeps end at or after start.
        mActiveStart = Math.max(0, Math.min(start, mSize));
        mActiveEnd = Math.max(mActiveStart, Math.min(end, mSize));
        int contentStart = 0;
        if (mSize > DATA_CACHE_SIZE) {
            // Centres the 256-slot window on the active one: with size 1000 and active [500, 540),
            // (500+540-256)/2 = 392, clamped to [0, 744], gives content [392, 648). With 256 items
            // or fewer the content window is the whole set.
            contentStart = Utils.clamp((mActiveStart + mActiveEnd - DATA_CACHE_SIZE) / 2, 0,
                    mSize - DATA_CACHE_SIZE);
        }
        setContentWindow(contentStart, Math.min(mSize, contentStart + DATA_CACHE_SIZE));
    }

    private void setContentWindow(int start, int end) {
        // Skips both the slot clearing and the thread wake-up when the window has not moved.
        if (start == mContentStart && end == mContentEnd) {
            return;
        }
        // Only indexes leaving the window are cleared; an index that stays keeps its slot, so its
        // loaded item survives the move.
        for (int i = mContentStart; i < mContentEnd; i++) {
            if (i < start || i >= end) {
                int slot = i % DATA_CACHE_SIZE;
                mData[slot] = null;
                mItemVersion[slot] = -1L;
                mSetVersion[slot] = -1L;
            }
        }
        mContentStart = start;
        mContentEnd = end;
        // Wakes the reload thread so it fills the slots that just entered the window.
        ReloadTask task = mReloadTask;
        if (task != null) {
            task.notifyDirty();
        }
    }

    @Override
    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    @Override
    public void setModelListener(ModelListener listener) {
        mModelListener = listener;
    }

    @Override
    public synchronized long getDataVersion() {
        return mSourceVersion;
    }

    @Override
    public void pause() {
        // Clears the field before terminating, so later dirty notices no longer reach the ending
        // thread.
        ReloadTask task = mReloadTask;
        if (task != null) {
            mReloadTask = null;
            task.terminate();
            mSource.removeContentListener(mSourceListener);
        }
    }

    @Override
    public void resume() {
        // A second resume() while a task is running does nothing.
        if (mReloadTask == null) {
            mSource.addContentListener(mSourceListener);
            mReloadTask = new ReloadTask();
            mReloadTask.start();
        }
    }

    /** Takes the new version and size; returns the first index of the window to load, or -1. */
    private synchronized int applyVersion(long version, int size) {
        // A smaller size shrinks the active and content windows and clears slots past the end. A
        // larger size leaves the content window as it is until the next setActiveWindow.
        if (version != mSourceVersion || size != mSize) {
            mSourceVersion = version;
            mSize = size;
            mActiveEnd = Math.min(mActiveEnd, size);
            mActiveStart = Math.min(mActiveStart, mActiveEnd);
            setContentWindow(Math.min(mContentStart, size), Math.min(mContentEnd, size));
            // arg1 carries the new size to ModelListener.onSizeChanged.
            mMainHandler.obtainMessage(MSG_SIZE_CHANGED, size, 0).sendToTarget();
        }
        // Returns the first index whose slot was filled under an older version; -1 means the whole
        // window is current.
        for (int i = mContentStart; i < mContentEnd; i++) {
            if (mSetVersion[i % DATA_CACHE_SIZE] != version) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Runs after the fetch, which happened outside this lock, so indexes that left the content
     * window meanwhile are skipped.
     */
    private synchronized void applyItems(long version, int start, ArrayList<MediaItem> items, int count) {
        for (int i = start; i < start + count; i++) {
            if (i < mContentStart || i >= mContentEnd) {
                continue;
            }
            int slot = i % DATA_CACHE_SIZE;
            // A short list means the set ended: with start 250, count 32 and 10 items, indexes 260
            // to 281 get null.
            MediaItem item = i - start < items.size() ? items.get(i - start) : null;
            long itemVersion = item == null ? -1L : item.getDataVersion();
            // Stamped even when the item is unchanged, so applyVersion moves on to later slots.
            mSetVersion[slot] = version;
            // Compares by identity and item version; a change is posted only for indexes inside
            // the active window.
            if (mData[slot] != item || mItemVersion[slot] != itemVersion) {
                mData[slot] = item;
                mItemVersion[slot] = itemVersion;
                if (i >= mActiveStart && i < mActiveEnd) {
                    mMainHandler.obtainMessage(MSG_CONTENT_CHANGED, i, 0).sendToTarget();
                }
            }
        }
    }

    private class ReloadTask extends Thread {
        /**
         * mActive is volatile because the loop reads it without the monitor; mDirty is guarded by
         * the monitor; mIsLoading is touched only by this thread.
         */
        private volatile boolean mActive = true;
        private boolean mDirty = true;
        private boolean mIsLoading;

        /**
         * Posts only on transitions, so a run of passes yields one start notice and one finish
         * notice.
         */
        private void updateLoading(boolean loading) {
            if (mIsLoading != loading) {
                mIsLoading = loading;
                mMainHandler.sendEmptyMessage(loading ? MSG_LOAD_START : MSG_LOAD_FINISH);
            }
        }

        @Override
        public void run() {
            // False at first, so the first pass always runs even without a dirty notice.
            boolean updateComplete = false;
            while (mActive) {
                synchronized (this) {
                    // Sleeps only when nothing is dirty and the last pass found no stale slot.
                    // Because mActive is checked under the monitor, a terminate() call cannot slip
                    // in unseen before the wait.
                    if (mActive && !mDirty && updateComplete) {
                        updateLoading(false);
                        Utils.waitWithoutInterrupt(this);
                        continue;
                    }
                    // Cleared before the reload, so a notice arriving during this pass sets the
                    // flag again and forces one more pass.
                    mDirty = false;
                }
                updateLoading(true);
                long version;
                int size;
                synchronized (DataManager.LOCK) {
                    version = mSource.reload();
                    size = mSource.getMediaItemCount();
                }
                int start = applyVersion(version, size);
                // While stale slots remain, the loop continues without waiting, reloading the set
                // and fetching one batch per pass.
                updateComplete = start < 0;
                if (!updateComplete) {
                    ArrayList<MediaItem> items;
                    synchronized (DataManager.LOCK) {
                        items = mSource.getMediaItem(start, mLoadCount);
                    }
                    applyItems(version, start, items, mLoadCount);
                }
            }
            // Sends a final finish notice if the thread was still loading when it was terminated.
            updateLoading(false);
        }

        /**
         * Synchronized because notifyAll requires holding the monitor that run() waits on.
         */
        synchronized void notifyDirty() {
            mDirty = true;
            notifyAll();
        }

        synchronized void terminate() {
            mActive = false;
            notifyAll();
        }
    }
}
