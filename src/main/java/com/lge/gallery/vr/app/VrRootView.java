package com.lge.gallery.vr.app;

import android.util.Log;

import com.google.vrtoolkit.cardboard.CardboardView;
import com.google.vrtoolkit.cardboard.Eye;
import com.google.vrtoolkit.cardboard.HeadTransform;
import com.google.vrtoolkit.cardboard.Viewport;
import com.lge.gallery.graphics.animation.DefaultFadeInAnimation;
import com.lge.gallery.util.GalleryUtils;
import com.lge.gallery.graphics.animation.FadeInAnimation;
import com.lge.gallery.graphics.animation.FadeOutAnimation;
import com.lge.gallery.graphics.animation.ReverseFadeInAnimation;
import com.lge.gallery.vr.ui.RendererManager;
import com.lge.gallery.vr.ui.VrRenderer;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;

/**
 * Rendering controller for the VR framework.
 *
 * Control the rendering loop and connect to the VR lifecycle.
 */
public final class VrRootView implements CardboardView.StereoRenderer, RendererManager {
    private static final String TAG = "VrRootView";

    /**
     * Capacity given to the renderer stack.
     */
    private static final int MAX_SIZE_RENDERER_STACK = 10;
    private static final int MAX_SIZE_REQUEST_QUEUE = 10;

    private static final int STATE_START_RENDERING = 0;
    private static final int STATE_STOP_RENDERING = 1;

    private int mSurfaceWidth;
    private int mSurfaceHeight;

    private final VrActivity mActivity;

    private final VrEventHandler mVrEventHandler;

    private final List<OnRenderStateChangeListener> mStateListenerList =
            new ArrayList<OnRenderStateChangeListener>();

    private final RendererStack mRendererStack = new RendererStack(MAX_SIZE_RENDERER_STACK);
    private final GLThreadQueue mRequestToGLThread =
            new GLThreadQueue(MAX_SIZE_REQUEST_QUEUE);

    /**
     * Volatile because onSurfaceCreated and onSurfaceChanged read it without holding the object
     * lock.
     */
    private volatile int mRenderState = STATE_STOP_RENDERING;

    /**
     * Key of the renderer that last received onNewFrame. onDrawEye and onFinishFrame skip any
     * other renderer, so none is drawn without its frame setup.
     */
    private String mRecentNewFrameRendererKey = "";

    /**
     * Prevents onSurfaceChanged from queueing a second resume after onSurfaceCreated has queued
     * one. onPause clears it.
     */
    private boolean mResumeRequested = false;

    /**
     * Initializes the STEREO renderer with application context.
     */
    public VrRootView(VrActivity activity) {
        mActivity = activity;
        mVrEventHandler = new VrEventHandler(activity.getAndroidContext());
    }

    /**
     * get Vr Event Handler.
     *
     * @return Vr Event Handler.
     */
    @Override
    public VrEventHandler getVrEventHandler() {
        return mVrEventHandler;
    }

    /**
     * Returns whether rendering is currently stopped.
     */
    public boolean isPaused() {
        return mRenderState == STATE_STOP_RENDERING;
    }

    /**
     * get surface width whenever user want.
     *
     * @return surface width.
     */
    @Override
    public int getSurfaceWidth() {
        return mSurfaceWidth;
    }

    /**
     * get surface height whenever user want.
     *
     * @return surface height.
     */
    @Override
    public int getSurfaceHeight() {
        return mSurfaceHeight;
    }

    /**
     * Add the listener to render state change.
     *
     * @param the listener registered by user
     */
    @Override
    public void registerOnRenderStateChangeListener(OnRenderStateChangeListener l) {
        if (l != null) {
            synchronized (mStateListenerList) {
                mStateListenerList.add(l);
            }
        }
    }

    /**
     * Remove a particular listener which has been registered.
     *
     * @param the listener registered by user
     */
    @Override
    public void unregisterOnRenderStateChangeListener(OnRenderStateChangeListener l) {
        if (l != null) {
            synchronized (mStateListenerList) {
                mStateListenerList.remove(l);
            }
        }
    }

