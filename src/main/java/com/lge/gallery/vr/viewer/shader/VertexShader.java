/*
 * Caches one linked program's MVP uniform location and its position and texture-coordinate
 * attribute locations. An inactive name gives -1, which Sphere.draw treats as an attribute left
 * out.
 */
package com.lge.gallery.vr.viewer.shader;

import android.opengl.GLES20;

/** The vertex stage's handles in a linked program. */
public class VertexShader {
    private final int mUniformMVP;
    private final int mAttrPosition;
    private final int mAttrTexCoord;

    VertexShader(int program) {
        mUniformMVP = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        mAttrPosition = GLES20.glGetAttribLocation(program, "aPosition");
        mAttrTexCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
    }

    public int getUniformMVP() {
        return mUniformMVP;
    }

    public int getAttrPosition() {
        return mAttrPosition;
    }

    public int getAttrTexCoord() {
        return mAttrTexCoord;
    }
}
