/*
 * Stand-in for the Cardboard SDK's Eye: the view and projection of one eye for one frame.
 */
package com.google.vrtoolkit.cardboard;

import android.opengl.Matrix;

public class Eye {
    public static class Type {
        public static final int MONOCULAR = 0;
        public static final int LEFT = 1;
        public static final int RIGHT = 2;
    }

    private final int mType;
    private final float[] mEyeView = new float[16];
    private final FieldOfView mFov = new FieldOfView();

    public Eye(int type) {
        mType = type;
        Matrix.setIdentityM(mEyeView, 0);
    }

    void setSize(int width, int height) {
        mFov.setAspect(height == 0 ? 1f : (float) width / height);
    }

    void update(float[] headView, float eyeOffset) {
        float[] translate = new float[16];
        Matrix.setIdentityM(translate, 0);
        Matrix.translateM(translate, 0, eyeOffset, 0f, 0f);
        Matrix.multiplyMM(mEyeView, 0, translate, 0, headView, 0);
    }

    public int getType() {
        return mType;
    }

    /** The view is rebuilt for every frame, so the projection is always reported as new. */
    public boolean getProjectionChanged() {
        return true;
    }

    public float[] getEyeView() {
        return mEyeView;
    }

    public FieldOfView getFov() {
        return mFov;
    }

    public float[] getPerspective(float zNear, float zFar) {
        float[] perspective = new float[16];
        mFov.toPerspectiveMatrix(zNear, zFar, perspective, 0);
        return perspective;
    }
}
