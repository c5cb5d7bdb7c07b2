/*
 * Feeds a VR grid with thumbnails for a sliding window of data-model slots, caching one AlbumEntry
 * per slot in a ring array indexed by slot modulo its length. Loading runs in two stages. A queued
 * grid slot is rebuilt from the model, its CoverLoader fetches the cover bitmap, and on completion
 * a ThumbnailLabelLoader turns that bitmap into a labeled bitmap. The label stage then fills the
 * slot's GridSlotEntry and hands it to the grid view. Size and content callbacks from the model
 * free and re-prepare slots. With the DRM feature on, the detail view shows lock toasts and
 * consumes DRM counters as the current position moves, and a synchronized handler sends selections
 * either to the detail grid or to an external viewer.
 */
package com.lge.gallery.vr.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.util.Log;

import com.lge.gallery.app.Lockable;
import com.lge.gallery.common.BitmapLoader;
import com.lge.gallery.common.BitmapLoaderListener;
import com.lge.gallery.common.DataModel;
import com.lge.gallery.common.SlidingWindowListener;
import com.lge.gallery.common.SynchronizedHandler;
import com.lge.gallery.common.ThumbnailLoader;
import com.lge.gallery.data.cache.ImageCacheRequest;
import com.lge.gallery.data.core.MediaItem;
import com.lge.gallery.data.core.MediaObject;
import com.lge.gallery.data.core.Path;
import com.lge.gallery.data.local.LocalMediaItem;
import com.lge.gallery.graphics.animation.DefaultFadeInAnimation;
import com.lge.gallery.graphics.animation.DefaultFadeOutAnimation;
import com.lge.gallery.util.Future;
import com.lge.gallery.util.FutureListener;
import com.lge.gallery.util.JobLimiter;
import com.lge.gallery.util.ThreadPool;
import com.lge.gallery.util.ThumbnailUtil;
import com.lge.gallery.vr.LGConfig;
import com.lge.gallery.vr.R;
import com.lge.gallery.vr.app.ThumbnailDataView;
import com.lge.gallery.vr.app.VrActivity;
import com.lge.gallery.vr.drm.DrmState;
import com.lge.gallery.vr.drm.DrmUtils;
import com.lge.gallery.vr.drm.data.LocalDrmImageRequest;
import com.lge.gallery.vr.drm.data.LocalDrmVideoRequest;
import com.lge.gallery.vr.ui.common.DetailLabelMaker;
import com.lge.gallery.vr.ui.common.IconHelper;
import com.lge.gallery.vr.ui.common.LabelLoader;
import com.lge.gallery.vr.ui.common.LabelMaker;
import com.lge.gallery.vr.ui.common.ThumbnailLabelMaker;
import com.lge.gallery.vr.ui.component.GridSlotBase;
import com.lge.gallery.vr.util.VrUtils;

public class ThumbnailLayoutView extends GridLayoutView implements ThumbnailDataView {
	/**
	 * Number of tasks the JobLimiter in mThreadPool lets run at once; cover bitmap requests and
	 * most label builds are submitted through it.
	 */
	private static final int JOB_LIMIT = 2;
    private static final String TAG = "ThumbnailLayoutView";

    protected JobLimiter mThreadPool;
    /**
     * Ring cache sized by the layout's mCacheItemCount; slot i lives at i % length, so with 20
     * cells slots 3 and 23 share a cell and preparing one overwrites the other.
     */
    private final AlbumEntry[] mData;
    private DataModel mSource;
    protected SlidingWindowListener mListener;

    private final LabelMaker mLabelMaker;

    /**
     * Set after the first label for the current position loads in detail view, so the initial DRM
     * toast and counter consumption happen once; later positions are handled in
     * onGridPositionChange.
     */
    private boolean mCheckedDrmConsumeOnInit = false;

    /**
     * Per-slot cache record: the source item and its data version, icon flags, the cover and label
     * loaders, DRM state, and the grid slot that receives the finished bitmap.
     */
    public class AlbumEntry {
        public MediaItem item;
        public long itemDataVersion;
        public int mediaType;
        public Path path;
        public boolean isPanorama;
        public boolean isVideo;
        public int cameraMode;
        public BitmapLoader contentLoader;
        private BitmapLoader labelLoader;
        /**
         * Bitwise OR of IconHelper flags from getIconFlag and the DRM query; it is also passed to
         * the label loader.
         */
        public int flag;
		public boolean isBurstshot;
		public DrmState drmState;
		public boolean isDrm;
		public boolean isBroken;

