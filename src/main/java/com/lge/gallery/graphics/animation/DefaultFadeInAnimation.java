/*
 * Over 500 ms with linear progress, the fourth color channel goes from -0.5 to 1, so halfway gives
 * 0.25.
 */
package com.lge.gallery.graphics.animation;

import android.view.animation.LinearInterpolator;

public class DefaultFadeInAnimation extends TransformAnimation {

    public DefaultFadeInAnimation() {
        super(500, Animation.RepeatMode.NONE, new LinearInterpolator());

        setColor4f(new float[] {1f, 1f, 1f, -0.5f}, new float[] {1f, 1f, 1f, 1f});
    }
}
