/*
 * Shows media thumbnails as a horizontally scrolling grid built from a fixed pool of slot entries
 * (mSlotXCount columns by mSlotYCount rows) that are recycled rather than recreated. startLoad
 * builds the pool, whose animations all hang under one scroll animation, and requests data for it;
 * setOneSlotData is then called repeatedly to turn queued bitmaps into textures. scrollGrid
 * animates that parent transform, and its update listener calls updateScroll, which wraps any
 * entry leaving the cached area to the opposite edge and requests the data index it should now
 * show; endScroll then bakes the final offset into the models. Focus listeners swap highlight
 * textures, select listeners play a press animation before notifying, and onDoubleTap toggles a
 * zoom on the focused current item.
 */
package com.lge.gallery.vr.ui.component;

import android.content.Context;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.lge.gallery.graphics.animation.Animation;
import com.lge.gallery.graphics.animation.TransformAnimation;
import com.lge.gallery.graphics.model.FocusableObject;
import com.lge.gallery.graphics.model.SelectableObject;
import com.lge.gallery.graphics.shader.Shader;
import com.lge.gallery.graphics.shader.ShaderParameterActivator;
import com.lge.gallery.graphics.texture.Texture;
import com.lge.gallery.util.ThumbnailUtil;
import com.lge.gallery.vr.R;
import com.lge.gallery.vr.ui.UIConstants;
import com.lge.gallery.vr.ui.common.IconHelper;
import com.lge.gallery.vr.util.LGVoiceHelper;
import com.lge.gallery.vr.util.VrUtils;

import java.util.ArrayList;
import java.util.List;

public class HGridSlot extends GridSlotBase {

    /**
     * Set by the select listener once an entry is chosen and cleared by clearGridSelection
     * whenever a slot or play icon loses focus.
     */
    private GridSlotBase.GridSlotEntry mSelectedGridSlot;

    /**
     * Parent of mGridScrollAnimation; the zoom shader is created only for the detail layout.
     */
    private Shader mShader;
    private Shader mZoomModeShader;
    private TransformAnimation mZoomAnimation;

    /**
     * Between updateScroll calls this holds the absolute translation already applied in the
     * current scroll; inside updateScroll it briefly holds just the step increment, which
     * updateEntryScroll adds to each centerX.
     */
    private float mScrollDeltaX = 0f;
    /**
     * Translation at which the update listener last stepped through slots, used to split a jump of
     * more than one slot width into single-slot steps.
     */
    private float mTranslatedX;
    private TransformAnimation mGridScrollAnimation;
    private boolean mIsInZoomMode = false;

    private Texture[] mTextureGuides;

    /**
     * Refilled by updateLGVoiceGuide and handed out as is by getEntryListForGuide, so callers see
     * it change on the next update.
     */
    private final List<GridSlotBase.GridSlotEntry> mEnabledGridSlotEntries = new ArrayList<GridSlotBase.GridSlotEntry>();

    private OnGridSelectListener mOnGridSelectListener;
    private LGVoiceHelper.OnPageChangedListener mOnPageChangedListener;
    /**
     * Cleared while a press animation runs so a second select cannot start another one; set again
     * when the animation reaches its repeat point.
     */
    private boolean mGridSelectAvailable = true;

    /**
     * Data index requested for row 0 of the column being wrapped leftward; the other rows of that
     * column add their row number to it, which works because updateScroll visits row 0 of each
     * column first.
     */
    private int gridTopRequestedIndex = -1;

    @Override
    protected void disposeTexture(GridSlotBase.GridSlotEntry entry) {
        // The focus highlight texture is shared by every entry, so it is skipped here and stays
        // alive for other slots.
        for (Texture texture : entry.textures) {
            if (!texture.equals(mTextureSlotFocused)) {
                texture.dispose();
            }
        }
        entry.textures.clear();
    }

    private static final int SCROLL_DIRECTION_LEFT = 0;
    private static final int SCROLL_DIRECTION_RIGHT = 1;

    private static final int POSITION_UPDATE_RESULT_NONE = 0;
    private static final int POSITION_UPDATE_RESULT_REMOVED_FRONT = 1;
    private static final int POSITION_UPDATE_RESULT_REMOVED_BACK = 2;

