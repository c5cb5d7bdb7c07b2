/*
 * Moves one float from a start to an end position over a fixed duration, shaped by a
 * TimeInterpolator. setStartTime arms a run, getInterpolation is sampled with the current time and
 * ends the run once the duration has passed, and stopAnimation cancels it. mStartTime doubles as
 * the running flag.
 */
package com.lge.gallery.vr.viewer.anim;

import android.animation.TimeInterpolator;

public abstract class BaseAnimator implements Animator {
    private final TimeInterpolator mInterpolator;
    private final long mAnimationTime;

    /**
     * Marks the idle state. getInterpolation also returns it while idle and during the first 1.5%
     * of a run, so callers must check for it.
     */
    public static final long ANIM_NOT_NEEDED = -1000;

    private long mStartTime = ANIM_NOT_NEEDED;
    protected float mStartPos;
    private float mEndPos;
    private float mCurrentPos;

    public BaseAnimator(TimeInterpolator interpolator, long animationTime) {
        mInterpolator = interpolator;
        mAnimationTime = animationTime;
    }

    @Override
    public void setStartTime(float current, float end, long startTime) {
        mStartTime = startTime;

        mStartPos = current;
        mEndPos = end;
    }

    @Override
    public void stopAnimation() {
        mStartTime = ANIM_NOT_NEEDED;
        mStartPos = mEndPos = 0.0f;
    }

    /**
     * Elapsed time over duration sets the phase. Exactly 0 returns the start, 0.015 up to 1
     * interpolates, and 1 or more, or a time before the start, ends the run and returns the end.
     * E.g. start 0, end 2, 1500 ms, 750 ms elapsed: 2 times the interpolated value at 0.5.
     */
    @Override
    public float getInterpolation(long curTime) {
        if (mStartTime == ANIM_NOT_NEEDED) {
            return ANIM_NOT_NEEDED;
        }
        // current animation [0,1] : 1 --> finish animation
        float value = (float) (curTime - mStartTime) / mAnimationTime;
        if (Float.compare(value, 0.0f) == 0) {
            return mStartPos;
        } else if (Float.compare(value, 0.0f) >= 0 && Float.compare(value, 1.0f) < 0) {
            if (Float.compare(value, 0.015f) < 0) {
                //ignore first few millisecond animation time
                return ANIM_NOT_NEEDED;
            }
            value = mInterpolator.getInterpolation(value);
            mCurrentPos = mStartPos + (mEndPos - mStartPos) * value;
            return mCurrentPos;
        } else {
            mStartTime = ANIM_NOT_NEEDED;
            return mEndPos;
        }
    }

    @Override
    public boolean isAnimating() {
        return mStartTime != ANIM_NOT_NEEDED;
    }
}
