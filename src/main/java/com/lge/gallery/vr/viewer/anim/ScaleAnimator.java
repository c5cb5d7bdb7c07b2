/*
 * Animates one float over 250 ms, easing in and out, under the base animator's timing rules.
 */
package com.lge.gallery.vr.viewer.anim;

import android.view.animation.AccelerateDecelerateInterpolator;

public class ScaleAnimator extends BaseAnimator {
    private static final long ANIM_TIME_SCALE = 250;

    public ScaleAnimator() {
        super(new AccelerateDecelerateInterpolator(), ANIM_TIME_SCALE);
    }
}