    /**
     * The base class gets the whole grid size and the entry count, e.g. 3 columns by 2 rows of 1.0
     * by 0.8 slots gives a 3.0 by 1.6 area with 6 entries.
     */
    public HGridSlot(Context context, int gridActiveXCount,
            float slotWidth, float slotHeight, int slotXCount, int slotYCount,
            float slotXPaddingRatio, float slotYPaddingRatio, float[] position,
            boolean usePlayButton, boolean detailLayout) {
        super(context, slotWidth * slotXCount, slotHeight * slotYCount,
                position, (slotXCount * slotYCount), usePlayButton,
                detailLayout);
        mGridActiveXCount = gridActiveXCount;
        mSlotWidth = slotWidth;
        mSlotHeight = slotHeight;
        mSlotXCount = slotXCount;
        mSlotYCount = slotYCount;
        mSlotXPaddingRatio = slotXPaddingRatio;
        mSlotYPaddingRatio = slotYPaddingRatio;

        // Width of the band that the pool covers; an entry whose center leaves half of this from
        // the grid center is wrapped by exactly this distance.
        mCachedAreaWidth = mSlotWidth * mSlotXCount;

        initShader();
        initAnimation();

        initTexture(context);

        // The scroll animation is attached under the shader, and each slot's animation is later
        // attached under the scroll animation, so translating it moves all slots together.
        this.addChild(mShader);
        mShader.addChild(mGridScrollAnimation);
    }

    private void initShader() {
        if (mDetailLayout) {
            mShader = mShaderFactory.createDetailViewMultiTextureShader(0.3f, 0.144f, 3f, 1f, 0.4f);
            mZoomModeShader = mShaderFactory.createMultiTextureShader();
        } else {
            mShader = mShaderFactory.createGridMultiTextureShader(0.4f, 0.21f, 2.5f, 1.25f, 3.7f);
        }
    }

    private void initAnimation() {
        mGridScrollAnimation = new TransformAnimation(500L,
                Animation.RepeatMode.NONE, new DecelerateInterpolator());
        mZoomAnimation = new TransformAnimation(300L, Animation.RepeatMode.NONE,
                new LinearOutSlowInInterpolator());
    }

    /**
     * With a null context nothing is created, and the focus and play textures keep whatever values
     * they already had.
     */
    public void initTexture(Context context) {
        if (context != null) {
            mTextureSlotFocused = Texture.createTexture(context, R.drawable.thumbnail_selected);
            mTexturePlayNormal = Texture.createTexture(context, R.drawable.btn_gallery_detail_play_normal);
            mTexturePlayFocused = Texture.createTexture(context, R.drawable.btn_gallery_detail_play_pressed);

            manageTexture(mTextureSlotFocused);
            manageTexture(mTexturePlayNormal);
            manageTexture(mTexturePlayFocused);
        }
    }

    /**
     * Handles at most one queued entry per call and returns false when the queue is empty or its
     * bitmap is missing or recycled, so a caller can stop polling on false.
     */
    public boolean setOneSlotData() {
        boolean result = true;
        final GridSlotBase.GridSlotEntry entry = pollSetDataQueue();
        if (entry == null
                || entry.bitmap == null || entry.bitmap.isRecycled()) {
            result = false;
        } else {
            Texture texture = Texture.createTextureWithBitmap(entry.bitmap);

            // The new bitmap texture becomes the only texture of the entry; any focus highlight
            // added earlier is dropped from the list.
            entry.textures.clear();
            entry.textures.add(texture);

            if (mUsePlayButton && entry.isVideo) {
                entry.playIcon.setRenderAvailable(true);
                entry.playIcon.setShaderParameterActivateListener(new ShaderParameterActivator.TextureShaderParameterListener(
                        mTexturePlayNormal));
            }

            // The model's shader listener is built from the texture list, so it is installed again
            // after each change to that list.
            entry.model.setShaderParameterActivateListener(new ShaderParameterActivator.MultiTextureShaderParameterListener(entry.textures));

            setEntryVisibility(entry);
            setEntryFocusable(entry);

            // doAnimation is set only when a wrapped entry requests new data, and it is cleared
            // here so each request fades in once.
            if (entry.doAnimation) {
                doSlotLoadAnimation(entry);
                entry.doAnimation = false;
            }
        }

        return result;
    }

