/*
 * Keeps the slot entries of a scrolling 3D grid and ties each entry to an index in the data.
 * requestAllData binds the cache around the current item: slots beyond the data are emptied, and
 * the rest go on the request queue, which the data side polls. Entries whose data arrived come
 * back through requestSetData and are taken out with pollSetDataQueue. Both queues are concurrent,
 * so those calls may come from other threads. Subclasses build the entries, quads and play icons.
 */
package com.lge.gallery.vr.ui.component;

import android.content.Context;
import android.graphics.Bitmap;

import com.lge.gallery.graphics.animation.TransformAnimation;
import com.lge.gallery.graphics.model.Model;
import com.lge.gallery.graphics.texture.Texture;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The slots of a grid and their data: a column-major cache of entries (index = rows * x + y),
 * each bound to a data index, the queue of entries that need data (polled by the view) and the
 * queue of entries whose data arrived (bound on the GL thread by the grid).
 */
public abstract class GridSlotBase extends UIComponent {
    /**
     * The play icon's side is this share of the slot height, and the icon sits VIDEO_PLAY_ICON_Z
     * in front of the slot.
     */
    private static final float VIDEO_PLAY_ICON_SIZE_RATIO = 0.15f;
    private static final float VIDEO_PLAY_ICON_Z = 0.2f;

    public interface OnGridSelectListener {
        void onGridSelect(GridSlotEntry entry);
    }

    public interface OnGridPositionChangeListener {
        void onGridPositionChange(int index);
    }

    public static class GridSlotEntry {
        public enum LoadingState {
            NOT_LOADED, LOADED_NORMAL, LOADED_BROKEN
        }

        public String key;
        /**
         * -1 means unbound: the slot is hidden and takes no focus.
         */
        public int dataIndex = -1;
        public Bitmap bitmap;
        public LoadingState loadingState = LoadingState.NOT_LOADED;
        public int bucketId;
        public String title;
        public int count;
        public boolean isVideo;
        public int cameraMode;
        public String mimeType;
        public int bitmapWidth;
        public int bitmapHeight;
        /**
         * Set by pushBackToRequestQueue and cleared again by requestData.
         */
        public boolean isPushedBack;
        public List<Texture> textures = new ArrayList<Texture>();
        public Model model;
        public Model playIcon;
        public TransformAnimation animation;
        public boolean doAnimation;
        public float centerX;
        public float centerY;
        public float centerZ;
        public float animationTransformAccum;
    }

    /**
     * Columns on screen that may take focus, out of the mSlotXCount columns held in the cache.
     */
    protected int mGridActiveXCount;
    protected int mSlotXCount;
    protected int mSlotYCount;
    protected int mCacheCount;
    protected int mActiveStartIndex;
    /** Inclusive. */
    protected int mActiveEndIndex = -1;
    /**
     * This is the data size minus one, so with no data it is -1 and requestAllData unbinds every
     * slot.
     */
    protected int mMaxItemIndex = -1;
    /** The item at the top left of the visible columns. */
    protected int mCurrentItemIndex;
    protected float mSlotWidth;
    protected float mSlotHeight;
    protected float mSlotXPaddingRatio;
    protected float mSlotYPaddingRatio;
    protected float mCachedAreaWidth;
    protected boolean mDetailLayout;
    protected boolean mUsePlayButton;
    /**
     * Volatile, so a change made on one thread is seen by the thread polling the queue.
     */
    protected volatile boolean mIsPollQueueLocked;
    protected Texture mTextureSlotFocused;
    protected Texture mTexturePlayNormal;
    protected Texture mTexturePlayFocused;
    protected final List<GridSlotEntry> mCacheList = new ArrayList<GridSlotEntry>();
    protected final ConcurrentLinkedQueue<GridSlotEntry> mRequestSlotDataQueue =
            new ConcurrentLinkedQueue<GridSlotEntry>();
    protected final ConcurrentLinkedQueue<GridSlotEntry> mRequestUpdateSlotDataQueue =
            new ConcurrentLinkedQueue<GridSlotEntry>();
    protected OnGridPositionChangeListener mOnGridPositionChangeListener;

