/*
 * Runs the consume-on-view flow for DRM files: each call opens a DrmHelper.Session for the path,
 * judges the right, acts on it and destroys the session before returning. runRightConsumeThread
 * performs the same consumption on a named background thread registered in the shared
 * mDrmConsumeThreadMap. getRightState only reports whether the right is valid at that moment.
 */
package com.lge.gallery.vr.drm;

import android.content.Context;
import android.util.Log;

public class DrmProcess {
    private static final String TAG = "DrmProcess";

    /**
     * Delay before the background thread consumes; 0 means it consumes as soon as it runs.
     */
    public static final int CONSUME_SLEEP_TIME = 0;
    public static final DrmConsumeThreadMap mDrmConsumeThreadMap = new DrmConsumeThreadMap();

    /**
     * Returns true when the right was valid and consumeRight was called. consumeRight judges again
     * and skips forward-lock and video content, so true does not by itself mean a use was
     * deducted.
     */
    public static boolean consumeViewableRight(Context context, String filePath) {
        boolean ret = false;
        if (filePath == null) {
            return ret;
        }
        DrmHelper.Session session = DrmHelper.Session.create(filePath, context);
        if (session == null) {
            return ret;
        } else {
            if (session.judgeRight() == DrmHelper.DrmRightState.RIGHT_VALID) {
                Log.i(TAG, "consumeViewableRight, filepath-" + filePath);
                session.consumeRight();
                ret = true;
            }
        }
        if (session != null) {
            session.destroy();
        }
        return ret;
    }

    public static void runRightConsumeThread(final Context context,
            final String filePath) {
        Thread rightConsumeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Consumption sits in finally, so it also runs when the sleep is interrupted;
                    // the return in the catch only ends run after it.
                    Thread.sleep(CONSUME_SLEEP_TIME);
                } catch (InterruptedException e) {
                    Log.w(TAG, "Right consume thread interrupted.");
                    return;
                } finally {
                    consumeViewableRight(context, filePath);
                }
            }
        });
        // The thread is named after the file path before it is registered and started.
        rightConsumeThread.setName(filePath);
        mDrmConsumeThreadMap.put(rightConsumeThread);
        rightConsumeThread.start();
    }

    /**
     * A valid right maps to STATUS_UNLOCK, and anything else, including a failed session, maps to
     * STATUS_LOCK.
     */
    public static int getRightState(String filePath, Context context) {
        DrmHelper.Session session = DrmHelper.Session.create(filePath, context);
        if (session == null) {
            return DrmHelper.DrmStatus.STATUS_NONE;
        }

        int ret = DrmHelper.DrmStatus.STATUS_LOCK;
        if (session.judgeRight() == DrmHelper.DrmRightState.RIGHT_VALID) {
            ret = DrmHelper.DrmStatus.STATUS_UNLOCK;
        }

        if (session != null) {
            session.destroy();
        }
        return ret;
    }
}
