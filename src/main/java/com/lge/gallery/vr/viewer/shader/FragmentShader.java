/*
 * Looks up, once per linked program, the four fragment uniform locations that drawing code sets
 * with glUniform calls. A program without a uniform yields -1, as TileProgram does for uColor.
 */
package com.lge.gallery.vr.viewer.shader;

import android.opengl.GLES20;

/** The fragment stage's handles in a linked program; -1 for one the program lacks. */
public class FragmentShader {
    private final int mAlpha;
    private final int mSampler;
    private final int mTextureFlag;
    private final int mColor;

    /**
     * Built only inside this package, right after a link, because locations hold only for that
     * program object.
     */
    FragmentShader(int program) {
        mAlpha = GLES20.glGetUniformLocation(program, "uAlpha");
        mSampler = GLES20.glGetUniformLocation(program, "uTexture");
        mTextureFlag = GLES20.glGetUniformLocation(program, "uUseTexture");
        mColor = GLES20.glGetUniformLocation(program, "uColor");
    }

    public int getAlphaUniformHandle() {
        return mAlpha;
    }

    public int getTextureSamplerHandle() {
        return mSampler;
    }

    public int getTextureFlagUniformHandle() {
        return mTextureFlag;
    }

    public int getColorUniformHandle() {
        return mColor;
    }
}
