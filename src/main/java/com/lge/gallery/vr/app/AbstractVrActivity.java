/*
 * Base Cardboard activity that hosts the VR gallery renderer. onCreate builds the root view and
 * the view manager. A subclass then calls initRenderView to create the CardboardView, make the
 * root view its renderer and touch source, and create the message handler. Lifecycle calls reach
 * the root view only after that setup. Key, back and touch input go to the root event handler when
 * it exists, and to the default handling otherwise. Toasts are posted through the handler and
 * shown by a popup view that exists only between onResume and onPause.
 */
package com.lge.gallery.vr.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.google.vrtoolkit.cardboard.CardboardActivity;
import com.google.vrtoolkit.cardboard.CardboardView;
import com.lge.gallery.app.Lockable;
import com.lge.gallery.appinterface.GalleryApp;
import com.lge.gallery.common.SynchronizedHandler;
import com.lge.gallery.vr.EventConstants;
import com.lge.gallery.vr.ui.RendererManager;
import com.lge.gallery.vr.widget.VrPopupToastView;

public abstract class AbstractVrActivity extends  CardboardActivity
                                         implements VrActivity {
    private static final int MSG_ON_SHOW_TOAST = 0;
    /**
     * Set at the end of initRenderView. It keeps onResume, onPause and onDestroy from touching the
     * renderer before it is attached.
     */
    protected boolean mIsInitRender = false;

    private VrRootView mRootView;
    protected VrEventHandler mRootEventHandler;
    protected CardboardView mCardboardView;
    protected SynchronizedHandler mHandler;
    protected VrPopupToastView mPopupToastView;
    private ViewManager mViewManager;

    @Override
    public void lockResources() {
    }

    @Override
    public void unlockResources() {
    }

    @Override
    public Context getAndroidContext() {
        return this;
    }

    @Override
    public GalleryApp getGalleryApplication() {
        // Throws ClassCastException if the application object does not implement GalleryApp.
        return (GalleryApp) getApplication();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public RendererManager getRendererManager() {
        // The root view serves as both the renderer and the renderer manager.
        return mRootView;
    }

    @Override
    public ViewManager getViewManager() {
        return mViewManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mRootView = new VrRootView(this);
        this.mViewManager = new VrViewManager(this);
    }

    /**
     * Depends on mRootView from onCreate, so it must run after onCreate.
     */
    public void initRenderView() {
        this.mCardboardView = new CardboardView(this);
        this.mRootEventHandler = this.mRootView.getVrEventHandler();
        this.mCardboardView.setRestoreGLStateEnabled(false);
        this.mCardboardView.setSettingsButtonEnabled(false);
        this.mCardboardView.setAlignmentMarkerEnabled(false);
        this.mCardboardView.setElectronicDisplayStabilizationEnabled(false);
        this.mCardboardView.setRenderer(this.mRootView);
        super.setContentView(this.mCardboardView);
        // The root event handler receives raw touches on the Cardboard view and also the
        // activity-level touches forwarded below.
        this.mCardboardView.setOnTouchListener(this.mRootEventHandler);
        this.mHandler = new MySynchronizedHandler(this, this);
        mIsInitRender = true;
    }

    @Override
    protected void onResume() {
        if (mIsInitRender) {
            this.mRootView.onResume();
        }
        super.onResume();
        // A fresh popup view is made on each resume because onPause destroys it and clears the
        // field.
        this.mPopupToastView = new VrPopupToastView(this);
    }

    @Override
    protected void onPause() {
        if (mIsInitRender) {
            this.mRootView.onPause();
        }
        super.onPause();
        this.mPopupToastView.destroy();
        this.mPopupToastView = null;
    }

    @Override
    protected void onDestroy() {
        if (mIsInitRender) {
            this.mRootView.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The VR handler gets the first chance at the key, and only unconsumed keys reach the
        // default handling.
        if (this.mRootEventHandler != null  && this.mRootEventHandler.onKeyUp(keyCode, event)) {
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Once rendering is set up, back does not finish the activity directly. It is queued as an
        // EVENT_BACK for the VR event handler to process.
        if (this.mRootEventHandler != null) {
            this.mRootEventHandler.enqueueVrEvent(new VrEvent(EventConstants.EVENT_BACK));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.mRootEventHandler != null) {
            return this.mRootEventHandler.onTouch(null, event);
        }
        return super.onTouchEvent(event);
    }
    @Override
    public void showToastMessage(String msg) {
        // Before initRenderView there is no handler, so the message is dropped.
        if (this.mHandler != null) {
            this.mHandler.obtainMessage(MSG_ON_SHOW_TOAST, msg).sendToTarget();
        }
    }

    public void show3DToast(String msg) {
        // Between onPause and the next onResume the popup view is null, so the toast is skipped.
        if(this.mPopupToastView != null) {
            this.mPopupToastView.show3DToast(msg);
        }
    }

    private static class MySynchronizedHandler extends SynchronizedHandler {
        private AbstractVrActivity mActivity;

        public MySynchronizedHandler(Lockable lockable, AbstractVrActivity activity) {
            super(lockable);
            mActivity = activity;
        }

        @Override
        public void handleMessage(Message message) {
            // Only the toast message is handled; any other code is ignored.
            switch (message.what) {
                case MSG_ON_SHOW_TOAST:
                    mActivity.show3DToast((String) message.obj);
                    break;
            }
        }
    }
}
