/*
 * Abstract base for a VR grid screen: onGLCreate builds the sky box, grid, navigation buttons,
 * scroll bar, optional title and recent-view buttons, and the voice guide texts, then adds them to
 * the scene graph. Once the item count is known, initDataGrid lays out the grid and wires its
 * listeners. Buttons, scroll bar, swipes and voice commands all scroll through scrollForward and
 * scrollBackward, and each grid move feeds back into mCurrentPosition, the scroll bar and the
 * buttons. Selections, recent-view switches and page changes are posted to mHandler rather than
 * handled inline, so mHandler must be set before any of them arrive.
 */
package com.lge.gallery.vr.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.google.vrtoolkit.cardboard.Eye;
import com.google.vrtoolkit.cardboard.HeadTransform;
import com.google.vrtoolkit.cardboard.Viewport;
import com.lge.gallery.common.ModelListener;
import com.lge.gallery.common.SynchronizedHandler;
import com.lge.gallery.data.core.MediaObject;
import com.lge.gallery.graphics.animation.DefaultFadeOutAnimation;
import com.lge.gallery.graphics.model.SelectableObject;
import com.lge.gallery.vr.R;
import com.lge.gallery.vr.app.VrActivity;
import com.lge.gallery.vr.scenegraph.SceneGraphNode;
import com.lge.gallery.vr.ui.component.GridSlotBase;
import com.lge.gallery.vr.ui.component.HGridButton;
import com.lge.gallery.vr.ui.component.HGridScroll;
import com.lge.gallery.vr.ui.component.HGridSlot;
import com.lge.gallery.vr.ui.component.TextButton;
import com.lge.gallery.vr.ui.component.TitleText;
import com.lge.gallery.vr.util.IntentHelper;
import com.lge.gallery.vr.util.LGVoiceHelper;
import com.lge.gallery.vr.util.LGVoiceReceiver;
import com.lge.gallery.vr.util.VrUtils;

import java.util.List;

public abstract class GridLayoutView extends AbstractLayoutView implements ModelListener, LGVoiceHelper.OnPageChangedListener {

    private static final String TAG = "GridLayoutView";

    /**
     * What codes posted to mHandler; this class only sends them, so the handling lives wherever
     * mHandler's callback is defined.
     */
    protected static final int MSG_ON_SELECT_GRID_ITEM = 1;
    protected static final int MSG_ON_PAGE_CHANGED = 2;
    protected static final int MSG_ON_START_RECENT_ALL_VIEW = 3;
    protected static final int MSG_ON_START_RECENT_VR_VIEW = 4;

    /**
     * Milliseconds onPageChanged waits before the page-changed message is delivered.
     */
    protected static final int DELAY_TIME_ON_PAGE_CHANGED = 500;

    protected static final int INVALID_SLOT_INDEX = -1;

    protected final GridLayoutParam mLayoutParam;
    protected BackgroundSkyBox mSkyBox;
    protected HGridSlot mGrid;
    protected HGridButton mNaviButtons;
    protected HGridScroll mScrollBar;
    protected TitleText mTitleText;

    protected SynchronizedHandler mHandler;

    /**
     * Index of the leading item on screen, kept equal to the scroll bar's index by
     * onGridPositionChange.
     */
    protected int mCurrentPosition = 0;

    protected int mSize;
    protected int mActiveStart;
    protected int mActiveEnd;

    protected String mTitleString;

    protected String mKeyMediaSetPath;

    protected long mDataVersion = -1L;

    protected Bitmap mBrokenImageThumbnail;
    protected Bitmap mBrokenVideoThumbnail;

    /**
     * Swipe offsets accumulate here until they add up to at least one scroll step, then it resets
     * to zero.
     */
    private float mScrollAmount = 0;

    protected TextButton mRecentAllButton;
    protected TextButton mRecent360Button;

    protected TitleText mGuideTextPrevious;
    protected TitleText mGuideTextNext;

    public GridLayoutView(String title, VrActivity activity, GridLayoutParam param, VrRenderer.RendererType viewType,
                          int indexHint) {
        // A null title becomes "" so the equals check in initRecentViewLayout cannot throw, and a
        // negative index hint becomes 0; the upper bound is clamped later in initDataGrid.
        super(activity);

        mViewType = viewType;
        mTitleString = (title == null) ? "" : title;

        mLayoutParam = param;
        mCurrentPosition = (indexHint < 0) ? 0 : indexHint;
    }