		public GridSlotBase.GridSlotEntry gridEntry;
    }

    /**
     * Runs when a cover bitmap finishes and moves on to the label stage through
     * CoverLoader.updateEntry.
     */
    private BitmapLoaderListener mBitmapCoverLoaderListener = new BitmapLoaderListener() {
        @Override
        public void onLoadComplete(int slotIndex, BitmapLoader loader) {
            ((CoverLoader)loader).updateEntry();
        }
    };

    /**
     * Runs when a label bitmap finishes and writes it into the grid slot through updateEntry.
     */
    private BitmapLoaderListener mBitmapLabelLoaderListener = new BitmapLoaderListener() {
        @Override
        public void onLoadComplete(int slotIndex, BitmapLoader loader) {
            ((LabelLoader)loader).updateEntry();
        }
    };

    /**
     * First stage: loads one slot's cover bitmap from a prepared ImageCacheRequest and, on
     * completion, starts a label loader for it.
     */
    private class CoverLoader extends ThumbnailLoader {
        private ImageCacheRequest mRequest;

        public CoverLoader(ThreadPool threadPool, int slotIndex,
                MediaItem item, ImageCacheRequest request) {
            super(threadPool, slotIndex, item, mBitmapCoverLoaderListener);
            mRequest = request;
        }

        @Override
        protected Future<Bitmap> submitBitmapTask(FutureListener<Bitmap> l) {
            // The request goes to the limited mThreadPool rather than to the pool given to the
            // constructor, so it counts against JOB_LIMIT.
            return ThumbnailLayoutView.this.mThreadPool.submit(mRequest, l);
        }

        public void updateEntry() {
            Bitmap image = this.getBitmap();

            // A freed slot leaves its cell null, so a late result for it is dropped here.
            AlbumEntry entry = mData[mSlotIndex % mData.length];
            if (entry == null) return;

            final MediaItem item = entry.item;
            if (item == null) return;

            // A null bitmap from a canceled or recycled loader is dropped. Otherwise the broken
            // thumbnail is substituted and the entry gets isBroken and FLAG_BROKEN before its label
            // is built.
            if (image == null) {

                if (isCanceled() || isRecycled()) {
                    return;
                }

                image = getBrokenThumbnail(item.getMediaType());
                entry.isBroken = true;
                entry.flag |= IconHelper.FLAG_BROKEN;
                if(image == null)
                    return;
            }

            // Stops any earlier label loader of this entry before the new one replaces it.
            if (entry.labelLoader != null) {
                entry.labelLoader.recycle();
            }

            // The label is built with an empty title and zero count, from the entry's flags, the
            // bitmap and the item's rotation.
            entry.labelLoader = new ThumbnailLabelLoader(mThreadPool, mSlotIndex,
            		"", 0, entry.flag, image, item.getRotation());
            entry.labelLoader.startLoad();
        }
    }

    /**
     * Second stage: builds a labeled bitmap through mLabelMaker and writes it, with the item's
     * details, into the slot's grid entry.
     */
    private class ThumbnailLabelLoader extends LabelLoader {
        public ThumbnailLabelLoader(final ThreadPool threadPool, final int slotIndex,
                final String title, final int count, final int flag, final Bitmap image,
                final int rotation) {
            super(threadPool, mLabelMaker, mBitmapLabelLoaderListener,
            		slotIndex, title, count, flag, image, rotation);
        }

