/*
 * Draws an album slot into a square bitmap. The background color goes down first, then the cover
 * is cropped into the top part inside the border. Below it, one text row holds the ellipsized
 * title on the left and the item count on the right, on a shared baseline. Albums from MTP, SD
 * card or USB also get a dark badge with the source name near the top right corner, over the
 * cover.
 */
package com.lge.gallery.vr.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.text.TextPaint;

import com.lge.gallery.util.ThreadPool;
import com.lge.gallery.vr.ui.UIConstants.LabelConstants;

/**
 * An album slot: the cover over the album's name and item count, on the theme's background, with
 * the source of the album (SD card, USB, MTP) when it is not the phone's own storage.
 */
public class AlbumLabelMaker extends LabelMaker {
    /**
     * This is the share of the label's height that ends at the cover's bottom edge; the text row
     * fills the rest.
     */
    private static final float COVER_HEIGHT_RATIO = 0.74f;
    private static final int SOURCE_TYPE_MTP = 3;
    private static final int SOURCE_TYPE_SDCARD = 5;
    private static final int SOURCE_TYPE_USB = 9;
    private final int mSize;
    private final int mBorder;
    private final int mBackgroundColor;

    public AlbumLabelMaker(Context context, int size, int border, int backgroundColor) {
        mSize = size;
        mBorder = border;
        mBackgroundColor = backgroundColor;
    }

    @Override
    public Bitmap makeLabel(ThreadPool.JobContext jc, String title, int count, int sourceType,
            Bitmap cover, int rotation) {
        // Returns null before any bitmap is allocated when the job was cancelled or the cover is
        // null or recycled.
        if (isGone(jc, cover)) {
            return null;
        }
        Bitmap label = Bitmap.createBitmap(mSize, mSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(label);
        canvas.drawColor(mBackgroundColor);
        float coverBottom = mSize * COVER_HEIGHT_RATIO;
        drawImage(canvas, cover, rotation, new RectF(mBorder, mBorder, mSize - mBorder, coverBottom),
                true, Float.MAX_VALUE);

        // The text size scales with the height of the row below the cover. For example, a
        // 200-pixel label puts the cover's bottom at 148, leaving 52 pixels, so the size is 52
        // times the title ratio times 3.
        float textSize = (mSize - coverBottom) * LabelConstants.ALBUM_TITLE_SIZE_RATIO * 3f;
        // The baseline is the middle of the text row plus a third of the text size, so the glyphs
        // sit about centered in the row.
        float baseline = (coverBottom + mSize) / 2f + textSize / 3f;
        TextPaint countPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        countPaint.setColor(LabelConstants.ALBUM_COUNT_COLOR);
        countPaint.setFakeBoldText(LabelConstants.ALBUM_COUNT_BOLD);
        countPaint.setTextSize(textSize);
        countPaint.setTextAlign(Paint.Align.RIGHT);
        String countText = String.valueOf(count);
        canvas.drawText(countText, mSize - mBorder, baseline, countPaint);

        TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setColor(LabelConstants.ALBUM_TITLE_COLOR);
        titlePaint.setFakeBoldText(LabelConstants.ALBUM_TITLE_BOLD);
        titlePaint.setTextSize(textSize);
        // The title gets what the count leaves, less three borders: one at each side and one
        // between title and count.
        float titleWidth = mSize - 3 * mBorder - countPaint.measureText(countText);
        canvas.drawText(TextUtils.ellipsize(title == null ? "" : title, titlePaint, titleWidth,
                TextUtils.TruncateAt.END).toString(), mBorder, baseline, titlePaint);

        String source = sourceType == SOURCE_TYPE_SDCARD ? "SD" : sourceType == SOURCE_TYPE_USB ? "USB"
                : sourceType == SOURCE_TYPE_MTP ? "MTP" : null;
        if (source != null) {
            Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
            background.setColor(0xA0000000);
            // The title paint is reused at 80 percent size for the badge text, which is safe only
            // because the title is already drawn.
            titlePaint.setTextSize(textSize * 0.8f);
            float width = titlePaint.measureText(source) + mBorder;
            canvas.drawRect(mSize - 2 * mBorder - width, 2 * mBorder, mSize - 2 * mBorder,
                    2 * mBorder + textSize, background);
            canvas.drawText(source, mSize - 1.5f * mBorder - width, 2 * mBorder + textSize * 0.8f, titlePaint);
        }
        return label;
    }
}