    // BEGIN - SceneGraph

    @Override
    public boolean onGLCreate(VrActivity activity, SceneGraphNode rootNode) {
        mSkyBox = new BackgroundSkyBox(activity.getAndroidContext());

        mNaviButtons = new HGridButton(activity.getAndroidContext(), 0.15f, 0.21f, 2.7f,
                UIConstants.NavigateButtonConstants.CENTER_POSITION);
        // Navigation buttons and scroll bar start hidden; initItemLayout reveals them once the
        // item count is known.
        mNaviButtons.setRenderAvailable(false);

        mScrollBar = new HGridScroll(
                activity.getAndroidContext(),
                mLayoutParam.mActiveItemCount,
                2.2f,
                0.033f,
                UIConstants.ScrollConstants.CENTER_POSITION);

        // The recent-view buttons exist only in this layout and stay null otherwise, which is why
        // lifecycle methods null-check them.
        if (mLayoutParam.mIsRecentThumbnailLayout) {
            initRecentViewLayout();
        }

        mScrollBar.setRenderAvailable(false);
        initGuideTextLayout();

        mGrid = new HGridSlot(
                activity.getAndroidContext(),
                mLayoutParam.mActiveXItemCount, mLayoutParam.mGridSlotWidth, mLayoutParam.mGridSlotHeight,
                mLayoutParam.mCacheXItemCount, mLayoutParam.mYGridCount, mLayoutParam.mGridXPaddingRatio,
                mLayoutParam.mGridYPaddingRatio, mLayoutParam.mCenterPosition, mLayoutParam.mUsePlayButton,
                mLayoutParam.mIsDetailLayout);

        // No title is made for the recent layout, and even when made it is added to the scene only
        // if navigation buttons are enabled.
        if (!mLayoutParam.mIsRecentThumbnailLayout) {
            mTitleText = new TitleText(activity.getAndroidContext(),
                    5.0f, 0.3f,
                    UIConstants.TitleTextConstants.CENTER_POSITION, mTitleString,
                    26,
                    -1);
        }

        // Placeholder bitmaps are built once here and handed out by getBrokenThumbnail.
        mBrokenImageThumbnail = VrUtils.getBrokenImage(mActivity.getActivity(),
                2, mViewType == VrRenderer.RendererType.GRID_DETAIL);

        mBrokenVideoThumbnail = VrUtils.getBrokenImage(mActivity.getActivity(),
                4, mViewType == VrRenderer.RendererType.GRID_DETAIL);

        rootNode.addChild(mSkyBox);

        if (mLayoutParam.mIsRecentThumbnailLayout) {
            rootNode.addChild(mRecentAllButton);
            rootNode.addChild(mRecent360Button);
        }

        // The scroll bar is always created and receives lifecycle calls, but it joins the scene
        // graph only when enabled.
        if (mLayoutParam.mEnableScrollbar) {
            rootNode.addChild(mScrollBar);
        }

        rootNode.addChild(mGrid);

        if (mLayoutParam.mEnableNavigationButton) {
            rootNode.addChild(mNaviButtons);

            if (mTitleText != null) {
                rootNode.addChild(mTitleText);
            }
        }
        // Guide texts are always in the scene; their own render flag decides whether they show.
        rootNode.addChild(mGuideTextPrevious);
        rootNode.addChild(mGuideTextNext);

        return true;
    }

