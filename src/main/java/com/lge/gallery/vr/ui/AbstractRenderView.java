/*
 * Connects the Cardboard per-frame callbacks to a scene graph and to subclass draw hooks.
 * onNewFrame stamps the frame time, handles at most one polled VR event and calls onPreDraw.
 * onDrawEye then calls onDraw and traverses the scene graph from an entry node that holds the
 * transition animation. onFinishFrame calls onPostDraw. All three skip their work while the
 * renderer is not running, and all three reuse the same mTimestamp. allocRenderResource builds the
 * cursor and entry node before onGLCreate, and clearRenderResource clears that node before
 * onDestroy.
 */
package com.lge.gallery.vr.ui;

import android.os.SystemClock;

import com.google.vrtoolkit.cardboard.Eye;
import com.google.vrtoolkit.cardboard.HeadTransform;
import com.google.vrtoolkit.cardboard.Viewport;
import com.lge.gallery.graphics.GraphicsUtil;
import com.lge.gallery.graphics.model.Cursor;
import com.lge.gallery.graphics.model.ModelFactory;
import com.lge.gallery.graphics.shader.ShaderFactory;
import com.lge.gallery.vr.EventConstants;
import com.lge.gallery.vr.R;
import com.lge.gallery.vr.app.Event;
import com.lge.gallery.vr.app.SoundManager;
import com.lge.gallery.vr.app.VibrateManager;
import com.lge.gallery.vr.app.VrActivity;
import com.lge.gallery.vr.scenegraph.SceneGraph;
import com.lge.gallery.vr.scenegraph.SceneGraphNode;
import com.lge.gallery.vr.scenegraph.SceneGraphNodeBase;
import com.lge.gallery.vr.scenegraph.VrSceneGraph;
import com.lge.gallery.vr.util.FpsCounter;

public abstract class AbstractRenderView extends VrRendererImpl {

    protected boolean mIsGLInit = false;

    protected volatile boolean mNeedToReloadContents = false;

    /**
     * Returned by getType; stays ETC unless a subclass assigns another type.
     */
    protected RendererType mViewType = RendererType.ETC;

    private final SceneGraph mSceneGraph = new VrSceneGraph();

    private final SceneGraphNodeBase mEntryPointNode = new SceneGraphNodeBase();

    /**
     * Written once per frame in onNewFrame and read by onDrawEye and onFinishFrame, so both eyes
     * and the post-draw step see one time value.
     */
    private long mTimestamp = SystemClock.uptimeMillis();

    private final FpsCounter mFpsCounter = new FpsCounter();

    protected final ModelFactory mModelFactory = GraphicsUtil.getModelFactory();

    protected final ShaderFactory mShaderFactory = GraphicsUtil.getShaderFactory();

    public AbstractRenderView(VrActivity activity) {
        super(activity);
    }

    @Override
    public RendererType getType() {
        return mViewType;
    }

    @Override
    protected boolean allocRenderResource() {
        mSceneGraph.setCursor(Cursor.createCursor(mActivity.getAndroidContext(),
                R.drawable.cursor, R.drawable.cursor_action));
        // Putting the transition animation under the entry node is what makes the traversal in
        // onDrawEye reach it; the same node is handed to onGLCreate.
        mEntryPointNode.addChild(getTransitionAnimation());
        // Set before onGLCreate runs, so it is true even when onGLCreate returns false.
        mIsGLInit = true;
        return onGLCreate(mActivity, getTransitionAnimation());
    }

    @Override
    protected void onResumeRenderer() {
        onResume();
    }

    @Override
    protected void onPauseRenderer() {
        onPause();
    }

    @Override
    public void onNewFrame(HeadTransform headTransform) {
        // The base frame update runs even while not running; only this class's own per-frame work
        // is skipped.
        super.onNewFrame(headTransform);
        if (!isRunning()) {
            return;
        }

        mTimestamp = SystemClock.uptimeMillis();
        long start = System.nanoTime();
        // Events are handled before onPreDraw, so their effects show up in this frame's
        // preparation.
        pollVrEvent();
        onPreDraw(mTimestamp, headTransform);
        mFpsCounter.logSpentPrepare(System.nanoTime() - start);
    }