    /**
     * Shares entry.animation with the select press animation, so it resets the transform,
     * listeners and repeat mode first; an animation that is still playing is left alone and no
     * fade-in runs.
     */
    private void doSlotLoadAnimation(GridSlotBase.GridSlotEntry entry) {
        TransformAnimation animation = entry.animation;
        if (!animation.isPlaying()) {
            animation.reset();
            animation.resetTransform();
            animation.removeAllListener();
            animation.setRepeatMode(Animation.RepeatMode.NONE);
            animation.setDuration(400L);
            animation.setTranslate3f(UIConstants.GridSlotConstants.FADE_IN_ANIMATION_TRANSLATE_FROM,
                    UIConstants.GridSlotConstants.FADE_IN_ANIMATION_TRANSLATE_TO);
            animation.setColor4f(UIConstants.GridSlotConstants.FADE_IN_ANIMATION_COLOR_FROM,
                    UIConstants.GridSlotConstants.FADE_IN_ANIMATION_COLOR_TO);
            animation.play();
        }
    }

    private void applyPlayEffectTextureToSlotEntry(GridSlotBase.GridSlotEntry entry, Texture effect) {
        if (mUsePlayButton) {
            if (effect != null && effect.validTexture()) {
                entry.playIcon.setShaderParameterActivateListener(new ShaderParameterActivator.TextureShaderParameterListener(
                        effect));
            }
        }
    }

    private void addEffectTextureToSlotEntry(GridSlotBase.GridSlotEntry entry, Texture effect) {
        // The contains check keeps a texture from being added twice when focus-on fires
        // repeatedly.
        if (effect != null && effect.validTexture() && !entry.textures.contains(effect)) {
            entry.textures.add(effect);
            entry.model.setShaderParameterActivateListener(new ShaderParameterActivator.MultiTextureShaderParameterListener(entry.textures));
        }
    }

    private void removeEffectTextureToSlotEntry(GridSlotBase.GridSlotEntry entry, Texture effect) {
        if (effect != null && effect.validTexture() && entry.textures.contains(effect)) {
            entry.textures.remove(effect);
            entry.model.setShaderParameterActivateListener(new ShaderParameterActivator.MultiTextureShaderParameterListener(entry.textures));
        }
    }

    /**
     * Scrolling waits until every pending data and update request has been served and the previous
     * scroll has finished.
     */
    public boolean isScrollEnable() {
        return (mRequestSlotDataQueue.size() <= 0
                && mRequestUpdateSlotDataQueue.size() <= 0 && !mGridScrollAnimation.isPlaying());
    }