    /**
     * Builds the "all" and "360" toggle buttons: the one matching the current title gets the
     * selected drawable and highlight colour. Only the other button gets a select listener; the
     * current one has focus turned off. Selecting fades out, waits for the renderer to pause, and
     * only then posts the switch message.
     */
    private void initRecentViewLayout() {

        String text = mActivity.getResources().getString(R.string.sp_all_NORMAL);
        boolean selected = mTitleString.equals(text);

        int imageResId = selected ? R.drawable.btn_recent_add_s : R.drawable.btn_recent_add_n;

        float[] centerPos = UIConstants.RecentViewButtonConstants.CENTER_POSITION;
        // Each button sits 0.24 to the side of the shared centre, so their centres are 0.48 apart;
        // with a width of 0.45 that leaves a 0.03 gap.
        float width = 0.48f;

        mRecentAllButton = new TextButton(
                mActivity.getAndroidContext(),
                0.45f, 0.13f,
                new float[]{centerPos[0] - width / 2.0f, centerPos[1], centerPos[2]},
                imageResId, R.drawable.btn_recent_add_p,
                text, 18,
                selected ? UIConstants.RecentViewButtonConstants.TEXT_SELECTED_COLOR : -1,
                -1);

        text = mActivity.getResources().getString(R.string.sp_360_media_NORMAL);
        // The 360 button takes the opposite state of the "all" button.
        imageResId = !selected ? R.drawable.btn_recent_add_s : R.drawable.btn_recent_add_n;

        mRecent360Button = new TextButton(
                mActivity.getAndroidContext(),
                0.45f, 0.13f,
                new float[]{centerPos[0] + width / 2.0f, centerPos[1], centerPos[2]},
                imageResId, R.drawable.btn_recent_add_p,
                text, 18,
                !selected ? UIConstants.RecentViewButtonConstants.TEXT_SELECTED_COLOR : -1,
                -1);

        if (!selected) {
            mRecentAllButton.setOnSelectListener(new SelectableObject.OnSelectListener() {

                @Override
                public void onSelect(float distance) {
                    setTransitionAnimation(new DefaultFadeOutAnimation());
                    requestPause(new VrRenderer.OnRendererPausedListener() {

                        @Override
                        public void onRendererPaused() {
                            mHandler.obtainMessage(MSG_ON_START_RECENT_ALL_VIEW, null).sendToTarget();
                        }
                    });
                }
            });
            mRecent360Button.setFocusAvailable(false);
        } else {
            mRecent360Button.setOnSelectListener(new SelectableObject.OnSelectListener() {

                @Override
                public void onSelect(float distance) {
                    setTransitionAnimation(new DefaultFadeOutAnimation());
                    requestPause(new VrRenderer.OnRendererPausedListener() {

                        @Override
                        public void onRendererPaused() {
                            mHandler.obtainMessage(MSG_ON_START_RECENT_VR_VIEW, null).sendToTarget();
                        }
                    });
                }
            });
            mRecentAllButton.setFocusAvailable(false);
        }
    }

    /**
     * Creates the "previous" and "next" voice guide labels on either side; their first visibility
     * comes from LGVoiceHelper.checkShowText and onLGVoiceShowText toggles them later.
     */
    private void initGuideTextLayout() {
        mGuideTextPrevious = new TitleText(mActivity.getAndroidContext(),
                LGVoiceUIConstants.NavigateTextConstants.WIDTH,
                LGVoiceUIConstants.NavigateTextConstants.HEIGHT,
                LGVoiceUIConstants.NavigateTextConstants.CENTER_POSITION_LEFT,
                mActivity.getResources().getString(R.string.sp_vr_voice_previous_NORMAL),
                LGVoiceUIConstants.NavigateTextConstants.TEXT_SIZE,
                LGVoiceUIConstants.NavigateTextConstants.TEXT_COLOR);
        mGuideTextPrevious.setRenderAvailable(LGVoiceHelper.checkShowText());

        mGuideTextNext = new TitleText(mActivity.getAndroidContext(),
                LGVoiceUIConstants.NavigateTextConstants.WIDTH,
                LGVoiceUIConstants.NavigateTextConstants.HEIGHT,
                LGVoiceUIConstants.NavigateTextConstants.CENTER_POSITION_RIGHT,
                mActivity.getResources().getString(R.string.sp_vr_voice_next_NORMAL),
                LGVoiceUIConstants.NavigateTextConstants.TEXT_SIZE,
                LGVoiceUIConstants.NavigateTextConstants.TEXT_COLOR);
        mGuideTextNext.setRenderAvailable(LGVoiceHelper.checkShowText());
    }
    // END - SceneGraph

    protected void initDataGrid() {
        // Does nothing before GL init. Clamps the position so a full page still fits: with 10
        // items and 8 active, maxIndex is 2 and a hint of 5 becomes 2; with 3 items maxIndex is 0.
        if (mIsGLInit) {
            int maxIndex = Math.max(0, mSize - mLayoutParam.mActiveItemCount);
            mCurrentPosition = Math.min(maxIndex, mCurrentPosition);
            initItemLayout();
            initItemBehavior(mSize, mCurrentPosition);
        }
    }

