/*
 * A linear 500 ms blend of the fourth color channel from 0 to 1, while the z translation moves
 * back from 0.15 to 0.
 */
package com.lge.gallery.graphics.animation;

import android.view.animation.LinearInterpolator;

public class ReverseFadeInAnimation extends TransformAnimation {

    public ReverseFadeInAnimation() {
        super(500, Animation.RepeatMode.NONE, new LinearInterpolator());

        setColor4f(new float[] {1f, 1f, 1f, 0f}, new float[] {1f, 1f, 1f, 1f});
        
        setTranslate3f(new float[] {0f, 0f, 0.15f}, new float[] {0f, 0f, 0f});
    }
}
