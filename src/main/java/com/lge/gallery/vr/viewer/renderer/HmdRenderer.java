/*
 * Renders the panorama in stereo for a Cardboard headset by mapping the Cardboard StereoRenderer
 * callbacks onto PanoramaRenderer's drawing steps. Each frame, onNewFrame runs prepareDraw once,
 * and onDrawEye then draws once per eye on top of that shared camera matrix. A re-orientation
 * request only sets a flag. The next onNewFrame starts a yaw animation using the animator's
 * previous end value and the head's current Euler angle at index 1. Later frames convert the
 * interpolated yaw from radians to degrees and apply it to the camera.
 */
package com.lge.gallery.vr.viewer.renderer;

import android.opengl.Matrix;
import android.os.SystemClock;

import com.google.vrtoolkit.cardboard.CardboardView;
import com.google.vrtoolkit.cardboard.Eye;
import com.google.vrtoolkit.cardboard.HeadTransform;
import com.google.vrtoolkit.cardboard.Viewport;
import com.lge.gallery.vr.viewer.anim.BaseAnimator;
import com.lge.gallery.vr.viewer.anim.ReOrientationAnimator;
import com.lge.gallery.vr.viewer.controller.SphericalRenderInfo;
import com.lge.gallery.vr.viewer.view.GestureHandlerView;

import javax.microedition.khronos.egl.EGLConfig;

public class HmdRenderer extends PanoramaRenderer implements CardboardView.StereoRenderer {
    private boolean mReOrientationRequested;
    private ReOrientationAnimator mReorientationAnimator;
    private boolean mNeedToRefresh;

    public HmdRenderer(GestureHandlerView base, SphericalRenderInfo renderInfo) {
        super(base, renderInfo, true);
        mReorientationAnimator = new ReOrientationAnimator();
    }

    /**
     * Ignored while an animation is running, so repeated requests cannot restart it partway
     * through; the flag is consumed on the next onNewFrame.
     */
    public void requestReOrientation() {
        if (!mReorientationAnimator.isAnimating()) {
            mReOrientationRequested = true;
        }
    }

    public boolean isReorienting() {
        return mReorientationAnimator.isAnimating();
    }

    @Override
    public void onNewFrame(HeadTransform headTransform) {
        float[] eulerAngles = new float[3];
        headTransform.getEulerAngles(eulerAngles, 0);
        if (mReOrientationRequested) {
            long curTime = SystemClock.uptimeMillis();
            mReorientationAnimator.startAnimation(mReorientationAnimator.getEnd(), eulerAngles[1], curTime);
            mReOrientationRequested = false;
        } else if (mReorientationAnimator.isAnimating()) {
            float yaw = mReorientationAnimator.getInterpolation(SystemClock.uptimeMillis());
            // ANIM_NOT_NEEDED marks "no change" from the animator
            if (yaw != BaseAnimator.ANIM_NOT_NEEDED) {
                mPositionProvider.getCamera().setYaw((float) Math.toDegrees(yaw));
            }
        }
        // Stored so that onDrawEye, which runs once per eye, can decide about another render
        // without calling prepareDraw again, since that call clears the buffers.
        mNeedToRefresh = prepareDraw();
    }

    @Override
    public void onDrawEye(Eye eye) {
        // The projection comes from the eye, not from the camera fov used by the mono path.
        Matrix.multiplyMM(mView, 0, eye.getEyeView(), 0, mCamera, 0);
        mProjectionMatrix = eye.getPerspective(Z_NEAR, Z_FAR);

        drawInternal();
        if (!mIsPaused && mNeedToRefresh) {
            mGLSurfaceView.requestRender();
        }
    }

    @Override
    public void onFinishFrame(Viewport viewport) {
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        // Delegates to the base version without a GL10 object.
        onSurfaceChanged(null, width, height);
    }

    @Override
    public void onSurfaceCreated(EGLConfig eglConfig) {
        onSurfaceCreated(null, eglConfig);
    }

    @Override
    public void onRendererShutdown() {
    }

}
