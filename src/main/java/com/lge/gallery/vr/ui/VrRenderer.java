/*
 * Defines the contract a scene renderer meets: identity and type, preparing and releasing
 * resources, resuming and pausing with transition animations and a paused callback, resetting the
 * head position, and per-frame and per-eye callbacks that receive Cardboard head, eye and viewport
 * data.
 */
package com.lge.gallery.vr.ui;

import com.google.vrtoolkit.cardboard.Eye;
import com.google.vrtoolkit.cardboard.HeadTransform;
import com.google.vrtoolkit.cardboard.Viewport;
import com.lge.gallery.graphics.animation.TransformAnimation;

public interface VrRenderer {

    enum RendererType {
        GRID_ALBUM,
        GRID_THUMBNAIL,
        GRID_DETAIL,
        ETC
    };

    String getKey();
    RendererType getType();
    void prepare();
    boolean isPrepared();
    void setReLoad();
    void requestResetHeadPosition(boolean smoothMove);
    void requestResume(TransformAnimation transition);
    void pauseImmediately();
    void requestPause(OnRendererPausedListener listener);
    boolean isFading();
    boolean isRunning();
    void release();
    void onNewFrame(HeadTransform headTransform);
    void onUpdateEye(Eye eye);
    void onDrawEye(Eye eye);
    void onFinishFrame(Viewport viewport);
    void finish();
    void setTransitionAnimation(TransformAnimation anim);
    TransformAnimation getTransitionAnimation();

    /**
     * Called once a pause started through requestPause has finished.
     */
    interface OnRendererPausedListener {
        void onRendererPaused();
    }
}