    public GridSlotBase(Context context, float width, float height, float[] center, int cacheCount,
            boolean usePlayButton, boolean detailLayout) {
        super(context, width, height, center);
        mCacheCount = cacheCount;
        mUsePlayButton = usePlayButton;
        mDetailLayout = detailLayout;
    }

    @Override
    public void onSizeChanged() {
    }

    /** The slots are laid out around the position when they are built (startLoad). */
    @Override
    public void onPositionChanged() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    /**
     * Nothing is rebound here; the new position takes effect at the next requestAllData.
     */
    public void setCurrentItemIndex(int index, int size) {
        mCurrentItemIndex = index;
        mMaxItemIndex = size - 1;
    }

    /** The data range the slots hold: {start, end exclusive}. */
    public int[] getActiveRange() {
        // The end is stored inclusive, hence the plus one; an empty window gives {0, 0}.
        return new int[] {mActiveStartIndex, mActiveEndIndex + 1};
    }

    public GridSlotEntry getCurrentItem() {
        // Linear search; returns null when the current item is not bound to any cached slot.
        for (GridSlotEntry entry : mCacheList) {
            if (entry.dataIndex == mCurrentItemIndex) {
                return entry;
            }
        }
        return null;
    }

    /** The next entry that needs data, or null while polling is locked during a long scroll. */
    public GridSlotEntry pollRequestDataQueue() {
        // While locked, entries stay queued and are handed out once the lock is lifted.
        return mIsPollQueueLocked ? null : mRequestSlotDataQueue.poll();
    }

    public void pushBackToRequestQueue(GridSlotEntry entry) {
        // The entry goes to the tail, after any requests already waiting.
        entry.isPushedBack = true;
        mRequestSlotDataQueue.add(entry);
    }

    /** Hands an entry whose bitmap is ready to the GL thread; any thread may call it. */
    public void requestSetData(GridSlotEntry entry) {
        mRequestUpdateSlotDataQueue.add(entry);
    }

    protected GridSlotEntry pollSetDataQueue() {
        return mRequestUpdateSlotDataQueue.poll();
    }

    private boolean isEntryVisible(GridSlotEntry entry) {
        return entry.dataIndex != -1 && !entry.textures.isEmpty();
    }

    protected void setEntryVisibility(GridSlotEntry entry) {
        boolean visible = isEntryVisible(entry);
        entry.model.setRenderAvailable(visible);
        if (mUsePlayButton) {
            // The play icon shows only on visible video slots, and only when the grid uses play
            // buttons.
            entry.playIcon.setRenderAvailable(visible && entry.isVideo);
        }
    }

    /** Only visible slots inside the visible columns take the gaze. */
    protected void setEntryFocusable(GridSlotEntry entry) {
        boolean focusable = isEntryVisible(entry)
                && Math.abs(entry.centerX - getPositionX()) < mGridActiveXCount * mSlotWidth / 2f;
        entry.model.setFocusAvailable(focusable);
        if (mUsePlayButton) {
            entry.playIcon.setFocusAvailable(focusable && entry.isVideo);
        }
    }

    protected void clearAllData() {
        for (GridSlotEntry entry : mCacheList) {
            disposeTexture(entry);
            entry.dataIndex = -1;
            setEntryVisibility(entry);
            setEntryFocusable(entry);
        }
        // Bitmaps still waiting are dropped because they belong to the indices just cleared; the
        // request queue is left as it is.
        mRequestUpdateSlotDataQueue.clear();
    }

