package com.lge.gallery.vr.viewer.ui;

import javax.microedition.khronos.opengles.GL10;

/** The GL context of the surface the tiles are drawn on; GLES20 calls act on the current one. */
public class GlHolder {
    private final GL10 mGl;

    public GlHolder(GL10 gl) {
        mGl = gl;
    }
}