        @Override
        public void updateEntry() {
            Bitmap image = getBitmap();
            if (image == null) {
                return;
            }
            // gridEntry is set only by requestSlotImage, so an entry never requested by the grid
            // has no target for its label.
            AlbumEntry entry = mData[mSlotIndex % mData.length];
            GridSlotBase.GridSlotEntry gridEntry = entry != null ? entry.gridEntry : null;
            if (entry == null || gridEntry == null) {
                Log.w(TAG, "cannot update label entry");
                return;
            }
            gridEntry.bitmap = image;
			// The broken state lets the grid tell a substituted thumbnail from a real one.
			gridEntry.loadingState = entry.isBroken ? GridSlotBase.GridSlotEntry.LoadingState.LOADED_BROKEN
					: GridSlotBase.GridSlotEntry.LoadingState.LOADED_NORMAL;
            gridEntry.isVideo = entry.isVideo;
            gridEntry.cameraMode = entry.cameraMode;

            if(entry.item != null) {
                // The key is the content URI string; startViewerActivity parses it back into a Uri
                // for the viewer intent.
                gridEntry.key = entry.item.getContentUri().toString();
                gridEntry.title = entry.item.getName();
                gridEntry.mimeType = entry.item.getMimeType();
                gridEntry.bitmapWidth = entry.item.getWidth();
                gridEntry.bitmapHeight = entry.item.getHeight();
                Log.d(TAG, "thumbnail is loaded :" + mSlotIndex);
            } else {
                gridEntry.key = null;
                gridEntry.title = null;
                gridEntry.mimeType = null;
                gridEntry.bitmapWidth = 0;
                gridEntry.bitmapHeight = 0;
                Log.w(TAG, "label is loaded but item is null");
            }

            // onGridPositionChange acts only when the position changes, so the starting position
            // in detail view gets its DRM toast and counter consumption here, once its label
            // arrives.
            if (LGConfig.Feature.LG_DRM) {
                if (mViewType == VrRenderer.RendererType.GRID_DETAIL && mCurrentPosition == mSlotIndex) {
                    if (!mCheckedDrmConsumeOnInit) {
                        mCheckedDrmConsumeOnInit = true;
                        checkAndShowDrmErrorToast(entry);
                        checkAndConsumeDrmCounter(entry);
                    }
                }
            }
            // Hands the filled entry to the grid view.
            getGridView().requestSetData(gridEntry);
        }
    }

    /**
     * Handles UI messages under the activity's lock and routes them to the owning view.
     */
    private static class MySynchronizedHandler extends SynchronizedHandler {

        private final ThumbnailLayoutView mGridView;