    /**
     * Binds every cached slot to its data index around the current item, the visible columns in
     * the middle of the cache, and requests the data of each.
     */
    protected void requestAllData() {
        // The first cached slot is moved back by the hidden columns on the left, which is half the
        // spare columns, times the rows. With 7 cached columns, 5 visible, 3 rows and current item
        // 30, that is (7 - 5) / 2 = 1 column, so slots start at index 27.
        int first = mCurrentItemIndex - ((mSlotXCount - mGridActiveXCount) / 2) * mSlotYCount;
        // The range starts empty so that changeActiveRange can widen it with min and max.
        mActiveStartIndex = Integer.MAX_VALUE;
        mActiveEndIndex = -1;
        for (int position = 0; position < mCacheList.size(); position++) {
            GridSlotEntry entry = mCacheList.get(position);
            int index = first + position;
            // Slots before the first item or after the last are emptied and unbound instead of
            // requested.
            if (index < 0 || index > mMaxItemIndex) {
                disposeTexture(entry);
                entry.dataIndex = -1;
                setEntryVisibility(entry);
                setEntryFocusable(entry);
            } else {
                changeActiveRange(index);
                requestData(entry, index);
            }
        }
        // If no slot was bound, the start is reset so the range reads {0, 0} instead of starting
        // at MAX_VALUE.
        if (mActiveEndIndex < 0) {
            mActiveStartIndex = 0;
        }
    }

    protected void removeSlotEntry(GridSlotEntry entry) {
        mCacheList.remove(entry);
    }

    protected void addSlotEntry(GridSlotEntry entry) {
        mCacheList.add(entry);
    }

    protected void insertSlotEntry(int index, GridSlotEntry entry) {
        mCacheList.add(index, entry);
    }

    protected void changeActiveRange(int index) {
        mActiveStartIndex = Math.min(mActiveStartIndex, index);
        mActiveEndIndex = Math.max(mActiveEndIndex, index);
    }

    protected void requestData(GridSlotEntry entry, int index) {
        // Old textures are freed first, so the slot stays hidden and unfocusable under its new
        // index until new textures arrive.
        disposeTexture(entry);
        entry.dataIndex = index;
        entry.isPushedBack = false;
        entry.loadingState = GridSlotEntry.LoadingState.NOT_LOADED;
        setEntryVisibility(entry);
        setEntryFocusable(entry);
        // The entry is queued even if it is already waiting, so it can appear in the queue more
        // than once.
        mRequestSlotDataQueue.add(entry);
    }

    protected void notifyGridPositionChange() {
        if (mOnGridPositionChangeListener != null) {
            mOnGridPositionChangeListener.onGridPositionChange(mCurrentItemIndex);
        }
    }

    protected void clearSlotEntry() {
        for (GridSlotEntry entry : mCacheList) {
            disposeTexture(entry);
        }
        mCacheList.clear();
        // Both queues are emptied along with the list, so no entry from the old cache is handed
        // out afterwards.
        mRequestSlotDataQueue.clear();
        mRequestUpdateSlotDataQueue.clear();
    }

    protected void disposeTexture(GridSlotEntry entry) {
        for (Texture texture : entry.textures) {
            texture.dispose();
        }
        entry.textures.clear();
    }

    protected void clearGridSelection() {
    }

    /** A slot's quad at the grid's center, its size less the padding; bent by the curve shader. */
    protected Model createQuad(GridSlotEntry entry) {
        Model quad = mModelFactory.createQuadArray();
        quad.setOrigin();
        // The padding ratios shrink the quad inside its slot; a slot width of 1 with a padding
        // ratio of 0.1 gives a quad 0.9 wide.
        quad.scale(mSlotWidth * (1f - mSlotXPaddingRatio), mSlotHeight * (1f - mSlotYPaddingRatio), 1f);
        quad.translate(getPositionX(), getPositionY(), getPositionZ());
        return quad;
    }

    protected Model createPlayIcon() {
        float size = mSlotHeight * VIDEO_PLAY_ICON_SIZE_RATIO;
        Model icon = mModelFactory.createQuad();
        icon.setOrigin();
        icon.scale(size, size, 1f);
        icon.translate(getPositionX(), getPositionY(), getPositionZ() + VIDEO_PLAY_ICON_Z);
        icon.setRenderAvailable(false);
        return icon;
    }

    @Override
    public void dispose() {
        for (GridSlotEntry entry : mCacheList) {
            disposeTexture(entry);
        }
        super.dispose();
    }
}
