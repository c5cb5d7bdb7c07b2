/*
 * Decodes DRM-protected image files into bitmaps. The path overload opens the file and passes its
 * descriptor and path to the second overload. That overload checks rights through a DrmHelper
 * session and reads the session's stream twice, once for bounds and once for a scaled decode. It
 * returns a GL-compatible bitmap or null. Cancelling the job context is forwarded to the decode
 * options so that a running decode can stop.
 */
package com.lge.gallery.vr.drm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Log;

import com.lge.gallery.common.BitmapUtils;
import com.lge.gallery.common.Utils;
import com.lge.gallery.data.util.DecodeUtils;
import com.lge.gallery.util.GalleryUtils;
import com.lge.gallery.util.ThreadPool;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DrmDecodeUtils {
    private static final String TAG = "DrmDecodeUtils";

    /**
     * Any exception is logged and null is returned, and the file stream is closed in every case.
     */
    public static Bitmap requestDrmDecode(Context context,
            ThreadPool.JobContext jc, String filePath, BitmapFactory.Options options,
            int targetSize) {

        FileInputStream fis = null;
        Bitmap bitmap = null;
        try {
            fis = new FileInputStream(filePath);
            FileDescriptor fd = fis.getFD();
            bitmap = requestDrmDecode(jc, fd, options, targetSize,
                    context, filePath);
        } catch (Exception ex) {
            Log.w(TAG, ex);
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Throwable t) {
                Log.w(TAG, "close fail", t);
            }
        }
        return bitmap;
    }

    /**
     * For images that isOneSideTooLong accepts, the shorter side is halved until it is at most 640
     * and the sample size doubles each time; for example, 3000 gives 1500, 750 and then 375, so
     * inSampleSize is 8. Other sizes use computeSampleSizeLarger against targetSize.
     */
    public static void computeSampleSize(BitmapFactory.Options options,
            int targetSize) {
        if (GalleryUtils.isOneSideTooLong(options.outWidth,
                options.outHeight)) {
            int targetPixels = 640;
            int min = options.outWidth <= options.outHeight ?
                    options.outWidth : options.outHeight;
            options.inSampleSize = 1;
            while (min > targetPixels) {
                min /= 2;
                options.inSampleSize *= 2;
            }
        } else {
            options.inSampleSize = BitmapUtils
                    .computeSampleSizeLarger(options.outWidth,
                            options.outHeight, targetSize);
        }
    }

    /**
     * Bridges job cancellation to BitmapFactory by calling requestCancelDecode on the options used
     * for the decode.
     */
    private static class DecodeCanceller implements ThreadPool.CancelListener {
        BitmapFactory.Options mOptions;

        public DecodeCanceller(BitmapFactory.Options options) {
            mOptions = options;
        }

        @Override
        public void onCancel() {
            mOptions.requestCancelDecode();
        }
    }

    public static Bitmap requestDrmDecode(ThreadPool.JobContext jc,
            FileDescriptor fileDescriptor, BitmapFactory.Options options,
            int targetSize, Context ctx, String filePath) {
        // A fresh options object is needed because the canceller and the bounds pass both write
        // into it.
        if (options == null)
            options = new BitmapFactory.Options();

        jc.setCancelListener(new DecodeCanceller(options));
        DrmHelper.Session session = DrmHelper.Session.create(filePath, ctx);
        // Decoding happens only when the right check returns 0; any other result skips to
        // destroying the session and returns null.
        int rightResult = session.judgeRight();
        Bitmap bitmap = null;

        // decode only when the right check returns 0
        if (rightResult == 0) {
            InputStream is = null;
            try {
                Log.i(TAG, "FilePath=" + filePath);
                is = session.getDrmStream();

                if (is == null)
                    return null;
                // The bounds pass fills only outWidth and outHeight, which computeSampleSize
                // needs.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(is, null, options);
                if (jc.isCancelled())
                    return null;
                // The bounds pass has consumed the stream, so it is closed and a fresh stream is
                // taken from the session for the full decode.
                is.close();
                is = session.getDrmStream();
                computeSampleSize(options, targetSize);
                options.inJustDecodeBounds = false;
                Rect rect = new Rect();
                bitmap = BitmapFactory.decodeStream(is, rect, options);
                return DecodeUtils.ensureGLCompatibleBitmap(bitmap);
            } catch (IOException ex) {
                Log.w(TAG, ex);
            } catch (OutOfMemoryError oome) {
                Log.w(TAG, "OutOfMemoryError");
            } finally {
                Utils.closeSilently(is);
                if (session != null) {
                    session.destroy();
                }
            }
        }

        if (session != null) {
            session.destroy();
        }

        return bitmap;
    }
}