    /**
     * requestIndexScroll counts columns; positive values move content right, e.g. 2 with 1.0-wide
     * slots animates the grid by 2.0 on x.
     */
    public void scrollGrid(float requestIndexScroll, long scrollDuration) {
        if (mIsInZoomMode == true) {
            return;
        }

        if (!isScrollEnable()) {
            return;
        }

        // A jump of more than one active page (e.g. more than 6 with 3 active columns and 2 rows)
        // locks queue polling, and the end listener then discards the queue and reloads every slot
        // instead of loading each passed slot.
        if (Math.abs(requestIndexScroll) > (mGridActiveXCount * mSlotYCount)) {
            mIsPollQueueLocked = true;
        }

        final int scrollDirection = (requestIndexScroll > 0) ? SCROLL_DIRECTION_RIGHT
                : SCROLL_DIRECTION_LEFT;

        mGridScrollAnimation.setDuration(scrollDuration);
        mGridScrollAnimation.setTranslate3f(new float[] { 0, 0, 0 },
                new float[] { mSlotWidth * requestIndexScroll, 0, 0 });
        
        mGridScrollAnimation
                .setListener(new Animation.AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Runs only after a large jump; the stale requests are cleared before
                        // clearAllData and requestAllData so the reload starts from an empty
                        // queue.
                        if (mIsPollQueueLocked) {
                            mIsPollQueueLocked = false;
                            mRequestSlotDataQueue.clear();
                            clearAllData();
                            requestAllData();
                        }

                        // endScroll runs before the page-changed callback so listeners see slots
                        // in their final positions.
                        endScroll();

                        if (mOnPageChangedListener != null) {
                            mOnPageChangedListener.onPageChanged();
                        }
                    }
                });

        // Reset so the first update steps from zero, matching the scroll animation's start
        // translation.
        mTranslatedX = 0;
        mGridScrollAnimation
                .setListener(new Animation.AnimationUpdateListener() {
                    @Override
                    public void onAnimationUpdate(Animation animation,
                            double toTime) {
                        float[] translateToFloat = mGridScrollAnimation
                                .getTranslated3f();
                        if (translateToFloat != null
                                && translateToFloat.length > 0) {
                            // deltaX is measured from the last stepping point, not from the
                            // previous frame.
                            float deltaX = translateToFloat[0] - mTranslatedX;
                            // Step through every skipped slot so no entry is missed on large jumps
                            if (Math.abs(deltaX) > mSlotWidth) {
                                float slotDeltaX = mSlotWidth;
                                if (deltaX < 0) {
                                    slotDeltaX *= -1;
                                }

                                // With slots 1.0 wide, mTranslatedX 0 and a frame at 2.5,
                                // updateScroll runs at 1.0 and 2.0 here, mTranslatedX becomes 2.5,
                                // and the call below handles 2.5.
                                for (float dx = slotDeltaX; Math.abs(dx) < Math
                                        .abs(deltaX); dx += slotDeltaX) {
                                    updateScroll(scrollDirection,
                                            mTranslatedX + dx);
                                }

                                mTranslatedX = translateToFloat[0];
                            }

                            updateScroll(scrollDirection, translateToFloat[0]);
                        }
                    }
                });

        mGridScrollAnimation.play();
    }

    public ArrayList<String> updateLGVoiceGuide(boolean needDeviceName, boolean is360Mode) {
        ArrayList<String> nameList = new ArrayList<String>();

        // The slots of the page in item order: those in the visible columns that show content.
        mEnabledGridSlotEntries.clear();
        // Iterates over a copy so the cache list can change elsewhere during the loop; e.g. with 3
        // active columns 1.0 wide, an entry counts when its center is within 1.5 of the grid
        // center.
        for (GridSlotBase.GridSlotEntry entry : new ArrayList<GridSlotBase.GridSlotEntry>(mCacheList)) {
            if (entry.dataIndex != -1 && entry.loadingState != GridSlotEntry.LoadingState.NOT_LOADED
                    && Math.abs(entry.centerX - getPositionX()) < mGridActiveXCount * mSlotWidth / 2f) {
                mEnabledGridSlotEntries.add(entry);
            }
        }
        // Sorting by dataIndex makes the returned titles follow item order, not the order of the
        // cache list.
        mEnabledGridSlotEntries.sort((a, b) -> Integer.compare(a.dataIndex, b.dataIndex));
        for (GridSlotBase.GridSlotEntry entry : mEnabledGridSlotEntries) {
            nameList.add(entry.title);
        }
        return nameList;
    }

    public List<GridSlotBase.GridSlotEntry> getEntryListForGuide() {
        return mEnabledGridSlotEntries;
    }

    /**
     * Called when the scroll animation ends: every model and play icon is moved by the total
     * scrolled distance and the animation is then reset to its origin, so slots stay where the
     * scroll left them; without the move they would jump back.
     */
    private void endScroll() {
        GridSlotBase.GridSlotEntry entry;
        for (int i = 0; i < mCacheCount; i++) {
            entry = mCacheList.get(i);
            entry.model.moveX(mScrollDeltaX);

            if (mUsePlayButton) {
                entry.playIcon.moveX(mScrollDeltaX);
            }
            entry.animationTransformAccum = 0;
        }

        mGridScrollAnimation.reset();
        mScrollDeltaX = 0;
    }

    private void updateScroll(int scrollDirection, float translated) {
        final float delta = translated - mScrollDeltaX;
        // Nothing to do when the translation has not changed since the last call or the pool is
        // empty.
        if (Float.compare(delta, 0) == 0 || mCacheList.size() == 0) {
            return;
        }

        mScrollDeltaX = translated - mScrollDeltaX;

        int result = POSITION_UPDATE_RESULT_NONE;
        List<GridSlotBase.GridSlotEntry> front = new ArrayList<GridSlotBase.GridSlotEntry>();
        List<GridSlotBase.GridSlotEntry> back = new ArrayList<GridSlotBase.GridSlotEntry>();
        // Entries are read as mSlotYCount * x + y, so each column's rows sit together in the cache
        // list, left to right.
        for (int x = 0; x < mSlotXCount; x++) {
            for (int y = 0; y < mSlotYCount; y++) {
                final GridSlotBase.GridSlotEntry entry = mCacheList.get((mSlotYCount * x) + y);
                result = updateEntryScroll(entry, scrollDirection, x, y);

                if (result == POSITION_UPDATE_RESULT_REMOVED_BACK) {
                    back.add(entry);
                } else if (result == POSITION_UPDATE_RESULT_REMOVED_FRONT) {
                    front.add(entry);
                }

                setEntryVisibility(entry);
                setEntryFocusable(entry);
            }
        }

        // Entries wrapped off the left edge are moved to the end of the list and those wrapped off
        // the right edge to the front, keeping their relative order so the list still matches the
        // column layout used by the index formula above.
        for (GridSlotBase.GridSlotEntry entry : front) {
            removeSlotEntry(entry);
            addSlotEntry(entry);
        }

        int backHoldCount = 0;
        for (GridSlotBase.GridSlotEntry entry : back) {
            removeSlotEntry(entry);
            insertSlotEntry(backHoldCount++, entry);
        }

        // Stores the absolute translation so the next call can compute its step from it.
        mScrollDeltaX = translated;
    }

    /**
     * Handles a rightward scroll: the entry leaving the right edge moves to the left edge and
     * shows the items just before the active start. With mActiveStartIndex 6 and 2 rows, row 0
     * requests 4 and row 1 requests 5.
     */
    private void decreaseActiveEnd(GridSlotBase.GridSlotEntry entry, int gridYPos, float moveX) {
        // Only an entry that held data shortens the active range; an empty slot did not count
        // toward it.
        if (entry.dataIndex != -1) {
            mActiveEndIndex--;
        }

        final int requestIdx;
        if (gridYPos == 0) {
            gridTopRequestedIndex = mActiveStartIndex - mSlotYCount;
            requestIdx = gridTopRequestedIndex;
        } else {
            requestIdx = gridTopRequestedIndex + gridYPos;
        }

        // Before index 0 there is nothing to load, so the entry is still moved but left empty with
        // its textures disposed and dataIndex -1.
        if (requestIdx >= 0) {
            changeActiveRange(requestIdx);
            setEntryMove(entry, moveX);
            entry.doAnimation = true;
            requestData(entry, requestIdx);
        } else {
            setEntryMove(entry, moveX);
            disposeTexture(entry);
            entry.dataIndex = -1;
        }
    }

    /**
     * Handles a leftward scroll: the entry leaving the left edge moves to the right edge and asks
     * for the item after mActiveEndIndex, or becomes empty when that passes mMaxItemIndex.
     */
    private void increaseActiveStart(GridSlotBase.GridSlotEntry entry,
            int gridYPos, float moveX) {
        if (entry.dataIndex != -1) {
            mActiveStartIndex++;
        }

        final int requestIdx = mActiveEndIndex + 1;
        if (requestIdx <= mMaxItemIndex) {
            changeActiveRange(requestIdx);
            setEntryMove(entry, moveX);
            entry.doAnimation = true;
            requestData(entry, requestIdx);
        } else {
            setEntryMove(entry, moveX);
            disposeTexture(entry);
            entry.dataIndex = -1;
        }
    }

    /**
     * Moves the model, play icon and centerX by the wrap distance, and also steps
     * mCurrentItemIndex by one per wrapped entry, notifying the position listener on each change.
     */
    private void setEntryMove(GridSlotBase.GridSlotEntry entry, float moveX) {
        entry.model.moveX(moveX);
        if (mUsePlayButton) {
            entry.playIcon.moveX(moveX);
        }

        entry.centerX += moveX;
        entry.animationTransformAccum += moveX;

        // The current index never drops below 0 and never rises past mMaxItemIndex minus one
        // active page plus one, e.g. with 20 as max and 6 per page it stops at 15.
        if (moveX < 0) {
            if (mCurrentItemIndex > 0) {
                mCurrentItemIndex--;
                notifyGridPositionChange();
            }
        } else {
            if (mCurrentItemIndex <= mMaxItemIndex - (mGridActiveXCount * mSlotYCount)) {
                mCurrentItemIndex++;
                notifyGridPositionChange();
            }
        }
    }

    /**
     * Adds this step's increment to the center and wraps the entry once it passes half the cached
     * width on the side the content is moving toward; e.g. with a 3.0 band centered at 0, a right
     * scroll wraps an entry whose center exceeds 1.5 by moving it -3.0.
     */
    private int updateEntryScroll(GridSlotBase.GridSlotEntry entry, int scrollDirection, int x, int y) {
        entry.centerX += mScrollDeltaX;

        if (scrollDirection == SCROLL_DIRECTION_RIGHT) {
            if (entry.centerX > (mCachedAreaWidth / 2f)
                    + getPositionX()) {
                decreaseActiveEnd(entry, y, -mCachedAreaWidth);

                setEntryVisibility(entry);
                setEntryFocusable(entry);
                return POSITION_UPDATE_RESULT_REMOVED_BACK;
            }
        } else {
            if (entry.centerX < -(mCachedAreaWidth / 2f)
                    + getPositionX()) {

                increaseActiveStart(entry, y, mCachedAreaWidth);

                setEntryVisibility(entry);
                setEntryFocusable(entry);
                return POSITION_UPDATE_RESULT_REMOVED_FRONT;
            }
        }

        return POSITION_UPDATE_RESULT_NONE;
    }

    /**
     * Clears the previous slot animations and entries before building a new pool, so a repeated
     * call does not leave old slots attached to the scroll animation.
     */
    public void startLoad() {
        mGridScrollAnimation.clear();
        clearSlotEntry();

        for (int i = 0; i < mSlotXCount; i++) {
            for (int j = 0; j < mSlotYCount; j++) {
                initSlotItems(i, j);
            }
        }

        requestAllData();
    }

    /**
     * Centers the pool on the grid position, with row 0 at the top: for 3 columns 1.0 wide, x 0,
     * 1, 2 sit at -1, 0, 1; for 2 rows 0.8 high, y 0 and 1 sit at 0.4 and -0.4.
     */
    private void initSlotItems(int x, int y) {
        final GridSlotBase.GridSlotEntry entry = new GridSlotBase.GridSlotEntry();
        final float xPos = ((x - ((mSlotXCount - 1) / 2f)) * mSlotWidth);
        final float yPos = ((((mSlotYCount - 1) / 2f) - y) * mSlotHeight);
        entry.centerX = getPositionX() + xPos;
        entry.centerY = getPositionY() + yPos;
        entry.centerZ = getPositionZ();

        entry.model = createQuad(entry);
        entry.model.translate(xPos, yPos, 0.0f);

        if (mUsePlayButton) {
            entry.playIcon = createPlayIcon();
            entry.playIcon.translate(xPos, yPos, 0.0f);
        }
        setEntryVisibility(entry);

        // Each slot gets its own animation under the scroll animation, used later for the load
        // fade-in and the select press effect.
        TransformAnimation ani = new TransformAnimation(
                400L,
                Animation.RepeatMode.NONE, new LinearInterpolator());
        mGridScrollAnimation.addChild(ani);
        ani.addChild(entry.model);
        if (mUsePlayButton) {
            ani.addChild(entry.playIcon);
        }
        entry.animation = ani;

        setEntryFocusable(entry);
        initSlotFocusBehavior(entry);

        // The page-changed callback fires once, when the last slot of the pool has been built; a
        // listener set after startLoad misses it.
        if (x == mSlotXCount - 1 && y == mSlotYCount - 1 && mOnPageChangedListener != null) {
            mOnPageChangedListener.onPageChanged();
        }

        ani.play();

        addSlotEntry(entry);
    }

    @Override
    protected void clearGridSelection() {
        if (mSelectedGridSlot != null) {
            mSelectedGridSlot = null;
        }
    }

    /**
     * Installed from setOnGridSelectListener. In the grid layout the slot shrinks to 0.9 around
     * its center and plays in reverse, and the selection is reported at the repeat point; in the
     * detail layout, or without an animation, it is reported at once.
     */
    private void initSlotSelectBehavior(final GridSlotBase.GridSlotEntry entry) {
        final SelectableObject.OnSelectListener listener = new SelectableObject.OnSelectListener() {

            @Override
            public void onSelect(float energy) {
                TransformAnimation animation = entry.animation;
                if (!mDetailLayout && (animation != null)) {
                    if (mGridSelectAvailable) {
                        animation.reset();
                        animation.resetTransform();
                        animation.setRepeatMode(Animation.RepeatMode.REVERSE);
                        animation.setOriginPosition3f(new float[] {
                                entry.centerX, entry.centerY, entry.centerZ });
                        animation.setDuration(200L);
                        animation.setScale3f(new float[] { 1.0f, 1.0f, 1.0f },
                                new float[] { .9f, .9f, 1.0f });
                        // Setting the listener on the shared slot animation replaces the previous
                        // one, which doSlotLoadAnimation later clears again.
                        animation.setListener(new Animation.AnimationRepeatListener() {

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                                mGridSelectAvailable = true;

                                mSelectedGridSlot = entry;

                                if (mOnGridSelectListener != null) {
                                    mOnGridSelectListener.onGridSelect(entry);
                                }
                            }
                        });
                        animation.play();

                        mGridSelectAvailable = false;
                    }
                } else {
                    mSelectedGridSlot = entry;

                    if (mOnGridSelectListener != null) {
                        mOnGridSelectListener.onGridSelect(entry);
                    }
                }
            }
        };

        // The play icon shares the listener, so selecting either part selects the same entry.
        entry.model.setOnSelectListener(listener);
        if (mUsePlayButton) {
            entry.playIcon.setOnSelectListener(listener);
        }
    }

    /**
     * The focus highlight texture is added only in the grid layout but removed in both; losing
     * focus on the slot or its play icon also clears the current selection.
     */
    private void initSlotFocusBehavior(final GridSlotBase.GridSlotEntry entry) {
        entry.model.setOnFocusListener(new FocusableObject.OnFocusListener() {

            @Override
            public void onFocusOn() {
                if (!mDetailLayout) {
                    addEffectTextureToSlotEntry(entry, mTextureSlotFocused);
                }
            }

            @Override
            public void onFocusOff() {
                removeEffectTextureToSlotEntry(entry, mTextureSlotFocused);

                clearGridSelection();
            }
        });
        if (mUsePlayButton) {
            entry.playIcon.setOnFocusListener(new FocusableObject.OnFocusListener() {

                @Override
                public void onFocusOn() {
                    applyPlayEffectTextureToSlotEntry(entry, mTexturePlayFocused);
                }

                @Override
                public void onFocusOff() {
                    applyPlayEffectTextureToSlotEntry(entry, mTexturePlayNormal);

                    clearGridSelection();
                }
            });
        }
    }

    /**
     * Ignored while a zoom or scroll animation runs. It looks for the entry showing
     * mCurrentItemIndex that is focused and loaded normally, skips 360 images and videos, and
     * toggles zoom for the first match only.
     */
    public void onDoubleTap() {
        if (!mZoomAnimation.isPlaying() && !mGridScrollAnimation.isPlaying()) {
            for (GridSlotBase.GridSlotEntry entry : mCacheList) {
                if ((mCurrentItemIndex == entry.dataIndex) &&
                        (entry.model.isFocused()) &&
                        (entry.loadingState == GridSlotBase.GridSlotEntry.LoadingState.LOADED_NORMAL)) {

                    final int cameraFlags = IconHelper.getCameraModeFlag(entry.cameraMode);

                    if (!IconHelper.check360Flag(cameraFlags) && !entry.isVideo) {
                        int maxSize = ThumbnailUtil.getLargeScreenNailSize();
                        // The zoom ratio comes from the large screennail size, a height of that
                        // size divided by 1.6, and the entry's bitmap size.
                        float zoomRatio = VrUtils.calcZoomRatio(maxSize, (int) (maxSize / 1.6f), entry.bitmapWidth, entry.bitmapHeight);

                        final boolean isZoomedIn = !mIsInZoomMode;
                        if (isZoomedIn) {
                            // Zooming in moves the grid by the entry's offset scaled by the zoom
                            // ratio while scaling up; zooming out plays the same values back to
                            // scale 1.
                            mZoomAnimation.setTranslate3f(new float[] { 0.0f, 0.0f, 0.0f },
                                    new float[] { (-getPositionX() - entry.centerX) * zoomRatio,
                                            -getPositionY() * zoomRatio,
                                            0.22f });
                            mZoomAnimation.setScale3f(new float[] { 1.0f, 1.0f, 1.0f },
                                    new float[] { zoomRatio, zoomRatio, 1.0f });
                        } else {
                            mZoomAnimation.setTranslate3f(new float[] { (-getPositionX() - entry.centerX) * zoomRatio,
                                    -getPositionY() * zoomRatio,
                                    0.22f },
                                    new float[] { 0.0f, 0.0f, -0.1f });
                            mZoomAnimation.setScale3f(new float[] { zoomRatio, zoomRatio, 1.0f },
                                    new float[] { 1.0f, 1.0f, 1.0f });
                        }

                        VrUtils.applyAnimationEffect(entry.model,
                                mZoomAnimation,
                                mZoomModeShader,
                                mIsInZoomMode,
                                new Animation.AnimationEndListener() {

                                    @Override
                                    public void onAnimationEnd(
                                            Animation animation) {
                                        // After zooming out, every other entry gets its visibility
                                        // and focusability from setEntryVisibility and
                                        // setEntryFocusable again; this is done when the animation
                                        // ends, not when it starts.
                                        if (!mIsInZoomMode) {
                                            for (GridSlotBase.GridSlotEntry entry : mCacheList) {
                                                if (mCurrentItemIndex != entry.dataIndex) {
                                                    setEntryVisibility(entry);
                                                    setEntryFocusable(entry);
                                                }
                                            }
                                        }
                                    }
                                });

                        // The mode flips only when an entry matched, and applyAnimationEffect
                        // above receives the value from before the flip.
                        mIsInZoomMode = !mIsInZoomMode;

                        break;
                    }
                }
            }

            // While zoomed, all entries other than the current item are hidden, including their
            // play icons for videos; this also runs when no entry matched but the grid was already
            // zoomed.
            if (mIsInZoomMode) {
                for (GridSlotBase.GridSlotEntry entry : mCacheList) {
                    if (mCurrentItemIndex != entry.dataIndex) {
                        entry.model.setRenderAvailable(false);

                        if (mUsePlayButton && entry.isVideo) {
                            entry.playIcon.setRenderAvailable(false);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Acts only in the detail layout and only when not zoomed, delegating to the double-tap toggle
     * with its own checks.
     */
    public void zoomIn() {
        if (mDetailLayout && !mIsInZoomMode) {
            onDoubleTap();
        }
    }

    public void zoomOut() {
        if (mDetailLayout && mIsInZoomMode) {
            onDoubleTap();
        }
    }

    public void setOnGridPositionChangeListener(OnGridPositionChangeListener listener) {
        mOnGridPositionChangeListener = listener;
    }

    /**
     * Applies to the entries already in the pool, which are recycled and not recreated while
     * scrolling; a null listener turns off selection on each model and play icon but leaves their
     * select handlers in place.
     */
    public void setOnGridSelectListener(OnGridSelectListener listener) {
        mOnGridSelectListener = listener;

        GridSlotBase.GridSlotEntry entry;
        for (int i = 0; i < mCacheCount; i++) {
            entry = mCacheList.get(i);
            if (listener != null) {
                entry.model.setSelectAvailable(true);
                if (mUsePlayButton) {
                    entry.playIcon.setSelectAvailable(true);
                }
                initSlotSelectBehavior(entry);
            } else {
                entry.model.setSelectAvailable(false);
                if (mUsePlayButton) {
                    entry.playIcon.setSelectAvailable(false);
                }
            }
        }
    }

    /**
     * Called at the end of each scroll and after startLoad builds the last slot.
     */
    public void setOnPageChangedListener(LGVoiceHelper.OnPageChangedListener listener) {
        mOnPageChangedListener = listener;
    }
}
