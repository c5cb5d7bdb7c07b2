/*
 * A base renderer that moves through a lifecycle of not prepared, paused, fading in, running and
 * fading out, and re-centres the view on the user's yaw. prepare and release allocate and free
 * resources through subclass hooks. requestResume and requestPause play the shared transition
 * animation and switch state when it ends. Each frame, onNewFrame captures the head yaw a few
 * frames after a reset request and subtracts it from the head angles, with an optional animation.
 * onUpdateEye builds the same offset into the eye view and projection it hands to the
 * LookAtCamera.
 */
package com.lge.gallery.vr.ui;

import android.opengl.Matrix;
import android.os.SystemClock;

import com.google.vrtoolkit.cardboard.Eye;
import com.google.vrtoolkit.cardboard.HeadTransform;
import com.lge.gallery.graphics.animation.Animation;
import com.lge.gallery.graphics.animation.DefaultFadeInAnimation;
import com.lge.gallery.graphics.animation.ReverseFadeOutAnimation;
import com.lge.gallery.graphics.animation.TransformAnimation;
import com.lge.gallery.graphics.model.LookAtCamera;
import com.lge.gallery.vr.app.VrActivity;
import com.lge.gallery.vr.viewer.anim.Animator;
import com.lge.gallery.vr.viewer.anim.BaseAnimator;
import com.lge.gallery.vr.viewer.anim.ReOrientationAnimator;

import java.util.UUID;

public abstract class VrRendererImpl implements VrRenderer {
    private final String mUniqueID;
    private RenderState mState;
    private float[] mProjectionMatrix;
    private float mAdjustYawRadian;
    private float mAdjustX;
    private float mAdjustZ;
    private float[] mAdjustedLookAt;
    private float[] mAdjustedView;
    private boolean mSmoothReOrientation;
    /**
     * mOldAdjustYawRadian is the start yaw of a smooth re-orientation, and
     * mAnimatingAdjustYawRadian is the yaw applied while that animation runs.
     */
    private float mOldAdjustYawRadian;
    private float mAnimatingAdjustYawRadian;
    /**
     * The number of frames to wait after a reset request before the head yaw is captured; the
     * capture happens on the third onNewFrame after mAdjustSkipFrame is set back to 0.
     */
    private static final long ADJUST_SKIP_FRAME_COUNT = 2;
    /**
     * Counts frames since the last reset request; requestResetHeadPosition sets it to 0 and
     * calculateInitAngle increments it on every onNewFrame.
     */
    private long mAdjustSkipFrame;
    private boolean mDoingReOrientation;

    protected LookAtCamera mLookAtCamera;
    private TransformAnimation mTransitionAnimation;
    protected Animator mReOrientationAnimator;
    protected final VrActivity mActivity;

    /**
     * isPrepared, isFading and isRunning all derive from this one state. The animation end
     * listeners move FADING_IN to RUNNING and FADING_OUT to PAUSED.
     */
    private enum RenderState {
        NOT_PREPARED,  // Render Resource is cleared.
        PAUSED,
        FADING_IN,
        RUNNING,
        FADING_OUT,
    }

    public VrRendererImpl(VrActivity activity) {
        // A random UUID for each instance, so two renderers of the same class still get different
        // keys.
        mUniqueID = UUID.randomUUID().toString();
        mState = RenderState.NOT_PREPARED;
        mProjectionMatrix = new float[16];
        mAdjustYawRadian = 0f;
        mAdjustX = 0f;
        mAdjustZ = 0f;
        mAdjustedLookAt = new float[16];
        mAdjustedView = new float[16];
        mSmoothReOrientation = false;
        mOldAdjustYawRadian = 0f;
        mAnimatingAdjustYawRadian = 0f;
        mDoingReOrientation = false;
        mActivity = activity;
        mLookAtCamera = new LookAtCamera();
        mTransitionAnimation = new DefaultFadeInAnimation();
        mReOrientationAnimator = new ReOrientationAnimator();
    }
    @Override
    public String getKey() {
        return mUniqueID;
    }

    @Override
    public void prepare() {
        // A renderer that is already prepared is cleared first, so allocRenderResource always
        // starts from a cleared renderer. If allocation fails, the state stays NOT_PREPARED and
        // requestResume will not start a fade-in.
        synchronized (this) {
            if (mState != RenderState.NOT_PREPARED) {
                clearRenderResource();
                mState = RenderState.NOT_PREPARED;
            }

            if (!allocRenderResource()) {
                return;
            }
            mState = RenderState.PAUSED;
        }
    }

    @Override
    public boolean isPrepared() {
        return mState != RenderState.NOT_PREPARED;
    }

    @Override
    public void setReLoad() {
        // Clears even when nothing is prepared, and schedules an immediate yaw capture with no
        // animation.
        clearRenderResource();
        mState = RenderState.NOT_PREPARED;
        requestResetHeadPosition(false);
    }

