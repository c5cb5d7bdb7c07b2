package com.lge.gallery.vr.viewer.renderer;

import android.graphics.Bitmap;

import com.lge.gallery.vr.viewer.data.VrImage;

/** What the viewer activity drives: the renderer's lifecycle and the picture it shows. */
public interface Renderer {
    void resume();

    void pause();

    void destroy();

    void setBitmap(Bitmap bitmap);

    void setVrImage(VrImage vrImage);
}