    /**
     * get current renderer, the renderer is on the top of the stack.
     *
     * @return current renderer, null if no renderer exists.
     */
    @Override
    public VrRenderer getCurrentRenderer() {
        return mRendererStack.peek();
    }

    /**
     * Set the current renderer.
     *
     * @param new current renderer.
     */
    private boolean setCurrentRenderer(final VrRenderer renderer) {
        // A null renderer is rejected and the stack is left unchanged.
        if (renderer == null) {
            return false;
        }
        VrRenderer current = getCurrentRenderer();
        // The current renderer fades out and stays on the stack. The new one is pushed only after
        // the current one reports it has paused, so a later removal can return to it.
        if (current != null) {
            current.setTransitionAnimation(new FadeOutAnimation());
            current.requestPause(new VrRenderer.OnRendererPausedListener() {
                @Override
                public void onRendererPaused() {
                    startNewRenderer(renderer, false);
                }
            });
        } else {
            startNewRenderer(renderer, true);
        }

        return true;
    }

    @Override
    public void requestSetCurrentRenderer(final VrRenderer renderer) {
        // Runs on the GL thread from onNewFrame, at most one request per frame, and only while
        // rendering is started.
        mRequestToGLThread.request(new Runnable() {
            @Override
            public void run() {
                setCurrentRenderer(renderer);
            }
        });
    }

    private void requestResumeRenderer() {
        mRequestToGLThread.request(new Runnable() {
            @Override
            public void run() {
                VrRenderer renderer = getCurrentRenderer();
                if (renderer != null) {
                    renderer.requestResume(new DefaultFadeInAnimation());
                }
            }
        });
        // Set when the request is queued, not when it runs.
        mResumeRequested = true;
    }

    private void startNewRenderer(VrRenderer renderer, boolean isFirst) {
        mRendererStack.push(renderer);
        if (renderer != null) {
            renderer.requestResume(isFirst ? new DefaultFadeInAnimation()
                    : new FadeInAnimation());
            notifyCurrentRendererChange();
        }
    }

    private void changeToPreviousRenderer() {
        // Listeners are notified even if the stack is now empty, in which case they receive null.
        mRendererStack.pop();
        VrRenderer currentRenderer = getCurrentRenderer();
        if (currentRenderer != null) {
            currentRenderer.requestResume(new ReverseFadeInAnimation());
        }
        notifyCurrentRendererChange();
    }

    /**
     * Remove a renderer from the stack, if currently rendering the renderer,
     * switch to the previous rendered one.
     *
     * @param renderer to rest stack.
     */
    @Override
    public synchronized void remove(VrRenderer renderer) {
        if (renderer == null) {
            return;
        }

        // Removing the top renderer also resumes the one beneath it. The removed renderer is
        // released in either case.
        if (renderer.equals(getCurrentRenderer())) {
            changeToPreviousRenderer();
        } else {
            mRendererStack.remove(renderer);
        }
        renderer.release();
    }

    private void notifyCurrentRendererChange() {
        synchronized (mStateListenerList) {
            for (OnRenderStateChangeListener l : mStateListenerList) {
                l.onRendererChanged(getCurrentRenderer());
            }
        }
    }

    /**
     * Pops all renderers from the stack, called in exiting current stacks.
     * Does nothing while rendering is running.
     */
    @Override
    public synchronized void removeAndDisposeAll() {
        // Disposes nothing while rendering runs; release() stops rendering first so this takes
        // effect.
        if (mRenderState != STATE_START_RENDERING) {
            VrRenderer renderer;
            while ((renderer = mRendererStack.pop()) != null) {
                if (renderer != null) {
                    renderer.release();
                }
            }
            // Listeners then receive null as the current renderer.
            notifyCurrentRendererChange();
        }
    }

    /**
     * Marks rendering as running.
     */
    @Override
    public synchronized void requestStartRender() {
        Log.d(TAG, "requestStartRender");
        mRenderState = STATE_START_RENDERING;
    }

    /**
     * Marks rendering as stopped.
     */
    @Override
    public synchronized void requestStopRender() {
        Log.d(TAG, "requestStopRender");
        mRenderState = STATE_STOP_RENDERING;
    }

