/*
 * Base of the slot label makers. Each subclass builds its bitmap in makeLabel and uses the static
 * helpers: isGone to stop early, drawImage to place the picture and drawMarks to paint the flag
 * badges. The helpers create their paints on each call and keep no state between labels.
 */
package com.lge.gallery.vr.ui.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.lge.gallery.util.ThreadPool;

/** Draws the bitmap a slot shows from its picture and its texts or marks. */
public abstract class LabelMaker {
    /**
     * Black at alpha 160 of 255, behind every mark.
     */
    private static final int MARK_COLOR = Color.argb(160, 0, 0, 0);

    /** The label, or null when the job was cancelled or the picture was recycled. */
    public abstract Bitmap makeLabel(ThreadPool.JobContext jc, String title, int count,
            int typeOrFlag, Bitmap source, int rotation);

    /** Draws the source, turned by rotation, to cover (crop) or fit into the rectangle. */
    protected static void drawImage(Canvas canvas, Bitmap source, int rotation, RectF target,
            boolean crop, float maxScale) {
        // At 90 or 270 degrees the picture's sides swap on screen, so the scale uses the turned
        // size.
        boolean sideways = rotation % 180 != 0;
        float width = sideways ? source.getHeight() : source.getWidth();
        float height = sideways ? source.getWidth() : source.getHeight();
        // Crop takes the larger ratio so the picture covers the target and the clip cuts off the
        // excess; fit takes the smaller ratio, capped at maxScale. For a 400x300 picture in a
        // 200x200 target, crop gives a scale of 0.667 (267x200) and fit gives 0.5 (200x150).
        float scale = crop ? Math.max(target.width() / width, target.height() / height)
                : Math.min(Math.min(target.width() / width, target.height() / height), maxScale);
        canvas.save();
        canvas.clipRect(target);
        // The transforms reach the bitmap in reverse order: scale, then rotate, then move to the
        // target center. The bitmap is drawn centered on the origin, so it turns about its own
        // middle.
        canvas.translate(target.centerX(), target.centerY());
        canvas.rotate(rotation);
        canvas.scale(scale, scale);
        canvas.drawBitmap(source, -source.getWidth() / 2f, -source.getHeight() / 2f,
                new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        canvas.restore();
    }

    /** Draws the marks of the flag bits (IconHelper) at the top left, each a size x size badge. */
    protected static void drawMarks(Canvas canvas, int flag, float left, float top, float size) {
        Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
        background.setColor(MARK_COLOR);
        Paint foreground = new Paint(Paint.ANTI_ALIAS_FLAG);
        foreground.setColor(Color.WHITE);
        foreground.setTextSize(size * 0.45f);
        foreground.setTextAlign(Paint.Align.CENTER);
        foreground.setFakeBoldText(true);
        // Badges run left to right: play, 360, then DRM. Each starts after the previous one plus a
        // gap of a tenth of the size.
        float x = left;
        if ((flag & IconHelper.FLAG_VIDEO) != 0) {
            canvas.drawRoundRect(new RectF(x, top, x + size, top + size), size / 4, size / 4, background);
            Path play = new Path();
            play.moveTo(x + size * 0.35f, top + size * 0.25f);
            play.lineTo(x + size * 0.75f, top + size * 0.5f);
            play.lineTo(x + size * 0.35f, top + size * 0.75f);
            play.close();
            canvas.drawPath(play, foreground);
            x += size * 1.1f;
        }
        if (IconHelper.check360Flag(flag)) {
            x = drawTextMark(canvas, "360", x, top, size, background, foreground);
        }
        if (IconHelper.checkDrmFlag(flag)) {
            // DRM marks locked content and DRM+ content that can be viewed; if both bits are set,
            // the lock wins.
            drawTextMark(canvas, (flag & IconHelper.FLAG_DRM_LOCK) != 0 ? "DRM" : "DRM+",
                    x, top, size, background, foreground);
        }
    }

    private static float drawTextMark(Canvas canvas, String text, float x, float top, float size,
            Paint background, Paint foreground) {
        // A text badge is at least square and widens to fit its text plus padding of 30 percent of
        // the size. It returns the x where the next badge starts.
        float width = Math.max(size, foreground.measureText(text) + size * 0.3f);
        canvas.drawRoundRect(new RectF(x, top, x + width, top + size), size / 4, size / 4, background);
        canvas.drawText(text, x + width / 2, top + size * 0.65f, foreground);
        return x + width + size * 0.1f;
    }

    protected static boolean isGone(ThreadPool.JobContext jc, Bitmap source) {
        return (jc != null && jc.isCancelled()) || source == null || source.isRecycled();
    }
}
