/*
 * Keeps a 4x4 model matrix in the column-major float[16] layout of android.opengl.Matrix and
 * extends it with translations, scales and rotations. Each operation builds a fresh local matrix
 * and premultiplies the model matrix by it through a scratch array, so the newest operation acts
 * last on a vertex. With direct allocation no arrays are created: the model matrix is whatever
 * array setModelMatrix last handed in, and the three operations do nothing. setOrigin resets the
 * model matrix to identity only once one exists; in direct mode that writes into the caller's
 * array.
 */
package com.lge.gallery.graphics.model;

import android.opengl.Matrix;

public class Transform {
    private float[] mModelMatrix;       // final result matrix
    private float[] mTranslationMatrix; // Local matrix
    private float[] mScaleMatrix;       // Local matrix
    private float[] mRotateMatrix;      // Local matrix
    private float[] mTempMatrix;

    /**
     * When true, the constructor allocates nothing, so the local and scratch matrices stay null
     * and only setModelMatrix gives mModelMatrix a value.
     */
    private final boolean mDirectAllocate;

    public Transform() {
        this(false);
    }

    public Transform(boolean directAllocate) {
        mDirectAllocate = directAllocate;
        if (!directAllocate) {
            mTranslationMatrix = new float[16];
            mScaleMatrix = new float[16];
            mRotateMatrix = new float[16];

            mTempMatrix = new float[16];

            mModelMatrix = new float[16];
            setOrigin();
        }
    }

    public void setOrigin() {
        if (null != mModelMatrix) {
            Matrix.setIdentityM(mModelMatrix, 0);
        }
    }

    public void translate(float[] translation) {
        translate(translation[0], translation[1], translation[2]);
    }

    public void translate(float dx, float dy, float dz) {
        if (mDirectAllocate) {
            return;
        }
        Matrix.setIdentityM(mTranslationMatrix, 0);
        Matrix.translateM(mTranslationMatrix, 0, dx, dy, dz);
        translationChanged();
    }

    /**
     * The product goes into mTempMatrix, not straight into mModelMatrix, because Matrix.multiplyMM
     * gives undefined results when the result overlaps an input. Example: translate(1,0,0) then
     * scale(2,2,2) leaves S*T, so the origin moves to (1,0,0) and then to (2,0,0).
     */
    private void translationChanged() {
        Matrix.setIdentityM(mTempMatrix, 0);
        Matrix.multiplyMM(mTempMatrix, 0, mTranslationMatrix, 0, mModelMatrix, 0);

        System.arraycopy(mTempMatrix, 0, mModelMatrix, 0, mTempMatrix.length);
    }

    public void scale(float[] scale) {
        scale(scale[0], scale[1], scale[2]);
    }

    public void scale(float sx, float sy, float sz) {
        if (mDirectAllocate) {
            return;
        }
        Matrix.setIdentityM(mScaleMatrix, 0);
        Matrix.scaleM(mScaleMatrix, 0, sx, sy, sz);
        scaleChanged();
    }

    private void scaleChanged() {
        Matrix.setIdentityM(mTempMatrix, 0);
        Matrix.multiplyMM(mTempMatrix, 0, mScaleMatrix, 0, mModelMatrix, 0);

        System.arraycopy(mTempMatrix, 0, mModelMatrix, 0, mTempMatrix.length);
    }

    public void rotate(float[] rotate) {
        rotate(rotate[0], rotate[1], rotate[2], rotate[3]);
    }

    public void rotate(float angle, float x, float y, float z) {
        if (mDirectAllocate) {
            return;
        }
        Matrix.setIdentityM(mRotateMatrix, 0);
        // setRotateM fills the whole matrix from an angle in degrees about the axis (x, y, z).
        Matrix.setRotateM(mRotateMatrix, 0, angle, x, y, z);
        rotationChanged();
    }

    private void rotationChanged() {
        Matrix.setIdentityM(mTempMatrix, 0);
        Matrix.multiplyMM(mTempMatrix, 0, mRotateMatrix, 0, mModelMatrix, 0);

        System.arraycopy(mTempMatrix, 0, mModelMatrix, 0, mTempMatrix.length);
    }

    /**
     * In direct mode the caller's array is kept by reference, so later writes to it change this
     * transform; otherwise matrix.length floats are copied, which must not exceed 16.
     */
    public void setModelMatrix(float[] matrix) {
        if (mDirectAllocate) {
            mModelMatrix = matrix;
        } else {
            System.arraycopy(matrix, 0, mModelMatrix, 0, matrix.length);
        }
    }

    /**
     * Returns the live array, not a copy; use copyModelMatrix for a snapshot.
     */
    public float[] getModelMatrix() {
        return mModelMatrix;
    }

    public float[] copyModelMatrix() {
        float[] matrix = new float[16];
        System.arraycopy(mModelMatrix, 0, matrix, 0, mModelMatrix.length);

        return matrix;
    }
}
