/*
 * Keeps a fixed-size ring cache of an album set's sub-sets, with their cover items and item
 * counts, for a grid view. A background ReloadTask thread reloads the source and looks for cached
 * positions whose stored set version differs from the source version. It checks the active window
 * first, then the rest of the content window, loads the stale sub-sets under DataManager.LOCK and
 * writes them into the slots. It then posts the changed active positions to the main-thread
 * handler, which notifies the ModelListener. The UI side moves the windows through
 * setActiveWindow, which recenters the content window, clears slots that leave it and wakes the
 * reload thread. resume starts the thread and attaches the content listener; pause stops both.
 */
package com.lge.gallery.vr.app;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lge.gallery.common.LoadingListener;
import com.lge.gallery.common.ModelListener;
import com.lge.gallery.common.SynchronizedHandler;
import com.lge.gallery.common.Utils;
import com.lge.gallery.data.core.ContentListener;
import com.lge.gallery.data.core.DataManager;
import com.lge.gallery.data.core.MediaItem;
import com.lge.gallery.data.core.MediaObject;
import com.lge.gallery.data.core.MediaSet;
import com.lge.gallery.util.ThreadPriorityManager;
import com.lge.gallery.vr.ui.common.AlbumSetViewModel;
import com.lge.gallery.vr.ui.common.RangeProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AlbumSetDataAdapter implements AlbumSetViewModel {
    private static final String TAG = "AlbumSetDataAdapter";

    /**
     * Item count stored in a cleared slot, so getMediaItemCount returns it for positions not yet
     * loaded.
     */
    public static final int INVALID_COUNT = -1;
    private static final int INDEX_NONE = -1;

    private static final int MSG_LOAD_START = 1;
    private static final int MSG_LOAD_FINISH = 2;
    private static final int MSG_RUN_OBJECT = 3;

    /**
     * Lower bound on how far the content window's start may drift from the ideal centered start
     * before setActiveWindow moves it.
     */
    private static final int MIN_LOAD_COUNT = 4;

    /**
     * In bulk loading mode, the largest number of sub-sets loaded in one reload pass.
     */
    private static final int MAX_LOAD_COUNT = 5;
    /**
     * All five slot arrays have cacheSize entries and are indexed by position modulo that size,
     * e.g. with 256 slots, position 300 lives in slot 44.
     */
    private final MediaItem[][] mCoverData;
    private final int[] mItemCountData;
    private final MediaSet[] mData;
    /**
     * -1 means nothing loaded; compared with MediaSet.getDataVersion to decide whether covers and
     * counts must be replaced.
     */
    private final long[] mItemVersion; // data version of the media item
    /**
     * Source version this slot was last refreshed against; a mismatch makes findDirty pick the
     * slot.
     */
    private final long[] mSetVersion; // data version of the media set
    private static final MediaItem[] EMPTY_MEDIA_ITEMS = new MediaItem[0];

    /**
     * In non-bulk mode, the reload thread waits at most this long for the main thread to deliver
     * change notifications, then carries on.
     */
    private static final long WAIT_TIME_IN_MILLIS = 30;

    private final MediaSet mSource;
    // [mActiveStart, mActiveEnd) and [mContentStart, mContentEnd) are the
    // window we want the content to be valid.
    private int mActiveStart = 0;
    private int mActiveEnd = 0;
    /**
     * After setActiveWindow moves it, the content window holds the active window and spans at most
     * the cache length.
     */
    private int mContentStart = 0;
    private int mContentEnd = 0;

    private int mSize;
    /**
     * Last source version applied by getSyncUpdateContent; starting at -1 makes the first pass
     * treat the size as unreported.
     */
    private long mSourceVersion = -1;

    private ModelListener mModelListener;
    private LoadingListener mLoadingListener;
    private ReloadTask mReloadTask;
    /**
     * Snapshot of the active bounds taken by calculateActiveWindowChanged before it recomputes
     * them.
     */
    private int mPrevActiveStart = -1;
    private int mPrevActiveEnd = -1;
    /**
     * Used with MIN_LOAD_COUNT as the drift threshold in setActiveWindow.
     */
    private int mVisibleSlotMaxCount;
    private boolean mIsActive;

    private final Handler mMainHandler;
    private final boolean mUseBulkLoadingMode;
    /**
     * Carries a pending size notification to a later pass when none could be delivered because no
     * reload task existed.
     */
    private boolean mNeedToNotifySize;
    private final MySourceListener mSourceListener = new MySourceListener();
    /**
     * Ranges whose union calculateActiveWindowChanged takes as the active window.
     */
    private HashMap<Integer, RangeProvider> mActiveRangeDatas = new HashMap<>();
    /**
     * Latest version returned by reload, reported by getDataVersion.
     */
    private long mVersion = 0;

    public AlbumSetDataAdapter(VrActivity activity, MediaSet mediaSet, int cacheSize) {
        this(activity, mediaSet, cacheSize, false);
    }

    public AlbumSetDataAdapter(
            VrActivity activity, MediaSet mediaSet, int cacheSize, boolean useBulkLoadingMode) {
        mSource = Utils.checkNotNull(mediaSet);
        mCoverData = new MediaItem[cacheSize][];
        mItemCountData = new int[cacheSize];
        mData = new MediaSet[cacheSize];
        mItemVersion = new long[cacheSize];
        mSetVersion = new long[cacheSize];
        // -1 marks every slot as never loaded, the same value clearSlot writes.
        Arrays.fill(mItemVersion, -1L);
        Arrays.fill(mSetVersion, -1L);
        // Runs on the activity's thread: MSG_RUN_OBJECT runs FutureTasks from executeAndTimedWait,
        // and the load messages come from ReloadTask.updateLoading.
        mMainHandler = new SynchronizedHandler(activity) {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case MSG_RUN_OBJECT:
                        ((Runnable) message.obj).run();
                        break;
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
                    default:
                        Log.d(TAG, "unknown message");
                        break;
                }
            }
        };
        mUseBulkLoadingMode = useBulkLoadingMode;
    }

    @Override
    public synchronized void setModelListener(ModelListener listener) {
        mModelListener = listener;
    }

    /**
     * The listener is read once into a local so a concurrent setModelListener cannot change it
     * between the null check and the call.
     */
    private void notifyOnWindowContentChanged(int index) {
        ModelListener listener = mModelListener;
        if (listener != null) {
            listener.onWindowContentChanged(index);
        }
    }

    private void notifyOnSizeChanged(int mSize) {
        ModelListener listener = mModelListener;
        if (listener != null) {
            listener.onSizeChanged(mSize);
        }
    }

    /**
     * Reports true when there is no listener; otherwise asks the listener whether it has already
     * seen this size.
     */
    private synchronized boolean querySizeChangeNotified(int size) {
        ModelListener listener = mModelListener;
        boolean changed = true;
        if (listener != null) {
            changed &= listener.ensureSizeChangedNotified(size);
        }
        return changed;
    }

    /**
     * Takes the union of all registered ranges, e.g. [3,8) and [5,12) give [3,12), then caps the
     * end at mSize.
     */
    private void calculateActiveWindowChanged() {
        mPrevActiveStart = mActiveStart;
        mPrevActiveEnd = mActiveEnd;
        int start = -1;
        int end = -1;
        for (RangeProvider item : mActiveRangeDatas.values()) {
            int selectStart = item.getActiveStart();
            int selectEnd = item.getActiveEnd();
            if (start == -1) {
                start = selectStart;
            } else {
                if (start > selectStart) {
                    start = selectStart;
                }
            }
            if (end == -1) {
                end = selectEnd;
            } else {
                if (end < selectEnd) {
                    end = selectEnd;
                }
            }
        }
        // With no ranges the window becomes empty at position 0.
        if (start < 0) {
            start = end = 0;
        }
        mActiveStart = start;
        mActiveEnd = Math.min(end, mSize);
    }

    @Override
    public void pause() {
        if (mIsActive) {
            // interrupt also calls stopReload so a long reload ends early, and terminate ends the
            // loop; clearing the field makes getSyncUpdateContent and updateAndNotifySize skip
            // their work.
            if (mReloadTask != null) {
                mReloadTask.interrupt();
                mReloadTask.terminate();
                mReloadTask = null;
            }
            mSource.removeContentListener(mSourceListener);
            mIsActive = false;
        }
    }

    @Override
    public void resume() {
        if (!mIsActive) {
            mIsActive = true;
            // The listener is attached before the thread starts so content changes during the
            // first pass still mark the task dirty.
            mSource.addContentListener(mSourceListener);
            mReloadTask = new ReloadTask();
            mReloadTask.start();
        }
    }

    @Override
    public MediaSet getMediaSet(int index) {
        if (index < mActiveStart && index >= mActiveEnd) {
            throw new IllegalArgumentException(String.format(
                    "%s not in (%s, %s)", index, mActiveStart, mActiveEnd));
        }
        // Slot lookup by modulo; a cleared slot yields null.
        return mData[index % mData.length];
    }

    @Override
    public MediaItem[] getCoverItems(int index) {
        if (index < mActiveStart && index >= mActiveEnd) {
            throw new IllegalArgumentException(String.format(
                    "%s not in (%s, %s)", index, mActiveStart, mActiveEnd));
        }
        MediaItem[] mediaItems = mCoverData[index % mCoverData.length];
        if (null == mediaItems) {
            // Cleared slots return an empty array instead of null.
            mediaItems = EMPTY_MEDIA_ITEMS;
        }
        return mediaItems;
    }

    @Override
    public int getMediaItemCount(int index) {
        if (index < mActiveStart && index >= mActiveEnd) {
            throw new IllegalArgumentException(String.format(
                    "%s not in (%s, %s)", index, mActiveStart, mActiveEnd));
        }
        return mItemCountData[index % mItemCountData.length];
    }

    @Override
    public int getActiveStart() {
        return mActiveStart;
    }

    @Override
    public int getActiveEnd() {
        return mActiveEnd;
    }

    public boolean isActive(int index) {
        return index >= mActiveStart && index < mActiveEnd;
    }

    @Override
    public int size() {
        return mSize;
    }

    /**
     * Resets all five arrays for one slot; the -1 versions make findDirty reload it when its
     * position comes back into the window.
     */
    private void clearSlot(int slotIndex) {
        mData[slotIndex] = null;
        mCoverData[slotIndex] = null;
        mItemCountData[slotIndex] = INVALID_COUNT;
        mItemVersion[slotIndex] = -1L;
        mSetVersion[slotIndex] = -1L;
    }

    /**
     * Clears slots of positions leaving the content window, then wakes the reload task. Example:
     * moving from [0,256) to [100,356) clears positions 0 to 99 only.
     */
    private void setContentWindow(int contentStart, int contentEnd) {
        if (contentStart == mContentStart && contentEnd == mContentEnd) {
            return;
        }
        final MediaItem[][] mediaItemsArray = mCoverData;
        final int length = mediaItemsArray.length;
        int start = mContentStart;
        int end = mContentEnd;
        mContentStart = contentStart;
        mContentEnd = contentEnd;
        // Disjoint old and new windows: every old position is cleared.
        if (contentStart >= end || start >= contentEnd) {
            for (int i = start; i < end; ++i) {
                int index = i % length;
                clearSlot(index);
            }
        } else {
            for (int i = start; i < contentStart; ++i) {
                int index = i % length;
                clearSlot(index);
            }
            for (int i = contentEnd, n = end; i < n; ++i) {
                int index = i % length;
                clearSlot(index);
            }
        }
        // Read into a local because pause can null the field from another thread.
        ReloadTask task = mReloadTask;
        if (task != null) {
            task.notifyDirty();
        }
    }

    @Override
    synchronized public void setActiveWindow(int start, int end) {
        if (mPrevActiveStart == mActiveStart && mPrevActiveEnd == mActiveEnd) {
            return;
        }
        int size = mSize;
        // Clamps the request into [0, mSize]; e.g. start 5, end 300 with size 200 becomes [5,200),
        // and a reversed range becomes empty at start.
        int adjStart = Math.max(0, Math.min(start, size));
        int adjEnd = Math.min(size, Math.max(start, end));
        if (start != adjStart || end != adjEnd) {
            Log.w(TAG, "Range is adjusted. Check a layout.");
            start = adjStart;
            end = adjEnd;
        }
        mActiveStart = start;
        mActiveEnd = end;
        Utils.assertTrue(start <= end
                        && end - start <= mCoverData.length && end <= size,
                "start = %s, end = %s, length = %s, size = %s",
                start, end, mCoverData.length, size);

        int length = mCoverData.length;
        // An empty active window leaves the content window where it is.
        if (start == end) {
            return;
        }
        // if window contains active window, don't move.
        // otherwise, move the data window to the center
        // (i.e. move start to (start+end)/2 - length/2).
        int firstIndex = Utils.clamp((start + end) / 2 - length / 2, 0, Math.max(0, size - length));
        int secondIndex = Math.min(firstIndex + length, size);

        // The content window moves when it no longer covers the active window or its start is
        // farther from the centered start than the threshold.
        if (mContentStart > start || mContentEnd < end
                || Math.abs(firstIndex - mContentStart) > Math.max(MIN_LOAD_COUNT, mVisibleSlotMaxCount)) {
            setContentWindow(firstIndex, secondIndex);
        }
    }

    @Override
    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    /**
     * Runs the callable on the handler's thread and blocks the caller for its result. A timeout of
     * 0 waits without limit; on timeout or interrupt it returns null while the task stays queued;
     * atTheFront posts ahead of queued messages.
     */
    private <T> T executeAndTimedWait(Callable<T> callable, long timeOutInMillies,
            boolean atTheFront) {
        T result = null;
        FutureTask<T> futureTask = new FutureTask<>(callable);
        if (atTheFront) {
            mMainHandler.postAtFrontOfQueue(futureTask);
        } else {
            mMainHandler.sendMessage(mMainHandler.obtainMessage(MSG_RUN_OBJECT, futureTask));
        }
        try {
            if (timeOutInMillies == 0) {
                return futureTask.get();
            }
            result = futureTask.get(timeOutInMillies, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
            // A failure inside the callable is rethrown on the waiting thread.
            throw new RuntimeException(e);
        } catch (TimeoutException e) {
        }
        return result;
    }

    /**
     * Delivers a size change to the listener on the handler's thread.
     */
    private class NotifySizeChanged implements Callable<Void> {
        private final int mSize;

        public NotifySizeChanged(int size) {
            mSize = size;
        }

        @Override
        public Void call() throws Exception {
            notifyOnSizeChanged(mSize);
            return null;
        }
    }

    /**
     * Delivers one content-changed notification per listed position, in list order.
     */
    private class NotifyDirty implements Callable<Void> {
        private final ArrayList<Integer> mList;

        public NotifyDirty(ArrayList<Integer> list) {
            mList = list;
        }

        @Override
        public Void call() throws Exception {
            Iterator<Integer> iter = mList.iterator();
            while (iter.hasNext()) {
                int id = iter.next();
                notifyOnWindowContentChanged(id);
            }
            return null;
        }
    }

    /**
     * State of one reload pass: the source version, first stale position, size, number of sets to
     * load, and the loaded sets, covers and counts aligned with that position.
     */
    private static class UpdateInfo {
        public long version;
        public int index;
        public int size;
        public int count;
        public ArrayList<MediaSet> items;
        public MediaItem[][] itemCovers;
        public int[] itemCount;
    }

    /**
     * Finds the first position in [start, end) ∩ [0, size) whose slot version differs. In bulk
     * mode it also loads the next few, e.g. dirty at 10 with the range ending at 13 gives count 3;
     * otherwise count is 1.
     */
    private boolean findDirty(AlbumSetDataAdapter.UpdateInfo info, int start, int end) {
        long[] setVersion = mSetVersion;
        int firstWindow = Math.min(start, info.size);
        int validUpperEnd = Math.min(end, info.size);
        info.index = INDEX_NONE;
        for (int i = firstWindow; i < validUpperEnd; ++i) {
            if (setVersion[i % setVersion.length] != info.version) {
                info.index = i;
                info.count = (mUseBulkLoadingMode) ? Math.min(MAX_LOAD_COUNT, validUpperEnd - i) : 1;
                return true;
            }
        }
        return false;
    }

    /**
     * Scans the active window, then the part of the content window before it, then the part after.
     * Returns null only when nothing is stale, the version is already applied and the listener has
     * seen the current size.
     */
    private AlbumSetDataAdapter.UpdateInfo getSyncUpdateInfo(long version) {
        AlbumSetDataAdapter.UpdateInfo info = new AlbumSetDataAdapter.UpdateInfo();
        info.version = version;
        info.size = mSize;

        // step 1: check if there is any thumbnails mismatch
        // check the active window, then window
        if (!findDirty(info, mActiveStart, mActiveEnd)
                && !findDirty(info, mContentStart, mActiveStart)
                && !findDirty(info, mActiveEnd, mContentEnd)) {
            if (info.index == INDEX_NONE
                    && mSourceVersion == version
                    && querySizeChangeNotified(mSize)) {
                return null;
            }
        }
        return info;
    }

    /**
     * Runs on the reload thread: applies the size, writes loaded sets into slots still in the
     * content window, and returns the changed positions inside the active window.
     */
    private ArrayList<Integer> getSyncUpdateContent(AlbumSetDataAdapter.UpdateInfo info) {
        ArrayList<Integer> updateList = new ArrayList<>();
        // After pause nothing is written.
        if (mReloadTask == null) {
            return updateList;
        }
        if (info != null) {
            mSourceVersion = info.version;
            // Passing true sends the size notification through the main handler and waits for it.
            updateAndNotifySize(info.size, true);
            ArrayList<MediaSet> mediaSetList = info.items;
            if (mediaSetList.isEmpty()) {
                return updateList;
            }
            int mediaSetListItemCount = mediaSetList.size();
            // Example: index 10, five items and content [12,40) write slots for 12 to 14 only.
            // Holds the lock of setActiveWindow, so the window cannot move while slots are written.
            synchronized (this) {
                int updateStart = Math.max(info.index, mContentStart);
                int updateEnd = Math.min(info.index + mediaSetListItemCount, mContentEnd);
                for (int i = updateStart; i < updateEnd; ++i) {
                    int index = i % mCoverData.length;
                    mSetVersion[index] = info.version;
                    MediaSet updateItem = mediaSetList.get(i - info.index);
                    // A null set ends the batch; the remaining slots stay stale for the next pass.
                    if (updateItem == null) {
                        break;
                    }
                    long dataVersion = updateItem.getDataVersion();
                    // Only a changed data version replaces the slot, so unchanged sets keep their
                    // covers and are not reported.
                    if (mItemVersion[index] != dataVersion) {
                        mItemVersion[index] = dataVersion;
                        mData[index] = updateItem;
                        mCoverData[index] = info.itemCovers[i - info.index];
                        mItemCountData[index] = info.itemCount[i - info.index];
                        if (i >= mActiveStart && i < mActiveEnd) {
                            updateList.add(i);
                        }
                    }
                }
            }
        }
        return updateList;
    }

    /**
     * Loads one sub-set by source index and stores its covers and count at offset counter in the
     * pass's arrays.
     */
    class MediasetLoader implements Callable<ExecutableMediaSet> {
        private final int counter;
        private final int subsetIdx;
        private final UpdateInfo info;

        MediasetLoader(int counter, int subsetIdx, UpdateInfo info) {
            this.counter = counter;
            this.subsetIdx = subsetIdx;
            this.info = info;
        }

        @Override
        public ExecutableMediaSet call() throws Exception {
            MediaSet mediaSet = mSource.getSubMediaSet(subsetIdx);
            info.itemCovers[counter] = getCovers(mediaSet);
            info.itemCount[counter] = mediaSet.getMediaItemCount();
            return new ExecutableMediaSet(mediaSet, counter);
        }
    }

    /**
     * Pairs a loaded sub-set with its offset within the pass.
     */
    class ExecutableMediaSet {
        public final MediaSet mMediaSet;
        public final int mIndex;

        ExecutableMediaSet(MediaSet m, int idx) {
            mMediaSet = m;
            mIndex = idx;
        }
    }

    /**
     * Background loop that reloads the source and refreshes one batch of stale slots per pass
     * until terminated.
     */
    private class ReloadTask extends Thread {
        private volatile boolean mActive = true;
        private volatile boolean mDirty = true;
        private volatile boolean mIsLoading = false;

        /**
         * Posts only on transitions, so the listener sees alternating start and finish calls.
         */
        private void updateLoading(boolean loading) {
            if (mIsLoading != loading) {
                mIsLoading = loading;
                mMainHandler.sendEmptyMessage(loading ? MSG_LOAD_START : MSG_LOAD_FINISH);
            }
        }

        @Override
        public void run() {
            boolean updateComplete = false;
            while (mActive) {
                synchronized (this) {
                    // Sleeps only when the last pass found nothing and no new dirty mark arrived;
                    // notifyDirty or terminate wakes it. In non-bulk mode priority drops while
                    // idle and rises while loading.
                    if (mActive && !mDirty && updateComplete) {
                        if (!mUseBulkLoadingMode) {
                            ThreadPriorityManager.requestNormalPriority();
                        }
                        updateLoading(false);
                        Utils.waitWithoutInterrupt(this);
                        continue;
                    }
                    if (!mUseBulkLoadingMode) {
                        ThreadPriorityManager.requestMaxPriority();
                    }
                }
                // Cleared before reloading so a notifyDirty during the pass triggers another one.
                mDirty = false;
                updateLoading(true);

                long version;
                synchronized (DataManager.LOCK) {
                    version = mSource.reload();
                }
                mVersion = version;
                // The size is refreshed when the version changed or a size notification is still
                // pending.
                if (version != mSourceVersion || mNeedToNotifySize) {
                    updateAndNotifySize(mSource.getSubMediaSetCount(), false);
                }

                // Check if any mediaset is changed.
                AlbumSetDataAdapter.UpdateInfo info = getSyncUpdateInfo(version);
                updateComplete = (info == null);
                if (!updateComplete && info.index < info.size) {
                    ArrayList<MediaSet> mediaSetDataList = new ArrayList<>();
                    info.itemCovers = new MediaItem[info.count][];
                    info.itemCount = new int[info.count];
                    int counter = 0;
                    // Loads info.count sub-sets from info.index under the data lock; covers and
                    // counts share the counter offset with the list.
                    synchronized (DataManager.LOCK) {
                        int end = info.index + info.count;
                        for (int i = info.index; i < end; ++i) {
                            MediaSet mediaSet = mSource.getSubMediaSet(i);
                            info.itemCovers[counter] = getCovers(mediaSet);
                            info.itemCount[counter] = mediaSet.getMediaItemCount();
                            ++counter;
                            mediaSetDataList.add(mediaSet);
                        }
                    }
                    info.items = mediaSetDataList;
                    // Bulk mode jumps the main queue and waits without limit; otherwise it queues
                    // normally and waits at most WAIT_TIME_IN_MILLIS.
                    if (mUseBulkLoadingMode) { // Bulk loading
                        executeAndTimedWait(
                                new NotifyDirty(getSyncUpdateContent(info)), 0, true);
                    } else {
                        executeAndTimedWait(
                                new NotifyDirty(getSyncUpdateContent(info)), WAIT_TIME_IN_MILLIS, false);
                    }
                }
            }
            // Reports loading finished when the loop ends.
            updateLoading(false);
        }

        public synchronized void notifyDirty() {
            mDirty = true;
            notifyAll();
        }

        public synchronized void terminate() {
            mActive = false;
            notifyAll();
        }

        @Override
        public void interrupt() {
            super.interrupt();
            // Also asks the source to stop a reload in progress.
            mSource.stopReload();
        }
    }

    /**
     * A set with one item yields its cover item, or an empty array when there is none; otherwise
     * it requests as many cover items as the set has items.
     */
    private MediaItem[] getCovers(MediaSet mediaSet) {
        int itemCount = mediaSet.getMediaItemCount();
        MediaItem[] mediaItems = null;
        if (itemCount == 1) {
            MediaItem coverItems = mediaSet.getCoverMediaItem();
            mediaItems = (coverItems == null) ? new MediaItem[0] : new MediaItem[]{coverItems};
        } else {
            mediaItems = mediaSet.getCoverItems(itemCount).toArray(new MediaItem[itemCount]);
        }
        return mediaItems;
    }

    @Override
    public MediaItem get(int index) {
        return null;
    }

    @Override
    public MediaObject getMediaObject(int index) {
        return getMediaSet(index);
    }

    private class MySourceListener implements ContentListener {
        @Override
        public void onContentDirty() {
            // Wakes the reload thread; the listener is attached only between resume and pause.
            mReloadTask.notifyDirty();
        }
    }

    @Override
    public long getDataVersion() {
        return mVersion;
    }

    /**
     * A notification is due when the size changed or the listener has not seen it. With a reload
     * task it is delivered, through the main handler when notifyContent is set or directly
     * otherwise, and the window ends are trimmed, e.g. a size drop from 10 to 7 cuts an active end
     * of 10 to 7. Without a task it stays pending.
     */
    private void updateAndNotifySize(int size, boolean notifyContent) {
        boolean neededToNotifySize = false;
        int oldSize = mSize;
        if (oldSize != size) {
            neededToNotifySize = true;
        }
        if (!neededToNotifySize) {
            neededToNotifySize = !querySizeChangeNotified(size);
        }
        mSize = size;
        if ((mNeedToNotifySize || neededToNotifySize) && mReloadTask != null) {
            if (notifyContent) {
                executeAndTimedWait(new NotifySizeChanged(size), 0, false);
            } else {
                notifyOnSizeChanged(size);
            }
            if (mContentEnd > size) {
                mContentEnd = size;
            }
            if (mActiveEnd > size) {
                mActiveEnd = size;
            }
            mNeedToNotifySize = false;
        } else {
            mNeedToNotifySize = neededToNotifySize;
        }
    }
}
