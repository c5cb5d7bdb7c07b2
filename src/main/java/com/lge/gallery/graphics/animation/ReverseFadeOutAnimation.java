/*
 * An accelerating 500 ms blend of color from all 1 to (-0.1, -0.1, -0.1, 0), while the z
 * translation moves from 0 to -0.15.
 */
package com.lge.gallery.graphics.animation;

import android.view.animation.AccelerateInterpolator;

public class ReverseFadeOutAnimation extends TransformAnimation {

    public ReverseFadeOutAnimation() {
        super(500, Animation.RepeatMode.NONE, new AccelerateInterpolator());
        
        setColor4f(new float[] {1f, 1f, 1f, 1f}, new float[] {-0.1f, -0.1f, -0.1f, 0f});
        
        setTranslate3f(new float[] {0f, 0f, 0f}, new float[] {0f, 0f, -0.15f});
    }
}
