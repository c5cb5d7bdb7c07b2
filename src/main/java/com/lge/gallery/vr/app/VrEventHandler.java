package com.lge.gallery.vr.app;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

import com.lge.gallery.vr.EventConstants;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Handling the input events for the VR framework.
 *
 * Convert the touch event from Android system to a unified VR event.
 * Make a queue for high-level vr event and offer the polling method for vr framework.
 *
 */
public class VrEventHandler extends GestureDetector.SimpleOnGestureListener
        implements View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener, VrEventLooper {
    private GestureDetector mTapDetector;
    private ScaleGestureDetector mScaleDetector;
    private Handler mTouchEventHandler;

    private float mLastSpan = 0;
    /**
     * A tap is dropped if it comes within 300 ms of the last accepted scroll or scale event. For
     * example, after a scroll at t=1000 a tap at 1250 is dropped and one at 1300 is reported.
     */
    private static final long DEAD_TIME_TOUCH_UP = 300;
    /**
     * A scroll is dropped within 200 ms of the last accepted scroll or scale. After a scroll at
     * t=1000, one at 1150 is dropped and one at 1200 passes.
     */
    private static final long DEAD_TIME_SCROLL = 200;
    private long mLastNonTapTouchEventTime = 0;

    private static final int MSG_TWO_FINGER_HOLD = 2;
    private final int mLongPressTimeout;

    /**
     * When the queue is full the oldest event is discarded, so a stalled consumer loses old input,
     * not new input.
     */
    private static final int MAX_SIZE_EVENT_QUEUE = 100;
    private final Queue<Event> mEventQueue = new LinkedList<Event>();

    /**
     * Initialize a VrEventHandler with android context.
     */
    public VrEventHandler(Context context) {
        mTapDetector = new GestureDetector(context, this);
        mTapDetector.setIsLongpressEnabled(true);
        mScaleDetector = new ScaleGestureDetector(context, this);
        mLongPressTimeout = ViewConfiguration.getLongPressTimeout();

        // The no-argument Handler uses the looper of the thread that builds this object, and the
        // two-finger hold callback runs on that thread.
        mTouchEventHandler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                switch (msg.what) {
                case MSG_TWO_FINGER_HOLD:
                    onTwoFingerLongPress();
                    break;
                }
                // The message is still passed on after the two-finger hold case is handled.
                super.dispatchMessage(msg);
            }
        };
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Taps do not update the timestamp, so repeated taps are never throttled by each other.
        if (SystemClock.uptimeMillis() - mLastNonTapTouchEventTime >= DEAD_TIME_TOUCH_UP) {
            int toolType = e.getToolType(0);
            boolean hasToolType = (toolType != MotionEvent.TOOL_TYPE_UNKNOWN);
            enqueueVrEvent(new VrEvent(EventConstants.EVENT_SELECT, hasToolType));
        }

        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Drop scroll events arriving within DEAD_TIME_SCROLL of the last scroll or scale event.
        if (SystemClock.uptimeMillis() - mLastNonTapTouchEventTime >= DEAD_TIME_SCROLL) {
            enqueueVrEvent(new VrEvent(EventConstants.EVENT_SCROLL, distanceX, distanceY));
            // The timestamp changes only when a scroll is accepted. A continuous drag gives at
            // most one event per 200 ms, and the distances of dropped scrolls are lost.
            mLastNonTapTouchEventTime = SystemClock.uptimeMillis();
        }

        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        enqueueVrEvent(new VrEvent(EventConstants.EVENT_LONG_PRESS));
    }

    /**
     * onTwoFingerLongPress handle two finger long tap and enqueue two finger long tap vr event.
     */
    public void onTwoFingerLongPress() {
        enqueueVrEvent(new VrEvent(EventConstants.EVENT_TWOFINGER_LONG_PRESS));
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        enqueueVrEvent(new VrEvent(EventConstants.EVENT_DOUBLE_TAP));
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // This is the change since the previous onScale, or since onScaleBegin. For example, begin
        // at 200, then 230 gives +30, then 220 gives -10.
        float span = detector.getCurrentSpan() - mLastSpan;
        enqueueVrEvent(new VrEvent(EventConstants.EVENT_SCALE, span));
        mLastSpan = detector.getCurrentSpan();
        mLastNonTapTouchEventTime = SystemClock.uptimeMillis();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        mLastSpan = detector.getCurrentSpan();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only the last finger lifting cancels the pending two-finger hold. If no full lift comes
        // within the long-press timeout, EVENT_TWOFINGER_LONG_PRESS is queued.
        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
            mTouchEventHandler.removeMessages(MSG_TWO_FINGER_HOLD);
            break;
        case MotionEvent.ACTION_POINTER_2_DOWN:
            mTouchEventHandler.sendEmptyMessageDelayed(
                    MSG_TWO_FINGER_HOLD, mLongPressTimeout);
            break;
        }
        // The scale detector runs first. If one touch event triggers both a scale and a scroll,
        // the scroll sees a fresh timestamp and is dropped.
        mScaleDetector.onTouchEvent(event);
        mTapDetector.onTouchEvent(event);
        // Every touch is consumed so both detectors receive the whole gesture sequence.
        return true;
    }

    /**
     * On key up event handling.
     *
     * Only the Enter key is handled; it is reported as a touch action up event.
     *
     * @param keyCode the key code value.
     * @param event the Android system key event.
     *
     * @return if the key event has been handled.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_ENTER:
            // Enter gives EVENT_SELECT with the flag false, and the tap dead time does not apply
            // to it.
            enqueueVrEvent(new VrEvent(EventConstants.EVENT_SELECT, false));
            handled = true;
        default:
            break;
        }
        return handled;
    }

    /**
     * Add a high level vr event to a size limit queue.
     */
    @Override
    public void enqueueVrEvent(Event event) {
        synchronized (mEventQueue) {
            // Drops the oldest entries until there is room, so the size never exceeds
            // MAX_SIZE_EVENT_QUEUE.
            while (mEventQueue.size() >= MAX_SIZE_EVENT_QUEUE) {
                mEventQueue.remove();
            }
            mEventQueue.add(event);
        }
    }

    /**
     * Get the first high level VR event.
     */
    @Override
    public Event pollVrEvent() {
        synchronized (mEventQueue) {
            // Returns null when no event is queued.
            return mEventQueue.poll();
        }
    }

}
