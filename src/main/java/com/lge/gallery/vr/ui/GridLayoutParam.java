/*
 * Holds the fixed settings for a scrolling grid of slots: item counts, row count, slot size,
 * padding, scroll behaviour and feature flags. Two factories build them: a two-row album grid and
 * a single-slot detail view. The constructor derives per-column counts from the item counts by
 * integer division by the row count. It also copies the center position into the object's own
 * array.
 */
package com.lge.gallery.vr.ui;

public class GridLayoutParam {

    public final int mActiveItemCount;
    public final int mCacheItemCount;
    public final int mYGridCount;
    public final int mCacheXItemCount;
    public final int mActiveXItemCount; // {active item count}/{y grid count};
    public final int mButtonScrollXAmount;
    public final int mMinScrollDuration;
    public final float mGridBorderSizeRatio;
    public final boolean mEnableScrollbar;
    public final boolean mEnableNavigationButton;
    public final float mGridSlotWidth;
    public final float mGridSlotHeight;
    public final float mGridXPaddingRatio;
    public final float mGridYPaddingRatio;
    public final float mGridScrollSensitivityFactor;
    /**
     * The reference is final but the elements are not; the values stay 0 unless a three-element
     * position is passed in.
     */
    public final float[] mCenterPosition = new float[3];
    public final boolean mUsePlayButton;
    public final boolean mIsDetailLayout;
    public final boolean mIsRecentThumbnailLayout;

    private GridLayoutParam(int activeItemCount, int cashItemCount, int yGridCount,
            int buttonScrollXAmount, int minScrollDuration, float gridBorderSizeRatio,
            boolean enableScrollbar, boolean enableNavigationButton, float girdSlotWidth,
            float girdSlitHeight, float gridXPaddingRatio, float girdYPaddingRadio,
            float sensitivity, float[] gridCenterPosition, boolean usePlayButton,
            boolean detailLayout, boolean recentLayout) {
        mActiveItemCount = activeItemCount;
        mYGridCount = yGridCount;
        mCacheItemCount = cashItemCount;
        // Integer division by the row count: the album grid gives 24/2 = 12 cache columns and 12/2
        // = 6 active columns, and the detail view gives 5/1 = 5 and 1/1 = 1. A row count of zero
        // would throw ArithmeticException.
        mCacheXItemCount = mCacheItemCount / mYGridCount;
        mActiveXItemCount = mActiveItemCount / mYGridCount;
        mButtonScrollXAmount = buttonScrollXAmount;
        mMinScrollDuration = minScrollDuration;
        mGridBorderSizeRatio = gridBorderSizeRatio;
        mEnableScrollbar = enableScrollbar;
        mEnableNavigationButton = enableNavigationButton;
        mGridSlotWidth = girdSlotWidth;
        mGridSlotHeight = girdSlitHeight;
        mGridXPaddingRatio = gridXPaddingRatio;
        mGridYPaddingRatio = girdYPaddingRadio;
        mGridScrollSensitivityFactor = sensitivity;
        mUsePlayButton = usePlayButton;
        mIsDetailLayout = detailLayout;
        mIsRecentThumbnailLayout = recentLayout;

        // Copied element by element, so later changes to the caller's array do not reach this
        // object; null or a wrong length leaves the center at the origin.
        if (gridCenterPosition != null && gridCenterPosition.length == 3) {
            mCenterPosition[0] = gridCenterPosition[0];
            mCenterPosition[1] = gridCenterPosition[1];
            mCenterPosition[2] = gridCenterPosition[2];
        }
    }

    /**
     * Six columns of two rows make up the 12 active items, with twice that many cached; the flag
     * marks the recent-thumbnail variant.
     */
    public static GridLayoutParam createAlbumGridLayoutParam(boolean isRecentLayout) {
        return new GridLayoutParam(
                12, // mActiveItemCount in a page
                24, // mCacheItemCount
                2, // mYGridCount
                2, // mButtonScrollXAmount in paging by button
                500, // mMinScrollDuration in millisecond
                0.02f, // mGridBorderSizeRatio
                true, // mEnableScrollbar
                true, // mEnableNavigationButton
                0.45f, // mGridSlotWidth
                0.45f, // mGridSlotHeight
                0.01f, // mGridXPaddingRatio
                0.01f, // mGridYPaddingRatio
                0.003f, // mGridScrollSensitivityFactor
                UIConstants.GridLayoutConstants.CENTER_POSITION,
                false, // mUsePlayButton
                false, // mIsDetailLayout
                isRecentLayout // mIsRecentThumbnailLayout
        );
    }

    /**
     * One item per page in a single row, with 5 items cached around it. This layout enables the
     * play button and detail flag and turns off the scrollbar.
     */
    public static GridLayoutParam createDetailViewLayoutParam() {
        return new GridLayoutParam(
                1, // mActiveItemCount
                5, // mCacheItemCount
                1, // mYGridCount
                1, // mButtonScrollXAmount
                400, // mMinScrollDuration
                0.02f, // mGridBorderSizeRatio
                false, // mEnableScrollbar
                true, // mEnableNavigationButton
                3f, // mGridSlotWidth
                1.875f, // mGridSlotHeight
                0.3f, // mGridXPaddingRatio
                0.3f, // mGridYPaddingRatio
                0.018f, // mGridScrollSensitivityFactor
                UIConstants.DetailLayoutConstants.CENTER_POSITION,
                true, // mUsePlayButton
                true, // mIsDetailLayout
                false // mIsRecentThumbnailLayout
        );
    }
}
