/*
 * Keeps a fixed ring of album slots in sync with an album-set model and turns each album into a
 * grid tile made of a cover thumbnail and a drawn label. Slot data lives in mData, indexed by slot
 * index modulo the cache size, and is rebuilt whenever the grid polls a request, the model reports
 * a content or size change, or loading finishes with a new data version. Building a slot submits a
 * background job that picks a cover item and creates a cover loader. The cover bitmap then feeds a
 * label loader, whose result is copied into the slot's grid entry and handed to the grid view.
 * setDataModel must run before any method that reads the model.
 */
package com.lge.gallery.vr.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;

import com.lge.gallery.app.Lockable;
import com.lge.gallery.common.BitmapLoader;
import com.lge.gallery.common.BitmapLoaderListener;
import com.lge.gallery.common.SlidingWindowListener;
import com.lge.gallery.common.SynchronizedHandler;
import com.lge.gallery.common.ThumbnailLoader;
import com.lge.gallery.common.Utils;
import com.lge.gallery.data.cache.ImageCacheRequest;
import com.lge.gallery.data.core.MediaItem;
import com.lge.gallery.data.core.MediaObject;
import com.lge.gallery.data.core.MediaSet;
import com.lge.gallery.data.core.Path;
import com.lge.gallery.data.local.LocalMediaItem;
import com.lge.gallery.data.local.MediaSetUtils;
import com.lge.gallery.graphics.texture.Texture;
import com.lge.gallery.util.Future;
import com.lge.gallery.util.FutureListener;
import com.lge.gallery.util.JobLimiter;
import com.lge.gallery.util.StorageStateManager;
import com.lge.gallery.util.ThreadPool;
import com.lge.gallery.util.ThreadPool.Job;
import com.lge.gallery.util.ThreadPool.JobContext;
import com.lge.gallery.vr.LGConfig;
import com.lge.gallery.vr.app.AlbumDataView;
import com.lge.gallery.vr.app.VrActivity;
import com.lge.gallery.vr.drm.DrmState;
import com.lge.gallery.vr.drm.data.LocalDrmImageRequest;
import com.lge.gallery.vr.drm.data.LocalDrmVideoRequest;
import com.lge.gallery.vr.ui.common.AlbumLabelMaker;
import com.lge.gallery.vr.ui.common.AlbumSetViewModel;
import com.lge.gallery.vr.ui.common.IconHelper;
import com.lge.gallery.vr.ui.common.LabelLoader;
import com.lge.gallery.vr.ui.component.GridSlotBase.GridSlotEntry;

import java.util.ArrayList;
import java.util.Arrays;

