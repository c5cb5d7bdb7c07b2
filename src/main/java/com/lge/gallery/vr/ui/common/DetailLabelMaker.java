/*
 * Draws the detail slot into a width by height bitmap with transparent margins. The source is
 * fitted, not cropped, inside the border and capped at the detail max scale. Its 360 and DRM marks
 * go at the top left.
 */
package com.lge.gallery.vr.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.lge.gallery.util.ThreadPool;
import com.lge.gallery.vr.ui.UIConstants.LabelConstants;

/** The detail slot: the large image fitted into the frame, with its 360 and DRM marks. */
public class DetailLabelMaker extends LabelMaker {
    private final int mWidth;
    private final int mHeight;
    private final int mBorder;

    public DetailLabelMaker(Context context, int width, int height, int border) {
        mWidth = width;
        mHeight = height;
        mBorder = border;
    }

    @Override
    public Bitmap makeLabel(ThreadPool.JobContext jc, String title, int count, int flag,
            Bitmap source, int rotation) {
        if (isGone(jc, source)) {
            return null;
        }
        Bitmap label = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(label);
        drawImage(canvas, source, rotation, new RectF(mBorder, mBorder, mWidth - mBorder, mHeight - mBorder),
                false, LabelConstants.DETAIL_BITMAP_MAX_SCALE);
        // Clearing the video bit keeps the play mark off this label. The marks are 60 percent of
        // the detail icon size ratio of the width.
        drawMarks(canvas, flag & ~IconHelper.FLAG_VIDEO, 2 * mBorder, 2 * mBorder,
                mWidth * LabelConstants.DETAIL_CAMERA_MODE_ICON_SIZE_RATIO * 0.6f);
        return label;
    }
}
