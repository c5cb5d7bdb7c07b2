package com.lge.gallery.vr.viewer.view;

import android.view.GestureDetector;

/** Gesture callbacks plus a hold (a long press until the finger lifts) and a two-finger hold. */
public class HoldHandleableGestureListener extends GestureDetector.SimpleOnGestureListener {
    public void onHoldStarted() {
    }

    public void onHoldFinished() {
    }

    public void onTwoFingerLongPress() {
    }
}