    /**
     * Scrolls toward lower indices. The scroll bar index is converted from items to columns by
     * dividing by the row count and rounding, and the step is capped by that figure so it cannot
     * run past the start. With index 6, 2 rows and count 5, it scrolls 3 columns with duration 3
     * plus the given duration.
     */
    protected void scrollForward(int count, int duration) {
        int scrollCount = mScrollBar.getCurrentIndex();
        scrollCount = Math.round(scrollCount * 1.0f / mLayoutParam.mYGridCount);
        if (mGrid.isScrollEnable() && scrollCount > 0)
            mGrid.scrollGrid(Math.min(count, scrollCount),
                    (Math.abs(Math.min(count, scrollCount)) + duration));
    }

    protected void scrollBackward(int count, int duration) {
        // Items left beyond the last full page: with 20 items, 8 active and index 6 that is 6
        // items, or 3 columns at 2 rows; the negative step scrolls the other way.
        int scrollCount = mSize - mLayoutParam.mActiveItemCount - mScrollBar.getCurrentIndex();
        scrollCount = Math.round(scrollCount * 1.0f / mLayoutParam.mYGridCount);
        if (mGrid.isScrollEnable() && scrollCount > 0)
            mGrid.scrollGrid(-Math.min(count, scrollCount),
                    (Math.abs(Math.min(count, scrollCount)) + duration));
    }

    /**
     * Shows the buttons, hides the left one at the start and the right one at the last page, and
     * hides the whole control when every item fits on one page.
     */
    protected void setNaviButtonVisibility() {
        if (mNaviButtons != null) {
            mNaviButtons.setRenderAvailable(true);
            if (mCurrentPosition <= 0) {
                mNaviButtons.setLeftButtonVisible(false);
            } else if (mCurrentPosition >= (mSize - mLayoutParam.mActiveItemCount)) {
                mNaviButtons.setRightButtonVisible(false);
            }
            if (mSize <= mLayoutParam.mActiveItemCount) {
                mNaviButtons.setRenderAvailable(false);
            }
        }
    }

    protected void setScrollVisibility() {
        if (mScrollBar != null) {
            mScrollBar.setRenderAvailable(true);
            // A scroll bar appears only when there are more items than fit on one page.
            if (mSize <= mLayoutParam.mActiveItemCount) {
                mScrollBar.setRenderAvailable(false);
            }
        }
    }

    protected void initItemLayout() {
        // With an empty list the controls keep the hidden state set in onGLCreate.
        if (mSize > 0) {
            setNaviButtonVisibility();
            setScrollVisibility();
            setGridPosition();
        }
    }

    /**
     * Centres a short grid: outside the detail view, when items fit on one page, x moves right by
     * half the empty columns times slot width. With 8 active, 2 rows and 4 items that is 1.0 slot
     * width; a single item is also lowered by half a slot height.
     */
    protected void setGridPosition() {
        float x = mLayoutParam.mCenterPosition[0];
        float y = mLayoutParam.mCenterPosition[1];
        float z = mLayoutParam.mCenterPosition[2];

        if (mSize <= mLayoutParam.mActiveItemCount && mViewType != VrRenderer.RendererType.GRID_DETAIL) {
            x += (mLayoutParam.mActiveItemCount - mSize)
                    / mLayoutParam.mYGridCount / 2.0f * mLayoutParam.mGridSlotWidth;
            if (mSize == 1) {
                y -= (mLayoutParam.mGridSlotHeight / 2.0f);
            }
        }

        mGrid.setCenterPosition(x, y, z);
    }