    /**
     * Prepares OpenGL ES before we draw a frame.
     *
     * @param headTransform, head transform is always aligned with user look direction.
     */
    @Override
    public synchronized void onNewFrame(HeadTransform headTransform) {
        if (mRenderState == STATE_START_RENDERING) {
            // The queued request runs before the renderer is chosen, so a renderer switch takes
            // effect in the same frame.
            Runnable request = mRequestToGLThread.poll();
            if (request != null) {
                request.run();
            }

            VrRenderer renderer = getCurrentRenderer();
            if (renderer != null) {
                renderer.onNewFrame(headTransform);
                mRecentNewFrameRendererKey = renderer.getKey();
            }
        }
    }

    /**
     * Draws a eye.
     *
     * @param eye
     */
    @Override
    public synchronized void onDrawEye(Eye eye) {
        if (mRenderState == STATE_START_RENDERING) {
            VrRenderer renderer = getCurrentRenderer();
            if (renderer != null
                    && mRecentNewFrameRendererKey.equals(renderer.getKey())) {
                renderer.onUpdateEye(eye);
                renderer.onDrawEye(eye);
            }
        }
    }

    /**
     * Called after drawing a frame.
     *
     * @param viewport.
     */
    @Override
    public synchronized void onFinishFrame(Viewport viewport) {
        if (mRenderState == STATE_START_RENDERING) {
            VrRenderer renderer = getCurrentRenderer();
            if (renderer != null
                    && mRecentNewFrameRendererKey.equals(renderer.getKey())) {
                renderer.onFinishFrame(viewport);
            }
        }
    }

    /**
     * processes onPause.
     */
    public synchronized void onPause() {
        Log.d(TAG, "onPause");
        requestStopRender();
        // Clearing this makes the next surface callback queue a fresh resume.
        mResumeRequested = false;
        VrRenderer renderer = getCurrentRenderer();
        if (renderer != null) {
            // On pause the renderer is stopped at once, with no transition animation.
            renderer.pauseImmediately();
        }
    }

    /**
     * Processes STEREO Renderer onResume.
     */
    public synchronized void onResume() {
        Log.d(TAG, "onResume");
        requestStartRender();
    }

    /**
     * Called when the surface changed size. Requests a renderer resume
     * unless one has already been requested.
     */
    @Override
    public void onSurfaceChanged(int width, int height) {
        Log.d(TAG, "onSurfaceChanged");

        // The size is recorded even while stopped, so the getters stay current.
        mSurfaceWidth = width;
        mSurfaceHeight = height;

        // While stopped, no resume is queued and listeners are not told about the new size.
        if (mRenderState == STATE_STOP_RENDERING) {
            Log.d(TAG, "render is not running! ignore onSurfaceChanged");
            return;
        }
        if (!mResumeRequested) {
            requestResumeRenderer();
        }
        synchronized (mStateListenerList) {
            for (OnRenderStateChangeListener l : mStateListenerList) {
                l.onSurfaceChanged(width, height);
            }
        }
    }

    @Override
    public void onSurfaceCreated(EGLConfig eglConfig) {
        Log.d(TAG, "onSurfaceCreated");
        GalleryUtils.setRenderThread();
        if (mRenderState == STATE_STOP_RENDERING) {
            Log.d(TAG, "render is not running! ignore onSurfaceCreated");
            return;
        }
        // A resume is always queued here. This sets mResumeRequested, so the following
        // onSurfaceChanged does not queue another.
        requestResumeRenderer();

        // notify listeners.
        synchronized (mStateListenerList) {
            for (OnRenderStateChangeListener l : mStateListenerList) {
                l.onSurfaceCreated();
            }
        }
    }

    @Override
    public void onRendererShutdown() {
        // stop render right now.
        requestStopRender();
        // Listeners are notified only after rendering has been marked stopped.
        synchronized (mStateListenerList) {
            for (OnRenderStateChangeListener l : mStateListenerList) {
                l.onRendererShutdown();
            }
        }
    }

    /**
     * release all renderer and related resources.
     */
    @Override
    public void release() {
        // stop render right now.
        requestStopRender();
        // This must follow requestStopRender, because removeAndDisposeAll does nothing while
        // rendering is started.
        removeAndDisposeAll();
    }
}
