/*
 * Hosts the VR gallery: the launch intent must be accepted by the view manager, or the activity
 * finishes at once. Once set up, it listens for render-state changes and finishes when the
 * renderer becomes null. Two receivers are resumed and paused with the activity. Each intent they
 * deliver goes first to the VR-command handler and, only if not handled there, to the voice helper
 * with the root event handler.
 */
package com.lge.gallery.vr.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lge.gallery.vr.ui.RendererManager;
import com.lge.gallery.vr.ui.VrRenderer;
import com.lge.gallery.vr.util.AbstractReceiver;
import com.lge.gallery.vr.util.LGVoiceHelper;
import com.lge.gallery.vr.util.LGVoiceReceiver;
import com.lge.gallery.vr.util.VrCommonReceiver;

public class VrGalleryActivity extends AbstractVrActivity
        implements RendererManager.OnRenderStateChangeListener, AbstractReceiver.Listener {
    private static final String TAG = "VrGalleryActivity";
    private LGVoiceReceiver mLGVoiceReceiver;
    private VrCommonReceiver mCommonReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // If the view manager rejects the launch intent, nothing else is set up and the activity
        // finishes.
        boolean canHandle = getViewManager().handleViewAction(getIntent());
        if (!canHandle) {
            finish();
        } else {
            initRenderView();
            getRendererManager().registerOnRenderStateChangeListener(this);

            mCommonReceiver = new VrCommonReceiver(this,this);
            mLGVoiceReceiver = new LGVoiceReceiver(this, this);
        }
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");

        super.onResume();

        // The head tracker is reset on each resume only when mIsInitRender is set.
        if (mIsInitRender) {
            mCardboardView.resetHeadTracker();
        }

        mCommonReceiver.resume();
        mLGVoiceReceiver.resume();
        LGVoiceHelper.reset();
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");

        // Receivers are paused before the superclass pause, the reverse of their order in
        // onResume.
        mCommonReceiver.pause();
        mLGVoiceReceiver.pause();
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        if (mIsInitRender) {
            getRendererManager().unregisterOnRenderStateChangeListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onSurfaceCreated() {
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
    }

    @Override
    public void onRendererShutdown() {
    }

    @Override
    public void onRendererChanged(VrRenderer renderer) {
        // A null renderer leaves nothing to draw, so the activity finishes.
        if (renderer == null) {
            finish();
        }
    }

    private boolean doActionVrCommand(Intent intent) {
        String action = intent.getAction();
        // Returns true for the reorientation action even when the state extra does not match, so
        // such intents never reach the voice handler.
        boolean handled = true;
        switch (action) {
        case VrCommonReceiver.ACTION_RECEIVE_VR_REORIENTATION:
            // With no extras the reset always happens; with extras it happens only when
            // EXTRA_STATE equals EXTRA_VALUE_REORIENTATION.
            if (intent.getExtras() == null ||
                intent.getExtras().getInt(VrCommonReceiver.EXTRA_STATE)
                        == VrCommonReceiver.EXTRA_VALUE_REORIENTATION) {
                mCardboardView.resetHeadTracker();
            }
            break;
        default:
            handled = false;
            break;
        }
        return handled;
    }

    private boolean doActionLGVoice(Intent intent, VrEventLooper eventHandler) {
        return LGVoiceHelper.doActionLGVoice(intent, eventHandler);
    }

    @Override
    public void onReceive(Intent intent) {
        // Intents that arrive while mIsInitRender is false are ignored.
        if (mIsInitRender) {
            if (doActionVrCommand(intent)) {
                return;
            }
            doActionLGVoice(intent, mRootEventHandler);
        }
    }
}
