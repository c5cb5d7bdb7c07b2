package com.lge.gallery.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.util.Log;

public class BitmapUtils {
    private static final String TAG = "BitmapUtils";
    private static final int FHD_SHORT_SIDE = 1080;

    public static class VideoThumbnailData {
        public Bitmap bitmap;
        /** Whether the video is larger than full HD. */
        public boolean isOverFHD;
    }

    public static boolean isSupportedByRegionDecoder(String mimeType) {
        if (mimeType == null) {
            return false;
        }
        mimeType = mimeType.toLowerCase();
        return mimeType.startsWith("image/")
                && (!mimeType.equals("image/gif") && !mimeType.endsWith("bmp"));
    }

    /** The smallest power of two sample size that brings the larger side to the target or below. */
    public static int computeSampleSizeLarger(int width, int height, int targetSize) {
        int sampleSize = 1;
        while (Math.max(width, height) / sampleSize > targetSize) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /** A frame of the video from the media retriever, or no bitmap when it has none. */
    public static VideoThumbnailData createVideoThumbnailSelective(Context context, int id, String path) {
        VideoThumbnailData data = new VideoThumbnailData();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            data.bitmap = retriever.getFrameAtTime();
            if (data.bitmap != null) {
                data.isOverFHD = Math.min(data.bitmap.getWidth(), data.bitmap.getHeight()) > FHD_SHORT_SIDE;
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot read a frame of " + id + ": " + e);
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                Log.w(TAG, "release fail", e);
            }
        }
        return data;
    }

    /** Scales the bitmap so that its longer side is maxLength, keeping its shape. */
    public static Bitmap resizeBySideLength(Bitmap bitmap, int maxLength, boolean recycle,
            boolean filter) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scale = (float) maxLength / Math.max(width, height);
        if (scale == 1f) {
            return bitmap;
        }
        Bitmap target = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), filter);
        if (recycle && target != bitmap) {
            bitmap.recycle();
        }
        return target;
    }

    /** Scales the bitmap to cover a size x size square and crops its center. */
    public static Bitmap resizeAndCropCenter(Bitmap bitmap, int size, boolean recycle) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width == size && height == size) {
            return bitmap;
        }
        float scale = (float) size / Math.min(width, height);
        Bitmap target = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        canvas.translate((size - width * scale) / 2f, (size - height * scale) / 2f);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        if (recycle) {
            bitmap.recycle();
        }
        return target;
    }
}
