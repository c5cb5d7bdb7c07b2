/*
 * Stand-in for the Cardboard SDK's HeadTransform: the head's pitch and yaw for one frame and the
 * matrix that turns world coordinates into head coordinates.
 */
package com.google.vrtoolkit.cardboard;

import android.opengl.Matrix;

public class HeadTransform {
    private final float[] mHeadView = new float[16];
    private float mPitch;
    private float mYaw;

    public HeadTransform() {
        Matrix.setIdentityM(mHeadView, 0);
    }

    void set(float pitch, float yaw) {
        mPitch = pitch;
        mYaw = yaw;
        // Head rotation = Ry(yaw) * Rx(pitch); the head view is its inverse.
        Matrix.setRotateM(mHeadView, 0, (float) -Math.toDegrees(pitch), 1f, 0f, 0f);
        Matrix.rotateM(mHeadView, 0, (float) -Math.toDegrees(yaw), 0f, 1f, 0f);
    }

    float[] getHeadView() {
        return mHeadView;
    }

    /** Writes pitch, yaw and roll in radians; a left turn and looking up are positive. */
    public void getEulerAngles(float[] eulerAngles, int offset) {
        eulerAngles[offset] = mPitch;
        eulerAngles[offset + 1] = mYaw;
        eulerAngles[offset + 2] = 0f;
    }
}
