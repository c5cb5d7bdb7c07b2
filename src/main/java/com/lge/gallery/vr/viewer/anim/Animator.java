/*
 * Contract for a time-sampled float animation: arm it with start, end and start time, then sample
 * it each frame.
 */
package com.lge.gallery.vr.viewer.anim;

public interface Animator {
    void setStartTime(float current, float end, long startTime);

    void stopAnimation();

    boolean isAnimating();

    float getInterpolation(long curTime);
}
