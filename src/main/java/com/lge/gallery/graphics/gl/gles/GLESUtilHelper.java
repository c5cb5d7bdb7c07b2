/*
 * Switches GL ES pipeline state (blending, depth test, face culling) with direct GLES calls, and
 * initDraw turns all three on and clears the frame before drawing.
 */
package com.lge.gallery.graphics.gl.gles;

import com.lge.gallery.graphics.gl.GLUtilHelper;

public class GLESUtilHelper extends GLUtilHelper {

    @Override
    public void enableAlphaBlending() {
        GLES.glEnable(GLES.GL_BLEND);
        // Standard alpha blend: the result is source * source alpha + destination * (1 - source
        // alpha), so a source alpha of 0.25 keeps 75% of what lies behind.
        GLES.glBlendFunc(GLES.GL_SRC_ALPHA, GLES.GL_ONE_MINUS_SRC_ALPHA);
    }

    @Override
    public void disableAlphaBlending() {
        GLES.glDisable(GLES.GL_BLEND);
    }

    @Override
    public void enableDepthTest() {
        GLES.glEnable(GLES.GL_DEPTH_TEST);
    }

    @Override
    public void disableDepthTest() {
        GLES.glDisable(GLES.GL_DEPTH_TEST);
    }

    @Override
    public void enableBackFaceCulling() {
        GLES.glEnable(GLES.GL_CULL_FACE);
        GLES.glCullFace(GLES.GL_BACK);
    }

    @Override
    public void enableFrontFaceCulling() {
        GLES.glEnable(GLES.GL_CULL_FACE);
        GLES.glCullFace(GLES.GL_FRONT);
    }

    @Override
    public void disableCulling() {
        GLES.glDisable(GLES.GL_CULL_FACE);
    }

    @Override
    public void initDraw() {
        GLES.glEnable(GLES.GL_DEPTH_TEST);

        GLES.glEnable(GLES.GL_CULL_FACE);
        GLES.glCullFace(GLES.GL_BACK);

        GLES.glEnable(GLES.GL_BLEND);
        GLES.glBlendFunc(GLES.GL_SRC_ALPHA, GLES.GL_ONE_MINUS_SRC_ALPHA);

        // Clearing depth together with color stops depth values from the previous frame from
        // hiding new fragments.
        GLES.glClear(GLES.GL_COLOR_BUFFER_BIT | GLES.GL_DEPTH_BUFFER_BIT);
    }
}
