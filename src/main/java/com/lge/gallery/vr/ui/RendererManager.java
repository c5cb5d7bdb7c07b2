/*
 * Declares how VR renderers are managed: choosing, removing and disposing the current renderer,
 * starting and stopping rendering, reporting the surface size, supplying the VR event handler, and
 * notifying registered listeners of surface and renderer changes.
 */
package com.lge.gallery.vr.ui;

import com.lge.gallery.vr.app.VrEventHandler;

public interface RendererManager {
    void release();

    void requestSetCurrentRenderer(final VrRenderer renderer);
    void remove(VrRenderer viewer);
    void removeAndDisposeAll();
    VrRenderer getCurrentRenderer();
    void requestStartRender();
    void requestStopRender();
    int getSurfaceWidth();
    int getSurfaceHeight();

    void registerOnRenderStateChangeListener(OnRenderStateChangeListener listener);
    void unregisterOnRenderStateChangeListener(OnRenderStateChangeListener listener);

    public VrEventHandler getVrEventHandler();

    /**
     * Callbacks for surface creation and resizing, renderer shutdown, and a change of the current
     * renderer.
     */
    static interface OnRenderStateChangeListener {
        public void onSurfaceCreated();
        public void onSurfaceChanged(int width, int height);
        public void onRendererShutdown();
        public void onRendererChanged(final VrRenderer renderer);
    }
}