public class AlbumLayoutView extends GridLayoutView implements
        AlbumDataView {

    private static final String TAG = "AlbumLayoutView";
    private static final int JOB_LIMIT = 2;
    private final AlbumLabelMaker mLabelMaker;
    private AlbumSetViewModel mSource;
    private final AlbumSetEntry[] mData;
    protected SlidingWindowListener mListener;
    protected final ThreadPool mThreadPool;
    protected JobLimiter mLimitedThreadPool;

    public AlbumLayoutView(String title, VrActivity activity,
            VrRenderer.RendererType viewType, int indexHint) {
        super(title, activity, GridLayoutParam.createAlbumGridLayoutParam(false),
                viewType, indexHint);

        mHandler = new MySynchronizedHandler(activity, this);
        mThreadPool = mActivity.getGalleryApplication().getThreadPool();
        mLimitedThreadPool = new JobLimiter(mThreadPool, JOB_LIMIT);
        // One entry per cached slot; every access wraps the index with the array length, so with
        // 24 cached items index 30 reuses slot 6.
        mData = new AlbumSetEntry[mLayoutParam.mCacheItemCount];
        // Labels are drawn at a base size of 200 with a border scaled by the grid's border ratio,
        // and the background colour depends on whether the living-room sky-box theme is active.
        mLabelMaker = new AlbumLabelMaker(mActivity.getAndroidContext(),
                200,
                (int) (200 * mLayoutParam.mGridBorderSizeRatio),
                BackgroundSkyBox.confirmTheme("living_room")
                ? UIConstants.LabelConstants.ALBUM_BACKGROUND_COLOR_THEME_GALLERY
                : UIConstants.LabelConstants.ALBUM_BACKGROUND_COLOR_DEFAULT);
    }

    private boolean requestImagesInSlot(GridSlotEntry gridEntry, int index) {
        return handleLoadingInSlot(gridEntry, index, true);
    }

    /**
     * Returns false when the slot has no entry or no cover loader yet, and the caller then pushes
     * the grid entry back to be retried; unless its cover job is still running, the slot is also
     * rebuilt so a later retry can find a loader.
     */
    private boolean handleLoadingInSlot(GridSlotEntry gridEntry, int index,
            boolean isRequest) {
        // Wrapping the index keeps any data index inside the ring of cached entries.
        AlbumSetEntry entry = mData[index % mData.length];
        boolean isLoading = false;
        if (entry == null) {
            Log.d(TAG, "entry is null - " + index);
            return isLoading;
        }
        // Attaching the grid entry here is what lets AlbumLabelLoader.updateEntry find a target
        // once the label bitmap is ready.
        entry.gridEntry = gridEntry;
        if (entry.cover == null || entry.cover.mLoader == null) {
            Log.d(TAG, "album is not loaded yet - " + index);
            // A cover job that is still running will fill in the cover itself, so the slot is only
            // rebuilt when no job is pending or the last one has ended.
            if (entry.mEntryLoader == null || entry.mEntryLoader.isDone()) {
                freeSlotContent(index);
                prepareSlotContent(index);
            }
        } else {
            BitmapLoader loader = entry.cover.mLoader;
            // A recycled loader is neither started nor cancelled, yet the method still reports the
            // slot as loading.
            if (loader != null && !entry.cover.mLoader.isRecycled()) {
                if (isRequest) {
                    loader.startLoad();
                } else {
                    loader.cancelLoad();
                }
            }
            isLoading = true;
        }
        return isLoading;
    }

    /**
     * mSize is refreshed from the model in onSizeChanged.
     */
    public int size() {
        return mSize;
    }

    /**
     * Cancels the pending cover job and recycles the cover and label loaders before clearing the
     * slot, so late results find a null entry and are dropped.
     */
    @Override
    protected void freeSlotContent(int index) {
        AlbumSetEntry entry = mData[index % mData.length];

        if (entry != null) {
            if (entry.mEntryLoader != null) {
                entry.mEntryLoader.cancel();
            }
            if (entry.cover != null && entry.cover.mLoader != null) {
                entry.cover.mLoader.recycle();
            }
            if (entry.labelLoader != null) {
                entry.labelLoader.recycle();
            }
            mData[index % mData.length] = null;
        }
    }

    /**
     * Rebuilds the label fields and cover of one entry from the model's media set at this index,
     * then starts the asynchronous cover lookup.
     */
    private void updateAlbumSetEntry(AlbumSetEntry entry, int index) {
        String oldAlbumPath = entry.setPath == null ? null : entry.setPath.toString();
        MediaSet album = mSource.getMediaSet(index);
        int totalCount = mSource.getMediaItemCount(index);
        // A negative count from the model is treated as an empty album.
        if (totalCount < 0) {
            totalCount = 0;
        }

        // Stays 0 in this method, so only title, date, total count and source type can change the
        // label here.
        int videoCount = 0;

        entry.album = album;
        entry.setDataVersion = getDataVersion(album);
        entry.setPath = album == null ? null : album.getPath();
        entry.isLabelChanged = false;
        // The media set could have changed, invalidate the cache
        if (entry.setPath != null && !entry.setPath.toString().equals(oldAlbumPath)) {
            entry.title = "";
            entry.description = "";
        }

        // The camera album name for the bucket wins over the set's own name; an empty or null
        // result falls back to the set's name, and a missing album gives an empty title.
        String title = album == null ? "" : MediaSetUtils.getCameraAlbumName(
                mActivity.getAndroidContext(), album.getBucketId());
        if (title == null || title.length() <= 0) {
            title = album == null ? "" : Utils.ensureNotNull(album.getName());
        }
        String date = album == null ? "" : album.getDateString();
        int sourceType = identifySourceType(album);
        // Set content
        if (isLabelChanged(entry, title, date, totalCount, videoCount, sourceType)) {
            entry.title = title;
            entry.date = date;
            // The listener hears of a size change only when a known non-zero count changes, such
            // as 12 becoming 13, and not on the first fill from 0.
            if (entry.totalCount != 0 && entry.totalCount != totalCount && mListener != null) {
                mListener.onSizeChanged(index);
            }
            entry.totalCount = totalCount;
            entry.videoCount = videoCount;
            entry.sourceType = sourceType;
            entry.isLabelChanged = true;
            // The old label no longer matches, so its loader is recycled; a new one is made when
            // the next cover bitmap arrives.
            if (entry.labelLoader != null) {
                entry.labelLoader.recycle();
            }
        }
        setCoverEntry(entry, album, index);
    }

    /**
     * Cover lookup runs on the thread pool; any earlier job for this entry is cancelled first so
     * only the latest one updates the cover.
     */
    protected void setCoverEntry(AlbumSetEntry entry, MediaSet album, int index) {
        if (album == null) {
            entry.cover = null;
            return;
        }

        if (entry.mEntryLoader != null) {
            entry.mEntryLoader.cancel();
        }

        entry.mEntryLoader = mThreadPool.submit(new CoverEntryAsyncLoader(entry, album, index));
    }

    /**
     * Picks the version that identifies the cover. Example: count 1 with one cover item returns
     * that item's version; count 3 with a non-null album returns the album's version; a null list,
     * or count 1 with zero or two items, returns -1L, which loadCoverEntry treats as always
     * changed.
     */
    protected static long getDataVersion(MediaSet album, ArrayList<MediaItem> coverItem, int count) {
        if (coverItem != null) {
            int size = coverItem.size();
            if (size == 1 && count == 1) {
                // if the cover album contains only one media item
                // set the data version of that media item as the album cover set data version
                return coverItem.get(0).getDataVersion();
            } else if (album != null && count > 1) {
                // if the cover album contains more than one media item
                // set the data version of the media set as cover set data version
                return album.getDataVersion();
            }
        }
        return -1L;
    }

    /**
     * -1L is the sentinel for a missing object, matching the value used for an empty slot in
     * getCachedDataVersion.
     */
    protected static long getDataVersion(MediaObject object) {
        return object == null ? -1L : object.getDataVersion();
    }

    /**
     * Runs inside CoverEntryAsyncLoader on a worker thread. A null JobContext is allowed and then
     * no cancellation checks are made.
     */
    protected void loadCoverEntry(JobContext jc, AlbumSetEntry entry, MediaSet album, int count,
            int index) {
        if (entry == null) {
            return;
        }
        if (jc != null && jc.isCancelled()) {
            return;
        }
        ArrayList<MediaItem> coverItem = getCoverItems(mSource, album, count, index);
        // With no cover items the entry loses its cover, and handleLoadingInSlot will keep pushing
        // the slot back until a rebuild finds one.
        if (coverItem.isEmpty()) {
            entry.cover = null;
            return;
        }
        long coverDataVersion = getDataVersion(album, coverItem, count);
        // Skips all work when the cover version equals the one already applied, unless the version
        // is unknown.
        if (-1L == coverDataVersion
                || entry.coverDataVersion != coverDataVersion) {
            boolean isCanceled = false;
            if (jc != null) {
                isCanceled = jc.isCancelled();
            }
            if (!isCanceled) {
                MediaItem item = coverItem.get(0);
                long itemDataVersion = getDataVersion(item);
                // An item whose version is -1L gets no loader, but coverDataVersion is still
                // recorded below.
                if (null != item && -1L != itemDataVersion) {
                    CoverEntry cover = entry.cover;
                    if (cover == null) {
                        cover = new CoverEntry();
                    }
                    // The existing CoverEntry is reused and its loader is rebuilt only when the
                    // item, its version or the slot differs, or no loader exists yet; a fresh
                    // CoverEntry always qualifies because its loader is null.
                    if (!item.equals(cover.item) || cover.mLoader == null
                            || itemDataVersion != cover.dataVersion
                            || index != cover.slotIndex) {
                        entry.cover = cover;
                        cover.item = item;
                        cover.dataVersion = itemDataVersion;
                        cover.slotIndex = index;
                        cover.subIndex = 0;
                        cover.album = album;
                        // The DRM flag decides which request type setCoverLoader builds for this
                        // item.
                        int flag = IconHelper.getDrmIconFlag(cover.item, mActivity.getAndroidContext());
                        cover.isDrm = IconHelper.checkDrmFlag(flag);
                        setCoverLoader(cover);
                    }
                }
                entry.coverDataVersion = coverDataVersion;
            }
        }
    }

    /**
     * Builds the request for the cover's micro thumbnail and wraps it in an AlbumCoverLoader that
     * reports to mCoverLoaderListener. The loader is created but not started; handleLoadingInSlot
     * starts it.
     */
    private void setCoverLoader(CoverEntry cover) {
        ImageCacheRequest request = null;
        if (cover.mLoader != null) {
            cover.mLoader.recycle();
        }
        // With the DRM feature on and a DRM item, a fresh DrmState is shared with the request;
        // other items use the item's own thumbnail request.
        if (LGConfig.Feature.LG_DRM) {
            if (cover.isDrm) {
                cover.drmState = new DrmState();
                if (cover.item.getMediaType() == MediaObject.MEDIA_TYPE_IMAGE) {
                    request = new LocalDrmImageRequest(mActivity
                        .getGalleryApplication(), cover.item, cover.drmState, MediaItem.TYPE_MICROTHUMBNAIL);
                } else if (cover.item.getMediaType() == MediaObject.MEDIA_TYPE_VIDEO) {
                    // The video request needs the local row id, so the cast to LocalMediaItem must
                    // succeed; when it fails the request stays null.
                    try {
                        LocalMediaItem video = (LocalMediaItem) cover.item;
                        request = new LocalDrmVideoRequest(mActivity
                                .getGalleryApplication(), cover.item, cover.drmState, MediaItem.TYPE_MICROTHUMBNAIL,
                                video.id);
                    } catch (Exception e) {
                        Log.d(TAG, "Cannot get _id from the item");
                    }
                }
            } else {
                request = (ImageCacheRequest) cover.item.requestImage(MediaItem.TYPE_MICROTHUMBNAIL);
            }
        } else {
            request = (ImageCacheRequest) cover.item
                    .requestImage(MediaItem.TYPE_MICROTHUMBNAIL);
        }
        // When no request was built, for example for a DRM item that is neither image nor video,
        // no new loader is assigned.
        if (request != null) {
            cover.mLoader = new AlbumCoverLoader(
                    mThreadPool, mCoverLoaderListener,
                    cover.slotIndex, cover.album,
                    cover.item, cover.subIndex,
                    request);
        }
    }

    /**
     * Uses the model's cached cover items when there are exactly as many as requested, otherwise
     * asks the album directly.
     */
    private ArrayList<MediaItem> getCoverItems(AlbumSetViewModel source,
            MediaSet album, int count, int index) {
        MediaItem[] mediaItem = mSource.getCoverItems(index);
        ArrayList<MediaItem> coverItem = null;
        if (mediaItem == null || mediaItem.length != count) {
            coverItem = getCoverMediaItems(album, count);
        } else {
            coverItem = new ArrayList<MediaItem>(Arrays.asList(mediaItem));
        }
        return coverItem;
    }

    /**
     * Returns an empty list for a null album, so callers never receive null from here.
     */
    private ArrayList<MediaItem> getCoverMediaItems(MediaSet album, int count) {
        ArrayList<MediaItem> coverItem = new ArrayList<MediaItem>();
        if (null == album) {
            return coverItem;
        }
        coverItem = album.getCoverItems(count);
        int size = coverItem.size();
        if (size == 0) {
            MediaItem mediaItem = album.getCoverItem();
            if (mediaItem != null) {
                // Still cannot get valid cover items, try again with only one single item
                coverItem.add(mediaItem);
            }
        }
        return coverItem;
    }

    /**
     * Called with each finished cover load: a missing bitmap becomes the broken-thumbnail image
     * for the item's media type, and the result then starts a label loader that combines bitmap,
     * title, count, source type and rotation.
     */
    public void updateEntry(LoadedData data) {
        Bitmap bitmap = data.bitmap;
        MediaItem item = data.mediaItem;
        // A slot freed or rebuilt since the load began gives a null entry or cover and the result
        // is dropped.
        AlbumSetEntry entry = mData[data.slotIndex % mData.length];

        if (entry == null) {
            return;
        }

        CoverEntry cover = entry.cover;
        if (cover == null) {
            return;
        }
        if (bitmap == null) {
            // Without a media item in the result no broken image is chosen, and the load is
            // ignored.
            if (item != null && cover.item != null) {
                bitmap = getBrokenThumbnail(cover.item.getMediaType());
                cover.isBroken = true;
            }
            if (bitmap == null) {
                return;
            }
        } else {
            // A bitmap recycled before delivery is ignored rather than drawn.
            if (bitmap.isRecycled()) {
                return;
            }
        }
        // Any label still being drawn for this slot is recycled so only the newest cover is used.
        if (entry.labelLoader != null) {
            entry.labelLoader.recycle();
        }

        entry.labelLoader = new AlbumLabelLoader(mThreadPool, data.slotIndex, entry.title,
                entry.totalCount, entry.sourceType, bitmap, entry.cover.item.getRotation());

        entry.labelLoader.startLoad();
    }

    /**
     * Draws the album label with the shared label maker and reports through mLabelLoaderListener,
     * which calls updateEntry below.
     */
    private class AlbumLabelLoader extends LabelLoader {
        public AlbumLabelLoader(ThreadPool threadPool, int slotIndex, String title, int count,
                int sourceType, Bitmap bitmap, int rotate) {
            super(threadPool, mLabelMaker, mLabelLoaderListener, slotIndex, title, count,
                    sourceType, bitmap, rotate);
        }

        @Override
        public void updateEntry() {
            Bitmap bitmap = getBitmap();
            if (bitmap != null) {
                AlbumSetEntry entry = mData[mSlotIndex % mData.length];
                if (entry == null || entry.gridEntry == null) {
                    Log.w(TAG, "cannot update label entry");
                    return;
                }

                entry.gridEntry.bitmap = bitmap;
                // The broken flag set in the outer updateEntry decides which loaded state the grid
                // shows.
                entry.gridEntry.loadingState = (entry.cover.isBroken == true)
                        ? GridSlotEntry.LoadingState.LOADED_BROKEN : GridSlotEntry.LoadingState.LOADED_NORMAL;
                if (entry.album != null) {
                    // The album path string becomes the grid entry's key; without an album the key
                    // is cleared.
                    entry.gridEntry.key = entry.album.getPath().toString();
                    entry.gridEntry.bucketId = entry.album.getBucketId();
                } else {
                    entry.gridEntry.key = null;
                    Log.w(TAG, "label is loaded but album is null - " + mSlotIndex);
                }
                entry.gridEntry.title = entry.title;
                entry.gridEntry.count = entry.totalCount;
                Log.d(TAG, "album is loaded :" + mSlotIndex);
                getGridView().requestSetData(entry.gridEntry);
            }
        }
    }

    /**
     * Only the LoadedData callback is acted on; the slot-index callback is left empty because
     * AlbumCoverLoader reports through the other one.
     */
    protected BitmapListener mCoverLoaderListener = new BitmapListener() {
        @Override
        public void onLoadComplete(int slotIndex, BitmapLoader loader) {
        }
        @Override
        public void onLoadComplete(LoadedData data) {
            updateEntry(data);
        }
    };

    /**
     * Label loaders only report through this method, so the cast to LabelLoader holds for every
     * loader registered here.
     */
    protected BitmapLoaderListener mLabelLoaderListener = new BitmapLoaderListener() {

        @Override
        public void onLoadComplete(int slotIndex, BitmapLoader loader) {
            // To update bitmap in slot data structure and set it to the grid
            ((LabelLoader)loader).updateEntry();
        }
    };

    /**
     * Any difference in the five label fields counts as a change; titles and dates are compared
     * with Utils.equals.
     */
    private boolean isLabelChanged(AlbumSetEntry entry, String title, String date, int totalCount,
            int videoCount, int sourceType) {
        return !Utils.equals(entry.title, title) || !Utils.equals(entry.date, date)
                || entry.totalCount != totalCount || entry.videoCount != videoCount
                || entry.sourceType != sourceType;
    }
    /**
     * Maps the media set's path prefix to one of the AlbumSetEntry source types.
     */
    private int identifySourceType(MediaSet album) {
        if (album == null) {
            return AlbumSetEntry.DATASOURCE_TYPE_NOT_CATEGORIZED;
        }
        Path mediaSetPath = album.getPath();
        String mediaType = mediaSetPath.getPrefix();
        return identifySourceTypeByPrefix(album, mediaType);
    }

    /**
     * "otg" maps to USB storage and "mtp" to MTP; "cluster" takes the set's own source type;
     * "local", "merge" and "locklocal" are split between SD card and local by storage; any other
     * prefix stays not categorized.
     */
    private int identifySourceTypeByPrefix(MediaSet album, String mediaType) {
        int sourceType = AlbumSetEntry.DATASOURCE_TYPE_NOT_CATEGORIZED;
        if ("otg".equals(mediaType)) {
            sourceType = AlbumSetEntry.DATASOURCE_TYPE_USB_STORAGE;
        } else if (mediaType.equals("cluster")) {
                sourceType = identifySourceTypeOfCluster(album);
        } else if (mediaType.equals("local")
                || mediaType.equals("merge")
                || "locklocal".equals(mediaType)) {
                sourceType = identifySourceTypeOfLocal(album);
        } else if (mediaType.equals("mtp")) {
                sourceType = AlbumSetEntry.DATASOURCE_TYPE_MTP;
        }
        return sourceType;
    }

    private int identifySourceTypeOfCluster(MediaSet album) {
        return album.getSourceType();
    }

    /**
     * SD card is reported only when the device supports removable storage and the album's
     * directory is on it; everything else is local.
     */
    private int identifySourceTypeOfLocal(MediaSet album) {
        Context context = mActivity.getAndroidContext();
        boolean isMMCProvided = StorageStateManager.isSupporteMMC(context);
        int iStorageType = StorageStateManager.getStorageLocation(context, album.getDirectory());
        // Storage location 1 is the external SD card
        if (isMMCProvided && 1 == iStorageType) {
            return AlbumSetEntry.DATASOURCE_TYPE_SDCARD;
        }
        return AlbumSetEntry.DATASOURCE_TYPE_LOCAL;
    }

    /**
     * A new entry is built fully before it is stored, so the slot is either empty or holds the new
     * entry.
     */
    @Override
    protected void prepareSlotContentImpl(int index) {
        AlbumSetEntry entry = new AlbumSetEntry();
        updateAlbumSetEntry(entry, index);
        mData[index % mData.length] = entry;
    }

    /**
     * Cached and current values are read separately; an empty slot yields null and -1L.
     */
    @Override
    protected MediaObject getCachedObject(int index) {
        AlbumSetEntry entry = mData[index % mData.length];
        return entry == null ? null : entry.album;
    }

    @Override
    protected long getCachedDataVersion(int index) {
        AlbumSetEntry entry = mData[index % mData.length];
        return entry == null ? -1L : entry.setDataVersion;
    }

    @Override
    protected MediaObject getCurrentObject(int index) {
        return mSource.getMediaSet(index);
    }

    /**
     * Only tells the model about the active window when its bounds move; slot entries themselves
     * are built elsewhere.
     */
    @Override
    protected void prepareSlotContents(int start, int end) {
        if (start != mActiveStart || mActiveEnd != end) {
            mSource.setActiveWindow(start, end);
            mActiveStart = start;
            mActiveEnd = end;
        }
    }

    /**
     * Registers this view for both loading and content events; most other methods use mSource
     * without a null check, so this call must come first.
     */
    @Override
    public void setDataModel(AlbumSetViewModel source) {
        mSource = source;
        source.setLoadingListener(this);
        source.setModelListener(this);
    }

    /**
     * Handles one queued grid request per call. A fresh request rebuilds its slot from the model,
     * while a pushed-back request keeps its slot so a running cover job can finish.
     */
    @Override
    protected void pollQueuedTextureRequest() {
        GridSlotEntry gridEntry = getGridView().pollRequestDataQueue();
        if (gridEntry != null) {
            int index = gridEntry.dataIndex;
            if (index != -1) {
                if (!gridEntry.isPushedBack) {
                    freeSlotContent(index);
                    prepareSlotContent(index);
                }
                // Set texture to the slot
                if (!requestImagesInSlot(gridEntry, index)) {
                    // Push back the gridEntry in order to be requested again
                    getGridView().pushBackToRequestQueue(gridEntry);
                }
            }
        }
    }

    @Override
    protected void updateTexture() {
        // Applies a single pending slot to the grid per call.
        getGridView().setOneSlotData();
    }

    /**
     * Rebuilds a slot the model reports as changed, but only if the grid has already asked for it;
     * slots never shown are left alone.
     */
    @Override
    public void onWindowContentChanged(int index) {
        AlbumSetEntry entry = mData[index % mData.length];

        if (entry != null && entry.gridEntry != null) {

            // The grid entry is kept aside because freeSlotContent clears the slot and drops the
            // entry that references it.
            GridSlotEntry gridEntry = entry.gridEntry;
            freeSlotContent(index);
            prepareSlotContent(index);
            // gridEntry.dataIndex is used here rather than index; both name the same slot after
            // the modulo wrap.
            if (entry.gridEntry.dataIndex != -1) {
                if (!requestImagesInSlot(gridEntry, gridEntry.dataIndex)) {
                    // Push back the gridEntry in order to be requested again
                    getGridView().pushBackToRequestQueue(gridEntry);
                }
            }

            Log.d(TAG, "onWindowContentChanged :" + index);
        }
    }

    /**
     * Discards every cached slot and rebuilds the first ones. Example: with 24 cached items and
     * size 10, slots 0 to 9 are prepared and the rest stay empty.
     */
    @Override
    public void onSizeChanged(int size) {
        Log.d(TAG, "onSizeChanged :" + size);

        for (int i = 0; i < mLayoutParam.mCacheItemCount; i++) {
            freeSlotContent(i);
        }
        int count = Math.min(mLayoutParam.mCacheItemCount, size);
        prepareSlotContents(0, count);
        for (int i = 0; i < count; i++) {
            prepareSlotContent(i);
        }

        // mSize is taken from the model rather than from the argument, so both agree only when the
        // argument matches the model.
        mSize = mSource.size();
        mNeedToReloadContents = true;
    }
    /**
     * Slots without a cover always need reloading; covered slots need it only when the cover is
     * DRM content.
     */
    @Override
    protected boolean needToReload(int slotIndex) {
        AlbumSetEntry entry = mData[slotIndex % mData.length];
        if (entry != null && entry.cover != null) {
            return entry.cover.isDrm;
        }
        return true;
    }
    /**
     * True only when the size given matches the one stored by the last onSizeChanged.
     */
    @Override
    public boolean ensureSizeChangedNotified(int size) {
        if (mSize != size) {
            return false;
        } else {
            return true;
        }
    }
    @Override
    public void onLoadingStarted() {
        Log.d(TAG, "onLoadingStarted");
    }

    /**
     * Rebuilds all slots only when the model's data version has moved since the last rebuild;
     * setting it to 0 in onPause makes the first finish after resume rebuild unless the model's
     * version is also 0.
     */
    @Override
    public void onLoadingFinished() {
        Log.d(TAG, "onLoadingFinished");
        if (mDataVersion != mSource.getDataVersion()) {
            mDataVersion = mSource.getDataVersion();
            onSizeChanged(mSource.size());
        }
    }

    @Override
    public void onLoadingInitially() {
    }

    /**
     * MSG_ON_SELECT_GRID_ITEM carries a grid slot entry and opens the thumbnail view for it, and
     * MSG_ON_PAGE_CHANGED broadcasts the page change; other messages are ignored.
     */
    private static class MySynchronizedHandler extends SynchronizedHandler {
        private final AlbumLayoutView mGridView;

        public MySynchronizedHandler(Lockable lockable,
                AlbumLayoutView gridView) {
            super(lockable);
            mGridView = gridView;
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_ON_SELECT_GRID_ITEM:
                    mGridView.startThumbnailView((GridSlotEntry) message.obj);
                    break;
                case MSG_ON_PAGE_CHANGED:
                    mGridView.requestBroadcastPageChanged();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Loads a cover thumbnail from the request prepared in setCoverLoader and reports it as
     * LoadedData.
     */
    static class AlbumCoverLoader extends ThumbnailLoader {
        private int mIndex;
        private ImageCacheRequest mRequest;
        private BitmapListener mListener;

        public AlbumCoverLoader(ThreadPool threadPool,
                BitmapListener listener, int slotIndex, MediaSet album,
                MediaItem item, int index, ImageCacheRequest request) {
            super(threadPool, slotIndex, item, listener);
            mIndex = index;
            mListener = listener;
            mRequest = request;
        }

        @Override
        protected Future<Bitmap> submitBitmapTask(FutureListener<Bitmap> l) {
            // The prebuilt request, which may be a DRM request, is submitted instead of asking the
            // item for a new one.
            return mThreadPool.submit(mRequest, l);
        }

        @Override
        protected void onLoadComplete(Bitmap bitmap) {
            if (mListener != null) {
                LoadedData data = new LoadedData();
                data.slotIndex = mSlotIndex;
                data.position = mIndex;
                // The bitmap comes from getBitmap rather than the argument passed in.
                data.bitmap = getBitmap();
                // A null bitmap is still reported while the loader is live, so updateEntry can
                // show a broken thumbnail; a null result after cancel or recycle is dropped.
                if (data.bitmap != null || (!isCanceled() && !isRecycled())) {
                    data.mediaItem = mMediaItem;
                    mListener.onLoadComplete(data);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the model listener stops content and size callbacks into a destroyed view.
        mSource.setModelListener(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        mSource.pause();
        // Resetting the version makes the next loading finish trigger a rebuild.
        mDataVersion = 0L;
        Log.d(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        mSource.resume();
        // After onPause the stored version is 0, so this only flags a reload when the model's
        // version is also 0.
        if (-1L != mDataVersion
                && mDataVersion == mSource.getDataVersion()) {
            mNeedToReloadContents = true;
        }
        Log.d(TAG, "onResume");
    }

    /**
     * Adds a callback that carries the slot, position, bitmap and media item of a finished cover
     * load.
     */
    interface BitmapListener extends BitmapLoaderListener {
        public void onLoadComplete(LoadedData data);
    }

    static final class LoadedData {
        /**
         * Slot index of the AlbumSetEntry the bitmap belongs to.
         */
        public int slotIndex;
        /**
         * Sub-index of the cover; loadCoverEntry sets it to 0.
         */
        public int position;
        public Bitmap bitmap;
        public MediaItem mediaItem;
    }

    /**
     * Holds one album's cover item and its loader; slotIndex and dataVersion let loadCoverEntry
     * tell whether the loader still fits.
     */
    public static class CoverEntry {
        public MediaItem item;
        public Texture content;
        public int slotIndex;
        public int subIndex;
        public boolean isBroken;
        public MediaSet album;
        public long dataVersion;
        /**
         * Created for DRM covers and shared with the DRM request.
         */
        public DrmState drmState;
        public boolean isDrm;
        /**
         * Created by setCoverLoader and recycled when the slot is freed or the cover changes.
         */
        protected BitmapLoader mLoader;

    }

    /**
     * Per-slot cached album data: label fields, cover state, the grid entry to fill and the
     * loaders that feed it.
     */
    public static class AlbumSetEntry {
        public static final int DATASOURCE_TYPE_NOT_CATEGORIZED = 0;
        public static final int DATASOURCE_TYPE_LOCAL = 1;
        public static final int DATASOURCE_TYPE_PICASA = 2;
        public static final int DATASOURCE_TYPE_MTP = 3;
        public static final int DATASOURCE_TYPE_CAMERA = 4;
        public static final int DATASOURCE_TYPE_SDCARD = 5;
        public static final int DATASOURCE_TYPE_CLOUD = 6;
        public static final int DATASOURCE_TYPE_SMARTSHARE = 7;
        public static final int DATASOURCE_TYPE_HOMECLOUD = 8;
        public static final int DATASOURCE_TYPE_USB_STORAGE = 9;
        public MediaSet album;
        public CoverEntry cover;
        public Path setPath;
        public GridSlotEntry gridEntry;
        public int sourceType;
        /**
         * Version of the media set itself, returned by getCachedDataVersion.
         */
        public long setDataVersion;
        /**
         * Version of the cover chosen by getDataVersion; unchanged values let loadCoverEntry skip
         * work.
         */
        public long coverDataVersion;
        public String title;
        public String date;
        public String description = "";
        public boolean isLabelChanged; // Set if label related info is changed

        public int totalCount;
        public int videoCount;
        /**
         * Draws the label from the cover bitmap; recycled when the slot is freed or its label or
         * cover changes.
         */
        private BitmapLoader labelLoader;
        /* Pending CoverEntryAsyncLoader job */
        protected Future<Void> mEntryLoader;
    }

    /**
     * Background job that fills an entry's cover; submitted by setCoverEntry and cancelled when
     * the slot is freed or rebuilt.
     */
    class CoverEntryAsyncLoader implements Job<Void> {
        protected AlbumSetEntry mAlbumSetEntry;
        protected MediaSet mAlbum;
        protected int mSlotIndex;

        public CoverEntryAsyncLoader(AlbumSetEntry albumSetEntry,
                MediaSet album, int index) {
            mAlbumSetEntry = albumSetEntry;
            mAlbum = album;
            mSlotIndex = index;
        }

        @Override
        public Void run(JobContext jc) {
            if (jc.isCancelled()) {
                return null;
            }

            MediaSet album = mAlbum;
            // Exactly one cover item is requested, so getDataVersion takes the single-item branch.
            int count = 1;
            int index = mSlotIndex;

            loadCoverEntry(jc, mAlbumSetEntry, album, count, index);

            // Cancellation is checked again after the work, but the job returns null either way.
            if (jc.isCancelled()) {
                return null;
            }

            return null;
        }
    }
}
