/*
 * Adds up per-frame times for the prepare, left-eye, right-eye and post stages. Once at least one
 * second has passed since the window started, it logs the frame count and each stage's average in
 * ns, then starts a new window. Callers add stage times through the log methods and call logFrame
 * once per frame.
 */
package com.lge.gallery.vr.util;

import android.util.Log;

/**
 * Logs simple fps counters on a per second basis.
 */
public class FpsCounter {
    /**
     * Start of the current one-second window, in System.nanoTime units.
     */
    private long mStartTime = System.nanoTime();
    private int mFrames = 0;
    private long mSpentPrepare = 0;
    private long mSpentLeftEye = 0;
    private long mSpentRightEye = 0;
    private long mSpentPost = 0;

    public FpsCounter() {
    }

    public void logSpentPrepare(long time) {
        mSpentPrepare += time;
    }

    public void logSpentLeftEye(long time) {
        mSpentLeftEye += time;
    }

    public void logSpentRightEye(long time) {
        mSpentRightEye += time;
    }

    public void logSpentPost(long time) {
        mSpentPost += time;
    }

    public void logFrame() {
        mFrames += 1;
        long elapsed = System.nanoTime() - mStartTime;
        // Checked only in logFrame, so a window can last longer than a second. For example, 72
        // frames after 1.01 s logs "fps: 72" with each sum divided by 72. mFrames was just
        // incremented, so it is at least 1 and these divisions never divide by zero.
        if (elapsed >= 1000000000l) {
            StringBuilder sb = new StringBuilder();
            sb.append("fps: ").append(mFrames);
            sb.append(" avg prepare: ").append(mSpentPrepare / mFrames).append(" ns");
            sb.append(" lefteye: ").append(mSpentLeftEye / mFrames).append(" ns");
            sb.append(" righteye: ").append(mSpentRightEye / mFrames).append(" ns");
            sb.append(" post: ").append(mSpentPost / mFrames).append(" ns");
            Log.d("FpsCounter", sb.toString());
            mFrames = 0;
            mSpentPrepare = 0;
            mSpentLeftEye = 0;
            mSpentRightEye = 0;
            mSpentPost = 0;
            // The timer is restarted after logging, so the time spent building the log line counts
            // toward the next window.
            mStartTime = System.nanoTime();
        }
    }
}
