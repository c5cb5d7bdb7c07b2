/*
 * Over 500 ms with accelerating t² progress, color moves from all 1 to (-0.1, -0.1, -0.1, 0); at
 * 250 ms, t is 0.25.
 */
package com.lge.gallery.graphics.animation;

import android.view.animation.AccelerateInterpolator;

public class DefaultFadeOutAnimation extends TransformAnimation {

    public DefaultFadeOutAnimation() {
        super(500, Animation.RepeatMode.NONE, new AccelerateInterpolator());
        
        setColor4f(new float[] {1f, 1f, 1f, 1f}, new float[] {-0.1f, -0.1f, -0.1f, 0f});
    }
}
