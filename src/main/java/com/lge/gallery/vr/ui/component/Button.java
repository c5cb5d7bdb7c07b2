package com.lge.gallery.vr.ui.component;

import android.content.Context;

/**
 * An image button: a TextButton without text. Focus shows the pressed image and select pulses
 * it, through the button's model so that the gaze cursor can hit it.
 */
public class Button extends TextButton {
    public Button(Context context, float width, float height, float[] center,
            int buttonResNormal, int buttonResPressed) {
        super(context, width, height, center, buttonResNormal, buttonResPressed, "", 1, 0, 0);
    }
}