        public MySynchronizedHandler(Lockable lock, ThumbnailLayoutView gridView) {
            super(lock);
            mGridView = gridView;
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_ON_START_RECENT_ALL_VIEW: {
                    mGridView.startRecentContentView(false);
                    break;
                }
                case MSG_ON_START_RECENT_VR_VIEW: {
                    mGridView.startRecentContentView(true);
                    break;
                }
                case MSG_ON_PAGE_CHANGED:
                    mGridView.requestBroadcastPageChanged();
                    break;
                case MSG_ON_SELECT_GRID_ITEM: {
                    GridSlotBase.GridSlotEntry gridEntry = (GridSlotBase.GridSlotEntry)message.obj;
                    // A non-video item selected outside the detail view opens the detail grid;
                    // videos, and any item already in the detail view, go to startViewerActivity.
                    if (mGridView.mViewType != VrRenderer.RendererType.GRID_DETAIL && !gridEntry.isVideo) {
                        mGridView.startDetailView(gridEntry, mGridView.mKeyMediaSetPath);
                    } else {
                        mGridView.startViewerActivity(gridEntry);
                    }
                    break;
                }
                default:
            }
        }
    }

    public ThumbnailLayoutView(String title, VrActivity vrActivity, String mediaSetPath,
            VrRenderer.RendererType viewType, int startingPosition, boolean isRecentThumb) {
        // A thumbnail grid uses the album layout, which may be the recent-thumbnail variant, and
        // every other type uses the detail layout; that layout's cache count sizes mData below.
        super(title, vrActivity,
                (viewType == VrRenderer.RendererType.GRID_THUMBNAIL)? GridLayoutParam.createAlbumGridLayoutParam(isRecentThumb)
                        : GridLayoutParam.createDetailViewLayoutParam(),
                viewType, startingPosition);

        mKeyMediaSetPath = mediaSetPath;

        mHandler = new MySynchronizedHandler(vrActivity, this);
        // Wraps the application thread pool so at most JOB_LIMIT cover requests run together.
        mThreadPool = new JobLimiter(vrActivity.getGalleryApplication().getThreadPool(), JOB_LIMIT);
        mData = new AlbumEntry[mLayoutParam.mCacheItemCount];

        if(viewType == VrRenderer.RendererType.GRID_THUMBNAIL) {
            // Grid labels are 200 pixels with a border scaled by the layout's border ratio; for
            // example, a ratio of 0.05 gives a border of 10.
            mLabelMaker = new ThumbnailLabelMaker(mActivity.getAndroidContext(),
            		200,
            		(int) (200 * mLayoutParam.mGridBorderSizeRatio));
        } else {
            // Detail labels use the large screennail size, with a second size of size / 1.6 (1000
            // gives 625) and a border scaled by the same ratio.
            final int imageSize = ThumbnailUtil.getLargeScreenNailSize();
            mLabelMaker = new DetailLabelMaker(mActivity.getAndroidContext(), imageSize,
                    (int) (imageSize / 1.6f), (int) (imageSize * mLayoutParam.mGridBorderSizeRatio));
        }
    }

    public AlbumEntry get(int index) {
        // An index outside the active window is only logged; the cell returned may then hold
        // another slot's entry.
        if (!isActiveSlot(index)) {
            Log.w(TAG, "invalid slot : " + index
                    + "outsides (" + mActiveStart + ", " + mActiveEnd + ")");
        }
        return mData[index % mData.length];
    }

    public int size() {
        return mSize;
    }

    /**
     * Placeholder for a slot with no item: it has no loader, data version -1, and media type 2 for
     * a thumbnail grid or 3 otherwise.
     */
    private AlbumEntry createDefaultAlbumEntry() {
        AlbumEntry entry = new AlbumEntry();

        entry.item = null;
        entry.itemDataVersion = -1L;

        entry.mediaType = mViewType == VrRenderer.RendererType.GRID_THUMBNAIL ? 2 : 3;
        entry.path = null;
        entry.isPanorama = false;
        entry.contentLoader = null;
        entry.flag = 0;

		entry.isBurstshot = false;
		entry.isVideo = false;
		entry.cameraMode = 0;
		entry.isDrm = false;
		entry.isBroken = false;
		entry.drmState = null;

        if (entry.labelLoader != null) {
            entry.labelLoader.recycle();
        }

        return entry;
    }

    /**
     * Fills an entry from the item and completes its flags before setCoverLoader runs, because
     * isDrm decides which cache request is built.
     */
    private AlbumEntry createAlbumEntry(MediaItem item, int i) {
    	AlbumEntry entry;
        if (item == null) {
        	entry = createDefaultAlbumEntry();
        } else {
        	entry = new AlbumEntry();
        	entry.item = item;
        	entry.itemDataVersion = item.getDataVersion();

        	entry.mediaType = item.getMediaType();
        	entry.path = item.getPath();
        	// More than one sub-item marks a burst shot, which changes the icon flag chosen in
        	// getIconFlag.
        	entry.isBurstshot = item.getSubMediaItemCount() > 1;
        	entry.isPanorama = false;

        	// FLAG Update ...
        	entry.isVideo = (entry.mediaType == MediaObject.MEDIA_TYPE_VIDEO);
        	entry.cameraMode = item.getCameraMode();

        	if (entry.labelLoader != null) {
        		entry.labelLoader.recycle();
        	}

        	entry.flag = getIconFlag(entry);
            entry.flag |= IconHelper.getDrmIconFlag(entry.item, mActivity.getAndroidContext());
            entry.isDrm = IconHelper.checkDrmFlag(entry.flag);
            entry.isBroken = false;
        	setCoverLoader(entry, i);
        }
        return entry;
    }

    /**
     * Picks the thumbnail size by view type (micro thumbnail for the grid, large screennail for
     * detail) and builds the matching cache request. With no request the entry gets no loader, and
     * requestSlotImage then reports that nothing is loading.
     */
    private void setCoverLoader(final AlbumEntry entry, final int i) {
    	final BitmapLoader loader;

        int thumbnailType = (mViewType == VrRenderer.RendererType.GRID_THUMBNAIL)
                ? MediaItem.TYPE_MICROTHUMBNAIL : MediaItem.TYPE_LARGE_SCREENNAIL;
        ImageCacheRequest request = null;
        if (LGConfig.Feature.LG_DRM) {
            // A DRM entry gets a new DrmState, which the request and the later counter consumption
            // share. DRM media other than images and videos get no request.
            if (entry.isDrm) {
                entry.drmState = new DrmState();
                if (entry.item.getMediaType() == MediaObject.MEDIA_TYPE_IMAGE) {
                    request = new LocalDrmImageRequest(mActivity.getGalleryApplication(),
                            entry.item, entry.drmState, thumbnailType);
                } else if (entry.item.getMediaType() == MediaObject.MEDIA_TYPE_VIDEO) {
                    try {
                        // For an item that is not a LocalMediaItem the cast throws, the request
                        // stays null and only a log line is written.
                        LocalMediaItem videoItem = (LocalMediaItem) entry.item;
                        request = new LocalDrmVideoRequest(mActivity.getGalleryApplication(),
                                entry.item, entry.drmState, thumbnailType, videoItem.id);
                    } catch (Exception e) {
                        Log.d(TAG, "Cannot get _id from the item");
                    }

                }
            } else {
                request = (ImageCacheRequest) entry.item.requestImage(thumbnailType);
            }
        } else {
            request = (ImageCacheRequest) entry.item.requestImage(thumbnailType);
        }

        if (request != null) {
            loader = new CoverLoader(mActivity.getGalleryApplication().getThreadPool(), i, entry.item, request);
        } else {
            loader = null;
        }

        entry.contentLoader = loader;
    }

    @Override
    protected void prepareSlotContentImpl(int i) {
    	AlbumEntry entry = getAlbumEntry(i);
        mData[i % mData.length] = entry;
    }

    private AlbumEntry getAlbumEntry(int i) {
        AlbumEntry entry;
        // A null item from the model yields a placeholder entry with no loader.
        MediaItem mediaItem = mSource.get(i);
        if (mediaItem == null) {
            entry = createDefaultAlbumEntry();
        } else {
            entry = createAlbumEntry(mediaItem, i);
        }
        return entry;
    }

    private void checkAndConsumeDrmCounter(final AlbumEntry entry) {
        // Consumes the DRM counter only for a DRM entry with an item and FLAG_DRM_UNLOCK set.
        if ((entry != null)
                && (entry.item != null) && entry.isDrm
                && ((entry.flag & IconHelper.FLAG_DRM_UNLOCK) != 0)) {
            Log.d(TAG, "checkAndConsumeDrmCounter - " + entry.item.getName());

            DrmUtils.consumeDrmCounter(entry.item, entry.drmState, mActivity.getAndroidContext());
        }
    }

    private void checkAndShowDrmErrorToast(final AlbumEntry entry) {
        // Shown only when FLAG_DRM_LOCK is set; the message differs for video and image.
        if ((entry != null)
                && (entry.item != null) && entry.isDrm
                && ((entry.flag & IconHelper.FLAG_DRM_LOCK) != 0)) {
            if (entry.isVideo) {
                mActivity.showToastMessage(mActivity.getResources().getString(R.string.sp_vr_drm_cannot_be_played_NORMAL));
            } else {
                mActivity.showToastMessage(mActivity.getResources().getString(R.string.sp_vr_drm_cannot_be_displayed_NORMAL));
            }
        }
    }

    /**
     * Builds icon flags from burst state, camera mode and video only; the caller ORs in the DRM
     * flag.
     */
    private int getIconFlag(AlbumEntry entry) {
    	int flag = 0;

        // Burst shots take 0x200 instead of a camera-mode flag. Video adds FLAG_VIDEO in either
        // case.
        if (entry.isBurstshot) {
            flag |= 0x200;
        } else {
            flag |= IconHelper.getCameraModeFlag(entry.cameraMode);
        }

        if(entry.isVideo) {
        	flag |= IconHelper.FLAG_VIDEO;
        }

    	return flag;
    }


    /**
     * Binds the grid slot to the entry and starts the cover load. It returns true only while the
     * loader reports a request in flight, so a missing item, no loader, a recycled loader or a
     * load that finishes at once all return false, and pollQueuedTextureRequest then requeues the
     * slot.
     */
    private boolean requestSlotImage(GridSlotBase.GridSlotEntry targetGrid, int i) {
        AlbumEntry entry = mData[i % mData.length];
        if (entry == null || entry.item == null) return false;
        entry.gridEntry = targetGrid;
        boolean requestInProgress = false;
        if (entry.contentLoader != null && !entry.contentLoader.isRecycled()) {
            entry.contentLoader.startLoad();

            if(entry.contentLoader.isRequestInProgress())
                requestInProgress = true;
        }
        return requestInProgress;
    }

    @Override
    protected void freeSlotContent(int index) {
        AlbumEntry[] data = mData;
        int slotIndex = index % data.length;
        AlbumEntry entry = data[slotIndex];

        if (entry != null) {
            if (entry.contentLoader != null) {
                entry.contentLoader.recycle();
            }

            if (entry.labelLoader != null) {
                entry.labelLoader.recycle();
            }

            data[slotIndex] = null;
        }
    }

    public boolean isActiveSlot(int slotIndex) {
        // Half-open window: mActiveStart is inclusive and mActiveEnd is exclusive.
        return slotIndex >= mActiveStart && slotIndex < mActiveEnd;
    }

    @Override
    public void onWindowContentChanged(int slotIndex) {
        AlbumEntry entry = mData[slotIndex % mData.length];
        if (entry != null) {
        	GridSlotBase.GridSlotEntry gridEntry = entry.gridEntry;
        	if(gridEntry != null) {
        		freeSlotContent(slotIndex);
        		prepareSlotContent(slotIndex);
        		requestSlotImage(gridEntry,gridEntry.dataIndex);
        		Log.d(TAG, "onWindowContentChanged :" + slotIndex);
        	}
        }
    }

    @Override
    public void onSizeChanged(int size) {
        Log.d(TAG, "onSizeChanged :" + size);

        if (size <= 0 && !mLayoutParam.mIsRecentThumbnailLayout) {
            finish();
        }

        for (int i = 0; i < mLayoutParam.mCacheItemCount; ++i) {
            freeSlotContent(i);
        }
        final int requestCount = Math.min(mLayoutParam.mCacheItemCount, size);
        prepareSlotContents(0, requestCount);

        for (int i = 0; i < requestCount; ++i) {
            prepareSlotContent(i);
        }
        // mSize is read from the model rather than from the argument, and mNeedToReloadContents
        // asks for the textures again.
        mSize = mSource.size();
        mNeedToReloadContents = true;
    }

    @Override
    protected boolean needToReload(int slotIndex) {
        AlbumEntry entry = mData[slotIndex % mData.length];
        if(entry == null)
        	return true;
        else
        	return entry.isDrm;
    }

    @Override
    public boolean ensureSizeChangedNotified(int size) {
        return mSize == size;
    }

    @Override
    protected MediaObject getCurrentObject(int slotIndex) {
        return mSource.get(slotIndex);
    }

    @Override
    protected MediaObject getCachedObject(int slotIndex) {
        AlbumEntry entry = mData[slotIndex % mData.length];
        return entry == null ? null : entry.item;
    }

    @Override
    protected long getCachedDataVersion(int slotIndex) {
        AlbumEntry entry = mData[slotIndex % mData.length];
        return entry == null ? -1L : entry.itemDataVersion;
    }

    /**
     *
     * @param start, Window's lower position
     * @param end, Window's upper position
     */
    @Override
    protected void prepareSlotContents(int start, int end) {
        // Only a changed range is passed to the data model, so repeating the same window does no
        // work.
        if (!(start == mActiveStart && mActiveEnd == end)) {
            mSource.setActiveWindow(start, end);
            mActiveStart = start; mActiveEnd   = end;
        }
    }

    @Override
    public void setDataModel(DataModel source) {
        mSource = source;
        mSource.setLoadingListener(this);
        mSource.setModelListener(this);
    }

    @Override
    protected void pollQueuedTextureRequest() {
        GridSlotBase.GridSlotEntry gridEntry = this.getGridView().pollRequestDataQueue();
        if(gridEntry == null) {
        	return;
        }

        int slotIndex = gridEntry.dataIndex;

        if(slotIndex == -1)
        	return;

        freeSlotContent(slotIndex);
        prepareSlotContent(slotIndex);
        boolean isLoading = requestSlotImage(gridEntry, slotIndex);
        if(!isLoading) {
            this.getGridView().pushBackToRequestQueue(gridEntry);
        }
    }

    @Override
    protected void updateTexture() {
    	this.getGridView().setOneSlotData();
    }

    @Override
    protected void onGridPositionChange(final int currentPosition) {
        final int oldPosition = mCurrentPosition;

        if (LGConfig.Feature.LG_DRM) {
            if (mViewType == VrRenderer.RendererType.GRID_DETAIL && oldPosition != currentPosition) {

                AlbumEntry entry = mData[currentPosition % mData.length];
                if (entry != null && entry.isDrm) {
                    if (entry.item != null) {
                        checkAndShowDrmErrorToast(entry);
                        checkAndConsumeDrmCounter(entry);
                    }
                }

                // The old position's cell may have been freed, so only a DRM entry with an item is
                // checked again.
                entry = mData[oldPosition % mData.length];
                if (entry != null && entry.isDrm) {
                    if (entry.item != null) {
                        int iconFlag = IconHelper.getDrmIconFlag(entry.item, mActivity.getAndroidContext());
                        // If the entry had FLAG_DRM_UNLOCK and a fresh flag query now has
                        // FLAG_DRM_LOCK, the entry is marked broken and FLAG_DRM_UNLOCK is swapped
                        // for FLAG_DRM_LOCK. Its label is then rebuilt from the broken thumbnail
                        // with rotation 0.
                        if ((entry.flag & IconHelper.FLAG_DRM_UNLOCK) != 0
                                && ((iconFlag & IconHelper.FLAG_DRM_LOCK) != 0)) {
                            // content has been expired
                            Log.d(TAG, "content has been expired :" + oldPosition);
                            GridSlotBase.GridSlotEntry gridEntry = entry.gridEntry;
                            if (gridEntry != null) {
                                entry.isBroken = true;
                                entry.flag |= IconHelper.FLAG_BROKEN;
                                entry.flag &= ~IconHelper.FLAG_DRM_UNLOCK;
                                entry.flag |= IconHelper.FLAG_DRM_LOCK;

                                if (entry.labelLoader != null) {
                                    entry.labelLoader.recycle();
                                }
                                entry.labelLoader = new ThumbnailLabelLoader(mActivity.getGalleryApplication().getThreadPool(), oldPosition,
                                		"", 0, entry.flag,
                                        getBrokenThumbnail(entry.item.getMediaType()), 0);
                                entry.labelLoader.startLoad();
                            }
                        }
                    }
                }
            }
        }
        super.onGridPositionChange(currentPosition);
    }

    /**
     * Picks an external viewer: 360 video goes to the VR video player, other video to the video
     * player and a 360 image to the VR image viewer. A flat image gets no intent, so nothing
     * happens.
     */
    private void startViewerActivity(GridSlotBase.GridSlotEntry gridEntry) {
        if (LGConfig.Feature.LG_DRM) {
            // A DRM entry with FLAG_DRM_LOCK shows its toast and opens no viewer.
            AlbumEntry entry = mData[gridEntry.dataIndex % mData.length];
            if (entry != null) {
                if (entry.isDrm && entry.item != null) {
                    checkAndShowDrmErrorToast(entry);
                    if ((entry.flag & IconHelper.FLAG_DRM_LOCK) != 0) {
                        return;
                    }
                }
            }
        }

        Intent intent = null;
        int iconFlag = IconHelper.getCameraModeFlag(gridEntry.cameraMode);
        final boolean is360 = IconHelper.check360Flag(iconFlag);
        if(gridEntry.isVideo) {
            if(is360) {
                intent = VrUtils.getIntentForVrVideoPlayer(
                        Uri.parse(gridEntry.key), gridEntry.mimeType);
            } else {
                intent = VrUtils.getIntentForVideoPlayer(
                        Uri.parse(gridEntry.key), gridEntry.mimeType);
            }
        }
        else if(is360) {
            intent = VrUtils.getIntentForVrImageViewer(mActivity.getAndroidContext(),
                    Uri.parse(gridEntry.key), gridEntry.mimeType);
        }

        // The viewer is launched only from the pause callback, after the fade-out is set; if
        // launching fails, rendering resumes with a fade-in.
        if(intent != null) {
        	setTransitionAnimation(new DefaultFadeOutAnimation());

        	final Intent viewIntent = intent;
            requestPause(new VrRenderer.OnRendererPausedListener() {
                @Override
                public void onRendererPaused() {
                    if (!VrUtils.startExternalViewer(mActivity.getAndroidContext(), viewIntent)) {
                        requestResume(new DefaultFadeInAnimation());
                    }
                }
            });
        }
    }

    @Override
    public void onLoadingStarted() {
        Log.d(TAG, "onLoadingStarted");
    }

    @Override
    public void onLoadingFinished() {
        Log.d(TAG, "onLoadingFinished");
        if(mDataVersion != mSource.getDataVersion()) {
            mDataVersion = mSource.getDataVersion();
            onSizeChanged(mSource.size());
        }
    }

    @Override
    public void onLoadingInitially() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mSource.setModelListener(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        mSource.pause();
        mDataVersion = 0;

        Log.d(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        mSource.resume();

        if(mDataVersion != -1L && mDataVersion == mSource.getDataVersion()) {
            // request newly texture
            mNeedToReloadContents = true;
        }

        Log.d(TAG, "onResume");
    }
}