    /**
     * Returns before any wiring when the list is empty. Otherwise it syncs the scroll bar and grid
     * to mCurrentPosition, starts loading, and connects grid, buttons and scroll bar to the shared
     * scroll paths.
     */
    protected void initItemBehavior(int size, int currentIndex) {
        if (mScrollBar != null) {
            if (size == 0) {
                return;
            }

            mScrollBar.setCount(size);
            mScrollBar.setCurrentIndex(mCurrentPosition);

            mGrid.setCurrentItemIndex(mCurrentPosition, size);
            mGrid.setOnGridPositionChangeListener(new GridSlotBase.OnGridPositionChangeListener() {
                public void onGridPositionChange(int index) {
                    GridLayoutView.this.onGridPositionChange(index);
                }
            });

            // Loading starts only after the grid has its starting index and item count.
            mGrid.startLoad();
            mGrid.setOnGridSelectListener(mGridSelectListener);

            // The left button scrolls toward the start and the right toward the end, both by
            // mButtonScrollXAmount columns.
            mNaviButtons.setOnGridButtonSelectListener(new HGridButton.OnGridButtonSelectListener() {
                public void onLeftButtonSelect() {
                    Log.d(TAG, "onLeftButtonSelect");
                    scrollForward(mLayoutParam.mButtonScrollXAmount, mLayoutParam.mMinScrollDuration);
                }

                public void onRightButtonSelect() {
                    Log.d(TAG, "onRightButtonSelect");
                    scrollBackward(mLayoutParam.mButtonScrollXAmount, mLayoutParam.mMinScrollDuration);
                }
            });

            mScrollBar.setOnSelectListener(new SelectableObject.OnSelectListener() {

                @Override
                public void onSelect(float distance) {
                    // The selected scroll bar item index comes in as distance; it is truncated and
                    // floored at 0. The item gap is turned into columns: from position 2 to index
                    // 9 with 2 rows gives round(3.5) = 4 columns backward.
                    int index = (int) distance;

                    Log.d(TAG, "scroll selected : " + index);
                    if (index < 0) {
                        index = 0;
                    }

                    int scrollCount = Math.round(1.0f * Math.abs(index - mCurrentPosition)
                            / mLayoutParam.mYGridCount);

                    if (index > mCurrentPosition) {
                        scrollBackward(scrollCount, mLayoutParam.mMinScrollDuration);
                    } else if (index < mCurrentPosition) {
                        scrollForward(scrollCount, mLayoutParam.mMinScrollDuration);
                    }
                }
            });

            // Page changes in the grid reach onPageChanged, which debounces the voice guide
            // update.
            mGrid.setOnPageChangedListener(this);
        }
    }

    protected void onGridPositionChange(int index) {
        // Slot contents for the new active range are prepared before the position, bar and buttons
        // are updated.
        prepareSlotContents(mGrid.getActiveRange()[0], mGrid.getActiveRange()[1]);
        mCurrentPosition = index;
        mScrollBar.setCurrentIndex(index);
        setNaviButtonVisibility();
    }

    @Override
    public void onScroll(float offsetX, float offsetY) {
        if (mGrid.isScrollEnable()) {
            if (VrUtils.isLandscape(mActivity.getActivity())) {
                Log.d(TAG, "isLandscape:" + "true");
                mScrollAmount -= offsetY;
            } else {
                Log.d(TAG, "isLandscape:" + "false");
                mScrollAmount += offsetX;
            }

            int count = (int) ((Math.abs(mScrollAmount)
                    * mLayoutParam.mActiveItemCount) * mLayoutParam.mGridScrollSensitivityFactor);
            if (count > mLayoutParam.mActiveItemCount) {
                count = mLayoutParam.mActiveItemCount;
            }

            if (count > 0) {
                if (mScrollAmount > 0) {
                    scrollBackward(count, mLayoutParam.mMinScrollDuration);
                } else if (mScrollAmount < 0) {
                    scrollForward(count, mLayoutParam.mMinScrollDuration);
                }
                mScrollAmount = 0;
            }
        }
    }

    // BEGIN - Lifecycle
    @Override
    public void onPreDraw(long now, HeadTransform headTransform) {
        // Content reload is deferred to the next frame's pre-draw, and the flag is cleared only
        // after the grid has been rebuilt.
        if (mNeedToReloadContents) {
            initDataGrid();
            mNeedToReloadContents = false;
        }

        pollQueuedTextureRequest();
        updateTexture();
    }

    @Override
    public void onDraw(long now, Eye eye) {
    }

    @Override
    public void onPostDraw(long now, Viewport viewport) {
    }

    @Override
    public void onDoubleTap() {
        // Double tap reaches the grid only in the detail view.
        if (mViewType == VrRenderer.RendererType.GRID_DETAIL) {
            mGrid.onDoubleTap();
        }
    }

    @Override
    public void onResume() {
        // Navigation buttons, grid and scroll bar are used without null checks, so onGLCreate must
        // have run first; the recent buttons may be null.
        mNaviButtons.onResume();
        if (mRecentAllButton != null) {
            mRecentAllButton.onResume();
        }
        if (mRecent360Button != null) {
            mRecent360Button.onResume();
        }
        mGrid.onResume();
        mScrollBar.onResume();
    }

