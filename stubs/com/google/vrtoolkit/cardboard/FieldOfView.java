/*
 * Stand-in for the Cardboard SDK's FieldOfView: a symmetric field of view of one eye.
 */
package com.google.vrtoolkit.cardboard;

import android.opengl.Matrix;

public class FieldOfView {
    private static final float VERTICAL_HALF_ANGLE_DEGREES = 40f;
    private float mAspect = 1f;

    void setAspect(float aspect) {
        mAspect = aspect;
    }

    public void toPerspectiveMatrix(float near, float far, float[] perspective, int offset) {
        float top = (float) Math.tan(Math.toRadians(VERTICAL_HALF_ANGLE_DEGREES)) * near;
        float right = top * mAspect;
        Matrix.frustumM(perspective, offset, -right, right, -top, top, near, far);
    }
}
