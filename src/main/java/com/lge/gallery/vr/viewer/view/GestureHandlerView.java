/*
 * Feeds every touch event to a ScaleGestureDetector and a GestureDetector whose callbacks fan out
 * to each registered listener. Hold and two-finger-hold state is tracked around them. onTouchEvent
 * schedules the two-finger callback on the main looper and ends a hold when the last finger lifts,
 * while the long-press callback starts the hold. The listener lists are copy-on-write, so a
 * listener may register or unregister from inside a callback without disturbing the loop in
 * progress.
 */
package com.lge.gallery.vr.viewer.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

import com.google.vrtoolkit.cardboard.CardboardView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The viewer's Cardboard view. It turns its touches into gestures for the registered listeners:
 * taps, scrolls, flings, double taps, pinches, a hold (from a long press until the finger
 * lifts) and a two-finger hold.
 */
public class GestureHandlerView extends CardboardView {
    private final List<HoldHandleableGestureListener> mGestureListeners = new CopyOnWriteArrayList<>();
    private final List<ScaleGestureDetector.OnScaleGestureListener> mScaleListeners =
            new CopyOnWriteArrayList<>();
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    /**
     * Bound to the main looper, so the two-finger callback runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set in onLongPress and cleared on up or cancel, so onHoldFinished is sent only after a hold
     * has actually started.
     */
    private boolean mIsHolding;
    /**
     * Tells each listener that two fingers stayed down for the long-press timeout.
     */
    private final Runnable mTwoFingerLongPress = new Runnable() {
        @Override
        public void run() {
            for (HoldHandleableGestureListener l : mGestureListeners) {
                l.onTwoFingerLongPress();
            }
        }
    };

    public GestureHandlerView(Context context) {
        super(context);
        mGestureDetector = new GestureDetector(context, new FanOut());
        mScaleDetector = new ScaleGestureDetector(context, new ScaleFanOut());
    }

    public void registerGestureListener(HoldHandleableGestureListener listener) {
        mGestureListeners.add(listener);
    }

    public void unregisterGestureListener(HoldHandleableGestureListener listener) {
        mGestureListeners.remove(listener);
    }

    public void registerScaleGestureListener(ScaleGestureDetector.OnScaleGestureListener listener) {
        mScaleListeners.add(listener);
    }

    public void unregisterScaleGestureListener(ScaleGestureDetector.OnScaleGestureListener listener) {
        mScaleListeners.remove(listener);
    }

    public int getViewWidth() {
        return getWidth();
    }

    public int getViewHeight() {
        return getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Posted only when the second finger arrives; a third pointer does not post again.
                if (event.getPointerCount() == 2) {
                    mHandler.postDelayed(mTwoFingerLongPress, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the last finger or cancelling drops a pending two-finger callback, so it
                // fires only if the timeout passes first.
                mHandler.removeCallbacks(mTwoFingerLongPress);
                if (mIsHolding) {
                    mIsHolding = false;
                    for (HoldHandleableGestureListener l : mGestureListeners) {
                        l.onHoldFinished();
                    }
                }
                break;
            default:
                break;
        }
        // Both detectors see every event after the hold bookkeeping, so on an up onHoldFinished
        // goes out before any detector callback for that event. Returning true keeps the rest of
        // the gesture coming to this view.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    private class FanOut extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            for (HoldHandleableGestureListener l : mGestureListeners) {
                l.onDown(e);
            }
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            for (HoldHandleableGestureListener l : mGestureListeners) {
                l.onShowPress(e);
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // The |= operator still calls every listener rather than stopping at the first that
            // consumes. The result is true if any listener consumed and false when none are
            // registered. The scroll, fling and double-tap fan-outs below work the same way.
            boolean consumed = false;
            for (HoldHandleableGestureListener l : mGestureListeners) {
                consumed |= l.onSingleTapUp(e);
            }
            return consumed;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            boolean consumed = false;
            for (HoldHandleableGestureListener l : mGestureListeners) {
                consumed |= l.onSingleTapConfirmed(e);
            }
            return consumed;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            boolean consumed = false;
            for (HoldHandleableGestureListener l : mGestureListeners) {
                consumed |= l.onScroll(e1, e2, distanceX, distanceY);
            }
            return consumed;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Marked before the listeners run so that the later up ends the hold. Each listener
            // gets onLongPress and then onHoldStarted before the next listener is called.
            mIsHolding = true;
            for (HoldHandleableGestureListener l : mGestureListeners) {
                l.onLongPress(e);
                l.onHoldStarted();
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean consumed = false;
            for (HoldHandleableGestureListener l : mGestureListeners) {
                consumed |= l.onFling(e1, e2, velocityX, velocityY);
            }
            return consumed;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            boolean consumed = false;
            for (HoldHandleableGestureListener l : mGestureListeners) {
                consumed |= l.onDoubleTap(e);
            }
            return consumed;
        }
    }

    private class ScaleFanOut implements ScaleGestureDetector.OnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            for (ScaleGestureDetector.OnScaleGestureListener l : mScaleListeners) {
                l.onScale(detector);
            }
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            for (ScaleGestureDetector.OnScaleGestureListener l : mScaleListeners) {
                l.onScaleBegin(detector);
            }
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            for (ScaleGestureDetector.OnScaleGestureListener l : mScaleListeners) {
                l.onScaleEnd(detector);
            }
        }
    }
}
