/*
 * Animates an angle in radians toward a new target over 1.5 s with deceleration. startAnimation
 * folds a run in progress into the new start, then shifts both ends by 2π so the turn goes the
 * shorter way round, and arms the base animator.
 */
package com.lge.gallery.vr.viewer.anim;

import android.view.animation.DecelerateInterpolator;

public class ReOrientationAnimator extends BaseAnimator {
    private float mLastAnimatedEnd = 0.0f;

    private static final long ANIM_TIME = 1500;
    private static final float PI_2 = (float) (Math.PI * 2.0f);

    public ReOrientationAnimator() {
        super(new DecelerateInterpolator(), ANIM_TIME);
    }

    public void startAnimation(float current, float end, long startTime) {
        float endPos = end;
        float currentPos = current;

        // A new target during a run restarts from the current interpolated angle, or from the
        // run's start angle if still inside the ignored first 1.5%.
        if (isAnimating()) {
            float interpolated = getInterpolation(startTime);
            mLastAnimatedEnd = (interpolated == ANIM_NOT_NEEDED) ? mStartPos : interpolated;
            currentPos = mLastAnimatedEnd;
            stopAnimation();
        }

        // A negative target gets 2π added, e.g. -0.5 becomes 5.78.
        if (endPos < 0.0f) {
            endPos = endPos + PI_2;
        }

        // rotate along the shorter way around the circle
        if (endPos > currentPos) {
            // E.g. from 0.5 to 5.78 is more than π, so the start becomes 6.78 and the run turns
            // back 1.0 rad.
            if (isLongDistance(endPos, currentPos)) {
                currentPos += PI_2;
            }
        } else {
            if (isLongDistance(endPos, currentPos)) {
                endPos += PI_2;
            }
        }

        // E.g. 6.5 to 6.58 becomes 0.22 to 0.30.
        if (currentPos > PI_2 && endPos > PI_2) {
            currentPos -= PI_2;
            endPos -= PI_2;
        }

        mLastAnimatedEnd = endPos;
        setStartTime(currentPos, endPos, startTime);
    }

    /**
     * Last target handed to the base animator, which can lie above 2π.
     */
    public float getEnd() {
        return mLastAnimatedEnd;
    }

    private static boolean isLongDistance(float end, float current) {
        return Math.abs(end - current) > Math.PI;
    }
}
