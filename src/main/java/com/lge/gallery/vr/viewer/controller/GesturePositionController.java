/*
 * Translates touch gestures on a GestureHandlerView into camera moves on a
 * SphericalPositionProvider. Scrolls rotate at once, flings queue a decaying rotation, pinches and
 * double taps change the viewing distance, and a touch-down cancels any queued fling rotation.
 * Each gesture is then forwarded to the optional custom listener, and a render is requested so the
 * new camera state is drawn. startListening and stopListening register or unregister this object
 * as both gesture and scale listener, but only while it is enabled. setEnable(false) unregisters
 * before clearing the flag, while setEnable(true) only sets the flag, so startListening must be
 * called again afterwards.
 */
package com.lge.gallery.vr.viewer.controller;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.lge.gallery.vr.viewer.view.GestureHandlerView;
import com.lge.gallery.vr.viewer.view.HoldHandleableGestureListener;

public class GesturePositionController extends HoldHandleableGestureListener
        implements ScaleGestureDetector.OnScaleGestureListener, SensorController {

    private final GestureHandlerView mView;
    private final SphericalPositionProvider mPositionProvider;
    /**
     * Optional and may be null, so every forward is null-checked; its return values are used only
     * by the two tap callbacks.
     */
    private final HoldHandleableGestureListener mCustomListener;
    /**
     * When true, pinches and double taps leave the distance unchanged; rotation is not affected.
     */
    private boolean mIsScalePrevented;
    private boolean mIsEnabled = true;
    /**
     * Span seen on the previous scale step; onScaleBegin sets it so the first onScale diff is
     * measured from the gesture's starting span.
     */
    private float mCurrentSpan;

    public GesturePositionController(GestureHandlerView sceneView, SphericalPositionProvider provider, HoldHandleableGestureListener listener) {
        mView = sceneView;
        mPositionProvider = provider;
        mCustomListener = listener;
    }

    public GesturePositionController(GestureHandlerView sceneView, SphericalPositionProvider provider) {
        this(sceneView, provider, null);
    }

    public void setScalePrevented(boolean prevented) {
        mIsScalePrevented = prevented;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (!mIsScalePrevented) {
            float span = detector.getCurrentSpan();
            // Previous minus current span, so pinching the fingers together gives a positive diff,
            // which raises the distance. For example, span 400 then 380 gives diff 20, which
            // computeDistance divides by 5 to add 4.
            float diff = (mCurrentSpan - span);
            mPositionProvider.computeDistance(diff);
            mCurrentSpan = span;
            mView.requestRender();
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        mCurrentSpan = detector.getCurrentSpan();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        // do nothing
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Clears any fling rotation still decaying in updatePosition, so touching the view halts
        // spinning.
        mPositionProvider.stopLazyComputation();
        if (mCustomListener != null) {
            mCustomListener.onDown(e);
        }
        mView.requestRender();
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        if (mCustomListener != null) {
            mCustomListener.onShowPress(e);
        }
        mView.requestRender();
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        boolean isConsumed = false;
        if (mCustomListener != null) {
            // The result comes only from the custom listener; without one the tap is reported as
            // not consumed.
            isConsumed |= mCustomListener.onSingleTapUp(e);
        }
        mView.requestRender();
        return isConsumed;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        boolean isConsumed = false;
        if (mCustomListener != null) {
            isConsumed |= mCustomListener.onSingleTapConfirmed(e);
        }
        mView.requestRender();
        return isConsumed;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // The larger view side is the scale that turns scrolled pixels into degrees, so a drag of
        // a given length turns the same angle in either orientation.
        mPositionProvider.computeRotate(distanceX, distanceY,
                Math.max(mView.getViewWidth(), mView.getViewHeight()));
        if (mCustomListener != null) {
            mCustomListener.onScroll(e1, e2, distanceX, distanceY);
        }
        mView.requestRender();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (mCustomListener != null) {
            mCustomListener.onLongPress(e);
        }
        mView.requestRender();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        mPositionProvider.computeRotateLazy(velocityX, velocityY);
        if (mCustomListener != null) {
            mCustomListener.onFling(e1, e2, velocityX, velocityY);
        }
        mView.requestRender();
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // When scaling is prevented the double tap is still reported as consumed, but nothing is
        // forwarded and no render is requested.
        if (!mIsScalePrevented) {
            // Starts a timed move toward the near or far distance limit, which updatePosition
            // applies on each later call.
            mPositionProvider.computeDistanceLazy(SystemClock.uptimeMillis());
            if (mCustomListener != null) {
                mCustomListener.onDoubleTap(e);
            }
            mView.requestRender();
        }
        return true;
    }

    @Override
    public synchronized void startListening() {
        if (mIsEnabled) {
            mView.registerGestureListener(this);
            mView.registerScaleGestureListener(this);
        }
    }

    @Override
    public synchronized void stopListening() {
        if (mIsEnabled) {
            mView.unregisterGestureListener(this);
            mView.unregisterScaleGestureListener(this);
        }
    }

    @Override
    public boolean isEnabled() {
        return mIsEnabled;
    }

    @Override
    public synchronized void setEnable(boolean value) {
        // Repeated calls with the same value do nothing.
        if (value == mIsEnabled) {
            return;
        }

        // Unregister while the flag is still true, because stopListening does nothing once it is
        // false.
        if (!value) {
            stopListening();
        }
        mIsEnabled = value;
    }

    @Override
    public void onHoldStarted() {
        if (mCustomListener != null) {
            mCustomListener.onHoldStarted();
        }
    }

    @Override
    public void onHoldFinished() {
        if (mCustomListener != null) {
            mCustomListener.onHoldFinished();
        }
    }

    @Override
    public void onTwoFingerLongPress() {
        if (mCustomListener != null) {
            mCustomListener.onTwoFingerLongPress();
        }
    }
}