    @Override
    public void requestResetHeadPosition(boolean smoothMove) {
        // Ignored while a smooth re-orientation is running, so a turn cannot restart midway.
        // Otherwise the yaw is captured again a few frames later; see ADJUST_SKIP_FRAME_COUNT.
        if (!mDoingReOrientation) {
            mSmoothReOrientation = smoothMove;
            mAdjustSkipFrame = 0;
        }
    }

    @Override
    public void requestResume(final TransformAnimation transitionAnimation) {
        // Always reloads first: resources are freed and allocated again, and the head yaw is
        // captured again with no animation.
        setReLoad();
        prepare();
        setTransitionAnimation(transitionAnimation);
        // Only a successful prepare leaves the state at PAUSED. If prepare failed, no animation
        // plays and onResumeRenderer is not called.
        if (mState == RenderState.PAUSED) {
            mTransitionAnimation.reset();
            // The listener is replaced before play, so when this fade ends it marks the renderer
            // RUNNING instead of running a listener left over from requestPause.
            mTransitionAnimation.setListener(new Animation.AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    mState = RenderState.RUNNING;
                }
            });
            mTransitionAnimation.play();
            mState = RenderState.FADING_IN;
            onResumeRenderer();
        }
    }

    @Override
    public void pauseImmediately() {
        // Skips the fade entirely and notifies no paused listener.
        mState = RenderState.PAUSED;
        onPauseRenderer();
    }

    @Override
    public void requestPause(final OnRendererPausedListener listener) {
        // From PAUSED, NOT_PREPARED or FADING_OUT nothing happens and the listener is never
        // called, so a second request during a fade-out is dropped.
        if (mState == RenderState.RUNNING || mState == RenderState.FADING_IN) {
            mTransitionAnimation.reset();
            mTransitionAnimation.setListener(new Animation.AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    mState = RenderState.PAUSED;
                    onPauseRenderer();
                    if (listener != null) {
                        listener.onRendererPaused();
                    }
                }
            });
            mTransitionAnimation.play();
            mReOrientationAnimator.stopAnimation();
            mState = RenderState.FADING_OUT;
        }
    }

    @Override
    public boolean isFading() {
        return (mState == RenderState.FADING_IN || mState == RenderState.FADING_OUT);
    }

    @Override
    public boolean isRunning() {
        return (mState == RenderState.RUNNING || mState == RenderState.FADING_IN || mState == RenderState.FADING_OUT);
    }

    @Override
    public void release() {
        // Clears only when prepared, so repeated calls clear once.
        synchronized (this) {
            if (mState != RenderState.NOT_PREPARED) {
                clearRenderResource();
            }
            mState = RenderState.NOT_PREPARED;
        }
    }

    @Override
    public void onNewFrame(HeadTransform headTransform) {
        // Index 1 of the Euler angles is the yaw passed to calculateAngles; only that angle is
        // offset, and the other two reach the camera unchanged.
        float[] angle = new float[3];
        headTransform.getEulerAngles(angle, 0);
        calculateAngles(angle[1]);
        // While a smooth turn runs, the animated yaw is subtracted; otherwise the captured yaw is.
        // For example, a head yaw of 1.0 with a captured yaw of 1.0 gives 0.
        if (mSmoothReOrientation && mDoingReOrientation) {
            angle[1] -= mAnimatingAdjustYawRadian;
        } else {
            angle[1] -= mAdjustYawRadian;
        }
        mLookAtCamera.setEulerAngles(angle);
    }

    /**
     * Turns the current offset yaw into the look point (mAdjustX, 0, mAdjustZ) on the unit circle,
     * which onUpdateEye uses. Until the skip count has passed, nothing is computed and the
     * previous point stays in place.
     */
    private void calculateAngles(float yaw) {
        calculateInitAngle(yaw);

        float degrees;
        if (ADJUST_SKIP_FRAME_COUNT <= mAdjustSkipFrame) {
            if (mDoingReOrientation && (mReOrientationAnimator.isAnimating())) {
                float interpolated = mReOrientationAnimator.getInterpolation(SystemClock.uptimeMillis());
                // A result of ANIM_NOT_NEEDED is ignored, and the last animated yaw is kept.
                if (interpolated != BaseAnimator.ANIM_NOT_NEEDED) {
                    mAnimatingAdjustYawRadian = interpolated;
                }
                degrees = (float)Math.toDegrees(mAnimatingAdjustYawRadian);

            } else {
                // An animator that has finished or been stopped ends the re-orientation, and the
                // captured yaw takes over.
                mDoingReOrientation = false;
                degrees = (float)Math.toDegrees(mAdjustYawRadian);
            }

            // For any d the point is (sin d, 0, -cos d): d = 0 looks at (0, 0, -1), and d = 90
            // looks at (1, 0, 0).
            if (0 < degrees && degrees < 180f) {
                mAdjustX = (float)Math.sin(Math.toRadians(degrees));
                mAdjustZ = -(float)Math.cos(Math.toRadians(degrees));
            } else {
                mAdjustX = -(float)Math.sin(Math.toRadians(-degrees));
                mAdjustZ = -(float)Math.cos(Math.toRadians(-degrees));
            }
        }
    }

    /**
     * Captures the head yaw once per reset, on the frame where the counter, before its increment,
     * equals ADJUST_SKIP_FRAME_COUNT; later frames only keep counting.
     */
    private void calculateInitAngle(float yaw) {
        if (mAdjustSkipFrame++ == ADJUST_SKIP_FRAME_COUNT) {
            mOldAdjustYawRadian = mAdjustYawRadian;
            mAdjustYawRadian = yaw;

            // Keep the yaw continuous across the 0 / 2*PI wrap-around
            if (mAdjustYawRadian < 0) {
                mAdjustYawRadian += 2 * Math.PI;
            }
            // The old yaw is shifted by 2π so the two differ by at most π and the animation takes
            // the short way. For example, an old yaw of 0.1 and a new yaw of 6.2 make the old yaw
            // 6.383, a turn of 0.183 instead of 6.1.
            if (mAdjustYawRadian - mOldAdjustYawRadian > Math.PI) {
                mOldAdjustYawRadian += 2 * Math.PI;
            } else if (mOldAdjustYawRadian - mAdjustYawRadian > Math.PI) {
                mOldAdjustYawRadian -= 2 * Math.PI;
            }

            // Without smoothing, the new yaw takes effect at once through calculateAngles; with
            // smoothing, the animator runs from the old yaw to the new one, starting now.
            if (mSmoothReOrientation) {
                mDoingReOrientation = true;
                mReOrientationAnimator.stopAnimation();
                mReOrientationAnimator.setStartTime(mOldAdjustYawRadian, mAdjustYawRadian, SystemClock.uptimeMillis());
            }
        }
    }

    @Override
    public void onUpdateEye(Eye eye) {
        // Does nothing for a null eye or an unchanged projection; in that case the camera keeps
        // its previous view and projection.
        if (eye != null && eye.getProjectionChanged()) {
            float[] eyeView = eye.getEyeView();

            // Build the re-orient matrix from our yaw angle.
            Matrix.setIdentityM(mAdjustedLookAt, 0);
            Matrix.setLookAtM(mAdjustedLookAt, 0,
                    0.0f, 0.0f, 0.0f,//eyePostion
                    mAdjustX, 0.0f, mAdjustZ,//lookPosition
                    0.0f, 1.0f, 0.0f);
            // The product is view × adjust. With Android's column-vector matrices, the yaw offset
            // is applied to points before the head view. The result goes to its own array, as
            // multiplyMM must not write over an operand.
            Matrix.multiplyMM(mAdjustedView, 0, eyeView, 0, mAdjustedLookAt, 0);

            mLookAtCamera.setEyeMatrix(mAdjustedView);

            Matrix.setIdentityM(mProjectionMatrix, 0);
            // The projection is rebuilt from the eye's field of view and the camera's own near and
            // far planes.
            eye.getFov().toPerspectiveMatrix(mLookAtCamera.getNear(), mLookAtCamera.getFar(), mProjectionMatrix, 0);
            mLookAtCamera.setProjectionMatrix(mProjectionMatrix);
        }
    }

    public float[] getViewMatrix() { return mLookAtCamera.getViewMatrix(); };
    public float[] getProjectionMatrix() { return mLookAtCamera.getProjectionMatrix(); };
    public float[] getViewProjectionMatrix() { return mLookAtCamera.getViewProjectionMatrix(); };

    /**
     * Replaces the camera that onNewFrame and onUpdateEye write to; the camera made in the
     * constructor is dropped.
     */
    public void setLookAtCamera(LookAtCamera lookAtCamera) {
        mLookAtCamera = lookAtCamera;
    }

    @Override
    public void finish() {
        finish(new OnRendererPausedListener() {
            @Override
            public void onRendererPaused() {
                clearRenderResource();
                mActivity.getRendererManager().remove(VrRendererImpl.this);
            }
        });
    }

    private void finish(OnRendererPausedListener listener) {
        setTransitionAnimation(new ReverseFadeOutAnimation());
        requestPause(listener);
    }

    @Override
    public void setTransitionAnimation(TransformAnimation anim) {
        // A null animation is ignored. The new animation takes over the old one's children and its
        // place under the same parent, so the current animation must already have a parent.
        if (anim != null) {
            anim.addChildren(mTransitionAnimation.getChildren());
            mTransitionAnimation.getParent().addChild(anim);
            mTransitionAnimation.getParent().detachChild(mTransitionAnimation);
            mTransitionAnimation = anim;
        }
    }

    @Override
    public TransformAnimation getTransitionAnimation() {
        return mTransitionAnimation;
    }

    /**
     * Return false when allocation fails, and prepare then leaves the renderer NOT_PREPARED.
     * onResumeRenderer runs when a fade-in starts; onPauseRenderer runs when a fade-out ends or on
     * pauseImmediately.
     */
    protected abstract boolean allocRenderResource();
    protected abstract void clearRenderResource();
    protected abstract void onResumeRenderer();
    protected abstract void onPauseRenderer();
}
