/*
 * Draws a thumbnail slot: a square bitmap with the source cropped to fill it inside the border.
 * The marks of every flag, video included, go at the top left.
 */
package com.lge.gallery.vr.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.lge.gallery.util.ThreadPool;
import com.lge.gallery.vr.ui.UIConstants.LabelConstants;

/** A thumbnail slot: the picture, square, with the marks of its flags (IconHelper). */
public class ThumbnailLabelMaker extends LabelMaker {
    private final int mSize;
    private final int mBorder;

    public ThumbnailLabelMaker(Context context, int size, int border) {
        mSize = size;
        mBorder = border;
    }

    @Override
    public Bitmap makeLabel(ThreadPool.JobContext jc, String title, int count, int flag,
            Bitmap source, int rotation) {
        if (isGone(jc, source)) {
            return null;
        }
        Bitmap label = Bitmap.createBitmap(mSize, mSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(label);
        drawImage(canvas, source, rotation, new RectF(mBorder, mBorder, mSize - mBorder, mSize - mBorder),
                true, Float.MAX_VALUE);
        // Marks start two borders in from the corner, one border inside the picture's edge. Their
        // size is 60 percent of the thumbnail icon size ratio of the side.
        drawMarks(canvas, flag, 2 * mBorder, 2 * mBorder,
                mSize * LabelConstants.THUMBNAIL_CAMERA_MODE_ICON_SIZE_RATIO * 0.6f);
        return label;
    }
}