    /**
     * Takes at most one event per frame; an event polled while fading is dropped, not deferred.
     */
    private void pollVrEvent() {
        Event event = mActivity.getRendererManager().getVrEventHandler().pollVrEvent();
        if (event == null) {
            return;
        }

        if (isFading()) {
            return;
        }

        doVrEvent(event);
    }

    /**
     * Returns true when the event was consumed. While re-orientation animates, every event counts
     * as consumed and nothing else runs.
     */
    private boolean doVrEvent(Event e) {
        // Events are consumed while the re-orientation animation is running
        if (mReOrientationAnimator.isAnimating()) {
            return true;
        }

        boolean eventHandled = true;

        switch (e.getEventType()) {
            // VR event
            case EventConstants.EVENT_SELECT: {
                mSceneGraph.notifySelect(e.getBoolValue());
                break;
            }
            case EventConstants.EVENT_SCROLL: {
                onScroll(e.getFloatValue1(), e.getFloatValue2());
                break;
            }
            case EventConstants.EVENT_DOUBLE_TAP: {
                onDoubleTap();
                break;
            }
            // No break here: a long press plays the back sound and vibrates, then falls through to
            // finish() like a back event.
            case EventConstants.EVENT_LONG_PRESS: {
                SoundManager.playSound(SoundManager.Sounds.BACK);
                VibrateManager.vibrate(VibrateManager.VibrateType.BACK);
            }
            case EventConstants.EVENT_BACK:
            case EventConstants.EVENT_BACK_BUTTON: {
                finish();
                break;
            }
            case EventConstants.EVENT_TWOFINGER_LONG_PRESS: {
                VibrateManager.vibrate(VibrateManager.VibrateType.BACK);
                requestResetHeadPosition(true);
                break;
            }
            // Types not matched above go to the voice handler, whose false result marks the event
            // unhandled.
            default: {
                eventHandled = doLGVoiceEvent(e);
                break;
            }
        }

        return eventHandled;
    }

    private boolean doLGVoiceEvent(Event e) {
        switch (e.getEventType()) {
            case EventConstants.EVENT_LGVOICE_SETTEXT:
                onLGVoiceShowText(e.getBoolValue());
                return true;
            case EventConstants.EVENT_LGVOICE_CMD:
                onLGVoiceCommand(e.getStringValue1(), e.getStringValue2());
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onDrawEye(Eye eye) {
        if (!isRunning()) {
            return;
        }

        long start = System.nanoTime();
        onDraw(mTimestamp, eye);
        // The camera must be set before the traversal, which draws with it.
        mSceneGraph.setLookAtCamera(mLookAtCamera);
        // Passes the fading state and whether this is the right eye, so one traversal routine
        // serves both eyes.
        mSceneGraph.traversals(mEntryPointNode, isFading(), mTimestamp,
                eye.getType() == Eye.Type.RIGHT);
        if (eye.getType() == Eye.Type.RIGHT) {
            mFpsCounter.logSpentRightEye(System.nanoTime() - start);
        } else {
            mFpsCounter.logSpentLeftEye(System.nanoTime() - start);
        }
    }

    @Override
    public void onFinishFrame(Viewport viewport) {
        if (!isRunning()) {
            return;
        }

        long start = System.nanoTime();
        onPostDraw(mTimestamp, viewport);
        mFpsCounter.logSpentPost(System.nanoTime() - start);
        // Counted here rather than per eye, so each frame is logged once after both eyes are
        // drawn.
        mFpsCounter.logFrame();
    }

    @Override
    protected void clearRenderResource() {
        // Clearing detaches the transition animation added in allocRenderResource, so a later
        // allocRenderResource can add it again without a duplicate.
        mEntryPointNode.clear();
        onDestroy();
    }

    public abstract boolean onGLCreate(VrActivity cardboardActivity,
            SceneGraphNode firstAnimationNode);

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onDestroy();

    public abstract void onScroll(float distanceX, float distanceY);

    public abstract void onLGVoiceCommand(String command, String naturalCommand);

    public abstract void onLGVoiceShowText(boolean speakerMuted);

    public abstract void onDoubleTap();

    public abstract void onPreDraw(long timestamp, HeadTransform headTransform);

    public abstract void onDraw(long timestamp, Eye eye);

    public abstract void onPostDraw(long timestamp, Viewport viewport);
}