    @Override
    public void onPause() {
        mNaviButtons.onPause();
        if (mRecentAllButton != null) {
            mRecentAllButton.onPause();
        }
        if (mRecent360Button != null) {
            mRecent360Button.onPause();
        }
        mGrid.onPause();
        mScrollBar.onPause();

        // In the detail view, pausing reports the item on screen as recent content, its key parsed
        // into a Uri and sent with its video flag; with no item or no key it stops here.
        if (mViewType == VrRenderer.RendererType.GRID_DETAIL) {
            GridSlotBase.GridSlotEntry gridEntry = mGrid.getCurrentItem();
            if (gridEntry == null || gridEntry.key == null) {
                return;
            }

            Uri uri = null;

            uri = Uri.parse(gridEntry.key);

            if (uri != null) {
                IntentHelper.sendBroadcastRecentContent(mActivity.getActivity(), uri, gridEntry.isVideo);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Each component is null-checked, since onGLCreate may not have run and the recent buttons
        // and title exist only in some layouts.
        if (mSkyBox != null) {
            mSkyBox.dispose();
        }

        if (mScrollBar != null) {
            mScrollBar.dispose();
        }

        if (mNaviButtons != null) {
            mNaviButtons.dispose();
        }

        if (mRecentAllButton != null) {
            mRecentAllButton.dispose();
        }
        if (mRecent360Button != null) {
            mRecent360Button.dispose();
        }

        if (mGrid != null) {
            mGrid.dispose();
        }

        if (mTitleText != null) {
            mTitleText.dispose();
        }
        if (mGuideTextPrevious != null) {
            mGuideTextPrevious.dispose();
        }
        if (mGuideTextNext != null) {
            mGuideTextNext.dispose();
        }
    }
    // END - Lifecycle

    protected HGridSlot getGridView() {
        return mGrid;
    }

    /**
     * Loads a slot unless it already holds current content. An out-of-range index makes
     * getCurrentObject throw; the slot is then freed and nothing is loaded.
     */
    protected final void prepareSlotContent(int index) {
        MediaObject obj;

        try {
            obj = getCurrentObject(index);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "Invalid Access. " +
                    "Check wheather if some requests are holding by Framework.");

            // If no data exists in range(index), free the content to prevent
            // the previous content from being shown in current location.
            freeSlotContent(index);
            return;
        }

        if (!isSlotContentLoaded(obj, index)) {
            prepareSlotContentImpl(index);
        }
    }

    /**
     * Counts as loaded only when the cached object is the same instance, its data version is
     * unchanged and needToReload says no; any mismatch frees the slot first. A null object returns
     * false without freeing.
     */
    private boolean isSlotContentLoaded(MediaObject obj, int slotIndex) {
        boolean isLoaded = false;
        if (obj != null) {
            MediaObject oldObj = getCachedObject(slotIndex);

            if (oldObj != null && obj == oldObj &&
                    obj.getDataVersion() == getCachedDataVersion(slotIndex) && !needToReload(slotIndex)) {
                isLoaded = true;
            } else {
                // Free the current content for necessity to reloading.
                freeSlotContent(slotIndex);
            }
        }

        return isLoaded;
    }

    /**
     * Hook that lets subclasses force a slot to reload even when object and version match.
     */
    protected boolean needToReload(int slotIndex) {
        return false;
    }

    @Override
    public void onLGVoiceShowText(boolean isShowing) {
        mGuideTextPrevious.setRenderAvailable(isShowing);
        mGuideTextNext.setRenderAvailable(isShowing);
    }

    @Override
    public void onLGVoiceCommand(String command, String grammarTag) {

        Log.d(TAG, "onLGVoiceCommand : " + command);
        // Previous and next behave like the left and right buttons, and zoom goes straight to the
        // grid.
        switch (command) {
            case LGVoiceHelper.CMD_PREVIOUS:
                scrollForward(mLayoutParam.mButtonScrollXAmount, mLayoutParam.mMinScrollDuration);
                break;

            case LGVoiceHelper.CMD_NEXT:
                scrollBackward(mLayoutParam.mButtonScrollXAmount, mLayoutParam.mMinScrollDuration);
                break;

            case LGVoiceHelper.CMD_ZOOM_IN:
                mGrid.zoomIn();
                break;

            case LGVoiceHelper.CMD_ZOOM_OUT:
                mGrid.zoomOut();
                break;

            case LGVoiceHelper.CMD_SHOW_CONTENT:
                // Show content works only in album and thumbnail grids and needs a non-empty tag.
                // The tag is tried first as a bucket id, then as a 1-based position: "3" matches
                // bucket 3, else the third guide entry. A non-numeric tag is only logged.
                if ((getType() == VrRenderer.RendererType.GRID_ALBUM || getType() == VrRenderer.RendererType.GRID_THUMBNAIL)
                        && grammarTag != null &&
                        !grammarTag.equals("")) {
                    try {
                        int index = Integer.parseInt(grammarTag);
                        if (!selectContentByBucketId(index)) {
                            selectContentByIndex(index - 1);
                        }

                    } catch (NumberFormatException e) {
                        Log.e(TAG, "item value is not numeric");
                    }
                }
                break;

        }
    }

    protected void requestBroadcastPageChanged() {
        // Album maps to ALBUM_VIEW, thumbnail to THUMBNAIL_VIEW and any other type to DETAIL_VIEW;
        // the payload is what updateLGVoiceGuide returns.
        LGVoiceReceiver.CommandType type = getType() == VrRenderer.RendererType.GRID_ALBUM
                ? LGVoiceReceiver.CommandType.ALBUM_VIEW
                : getType() == VrRenderer.RendererType.GRID_THUMBNAIL
                        ? LGVoiceReceiver.CommandType.THUMBNAIL_VIEW : LGVoiceReceiver.CommandType.DETAIL_VIEW;
        LGVoiceReceiver.sendBroadcastPageChanged(mActivity.getActivity(), type,
                mGrid.updateLGVoiceGuide(false, false));
    }

    /**
     * The first entry with a matching bucket id is selected through the same listener as a gaze
     * selection, so entries with empty keys are still ignored.
     */
    private boolean selectContentByBucketId(int bucketId) {
        mGrid.updateLGVoiceGuide(false, false);
        for (GridSlotBase.GridSlotEntry entry : mGrid.getEntryListForGuide()) {
            if (entry.bucketId == bucketId) {
                mGridSelectListener.onGridSelect(entry);
                return true;
            }
        }
        return false;
    }

    private void selectContentByIndex(int index) {
        List<GridSlotBase.GridSlotEntry> entries = mGrid.getEntryListForGuide();
        // Positions outside the guide list are ignored.
        if (index >= 0 && index < entries.size()) {
            mGridSelectListener.onGridSelect(entries.get(index));
        }
    }

    @Override
    public void onPageChanged() {
        // Dropping the pending message before posting a new one means a burst of page changes
        // yields one message, 500 ms after the last.
        mHandler.removeMessages(MSG_ON_PAGE_CHANGED);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_ON_PAGE_CHANGED, null), DELAY_TIME_ON_PAGE_CHANGED);
    }

    protected Bitmap getBrokenThumbnail(int mediaType) {
        // An image gets the image placeholder. Every other type gets the video one.
        return (mediaType == MediaObject.MEDIA_TYPE_IMAGE) ? mBrokenImageThumbnail : mBrokenVideoThumbnail;
    }

    protected void startThumbnailView(GridSlotBase.GridSlotEntry entry) {
        if (entry != null) {
            // A null entry does nothing; otherwise the thumbnail view is opened from the entry's
            // key through the view manager.
            mActivity.getViewManager().handleViewAction(
                    VrUtils.getIntentForThumbnailView(entry.key, 0));
        }
    }

    protected void startRecentContentView(boolean isVr) {
        Context context = mActivity.getAndroidContext();

        // Launches an external viewer for recent content, then finishes this activity.
        VrUtils.startExternalViewer(context,
                VrUtils.getIntentForRecentContentView(context, isVr));

        mActivity.getActivity().finish();
    }

    protected void startDetailView(GridSlotBase.GridSlotEntry entry, String mediaPath) {
        if (entry != null) {
                mActivity.getViewManager().handleViewAction(
                        VrUtils.getIntentForDetailView(mediaPath, entry.key, entry.dataIndex));
        }
    }

    /**
     * Shared by grid selection and voice selection: entries with a null or empty key are dropped,
     * and the rest go to mHandler as the message object, where the actual navigation happens.
     */
    private final GridSlotBase.OnGridSelectListener mGridSelectListener
            = new GridSlotBase.OnGridSelectListener() {

        @Override
        public void onGridSelect(GridSlotBase.GridSlotEntry entry) {
            Log.d(TAG, "onGridSelect " + entry.dataIndex + " " + entry.key);
            if (entry.key == null || entry.key.equals("")) {
                return;
            }
            mHandler.obtainMessage(MSG_ON_SELECT_GRID_ITEM, entry).sendToTarget();
        }
    };
}
